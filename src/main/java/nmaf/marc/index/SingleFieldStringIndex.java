/*
 * Indexes one tag of a record, either as whole field values or as the values of one subfield, and
 * passes each value through indexValue. Duplicates collapse in the returned set. setConfiguration
 * reads the tag, the optional subfield and the flags from a space-separated option string.
 */
package nmaf.marc.index;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nmaf.marc.Field;
import nmaf.marc.Record;

import org.apache.log4j.Logger;

public class SingleFieldStringIndex extends AbstractIndex implements Index<String> {

	private static final Logger log = Logger.getLogger(SingleFieldStringIndex.class);

	private int tag;

	private Character subfield;

	public SingleFieldStringIndex() {
	}

	public SingleFieldStringIndex(String id, int tag, Character subfield) {
		super(id);
		this.tag = tag;
		this.subfield = subfield;
	}

    public Collection<String> index(Record record){

        Set<String> idxVals = new HashSet<String>();

			List<Field> fields = record.getField(tag);
        for (Field f : fields) {

			// With no subfield configured, the field's own value is used and null values are
			// skipped; otherwise every occurrence of the subfield is indexed.
			if (subfield == null ){
				String val = f.getValue();
				if (val != null) {
					idxVals.add(indexValue(val));
				}
			} else{
				for (String val : f.getSubfieldValues(subfield)) {
					idxVals.add(indexValue(val));
				}
			}
        }

        return idxVals;
    }

	@Override
	public String getDescription() {
		return "Campo " + tag + " $" + subfield;
	}

	public void setConfiguration(String options) {
		try {
			String[] opts = options.split(" ");
			for (String opt : opts) {
				if (opt.startsWith("tokenizable=")) {
					tokenizable = Boolean.parseBoolean(opt.substring("tokenizable=".length()));
				} else if (opt.startsWith("boost=")) {
					boost = Float.parseFloat(opt.substring("boost=".length()));
				} else if (opt.startsWith("processValue=")) {
					processValueForIndexing = Boolean.parseBoolean(opt.substring("processValue=".length()));
				} else {
					// For example, "245$a" gives tag 245 and subfield a.
					tag = Integer.parseInt(opt.substring(0, 3));
					// Tags below 10 take no subfield, so "008" gives tag 8. For such tags the
					// subfield keeps its previous value, which is null unless the constructor set
					// it, and whole field values are indexed.
					if (tag >= 10) {
						subfield = opt.charAt(4);
					}
				}
			}
			if (opts.length > 1 && opts[1].startsWith("tokenizable=")) {
				tokenizable = Boolean.parseBoolean(opts[1].substring("tokenizable=".length()));
			}
		} catch (Exception e) {
			// Parse errors, such as a token with fewer than three digits, are logged with the
			// index id and rethrown as an unchecked exception.
			log.error("Erro ao configurar o indice " + id + ": " + e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

}
