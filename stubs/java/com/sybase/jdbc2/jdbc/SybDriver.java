package com.sybase.jdbc2.jdbc;

import java.sql.DriverManager;
import java.sql.SQLException;

import stubs.horizon.HandOnDriver;

/**
 * Stand-in for Sybase jConnect's driver (the Horizon catalogue's Sybase server can't be had):
 * accepts jdbc:sybase:Tds:host:port/db and hands on to the H2 stand-in database db at host:port.
 */
public class SybDriver extends HandOnDriver {

    static {
        try {
            DriverManager.registerDriver(new SybDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith("jdbc:sybase:Tds:");
    }

    protected String toH2Url(String url) {
        // host:port/db
        return "jdbc:h2:tcp://" + url.substring("jdbc:sybase:Tds:".length());
    }
}
