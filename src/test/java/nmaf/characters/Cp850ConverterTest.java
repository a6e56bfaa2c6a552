/*
 * Checks Cp850Converter on a string, on a byte array, and in place on a record's control field and
 * subfield.
 */
package nmaf.characters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import nmaf.marc.Field;
import nmaf.marc.Record;

import org.junit.Test;

public class Cp850ConverterTest {

    @Test
    public void convertsCp850() {
        // 0x87 ç, 0xC6 ã, 0x82 é, 0xA0 á, 0x90 É; bytes below 0x80 pass; trailing zeros go
        assertEquals("Informa\u00e7\u00e3o \u00e9 \u00e1 \u00c9", Cp850Converter.convertString("Informa\u0087\u00c6o \u0082 \u00a0 \u0090"));
        // The interior zero survives and only the two trailing zeros are dropped, so five bytes
        // become three, with 0x87 turned into 0xE7.
        assertArrayEquals(new byte[] {'A', 0, (byte) 0xE7}, Cp850Converter.convertBytes(new byte[] {'A', 0, (byte) 0x87, 0, 0}));

        Record r = new Record();
        r.setLeader("00000nam  2200000   450 ");
        r.addField(1).setValue("PTInforma\u0087\u00c6o");
        Field f = new Field(200, '1', ' ');
        f.addSubfield('a', "Informa\u0087\u00c6o");
        r.addField(f);
        // convertRecord works in place: both the 001 value and 200$a are read back converted from
        // the same record.
        Cp850Converter.convertRecord(r);
        assertEquals("PTInforma\u00e7\u00e3o", r.getSingleField(1).getValue());
        assertEquals("Informa\u00e7\u00e3o", r.getSingleField(200).getSingleSubfieldValue('a'));
    }
}
