/*
 * Reads MARC records and their status from a Horizon database over one JDBC connection, with the
 * recType field deciding whether each call works on bibliographic tables (bib, bib_control) or
 * authority tables (auth, auth_control). Record bodies come from RecordAccess, and status rows
 * come from DOBibControl and DOAuthControl, which createRecordStatusFrom* turn into RecordStatus
 * objects with a deleted flag read from the record's 000 row. exportToFile runs a caller-supplied
 * SQL query for ids, writes each record through exportRecordToWriter, and can also write the
 * linked records of the other type to a second file. Date-window listing and counting share one
 * WHERE clause over the control tables. Call setRecordType before any other method, since every
 * query and lookup branches on it.
 */
package nmaf.marcdb.horizon;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JProgressBar;

import nmaf.characters.HorizonConverter;
import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marc.RecordType;
import nmaf.marc.util.MarcUtil;
import nmaf.marc.util.RemovePontuationFromAuthorityVisitor;
import nmaf.marc.util.RemovePontuationVisitor;
import nmaf.marcdb.MarcDB;
import nmaf.marcdb.MarcDBAccess;
import nmaf.marcdb.MarcDBException;
import nmaf.marcdb.RecordStatus;
import nmaf.marcdb.horizon.datamodel.AuthControl;
import nmaf.marcdb.horizon.datamodel.BibControl;
import nmaf.marcdb.horizon.dataobject.DOAuthControl;
import nmaf.marcdb.horizon.dataobject.DOBibControl;
import nmaf.util.DateUtil;
import nmaf.util.DomUtil;

import org.apache.log4j.Logger;

public class Access implements MarcDBAccess {

    private static Logger log = Logger.getLogger(MarcDBAccess.class);

    /**
     * Chooses the tables, id column and RecordAccess lookups used by every method; it starts as
     * bibliographic and changes only through setRecordType.
     */
    protected int recType = MarcDB.BIBLIOGRAFIC;
    /**
     * Shared by every query in this class and never closed here, so the caller owns its lifetime.
     */
    private Connection con;
    /**
     * Used only to build recordAccess and to be returned by getMarcDb.
     */
    private HorizonDB marcDb;
    private RecordAccess recordAccess;

    public Access(HorizonDB marcDb, Connection con) {
        this.marcDb = marcDb;
        this.con = con;
        this.recordAccess = new RecordAccess(marcDb);
    }

    @Override
    public void delete(Object criteria) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }

    @Override
    public void delete(String id) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }

    @Override
    public int[] exportToFile(String filter, String bibFilename, String autFilename,
            ExportFormat format, IsbdPontucation ponctuation, PrintWriter output) throws MarcDBException {
        // These two counts are returned as {bibs, authorities}. Each is raised only after a record
        // has been written, so failed records are not counted.
        int bibsExported = 0;
        int autsExported = 0;

        try {
            List ncs = new ArrayList();
            String query = filter;
            if (output != null) {
                output.println("################### Query ###################");
                output.println(query);
                output.println("  -----------------------------------------");
                output.println("  A executar a query. Por favor, aguarde...");
            }
            // The query must return a bib# column in bibliographic mode or an auth# column in
            // authority mode (see getRecordIdsByQuery). Its rows decide which records are exported
            // and in what order.
            ncs = getRecordIdsByQuery(filter);

            if (recType == MarcDB.BIBLIOGRAFIC) {
                // Authority extraction is on only for a non-null, non-empty autFilename. Otherwise
                // afw and exportedAuths stay null and are never touched.
                boolean extractAuthority = (autFilename != null && !autFilename.equals(""));
                // Opening with append false truncates any existing file. For MarcXchange, the XML
                // header and opening collection tag are written once here, and the closing tag is
                // written after the loop, so records are streamed between them.
                FileWriter fw = new FileWriter(bibFilename, false);
                if (format == ExportFormat.MarcXchange) {
                    fw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><collection xmlns=\"http://www.bs.dk/standards/MarcXchange\">");
                }

                FileWriter afw = null;
                Hashtable exportedAuths = null;
                if (extractAuthority) {
                    afw = new FileWriter(autFilename, false);
                    // Keys are the 001 values of authorities already written. An authority linked
                    // from several bibliographic records therefore reaches the file only once per
                    // export.
                    exportedAuths = new Hashtable();
                    if (format == ExportFormat.MarcXchange) {
                        afw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><collection xmlns=\"http://www.bs.dk/standards/MarcXchange\">");
                    }
                }

                Iterator i = ncs.iterator();
                while (i.hasNext()) {
                    int ncb = ((Integer) i.next()).intValue();
                    // Each record is exported inside its own try, so a failure is printed to
                    // stderr and the loop goes on with the next id instead of aborting the export.
                    try {

                        if (output != null) {
                            output.write("Bib.:");
                            output.println(ncb);
                            output.flush();
                        }

                        Record rec = this.recordAccess.getBibById(this.con, ncb);

                        // The bibliographic record is written and counted before its authorities
                        // are fetched. If fetching the authorities fails, the bib stays in the
                        // file and in the count.
                        exportRecordToWriter(rec, MarcDB.BIBLIOGRAFIC, fw, format, ponctuation);
                        bibsExported++;

                        if (extractAuthority) {
                            ArrayList auths = this.recordAccess.getAuthFilesByBibId(this.con, ncb);
                            int sz = auths.size() - 1;
                            for (int idx = 0; idx <= sz; idx++) {
                                Record autrec = (Record) auths.get(idx);
                                // The 001 control field is the dedup key. For example, if bibs 10
                                // and 11 both link authority 500, only the pass for bib 10 writes
                                // it and raises autsExported.
                                String authId = MarcUtil.getSingleFieldValue("001", ' ', autrec);                               
                                if (exportedAuths.get(authId) == null) {
                                    if (output != null) { output.print("  - Aut.:"); output.println(authId); output.flush(); }
                                    exportedAuths.put(authId, "");                                    
                                    exportRecordToWriter(autrec, MarcDB.AUTHORITY, afw, format, ponctuation);
                                    autsExported++;
                                }
                            }
                        }
                    } catch (MarcDBException e) {
                        e.printStackTrace();
                        System.err.println(
                                "ERROR: could not Export one record (NCB:" +
                                ncb + "). Continuing with the next one. (msg: " +
                                e.getMessage() + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.err.println(
                                "ERROR: could not Export one record (NCB:" +
                                ncb + "). Continuing with the next one. (msg: " +
                                e.getMessage() + ")");
                    }
                }
                if (extractAuthority) {
                    if (format == ExportFormat.MarcXchange) {
                        afw.write("</collection>");
                    }
                    afw.close();
                }
                if (format == ExportFormat.MarcXchange) {
                    fw.write("</collection>");
                }
                fw.close();

            } else if (recType == MarcDB.AUTHORITY) {
                // The mirror of the bibliographic branch: the main file is autFilename, and linked
                // bibliographic records go to bibFilename only when that name is non-empty.
                boolean extractBibs = (bibFilename != null && !bibFilename.equals(""));
                FileWriter fw = new FileWriter(autFilename, false);
                FileWriter bfw = null;
                Hashtable exportedBibs = null;

                if (format == ExportFormat.MarcXchange) {
                    fw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><collection xmlns=\"http://www.bs.dk/standards/MarcXchange\">");
                }
                if (extractBibs) {
                    bfw = new FileWriter(bibFilename, false);
                    exportedBibs = new Hashtable();
                    if (format == ExportFormat.MarcXchange) {
                        bfw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><collection xmlns=\"http://www.bs.dk/standards/MarcXchange\">");
                    }
                }

                Iterator i = ncs.iterator();
                while (i.hasNext()) {
                    int nca = ((Integer) i.next()).intValue();
                    try {
                        if (output != null) {
                            output.print("Aut.:");
                            output.println(nca);
                            output.flush();
                        }

                        Record rec = this.recordAccess.getAuthById(this.con, nca);
                        if (extractBibs) {
                            // Linked bibs are written before their authority. If one of them
                            // fails, the authority itself is not written or counted, but bibs
                            // already written in this pass stay counted.
                            ArrayList resbibs = this.recordAccess.getBibFilesByAuthId(this.con, nca);
                            int sz = resbibs.size() - 1;
                            for (int idx = 0; idx <= sz; idx++) {
                                Record bibrec = (Record) resbibs.get(idx);
                                String bibId = MarcUtil.getSingleFieldValue("001", ' ', bibrec);
                                // Bibs are deduplicated by their 001 value across the whole run,
                                // the same way authorities are in the other branch.
                                if (exportedBibs.get(bibId) == null) {
                                    if (output != null) { output.print("  - Bib.:"); output.println(bibId); output.flush(); }
                                    exportedBibs.put(bibId, "");
                                    exportRecordToWriter(bibrec, MarcDB.BIBLIOGRAFIC, bfw, format, ponctuation);
                                    bibsExported++;
                                }
                            }
                            exportRecordToWriter(rec, MarcDB.AUTHORITY, fw, format, ponctuation);
                        } else {
                            exportRecordToWriter(rec, MarcDB.AUTHORITY, fw, format, ponctuation);
                        }
                        autsExported++;

                    } catch (MarcDBException e) {
                        e.printStackTrace();
                        System.err.println("\n\nERROR: could not Export one record. Continuing with the next one. (msg: " + e.getMessage() + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.err.println("\n\nERROR: could not Export one record. Continuing with the next one. (msg: " + e.getMessage() + ")");
                    }
                }
                if (extractBibs) {
                    if (format == ExportFormat.MarcXchange) {
                        bfw.write("</collection>");
                    }
                    bfw.close();
                }
                if (format == ExportFormat.MarcXchange) {
                    fw.write("</collection>");
                }
                fw.close();
            }

            if (output != null) {
                output.println("  ------------- Query terminada ---------");
            }
        } catch (IOException e) {
            // Only I/O failures outside the per-record loop end up here, such as being unable to
            // open, write the wrappers of, or close a file. They abort the export as a
            // MarcDBException.
            throw new MarcDBException(e.getMessage(), e);
        }

        int[] ret = {bibsExported, autsExported};
        return ret;
    }

    @Override
    public int[] exportToFile(List criteria, String bibFilename, String autFilename) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }

    @Override
    public Record getRecord(String id) throws MarcDBException {
        try {
            // A non-numeric id becomes a MarcDBException. The catch below wraps it once more,
            // together with any other exception.
            int intId = getIntIdFromStringId(id);

            Record ret;
            if (recType == MarcDB.AUTHORITY) {
                ret = this.recordAccess.getAuthById(this.con, intId);
                // A null result means the lookup found nothing; it is returned as null without
                // conversion. Otherwise the record type is set before
                // HorizonConverter.convertRecord processes it.
                if (ret != null) {
                    ret.setRecordType(RecordType.AUTHORITY);
                    HorizonConverter.convertRecord(ret);
                }

            } else {
                ret = this.recordAccess.getBibById(this.con, intId);
                if (ret != null) {
                    ret.setRecordType(RecordType.BIBLIOGRAPHIC);
                    HorizonConverter.convertRecord(ret);
                }
            }
            return ret;
        } catch (Exception e) {
            throw new MarcDBException(e.getMessage(), e);
        }
    }

    @Override
    public Record getPartialRecord(String id, int[] fields) throws MarcDBException {
        try {
            // Unlike getRecord, no record type is set on the partial record, and only SQLException
            // is wrapped.
            int intId = getIntIdFromStringId(id);

            Record ret;
            if (recType == MarcDB.AUTHORITY) {
                ret = this.recordAccess.getPartialAuthById(this.con, intId, fields);
            } else {
                ret = this.recordAccess.getPartialBibById(this.con, intId, fields);
            }
            if (ret != null) {
                HorizonConverter.convertRecord(ret);
            }
            return ret;
        } catch (SQLException e) {
            throw new MarcDBException(e.getMessage(), e);
        }
    }

    @Override
    public RecordStatus getRecordStatus(String id) throws MarcDBException {
        try {
            int intId = getIntIdFromStringId(id);

            // Returns null when the control table has no row for the id, so callers must tell
            // "unknown id" apart from a status.
            if (recType == MarcDB.AUTHORITY) {
                AuthControl ac = DOAuthControl.findSingleByAuthKey(con, intId);
                if (ac != null) {
                    return createRecordStatusFromAuthControl(ac);
                } else {
                    return null;
                }
            } else {
                BibControl bc = DOBibControl.findSingleByBibKey(con, intId);
                if (bc == null) {
                    return null;
                } else {
                    return createRecordStatusFromBibControl(bc);
                }
            }
        } catch (SQLException e) {
            throw new MarcDBException(e.getMessage(), e);
        }
    }

    @Override
    public void importFromFile(String bibFilename, String autFilename,
            JProgressBar progressBar) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }

    @Override
    public void insert(Record rec) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }

    @Override
    public void insert(List recs) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }

    @Override
    public void linkToAuthority(String bibId, String autId)
            throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }

    @Override
    public List listIdentifiers(String from, String until, String set)
            throws MarcDBException {

        // Date-window listing here works only for bibliographic records; authority mode fails at
        // once.
        if (recType == MarcDB.AUTHORITY) {
            throw new MarcDBException("Not Implemented");
        }

        try {
            // Dates become integers through DateUtil, and the integers are bound straight into the
            // create_date and change_date comparisons.
            int dateFrom = DateUtil.dateToInt(from);
            int dateUntil = DateUtil.dateToInt(until);

            // A row matches by create_date when it has never been changed, and by change_date
            // otherwise. For a window 100–200, a row created at 150 and never changed matches,
            // while a row created at 150 and changed at 250 does not.
            PreparedStatement ps = con.prepareStatement(
                    "select BIB#,CREATE_DATE,CREATE_TIME,CHANGE_DATE,CHANGE_TIME,"
                    + "STATUS_CHANGE_DATE,STATUS_CHANGE_TIME,STATUS from bib_control where "
                    + "(change_date is null and create_date>=? and create_date<=?) "
                    + "or (change_date>=? and change_date<=?)");
            ps.setInt(1, dateFrom);
            ps.setInt(2, dateUntil);
            ps.setInt(3, dateFrom);
            ps.setInt(4, dateUntil);

            ArrayList recs = DOBibControl.findByQuery(this.con, ps);

            // A null result from findByQuery is turned into an empty list, so callers always get a
            // list.
            if (recs == null) {
                return new ArrayList();
            } else {
                ArrayList ret = new ArrayList(recs.size());
                Iterator i = recs.iterator();
                while (i.hasNext()) {
                    BibControl el = (BibControl) i.next();
                    RecordStatus rcs = createRecordStatusFromBibControl(el);
                    ret.add(rcs);
                }
                return ret;
            }
        } catch (SQLException e) {
            throw new MarcDBException(e.getMessage(), e);
        }
    }

    @Override
    public List listRecords(String from, String until, String set)
            throws MarcDBException {
        // Reuses the bibliographic-only date listing, then runs one getRecord lookup per status
        // and attaches the converted record to it. In authority mode this therefore throws like
        // listIdentifiers.
        List ids = listIdentifiers(from, until, set);
        Iterator i = ids.iterator();
        while (i.hasNext()) {
            RecordStatus el = (RecordStatus) i.next();
            Record rec = getRecord(el.getRecordId());
            el.setRecord(rec);
        }
        return ids;
    }

    @Override
    public List runQuery(String query) throws MarcDBException {
        try {
            ArrayList ret = new ArrayList();
            // Each id returned by the query leads to one full record lookup. Every record passes
            // through HorizonConverter, with debug logging of the record before and after
            // conversion.
            ArrayList ids = getRecordIdsByQuery(query);

            Iterator i = ids.iterator();
            while (i.hasNext()) {
                Integer el = (Integer) i.next();
                Record rec = null;
                if (recType == MarcDB.AUTHORITY) {
                    rec = this.recordAccess.getAuthById(this.con, el.intValue());
                } else {
                    rec = this.recordAccess.getBibById(this.con, el.intValue());
                }
                log.debug(rec);
                HorizonConverter.convertRecord(rec);
                log.debug(rec);
                ret.add(rec);
            }
            return ret;
        } catch (SQLException e) {
            throw new MarcDBException(e.getMessage(), e);
        }
    }

    @Override
    public List search(Object criteria) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }

    @Override
    public void setRecordType(int reqType) {
        // Affects every later call on this instance, including the column name getRecordIdsByQuery
        // reads.
        recType = reqType;
    }

    @Override
    public void update(List recs) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }

    @Override
    public void update(Record rec) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }

    @Override
    public void updateOrInsert(List recs) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }

    @Override
    public void updateOrInsert(Record rec) throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }

    @Override
    public List getLinkedBibRecords(String nca) throws MarcDBException {
        try {
            // A non-numeric nca throws NumberFormatException directly; only SQLException is
            // wrapped here.
            return this.recordAccess.getBibFilesByAuthId(this.con, Integer.parseInt(nca));
        } catch (SQLException e) {
            throw new MarcDBException(e.getMessage(), e);
        }
    }

    @Override
    public List getLinkedBibRecordsIdentifiers(String nca)
            throws MarcDBException {
        try {
            // The integer bib ids linked to the authority are converted to decimal strings in the
            // order RecordAccess returns them.
            List ids = this.recordAccess.getBibFilesIdsByAuthId(this.con, Integer.parseInt(nca));
            List ret = new ArrayList(ids.size());
            Iterator i = ids.iterator();
            while (i.hasNext()) {
                ret.add(((Integer) i.next()).toString());
            }
            return ret;
        } catch (SQLException e) {
            throw new MarcDBException(e.getMessage(), e);
        }
    }

    @Override
    public int getNumberOfRecords() throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }

    @Override
    public void deleteAll() throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }

    @Override
    public List listIdentifiers(String query) throws MarcDBException {
        try {
            ArrayList ret = new ArrayList();
            // Costs one control-row lookup and one deleted check per id returned by the query.
            ArrayList ids = getRecordIdsByQuery(query);

            Iterator i = ids.iterator();
            while (i.hasNext()) {
                int nc = ((Integer) i.next()).intValue();
                // The control row is passed on without a null check, so every id from the query is
                // expected to have a matching control row.
                RecordStatus rcs = recType == MarcDB.AUTHORITY ? createRecordStatusFromAuthControl(DOAuthControl.findSingleByAuthKey(this.con, nc))
                        : createRecordStatusFromBibControl(DOBibControl.findSingleByBibKey(this.con, nc));
                ret.add(rcs);
            }

            return ret;
        } catch (SQLException e) {
            throw new MarcDBException(e.getMessage(), e);
        }
    }

    @Override
    public List listIdentifiers(String from, String until, String set, int startAt, int numberOfRecords)
            throws MarcDBException {
        try {
            int dateFrom = DateUtil.dateToInt(from);
            int dateUntil = DateUtil.dateToInt(until);

            // Same date window as the three-argument listIdentifiers, but with select * and a
            // scrollable result set, and for either record type.
            if (recType == MarcDB.BIBLIOGRAFIC) {

                PreparedStatement ps = con.prepareStatement(
                        "select * from bib_control where "
                        + "(change_date is null and create_date>=? and create_date<=?) "
                        + "or (change_date>=? and change_date<=?)",
                        ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
                // Parameters 1 and 2 bound the creation date of never-changed rows, and 3 and 4
                // bound the change date of changed rows.
                ps.setInt(1, dateFrom);
                ps.setInt(2, dateUntil);
                ps.setInt(3, dateFrom);
                ps.setInt(4, dateUntil);

                //TODO> meter a querie com um limite e offset. Traz agora todos os rows para a memoria
                ps.setMaxRows(startAt + numberOfRecords);
                // Fetching is capped at startAt + numberOfRecords rows, and the helper receives
                // startAt + 1. For example, startAt 100 with numberOfRecords 50 fetches at most
                // 150 rows and passes 101.
                ArrayList recs = DOBibControl.findByQuery(this.con, ps, startAt + 1);

                if (recs == null) {
                    return new ArrayList();
                } else {
                    ArrayList ret = new ArrayList(recs.size());
                    Iterator i = recs.iterator();
                    while (i.hasNext()) {
                        BibControl el = (BibControl) i.next();
                        RecordStatus rcs = createRecordStatusFromBibControl(el);
                        ret.add(rcs);
                    }
                    return ret;
                }

            } else {

                PreparedStatement ps = con.prepareStatement(
                        "select * from auth_control where "
                        + "(change_date is null and create_date>=? and create_date<=?) "
                        + "or (change_date>=? and change_date<=?)",
                        ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ps.setInt(1, dateFrom);
                ps.setInt(2, dateUntil);
                ps.setInt(3, dateFrom);
                ps.setInt(4, dateUntil);

                //TODO> meter a querie com um limite e offset. Traz agora todos os rows para a memoria
                ps.setMaxRows(startAt + numberOfRecords);
                // Authority counterpart of the bibliographic paging above, with the same row cap
                // and offset value.
                ArrayList recs = DOAuthControl.findByQuery(this.con, ps, startAt + 1);

                if (recs == null) {
                    return new ArrayList();
                } else {
                    ArrayList ret = new ArrayList(recs.size());
                    Iterator i = recs.iterator();
                    while (i.hasNext()) {
                        AuthControl el = (AuthControl) i.next();
                        RecordStatus rcs = createRecordStatusFromAuthControl(el);
                        ret.add(rcs);
                    }
                    return ret;
                }
            }
        } catch (SQLException e) {
            throw new MarcDBException(e.getMessage(), e);
        }
    }

    @Override
    public int getIdentifierCount(String from, String until, String set)
            throws MarcDBException {
        try {
            int dateFrom = DateUtil.dateToInt(from);
            int dateUntil = DateUtil.dateToInt(until);

            PreparedStatement ps;

            // Counts with the same date-window condition used for listing, so the count and the
            // paged lists agree on which rows fall in the window.
            if (recType == MarcDB.BIBLIOGRAFIC) {
                ps = con.prepareStatement(
                        "select count(*) from bib_control where "
                        + "(change_date is null and create_date>=? and create_date<=?) "
                        + "or (change_date>=? and change_date<=?)");
            } else {
                ps = con.prepareStatement(
                        "select count(*) from auth_control where "
                        + "(change_date is null and create_date>=? and create_date<=?) "
                        + "or (change_date>=? and change_date<=?)");
            }

            ps.setInt(1, dateFrom);
            ps.setInt(2, dateUntil);
            ps.setInt(3, dateFrom);
            ps.setInt(4, dateUntil);

            ResultSet rs = ps.executeQuery();

            // Stays 0 if the count query returns no row.
            int ret = 0;
            if (rs.next()) {
                ret = rs.getInt(1);
            }
            rs.close();

            return ret;
        } catch (SQLException e) {
            log.debug(e.getMessage(), e);
            throw new MarcDBException(e.getMessage(), e);
        }
    }

    @Override
    public void updateIndexes() throws MarcDBException {
        throw new MarcDBException("Not Implemented");
    }

    /**
     * Turns a parse failure into a MarcDBException, so callers see one exception type for a bad
     * id.
     */
    private int getIntIdFromStringId(String id) throws MarcDBException {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            throw new MarcDBException(e.getMessage(), e);
        }
    }

    private RecordStatus createRecordStatusFromBibControl(BibControl bc)
            throws SQLException {
        RecordStatus rcs = new RecordStatus();
        rcs.setRecordId(bc.getBib().toString());

        int changeDate = 0;
        // A missing or zero change date falls back to the creation date. For example, create 100
        // with change null gives change date 100, while create 100 with change 120 gives 120.
        if (bc.getChangeDate() == null || bc.getChangeDateB() == 0) {
            changeDate = bc.getCreateDateB();
        } else {
            changeDate = bc.getChangeDateB();
        }

        rcs.setChangeDate(DateUtil.int2Date(changeDate));
        rcs.setCreationDate(DateUtil.int2Date(bc.getCreateDateB()));
        // Costs one extra query on bib per status built, which makes listing methods run one query
        // per row.
        rcs.setDeleted(isBibRecordDeleted(bc.getBibB()));
        return rcs;
    }

    private RecordStatus createRecordStatusFromAuthControl(AuthControl ac)
            throws SQLException {
        RecordStatus rcs = new RecordStatus();
        rcs.setRecordId(ac.getAuth().toString());

        int changeDate = 0;
        // Same fallback as the bibliographic version: a null or zero change date is replaced by
        // the creation date.
        if (ac.getChangeDate() == null || ac.getChangeDateB() == 0) {
            changeDate = ac.getCreateDateB();
        } else {
            changeDate = ac.getChangeDateB();
        }

        rcs.setChangeDate(DateUtil.int2Date(changeDate));
        rcs.setCreationDate(DateUtil.int2Date(ac.getCreateDateB()));
        rcs.setDeleted(isAutRecordDeleted(ac.getAuthB()));
        return rcs;
    }

    private boolean isBibRecordDeleted(int nc) throws SQLException {
        // Looks at the 000 row of the record, the MARC leader. Its sixth character, taken with a
        // 1-based substring, is the record status, and d there marks a deleted record. A record
        // with no such row counts as not deleted.
        PreparedStatement ps = con.prepareStatement("select bib# from bib where bib#=? and tag='000' and substring(text,6,1)=?");
        ps.setInt(1, nc);
        ps.setString(2, "d");
        ResultSet rs = ps.executeQuery();
        boolean ret = rs.next();
        rs.close();
        ps.close();
        return ret;
    }

    private boolean isAutRecordDeleted(int nc) throws SQLException {
        PreparedStatement ps = con.prepareStatement("select auth# from auth where auth#=? and tag='000' and substring(text,6,1)=?");
        ps.setInt(1, nc);
        ps.setString(2, "d");
        ResultSet rs = ps.executeQuery();
        boolean ret = rs.next();
        rs.close();
        ps.close();
        return ret;
    }

    /**
     * Runs the given SQL unchanged and reads the id column as a string, then as an Integer. A
     * non-numeric value throws NumberFormatException, which the SQLException catch does not cover.
     */
    public ArrayList getRecordIdsByQuery(String query) throws MarcDBException {
        try {
            ArrayList ret = new ArrayList();
            log.debug(query);

            PreparedStatement stm = this.con.prepareStatement(query);
            ResultSet rs = stm.executeQuery();
            while (rs.next()) {
                // recType is checked per row, but it picks the column name: bib# in bibliographic
                // mode, auth# otherwise.
                if (recType == MarcDB.BIBLIOGRAFIC) {
                    ret.add(new Integer(rs.getString("bib#")));
                } else {
                    ret.add(new Integer(rs.getString("auth#")));
                }
            }
            rs.close();
            stm.close();
            return ret;
        } catch (SQLException e) {
            e.printStackTrace();
            throw new MarcDBException(e.getMessage(), e);
        }
    }

    public MarcDB getMarcDb() {
        return this.marcDb;
    }

    public Record getRecordWithFullItem(String id) throws MarcDBException {
        try {
            int intId = getIntIdFromStringId(id);

            // Item data exists only for bibliographic records, so authority mode is refused.
            if (recType == MarcDB.AUTHORITY) {
                throw new MarcDBException("Not applicable");
            }

            // RecordAccess.getBibById is called with false as the third argument. Holdings are
            // then added from the item table, one 977 field per item row.
            Record ret = this.recordAccess.getBibById(this.con, intId, false);

            if (ret != null) {
                // Items whose barcode is a space, then D, then at least one more character, are
                // left out by the not(... like ' D_%') condition.
                PreparedStatement ps = this.con.prepareStatement("select call, call_reconst, call_type, codigo_entrada, collection, data_dl, estado_coleccao, grupo_ex, ibarcode, internal_note, item_status, itype, location, notes, no_inventaire, n_ex, parte1, parte2, parte3, price, source, volume, proveniencia from item where bib#=? and not(ibarcode like ' D_%')");
                ps.setInt(1, intId);
                ResultSet rs = ps.executeQuery();

                while (rs.next()) {
                    // Every item row gives its own 977 field with blank indicators, so a record
                    // with three items gains three such fields.
                    Field itemField = new Field(977, ' ', ' ');

                    String call = rs.getString("call");
                    if (call != null && !call.equals("")) {
                        // Converter os acentos da callnumber para CP850
                        String reconst = null;
                        try {
                            // Each text is encoded to CP850 bytes and decoded with the platform's
                            // default charset. call_reconst is converted the same way only when it
                            // is present, and then CallUtil.reconst combines the two.
                            call = new String(call.getBytes("CP850"));
                            reconst = rs.getString("call_reconst");
                            if (reconst != null) {
                                reconst = new String(reconst.getBytes("CP850"));
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException();
                        }
                        call = CallUtil.reconst(call, reconst);
                    }

                    // The call number, when present, always goes in subfield 1, ahead of the
                    // column subfields that start at 2.
                    if (call != null) {
                        itemField.addSubfield('1', call);
                    }
                    String[] columns = new String[]{
                        "call_type", "codigo_entrada", "collection", "estado_coleccao",
                        "ibarcode", "item_status", "itype", "location", "notes", "no_inventaire", "n_ex", "parte1", "parte2", "parte3", "source",
                        "data_dl", "grupo_ex", "volume", "price", "internal_note", "proveniencia"
                    };

                    // Subfield codes run 2-9, a-m, then continue from p
                    char sfCode = '2';
                    for (String col : columns) {
                        try {
                            Object val = null;
                            // A column that cannot be read is logged at debug level and skipped.
                            // Its subfield code is still used up, so each column keeps a fixed
                            // code.
                            try {
                                val = rs.getObject(col);
                            } catch (Exception e) {
                                log.debug(e.getMessage() + " " + col, e);
                            }
                            if (val != null) {
                                itemField.addSubfield(sfCode, val.toString());
                            }
                        } catch (Exception e) {
                            log.debug(e.getMessage() + " " + col, e);
                        }
                        // With these 21 columns the codes are 2–9 for the first eight (call_type
                        // to location) and a–m for the other thirteen (notes to proveniencia). The
                        // jump to p therefore happens only after the last column.
                        if (sfCode == '9') {
                            sfCode = 'a';
                        } else {
                            if (sfCode == 'm') {
                                sfCode = 'p';
                            } else {
                                sfCode++;
                            }
                        }
                    }
                    ret.addField(itemField);
                }

                rs.close();
                ps.close();
            }
            return ret;
        } catch (Exception e) {
            throw new MarcDBException(e.getMessage(), e);
        }
    }

    /**
     * Changes rec in place: punctuation removal and HorizonConverter both act on the record itself
     * before it is serialised.
     */
    private void exportRecordToWriter(Record rec, int recordType, Writer fw, ExportFormat format, IsbdPontucation ponctuation)
            throws IOException {

        // Bibliographic and authority records use different punctuation removal visitors, chosen
        // by the recordType argument rather than by the record itself.
        if (ponctuation == IsbdPontucation.Remove) {
            if (recordType == MarcDB.BIBLIOGRAFIC) {
                RemovePontuationVisitor.removePontuation(rec);
            } else {
                RemovePontuationFromAuthorityVisitor.removePontuation(rec);
            }
        }

        if (format == ExportFormat.MarcXchange) {

            HorizonConverter.convertRecord(rec);
            // The XML is serialised without its own declaration, since the collection header was
            // already written. It is encoded to UTF-8 bytes and decoded with the platform default
            // charset before being written.
            fw.write(new String(DomUtil.domToString(rec.toMarcXChangeDom(false), false).getBytes("UTF-8")));

        } else if (format == ExportFormat.Iso2709_Iso5426) {

            // This format writes the record as read, without HorizonConverter; the ISO 8859-1
            // branch below converts first. Any other format value writes nothing.
            fw.write(rec.toIso2709());

        } else if (format == ExportFormat.Iso2709_ISO8859_1) {

            HorizonConverter.convertRecord(rec);
            fw.write(rec.toIso2709());
        }
    }
}
