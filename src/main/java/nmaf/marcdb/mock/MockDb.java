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
        String bibFileName = databaseInfo.replaceFirst(",[^,]+$","");
        // Drops everything up to the first comma. For "a.iso,b.iso" this gives "b.iso". With no
        // comma, both names are the whole string, so one file serves both record types.
        String autFileName = databaseInfo.replaceFirst("^[^,]+,","");
        String bibResource = NUtil.getPathOfResource(bibFileName);
        // A name found as a resource wins over the same name taken as a plain path.
        if (bibResource == null)
            bibIsoFile = new File(bibFileName);
        else
            bibIsoFile = new File(bibResource);
        String autResource = NUtil.getPathOfResource(autFileName);
        if (autResource == null)
            autIsoFile = new File(autFileName);
        else
            autIsoFile = new File(autResource);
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
