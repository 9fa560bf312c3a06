/*
 * Tests run Main.main end to end. Each test writes an assembly source under target, passes its
 * path as the argument, then checks the printed text and the hex .bin file written beside it. The
 * run helper restores System.out in finally, so a throwing main leaves later output unaffected.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class MainTest {
	// Runs Main.main as the program runs and returns what it printed.
	private static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
		try {
			Main.main(args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString(StandardCharsets.UTF_8);
	}

	private static Path write(String name, String source) throws Exception {
		Path asm = Paths.get("target", name + ".asm");
		Files.createDirectories(asm.getParent());
		Files.writeString(asm, source);
		Path bin = Paths.get("target", name + ".bin");
		// Deleting any old .bin ensures the later read sees this run's output.
		Files.deleteIfExists(bin);
		return bin;
	}

	@Test
	void assemblesEveryKindOfLine() throws Exception {
		// Seven lines give seven words: LOADA 14 becomes 1e, lowercase add 3 becomes 23 with its
		// trailing comment dropped, and the blank and comment-only lines each give 00.
		Path bin = write("assemble", "LOADA 14\nadd 3 // add\nOUT\n\n// only a comment\n5\nHLT\n");
		run("./target/assemble.asm");
		assertEquals("v3.0 hex words addressed\n0: 1e 23 e0 00 00 05 f0", Files.readString(bin));
	}

	@Test
	void reportsBadLineAndKeepsWordsBeforeIt() throws Exception {
		Path bin = write("bad", "LOADI 7\n\nFOO 1\nHLT\n");
		String printed = run("target/bad.asm");
		assertTrue(printed.contains("3 번 라인의 코드(FOO 1)가 잘못된 것 같습니다."), printed);
		assertEquals("v3.0 hex words addressed\n0: 57 00", Files.readString(bin));

		bin = write("range", "LOADI 7\nADD 16\n");
		printed = run("target/range.asm");
		assertTrue(printed.contains("2 번 라인의 코드(ADD 16)가 잘못된 것 같습니다."), printed);
		// Operand 16 is rejected.
		assertEquals("v3.0 hex words addressed\n0: 57", Files.readString(bin));
	}

	@Test
	void refusesWrongArgumentCount() throws Exception {
		assertEquals("사용방법: java -jar Gamjabler.jar 입력파일.asm\n", run());
		assertFalse(Files.exists(Paths.get(".bin")));
	}
}
