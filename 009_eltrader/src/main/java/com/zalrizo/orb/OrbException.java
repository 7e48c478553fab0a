/*
 * Carries a remote failure as a severity level from Severity, a reason and the place where it was
 * raised. The constructor also passes the reason to UserException as the exception's message.
 */
package com.zalrizo.orb;

/**
 * User exception of the orbcommon IDL module: a Severity level, the reason and the place it was
 * raised. The reason is also the exception message.
 */
public final class OrbException extends org.omg.CORBA.UserException
{
  public int severity;
  public java.lang.String reason;
  public java.lang.String where;

  public OrbException(int __severity, java.lang.String __reason, java.lang.String __where)
  {
    // getMessage() therefore returns the reason.
    super(__reason);
    severity = __severity;
    reason = __reason;
    where = __where;
  }
}
