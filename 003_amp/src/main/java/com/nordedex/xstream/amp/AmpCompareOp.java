/*
 * Enumerated value limited to the six codes 0 through 5, each named by one constant. encode and
 * decode reject any other number, and toString maps a code to its constant's name. print writes
 * one indented line of the form label = name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpCompareOp extends Asn1Enumerated {

    public static final int eq = 0;
    public static final int nt = 1;
    public static final int gt = 2;
    public static final int ge = 3;
    public static final int lt = 4;
    public static final int le = 5;

    // constructors
    public AmpCompareOp() {}

    /**
     * The constructor stores any int without checking, so an out-of-range code is only caught at
     * encode time.
     */
    public AmpCompareOp(int v) {
        super(v);
    }

    // encoder
    public int encode(Asn1BerEncodeBuffer _b, boolean _explicit)
    throws Asn1Exception {

        // Validation comes before encoding, so a value of 6 throws an invalid-enum error and
        // writes nothing.
        if ((value != eq)
                && (value != nt)
                && (value != gt)
                && (value != ge)
                && (value != lt)
                && (value != le)) {
            throw new Asn1InvalidEnumException(value);
        }

        return super.encode(_b, _explicit);
    }

    // decoder
    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _len)
    throws Asn1Exception, IOException {
        // The parent decode sets value before the check, so on failure the object keeps the
        // rejected number.
        super.decode(_b, _explicit, _len);

        if ((value != eq)
                && (value != nt)
                && (value != gt)
                && (value != ge)
                && (value != lt)
                && (value != le)) {
            throw new Asn1InvalidEnumException(value);
        }
    }

    // toString
    public String toString() {
        switch (value) {
            case eq:
                return "eq";
            case nt:
                return "nt";
            case gt:
                return "gt";
            case ge:
                return "ge";
            case lt:
                return "lt";
            case le:
                return "le";
            // Reached only for codes outside 0–5, such as one set through the constructor but
            // never encoded.
            default:
                return "UNDEFINED";
        }
    }

    // print
    public void print(PrintStream _p, String _text, int _ilevel) {
        indent(_p, _ilevel);
        _p.println(_text + " = " + toString());
    }
}
