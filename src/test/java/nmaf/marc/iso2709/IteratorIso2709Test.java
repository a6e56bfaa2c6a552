/*
 * Writes two records with Record2Iso2709HorizonVisitor and reads them back from a file with
 * IteratorIso2709 and IsoNavigator. Re-encoding each record read must reproduce the file byte for
 * byte, and line breaks after record terminators must be skipped.
 */
package nmaf.marc.iso2709;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import nmaf.marc.Field;
import nmaf.marc.Record;

import org.junit.Test;

public class IteratorIso2709Test {

    static byte[] twoRecords() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String nc : new String[] {"1", "2"}) {
            Record r = new Record();
            r.setLeader("00000cam  2200000   450 ");
            r.addField(1).setValue(nc);
            Field f = new Field(200, '1', ' ');
            // Non-ASCII text, ó and º, so the round trip also covers the byte encoding.
            f.addSubfield('a', "Memórias nº " + nc);
            r.addField(f);
            out.write(Record2Iso2709HorizonVisitor.toIso2709(r));
        }
        return out.toByteArray();
    }

    @Test
    public void readsFileAndWritesItBackByteForByte() throws Exception {
        byte[] bytes = twoRecords();
        File iso = File.createTempFile("iterator", ".iso");
        try {
            Files.write(iso.toPath(), bytes);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int n = 0;
            // Each record is re-encoded as it is read; equality with the input shows nothing was
            // lost.
            for (Record r : new IteratorIso2709(iso)) {
                out.write(Record2Iso2709HorizonVisitor.toIso2709(r));
                n++;
            }
            assertEquals(2, n);
            assertArrayEquals(bytes, out.toByteArray());

            // Built with 1, the navigator returns one record per getNextRecords call and an empty
            // list once both are read.
            IsoNavigator nav = new IsoNavigator(iso.getPath(), 1);
            List first = nav.getNextRecords();
            assertEquals("1", ((Record) first.get(0)).getNc());
            assertEquals("2", ((Record) nav.getNextRecords().get(0)).getNc());
            assertEquals(0, nav.getNextRecords().size());
        } finally {
            iso.delete();
        }
    }

    @Test
    public void skipsLineBreaksBetweenRecords() throws Exception {
        // CR/LF goes after every record terminator, the last one included, which must not yield a
        // third record.
        String iso = new String(twoRecords(), "ISO-8859-1").replace("\u001d", "\u001d\r\n");
        File f = File.createTempFile("iterator", ".iso");
        try {
            Files.write(f.toPath(), iso.getBytes("ISO-8859-1"));
            IteratorIso2709 it = new IteratorIso2709(f);
            assertEquals("1", it.next().getNc());
            assertEquals("2", it.next().getNc());
            assertEquals(false, it.hasNext());
        } finally {
            f.delete();
        }
    }
}
