package com.zalrizo.util.data.failoverdb;

import java.sql.SQLException;

/**
 * SQL exception that is thrown when Database Failover Manager
 * cannot failover because no backup is available.
 * 
 */
@SuppressWarnings("serial")
public class SQLCannotFailoverException extends SQLException {
  
  /**
   * Creates new exception.
   * @param reason  Reason of throwing exeption.
   */
  public SQLCannotFailoverException(String reason) {
     // Thrown instead of a plain SQLException so callers can tell "no backup left" apart.
     super(reason);
  }
  
}
