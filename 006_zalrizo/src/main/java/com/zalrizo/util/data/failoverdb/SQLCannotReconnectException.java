package com.zalrizo.util.data.failoverdb;

import java.sql.SQLException;

/**
 * SQL exception that is thrown when Database Failover Manager
 * cannot reconnect to the same database.
 * 
 */
@SuppressWarnings("serial")
public class SQLCannotReconnectException extends SQLException {

  /**
   * Creates new exception.
   * @param reason  Reason of throwing exception.
   */
  public SQLCannotReconnectException(String reason) {
    // Signals that reconnecting to the same database failed, as opposed to having no backup.
    super(reason);
  }
}
