/*
 * Prints record 1315595 from the NCB space and the bytes of "?" in ISO-8859-1. It then loads that
 * record's items, prints each call, sets each location to "BN" and commits. A missing record is
 * only logged at info level and printed. Other exceptions are printed and logged as errors.
 */
package nmaf.porbase.importer;

import nmaf.characters.ByteInspector;
import nmaf.marcdb.horizon.HorizonClient;
import nmaf.util.NotFoundException;

import org.apache.log4j.Logger;

public class TestItemDelete {

	private static final Logger log = Logger.getLogger(TestItemDelete.class);
	
	public static void main(String[] args) {
		
		try {
			
			System.out.println(HorizonClient.getRecord("1315595", HorizonClient.IdentificationSpace.NCB));
			
			ByteInspector.printBytes("?", "ISO-8859-1");
			
			RecordItemsManager itemsMan = new RecordItemsManager();
			
			try {
				itemsMan.setRecord("1315595",HorizonClient.IdentificationSpace.NCB);
				for(Item it:itemsMan.getItems()){
					System.out.println(it.getCall());
					it.setLocation("BN");
					
				}
				itemsMan.commitChanges();
			} catch (NotFoundException e) {
				log.info(e.getMessage());
				System.out.println(e.getMessage());
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(),e);
		}
		
	}
	
}
