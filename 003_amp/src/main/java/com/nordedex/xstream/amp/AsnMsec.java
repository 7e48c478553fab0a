/*
 * A plain Asn1Integer under its own type: toString gives the inherited value in decimal, and print
 * writes it as one indented "name = value" line.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Integer;

public class AsnMsec
  extends Asn1Integer
{
    public AsnMsec() {}

    public AsnMsec(long value)
    {
        super(value);
    }

    public String toString()
    {
        return Long.toString(value);
    }

    public void print(java.io.PrintStream out, String varName, int level)
    {
        indent(out, level);
        out.println(varName + " = " + toString());
    }

}
