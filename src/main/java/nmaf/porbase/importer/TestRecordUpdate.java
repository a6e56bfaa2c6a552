/*
 * Sets the static MARCIN_TIMEOUT_IN_SECS to 1000 before the importer is created. It then fetches
 * record 1389699 from the NCB space, prints it, and resubmits it through updateRecord. Last, it
 * reports whether the importer says it blocked.
 */
package nmaf.porbase.importer;

import nmaf.marc.Record;
import nmaf.marcdb.horizon.HorizonClient;

import org.apache.log4j.Logger;

public class TestRecordUpdate {

	private static final Logger log = Logger.getLogger(TestRecordUpdate.class);
	
	public static void main(String[] args) throws Exception {
		
		MarcinImporter.MARCIN_TIMEOUT_IN_SECS = 1000;
		Record rec = HorizonClient.getRecord("1389699",HorizonClient.IdentificationSpace.NCB);
		
		MarcinImporter marcinImp = new MarcinImporter();
		
		System.out.println(rec);
		
		
		marcinImp.updateRecord(rec,1389699);
		
		if(marcinImp.isMarcinBlocked())
			System.out.println("It blocked");
		else
			System.out.println("Ran ok");
		
	}
	
}
