package nmaf.marcdb.mock;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JProgressBar;

import nmaf.marc.Record;
import nmaf.marc.iso2709.IsoNavigator;
import nmaf.marcdb.MarcDB;
import nmaf.marcdb.MarcDBAccess;
import nmaf.marcdb.MarcDBException;
import nmaf.marcdb.RecordStatus;

import org.apache.log4j.Logger;

/**
 * This is a mock implementation for the MarcDBAccess interface, backed by
 * records read from ISO2709 files.
 * Most methods throw a MarcDBException("Not Implemented").
 */
public class MockAccess implements MarcDBAccess {
    /** log4j logger for this class */
    private static Logger log = Logger.getLogger(MarcDBAccess.class);
    
    /** The record type to be accessed */
    protected int recType = MarcDB.BIBLIOGRAFIC;
    /** MockDb the database reference. */
    private MockDb marcDb;
    /** The list of All bibliographic records */
    private List bibDb;
    /** The list of All authority records */
    private List autDb;

    /**
     * Creates a new instance of MockAccess.
     * @param marcDb the database reference
     * @param bibIsoFile the bibliographic records file
     * @param autIsoFile the authority records file
     */
    public MockAccess(MockDb marcDb, File bibIsoFile, File autIsoFile) {
        // The MockDb is kept only to be handed back by getMarcDb().
        this.marcDb = marcDb;
        
        // Both files are read in full here, so every MockDb.getAccess() call re-reads them and
        // gets its own lists.
        IsoNavigator inav = 
        	new IsoNavigator(bibIsoFile.getPath(), 9999999);
        // Records stay in file order; getRecord() relies on this order for its ids.
        bibDb = inav.getNextRecords();
        
        inav = new IsoNavigator(autIsoFile.getPath(), 9999999);
        autDb = inav.getNextRecords();
    }
    
    /**
     * @see nmaf.marcdb.MarcDBAccess#delete(java.lang.Object)
     */
    public void delete(Object criteria) throws MarcDBException {
        // Apart from getRecord, getLinkedBibRecordsIdentifiers, setRecordType, updateIndexes and
        // getMarcDb, every operation of this class throws MarcDBException("Not Implemented").
        throw new MarcDBException("Not Implemented");
    }
    
    /**
     * @see nmaf.marcdb.MarcDBAccess#delete(java.lang.String)
     */
    public void delete(String id) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }
    
    /**
     * @see nmaf.marcdb.MarcDBAccess#exportToFile(java.lang.String,
	 * 			java.lang.String, java.lang.String, nmaf.marcdb.MarcDBAccess.ExportFormat,
	 * 			nmaf.marcdb.MarcDBAccess.IsbdPontucation, java.io.PrintWriter)
     */
    public int[] exportToFile(String filter, String bibFilename, 
        String autFilename, ExportFormat format, IsbdPontucation ponctuation,
        PrintWriter output) 
        throws MarcDBException {
        
        throw new MarcDBException("Not Implemented");
    }
    
    public int[] exportToFile(List criteria, String bibFilename, 
            String autFilename)
            throws MarcDBException {
            
            throw new MarcDBException("Not Implemented");
    }
    
    /**
     * For MockDB, the id is just the position of the record
     * in the list. ids start at one, since this is Marc.
     */
    public Record getRecord(String id) throws MarcDBException {
        try {
            // The id is a 1-based position: "1" maps to list index 0. A non-numeric id falls
            // through to the catch and returns null.
            int idx = Integer.parseInt(id);
            // A recType of 1 selects the bibliographic list. Any other value selects the authority
            // list.
            List chosenDb = (recType==MarcDB.BIBLIOGRAFIC) ? bibDb : autDb;
            // An id of 0, a negative id or one past the end returns null instead of throwing.
            if (idx < 1 || idx > chosenDb.size())
                return null;
            return (Record) chosenDb.get(idx-1);
        } catch (NumberFormatException e) {
            // will return null
        }
        return null;
    }
    
    /**
     * This is not implemented in this implementation
     */
    public Record getPartialRecord(String id, int[] fields)
                        throws MarcDBException{
        throw new MarcDBException("Not Implemented");
    }
    
    /**
     * This is not implemented in this implementation
     */
    public RecordStatus getRecordStatus(String id) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }
    
    public void importFromFile(String bibFilename, String autFilename,
        JProgressBar progressBar)                                                                                        
        throws MarcDBException {                 
        throw new MarcDBException("Not Implemented");
    }
    
    /**
     * @see nmaf.marcdb.MarcDBAccess#insert(nmaf.marc.Record)
     */
    public void insert(Record rec) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }
    
    /**
     * @see nmaf.marcdb.MarcDBAccess#insert(java.util.List)
     */
    public void insert(List recs) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }
    
    /**
     * @see nmaf.marcdb.MarcDBAccess#linkToAuthority(java.lang.String, java.lang.String)
     */
    public void linkToAuthority(String bibId, String autId) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }
    
    public List listIdentifiers(String from, String until, String set)
        throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }
    
    public List listRecords(String from, String until, String set)
        throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }
    
    public List runQuery(String query) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }
    
    public List search(Object criteria) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }
    
    /**
     * Indicate the type of Record (bibliografic, authority ou ...) -
     * para - the type of the record.
     */
    public void setRecordType(int reqType){
        // The value is not checked. Anything other than 1 makes getRecord() read authority
        // records.
        recType = reqType;
    }
    
    /**
     * @see nmaf.marcdb.MarcDBAccess#update(java.util.List)
     */
    public void update(List recs) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }

    /** 
     * @see nmaf.marcdb.MarcDBAccess#update(nmaf.marc.Record)
     */
    public void update(Record rec) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }
    
    /**
     * @see nmaf.marcdb.MarcDBAccess#updateOrInsert(java.util.List)
     */
    public void updateOrInsert(List recs) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }
    
    /** 
     * @see nmaf.marcdb.MarcDBAccess#updateOrInsert(nmaf.marc.Record)
     */
    public void updateOrInsert(Record rec) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }
    
    /**
     * @see nmaf.marcdb.MarcDBAccess#getLinkedBibRecords(java.lang.String)
     */
    public List getLinkedBibRecords(String nca) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }
    
    /**
     * NOT A REAL IMPLEMENTATION - THIS JUST RETURNS 12 RECORDS
     * @see nmaf.marcdb.MarcDBAccess#getLinkedBibRecordsIdentifiers(
     * 			java.lang.String)
     */
    public List getLinkedBibRecordsIdentifiers(String nca) throws MarcDBException {
        // The same ids "1" to "12" come back whatever nca is. Ids beyond the size of the
        // bibliographic list resolve to null in getRecord().
        List ret = new ArrayList(12);
        ret.add("1");
        ret.add("2");
        ret.add("3");
        ret.add("4");
        ret.add("5");
        ret.add("6");
        ret.add("7");
        ret.add("8");
        ret.add("9");
        ret.add("10");
        ret.add("11");
        ret.add("12");
        return ret;
    }
    
    /**
     * @see nmaf.marcdb.MarcDBAccess#getNumberOfRecords()
     */
    public int getNumberOfRecords() throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }
    
    public void deleteAll() throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }
    
    /**
     * @see nmaf.marcdb.MarcDBAccess#listIdentifiers(java.lang.String)
     */
    public List listIdentifiers(String query) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }
    
    /**
     * @see nmaf.marcdb.MarcDBAccess#listIdentifiers(java.lang.String, 
     * 		java.lang.String, java.lang.String, int, int)
     */
    public List listIdentifiers(
            String from, 
            String until,
            String set,
            int startAt,
            int numberOfRecords) 
    throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }

    /**
     * @see nmaf.marcdb.MarcDBAccess#getIdentifierCount(java.lang.String, java.lang.String, java.lang.String)
     */
    public int getIdentifierCount(
            String from, 
            String until,
            String set) 
    throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }

    /**
     * This method has no effect in this implementation.
     */
     public void updateIndexes() {
     }
    
    /**
     * @see nmaf.marcdb.MarcDBAccess#getMarcDb()
     */
    public MarcDB getMarcDb() {
        // This is the MockDb given to the constructor, not a copy.
        return marcDb;
    }
}
