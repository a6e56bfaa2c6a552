package com.microsoft.jdbc.sqlserver;

import java.sql.DriverManager;
import java.sql.SQLException;

import stubs.horizon.HandOnDriver;

/**
 * Stand-in for the Microsoft SQL Server 2000 JDBC driver (no catalogue server here): accepts
 * jdbc:microsoft:sqlserver://host:port;DatabaseName=db and hands on to the H2 stand-in database db
 * at host:port.
 */
public class SQLServerDriver extends HandOnDriver {

    static {
        try {
            DriverManager.registerDriver(new SQLServerDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith("jdbc:microsoft:sqlserver://");
    }

    protected String toH2Url(String url) {
        String rest = url.substring("jdbc:microsoft:sqlserver://".length());
        String hostPort = rest;
        String db = "";
        int semi = rest.indexOf(';');
        if (semi >= 0) {
            hostPort = rest.substring(0, semi);
            for (String prop : rest.substring(semi + 1).split(";")) {
                if (prop.toLowerCase().startsWith("databasename="))
                    db = prop.substring("databasename=".length());
            }
        }
        return "jdbc:h2:tcp://" + hostPort + "/" + db;
    }
}
