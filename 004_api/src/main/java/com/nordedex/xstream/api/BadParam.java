package com.nordedex.xstream.api;

import com.nordedex.xstream.api.cometheader.ExceptionType;

/**
 * Exception thrown when a transaction request is rejected
 * due to the incorrectness of input parameters.
 */
public class BadParam extends Exception {
  public BadParam(String message) {
    // Code 10 must stay equal to the BadParam case in ExceptionFactory, or the type changes on a
    // round trip.
    super(message, ExceptionType.bad_param);
  }
};
