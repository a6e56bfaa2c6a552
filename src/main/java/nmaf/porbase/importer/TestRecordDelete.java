/*
 * Runs MarcinImporter.deleteRecord on record 113 with the Horizon database connection. Exceptions
 * propagate out of main.
 */
package nmaf.porbase.importer;

import nmaf.marcdb.horizon.HorizonClient;

import org.apache.log4j.Logger;

public class TestRecordDelete {

	private static final Logger log = Logger.getLogger(TestRecordDelete.class);
	
	public static void main(String[] args) throws Exception {
		
		MarcinImporter marcinImp = new MarcinImporter();
		marcinImp.deleteRecord(113,HorizonClient.getDbConnection());
	
		
	}
	
}
