package com.zalrizo.recorddata;

import com.zalrizo.util.IValueProvider;

/**
 * Exception thrown from adapters to indicate an issue with a connection.
 *
 * <accessReference>public</accessReference>;
 */
public class RDAdapterException extends RDException
{
  public final static String UNKNOWN_ERROR   ="UnknownError";
  public final static String SERVER_INTERACTION_ERROR   ="ServerInteractionError";
  public final static String NOT_CONNECTED_ERROR   ="NotConnectedError";
  
  public RDAdapterException()
  {
    // The no-argument form always starts as UNKNOWN_ERROR; the factories below overwrite that
    // code.
    setErrorCode(UNKNOWN_ERROR);
  }
  /**
   * Defines rethrown exception.
   * @param rethrownException exception to be rethrown
   */
  public RDAdapterException(Throwable rethrownException)
  {
    // Only records the cause; the error code is left as the superclass sets it.
    setTriggeringException(rethrownException);
  }
  /**
   * Creates a new exception regarding an issue communicating to a server with the
   * underlying adapter error code set to SERVER_INTERACTION_ERROR and 
   * the rethrown exception set appropriately.
   *
   * <accessReference>public</accessReference>;
   * <threadSafety>depends</threadSafety>;
   * 
   * @param rethrownException the exception to rethrow.
   * @return the newly generated <code>RDAdapterException</code>.
   */
  static public RDAdapterException createServerInteractionException(Throwable rethrownException)
  {
    // Built through the no-argument constructor, so the code passes through UNKNOWN_ERROR before
    // becoming SERVER_INTERACTION_ERROR.
    RDAdapterException retVal=new RDAdapterException();
    retVal.setErrorCode(SERVER_INTERACTION_ERROR);
    retVal.setTriggeringException(rethrownException);
    return retVal;
  }
  
  public static RDAdapterException createNotConnectedException()
  {
    // Carries no triggering exception, only the NOT_CONNECTED_ERROR code.
    RDAdapterException retVal=new RDAdapterException();
    retVal.setErrorCode(NOT_CONNECTED_ERROR);
    return retVal;
  }
  /**
   * Returns the value provider of the superclass.
   * 
   * @return IValueProvider
   */
  public IValueProvider getValueProvider()
  {
    return super.getValueProvider(); 
  }
  static private final String ERROR="error";
}
