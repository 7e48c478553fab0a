package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

/**
 * INTEGER type with no range check of its own. A value of 42 prints as "fieldName = 42".
 */
public class SpeedIndex extends Asn1Integer {
	public SpeedIndex() {
	}

	/**
	 * Constructor
	 *
	 * @param value
	 *            initial value
	 */
	public SpeedIndex(long value) {
		super(value);
	}

	// PDU methods

	/**
	 * Convert this Integer to a string.
	 *
	 * @return Integer value as a string.
	 */
	public String toString() {
		// Prints the raw long with no enumeration lookup.
		return Long.toString(value);
	}

	/**
	 * Print the parse tree of this Integer.
	 *
	 * @param s
	 *            the output stream to write to
	 * @param fieldName
	 *            the name of the field associated with this Integer (e.g. in a
	 *            sequence)
	 * @param indentLevel
	 *            the number of indent tabs
	 */
	public void print(PrintStream s, String fieldName, int indentLevel) {
		indent(s, indentLevel);
		s.println(fieldName + " = " + toString());
	}

} // SpeedIndex

/* end SpeedIndex.java */
