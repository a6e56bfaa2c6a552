/*
 * Indexes several tags at once, each with its own set of subfield codes. setConfiguration builds a
 * map from tag to codes and a tags array from the map's keys. index fetches the record's fields
 * for those tags and joins the matching subfield values of each field into one value per field.
 * setConfiguration must run before index, since both tags and subfields start out null.
 */
package nmaf.marc.index;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marc.Subfield;

import org.apache.log4j.Logger;

public class FieldsWithMultipleSubfieldsConcatenatedStringIndex extends AbstractIndex implements Index<String> {

	private static final Logger log = Logger.getLogger(FieldsWithMultipleSubfieldsConcatenatedStringIndex.class);

	/**
	 * Kept in step with the keys of subfields; its order follows the Hashtable's key order, not
	 * the order of the options.
	 */
	protected int[] tags;

	protected Hashtable<Integer, HashSet<Character>> subfields;

	protected String separator = " ";

	public Collection<String> index(Record record) {

        Set<String> idxVals = new HashSet<String>();

		List<Field> fields = record.getFields(this.tags);

		for (Field f : fields) {

            String val = "";
            // The cast turns the tag into an int that boxes to an Integer, the key type of the
            // map.
            HashSet<Character> thisFieldSubfields = this.subfields.get((int) f.getTag());
			for (Subfield sf : f.getSubfields()) {
				if (thisFieldSubfields.contains(sf.getCode())) {
				   val = addToValue(val, sf.getValue());
				}
			}
			if (!val.equals("")) {
				idxVals.add(val);
			}
		}

		return idxVals;
	}

	protected String addToValue(String value, String adding) {
		if (value.equals("")) {
			return indexValue(adding);
		} else {
            return value + this.separator + indexValue(adding);
		}
	}

	public void setConfiguration(String options) {
		try {
			this.subfields = new Hashtable<Integer, HashSet<Character>>();
			String[] opts = options.split(" ");
			for (String opt : opts) {
				if (opt.startsWith("tokenizable=")) {
					tokenizable = Boolean.parseBoolean(opt.substring("tokenizable=".length()));
				} else if (opt.startsWith("boost=")) {
					boost = Float.parseFloat(opt.substring("boost=".length()));
				} else if (opt.startsWith("processValue=")) {
					processValueForIndexing = Boolean.parseBoolean(opt.substring("processValue=".length()));
				} else if (opt.startsWith("removeNonIndexableCharacters=")) {
					removeNonIndexableCharacters = Boolean.parseBoolean(opt.substring("removeNonIndexableCharacters=".length()));
				} else {
					// For "100$a$d" this gives tag 100 with codes a and d. A later token with the
					// same tag replaces the earlier code set.
					int tag = Integer.parseInt(opt.substring(0, 3));
					HashSet<Character> thisFieldSubfields = new HashSet<Character>();
					for (int j = 4; j < opt.length(); j += 2) {
						thisFieldSubfields.add(opt.charAt(j));
					}
					this.subfields.put(tag, thisFieldSubfields);
				}
			}
            // The array is rebuilt from the map after parsing, so a tag listed twice appears only
            // once in tags.
            this.tags = new int[this.subfields.size()];
            int idx = 0;
            for (int t : this.subfields.keySet()) {
                this.tags[idx] = t;
                idx++;
            }
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

}
