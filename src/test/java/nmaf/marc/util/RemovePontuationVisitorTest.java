/*
 * Checks the two punctuation removers on small in-memory records. The bibliographic remover works
 * on a 200 field full of ISBD separators, with fields 010 and 966 alongside as controls. The
 * authority remover works on the test authority record from MarcUtil, with an extra $c added to
 * its 500 field.
 */
package nmaf.marc.util;

import static org.junit.Assert.assertEquals;

import nmaf.marc.Field;
import nmaf.marc.Record;

import org.junit.Test;

public class RemovePontuationVisitorTest {

    @Test
    public void removesIsbdPunctuationFromBibliographicRecord() {
        Record rec = new Record();
        // Field 010 $b ends in an abbreviation period, which must survive because only field 200
        // is expected to change.
        Field f010 = new Field(10, ' ', ' ');
        f010.addSubfield('b', "broch.");
        rec.addField(f010);
        Field f = new Field(200, '1', ' ');
        f.addSubfield('a', "Os Lusíadas :");
        f.addSubfield('e', "poema épico /");
        f.addSubfield('f', "Luís de Camões ;");
        // Trailing " - " after an abbreviation: the expected result drops the separator and its
        // period but keeps the inner "pref.".
        f.addSubfield('g', "pref. de X. - ");
        // A leading "= " for a parallel title is expected to go, together with the final period.
        f.addSubfield('d', "= The Lusiads.");
        // An ellipsis is a case apart: it is expected back whole, unlike the single final period
        // of $d.
        f.addSubfield('h', "Vol. 1...");
        rec.addField(f);
        Field f966 = new Field(966, ' ', ' ');
        f966.addSubfield('s', "L. 12345 V.");
        rec.addField(f966);

        RemovePontuationVisitor.removePontuation(rec);

        assertEquals("broch.", f010.getSingleSubfieldValue('b'));
        assertEquals("Os Lusíadas", f.getSingleSubfieldValue('a'));
        assertEquals("poema épico", f.getSingleSubfieldValue('e'));
        assertEquals("Luís de Camões", f.getSingleSubfieldValue('f'));
        assertEquals("pref. de X", f.getSingleSubfieldValue('g'));
        assertEquals("The Lusiads", f.getSingleSubfieldValue('d'));
        assertEquals("Vol. 1...", f.getSingleSubfieldValue('h'));
        assertEquals("L. 12345 V.", f966.getSingleSubfieldValue('s'));
    }

    @Test
    public void removesHeadingPunctuationFromAuthorityRecord() {
        Record rec = MarcUtil.createTestAuthorityRecord();
        // The trailing period of this added qualifier gives the authority pass something to strip
        // in a subfield other than $a and $b.
        rec.getSingleField(500).addSubfield('c', "poeta.");

        RemovePontuationFromAuthorityVisitor.removePontuation(rec);

        Field f = rec.getSingleField(500);
        assertEquals("Campos", f.getSingleSubfieldValue('a'));
        assertEquals("Álvaro de", f.getSingleSubfieldValue('b'));
        assertEquals("poeta", f.getSingleSubfieldValue('c'));
        // Field 200 and control field 001 are read back after the pass too.
        assertEquals("Pessoa", MarcUtil.getSingleFieldValue("200", 'a', rec));
        assertEquals("1", MarcUtil.getSingleFieldValue("001", ' ', rec));
    }
}
