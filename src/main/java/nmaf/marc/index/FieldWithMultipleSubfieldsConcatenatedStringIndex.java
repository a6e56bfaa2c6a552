/*
 * Builds one index value for each occurrence of a single tag by joining the processed values of
 * chosen subfields with a separator. setConfiguration fills the tag and the subfield set from an
 * option string. index then walks the record's fields with that tag and appends each matching
 * subfield in the order it appears in the field. This class keeps its own tag and subfield state,
 * apart from the private fields of SingleFieldStringIndex.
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

public class FieldWithMultipleSubfieldsConcatenatedStringIndex extends SingleFieldStringIndex implements Index<String> {

	private static final Logger log = Logger.getLogger(FieldWithMultipleSubfieldsConcatenatedStringIndex.class);

	private int tag;

	private Set<Character> subfields;

	private String separator = " ";

	/**
	 * This constructor leaves subfields null, so setConfiguration must run before index.
	 */
	public FieldWithMultipleSubfieldsConcatenatedStringIndex() {
	}

	public FieldWithMultipleSubfieldsConcatenatedStringIndex(String id, int tag, char[] subfields, String separator) {
		this.id = id;
		this.tag = tag;
		this.separator = separator;
		this.subfields = new HashSet<Character>(subfields.length);
		for (char c : subfields) {
			this.subfields.add(c);
		}
	}

	@Override
	public Collection<String> index(Record record) {

		Set<String> idxVals = new HashSet<String>();

		List<Field> fields = record.getField(tag);
		// Identical joined values from repeated fields collapse into one entry in the set, and a
		// field with no matching subfield adds nothing.
		for (Field f : fields) {

			String val = "";
			for (Subfield sf : f.getSubfields()) {
				if (subfields.contains(sf.getCode())) {
					val = addToValue(val, sf.getValue());
				}
			}
			if (!val.equals("")) {
				idxVals.add(val);
			}
		}

		return idxVals;
	}

	/**
	 * Each piece is processed on its own, and the separator is added as is. If a piece processes
	 * to an empty string while value is still empty, value stays empty, so the next piece starts
	 * without a separator.
	 */
	private String addToValue(String value, String adding) {
		if (value.equals("")) {
			return indexValue(adding);
		} else {
            return value + this.separator + indexValue(adding);
		}
	}

	@Override
	public String getDescription() {
		return "Campo " + tag + " com subcampos " + subfields + " separados por \"" + separator + "\"";
	}

	@Override
	public void setConfiguration(String options) {
		try {
			// A fresh set is made here, so a second call replaces the earlier codes rather than
			// merging with them.
			this.subfields = new HashSet<Character>();
			// Options are space-separated, in any order; a token without a known prefix is the tag spec.
			String[] opts = options.split(" ");
            for (String opt : opts) {
            	if(opt.startsWith("tokenizable=")) {
            		tokenizable = Boolean.parseBoolean(opt.substring("tokenizable=".length()));
            	} else if(opt.startsWith("boost=")) {
            		boost = Float.parseFloat(opt.substring("boost=".length()));
            	} else if(opt.startsWith("processValue=")) {
            		processValueForIndexing = Boolean.parseBoolean(opt.substring("processValue=".length()));
	    		} else {
					// Only characters at even offsets from 4 are taken, so "245$a$b$c" gives tag
					// 245 and codes a, b and c. Several tag tokens keep the last tag but merge the
					// codes of all of them.
					tag = Integer.parseInt(opt.substring(0, 3));
					for (int j = 4; j < opt.length(); j += 2) {
						subfields.add(opt.charAt(j));
					}
	    		}
            }

        } catch (Exception e) {
            // Any parse failure, such as a short or non-numeric tag token, is logged and rethrown
            // as an unchecked exception.
            log.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

}
