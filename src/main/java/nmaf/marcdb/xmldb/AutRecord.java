package nmaf.marcdb.xmldb;

import java.util.Date;

import nmaf.marcdb.MarcDB;
import nmaf.util.DateUtil;
import nmaf.util.hibernate.HibernateUtil;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.Session;

/**
 * This is the Authority Record Object.
 * 
 * This object is built to fit XML record and to be stored in a hibernate
 * compatible database.
 * 
 * The Control Number (nc) is the record id.
 */
public class AutRecord extends MarcRecord {
	/** log4j logger for this class */
	private static Logger log = Logger.getLogger(AutRecord.class);
    
    /**
     * The default constructor.
     */
    public AutRecord() {
    	super();
    }

	@Override
	public int store(Session db) throws HibernateException {		
		// A non-zero nc identifies an existing or imported record. An nc of 0 goes to the plain
		// insert at the end.
		if(nc != 0){
			// An instance already attached to this session is left to Hibernate's flush, and
			// nothing else is written.
			if(!HibernateUtil.isInSession(this, db)){
				AutRecord old = null;
				try {
					// Type 2 marks authority records in RecordControl. BibRecord uses 1.
					old = (AutRecord)db.load(AutRecord.class, new Integer(nc));
				} catch (ObjectNotFoundException e) {
					// No previous record exists
					db.save(new RecordControl(nc, MarcDB.AUTHORITY, false, DateUtil.dateToInt(new Date()), 0));
					// save() returns the identifier as an Integer.
					return ((Integer)db.save(this)).intValue();
				}
				// Record exists, must update
				db.evict(old);
				// The loaded copy is evicted first, because one session cannot hold two instances
				// with the same id.
				db.update(this);
				// The control row is loaded into the session, so the new change date is written at
				// the next flush.
				RecordControl ctrl = RecordControl.load(nc, MarcDB.AUTHORITY, db);
				ctrl.setChangeDate(DateUtil.dateToInt(new Date()));
			}
			return nc;
		}
		// A new record takes the next control number.
		nc = ControlNumber.getNewNc(db, MarcDB.AUTHORITY);
		// The control row is saved before the record itself, in the same session.
		db.save(new RecordControl(nc, MarcDB.AUTHORITY, false, DateUtil.dateToInt(new Date()), 0));
		return ((Integer)db.save(this)).intValue();
	}
	
	/**
	 * This method avoids the ObjectNotFoundException.
	 * 
	 * @param nc the control number
	 * @param db the session
	 * @return the record, or null if none exists
	 * @throws HibernateException
	 */
	public static AutRecord load(int nc, Session db) throws HibernateException {
		try {
			// Returns null only when load() itself raises ObjectNotFoundException.
			return (AutRecord)db.load(AutRecord.class, new Integer(nc));
		} catch (ObjectNotFoundException e) {
			// No such object exists
			return null;
		}
	}
}
