package stubs.horizon;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the vendors' JDBC drivers of the Horizon catalogue (Sybase jConnect, Microsoft
 * SQL Server 2000): a driver that takes its vendor's URL and hands the connection on to the H2
 * stand-in database served at the same host:port (stubs.horizon.HorizonStandIn), in MSSQLServer
 * mode. The system property horizon.standin.url, when set, names the H2 URL to use instead (tests
 * point it at an in-memory database).
 */
public abstract class HandOnDriver implements Driver {

    /** The H2 URL for a vendor URL this driver accepts, e.g. jdbc:h2:tcp://host:port/db. */
    protected abstract String toH2Url(String url);

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        String target = System.getProperty("horizon.standin.url");
        if (target == null)
            target = toH2Url(url) + ";MODE=MSSQLServer;IFEXISTS=TRUE";
        return DriverManager.getConnection(target, info);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
