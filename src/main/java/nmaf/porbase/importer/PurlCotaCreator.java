/*
 * Adds a missing "/0" item to each listed PURL record by copying that record's "/1" item. For each
 * number, a RecordItemsManager is bound to the record in the PURL identification space, and its
 * items are scanned by call string. If "/0" is absent and "/1" exists, a new item is created and
 * committed; otherwise a notice is printed.
 */
package nmaf.porbase.importer;

import nmaf.marcdb.horizon.HorizonClient;

import org.apache.log4j.Logger;

public class PurlCotaCreator {
	
	private static final Logger log = Logger.getLogger(PurlCotaCreator.class);
	
	public static void main(String[] args) {
		// PURL record numbers to process, each handled once in array order.
		int[] purlsToUpdate = {2,4,7,8,10,11,12,14,15,16,17,18,19,20,25,27,29,30,32,33,34,35,36,37,42,43,45,47,48,49,50,51,52,53,54,56,58,59,61,62,63,64,67,68,72,73,75,76,77,80,81,82,83,84,85,86,89,90,91,92,97,100,101,105,108,109,110,111,114,115,116,117,119,120,121,122,123,124,126,130,131,134,136,137,139,141,144,145,146,147,148,149,150,151,152,153,154,156,159,160,163,164,165,166,167,168,170,171,176,178,179,180,182,183,184,185,186,187,188,189,190,192,195,196,198,199,200,202,203,205,206,207,208,209,210,211,220,221,222,223,225,226,227,231,233,234,236,237,238,240,241,244,246,249,250,251,257,259,262,263,265,274,277,278,280,285,289,290,291,292,296,297,298,299,300,303,304,306,309,310,311,313,315,316,317,318,320,321,322,323,326,327,328,333,334,335,338,339,340,341,342,343,344,345,346,347,348,349,350,351,352,353,354,356,357,358,359,400,405,406,407,408,410,411,412,417,418,420,422,423,424,425,430,431,432,433,435,438,439,441,698,700,702,703,704,706,707,743,744,745,747,748,749,750,752,753,754,757,758,759,760,761,769,770,771,772,773,774,775,777,778,779,783,784,785,787,788,789,790,791,792,793,794,795,796,797,798,799,801,802,803,804,805,806,807,808,809,810,811,812,813,814,815,816,817,818,820,821,822,823,824,826,827,828,829,830,831,832,833,834,835,836,837,838,839,840,842,844,845,846,848};
		int failCounter = 0;
		// Each record gets its own manager and its own try block, so an exception on one record is
		// logged and counted and the loop goes on to the next.
		for (int purl: purlsToUpdate) {
			System.out.println("");
			System.out.println("PURL "+purl);
			try {
				boolean hasPurl0 = false;
				Item item1 = null;
				RecordItemsManager  itemsMan = new RecordItemsManager();
				itemsMan.setRecord(String.valueOf(purl)
						, HorizonClient.IdentificationSpace.PURL);
				String call = null;
				for (Item item: itemsMan.getItems()) {
					// Calls are compared after trimming; for purl 2 the targets are "PURL 2/0" and
					// "PURL 2/1". Stopping at "/0" can leave item1 unset, which has no effect
					// because hasPurl0 already sends the record to the notice branch.
					if ( item.getCall().trim().equals("PURL "+purl+"/0")) {
						hasPurl0 = true;
						break;
					}
					if ( item.getCall().trim().equals("PURL "+purl+"/1")) {
						item1 = item;
					}
				}
				if (!hasPurl0 && item1!=null) {
					// create item /0 as a copy of item /1
					Item item0 = new Item();
					item0.setCall("PURL "+purl+"/0");
					item0.setCallType(item1.getCallType());
					item0.setCollection(item1.getCollection());
					item0.setItemStatus(item1.getItemStatus());
					item0.setIType(item1.getIType());
					item0.setLocation(item1.getLocation());
					item0.setNotes(item1.getNotes());
					itemsMan.createItem(item0);
					
					// The created item is committed once per record, right after it is created.
					itemsMan.commitChanges();
				} else {
					// Reached when "/0" already exists or when there is no "/1" to copy. Both
					// values are printed so the two cases can be told apart.
					System.out.println("AVISO: purl " + purl + " " + hasPurl0 +  " " + item1);
				}
			} catch (Exception e) {
				failCounter++;
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
		}

	}

}
