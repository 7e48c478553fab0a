/*
 * An integer type that shows its held long in decimal, both in toString and in a one-line debug
 * print of the form name = value.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

public class AmpInteger extends Asn1Integer 
{
    public AmpInteger() 
    {
    }

    public AmpInteger(long val) 
    {
        super(val);
    }

    public String toString() 
    {
        return Long.toString(value);
    }

    public void print(PrintStream out, String varName, int level) 
    {
        indent(out, level);
        out.println(varName + " = " + toString());
    }
}
