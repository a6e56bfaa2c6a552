/*
 * Writes a two-record ISO 2709 batch, runs LoteUsageAnaliser.main on it and checks the two CSV
 * files it writes beside the input, named after it with -full and -fields.
 */
package nmaf.marc.schema;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.util.FileUtil;

import org.junit.Test;

public class LoteUsageAnaliserTest {

    /**
     * Each record has 001, a 200$a and n606 occurrences of 606, each with $a and $x.
     */
    private static Record record(String nc, int n606) {
        Record r = new Record();
        r.setLeader("00000nam  2200000   450 ");
        r.addField(1).setValue(nc);
        Field f = new Field(200, '1', ' ');
        f.addSubfield('a', "T\u00edtulo " + nc);
        r.addField(f);
        for (int i = 0; i < n606; i++) {
            f = new Field(606, ' ', ' ');
            f.addSubfield('a', "Assunto " + i);
            f.addSubfield('x', "Hist\u00f3ria");
            r.addField(f);
        }
        return r;
    }

    @Test
    public void surveysATwoRecordBatch() throws Exception {
        File dir = Files.createTempDirectory("lote").toFile();
        File iso = new File(dir, "lote.iso");
        File full = new File(dir, "lote-full.csv");
        File fields = new File(dir, "lote-fields.csv");
        try {
            // Record 1 has one 606 and record 2 two: 3 occurrences of 606 and of 606$x, found in 2
            // records.
            FileUtil.writeToFile(iso, record("1", 1).toIso2709() + record("2", 2).toIso2709());
            LoteUsageAnaliser.main(new String[] {iso.getPath()});

            String f = FileUtil.readFileToString(fields);
            // Rows are quoted values separated by ';' and ended by a newline: tag, occurrences,
            // records holding it.
            assertTrue(f, f.contains("\"001\";\"2\";\"2\"\n"));
            assertTrue(f, f.contains("\"200\";\"2\";\"2\"\n"));
            assertTrue(f, f.contains("\"606\";\"3\";\"2\"\n"));
            // 700 never appears yet still gets a row of zeros, as 200$e does in the subfield file.
            assertTrue(f, f.contains("\"700\";\"0\";\"0\"\n"));
            String c = FileUtil.readFileToString(full);
            assertTrue(c, c.contains("\"606\";\"x\";\"3\";\"2\"\n"));
            assertTrue(c, c.contains("\"200\";\"e\";\"0\";\"0\"\n"));
        } finally {
            iso.delete();
            full.delete();
            fields.delete();
            dir.delete();
        }
    }
}
