package com.nordedex.xstream.api;

import com.nordedex.xstream.api.cometheader.ExceptionType;

/**
 * Exception thrown when a logon attempt fails.
 */
public class LogonError extends Exception {
  public LogonError(String message) {
    // Code 4 is the plain logon failure. Subclasses supply their own code through the constructor
    // below.
    super(message, ExceptionType.logon_error);
  }

  /**
   * This lets subclasses such as InUse keep the LogonError type while reporting a different code.
   */
  LogonError(String message, int code) {
    super(message, code);
  }
};
