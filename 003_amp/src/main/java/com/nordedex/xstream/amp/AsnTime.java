/*
 * An Asn1Integer subclass whose only additions are a decimal toString of the held value and a
 * print that emits it, indented, as name = value.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Integer;

public class AsnTime
  extends Asn1Integer
{
    public AsnTime() {}

    public AsnTime(long value)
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
