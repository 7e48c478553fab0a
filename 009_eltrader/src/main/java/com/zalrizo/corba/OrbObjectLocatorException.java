/*
 * Checked exception OrbObjectLocator.lookup throws; it carries a message only.
 */
package com.zalrizo.corba;

/**
 * An object could not be located by OrbObjectLocator.
 */
public class OrbObjectLocatorException extends Exception
{
  public OrbObjectLocatorException(String message)
  {
    super(message);
  }
}
