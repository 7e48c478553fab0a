package com.nordedex.xstream.api;

import com.nordedex.xstream.api.cometheader.ExceptionType;

/**
 * Exception thrown when attempting to execute a non-existent transaction.
 */
public class BadTransaction extends Exception {
  public BadTransaction(String message) {
    // Code 12 must stay equal to the BadTransaction case in ExceptionFactory, or the type changes
    // on a round trip.
    super(message, ExceptionType.bad_transaction);
  }
};
