package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

/**
 * A <code>ClientReference</code> is an integer that the client
 * can insert into a message it sends.
 */

public class ClientReference extends
    Asn1Integer
{
    /**
     * Constructs a default instance.
     */
    public ClientReference()
    {
        super();
    }

    /**
     * Constructs an instance with the given value.
     */
    public ClientReference (long value)
    {
        super(value);
    }

    /**
     * Yields only the decimal number, e.g. 42 gives "42". print uses it to build a "tag = value"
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
