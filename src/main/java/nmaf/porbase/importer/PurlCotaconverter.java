/*
 * Walks numeric ids in the PURL identification space, starting at 1 and going upward. For each
 * record it loads the items through RecordItemsManager. It appends "/1" to the first call number
 * that starts with "PURL ", and to the first occurrence of that call text in each item's notes,
 * then commits. The loop stops once 50 records in total have failed.
 */
package nmaf.porbase.importer;

import nmaf.marcdb.horizon.HorizonClient;

import org.apache.log4j.Logger;

public class PurlCotaconverter {

	private static final Logger log = Logger.getLogger(PurlCotaconverter.class); 
	public static void main(String[] args) {

		int purl = 1;
		int failCounter = 0;
		
		// failCounter only grows and is never reset, so 50 failures spread across the whole run
		// end it, not just 50 in a row.
		while(failCounter < 50){

			try{
				
				RecordItemsManager itemsMan = new RecordItemsManager();
				itemsMan.setRecord(String.valueOf(purl), HorizonClient.IdentificationSpace.PURL);

				String call = null;
				for(Item item:itemsMan.getItems()) {
					if(item.getCall().startsWith("PURL ")){
						// The call is trimmed before reuse, so a call of "PURL 12 " is stored as
						// "PURL 12/1".
						call = item.getCall().trim();
						item.setCall(call+"/1");
						break;
					}
				}
				
				if(call != null) {
					for(Item item:itemsMan.getItems()) {
						int idxStart = item.getNotes().indexOf(call);
						
						if(idxStart > -1){
							
							String notes = item.getNotes();
							
							if(call.length() == notes.length() && idxStart > 0) {
								item.setNotes(call+"/1");
								continue;
							}
							
							// Match at the end of the notes, e.g. notes "see PURL 5" with call
							// "PURL 5" becomes "see PURL 5/1".
							if(idxStart+call.length() == notes.length()){
								item.setNotes(notes.substring(0,idxStart)+call+"/1");
								continue;
							}
							
							if(call.length() < notes.length() && idxStart == 0) {
								item.setNotes(call+"/1"+notes.substring(call.length()));
								continue;
							}
							
							// Middle match: the text before and after is kept. Only the first
							// occurrence found by indexOf is rewritten.
							item.setNotes(notes.substring(0,idxStart)+call+"/1"+notes.substring(idxStart+call.length()));
							
						}
						
					}
				}

				
				itemsMan.commitChanges();
				
			}catch(Exception e){
				failCounter++;
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
			purl++;
		}

	}

}
