/*
 * Joins the configured subfields of all configured fields in a record into a single value, where
 * its parent produces one value per field. The tags, subfield map, separator, addToValue and
 * option parsing all come from the parent.
 */
package nmaf.marc.index;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marc.Subfield;

import org.apache.log4j.Logger;

public class FieldsWithMultipleSubfieldsAllConcatenatedStringIndex extends FieldsWithMultipleSubfieldsConcatenatedStringIndex implements Index<String> {

	private static final Logger log = Logger.getLogger(FieldsWithMultipleSubfieldsAllConcatenatedStringIndex.class);

	@Override
	public Collection<String> index(Record record) {

        List<Field> fields = record.getFields(this.tags);

        String val = "";
        for (Field f : fields) {
            HashSet<Character> thisFieldSubfields = this.subfields.get((int) f.getTag());
            for (Subfield sf : f.getSubfields()) {
                if (thisFieldSubfields.contains(sf.getCode())) {
                    val = addToValue(val, sf.getValue());
                }
            }
        }

        // The result holds at most one value, and it is empty when no subfield matched.
        Set<String> idxVals = new HashSet<String>();
        if (!val.equals("")) {
            idxVals.add(val);
        }

        return idxVals;

	}
}
