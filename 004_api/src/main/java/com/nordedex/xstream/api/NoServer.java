package com.nordedex.xstream.api;

/**
 * Exception thrown when no server is contactable.
 */
public class NoServer extends CommFailure {
  public NoServer(String message) {
    // Inherits code 5 from CommFailure. No factory code maps to this class, so code 5 alone comes
    // back as CommFailure.
    super(message);
  }
};
