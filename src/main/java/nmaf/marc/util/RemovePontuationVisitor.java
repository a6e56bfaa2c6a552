package nmaf.marc.util;

import java.util.regex.Pattern;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marc.Subfield;

/**
 * Removes the ISBD punctuation from the subfields of a bibliographic record: the separators
 * " : ", " ; ", " / ", " = " and ". - " that ISBD puts between elements, and the final full stop.
 * Only the descriptive data fields, 200 to 899, are changed (0XX and 1XX hold identifiers and coded
 * data, and the local 9XX fields, such as call numbers, keep their text).
 */
public class RemovePontuationVisitor {
    /** separator at the end of a value */
    private static final Pattern TRAILING = Pattern.compile("(\\s+[:;/=]|\\.\\s+-)\\s*$");
    /** separator at the start of a value */
    private static final Pattern LEADING = Pattern.compile("^\\s*([:;/=]|\\.\\s+-)\\s+");
    /** final full stop (not of an ellipsis) */
    private static final Pattern FINAL_STOP = Pattern.compile("(?<!\\.)\\.\\s*$");

    public static void removePontuation(Record rec) {
        removePontuation(rec, null);
    }

    /**
     * Removes the punctuation, in place, from the data fields 200 to 899.
     *
     * @param extra a further pattern to take off the end of each value, or null
     */
    static void removePontuation(Record rec, Pattern extra) {
        for (Field f : rec.getFields()) {
            if (f.getTag() < 200 || f.getTag() >= 900) {
                continue;
            }
            for (Subfield sf : f.getSubfields()) {
                String v = sf.getValue();
                if (v == null) {
                    continue;
                }
                v = LEADING.matcher(v).replaceFirst("");
                v = TRAILING.matcher(v).replaceFirst("");
                if (extra != null) {
                    v = extra.matcher(v).replaceFirst("");
                }
                v = FINAL_STOP.matcher(v).replaceFirst("");
                sf.setValue(v.trim());
            }
        }
    }
}
