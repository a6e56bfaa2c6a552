/*
 * Checks small collection and output helpers. CollUtil.newList gives a list that can still grow,
 * ListOfLists prints its inner lists, PrintStreamString gathers what is printed to its out stream,
 * and PrintStreamFile's output is in the file after close.
 */
package nmaf.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import nmaf.util.structure.ListOfLists;

import org.junit.Test;

public class CollUtilTest {

	@Test
	public void listsAndPrintStreams() throws Exception {
		ArrayList<String> l = CollUtil.newList("a", "b");
		l.add("c");
		assertEquals("[a, b, c]", l.toString());
		ListOfLists<String> lol = new ListOfLists<String>(2);
		lol.add(l);
		lol.add(CollUtil.newList());
		assertEquals("[[a, b, c], []]", lol.toString());

		PrintStreamString pss = new PrintStreamString();
		pss.out.print("olá ");
		pss.out.print(42);
		assertEquals("olá 42", pss.toString());

		File f = File.createTempFile("psf", ".txt");
		try {
			PrintStreamFile psf = new PrintStreamFile(f);
			psf.out.println("linha");
			psf.close();
			// The file is read only after close, and the expected text ends with the platform line
			// separator that println writes.
			assertEquals("linha" + System.lineSeparator(), new String(Files.readAllBytes(f.toPath())));
		} finally {
			f.delete();
		}
	}
}
