/*
 * Restricts an ENUMERATED value to six named codes, 1 to 6, and checks the value on both decode
 * and encode. toString and print render the code as its name. Zero is not among the codes, so a
 * value of 0 fails decode and encode alike.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.PrintStream;

public class AmpDisseminationStatus extends Asn1Enumerated
{
    public static final int notmatched = 1;
    public static final int nodelay = 2;
    public static final int delayed = 3;
    public static final int sent = 4;
    public static final int released = 5;
    public static final int lapsed = 6;

    public AmpDisseminationStatus ()
    {
    }

    public AmpDisseminationStatus (int value)
    {
	super (value);
    }

    public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int expectedLen)
			throws Asn1Exception, java.io.IOException
    {
	super.decode (buffer, explicit, expectedLen);
	// Any code outside 1..6, for example 0 or 7, throws only after the base class has read it from
	// the buffer.
	if (super.value == notmatched || super.value == nodelay || super.value == delayed || super.value == sent || super.value == released || super.value == lapsed) {
	    return;
	}
	else {
	    throw new Asn1InvalidEnumException (super.value);
	}
    }

    public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
		       throws Asn1Exception
    {
	// Validating first keeps an invalid code such as 7 out of the buffer entirely.
	if (super.value == notmatched || super.value == nodelay || super.value == delayed || super.value == sent || super.value == released || super.value == lapsed) {
	    return super.encode (buffer, explicit);
	}
	else {
	    throw new Asn1InvalidEnumException (super.value);
	}
    }

    public String toString ()
    {
	switch (super.value) {
	case notmatched:
	    return "notmatched";
	case nodelay:
	    return "nodelay";
	case delayed:
	    return "delayed";
	case sent:
	    return "sent";
	case released:
	    return "released";
	case lapsed:
	    return "lapsed";
	}
	// Reached for every code outside 1..6, which lets print show values that would fail encode.
	return "UNDEFINED";
    }

    public void print (PrintStream outputStream, String identifier, int level)
    {
	indent (outputStream, level);
	outputStream.println (identifier + " = " + toString ());
    }
}
