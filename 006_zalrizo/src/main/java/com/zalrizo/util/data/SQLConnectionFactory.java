/*
 * Loads JDBC drivers and opens connections through DriverManager, and can wrap each connection in
 * a proxy that reports use from more than one thread. The methods that load drivers, open
 * connections or list drivers are synchronized on the factory instance.
 */
package com.zalrizo.util.data;

import com.zalrizo.util.ExternalClassLoader;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;

public class SQLConnectionFactory implements ISQLConnectionFactory
{
  protected static final String CHECK_CONCURRENCY_OPTION = "checkDBConcurrency";
  //---------------------------------------------------------------------------
  /**
   * Default ctor.
   */
  public SQLConnectionFactory ()
  {
  }
  //---------------------------------------------------------------------------
  public void loadDriver(String driver)
      throws ClassNotFoundException
  {
    // Passes no class path.
    loadDriver(null, driver);
  }
  //---------------------------------------------------------------------------
  public synchronized void loadDriver(String classPath, String driver)
      throws ClassNotFoundException
  {
    // The class path is extended only when this class itself was loaded by ExternalClassLoader, as
    // DataUtils.getConnectionFactory attempts; otherwise classPath is ignored.
    if(getClass().getClassLoader() == ExternalClassLoader.getInstance()) {
      ExternalClassLoader.getInstance().addToClassPath(classPath);
    }
    Class.forName(driver);
  }
  //---------------------------------------------------------------------------
  public synchronized Connection getConnection(String url, String user, String userPassword)
      throws SQLException
  {
    Connection conn = DriverManager.getConnection(url, user, userPassword);
    // Boolean.getBoolean is true only when the checkDBConcurrency system property equals true,
    // ignoring case, and the property is read on each call.
    if (Boolean.getBoolean(CHECK_CONCURRENCY_OPTION)) {
      // The proxy implements only Connection, so casting the result to a driver class fails while
      // checking is on.
      conn = (Connection) Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                                                 new Class[]{Connection.class},
                                                 new DBConcurrecyChecker(conn));
    }
    return conn;
  }
  //---------------------------------------------------------------------------
  public synchronized Enumeration getDrivers()
  {
    return DriverManager.getDrivers();
  }
}
