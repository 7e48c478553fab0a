package com.nordedex.xstream.api;

/**
 * Exception thrown when a logon attempt fails.
 */
public class LogonError extends Exception {
  public LogonError(String message) {
    // Code 4 is the plain logon failure. Subclasses supply their own code through the constructor
    // below.
    super(message, 4);
  }

  /**
   * This lets subclasses such as InUse keep the LogonError type while reporting a different code.
   */
  LogonError(String message, int code) {
    super(message, code);
  }
};
