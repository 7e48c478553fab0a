package com.nordedex.xstream.api;

import com.nordedex.xstream.api.cometheader.ExceptionType;

/**
 * Exception thrown when failover procedure is successfull, but request
 * cannot be proccessed (in case when request but no response is send).
 */
public class Failover extends Exception {
  public Failover(String message) {
    // Code 13 must stay equal to the Failover case in ExceptionFactory, or the type changes on a
    // round trip.
    super(message, ExceptionType.failover);
  }
};
