/*
 * Sets out the contract for driver loading and connection opening: a driver class is loaded first,
 * optionally from an extra class path, and then getConnection opens connections by JDBC URL, user
 * and password.
 */
package com.zalrizo.util.data;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;

/**
 * Loads JDBC drivers (from an extra class path if needed) and opens connections with them.
 */
public interface ISQLConnectionFactory
{
    public void loadDriver(String driver) throws ClassNotFoundException;

    public void loadDriver(String classPath, String driver) throws ClassNotFoundException;

    public Connection getConnection(String url, String user, String userPassword) throws SQLException;

    /**
     * @return the loaded drivers
     */
    public Enumeration getDrivers();
}
