package com.zalrizo.util.crypt;

/**
 * Unchecked, so methods that throw it need no throws clause.
 */
public class CryptException extends RuntimeException
{
  //--------------------------------------------------------------------------
  /**
   * Creates an exception with the given message.
   */
  public CryptException(String message) {
    super(message);
  }
  //--------------------------------------------------------------------------
}
