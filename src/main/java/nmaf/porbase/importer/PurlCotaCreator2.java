/*
 * Creates specific numbered items on PURL records from a fixed list of (record, item number)
 * pairs. Each pair is handled separately: a new RecordItemsManager is bound to the record, and its
 * items are scanned by trimmed call string for the wanted "PURL p/n" and for "PURL p/1". A missing
 * item is created and committed, either as a copy of "/1" or, when there is no "/1", from fixed
 * field values. Pairs whose item already exists only print a notice, and a failing pair is logged
 * and counted without stopping the rest.
 */
package nmaf.porbase.importer;

import java.util.ArrayList;

import nmaf.marcdb.horizon.HorizonClient;
import nmaf.util.structure.Tuple;

import org.apache.log4j.Logger;

public class PurlCotaCreator2 {
	
	private static final Logger log = Logger.getLogger(PurlCotaCreator2.class);
	
	public static void main(String[] args) {
		// Pairs are processed in insertion order. The same record appears several times, once per
		// item number, and the order of item numbers within a record varies.
		ArrayList<Tuple<Integer, Integer>> itemsToAdd = new ArrayList<>(2000);
		itemsToAdd.add(new Tuple<>(539, 2));
		itemsToAdd.add(new Tuple<>(539, 1));
		itemsToAdd.add(new Tuple<>(539, 0));
		itemsToAdd.add(new Tuple<>(998, 0));
		itemsToAdd.add(new Tuple<>(998, 1));
		itemsToAdd.add(new Tuple<>(1226, 0));
		itemsToAdd.add(new Tuple<>(1226, 1));
		itemsToAdd.add(new Tuple<>(1226, 2));
		itemsToAdd.add(new Tuple<>(1227, 2));
		itemsToAdd.add(new Tuple<>(1227, 1));
		itemsToAdd.add(new Tuple<>(1227, 0));
		itemsToAdd.add(new Tuple<>(1228, 1));
		itemsToAdd.add(new Tuple<>(1228, 0));
		itemsToAdd.add(new Tuple<>(1228, 2));
		itemsToAdd.add(new Tuple<>(1229, 2));
		itemsToAdd.add(new Tuple<>(1229, 1));
		itemsToAdd.add(new Tuple<>(1229, 0));
		itemsToAdd.add(new Tuple<>(1230, 0));
		itemsToAdd.add(new Tuple<>(1230, 2));
		itemsToAdd.add(new Tuple<>(1230, 1));
		itemsToAdd.add(new Tuple<>(1231, 2));
		itemsToAdd.add(new Tuple<>(1231, 0));
		itemsToAdd.add(new Tuple<>(1231, 1));
		itemsToAdd.add(new Tuple<>(1232, 0));
		itemsToAdd.add(new Tuple<>(1232, 2));
		itemsToAdd.add(new Tuple<>(1232, 1));
		itemsToAdd.add(new Tuple<>(1233, 1));
		itemsToAdd.add(new Tuple<>(1233, 0));
		itemsToAdd.add(new Tuple<>(1233, 2));
		itemsToAdd.add(new Tuple<>(1234, 0));
		itemsToAdd.add(new Tuple<>(1234, 1));
		itemsToAdd.add(new Tuple<>(1234, 2));
		itemsToAdd.add(new Tuple<>(1237, 1));
		itemsToAdd.add(new Tuple<>(1237, 0));
		itemsToAdd.add(new Tuple<>(1237, 2));
		itemsToAdd.add(new Tuple<>(1239, 2));
		itemsToAdd.add(new Tuple<>(1239, 0));
		itemsToAdd.add(new Tuple<>(1239, 1));
		itemsToAdd.add(new Tuple<>(1240, 0));
		itemsToAdd.add(new Tuple<>(1240, 2));
		itemsToAdd.add(new Tuple<>(1240, 1));
		itemsToAdd.add(new Tuple<>(1241, 1));
		itemsToAdd.add(new Tuple<>(1241, 2));
		itemsToAdd.add(new Tuple<>(1241, 0));
		itemsToAdd.add(new Tuple<>(1242, 0));
		itemsToAdd.add(new Tuple<>(1242, 2));
		itemsToAdd.add(new Tuple<>(1242, 1));
		itemsToAdd.add(new Tuple<>(1243, 0));
		itemsToAdd.add(new Tuple<>(1243, 2));
		itemsToAdd.add(new Tuple<>(1243, 1));
		itemsToAdd.add(new Tuple<>(1244, 0));
		itemsToAdd.add(new Tuple<>(1244, 2));
		itemsToAdd.add(new Tuple<>(1244, 1));
		itemsToAdd.add(new Tuple<>(1245, 2));
		itemsToAdd.add(new Tuple<>(1245, 1));
		itemsToAdd.add(new Tuple<>(1245, 0));
		itemsToAdd.add(new Tuple<>(1246, 1));
		itemsToAdd.add(new Tuple<>(1246, 0));
		itemsToAdd.add(new Tuple<>(1246, 2));
		itemsToAdd.add(new Tuple<>(1247, 2));
		itemsToAdd.add(new Tuple<>(1247, 1));
		itemsToAdd.add(new Tuple<>(1247, 0));
		itemsToAdd.add(new Tuple<>(1248, 0));
		itemsToAdd.add(new Tuple<>(1248, 1));
		itemsToAdd.add(new Tuple<>(1248, 2));
		itemsToAdd.add(new Tuple<>(1250, 1));
		itemsToAdd.add(new Tuple<>(1250, 0));
		itemsToAdd.add(new Tuple<>(1250, 2));
		itemsToAdd.add(new Tuple<>(1251, 1));
		itemsToAdd.add(new Tuple<>(1251, 0));
		itemsToAdd.add(new Tuple<>(1251, 2));
		itemsToAdd.add(new Tuple<>(1252, 0));
		itemsToAdd.add(new Tuple<>(1252, 1));
		itemsToAdd.add(new Tuple<>(1252, 2));
		itemsToAdd.add(new Tuple<>(1253, 2));
		itemsToAdd.add(new Tuple<>(1253, 1));
		itemsToAdd.add(new Tuple<>(1253, 0));
		itemsToAdd.add(new Tuple<>(1254, 1));
		itemsToAdd.add(new Tuple<>(1254, 2));
		itemsToAdd.add(new Tuple<>(1254, 0));
		itemsToAdd.add(new Tuple<>(1255, 0));
		itemsToAdd.add(new Tuple<>(1255, 1));
		itemsToAdd.add(new Tuple<>(1255, 2));
		itemsToAdd.add(new Tuple<>(1256, 1));
		itemsToAdd.add(new Tuple<>(1256, 2));
		itemsToAdd.add(new Tuple<>(1256, 0));
		itemsToAdd.add(new Tuple<>(1257, 0));
		itemsToAdd.add(new Tuple<>(1257, 2));
		itemsToAdd.add(new Tuple<>(1257, 1));
		itemsToAdd.add(new Tuple<>(1258, 0));
		itemsToAdd.add(new Tuple<>(1258, 1));
		itemsToAdd.add(new Tuple<>(1258, 2));
		itemsToAdd.add(new Tuple<>(1259, 2));
		itemsToAdd.add(new Tuple<>(1259, 1));
		itemsToAdd.add(new Tuple<>(1259, 0));
		itemsToAdd.add(new Tuple<>(1260, 1));
		itemsToAdd.add(new Tuple<>(1260, 0));
		itemsToAdd.add(new Tuple<>(1260, 2));
		itemsToAdd.add(new Tuple<>(1261, 0));
		itemsToAdd.add(new Tuple<>(1261, 1));
		itemsToAdd.add(new Tuple<>(1261, 2));
		itemsToAdd.add(new Tuple<>(1262, 0));
		itemsToAdd.add(new Tuple<>(1262, 1));
		itemsToAdd.add(new Tuple<>(1262, 2));
		itemsToAdd.add(new Tuple<>(1263, 1));
		itemsToAdd.add(new Tuple<>(1263, 0));
		itemsToAdd.add(new Tuple<>(1263, 2));
		itemsToAdd.add(new Tuple<>(1264, 2));
		itemsToAdd.add(new Tuple<>(1264, 1));
		itemsToAdd.add(new Tuple<>(1264, 0));
		itemsToAdd.add(new Tuple<>(1265, 2));
		itemsToAdd.add(new Tuple<>(1265, 0));
		itemsToAdd.add(new Tuple<>(1265, 1));
		itemsToAdd.add(new Tuple<>(1266, 0));
		itemsToAdd.add(new Tuple<>(1266, 2));
		itemsToAdd.add(new Tuple<>(1266, 1));
		itemsToAdd.add(new Tuple<>(1267, 0));
		itemsToAdd.add(new Tuple<>(1267, 1));
		itemsToAdd.add(new Tuple<>(1267, 2));
		itemsToAdd.add(new Tuple<>(1268, 1));
		itemsToAdd.add(new Tuple<>(1268, 2));
		itemsToAdd.add(new Tuple<>(1268, 0));
		itemsToAdd.add(new Tuple<>(1269, 1));
		itemsToAdd.add(new Tuple<>(1269, 2));
		itemsToAdd.add(new Tuple<>(1269, 0));
		itemsToAdd.add(new Tuple<>(1270, 2));
		itemsToAdd.add(new Tuple<>(1270, 1));
		itemsToAdd.add(new Tuple<>(1270, 0));
		itemsToAdd.add(new Tuple<>(1271, 1));
		itemsToAdd.add(new Tuple<>(1271, 2));
		itemsToAdd.add(new Tuple<>(1271, 0));
		itemsToAdd.add(new Tuple<>(1272, 2));
		itemsToAdd.add(new Tuple<>(1272, 0));
		itemsToAdd.add(new Tuple<>(1272, 1));
		itemsToAdd.add(new Tuple<>(1273, 1));
		itemsToAdd.add(new Tuple<>(1273, 0));
		itemsToAdd.add(new Tuple<>(1273, 2));
		itemsToAdd.add(new Tuple<>(1274, 1));
		itemsToAdd.add(new Tuple<>(1274, 0));
		itemsToAdd.add(new Tuple<>(1274, 2));
		itemsToAdd.add(new Tuple<>(1275, 0));
		itemsToAdd.add(new Tuple<>(1275, 1));
		itemsToAdd.add(new Tuple<>(1275, 2));
		// Record 1275 is the only one listed with item numbers above 2, running from 3 to 6.
		itemsToAdd.add(new Tuple<>(1275, 3));
		itemsToAdd.add(new Tuple<>(1275, 4));
		itemsToAdd.add(new Tuple<>(1275, 5));
		itemsToAdd.add(new Tuple<>(1275, 6));
		
		
		
		int failCounter = 0;
		// A fresh manager is bound for every pair, so a later pair on the same record loads it
		// after the earlier pair's commit.
		for (Tuple<Integer, Integer> it: itemsToAdd) {
			System.out.println("");
			System.out.println("PURL "+it.getV1()+" - "+it.getV2());
			int purl=it.getV1();
			int itemToCreate = it.getV2();
			try {
				boolean hasItemToCreate = false;
				Item item1 = null;
				RecordItemsManager  itemsMan = new RecordItemsManager();
				itemsMan.setRecord(String.valueOf(purl)
						, HorizonClient.IdentificationSpace.PURL);
				String call = null;
				// Using continue rather than break keeps scanning after the wanted item is found,
				// and it also skips the "/1" test for that same item. So when the wanted number is
				// 1, a "PURL p/1" item sets hasItemToCreate and never item1. For (539, 1) the
				// result is either the notice (539/1 exists) or the default branch (it does not),
				// never the copy branch.
				for (Item item: itemsMan.getItems()) {
					if ( item.getCall().trim().equals("PURL "+purl+"/"+itemToCreate)) {
						hasItemToCreate = true;
						continue;
					}
					if ( item.getCall().trim().equals("PURL "+purl+"/1")) {
						item1 = item;
					}
				}
				// This branch needs both a missing target and an existing "/1". For example, (998,
				// 0) with "PURL 998/1" present creates "PURL 998/0" carrying /1's call type,
				// collection, status, item type, location and notes.
				if (!hasItemToCreate && item1!=null) {
					// copy the fields of item /1
					Item newItem = new Item();
					newItem.setCall("PURL "+purl+"/"+itemToCreate);
					newItem.setCallType(item1.getCallType());
					newItem.setCollection(item1.getCollection());
					newItem.setItemStatus(item1.getItemStatus());
					newItem.setIType(item1.getIType());
					newItem.setLocation(item1.getLocation());
					newItem.setNotes(item1.getNotes());
					itemsMan.createItem(newItem);
					
					// Each created item is committed immediately, one commit per pair.
					itemsMan.commitChanges();
				} else if (!hasItemToCreate && item1==null) {
					// no item /1 to copy from, use default values
					Item newItem = new Item();
					newItem.setCall("PURL "+purl+"/"+itemToCreate);
					newItem.setCallType("loc");
					newItem.setCollection("BND");
					newItem.setItemStatus("d");
					newItem.setIType("DEM");
					newItem.setLocation("BN");
					itemsMan.createItem(newItem);					
					itemsMan.commitChanges();
				} else {
					// Reached only when the wanted item already exists, because the two branches
					// above cover every missing case. The printed item1 may be null.
					System.out.println("AVISO: purl " + purl + " " + hasItemToCreate +  " " + item1);
				}
			} catch (Exception e) {
				// Any exception for a pair lands here, including the one raised when a null call
				// string reaches trim(). The stack trace goes to standard error and to the log,
				// and the next pair is tried.
				failCounter++;
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
		}

	}

}
