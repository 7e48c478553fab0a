package com.nordedex.xstream.api;

import com.nordedex.xstream.api.cometheader.ExceptionType;

/**
 * Base class for all API related exceptions.
 */
public class Exception extends java.lang.Exception {

  /**
   * Base method to return particular type (cause, error code) of exception.
   */
  public ExceptionType type() {
    return type_;
  }

  /**
   * Package-private, so only classes in this package pick a code. ExceptionFactory maps the same
   * numbers back to classes.
   */
  Exception(String message, int code) {
    super(message);
    type_ = new ExceptionType(code);
  }

  private final ExceptionType type_;
}
