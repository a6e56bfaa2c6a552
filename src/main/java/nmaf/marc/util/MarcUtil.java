package nmaf.marc.util;

import java.util.List;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marc.RecordType;

/**
 * Tag formatting and lookups of fields and subfields.
 */
public class MarcUtil {

    /**
     * @return the tag with three digits
     */
    public static String tagToString(int tag) {
        return Field.tagAsString(tag);
    }

    /**
     * @return the first field with the tag, or null
     */
    public static Field getSingleField(String tag, Record rec) {
        return rec.getSingleField(Integer.parseInt(tag.trim()));
    }

    /**
     * @return the value of the first subfield with the code, or null
     */
    public static String getSingleSubfieldValue(char code, Field f) {
        return f.getSingleSubfieldValue(code);
    }

    /**
     * @param code the subfield code; blank for the value of a control field
     * @return the value, or null if the record has no such field or subfield
     */
    public static String getSingleFieldValue(String tag, char code, Record rec) {
        Field f = getSingleField(tag, rec);
        if (f == null) {
            return null;
        }
        if (code == ' ') {
            return f.getValue();
        }
        return f.getSingleSubfieldValue(code);
    }

    /**
     * @return every field whose tag is one of the tags, in record order
     */
    public static List getFields(Record rec, String[] tags) {
        int[] t = new int[tags.length];
        for (int i = 0; i < tags.length; i++) {
            t[i] = Integer.parseInt(tags[i].trim());
        }
        return rec.getFields(t);
    }

    /**
     * @return a sample authority record (personal name with a see-also 500 field)
     */
    public static Record createTestAuthorityRecord() {
        Record rec = new Record();
        rec.setRecordType(RecordType.AUTHORITY);
        rec.setLeader("00000nx  a2200000   450 ");
        rec.addField(1).setValue("1");
        Field f = rec.addField(100);
        f.addSubfield('a', "20070101apory0103    ba");
        f = new Field(200, ' ', '1');
        f.addSubfield('a', "Pessoa,");
        f.addSubfield('b', "Fernando,");
        f.addSubfield('f', "1888-1935");
        rec.addField(f);
        f = new Field(500, ' ', '1');
        f.addSubfield('a', "Campos,");
        f.addSubfield('b', "Álvaro de,");
        f.addSubfield('f', "1888-1935");
        rec.addField(f);
        return rec;
    }
}
