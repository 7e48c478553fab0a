/*
 * An ASN.1 BER enumerated value whose only legal codes are put (0), call (1) and notSet (2).
 * Decode checks the value after the base class has read it, and encode checks it before writing.
 * Either way, an out-of-range integer raises Asn1InvalidEnumException.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpOptionVerb extends Asn1Enumerated {

    public static final int put = 0x0;
    public static final int call = 0x1;
    public static final int notSet = 0x2;

    public AmpOptionVerb() {
    }

    public AmpOptionVerb(int i) {
        super(i);
    }

    public void decode(Asn1BerDecodeBuffer berdecodebuffer, boolean explicit, int i)
            throws Asn1Exception, IOException {
        super.decode(berdecodebuffer, explicit, i);
        // The check runs after super.decode has filled value, so a bad code such as 5 is already
        // consumed from the buffer when the exception is thrown.
        if (super.value != put && super.value != call && super.value != notSet)
            throw new Asn1InvalidEnumException(super.value);
        else
            return;
    }

    public int encode(Asn1BerEncodeBuffer berencodebuffer, boolean explicit)
            throws Asn1Exception {
        // The check comes first, so nothing is written to the encode buffer for an illegal value
        // such as 3.
        if (super.value != put && super.value != call && super.value != notSet)
            throw new Asn1InvalidEnumException(super.value);
        else
            return super.encode(berencodebuffer, explicit);
    }

    public String toString() {
        switch (super.value) {
            case put:
                return "put";

            case call:
                return "call";

            case notSet:
                return "notSet";
        }
        // A value outside the three constants, such as 7 passed to the int constructor, prints as
        // UNDEFINED instead of failing.
        return "UNDEFINED";
    }

    public void print(PrintStream printstream, String s, int i) {
        indent(printstream, i);
        printstream.println(s + " = " + toString());
    }
}
