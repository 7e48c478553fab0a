package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

/**
 * Comet version indicator.
 */
public class CometVersionId
     extends Asn1Integer
{
     /**
      * Constructs a default <code>CometVersionId</code> instance.
      */
     public CometVersionId()
     {
          super();
     }

     /**
      * Constructs a <code>CometVersionId</code> instance
      * with the given value.
      */
     public CometVersionId( long value )
     {
          super(value);
     }

     /**
      * Yields only the decimal number, e.g. 3 gives "3". print relies on it for the "tag = value"
      * line.
      */
     public String toString ()
     {
         return Long.toString ( value );
     }

     public void print (PrintStream out, String tagName, int level)
     {
         indent (out, level);
         out.println (tagName + " = " + toString());
     }
}
