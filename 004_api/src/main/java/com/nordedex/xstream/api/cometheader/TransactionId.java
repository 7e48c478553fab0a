/*
 * Wraps an INTEGER transaction number, with decimal text output for toString and print.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

public class TransactionId extends Asn1Integer {

	public TransactionId() {
	}

	public TransactionId(long value) {
		super(value);
	}

	public String toString() {
		// Formats the inherited long value in decimal, so 42 prints as "42".
		return Long.toString(value);
	}

	public void print(PrintStream out, String varName, int indent) {
		indent(out, indent);
		out.println(varName + " = " + toString());
	}
}
