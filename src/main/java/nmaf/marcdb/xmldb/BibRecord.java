package nmaf.marcdb.xmldb;

import java.util.Date;

import nmaf.marcdb.MarcDB;
import nmaf.util.DateUtil;
import nmaf.util.hibernate.HibernateUtil;

import org.hibernate.HibernateException;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.Session;

/**
 * This is the Bibliographic Record Object.
 * 
 * This object is built to fit XML record and to be stored in a hibernate
 * compatible database.
 * 
 * The Control Number (nc) is the record id.
 */
public class BibRecord extends MarcRecord {
    
    /**
     * The default constructor.
     */
    public BibRecord() {
    	super();
    }
    
	@Override
	public int store(Session db) throws HibernateException {		
		// A non-zero nc identifies an existing or imported record. An nc of 0 goes to the plain
		// insert at the end.
		if(nc != 0){
			if(!HibernateUtil.isInSession(this, db)){
				BibRecord old = null;
				try {
					// Type 1 marks bibliographic records in RecordControl. AutRecord uses 2.
					old = (BibRecord)db.load(BibRecord.class, new Integer(nc));
				} catch (ObjectNotFoundException e) {
					// No previous record exists
					db.save(new RecordControl(nc, MarcDB.BIBLIOGRAFIC, false, DateUtil.dateToInt(new Date()), 0));
					return ((Integer)db.save(this)).intValue();
				}
				// Record exists, must update
				db.evict(old);
				// The loaded copy is evicted first, because one session cannot hold two instances
				// with the same id.
				db.update(this);
				// The control row is loaded into the session, so the new change date is written at
				// the next flush.
				RecordControl ctrl = RecordControl.load(nc, MarcDB.BIBLIOGRAFIC, db);
				ctrl.setChangeDate(DateUtil.dateToInt(new Date()));
			}
			return nc;
		}
		// A new record takes the next control number.
		nc = ControlNumber.getNewNc(db, MarcDB.BIBLIOGRAFIC);
		// The control row is saved before the record, in the same session.
		db.save(new RecordControl(nc, MarcDB.BIBLIOGRAFIC, false, DateUtil.dateToInt(new Date()), 0));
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
	public static BibRecord load(int nc, Session db) throws HibernateException {
		try {
			// Returns null only when load() itself raises ObjectNotFoundException.
			return (BibRecord)db.load(BibRecord.class, new Integer(nc));
		} catch (ObjectNotFoundException e) {
			// No such object exists
			return null;
		}
	}
}
