package com.nordedex.xstream.api;

/**
 * Exception thrown when attempting to execute a non-existent transaction.
 */
public class BadTransaction extends Exception {
  public BadTransaction(String message) {
    // Code 12 must stay equal to the BadTransaction case in ExceptionFactory, or the type changes
    // on a round trip.
    super(message, 12);
  }
};
