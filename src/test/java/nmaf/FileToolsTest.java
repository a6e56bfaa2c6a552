/*
 * Runs the file tools through their main methods on a temporary folder holding a.txt, b.txt and
 * sub/c.txt. Each test then reads the result back: zip entries as sorted name=content strings, the
 * concatenated file as sorted lines, and the Base64 output as exact bytes. setUp and tearDown
 * bracket every test with a fresh folder and a silenced System.out.
 */
package nmaf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FileToolsTest {

	private File tmp;
	private File src;
	private PrintStream out;

	@Before
	public void setUp() throws Exception {
		tmp = Files.createTempDirectory("filetools").toFile();
		src = new File(tmp, "src");
		new File(src, "sub").mkdirs();
		Files.writeString(new File(src, "a.txt").toPath(), "alfa\n");
		Files.writeString(new File(src, "b.txt").toPath(), "beta\n");
		Files.writeString(new File(src, "sub/c.txt").toPath(), "gama\n");
		out = System.out;
		// Output from the tools goes into a buffer nobody reads; out keeps the real stream so
		// tearDown can put it back.
		System.setOut(new PrintStream(new ByteArrayOutputStream()));
	}

	@After
	public void tearDown() {
		System.setOut(out);
		delete(tmp);
	}

	/**
	 * Depth-first: children go first because File.delete cannot remove a non-empty folder, and
	 * listFiles returns null for a plain file, which ends the recursion.
	 */
	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/**
	 * Content is trimmed so each source file's trailing newline does not show, and the list is
	 * sorted so the archive's entry order is not checked.
	 */
	private static List<String> entries(File zip) throws Exception {
		List<String> names = new ArrayList<String>();
		ZipFile z = new ZipFile(zip);
		for (ZipEntry e : Collections.list(z.entries())) {
			names.add(e.getName() + "=" + new String(z.getInputStream(e).readAllBytes()).trim());
		}
		z.close();
		Collections.sort(names);
		return names;
	}

	@Test
	public void compressesFolder() throws Exception {
		File zip = new File(tmp, "out.zip");
		FileCompressor.main(new String[] {src.getPath(), zip.getPath()});
		// Entry names are relative to src and use '/' for the subfolder.
		assertEquals("[a.txt=alfa, b.txt=beta, sub/c.txt=gama]", entries(zip).toString());
	}

	@Test
	public void splitsIntoVolumes() throws Exception {
		File dest = new File(tmp, "dest");
		dest.mkdir();
		FileSplitCompressor.main(new String[] {src.getPath(), dest.getPath()});
		// Run through main, the three files fit in a single volume, backup0.zip.
		assertEquals("[a.txt=alfa, b.txt=beta, sub/c.txt=gama]", entries(new File(dest, "backup0.zip")).toString());
		assertEquals(1, dest.list().length);

		// at most 2 files a volume
		delete(dest);
		dest.mkdir();
		new FileSplitCompressor(dest, new MessageFormat("backup{0,number,integer}.zip"), 2).compressFiles(src);
		assertEquals(2, entries(new File(dest, "backup0.zip")).size());
		// Three files at two a volume: backup0 takes two and backup1 the third, the MessageFormat
		// filling {0} with the volume index.
		assertEquals(1, entries(new File(dest, "backup1.zip")).size());
		assertEquals(2, dest.list().length);
	}

	@Test
	public void concatenatesFiles() throws Exception {
		File all = new File(tmp, "all.txt");
		FileConcat.main(new String[] {src.getPath(), all.getPath()});
		List<String> lines = Files.readAllLines(all.toPath());
		Collections.sort(lines);
		assertEquals("[alfa, beta, gama]", lines.toString());
	}

	/** Base64.main reads "c:\desktop\the_FILE.enc" in the working folder and writes every byte shift. */
	@Test
	public void base64WritesByteShifts() throws Exception {
		byte[] data = {'A', 'B', (byte) 0xF0};
		Files.write(new File(tmp, "c:\\desktop\\the_FILE.enc").toPath(), data);
		// Base64 runs in a child JVM with tmp as working folder and this JVM's class path; its
		// output is drained before waitFor so a full pipe cannot stall the child.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "nmaf.Base64")
				.directory(tmp).redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		assertEquals(0, p.waitFor());
		byte[] result = Files.readAllBytes(new File(tmp, "c:\\desktop\\the_FILE.result.txt").toPath());
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		// One block per shift from 0 to 128: two newlines, the original bytes, the shift between
		// newlines, then each byte plus the shift cast back to byte, so 'A' at shift 1 becomes 'B'
		// and 0xF0 (-16) at shift 16 wraps to 0.
		for (int sh = 0; sh <= 128; sh++) {
			expected.write("\n\n".getBytes());
			expected.write(data);
			expected.write(("\n" + sh + "\n").getBytes());
			for (byte b : data) {
				expected.write((byte) (b + sh));
			}
		}
		assertArrayEquals(expected.toByteArray(), result);
	}
}
