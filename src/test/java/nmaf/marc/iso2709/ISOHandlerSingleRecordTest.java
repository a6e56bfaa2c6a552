/*
 * Feeds ISO 2709 text through IteratorIso2709.parse into an ISOHandlerSingleRecord, then calls the
 * handler directly with a non-numeric 001.
 */
package nmaf.marc.iso2709;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import nmaf.marc.Record;

import org.junit.Test;

public class ISOHandlerSingleRecordTest {

    @Test
    public void readerDrivesHandlerIntoOneRecord() {
        // Base 49 = 24 + 2×12 + 1; 001 is "12" plus terminator (3 at 0), 200 is indicators, $aX,
        // $bY z and terminator (11 at 3); 49+3+11+1 = 64, so writing back yields the same text.
        String iso = "00064nam  2200049   450 001000300000200001100003\u001E12\u001E1 \u001FaX\u001FbY z\u001E\u001D";
        Record rec = new Record();
        IteratorIso2709.parse(iso, new ISOHandlerSingleRecord(rec));
        assertEquals("00064nam  2200049   450 ", rec.getLeader());
        assertEquals("12", rec.getNc());
        assertEquals("Y z", rec.getSingleField(200).getSingleSubfieldValue('b'));
        assertEquals(iso, rec.toIso2709());
    }

    @Test
    public void nonNumeric001KeepsTheFieldWithoutControlNumber() {
        Record rec = new Record();
        ISOHandlerSingleRecord h = new ISOHandlerSingleRecord(rec);
        // The value is kept as field 001 while the control number stays unset.
        h.controlField("001", "PT123");
        assertNull(rec.getNc());
        assertEquals("PT123", rec.getSingleField(1).getValue());
    }
}
