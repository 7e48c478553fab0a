package com.nordedex.xstream.api;

import com.nordedex.xstream.api.cometheader.ExceptionType;

/**
 * Exception thrown when user is already logged on.
 */
public class InUse extends LogonError {
  public InUse(String message) {
    // This uses LogonError's coded constructor, so InUse is caught as a LogonError yet reports
    // code 9.
    super(message, ExceptionType.in_use);
  }
};
