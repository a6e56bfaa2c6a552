/*
 * Holds one record fetched through HorizonClient and keys each of its 977 fields by an Item built
 * from it, so callers can edit, add or delete items. setRecord must run first. commitChanges
 * writes modified items into their fields and removes unmodified items' fields from the record. It
 * then sends updates through a MarcinImporter, which is created lazily and kept for later commits.
 * Last, it deletes removed items by barcode.
 */
package nmaf.porbase.importer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marcdb.MarcDBException;
import nmaf.marcdb.horizon.HorizonClient;
import nmaf.util.NotFoundException;

import org.apache.log4j.Logger;

public class RecordItemsManager {

	private final static Logger log = Logger.getLogger(RecordItemsManager.class);
	
	String ncb = null;
	
	Record record;
	
	Hashtable<Item,Field> items = new Hashtable();
	ArrayList<Item> deletedItems = new ArrayList();
	
	MarcinImporter marcin = null;
	
	String user = null;
	
	/**
	 * Tries the fetch up to 3 times while it returns null, then throws NotFoundException. ncb is
	 * read from the record and later parsed as the number passed to the importer.
	 */
	public void setRecord(String id,HorizonClient.IdentificationSpace idSpace) throws NotFoundException, IOException, MarcDBException{
		
		int retries = 0;
		do{
			this.record = HorizonClient.getRecordWithFullItem(id, idSpace);
			retries ++;
		}while(this.record == null && retries < 3);
		
		if(this.record == null)
			throw new NotFoundException("Could not retrieve record:"+idSpace+" "+id);
		
		ncb = record.getNc();
		
		List<Field> calls = record.getField(977);
		for(Field itemField:calls)
			items.put(new Item(itemField), itemField);
		
		deletedItems = new ArrayList();
		
	}
	
	
	
	public Collection<Item> getItems(){
		// This is a read-only view of the map's keys, so callers cannot add or remove entries here
		// but can still change each Item through its setters.
		return Collections.unmodifiableSet(items.keySet());
	}
	
	/**
	 * The item must come from getItems. Its field leaves the record at once, and it is queued for
	 * a barcode delete at commit.
	 */
	public void deleteItem(Item i){
		record.getFields().remove(items.get(i));
		items.remove(i);
		deletedItems.add(i);
	}
	
	public void createItem(Item i){
		// Marked modified so commitChanges fills the new empty 977 field from the item.
		i.modified = true;
		Field newField = new Field(977,' ',' ');
		items.put(i,newField);
		record.addField(newField);
	}

	public void commitChanges() throws Exception{
		
		boolean modifications = false;
		
		log.debug(record);
		for(Item item:items.keySet()){
			if(item.modified){
				if(!item.isValid())
					throw new RuntimeException("Invalid item:"+item);
				item.updateField(items.get(item));
				modifications = true;
			}
			else
				record.getFields().remove(items.get(item));
		}
		
		if(modifications || deletedItems.size() > 0){
			if(marcin ==null){
				marcin = new MarcinImporter();
				marcin.setImportSourceBibs("BN3");
				if(user != null)
					marcin.setUserEfective(user);
			}
		}
		
		if(modifications){
			// A non-numeric ncb throws NumberFormatException here.
			if(!marcin.updateItems(record, Integer.parseInt(ncb), false))
				throw new Exception("Errors running marcin.");
		}

		for(Item item:deletedItems)
			if(item.getBarCode() != null)
				marcin.deleteItem(Integer.parseInt(ncb), item.getBarCode(), HorizonClient.getDbConnection());
		
	}



	/**
	 * Applies to an importer that already exists. One created later picks the user up in
	 * commitChanges.
	 */
	public void setUser(String user) {
		this.user = user;
		if(user !=null && this.marcin != null)
			this.marcin.setUserEfective(user);
	}
	
	

}
