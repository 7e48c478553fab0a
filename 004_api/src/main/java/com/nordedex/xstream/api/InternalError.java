package com.nordedex.xstream.api;

/**
 * Exception thrown when server cannot handle it.
 */
public class InternalError extends Exception {
  public InternalError(String message) {
    // Within this package the simple name InternalError means this class, not
    // java.lang.InternalError.
    super(message, 2);
  }
};
