/*
 * Tests MarcinImporter's static preparation of bibliographic and authority records, its handling
 * of the marcin process and Item's XML round trip, all without a database. record() builds one
 * sample bib with $3 and $1 linking subfields and two 966 holdings, and codes() reduces a field to
 * its subfield codes for comparison. The process test replaces marcinExecutable with /bin/echo and
 * then with a sleeping script, lowering the static timeout and restoring it afterwards.
 */
package nmaf.porbase.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marc.Subfield;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The rules that prepare records for Horizon, and the items' XML: no database.
 */
public class MarcinImporterTest {

    /**
     * Arguments come in code, value pairs and only the first char of each code is used. An odd
     * count throws on the missing value.
     */
    static Field field(int tag, String... codesAndValues) {
        Field f = new Field(tag, ' ', ' ');
        for (int i = 0; i < codesAndValues.length; i += 2)
            f.addSubfield(codesAndValues[i].charAt(0), codesAndValues[i + 1]);
        return f;
    }

    /**
     * The second 966 has $l but no $s, so it yields no item on insert.
     */
    static Record record() {
        Record rec = new Record();
        rec.setLeader("00000nam  2200000   450 ");
        rec.addField(field(200, "a", "Levantado do chão"));
        rec.addField(field(410, "1", "001123", "t", "Obras"));
        rec.addField(field(500, "a", "Título", "3", "9"));
        rec.addField(field(606, "a", "Romance", "3", "8"));
        rec.addField(field(700, "a", "Saramago,", "3", "7"));
        rec.addField(field(966, "l", "BN", "s", "L. 1 V."));
        rec.addField(field(966, "l", "BNRES", "m", "GERAL"));
        return rec;
    }

    /**
     * Concatenates subfield codes in their order, e.g. "a3" for $a then $3.
     */
    static String codes(Field f) {
        StringBuilder sb = new StringBuilder();
        for (Subfield sf : f.getSubfields())
            sb.append(sf.getCode());
        return sb.toString();
    }

    @Test
    public void preparesBibsForUpdateAndInsert() throws Exception {
        // For an update the 001 becomes the given bib number 55, the linking subfields go, and no
        // 966 or 977 remains.
        Record upd = MarcinImporter.prepareBibRecordForUpdate(record(), 55);
        assertEquals("55", upd.getSingleField(1).getValue());
        // 410 loses $1 "001123" and keeps $t.
        assertEquals("t", codes(upd.getSingleField(410)));
        assertEquals("a", codes(upd.getSingleField(500)));
        assertEquals("a", codes(upd.getSingleField(606)));
        assertEquals("a", codes(upd.getSingleField(700)));
        assertEquals(0, upd.getField(966).size());
        assertEquals(0, upd.getField(977).size());
        // ISO 5426: the diacritic before its letter
        assertEquals("Levantado do ch\u00C4ao", upd.getSingleField(200).getSingleSubfieldValue('a'));

        Record rec = record();
        rec.addField(1).setValue("123");
        // For an insert the 001 is dropped and its value 123 moves to 035$a.
        Record ins = MarcinImporter.prepareBibRecordForInsert(rec);
        assertNull(ins.getSingleField(1));
        assertEquals("123", ins.getSingleField(35).getSingleSubfieldValue('a'));
        assertEquals("t", codes(ins.getSingleField(410)));
        assertEquals("a", codes(ins.getSingleField(700)));
        assertEquals(0, ins.getField(966).size());
        // only the 966 with both $l and $s gives an item
        assertEquals(1, ins.getField(977).size());
        Field item = ins.getSingleField(977);
        assertEquals("124789", codes(item));
        // Traced from the first 966: $1 takes the call from $s, $4 and $9 take the location from
        // $l, $2 and $8 are "coop" and $7 is "bc".
        assertEquals(Arrays.asList("L. 1 V.", "coop", "BN", "bc", "coop", "BN"),
                Arrays.asList(item.getSingleSubfieldValue('1'), item.getSingleSubfieldValue('2'),
                        item.getSingleSubfieldValue('4'), item.getSingleSubfieldValue('7'),
                        item.getSingleSubfieldValue('8'), item.getSingleSubfieldValue('9')));
    }

    @Test
    public void preparesAuthoritiesAndMainPrintsOne() throws Exception {
        Record aut = new Record();
        aut.setLeader("00000nx  j2200000   45  ");
        aut.addField(field(200, "a", "Saramago,"));
        aut.addField(field(400, "a", "Sousa,", "3", "1"));
        aut.addField(field(550, "a", "Romancistas", "3", "2"));
        aut.addField(field(700, "a", "Saramago", "3", "3"));
        Record ret = MarcinImporter.prepareAutRecordForUpdate(aut, 37169);
        assertEquals("37169", ret.getSingleField(1).getValue());
        assertEquals("a", codes(ret.getSingleField(400)));
        assertEquals("a", codes(ret.getSingleField(550)));
        // Unlike 400 and 550, the authority's 700 keeps its $3.
        assertEquals("a3", codes(ret.getSingleField(700)));

        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Captures System.out in ISO-8859-1 so the printed bytes are decoded with the same
        // charset. The finally block restores the real stream.
        System.setOut(new PrintStream(buf, true, "ISO-8859-1"));
        try {
            MarcinImporter.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String printed = buf.toString("ISO-8859-1");
        // Equal first and last positions mean "$312345" appears at most once in what main printed.
        assertEquals(printed.indexOf("$312345"), printed.lastIndexOf("$312345"));
        assertTrue(printed.contains("\u00C2Alvaro"));
    }

    @Test
    public void updateRecordKeepsDetectedLinksAndFailsOnTimeout() throws Exception {
        int timeout = MarcinImporter.MARCIN_TIMEOUT_IN_SECS;
        MarcinImporter.MARCIN_TIMEOUT_IN_SECS = 1;
        File hang = File.createTempFile("marcin", ".sh");
        try {
            // echo as marcin: its output is the command line, with the import source of linked bibs
            MarcinImporter imp = new MarcinImporter();
            imp.marcinExecutable = new File("/bin/echo");
            assertTrue(imp.updateRecord(record(), 1));
            // " /QBN " shows up because the record has linked bibs through 410 $1.
            assertTrue(imp.getMarcinOutput().toString(), imp.getMarcinOutput().toString().contains(" /QBN "));

            // a marcin still running at the timeout is killed: no success
            Files.write(hang.toPath(), "#!/bin/sh\nexec sleep 30\n".getBytes());
            hang.setExecutable(true);
            imp.marcinExecutable = hang;
            assertFalse(imp.updateRecord(record(), 1));
            // isMarcinBlocked reports that the run hit the timeout.
            assertTrue(imp.isMarcinBlocked());
        } finally {
            MarcinImporter.MARCIN_TIMEOUT_IN_SECS = timeout;
            hang.delete();
        }
    }

    @Test
    public void itemsGoToXmlAndBack() throws Exception {
        Item i = new Item();
        i.setCall("PURL 4/1");
        i.setCallType("loc");
        i.setCollection("BND");
        i.setItemStatus("d");
        i.setIType("DEM");
        i.setLocation("BN");
        Item noNotes = new Item();
        noNotes.setLocation("BNRES");
        // Writes both items into one document and parses them back, comparing by toString.
        Document dom = Item.toDom(Arrays.asList(i, noNotes));
        ArrayList<Item> back = Item.parseXml(dom);
        assertEquals(i.toString(), back.get(0).toString());
        assertEquals(noNotes.toString(), back.get(1).toString());
        assertTrue(back.get(0).isValid());
        // noNotes has only a location, so it round-trips but is not valid.
        assertTrue(!back.get(1).isValid());
        assertEquals("BN", i.toDom().getDocumentElement().getAttribute("location"));
        // A single item's document holds exactly one item element, with the location as an
        // attribute.
        assertEquals(1, i.toDom().getElementsByTagName("item").getLength());
    }
}
