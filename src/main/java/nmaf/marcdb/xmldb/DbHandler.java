/*
 * Wraps one Hibernate session and a record type, bibliographic unless given, to store, load,
 * delete and list MARC records together with their RecordControl rows. The record body lives in a
 * BibRecord or AutRecord row. The RecordControl row with the same nc and type holds its create and
 * change dates and its deleted flag. Listing and counting query only RecordControl. The handler
 * holds the session until close().
 */
package nmaf.marcdb.xmldb;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import nmaf.marcdb.MarcDB;
import nmaf.marcdb.RecordStatus;
import nmaf.util.DateUtil;

import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.type.Type;

/**
 * This is the Database handler for the XmlDb!
 *
 */
public class DbHandler {
	/** log4j logger for this class */
	private static Logger log = Logger.getLogger(DbHandler.class);
    
    /**
     * Matches rows of one type that were created in the range and never changed (changeDate 0), or
     * whose change date is in the range. Bounds are inclusive integer dates from
     * DateUtil.dateToInt, and the five parameters are type, from, until, from, until.
     */
    private static final String CHANGED_QUERY = 
        "from ctrl in class nmaf.marcdb.xmldb.RecordControl " +
        "where ctrl.recType=? and ((ctrl.changeDate=0 and ctrl.createDate>=? and ctrl.createDate<=?) or (ctrl.changeDate>=? and ctrl.changeDate<=?))";

    int recType = MarcDB.BIBLIOGRAFIC;
    
	Session db;
	
	public DbHandler(Session db){
		this.db = db;
	}
	
	public DbHandler(Session db, int recType) {
		this.db = db;
		this.recType = recType;
	}

    /**
     * Flags the control row deleted and keeps it, so getRecordStatus still reports the record,
     * while the record body is removed with the classic Session's query-string delete; db must
     * therefore be a classic Session.
     */
    public RecordControl deleteRecord(int recId) throws ObjectNotFoundException, HibernateException {
        RecordControl dr = RecordControl.load(recId, recType, db);
        dr.setDeleted(true);
        
        db.save(dr);
        if(recType==MarcDB.BIBLIOGRAFIC){
            ((org.hibernate.classic.Session) db).delete("from r in class nmaf.marcdb.xmldb.BibRecord where r.nc="+recId);
        }else{
            ((org.hibernate.classic.Session) db).delete("from r in class nmaf.marcdb.xmldb.AutRecord where r.nc="+recId);
        }
        return dr;
    }
        
	public MarcRecord store(RecordStatus recSt) throws HibernateException{
		MarcRecord mr = XmlDbUtil.createRecord(recSt,recType);
		mr.store(db);
		// Flushes so the rows written by store reach the database before the control row is
		// loaded. The dates store set are then replaced by those in recSt and flushed again.
		db.flush();
		RecordControl ctrl = RecordControl.load(mr.getNc(),recType,db);
		ctrl.setChangeDate(DateUtil.dateToInt(recSt.getChangeDate()));
		ctrl.setCreateDate(DateUtil.dateToInt(recSt.getCreationDate()));
		db.flush();
		return mr;
	}
	
	public RecordStatus getRecordStatus(int recId) throws HibernateException {
		RecordStatus rs = new RecordStatus();
		rs.setRecordId(String.valueOf(recId));
		
		RecordControl ctrl;
		try {
			ctrl = RecordControl.load(recId, recType,db);
		} catch (ObjectNotFoundException e) {
			ctrl = null;
		}
		// No control row, whether load returned null or threw, means no status at all.
		if(ctrl == null){
			return null;
		}
		rs.setChangeDate(DateUtil.int2Date(ctrl.getChangeDate()));
		rs.setCreationDate(DateUtil.int2Date(ctrl.getCreateDate()));
		rs.setDeleted(ctrl.isDeleted());
		
		// No sets info yet
		
		return rs;
	}
	
    public MarcRecord getRecord(int recId) throws HibernateException {
        if (recType==MarcDB.BIBLIOGRAFIC) {
            return BibRecord.load(recId, db);
        }
        return AutRecord.load(recId, db);
    }
    
    /**
     * Returns the status of up to numberOfRecords records created or
     * changed between the given dates, starting at startAt.
     */
	public List listIdentifiers(
            Date from,
            Date until,
            String set,
            int startAt,
            int numberOfRecords)
        throws HibernateException {
        List ret = new ArrayList(numberOfRecords);
        
        int dateFrom = DateUtil.dateToInt(from);
        int dateUntil = DateUtil.dateToInt(until);
        String query = null;

        query = "select ctrl.nc " + CHANGED_QUERY;
        
        log.debug(query);
        
        Query q = db.createQuery(query);
        q.setInteger(0, recType);
        q.setInteger(1, dateFrom);
        q.setInteger(2, dateUntil);
        q.setInteger(3, dateFrom);
        q.setInteger(4, dateUntil);
        // startAt is a zero-based offset into the matching rows, and the loop then stops after
        // numberOfRecords, so startAt 20 and numberOfRecords 10 give the 21st to 30th match.
        q.setFirstResult(startAt);
        Iterator i = q.iterate();
        int recCounter = 0;
        while(i.hasNext() && recCounter < numberOfRecords){
        	Integer nc = (Integer)i.next();
            // Each match costs one more control-row load to build its status.
            RecordStatus rs = getRecordStatus(nc.intValue());
            ret.add(rs);
            recCounter ++;
        }
        return ret;
    }
	
    public int getIdentifierCount(
            Date from,
            Date until,
            String set)
        throws HibernateException {
        Integer dateFrom = new Integer(DateUtil.dateToInt(from));
        Integer dateUntil = new Integer(DateUtil.dateToInt(until));
        String query = "";

        query = "select count(*) " + CHANGED_QUERY;
        
        Object[] params = {
                new Integer(recType), 
                dateFrom, 
                dateUntil, 
                dateFrom, 
                dateUntil
        };
        Type[] types = {
                Hibernate.INTEGER,
                Hibernate.INTEGER,
                Hibernate.INTEGER,
                Hibernate.INTEGER,
                Hibernate.INTEGER
        };
        
        Query q = db.createQuery(query);
        q.setParameters(params, types);
        
        Iterator i = q.iterate();
        if (i.hasNext()) {
            // The count is read through Number, so the query's numeric result type does not
            // matter.
            return ((Number)i.next()).intValue();
        }
        return 0;
    }
    
    /**
     * Detaches o from the session so its later changes are not flushed.
     */
    public void evict(Object o) throws HibernateException {
        db.evict(o);
    }
	
    /**
     * A failure to close is logged, not thrown.
     */
    public void close() {
        try {
            db.close();
        } catch (HibernateException e) {
            log.error(e.getMessage(), e);
        }
    }
}
