package com.zalrizo.util.xml;

/**
 * Signals that a requested attribute was not found.
 */
public class XMLNoSuchAttributeException extends RuntimeException {
    public XMLNoSuchAttributeException(){ super(); }

    public XMLNoSuchAttributeException( String attrName )
    {
      // Example: attrName "id" gives "No attribute was found for: id."
      super("No attribute was found for: " + attrName + '.');
    }

}
