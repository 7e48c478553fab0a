package com.nordedex.xstream.api;

import com.nordedex.xstream.api.cometheader.ExceptionType;

/**
 * Exception thrown when a transaction request
 * is unacceptable by the receiver.
 */
public class MessageError extends Exception {
  public MessageError(String message) {
    // Code 14 must stay equal to the MessageError case in ExceptionFactory, or the type changes on
    // a round trip.
    super(message, ExceptionType.message_error);
  }
};
