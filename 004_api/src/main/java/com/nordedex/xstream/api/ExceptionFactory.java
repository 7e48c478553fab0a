/*
 * Turns a numeric error code into the matching API exception, so a caller can throw a typed error
 * whose type() carries the code. The switch compares the code with the ExceptionType constants and
 * builds one subclass for each listed constant, passing the message through unchanged. The result
 * is returned here, never thrown.
 */
package com.nordedex.xstream.api;

import com.nordedex.xstream.api.cometheader.ExceptionType;

/**
 * Factory class to produce the error related exceptions during the runtime.
 */
class ExceptionFactory extends java.lang.Exception {
  /**
   * Returns reference to error exception.
   * @param message Detailed explanation of an error.
   * @param code Error numeric error code.
   */
  public static Exception create(final String message, final int code) {
    Exception err = null;

    switch (code) {
    case ExceptionType.unknown:
      err = new UnknownException(message);
      break;
    case ExceptionType.internal_error:
      err = new InternalError(message);
      break;
    case ExceptionType.marshal_error:
      err = new MarshalError(message);
      break;
    case ExceptionType.logon_error:
      err = new LogonError(message);
      break;
    case ExceptionType.comm_failure:
      err = new CommFailure(message);
      break;
    case ExceptionType.bad_query:
      err = new BadQuery(message);
      break;
    case ExceptionType.locked_user:
      err = new LockedUser(message);
      break;
    case ExceptionType.bad_filter:
      err = new BadFilter(message);
      break;
    // InUse extends LogonError, so a handler that catches LogonError also receives this case.
    case ExceptionType.in_use:
      err = new InUse(message);
      break;
    case ExceptionType.bad_param:
      err = new BadParam(message);
      break;
    case ExceptionType.bad_insert:
      err = new BadInsert(message);
      break;
    case ExceptionType.bad_transaction:
      err = new BadTransaction(message);
      break;
    case ExceptionType.failover:
      err = new Failover(message);
      break;
    case ExceptionType.message_error:
      err = new MessageError(message);
      break;
    // Any code outside the listed constants falls back to UnknownException, so the method never
    // returns null.
    default:
      err = new UnknownException(message);
    }
    return err;
  }
}
