/*
 * Checks Diff's output against the system diff command, which must be on the path. captureOut
 * swaps System.out for a buffer while some code runs, and gnuDiff writes two texts to temporary
 * files and returns what diff prints for them. Each case then compares the hunks of
 * Diff.diffString in normal, -n and -e forms with the command's own output.
 */
package nmaf.util.diff;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

public class DiffTest {

	private static String captureOut(Runnable r) {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			r.run();
		} finally {
			// Restored in finally so that a failure inside r does not leave System.out pointing at
			// the buffer for later tests.
			System.setOut(old);
		}
		return buf.toString();
	}

	@Test
	public void testeDiffPrintsChangedLines() {
		String out = captureOut(() -> {
			try {
				TESTE_DIFF.main(new String[0]);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Carriage returns are stripped so the expected text holds where the line separator is
		// \r\n.
		assertEquals("teste 6 ano\nteste 5 ano\n", out.replace("\r", ""));
	}

	private static String gnuDiff(String option, String a, String b) throws Exception {
		File fa = File.createTempFile("diffa", ".txt");
		File fb = File.createTempFile("diffb", ".txt");
		try {
			// ISO-8859-1 maps each byte to one char and back, so any bytes written and read
			// compare unchanged.
			Files.write(fa.toPath(), a.getBytes("ISO-8859-1"));
			Files.write(fb.toPath(), b.getBytes("ISO-8859-1"));
			ProcessBuilder pb = option == null
					? new ProcessBuilder("diff", fa.getPath(), fb.getPath())
					: new ProcessBuilder("diff", option, fa.getPath(), fb.getPath());
			Process p = pb.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			// The output is read in full before waitFor, so a long diff cannot stall on a full
			// pipe.
			String out = new String(p.getInputStream().readAllBytes(), "ISO-8859-1");
			p.waitFor();
			return out;
		} finally {
			fa.delete();
			fb.delete();
		}
	}

	/** The three formats against GNU diff, the normal one printed by HunkPrintVisitor. */
	@Test
	public void formatsAreThoseOfGnuDiff() throws Exception {
		String base = "one\ntwo\nthree\nfour\nfive\n";
		String[][] cases = {
				{base, "zero\n" + base},                                   // add at the top
				{base, "one\ntwo\nnew\nnewer\nthree\nfour\nfive\n"},       // add in the middle
				{base, base + "six\nseven\n"},                             // add at the end
				{base, "two\nthree\nfour\nfive\n"},                        // delete at the top
				{base, "one\nfive\n"},                                     // delete in the middle
				{base, "one\ntwo\nthree\n"},                               // delete at the end
				{base, "one\n2\nthree\nFOUR\nFIVE\nsix\n"},                // changes
				{base, "ONE\ntwo\nfour\nfive\n5\n"},                       // change, delete, add
				{base, base},                                              // equal texts
				{"", base},
				{"teste 6 ano", "teste 5 ano"},                            // no final newline
		};
		for (int c = 0; c < cases.length; c++) {
			final String a = cases[c][0];
			final String b = cases[c][1];
			Diff diff = new Diff();
			diff.diffString(a, b);
			final ArrayList hunks = diff.getHunk();
			String normal = captureOut(() -> {
				for (Object h : hunks) {
					((Hunk) h).accept(new HunkPrintVisitor());
				}
			});
			StringBuffer ed = new StringBuffer();
			StringBuffer rcs = new StringBuffer();
			for (int i = 0; i < hunks.size(); i++) {
				rcs.append(((Hunk) hunks.get(i)).convert_RCS());
				// diff -e writes the last hunk first
				ed.append(((Hunk) hunks.get(hunks.size() - 1 - i)).convert_ED());
			}
			assertEquals("case " + c, gnuDiff(null, a, b), normal);
			assertEquals("case " + c + " -n", gnuDiff("-n", a, b), rcs.toString());
			// The -e comparison runs only when the first text ends in a newline or is empty, so
			// the last case, which has no final newline, is checked in normal and -n forms only.
			if (a.endsWith("\n") || a.isEmpty()) {
				assertEquals("case " + c + " -e", gnuDiff("-e", a, b), ed.toString());
			}
		}
	}
}
