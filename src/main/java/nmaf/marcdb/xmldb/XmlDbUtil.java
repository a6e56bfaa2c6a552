package nmaf.marcdb.xmldb;

import nmaf.marcdb.MarcDB;
import nmaf.marcdb.RecordStatus;

public class XmlDbUtil {
	
	public static MarcRecord createRecord( RecordStatus recSt, int recType ){
		MarcRecord mr = null;
		// record type 2 is an authority record, anything else bibliographic
		if ( recType==MarcDB.AUTHORITY )
			mr = new AutRecord();
		else
			mr = new BibRecord();
		
		// The record id must be a decimal int, or parseInt throws NumberFormatException.
		mr.setNc( Integer.parseInt(recSt.getRecordId()) );
		mr.setRecord( recSt.getRecord() );
		return mr;
	}

}
