package com.nordedex.xstream.api;

/**
 * Exception thrown when a transaction request is rejected
 * due to the incorrectness of input parameters.
 */
public class BadParam extends Exception {
  public BadParam(String message) {
    // Code 10 must stay equal to the BadParam case in ExceptionFactory, or the type changes on a
    // round trip.
    super(message, 10);
  }
};
