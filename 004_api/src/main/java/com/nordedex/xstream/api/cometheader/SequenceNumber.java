/*
 * Holds a plain INTEGER whose toString gives its decimal value, so 42 prints as "42", and whose
 * print writes one indented "identifier = value" line.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

/**
 ** The SequenceNumber type
 **/
public class SequenceNumber extends Asn1Integer {

    // Constructors
    public SequenceNumber() {
    }

    public SequenceNumber(long newVal) {
        super(newVal);
    }

    public String toString() {

        return Long.toString(value);

    }

    // print
    public void print(PrintStream ps, String identifier, int level) {
        indent(ps, level);
        ps.println(identifier + " = " + toString());
    }

}
