/*
 * Assembles a text file of mnemonics into a hex word listing. main checks for a single argument
 * and reads the file line by line, dropping anything after "//". assemblyToBin turns each
 * instruction into a 4-bit opcode and a 4-bit operand, and binToHex joins them into two hex
 * digits. Each word is appended after a header that starts at address 0, and the result is written
 * beside the input with a ".bin" extension.
 */
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

public class Main {
	/**
	 * Maps mnemonics to 4-bit opcode strings; a mnemonic missing from the map yields null.
	 */
	private static final HashMap<String, String> OP_CODE;
	static {
		OP_CODE = new HashMap<>();
		OP_CODE.put("NOP", "0000");
		
		OP_CODE.put("LOADA", "0001");
		OP_CODE.put("ADD", "0010");
		OP_CODE.put("SUB", "0011");
		OP_CODE.put("STOREA", "0100");
		OP_CODE.put("LOADI", "0101");
		OP_CODE.put("JMP", "0110");
		OP_CODE.put("JMPC", "0111");
		OP_CODE.put("JMPZ", "1000");
		
		OP_CODE.put("OUT", "1110");
		OP_CODE.put("HLT", "1111");
	}
	
	
	public static void main(String[] args) {
		Main gamjabler = new Main();
		

		boolean isRightInput = gamjabler.checkArguments(args);
		if(!isRightInput) {
			return;
		}
		
		Path currentPath = Paths.get("");
		String currentPathStr = currentPath.toAbsolutePath().toString();
		
		String resultStr = "v3.0 hex words addressed\n" + "0:";
		
		int readLineNumber = 0;
		String line = null;
		try (BufferedReader br = new BufferedReader(new FileReader(Paths.get(currentPathStr).resolve(args[0]).toString()))) {
			while(true) {
				line = br.readLine();
				if(line == null) {
					br.close();
					break;
				}
				
				readLineNumber++;
				String assemblyCode = line.split("//")[0].trim();
				if(assemblyCode.isEmpty() || assemblyCode.isBlank()) {
					// Blank and comment-only lines still take one address, emitted as "00", so
					// each address matches its source line.
					resultStr += " 00";
					continue;
				}
				
				// An unknown mnemonic leaves a null opcode, so binToHex fails to parse "null" and
				// main's catch reports the line.
				String[] bin = gamjabler.assemblyToBin(assemblyCode);
				// Example: "ADD 3" gives {"0010","0011"}, which becomes "00100011" and then "23".
				String hex = gamjabler.binToHex(bin[0] + bin[1]);
				resultStr += " " + hex;
			}
		}
		catch(Exception ex) {
			System.out.println(readLineNumber + " 번 라인의 코드(" + (line == null ? "" : line.split("//")[0].trim()) + ")가 잘못된 것 같습니다.");
			System.out.println("문법을 다시 확인해주세요!");
			ex.printStackTrace();
		}
		
		// The output is written even when assembling stopped on an error
		try {
			// Only the text before the first dot of the file name is kept, so "prog.v2.asm" is
			// written as "prog.bin".
			BufferedOutputStream bs = new BufferedOutputStream(new FileOutputStream(Paths.get(currentPathStr).resolve(args[0].replaceFirst("\\.[^/\\\\]*$", "")) + ".bin"));
			bs.write(resultStr.getBytes());
			bs.close();
		}
		catch(Exception e) {
			System.out.println(e);
		}
	}
	
	private boolean checkArguments(String[] args) {
		if (args.length != 1) {
	        System.out.println("사용방법: java -jar Gamjabler.jar 입력파일.asm");
	        return false;
	    }
		return true;
	}
	
	private String[] assemblyToBin(String assembly) {
		assembly = assembly.trim();
		String[] splitedStr = assembly.split("\\s+");
		String OpCode = splitedStr[0].trim().toUpperCase();
		Integer operand = null;
		if(splitedStr.length >= 2) {
			operand = Integer.parseInt(splitedStr[1]);
		}
		
		String binaryOpCode = OP_CODE.get(OpCode);
		String binaryOperand = "0000";
		try {
			// A bare number such as "7" is emitted as data, opcode 0000 with that operand, giving
			// "07". For mnemonics the parse throws and is ignored.
			int number = Integer.parseInt(OpCode); //OpCode에 int형의 상수를 입력받은 경우
			binaryOpCode = "0000";
			operand = number;
		}
		catch(Exception ex) {}
		
		if(operand != null) {
			// Values outside 0–15 would make the binary string longer than four characters and
			// break the fixed 8-bit split in binToHex.
			if(operand < 0 || operand > 15) {
				throw new IllegalArgumentException("operand out of range 0-15: " + operand);
			}
			// Pads with leading zeros, e.g. 5 becomes "101" and then "0101".
			binaryOperand = String.format("%4s", Integer.toBinaryString(operand)).replace(' ', '0');
		}
		return new String[] {binaryOpCode, binaryOperand};
	}
	
	private String binToHex(String binaryStr) {
		int opCode = Integer.parseInt(binaryStr.substring(0, 4), 2);
		int operand = Integer.parseInt(binaryStr.substring(4, 8), 2);
		String hex = Integer.toHexString(opCode) + Integer.toHexString(operand);
		return hex;
	}
}
