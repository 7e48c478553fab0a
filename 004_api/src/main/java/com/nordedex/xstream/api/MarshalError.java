package com.nordedex.xstream.api;

import com.nordedex.xstream.api.cometheader.ExceptionType;

/**
 * Exception thrown when user sends invalidly constructed message,
 * server internal marshaling error occurs.
 */
public class MarshalError extends Exception {
  public MarshalError(String message) {
    // Code 3 is reported for every encode and decode failure raised by the request, reply and
    // session classes.
    super(message, ExceptionType.marshal_error);
  }
};
