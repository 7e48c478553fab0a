package com.nordedex.xstream.api;

import com.nordedex.xstream.api.cometheader.ExceptionType;

/**
 * Exception thrown when user account is locked.
 */
public class LockedUser extends Exception {
  public LockedUser(String message) {
    // Code 7 must stay equal to the LockedUser case in ExceptionFactory, or the type changes on a
    // round trip.
    super(message, ExceptionType.locked_user);
  }
};
