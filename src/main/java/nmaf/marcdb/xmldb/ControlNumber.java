/*
 * Hands out and repairs per-type control numbers kept in a one-row counter table, bibcontrolnumber
 * for bibliographic records and autcontrolnumber for any other type. Both methods borrow the JDBC
 * connection of the given Hibernate session. They move the counter with an update that matches
 * only while the row still holds the value just read, and they re-read and retry up to ten times
 * when it matches nothing. Being static synchronized, calls through this class share one lock,
 * while other writers are held off only by that conditional update. BibRecord.store and
 * AutRecord.store call getNewNc when a record has no control number yet.
 */
package nmaf.marcdb.xmldb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import nmaf.marcdb.MarcDB;
import nmaf.marcdb.MarcDBException;

import org.hibernate.HibernateException;
import org.hibernate.Session;

/**
 * This class provides functions to return a control number.
 * 
 * The control numbers are kept in the bibcontrolnumber and
 * autcontrolnumber tables.
 *  
 * VERY IMPORTANT: THERE MUST BE ONLY ONE ROW IN THEESE TABLES!!!
 * 
 */
public class ControlNumber {
    
    /**
     * Returns the value the counter held and leaves it one higher, so the counter always names the
     * next free number. Example: the row holds 41, the update sets it to 42 where nc=41, one row
     * changes and 41 is returned.
     */
    protected static synchronized int getNewNc(Session db, int recType) throws HibernateException {
        try {
            Connection con = db.connection();
            PreparedStatement stm;
            if (recType==MarcDB.BIBLIOGRAFIC) {
                stm = con.prepareStatement("select nc from bibcontrolnumber");
            } else {
                stm = con.prepareStatement("select nc from autcontrolnumber");
            }
            PreparedStatement updStm;
            if (recType==MarcDB.BIBLIOGRAFIC) {
                updStm = con.prepareStatement("update bibcontrolnumber set nc=? where nc=?");
            } else {
                updStm = con.prepareStatement("update autcontrolnumber set nc=? where nc=?");
            }
            int tryCounter = 0;
            // Closing the statements closes their result sets too.
            try (stm; updStm) {
                // Each pass re-reads the counter, so a retry starts from the value another writer
                // left.
                while (true) {
                    if (tryCounter>=10) {
                        throw new HibernateException("Could not obtain control number");
                    }
                    tryCounter++;
                    ResultSet rs = stm.executeQuery();
                    int nc = 0;
                    if (rs.next()) {
                        nc = rs.getInt(1);
                    } else {
                        // An empty counter table is a setup error, not a race, so it fails at once
                        // instead of retrying.
                        throw new HibernateException("Database not initialized correctly: No control number...");
                    }
                    updStm.setInt(1, nc+1);
                    updStm.setInt(2, nc);
                    int res = updStm.executeUpdate();
                    // Any row count other than one is taken as a lost race, and the loop tries
                    // again with a fresh read.
                    if (res==1) {
                        // Update done
                        return nc;
                    }
                    // The update changed no row: another thread
                    // updated the control number before this one.
                }
            }
        } catch (SQLException e) {
            throw new HibernateException(e.getMessage(),e);
        }
    }
    
    /**
     * Raises the counter above the highest nc stored in bibrecord or autrecord, so numbers handed
     * out later do not clash with existing records, and returns the counter's resulting value.
     * Example: counter 10 and max 15 gives set nc=16 where nc=10 and returns 16; counter 20 and
     * max 15 leaves the row alone and returns 20.
     */
    protected static synchronized int resetNc(Session db, int recType) throws MarcDBException {
        try {
            Connection con = db.connection();
            PreparedStatement stm;
            if (recType==MarcDB.BIBLIOGRAFIC) {
                stm = con.prepareStatement("select nc from bibcontrolnumber");
            } else {
                stm = con.prepareStatement("select nc from autcontrolnumber");
            }
            PreparedStatement updStm;
            if (recType==MarcDB.BIBLIOGRAFIC) {
                updStm = con.prepareStatement("update bibcontrolnumber set nc=? where nc=?");
            } else {
                updStm = con.prepareStatement("update autcontrolnumber set nc=? where nc=?");
            }
            PreparedStatement maxStm;
            if (recType==MarcDB.BIBLIOGRAFIC) {
                maxStm = con.prepareStatement("select max(nc) from bibrecord");
            } else {
                maxStm = con.prepareStatement("select max(nc) from autrecord");
            }
            int tryCounter = 0;
            // Closing the statements closes their result sets too.
            try (stm; updStm; maxStm) {
                while (true) {
                    if (tryCounter>=10) {
                        throw new MarcDBException("Could not obtain control number");
                    }
                    tryCounter++;
                    ResultSet rs = stm.executeQuery();
                    int nc = 0;
                    if (rs.next()) {
                        nc = rs.getInt(1);
                    } else {
                        throw new MarcDBException("Database not initialized correctly: No control number...");
                    }
                    rs = maxStm.executeQuery();
                    int maxNc = 0;
                    if (rs.next()) {
                        // On an empty record table max(nc) is SQL NULL, which getInt reads as 0,
                        // so any positive counter is kept.
                        maxNc = rs.getInt(1);
                    }else{
                    	// No record in table, keep the current control number
                    	return nc;
                    }
                    if (maxNc < nc){
    	                // Current control number is ok
    	                return nc;
                    }
                    updStm.setInt(1, maxNc+1);
                    updStm.setInt(2, nc);
                    int res = updStm.executeUpdate();
                    if (res==1) {
                        // Update done
                        return maxNc+1;
                    }
                    // The update changed no row: another thread
                    // updated the control number before this one.
                }
            }
        } catch (HibernateException e) {
            // Errors from getting the session's connection and SQL errors both leave as
            // MarcDBException, the exception this method declares.
            throw new MarcDBException(e.getMessage(),e);
        } catch (SQLException e) {
            throw new MarcDBException(e.getMessage(),e);
        }
    }
}
