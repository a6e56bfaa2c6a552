package nmaf.marcdb.isis;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marc.util.MarcUtil;

import org.apache.log4j.Logger;

/**
 * Constructs {@link nmaf.marc.Record} objects from the records returned from the CDS/ISIS database,
 * via {@link IsisAccess#getRecord(String)}.
 */
public class IsisRecordBuilder {

	private static final Logger log = Logger.getLogger(IsisRecordBuilder.class);
	/**
	 * Group 1 is the tag and group 2 is the text before the first '^'. Group 3 is the rest up to
	 * the closing tag. For example, <245>10^aTitle^bSub</245> gives "245", "10" and
	 * "^aTitle^bSub".
	 */
	private static Pattern fieldPattern = Pattern.compile("^<([^>]+)>([^^]*)(^?.*)</[^>]+>$");
	String isisRecord;
	Record rec;
	/**
	 * Default leader values. A 920 to 925 field that is passed to addFieldToRecord replaces the
	 * matching one.
	 */
	private String c920 = "n";
	private String c921 = "a";
	private String c922 = " ";
	private String c923 = " ";
	private String c924 = " ";
	private String c925 = " ";
	

	/**
	 * Constructor for the builder.
	 * @param isisRecord a string containing the entire record, one field per line,
	 * each line ending with a newline '\n' character.
	 * Each line has the format<br>
		<p><pre>
            <b>&lt;TAG&gt; [IND1][IND2]^aSUBFIELD_A... </b>
        </pre></p>
        Fields below 010 are control fields; for the others the parser
        determines the line type from the indicators and subfields.
	 */

	public IsisRecordBuilder(String isisRecord) {
		this.isisRecord = isisRecord;
	}

	/**
	 * Loads the {@link #isisRecord} string into a {@link nmaf.marc.Record}.
	 * Fields 920 to 925 are used to build the leader.
	 * @return a Record built from the passed isis record.
	 */
	public Record getRecord() {
		rec = new Record();
		Field lastField = null;
		// StringTokenizer skips empty lines. Lines that do not match fieldPattern are ignored.
		StringTokenizer fieldTokenizer = new StringTokenizer(isisRecord, "\n");
		while (fieldTokenizer.hasMoreTokens()) {
			String fieldLine = fieldTokenizer.nextToken();
			Matcher fieldMatcher = fieldPattern.matcher(fieldLine);
			if (fieldMatcher.find()) {
				String tag = fieldMatcher.group(1);
				// Short tags are zero-padded, so "1" becomes "001" and "10" becomes "010".
				while (tag.length() < 3) { tag = "0" + tag; }
				String indicators = fieldMatcher.group(2);
				String subfields = fieldMatcher.group(3);				
				final int typeControl = 0;
				final int typeSubfields = 1;
				final int typeText = 2;
				int lineType = typeControl;
				int fieldType = Integer.parseInt(tag);
				if (fieldType < 10) {
					lineType = typeControl;
				} else if ((indicators.length() <= 2) && (subfields != null) && (subfields.length() != 0)) {
					lineType = typeSubfields;
				} else {
					lineType = typeText;
				}
				switch (lineType) {
					case typeControl :
						// Each field is held in lastField and is stored only when the next field
						// starts. This lets later lines add subfields to it.
						if (lastField != null) { addFieldToRecord(lastField); }
						lastField = new Field(tag, indicators);
						break;
					case typeSubfields :
						// A subfield line with no indicators starts no new field. Its subfields
						// are appended to the field that is still pending.
						if (indicators != null && indicators.length() > 0) {
							if (lastField != null) { addFieldToRecord(lastField); }
							lastField = new Field();
							lastField.setTag(tag);
							lastField.setInd1(indicators.charAt(0));
							lastField.setInd2(indicators.length() > 1 ? indicators.charAt(1) : ' ');
						}
						// Each token after a '^' is one subfield: its first character is the code
						// and the rest is the value.
						StringTokenizer subfieldTokenizer = new StringTokenizer(subfields, "^");
						while (subfieldTokenizer.hasMoreTokens()) {
							String sfText = subfieldTokenizer.nextToken();
							lastField.addSubfield(sfText.charAt(0), sfText.substring(1));
						}
						break;
					case typeText :
						if (lastField != null) { addFieldToRecord(lastField); }
						lastField = new Field();
						lastField.setTag(tag);
						lastField.setInd1(' ');
						lastField.setInd2(' ');
						// The text before the first '^' becomes subfield a, the subfields after it
						// follow, and both indicators are left blank.
						lastField.addSubfield('a', indicators);
						StringTokenizer restTokenizer = new StringTokenizer(subfields, "^");
						while (restTokenizer.hasMoreTokens()) {
							String sfText = restTokenizer.nextToken();
							lastField.addSubfield(sfText.charAt(0), sfText.substring(1));
						}
						break;

					default :
						break;
				}
			}
		}
		if (lastField != null) { addFieldToRecord(lastField); }
		// This must run after all lines are read, so that the leader sees the final 920 to 925
		// values.
		setLeader();
		return rec;
	}
	
	private void setLeader() {
		// The result is always 24 characters. With the defaults it is 00000na   2200000  04500.
		// Values from 920 to 923 go to positions 5 to 8, and 924 and 925 go to 17 and 18. Only the
		// first character of each value is used.
		rec.setLeader("00000" + c920.charAt(0) + c921.charAt(0) + c922.charAt(0) + c923.charAt(0) + 
				" 2200000" + c924.charAt(0) + c925.charAt(0) + "04500");
	}

	private void addFieldToRecord(Field f) {
		// Fields 920 to 925 only feed the leader and are not added to the record.
		if (f.getTagAsString().equals("920")) {
			c920 = MarcUtil.getSingleSubfieldValue('a', f); 
		} else if (f.getTagAsString().equals("921")) {
			c921 = MarcUtil.getSingleSubfieldValue('a', f); 
		} else if (f.getTagAsString().equals("922")) {
			c922 = MarcUtil.getSingleSubfieldValue('a', f); 
		} else if (f.getTagAsString().equals("923")) {
			c923 = MarcUtil.getSingleSubfieldValue('a', f); 
		} else if (f.getTagAsString().equals("924")) {
			c924 = MarcUtil.getSingleSubfieldValue('a', f); 
		} else if (f.getTagAsString().equals("925")) {
			c925 = MarcUtil.getSingleSubfieldValue('a', f); 
		} else {
			rec.addField(f);
		}
	}
}
