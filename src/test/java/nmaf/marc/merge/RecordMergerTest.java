/*
 * Merges two UNIMARC records with RecordMerger, the first as base, and checks how each tag is
 * combined. Here text differing only in accents or by one letter counts as the same, so b's 200
 * adds only its $f and its first 606 is dropped.
 */
package nmaf.marc.merge;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import nmaf.marc.Field;
import nmaf.marc.Record;

import org.junit.Test;

public class RecordMergerTest {

    /**
     * Arguments alternate subfield code and value; only the first character of each code is used.
     */
    private static Field field(int tag, String... codesAndValues) {
        Field f = new Field(tag, ' ', ' ');
        for (int i = 0; i < codesAndValues.length; i += 2) {
            f.addSubfield(codesAndValues[i].charAt(0), codesAndValues[i + 1]);
        }
        return f;
    }

    @Test
    public void mergesFollowingTheUnimarcRules() {
        Record a = new Record();
        a.setLeader("00000nam  2200000   450 ");
        a.addField(1).setValue("1");
        a.addField(field(200, "a", "Hist\u00f3ria de Portugal", "e", "s\u00e9culo XX"));
        a.addField(field(606, "a", "Hist\u00f3ria", "x", "Portugal"));

        Record b = new Record();
        b.addField(1).setValue("2");
        b.addField(field(200, "a", "Historia de Portugal", "f", "Jos\u00e9 Mattoso", "e", "s\u00e9culo XX"));
        b.addField(field(606, "a", "Historia", "x", "Portugall"));
        b.addField(field(606, "a", "Geografia"));
        b.addField(field(700, "a", "Mattoso,", "b", "Jos\u00e9"));

        Record r = new RecordMerger().merge(a, b);

        // 001 and 200 are not repeatable: a's occurrence stays and gains b's missing $f only
        assertEquals(1, r.getField(1).size());
        assertEquals("1", r.getSingleField(1).getValue());
        List<Field> f200 = r.getField(200);
        assertEquals(1, f200.size());
        assertEquals("Jos\u00e9 Mattoso", f200.get(0).getSingleSubfieldValue('f'));
        // $a and $e match a's once accents are ignored, so only $f is added, giving 3 subfields.
        assertEquals(3, f200.get(0).getSubfields().size());
        // 606 is repeatable: the near duplicate ("Portugall") is left out, the new one added
        List<Field> f606 = r.getField(606);
        assertEquals(2, f606.size());
        assertEquals("Geografia", f606.get(1).getSingleSubfieldValue('a'));
        // 700 exists only in b and is copied over with its subfields.
        assertEquals(Arrays.asList("Mattoso,"), r.getField(700).get(0).getSubfieldValues('a'));
        // 5 fields: 001, 200, two 606 and the 700 from b.
        assertEquals(5, r.getFields().size());
    }
}
