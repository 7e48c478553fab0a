package com.nordedex.xstream.api;

import com.nordedex.xstream.api.cometheader.ExceptionType;

/**
 * Exception thrown when user wants to connect to the server,
 * but well-known server contact points are invalid.
 */
public class CommFailure extends Exception {
  public CommFailure(String message) {
    // Code 5 is shared with NoResponse and NoServer, which inherit it through this constructor.
    super(message, ExceptionType.comm_failure);
  }
};
