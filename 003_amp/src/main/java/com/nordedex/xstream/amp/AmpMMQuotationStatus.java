/*
 * Wraps a BER ENUMERATED that accepts only the five constants 1 through 5 and rejects any other
 * value on both decode and encode. toString and print give each constant's name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpMMQuotationStatus extends Asn1Enumerated {
    public static final int none = 1;
    public static final int continuous = 2;
    public static final int rfqcontinuous = 3;
    public static final int rfqnoquotes = 4;
    public static final int optional = 5;
    public AmpMMQuotationStatus() {}
    public AmpMMQuotationStatus(
	int val) {
	super(val);
    }
    public void decode(
       Asn1BerDecodeBuffer buf
       ,boolean explicit, int implicitLen
      )throws Asn1Exception, IOException
     {
	 // The value is checked only after the base class has read it, so an unknown value such as 6
	 // is consumed from the buffer and then rejected with Asn1InvalidEnumException.
	 super.decode(buf, explicit, implicitLen);

     if (value != none &&
					value != continuous &&
					value != rfqcontinuous &&
					value != rfqnoquotes &&
					value != optional) {
	    throw new Asn1InvalidEnumException (value);
	}
    }
     public int encode(
        Asn1BerEncodeBuffer buf,
        boolean explicit
    )throws Asn1Exception
    {
     // The check runs before super.encode, so nothing is written to the buffer for an invalid
     // value such as 0.
     if (value != none &&
					value != continuous &&
					value != rfqcontinuous &&
					value != rfqnoquotes &&
					value != optional) {
	    throw new Asn1InvalidEnumException (value);
	}

	int len = super.encode (buf, explicit);
	return len;
    }
    public String toString() {
	switch (value) {
	case none:
	    return "none";
	case continuous:
	    return "continuous";
	case rfqcontinuous:
	    return "rfqcontinuous";
	case rfqnoquotes:
	    return "rfqnoquotes";
	case optional:
	    return "optional";
	// Any value outside 1 to 5, which the int constructor will accept, prints as UNDEFINED instead
	// of failing.
	default:
	    return "UNDEFINED";
	}
    }
    public void print(PrintStream ps, String name, int indent) {
	indent (ps, indent);
	ps.println (name + " = " + toString());
    }
}
