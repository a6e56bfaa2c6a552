/*
 * Builds a record, a field and a subfield only through MarcObjectFactoryImpl and reads the value
 * back through the record.
 */
package nmaf.marc.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import nmaf.marc.Field;
import nmaf.marc.MarcObjectFactory;
import nmaf.marc.Record;
import nmaf.marc.Subfield;

import org.junit.Test;

public class MarcObjectFactoryImplTest {

    @Test
    public void buildsARecordFromFactoryObjects() {
        MarcObjectFactory factory = new MarcObjectFactoryImpl();
        Record rec = factory.newRecord();
        Field f = factory.newField();
        f.setTag("200");
        Subfield sf = factory.newSubfield();
        sf.setCode('a');
        sf.setValue("Titulo");
        // The subfield goes straight into the list getSubfields returns and the lookup below finds
        // it, so that list is the field's own.
        f.getSubfields().add(sf);
        rec.addField(f);
        assertEquals("Titulo", rec.getSingleField(200).getSingleSubfieldValue('a'));
        assertTrue(factory.isFromThisFactory(rec));
        // null is answered with false.
        assertFalse(factory.isFromThisFactory(null));
    }
}
