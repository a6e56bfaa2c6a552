/*
 * Builds one Record from parser callbacks. Each control field and data field is appended to the
 * record in the order it is reported. Subfields go into the data field most recently opened by
 * startDataField.
 */
package nmaf.marc.iso2709;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marc.Subfield;
import nmaf.marc.util.Leader;

import org.apache.log4j.Logger;

public class ISOHandlerSingleRecord implements MARCHandler {
	private static final Logger log = Logger.getLogger(ISOHandlerSingleRecord.class);

	private Record rec;
	/**
	 * The data field that later subfield calls append to. It is replaced on each startDataField
	 * call.
	 */
	private Field  dataField;
	
	public ISOHandlerSingleRecord(Record rec){
		this.rec = rec;
	}
	

	public void startTape() {
		// nothing to do yet
	}

	public void endTape() {
		// nothing to do yet
	}

	public void startRecord(Leader leader) {
		rec.setLeader(leader.getSerializedForm());
	}

	public void endRecord() {
		// nothing to do yet
	}

	public void controlField(String tag, String chars) {
		Field fld = rec.addField(tag);
		fld.setValue(chars);
		// Only tag 001 also sets the record number. A value that fails number parsing is silently
		// skipped, leaving the field stored but the number unset.
		if (tag.equals("001"))
		try {
			rec.setNc(fld.getValue());
		} catch (NumberFormatException e) {}
	}

	public void startDataField(String tag, char ind1, char ind2) {
		dataField = rec.addField(tag);
		dataField.setInd1(ind1);
		dataField.setInd2(ind2);
	}

	public void endDataField(String tag) {
		// nothing to do yet
	}

	public void subfield(char code, String chars) {
		Subfield sfld = new Subfield();
		sfld.setCode(code);
		sfld.setValue(chars);
		// Relies on startDataField having run first, since dataField is null until then.
		dataField.getSubfields().add(sfld);
	}
}
