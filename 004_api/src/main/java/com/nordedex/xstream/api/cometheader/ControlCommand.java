package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

/**
 * Integer identifying a control command.
 */

public class ControlCommand extends
    Asn1Integer
{
    /**
     * Constructs a default instance.
     */
    public ControlCommand()
    {
        super();
    }

    /**
     * Constructs an instance with the given value.
     */
    public ControlCommand (long value)
    {
        super(value);
    }

    /**
     * Yields only the decimal number, e.g. 5 gives "5". print uses it for the "tag = value" line.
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
