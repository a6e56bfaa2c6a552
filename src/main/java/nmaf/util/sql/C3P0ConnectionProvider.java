/*
 * Builds a C3P0 pooled DataSource from properties prefixed "c3p0." and hands out connections from
 * it in a configured autocommit mode. configure must run first, since it sets both ds and
 * autocommit, which getConnection and close rely on. closeConnection simply closes the connection
 * it is given, and close destroys the whole pool.
 */
package nmaf.util.sql;

import com.mchange.v2.c3p0.DataSources;
import com.mchange.v2.c3p0.PoolConfig;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import nmaf.util.PropertiesUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of a JDBC connection provider that uses C3P0 to pool
 * connections.<br>
 * Properties starting with "c3p0" are used to configure the connection pool
 * connection.
 * 
 */
public class C3P0ConnectionProvider {

    private DataSource ds;
    private boolean autocommit;

    private static final Log log = LogFactory
            .getLog(C3P0ConnectionProvider.class);

    public Connection getConnection() throws SQLException {
        Connection c = ds.getConnection();
        // Called only when the mode differs, so a connection already in the configured mode gets
        // no extra call.
        if (c.getAutoCommit() != autocommit)
            c.setAutoCommit(autocommit);
        return c;
    }

    public void closeConnection(Connection conn) throws SQLException {
        conn.close();
    }

    public void configure(Properties props) throws Exception {

        String jdbcDriverClass = props.getProperty("c3p0.connection.driver_class");
        String jdbcUrl = props.getProperty("c3p0.connection.url");
        // true is passed as the default value for this property.
        autocommit = PropertiesUtil.getBoolean("c3p0.autocommit", props, true);

        log.info("autocommit mode: " + autocommit);

        if (jdbcDriverClass == null) {
            log.warn("No JDBC Driver class was specified by property c3p0.connection.driver_class");
        } else {
            try {
                // Loading the class lets the driver register itself with DriverManager before the
                // unpooled data source opens connections by URL.
                Class.forName(jdbcDriverClass);
            } catch (ClassNotFoundException e) {
                String msg = "JDBC Driver class not found: " + jdbcDriverClass;
                log.fatal(msg, e);
                // Throwing here ends configure before the pool is built, so ds stays unassigned.
                throw new Exception(msg, e);
            }
        }

        try {
            int minPoolSize = PropertiesUtil.getInt("c3p0.min_size", props, 1);
            int maxPoolSize = PropertiesUtil.getInt("c3p0.max_size", props, 100);
            int maxIdleTime = PropertiesUtil.getInt("c3p0.timeout", props, 0);
            int maxStatements = PropertiesUtil.getInt("c3p0.max_statements", props, 0);
            int acquireIncrement = PropertiesUtil.getInt(
                    "c3p0.acquire_increment", props, 1);
            int idleTestPeriod = PropertiesUtil.getInt("c3p0.idle_test_period",
                    props, 0);

            PoolConfig pcfg = new PoolConfig();

            // The pool starts at the minimum size, 1 by default, and grows in steps of
            // acquire_increment up to max_size, 100 by default.
            pcfg.setInitialPoolSize(minPoolSize);
            pcfg.setMinPoolSize(minPoolSize);
            pcfg.setMaxPoolSize(maxPoolSize);
            pcfg.setAcquireIncrement(acquireIncrement);
            pcfg.setMaxIdleTime(maxIdleTime);
            pcfg.setMaxStatements(maxStatements);
            pcfg.setIdleConnectionTestPeriod(idleTestPeriod);

            // User and password are passed as read, including null when the property is absent.
            DataSource unpooled = DataSources.unpooledDataSource(
                    jdbcUrl, props.getProperty("c3p0.connection.user"),
                    props.getProperty("c3p0.connection.password"));
            ds = DataSources.pooledDataSource(unpooled, pcfg);
        } catch (Exception e) {
            log.fatal("could not instantiate C3P0 connection pool", e);
            throw new Exception("Could not instantiate C3P0 connection pool", e);
        }
    }

    public void close() {
        try {
            // Failures are only logged, so close never throws to its caller.
            DataSources.destroy(ds);
        } catch (SQLException sqle) {
            log.warn("could not destroy C3P0 connection pool", sqle);
        }
    }
}
