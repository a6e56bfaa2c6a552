/*
 * Keeps one JDBC connection and the settings used to open it, and hands it out through getAccess
 * and getDBConnection. connect(String) parses a comma-separated host:port, database, user and
 * password string, loads the driver class and opens the connection; reconnect later reuses the
 * stored address and credentials. Once disconnect has run, getAccess fails until connect is called
 * again.
 */
package nmaf.marcdb.horizon;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;

import nmaf.marcdb.MarcDB;
import nmaf.marcdb.MarcDBAccess;
import nmaf.marcdb.MarcDBException;

import org.apache.log4j.Logger;

public class HorizonDB implements MarcDB {
    
    enum Profile {BNP,FCG};
    private static Logger log = Logger.getLogger(HorizonDB.class);
    private Connection con = null;
    private Properties props = null;
    private String conString = null;
    
    String driver = "com.sybase.jdbc2.jdbc.SybDriver";
    String url = "jdbc:sybase:Tds:";
    
    /**
     * When true, connect and reconnect pass url to DriverManager unchanged, so the host, port and
     * database tokens only end up in conString.
     */
    boolean urlGiven = false;
    
    Profile profile = Profile.BNP;
    
    public HorizonDB () throws MarcDBException {
    	
    }
    
    public HorizonDB (String driver, String url) throws MarcDBException {
    	this.driver = driver;
    	this.url = url;
    	this.urlGiven = true;
    }
        
    public void connect (String databaseInfo) throws MarcDBException {
    	
    	try {
	    	
	    	// an open connection is kept; a closed one is replaced
	    	if (con != null) {
	    		if (con.isClosed()) {
	    		} else
	    			return;
	    	}
	    	
	    	// Needs four tokens, for example "h:5000,db,u,p", which with the default url gives
	    	// "jdbc:sybase:Tds:h:5000/db"; empty fields are skipped by StringTokenizer, so they
	    	// shift the later tokens.
	    	StringTokenizer t = new StringTokenizer(databaseInfo,",");
	    	String hostNPort = t.nextToken();
	    	String dbName = t.nextToken();
	    	String user = t.nextToken();
	    	String password = t.nextToken();
	    	
	    	StringBuffer conStr = new StringBuffer();
	    	
	    	conStr.append(this.url).append(hostNPort).append("/").append(dbName);
	    	
	    	props = new Properties();
	    	props.put("user", user);
	    	props.put("password", password);
	    	
	    	Class.forName(driver);
            conString = conStr.toString();
            con = DriverManager.getConnection( (urlGiven ? url : conString), props);
	    	
    	} catch (ClassNotFoundException e) {
    		throw new MarcDBException("Sybase driver not found");
    	
    	} catch (SQLException e) {
    		throw new MarcDBException(e.getMessage(),e);
    	}
    
    }
    
    /**
     * Relies on conString (or the given url) and props set by an earlier connect(String).
     */
    public Connection reconnect() throws MarcDBException {
    	try {
			con.close();
			con = DriverManager.getConnection((urlGiven ? url : conString), props);
			return con;
		} catch (SQLException e) {
			throw new MarcDBException(e.getMessage(),e);
		}
    	
    }
	
	public void connect (Connection con) {
        this.con = con;
	}
	
	public void disconnect () {
	    try {
	        if (con != null)
	            con.close();
	    } catch (SQLException s) {
	        log.warn("Couldn't disconnect",s);
	    }
	    // Cleared even when close fails, so getAccess throws "Not Connected" until the next
	    // connect.
	    con = null;
	}
	
	public MarcDBAccess getAccess () throws MarcDBException {
	    if (con == null) 
	        throw new MarcDBException("Not Connected");
	       
	    // Every Access made here shares this one connection, so disconnect affects all of them.
	    return new Access(this,con);
	}
	
	public Connection getDBConnection() throws MarcDBException {
	    return con;
	}
	
	public String toString () {
        StringBuffer b = new StringBuffer();
        b.append("## HorizonDB ## status: ");
        try {
            if (con == null)
                b.append("disconnected\n");
            else if (con.isClosed())
               b.append("disconnected\n");
            else
               b.append("connected\n");
        } catch (SQLException s) {
        	// On error only the exception message is returned, without the status prefix.
        	return s.getMessage();
        }
            
        return b.toString();
	}

	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}
	
}
