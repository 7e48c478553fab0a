package com.nordedex.xstream.api;

/**
 * Exception thrown when a TCP connection is established but throws
 * no response for a period of time. The failover procedure is
 * then started as defined in Config.
 */
public class NoResponse extends CommFailure {
  public NoResponse(String message) {
    // Inherits code 5 from CommFailure. No factory code maps to this class, so code 5 alone comes
    // back as CommFailure.
    super(message);
  }
};
