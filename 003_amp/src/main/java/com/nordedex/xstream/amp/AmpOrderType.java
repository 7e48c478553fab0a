/*
 * Restricts an ASN.1 ENUMERATED to the two values limit (0) and market (1). It checks the value
 * after decoding and before encoding, and prints it by name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpOrderType extends Asn1Enumerated {

    // Values for enumeration AmpOrderType
    public static final int limit = 0;
    public static final int market = 1;

    public AmpOrderType () {
    }

    public AmpOrderType (int value) {
        super (value);
    }

    /**
     * The base class reads the integer first, then any value other than 0 or 1 throws
     * Asn1InvalidEnumException. A decoded 2 is therefore rejected, not stored silently.
     */
    public void decode (Asn1BerDecodeBuffer asn1Buf, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException {
        super.decode (asn1Buf, explicit, implicitLen);
        if (!(value == limit ||
                value == market))
            throw new Asn1InvalidEnumException (value);
    }

    /**
     * The check runs before anything is written, so an invalid value leaves no partial bytes in
     * the buffer.
     */
    public int encode (Asn1BerEncodeBuffer asn1Buf, boolean explicit)
        throws Asn1Exception {
        if (!(value == limit ||
            value == market))
            throw new Asn1InvalidEnumException (value);
        return  super.encode (asn1Buf, explicit);
    }

    /**
     * Any value outside the two constants yields "UNDEFINED" instead of throwing, so print works
     * even on an invalid value.
     */
    public java.lang.String toString () {
        switch (value) {
            case limit: return "limit";
            case market: return "market";
        }
        return "UNDEFINED";
    }

    public void print (PrintStream out, String varName, int level) {
        indent (out, level); out.println (varName + " = " + toString ());
    }

}
