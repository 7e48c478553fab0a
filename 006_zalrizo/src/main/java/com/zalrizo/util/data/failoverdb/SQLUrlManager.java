package com.zalrizo.util.data.failoverdb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mediator class that is responsible for registering and deregistering
 * database connections for given URL. This class allows to invalidate 
 * SQL objects that are connected to particular database.
 * 
 */
/* package */ class SQLUrlManager {

  private SQLUrlManager() {  
    // private constructor so that no one can create instances of this class
  }
  
  static private SQLUrlManager Instance_ = null;
  
  /**
   * The same connection may appear more than once in a list, because it is re-registered after
   * every reconnect. unregisterConnection removes only one occurrence.
   */
  private final Map<String, List<SQLFailoverConnection>> urlToConnectionsList_ = 
    new HashMap<String, List<SQLFailoverConnection>>(); 
  
  /**
   * Gets SQLUrlManager instance
   */
  public static SQLUrlManager getInstance() {
    // Created on first use.
    if (null == Instance_) {
      Instance_ = new SQLUrlManager(); 
    }
    return Instance_;
  }
  
  /**
   * Binds new connection to URL.
   * 
   * @param url         Database url.
   * @param connection  Failover Connection.
   */
  public synchronized void registerConnection(String url, SQLFailoverConnection connection) {
    List<SQLFailoverConnection> connections = urlToConnectionsList_.get(url);
    if (null == connections) {
      connections = new ArrayList<SQLFailoverConnection>();
      urlToConnectionsList_.put(url, connections);
    }
    connections.add(connection);
  }

  /**
   * Unbinds connection from URL.
   * 
   * @param url         Database url.
   * @param connection  Failover Connection.
   */
  public synchronized void unregisterConnection(String url, SQLFailoverConnection connection) {
    List<SQLFailoverConnection> connections = urlToConnectionsList_.get(url);
    if (null != connections) {
      connections.remove(connection);
    }
  }

  /**
   * Marks as invalid all connections that have given URL.
   * 
   * @param url         Database url.
   */
  public synchronized void markUrlAsInvalid(String url) {
    List<SQLFailoverConnection> connections = urlToConnectionsList_.get(url);
    if (null != connections) {
      // markAsInvalid runs while this manager's lock is held and takes each connection's
      // statement-list lock in turn.
      for (SQLFailoverConnection con : connections) {
        con.markAsInvalid();
      }
      // The list is emptied after marking; connections get back on it only when they reconnect and
      // register again.
      connections.clear();
    }
  }
   
  /**
   * Marks as invalid all connection that are present in the url manager. 
   */
  public synchronized void invalidateAllUrls() {
    for (String url: urlToConnectionsList_.keySet()) {
      // Calls the synchronized markUrlAsInvalid on the same monitor, which is reentrant. Emptied
      // lists stay in the map.
      markUrlAsInvalid(url);
    }
  }
}
