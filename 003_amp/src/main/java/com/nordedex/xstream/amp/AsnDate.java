/*
 * An INTEGER whose toString is the plain decimal value. print writes it as "name = value" at the
 * given indent.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

public class AsnDate extends Asn1Integer {
	public AsnDate()
	{
	}


	public AsnDate(long value)
	{
		super(value);
	}


	public String toString()
	{
		return Long.toString(value);
	}


	public void print(PrintStream ps, String varName, int indent)
	{
		indent(ps, indent); ps.println(varName + " = " + toString());
	}
}
