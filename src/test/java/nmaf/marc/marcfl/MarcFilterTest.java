/*
 * Runs MarcFilter conversions in a temp folder whose name contains a space, using batches from
 * Iso2709StandardizerTest. executeConversion returns the record count, here 2. STANDARD to
 * MARCXchange and back must restore the text exactly, a line-broken PORBASE5 file must come out
 * joined as STANDARD, and an unsupported pair must fail with a message starting "Conversion not
 * supported".
 */
package nmaf.marc.marcfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import nmaf.marc.iso2709.Iso2709StandardizerTest;
import nmaf.marc.iso2709.Iso2709Types;

import org.junit.Test;

public class MarcFilterTest {

    @Test
    public void convertsBetweenFormats() throws Exception {
        // a space in the folder's name: the external converter gets each path whole
        File dir = Files.createTempDirectory("marc fl").toFile();
        try {
            String std = Iso2709StandardizerTest.batch(Iso2709StandardizerTest.TEXT);
            File iso = Iso2709StandardizerTest.write(std, dir, "in.iso");
            File xml = new File(dir, "out.xml");
            File back = new File(dir, "back.iso");
            File joined = new File(dir, "joined.iso");

            // in Java: ISO 2709 -> MARCXchange -> ISO 2709
            assertEquals(2, new MarcFilter(iso, xml, Iso2709Types.STANDARD, Iso2709Types.MARCXCHANGE).executeConversion());
            // The XML is only checked for the text MarcXchange.
            assertTrue(new String(Files.readAllBytes(xml.toPath()), "ISO-8859-1").contains("MarcXchange"));
            assertEquals(2, new MarcFilter(xml, back, Iso2709Types.MARCXCHANGE, Iso2709Types.STANDARD).executeConversion());
            assertEquals(std, new String(Files.readAllBytes(back.toPath()), "ISO-8859-1"));

            // through the external converter: line-broken PORBASE5 -> STANDARD
            File lines = Iso2709StandardizerTest.write(Iso2709StandardizerTest.lines(std), dir, "lines.iso");
            assertEquals(2, new MarcFilter(lines, joined, Iso2709Types.PORBASE5, Iso2709Types.STANDARD).executeConversion());
            // The 80-character lines and their CR/LF are removed, giving back the exact standard
            // batch.
            assertEquals(std, new String(Files.readAllBytes(joined.toPath()), "ISO-8859-1"));

            try {
                new MarcFilter(iso, joined, Iso2709Types.STANDARD, Iso2709Types.HORIZON).executeConversion();
                // AssertionError is an Error, not an Exception, so the catch below cannot swallow
                // it and the test fails if no exception comes.
                throw new AssertionError("STANDARD -> HORIZON is not a conversion marcfl offers");
            } catch (Exception e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("Conversion not supported"));
            }
        } finally {
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }
}
