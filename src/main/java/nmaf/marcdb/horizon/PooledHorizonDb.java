package nmaf.marcdb.horizon;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import nmaf.marcdb.MarcDBAccess;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbcp.BasicDataSourceFactory;
import org.apache.log4j.Logger;

public class PooledHorizonDb {

	private static Logger log = Logger.getLogger(PooledHorizonDb.class);

	private BasicDataSource sybaseDataSource = null;

	/* creates the connection pool from the given properties */
	public PooledHorizonDb(Properties conf) throws Exception {
        // The properties use DBCP's keys, such as url, username and password.
        sybaseDataSource = (BasicDataSource) BasicDataSourceFactory
				.createDataSource(conf);
	}

	/* disconnects */
	public void close() {
		try {
            sybaseDataSource.close();
		} catch (SQLException e) {
			// A failed close is only logged, so shutdown carries on.
			log.warn("Couldn't disconnect", e);
		}
	}

	/**
	 * Returns MarcDBAccess instance using a pooled connection.
	 * 
	 * @return nmaf.marcdb.MarcDBAccess initialized instance.
	 */
	public MarcDBAccess getAccess() throws Exception {
		// Each call borrows a pool connection for Access; it returns to the pool only when that
		// connection is closed.
		return new Access(new HorizonDB(), getDbConnection());
	}

	/**
	 * Get connection from pool.
	 * 
	 * @return a pooled connection
	 * @throws Exception if no connection can be obtained
	 */
	public Connection getDbConnection() throws Exception {		
		return sybaseDataSource.getConnection();
	}
}
