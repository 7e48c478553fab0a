package com.nordedex.xstream.api;

/**
 * Exception thrown when user account is locked.
 */
public class LockedUser extends Exception {
  public LockedUser(String message) {
    // Code 7 must stay equal to the LockedUser case in ExceptionFactory, or the type changes on a
    // round trip.
    super(message, 7);
  }
};
