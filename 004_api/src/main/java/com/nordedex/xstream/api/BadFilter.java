package com.nordedex.xstream.api;

import com.nordedex.xstream.api.cometheader.ExceptionType;

/**
 * Exception thrown when a malformed filter is supplied with a query request.
 */
public class BadFilter extends Exception {
  public BadFilter(String message) {
    // Code 8 must stay equal to the BadFilter case in ExceptionFactory, or the type changes on a
    // round trip.
    super(message, ExceptionType.bad_filter);
  }
};
