package nmaf.marcdb.isis;

import ISISJAVA.ISISAPI;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import nmaf.marcdb.MarcDB;
import nmaf.marcdb.MarcDBAccess;
import nmaf.marcdb.MarcDBException;

import org.apache.log4j.Logger;

/**
 * Implementation of the vendor API for CDS/ISIS server database.
 * <br>
 * Currently, the connect(databaseInfo) method expects that <b>databaseInfo</b> is a <b>String</b>
 * representing the path to the *.mf database, e.g. "\\isis-server.example\disk\db\name".
 * <br>
 * The limitations of the {@link MarcDBAccess} implementation are documented in
 * {@link nmaf.marcdb.isis.IsisAccess}
 * 
 * @see nmaf.marcdb.MarcDB
 */
public class IsisDb implements MarcDB {

	private static final Logger log = Logger.getLogger(IsisDb.class);
	
	/**
	 * Static, so one ISIS application handle is shared by every IsisDb. It is created on the first
	 * connect only.
	 */
	private static int isisApp = -1;
	private int isisSpace = -1;
	IsisAccess isisSession;
	Connection useCon;
	
	/**
	 * Creates a new instance.
	 */
	public IsisDb() {
		super();
	}
	
	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDB#connect(java.sql.Connection)
	 */
	public void connect(Connection con) {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * <li> Creates the <b>isisApp</b> handle if it doesn't already exist.
	 * <li> Extracts the name of the isis database from the end of the path entered, and opens
	 * the ODBC connection isis_zserver_name. If that fails, no ODBC connection is used.
	 * <li> Creates the <b>isisSpace</b> from the path.
	 * <li> Creates a new instance of {@link IsisAccess}.
	 * @see nmaf.marcdb.MarcDB#connect(java.lang.String)
	 */
	public void connect(String databaseInfo) throws MarcDBException {
		try {
			if (isisApp == -1) {
				isisApp = ISISAPI.IsisAppNew();
			}
			try {
				// Takes the later of the last '/' and the last '\'. With neither present the index
				// stays -1, and after the increment the whole string is used.
				int idx = databaseInfo.lastIndexOf('/');
				if (idx < databaseInfo.lastIndexOf('\\'))
					idx = databaseInfo.lastIndexOf('\\');
				idx++;
				Properties props = new Properties();
				props.put("user", "admin");
				props.put("password", "<password>");
				Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
				// For example, the path \\isis-server.example\disk\db\name gives the URL
				// jdbc:odbc:isis_zserver_name.
				String database = "jdbc:odbc:isis_zserver_" + databaseInfo.substring(idx);
				useCon = DriverManager.getConnection(database, props);
			} catch (Exception e) {
				log.debug(e.getMessage(), e);
				// A failed ODBC connection is logged only at debug level. A null connection makes
				// IsisAccess skip the copy-status lookup.
				useCon = null;
			}
			log.debug(databaseInfo);
			isisSpace = ISISAPI.IsisSpaNew(isisApp);
			ISISAPI.IsisAppDebug(isisApp, 0);
			// The master file and the inverted file are both opened from the same path.
			ISISAPI.IsisSpaMf(isisSpace, databaseInfo);
			ISISAPI.IsisSpaIf(isisSpace, databaseInfo);
			isisSession = new IsisAccess(isisSpace, this, useCon);			
		} catch (Exception e) {
			// Every failure in the ISIS calls reaches the caller as a MarcDBException.
			throw new MarcDBException(e.getMessage(), e);
		}
	}

	/**
	 * Calls IsisSpaDelete for a server connection.
	 * @see IsisDb#isisSpace
	 * @see nmaf.marcdb.MarcDB#disconnect()
	 */
	public void disconnect() {
		// Only the space is deleted. The static application handle stays for later connects.
		ISISAPI.IsisSpaDelete(isisSpace);
	}

	/**
	 * 
	 * @see nmaf.marcdb.MarcDB#getAccess()
	 */
	public MarcDBAccess getAccess() throws MarcDBException {
		// Null until connect has succeeded.
		return isisSession;
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDB#getDBConnection()
	 */
	public Connection getDBConnection() throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Returns -1 until the first connect.
	 */
	protected int getIsisApp() {
		return isisApp;
	}
}
