package nmaf.marc.iso2709;

import nmaf.marc.util.Leader;

/**
 * Interface that processes the parts of a MARC record as they are parsed
 */
public interface MARCHandler {
	/**
	 * ISOHandlerSingleRecord adds each subfield to the field from the last startDataField, so a
	 * field's subfields must come after its start.
	 */
	void startTape();
	void endTape();
	void startRecord(Leader leader);
	void endRecord();
	void controlField(String tag, String chars);
	void startDataField(String tag, char ind1, char ind2);
	void endDataField(String tag);
	void subfield(char code, String chars);	
}
