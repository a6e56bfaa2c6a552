/*
 * Fetches record 37169 from the NCA space, prints it, and submits it with the same number to
 * MarcinImporter.updateAutRecord. Any exception leaves main.
 */
package nmaf.porbase.importer;

import nmaf.marc.Record;
import nmaf.marcdb.horizon.HorizonClient;

import org.apache.log4j.Logger;

public class TestAuthRecordUpdate {

	private static final Logger log = Logger.getLogger(TestAuthRecordUpdate.class);
	
	public static void main(String[] args) throws Exception {
		Record rec = HorizonClient.getRecord("37169",HorizonClient.IdentificationSpace.NCA);
		System.out.println(rec);
		
		MarcinImporter marcinImp = new MarcinImporter();
		
		marcinImp.updateAutRecord(rec,37169);
		
	}
	
}
