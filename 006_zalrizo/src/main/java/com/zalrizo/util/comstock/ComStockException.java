/*
 * Checked exception for the comstock package, which carries an optional message passed in as
 * errorCode.
 */
package com.zalrizo.util.comstock;

public class ComStockException
    extends Exception
{
  public ComStockException()
  {
  }
  
  public ComStockException(String errorCode)
  {
    super(errorCode);
  }
}
