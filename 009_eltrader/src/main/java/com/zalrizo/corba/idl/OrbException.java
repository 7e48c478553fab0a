/*
 * IDL user exception whose four public fields are what OrbExceptionHelper marshals.
 */
package com.zalrizo.corba.idl;

/**
 * User exception of the export IDL: severity, an error code, the reason and the place it was
 * raised. The reason is also the exception message.
 */
public final class OrbException extends org.omg.CORBA.UserException
{
  /**
   * Must be non-null when written, since OrbExceptionHelper.write calls value() on it.
   */
  public OrbSeverity severity;
  public int code;
  public java.lang.String reason;
  public java.lang.String where;

  public OrbException(OrbSeverity __severity, int __code, java.lang.String __reason, java.lang.String __where)
  {
    super(__reason);
    severity = __severity;
    code = __code;
    reason = __reason;
    where = __where;
  }
}
