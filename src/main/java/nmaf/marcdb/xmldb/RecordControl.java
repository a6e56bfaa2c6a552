package nmaf.marcdb.xmldb;

import java.io.Serializable;

import nmaf.marcdb.RecordStatus;
import nmaf.util.DateUtil;

import org.hibernate.HibernateException;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.Session;

/**
 * Serializable because load passes an instance of this class to Session.load as the identifier.
 */
public class RecordControl implements Serializable {
	
    protected int nc;
    
    /** Horizon record type */
    protected int recType;
    
    protected boolean deleted;
    
    protected int createDate;
    protected int changeDate;
    
    public RecordControl() {
    }

    /**
     * Creates a new instance of RecordControl
     */
    public RecordControl(int nc, int recType, boolean deleted, int createDate, int changeDate) {
        this.nc = nc;
        this.recType = recType;
        this.deleted = deleted;
        this.createDate = createDate;
        this.changeDate = changeDate;
    }
    
    /**
     * A changeDate of 0 counts as never changed, so the creation date is used. Create 120 with
     * change 0 gives 120; change 150 gives 150.
     */
    public int getTimestamp(){
        if ( changeDate==0 )
            return createDate;
        else
            return changeDate;
    }
    
    /**
     * The record id is nc in decimal, which XmlDbUtil.createRecord parses back with
     * Integer.parseInt.
     */
    public RecordStatus toRecordStatus() {
        RecordStatus rs = new RecordStatus();
        rs.setDeleted( deleted );
        rs.setRecordId( String.valueOf(nc) );
        rs.setCreationDate(DateUtil.int2Date(createDate));
        rs.setChangeDate(DateUtil.int2Date(getTimestamp()));
        return rs;
    }
    
    public String toString(){
        StringBuffer b = new StringBuffer("<!-- DeletedRecord: ");
        b.append("nc=\"").append(this.nc).append("\" ");
        b.append("recType=\"").append(this.recType).append("\" ");
        b.append(" -->");
        return b.toString();
    }

	/**
	 * The new instance carries nc and recType as the lookup key. Session.load may return a proxy,
	 * and a missing row raises ObjectNotFoundException on load or on first access.
	 */
	public static RecordControl load( int nc, int recType, Session db ) throws ObjectNotFoundException, HibernateException {
		RecordControl ctrl = new RecordControl(nc, recType, false, 0, 0);
		return (RecordControl)db.load( RecordControl.class, ctrl );
	}

    
    /**
     * Getter for property nc.
     * @return Value of property nc.
     */
    public int getNc() {
        return nc;
    }
    
    /**
     * Setter for property nc.
     * @param nc New value of property nc.
     */
    public void setNc(int nc) {
        this.nc = nc;
    }
    
    /**
     * Getter for property recType.
     * @return Value of property recType.
     */
    public int getRecType() {
        return recType;
    }
    
    /**
     * Setter for property recType.
     * @param recType New value of property recType.
     */
    public void setRecType(int recType) {
        this.recType = recType;
    }
    
    /**
     * Getter for property createDate.
     * @return Value of property createDate.
     */
    public int getCreateDate() {
        return createDate;
    }
    
    /**
     * Setter for property createDate.
     * @param createDate New value of property createDate.
     */
    public void setCreateDate(int createDate) {
        this.createDate = createDate;
    }
    
    /**
     * Getter for property changeDate.
     * @return Value of property changeDate.
     */
    public int getChangeDate() {
        return changeDate;
    }
    
    /**
     * Setter for property changeDate.
     * @param changeDate New value of property changeDate.
     */
    public void setChangeDate(int changeDate) {
        this.changeDate = changeDate;
    }
    
    /**
     * Getter for property deleted.
     * @return Value of property deleted.
     */
    public boolean isDeleted() {
        return deleted;
    }
    
    /**
     * Setter for property deleted.
     * @param deleted New value of property deleted.
     */
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
    
}
