/*
 * Creates empty Record, Field and Subfield objects through the MarcObjectFactory interface.
 */
package nmaf.marc.impl;

import nmaf.marc.Field;
import nmaf.marc.MarcObjectFactory;
import nmaf.marc.Record;
import nmaf.marc.Subfield;

public class MarcObjectFactoryImpl implements MarcObjectFactory {

	public Record newRecord() {
		return new Record();
	}

	public Field newField() {
		return new Field();
	}

	public Subfield newSubfield() {
		return new Subfield();
	}

	/**
	 * Because rec is already typed Record, this check is false only when rec is null.
	 */
	public boolean isFromThisFactory(Record rec) {
		return (rec instanceof Record);
	}
}
