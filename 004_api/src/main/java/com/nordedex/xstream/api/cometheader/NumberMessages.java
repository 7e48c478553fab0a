/*
 * Holds an ASN.1 INTEGER that prints as one "name = value" line, such as "count = 42".
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

public class NumberMessages extends Asn1Integer {

	public NumberMessages()
	{
	}

	public NumberMessages(long value)
	{
	      super(value);
	}

	public String toString()
	{
	      return Long.toString(value);
	}

	public void print(PrintStream ps, String varName, int level)
	{
		indent (ps, level);
		ps.println(varName + " = " + toString());
	}
}
