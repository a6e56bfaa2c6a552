package nmaf.marcdb;

import java.sql.Connection;

/**
 * interface for accessing a marcdb.
 * @see MarcDBAccess MarcDBAccess
 */
public interface MarcDB {

    /**
     * Record type codes as plain ints. An int parameter accepts any value, so these two must stay
     * distinct.
     */
    public static final int BIBLIOGRAFIC = 1;
    public static final int AUTHORITY = 2;

    /**
     * Creates the db connection. Use this method instead of getConnection whenever you don't
     * want to create your own connection and just need a simple connection.
     * @param source a 'jdbc connection', e.g. "jdbc:oracle:thin:@somehost:port:sid". jdbc driver must be loaded before creating db object.
     * @see Class#forName(java.lang.String)
     * @throws MarcDBException if connection could not be made
     */
    public void connect(String source) throws MarcDBException;

    /**
     * uses an existing connection
     * @param con connection to use
     * @see #connect(java.lang.String)
     */
    void connect(Connection con);

    /**
     * Disconnects from the db.
     * @see #connect(java.lang.String)
     */
    void disconnect();

    /**
     * Gets a MarcDBAccess object - interface for accessing the data in the db.
     * @return object implementing MarcDBAccess for handling this type of db
     * @see MarcDBAccess
     */
    MarcDBAccess getAccess() throws MarcDBException;

    /**
     * use with extreme caution and only with read queries or very specific updates!!!
     * @see #connect(java.lang.String)
     */
    java.sql.Connection getDBConnection() throws MarcDBException;

}
