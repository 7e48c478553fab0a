package com.nordedex.xstream.api;

import com.nordedex.xstream.api.cometheader.ExceptionType;

/**
 * Exception thrown when an unknown or mal-formed query request is sent.
 */
public class BadQuery extends Exception {
  public BadQuery(String message) {
    // Code 6 must stay equal to the BadQuery case in ExceptionFactory, or the type changes on a
    // round trip.
    super(message, ExceptionType.bad_query);
  }
};
