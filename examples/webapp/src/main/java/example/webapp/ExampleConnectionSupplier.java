/*
 * Opens plain JDBC connections with the same hibernate.connection url, username and password that
 * configure Hibernate, so both reach one database. Connections are closed when handed back, and
 * SQL errors come out wrapped in RuntimeException.
 */
package example.webapp;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import nmaf.webapp.Config;
import nmaf.webapp.taglib.IConnectionSupplier;

/**
 * Connections for DataAccesser (the tags' translation attribute), to the application's database.
 */
public class ExampleConnectionSupplier implements IConnectionSupplier {

	public Connection getConnection() {
		try {
			return DriverManager.getConnection(Config.getProperty("hibernate.connection.url"),
					Config.getProperty("hibernate.connection.username"),
					Config.getProperty("hibernate.connection.password"));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public void returnConnection(Connection con) {
		try {
			// Returning a connection closes it, since nothing is pooled here and each
			// getConnection opens a new one.
			con.close();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
