/*
 * Parses two MARCXchange records that share leader and 001 and compares them with RecordCompared.
 * Here the result lists one FieldCompared for each tag found in either record, in tag order, each
 * with its own indicator and subfield matches; comparing a record with itself gives a full match.
 */
package nmaf.marc.comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import nmaf.marc.Record;

import org.junit.Test;

public class RecordComparedTest {

    /**
     * Leader and 001 shared by both records, so only the datafields can differ.
     */
    private static final String HEAD = "<record xmlns=\"http://www.bs.dk/standards/MarcXchange\" format=\"Unimarc\"><leader>00000nam  2200025   450 </leader><controlfield tag=\"001\">1330567</controlfield>";

    /** source differs from target in 010$a and has 011 where the target has 021 */
    @Test
    public void flagsEveryDifference() throws Exception {
        Record target = Record.fromMarcXChangeString(HEAD
                + "<datafield ind1=\" \" ind2=\" \" tag=\"010\"><subfield code=\"a\">972-99180-0-7</subfield></datafield>"
                + "<datafield ind1=\" \" ind2=\" \" tag=\"021\"><subfield code=\"a\">PT</subfield></datafield></record>");
        Record source = Record.fromMarcXChangeString(HEAD
                + "<datafield ind1=\" \" ind2=\" \" tag=\"010\"><subfield code=\"a\">972-99180-0-8</subfield></datafield>"
                + "<datafield ind1=\" \" ind2=\" \" tag=\"011\"><subfield code=\"a\">PT</subfield></datafield></record>");

        RecordCompared rc = new RecordCompared(source, target);
        assertTrue(rc.isLeaderMatches());
        assertFalse(rc.isMatches());
        // Four entries, the union of the tags 001, 010, 011 and 021, in ascending order.
        assertEquals(4, rc.getFields().size());

        FieldCompared f001 = (FieldCompared) rc.getFields().get(0);
        assertTrue(f001.getFieldMatches());
        FieldCompared f010 = (FieldCompared) rc.getFields().get(1);
        assertTrue(f010.isInd1Match() && f010.isInd2Match());
        // Indicators agree but 010$a ends in 8 against 7, so its first subfield fails.
        assertFalse(((SubfieldCompared) f010.getSubfields().get(0)).getMatch());
        FieldCompared f011 = (FieldCompared) rc.getFields().get(2);
        assertEquals(11, f011.getTag());
        // 011 exists only in the source, and toString marks it CAMPO APAGADO.
        assertTrue(rc.toString().contains("011    CAMPO APAGADO"));
        FieldCompared f021 = (FieldCompared) rc.getFields().get(3);
        assertEquals(21, f021.getTag());
        // 021 exists only in the target, so that field fails as well.
        assertFalse(f021.getFieldMatches());

        RecordCompared same = new RecordCompared(target, target);
        assertTrue(same.isMatches());
    }
}
