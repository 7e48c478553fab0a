package com.nordedex.xstream.api;

import com.nordedex.xstream.api.cometheader.ExceptionType;

/**
 * Exception thrown when server cannot handle it.
 */
public class InternalError extends Exception {
  public InternalError(String message) {
    // Within this package the simple name InternalError means this class, not
    // java.lang.InternalError.
    super(message, ExceptionType.internal_error);
  }
};
