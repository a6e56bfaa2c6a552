package nmaf.marcdb;

import java.io.PrintWriter;
import java.util.List;

import javax.swing.JProgressBar;

import nmaf.marc.Record;

/**
 * Data operations on one marc db. Several methods take or return raw Lists, so the compiler does
 * not check what they hold.
 */
public interface MarcDBAccess {

    /**
     * Passed to exportToFile as reportFormat.
     */
    public enum ExportFormat{Iso2709_Iso5426,Iso2709_ISO8859_1,MarcXchange}
    /**
     * Passed to exportToFile as isbdPontucation.
     */
    public enum IsbdPontucation{Remove,Keep}

    /**
     * Any int compiles here. MarcDB declares BIBLIOGRAFIC and AUTHORITY as its int record type
     * codes.
     */
    public void setRecordType(int recordType);

    /**
     * Gets the record associated with the recordId
     * @return the record; null if cannot be found
     */
    public Record getRecord(String recId) throws MarcDBException;

    /**
     * criteria is an Object, so each implementation decides which kinds it accepts. delete(Object)
     * works the same way.
     */
    public java.util.List search(Object criteria) throws MarcDBException;

    public void insert(Record rec) throws MarcDBException;

    /**
     * The list is raw, so elements that are not Records are not rejected at compile time. The same
     * holds for the other List overloads.
     */
    public void insert(List records) throws MarcDBException;

    public void update(Record rec) throws MarcDBException;

    public void update(List records) throws MarcDBException;

    /**
     * updates the record if it exists, inserts it otherwise
     */
    public void updateOrInsert(Record rec) throws MarcDBException;

    /**
     * updates the record if it exists, inserts it otherwise
     */
    public void updateOrInsert(List records) throws MarcDBException;

    /**
     * marks the record as DELETED
     */
    public void delete(String recId) throws MarcDBException;

    public void deleteAll() throws MarcDBException;

    public void delete(Object criteria) throws MarcDBException;

    /**
     * @return int[] with the max line length and a count of the number of records
     */
    public int[] exportToFile(List records, String filename, String encoding)
            throws MarcDBException;

    /**
     * @param query something in the form of FIELD:VALUE, FIELD: a date in the
     *        form 1993, a date range in the form YYYY1-YYYY2, a key=value pair or something like the Notes
     *        field in the Horizon database (e.g. <tt>".M491 to .M545"</tt>)
     * @return record's count and max line length
     */
    public int[] exportToFile(String query, String filename, String encoding, ExportFormat reportFormat,
            IsbdPontucation isbdPontucation, PrintWriter logWriter) throws MarcDBException;

    /**
     * This method cannot be inside a transaction. If creating a java.sql.Connection on a Oracle database
     * use conn.setAutoCommit(true) to avoid using a transaction
     */
    public void importFromFile(String filename, String encoding, javax.swing.JProgressBar progressBar)
            throws MarcDBException;

    /**
     * @param recordId a bibligraphic record to link to an authority
     * @param authRecordId an authority record to link to the bibliographic record
     */
    public void linkToAuthority(String recordId,String authRecordId) throws MarcDBException;

    public RecordStatus getRecordStatus(String recordId) throws MarcDBException;

    public java.util.List listRecords(String field, String key, String orderby)
            throws MarcDBException;

    /**
     * Takes the same arguments as listRecords but returns identifiers, not records. The
     * four-argument form returns only a zero-based slice of this result.
     */
    public java.util.List listIdentifiers(String field, String key, String orderby)
            throws MarcDBException;

    /**
     * @return a subset of the list of identifiers resulting from a full query
     *  * <tt>SELECT record_id FROM field=key</tt>
     * @param position the first element of the subset (zero based)
     * @param count the number of elements to include in the subset
     */
    public java.util.List listIdentifiers(String field, String key, String orderby, int position, int count)
            throws MarcDBException;

    /**
     * @param sqlQuery a complete SQL query to get a list of identifiers. must begin with SELECT
     * and must return only one field
     */
    public java.util.List listIdentifiers(String sqlQuery)
            throws MarcDBException;

    public int getIdentifierCount(String field, String key, String operation)
            throws MarcDBException;

    /**
     *
     * @param query a sql query. use with care!
     */
    public List runQuery(String query) throws MarcDBException;

    /**
     * @param authId identifer of an authority record
     * @return List of RecordData items for bibliographic records linking to the authority with authId
     * @see MarcDBAccess#getLinkedBibRecordsIdentifiers(java.lang.String)
     */
    public List getLinkedBibRecords(String authId) throws MarcDBException;

    /**
     * @param authId identifer of an authority record
     * @return String List with the identifiers of the bibliographic records linking to the authority with authId
     * @see MarcDBAccess#getLinkedBibRecords(java.lang.String)
     */
    public List getLinkedBibRecordsIdentifiers(String authId) throws MarcDBException;

    /**
     * @return the number of records
     */
    public int getNumberOfRecords() throws MarcDBException;

    /**
     * Returns a Record only with the fields listed in tags
     * @param tags a list of all tags intended for the returned record.
     * 7XX will include 4XX unless tags contains 4XX
     * 490 will include 830 unless tags contains 830
     * @return a Record with only the tags declared in tags
     */
    public Record getPartialRecord(String recId, int[] tags)
            throws MarcDBException;

    public MarcDB getMarcDb();
    
    void updateIndexes() throws MarcDBException;
}
