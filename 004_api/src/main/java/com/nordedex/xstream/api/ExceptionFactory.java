package com.nordedex.xstream.api;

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

    // Each case must match the code passed by that class's own constructor, so that create(m,
    // c).type() reports c again.
    switch (code) {
    case 1:
      err = new UnknownException(message);
      break;
    case 2:
      err = new InternalError(message);
      break;
    case 3:
      err = new MarshalError(message);
      break;
    case 4:
      err = new LogonError(message);
      break;
    case 5:
      err = new CommFailure(message);
      break;
    case 6:
      err = new BadQuery(message);
      break;
    case 7:
      err = new LockedUser(message);
      break;
    case 8:
      err = new BadFilter(message);
      break;
    case 9:
      // Code 9 builds InUse, which is also a LogonError, so callers catching LogonError receive it
      // too.
      err = new InUse(message);
      break;
    case 10:
      err = new BadParam(message);
      break;
    case 11:
      err = new BadInsert(message);
      break;
    case 12:
      err = new BadTransaction(message);
      break;
    case 13:
      err = new Failover(message);
      break;
    case 14:
      err = new MessageError(message);
      break;
    // Any unmapped code, including zero and negatives, falls back to UnknownException, so create
    // never returns null.
    default:
      err = new UnknownException(message);
    }
    return err;
  }
}
