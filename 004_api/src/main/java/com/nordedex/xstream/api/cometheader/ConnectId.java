package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

/**
 * The <code>ConnectId</code> is a number for identifying a
 * connection.
 */

public class ConnectId extends
    Asn1Integer
{
    /**
     * Constructs a default instance.
     */
    public ConnectId()
    {
        super();
    }

    /**
     * Constructs an instance with the given value.
     */
    public ConnectId (long value)
    {
        super(value);
    }

    /**
     * Yields only the decimal number, e.g. 7 gives "7", which print places after the tag name.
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
