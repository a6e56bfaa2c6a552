package nmaf.characters;

import static org.junit.Assert.assertEquals;

import nmaf.marc.Field;
import nmaf.marc.Record;

import org.junit.Test;

public class HorizonConverterTest {

    /** á à â ã ç é ê í ó ô õ ú ü, ISO 5426: the diacritic byte before the letter */
    private static final String LATIN = "\u00e1\u00e0\u00e2\u00e3\u00e7\u00e9\u00ea\u00ed\u00f3\u00f4\u00f5\u00fa\u00fc";
    private static final String ISO5426 = "\u00c2a\u00c1a\u00c3a\u00c4a\u00d0c\u00c2e\u00c3e\u00c2i\u00c2o\u00c3o\u00c4o\u00c2u\u00c8u";

    private static Record record(String text) {
        Record r = new Record();
        r.setLeader("00000nam  2200000   450 ");
        r.addField(1).setValue("PT" + text);
        Field f = new Field(200, '1', ' ');
        f.addSubfield('a', text);
        f.addSubfield('e', "Coimbra");
        r.addField(f);
        return r;
    }

    @Test
    public void convertsEachPortugueseLetterBothWays() {
        String latin = LATIN + " " + LATIN.toUpperCase();
        String iso = ISO5426 + " " + ISO5426.replace("a", "A").replace("c", "C").replace("e", "E")
                .replace("i", "I").replace("o", "O").replace("u", "U");

        Record r = record(iso);
        HorizonConverter.convertRecord(r);
        assertEquals("PT" + latin, r.getSingleField(1).getValue());
        assertEquals(latin, r.getSingleField(200).getSingleSubfieldValue('a'));
        assertEquals("Coimbra", r.getSingleField(200).getSingleSubfieldValue('e'));
        assertEquals("00000nam  2200000   450 ", r.getLeader());

        ToHorizonConverter.convertRecord(r);
        assertEquals(record(iso).toIso2709(), r.toIso2709());
        assertEquals(iso, ToHorizonConverter.convertString(latin));
    }
}
