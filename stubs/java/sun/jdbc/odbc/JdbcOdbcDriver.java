// Stand-in for sun.jdbc.odbc.JdbcOdbcDriver, the JDBC-ODBC bridge that left the JDK with Java 8,
// as nmaf.marcdb.isis.IsisDb loads it for the loans database (jdbc:odbc:isis_zserver_<db>).
// A data source name (DSN) is handed on to the JDBC URL given for it by the system property
// "odbc.<dsn>" or else by the entry <dsn> of sun/jdbc/odbc/odbc.properties (classpath); user and
// password go with it. On an H2 database the MS Access functions the loans queries use
// (isnull(x), date(), time()) are added as aliases; date()+time() and NOT on a boolean column
// H2 has itself.
package sun.jdbc.odbc;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver {

	private static final String PREFIX = "jdbc:odbc:";

	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String dsn = url.substring(PREFIX.length());
		if (dsn.indexOf(';') >= 0)
			dsn = dsn.substring(0, dsn.indexOf(';'));
		String target = System.getProperty("odbc." + dsn);
		if (target == null) {
			Properties dsns = new Properties();
			try {
				InputStream in = JdbcOdbcDriver.class.getResourceAsStream("odbc.properties");
				if (in != null) {
					dsns.load(in);
					in.close();
				}
			} catch (Exception e) {
				throw new SQLException(e.getMessage(), e);
			}
			target = dsns.getProperty(dsn);
		}
		if (target == null)
			throw new SQLException("Data source name not found: " + dsn, "IM002");
		Connection con = DriverManager.getConnection(target, info);
		if (target.startsWith("jdbc:h2:")) {
			Statement st = con.createStatement();
			st.execute("CREATE ALIAS IF NOT EXISTS ISNULL FOR \"sun.jdbc.odbc.JdbcOdbcDriver.isnull\"");
			st.execute("CREATE ALIAS IF NOT EXISTS DATE FOR \"sun.jdbc.odbc.JdbcOdbcDriver.date\"");
			st.execute("CREATE ALIAS IF NOT EXISTS TIME FOR \"sun.jdbc.odbc.JdbcOdbcDriver.time\"");
			st.close();
		}
		return con;
	}

	/** MS Access isnull(x); H2 hands any value over as text. */
	public static boolean isnull(String o) {
		return o == null;
	}

	/** MS Access date(): today. */
	public static LocalDate date() {
		return LocalDate.now();
	}

	/** MS Access time(): the time of day. */
	public static LocalTime time() {
		return LocalTime.now();
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 2;
	}

	public int getMinorVersion() {
		return 1;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
