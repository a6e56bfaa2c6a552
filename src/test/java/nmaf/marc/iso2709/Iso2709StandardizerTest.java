/*
 * Builds two-record batches in four non-standard shapes, Cp850 bytes, Horizon characters, Cp850
 * broken into 80-character CR/LF lines and a CDS/ISIS export, and runs Iso2709Standardizer on
 * each. Every input must be flagged, normalize must write a file no longer flagged, and reading it
 * back must give two records whose second title is TEXT. A plain Latin-1 batch is not flagged.
 * MarcFilterTest reuses the public helpers.
 */
package nmaf.marc.iso2709;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import nmaf.characters.ToHorizonConverter;
import nmaf.marc.Field;
import nmaf.marc.Record;

import org.junit.Test;

public class Iso2709StandardizerTest {

    public static final String TEXT = "Introdu\u00e7\u00e3o \u00e0 hist\u00f3ria da educa\u00e7\u00e3o";

    /** two standard ISO 2709 records whose 200$a is text, one character per byte */
    public static String batch(String text) {
        StringBuilder sb = new StringBuilder();
        for (String nc : new String[] {"1", "2"}) {
            Record r = new Record();
            r.setLeader("00000nam  2200000   450 ");
            r.addField(1).setValue(nc);
            Field f = new Field(200, '1', ' ');
            f.addSubfield('a', text);
            r.addField(f);
            sb.append(r.toIso2709());
        }
        return sb.toString();
    }

    /** the text broken into 80-character lines ended by CR/LF */
    public static String lines(String iso) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < iso.length(); i += 80) {
            // Chunks of 80 characters with a shorter last one, so 170 characters give lines of 80,
            // 80 and 10, each followed by CR/LF.
            sb.append(iso, i, Math.min(i + 80, iso.length())).append("\r\n");
        }
        return sb.toString();
    }

    /** a CDS/ISIS export as Porbase 4 wrote it: '#' terminators, '^' subfield marks, 80-character lines */
    public static String isis(String iso) {
        return lines(iso.replace('\u001E', '#').replace('\u001D', '#').replace('\u001F', '^'));
    }

    public static File write(String content, File dir, String name) throws Exception {
        File f = new File(dir, name);
        // ISO-8859-1 turns each character used here into one byte, so the file holds exactly the
        // characters built.
        Files.write(f.toPath(), content.getBytes("ISO-8859-1"));
        return f;
    }

    private static List<String> titles(File iso) throws Exception {
        List<String> ret = new ArrayList<String>();
        for (Record r : new IteratorIso2709(iso)) {
            ret.add(r.getSingleField(200).getSingleSubfieldValue('a'));
        }
        return ret;
    }

    @Test
    public void standardisesEachKindOfBatch() throws Exception {
        File dir = Files.createTempDirectory("standardizer").toFile();
        try {
            // TEXT encoded as Cp850 and read back one char per byte, so write stores the Cp850
            // bytes unchanged.
            String cp850 = new String(TEXT.getBytes("Cp850"), "ISO-8859-1");
            String[] inputs = {batch(cp850), batch(ToHorizonConverter.convertString(TEXT)), lines(batch(cp850)), isis(batch(TEXT))};
            for (int i = 0; i < inputs.length; i++) {
                File in = write(inputs[i], dir, i + ".iso");
                File out = new File(dir, i + "-std.iso");
                Iso2709Standardizer std = new Iso2709Standardizer(in);
                // std.toString() is the failure message that tells which input broke.
                assertTrue(std.toString(), std.needsStandardization());
                std.normalize(out);
                assertFalse(std.toString(), new Iso2709Standardizer(out).needsStandardization());
                List<String> titles = titles(out);
                assertEquals(std.toString(), 2, titles.size());
                assertEquals(std.toString(), TEXT, titles.get(1));
            }
            assertFalse(new Iso2709Standardizer(write(batch(TEXT), dir, "latin1.iso")).needsStandardization());
        } finally {
            // The folder holds only flat files, so one pass deletes them all before the folder
            // itself.
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }
}
