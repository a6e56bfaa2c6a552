/*
 * Holds the connection settings of one database: a display name, host, port, database, user,
 * password and a boolean flag. It turns them into a connect string and a JDBC URL. The name orders
 * instances when sorted and is what toString shows.
 */
package nmaf.porbase.exporter;

import java.io.Serializable;

/**
 * Uma base de dados Horizon guardada pelo exportador (dbs.sav).
 */
public class DatabaseConfig implements Serializable, Comparable {

    /**
     * A fixed version keeps serialized instances readable after changes to the class that
     * serialization treats as compatible.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String host;
    private String port;
    private String database;
    private String user;
    private String password;
    /**
     * The flag defaults to true unless set.
     */
    private boolean sybase = true;

    public DatabaseConfig() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isSybase() {
        return sybase;
    }

    public void setSybase(boolean sybase) {
        this.sybase = sybase;
    }

    /**
     * @return "host:port,database,user,password", a forma que HorizonDB.connect recebe
     */
    public String toConnectString() {
        // Fields are joined without escaping, so a comma in any value changes how the string
        // splits. For example, srv, 2638, db, u, p give "srv:2638,db,u,p". An unset field appears
        // as "null".
        return host + ":" + port + "," + database + "," + user + "," + password;
    }

    /**
     * @return o URL do driver com.microsoft.jdbc.sqlserver.SQLServerDriver
     */
    public String toSqlServerUrl() {
        return "jdbc:microsoft:sqlserver://" + host + ":" + port + ";DatabaseName=" + database;
    }

    public int compareTo(Object o) {
        // Orders by name. Name must be set on this instance, or this throws NullPointerException,
        // and the argument must be a DatabaseConfig, or the cast fails.
        return name.compareTo(((DatabaseConfig) o).getName());
    }

    public String toString() {
        return name;
    }
}
