package com.nordedex.xstream.api;

import com.nordedex.xstream.api.cometheader.ExceptionType;

/**
 * Exception thrown when attempting to insert an entity that already exists.
 */
public class BadInsert extends Exception {
  public BadInsert(String message) {
    // Code 11 must stay equal to the BadInsert case in ExceptionFactory, or the type changes on a
    // round trip.
    super(message, ExceptionType.bad_insert);
  }
};
