/*
 * Checks the ISO 2709 text Record writes: lengths and addresses in leader and directory, the
 * record with no fields, and refusal of a non-numeric control number.
 */
package nmaf.marc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class RecordTest {

    static Record sample() {
        Record rec = new Record();
        rec.setLeader("00000nam  2200000   450 ");
        rec.addField(1).setValue("123");
        Field f = new Field(200, '1', ' ');
        f.addSubfield('a', "Camões");
        f.addSubfield('a', "Lusíadas");
        rec.addField(f);
        return rec;
    }

    @Test
    public void writesLengthsAndBaseAddressInBytesWithAccentedText() {
        // Base address 49 = 24 leader + 2×12 directory + 1 terminator; 001 is "123" plus
        // terminator, 4 bytes at 0; 200 is 2 indicators + 8 + 10 subfield bytes + terminator, 21
        // at 4; length 49+4+21+1 = 75.
        String iso = sample().toIso2709();
        assertEquals("00075nam  2200049   450 " + "001000400000" + "200002100004" + "\u001E"
                + "123\u001E" + "1 \u001FaCamões\u001FaLusíadas\u001E" + "\u001D", iso);
        assertEquals(75, iso.getBytes(StandardCharsets.ISO_8859_1).length);
    }

    @Test
    public void emptyRecordHasLeaderTerminatorsAndNoFields() {
        // With no fields the 24-byte leader plus field and record terminators give length 26 and
        // base address 25.
        assertEquals("00026n    2200025   4500\u001E\u001D", new Record().toIso2709());
        Record r = new Record("");
        assertTrue(r.getFields().isEmpty());
        assertNull(r.getLeader());
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumericControlNumberIsRefused() {
        new Record().setNc("ab12");
    }
}
