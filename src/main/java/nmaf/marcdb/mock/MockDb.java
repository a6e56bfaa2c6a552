package nmaf.marcdb.mock;

import java.io.File;
import java.sql.Connection;

import nmaf.marcdb.MarcDB;
import nmaf.marcdb.MarcDBAccess;
import nmaf.marcdb.MarcDBException;
import nmaf.util.NUtil;

import org.apache.log4j.Logger;

/**
 * This is a very simple MarcDB implementation.
 * This is a Mock for test purposes only!!!
 * 
 * The record files are given to connect(String).
 *
 * @see MarcDB
 */
public class MockDb implements MarcDB {
	/** log4j logger for this class */
	private static Logger log = Logger.getLogger(MockDb.class);
    
    /** The file that holds the Bibliographic records */
    File bibIsoFile;
    
    /** The file that holds the authority records */
    File autIsoFile;
    
    /**
     * Creates a new instance of MockDb.
     */
    public MockDb() throws MarcDBException {
    }
    
    /**
     * The needed parameters are only marc files, separated by a comma.
     * First the bibliographic file, then the authority file.
     * Each name is first looked up as a resource, otherwise used as a path.
     */
    public void connect(String databaseInfo) throws MarcDBException {
		log.debug(databaseInfo);
        // Drops the last comma and everything after it. For "a.iso,b.iso" this gives "a.iso". For
        // "a,b,c" it gives "a,b".
        String f1 = databaseInfo.replaceFirst(",[^,]+$","");
        // Drops everything up to the first comma. For "a.iso,b.iso" this gives "b.iso". With no
        // comma, f1 and f2 are both the whole string, so one file serves both record types.
        String f2 = databaseInfo.replaceFirst("^[^,]+,","");
        String f1Resource = NUtil.getPathOfResource(f1);
        // A name found as a resource wins over the same name taken as a plain path.
        if (f1Resource == null)
            bibIsoFile = new File(f1);
        else
            bibIsoFile = new File(f1Resource);
        String f2Resource = NUtil.getPathOfResource(f2);
        if (f2Resource == null)
            autIsoFile = new File(f2);
        else
            autIsoFile = new File(f2Resource);
    }
    
    /**
     * Only logs the call; the connection is not used.
     */
    public void connect(Connection con){
		log.debug("connect");
	}
    
    public void disconnect() {
		log.debug("disconnect");
	}
    
    /**
     * @see nmaf.marcdb.MarcDB#getAccess()
     */
    public MarcDBAccess getAccess() throws MarcDBException {
        // A new access is built on each call. The files are read when it is built, so connect()
        // must run first or the files are null.
        return new MockAccess(this, bibIsoFile, autIsoFile);
    }
    
    /**
     * @see nmaf.marcdb.MarcDB#getDBConnection()
     */
    public Connection getDBConnection() throws MarcDBException {
        // No JDBC connection exists for this mock. Callers get null.
        return null;
    }
}
