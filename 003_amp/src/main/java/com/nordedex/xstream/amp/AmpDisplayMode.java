/*
 * Restricts an ENUMERATED value to four named codes, 0 to 3, and gives each a name. decode reads
 * the value through the base class and then checks it, while encode checks before writing.
 * toString maps codes to names and print shows that name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.PrintStream;

public class AmpDisplayMode extends Asn1Enumerated
{
    public static final int nodisplay = 0;
    public static final int statusline = 1;
    public static final int popup = 2;
    public static final int action = 3;

    public AmpDisplayMode ()
    {
    }

    public AmpDisplayMode (int value)
    {
	super (value);
    }

    public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int expectedLen)
			throws Asn1Exception, java.io.IOException
    {
	super.decode (buffer, explicit, expectedLen);
	// The check runs after the base decode, so an invalid code such as 4 has already been consumed
	// from the buffer when the exception is thrown.
	if (super.value == nodisplay || super.value == statusline || super.value == popup || super.value == action) {
	    return;
	}
	else {
	    throw new Asn1InvalidEnumException (super.value);
	}
    }

    public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
		       throws Asn1Exception
    {
	// Checking before super.encode means an invalid code writes nothing into the buffer.
	if (super.value == nodisplay || super.value == statusline || super.value == popup || super.value == action) {
	    return super.encode (buffer, explicit);
	}
	else {
	    throw new Asn1InvalidEnumException (super.value);
	}
    }

    public String toString ()
    {
	switch (super.value) {
	case nodisplay:
	    return "nodisplay";
	case statusline:
	    return "statusline";
	case popup:
	    return "popup";
	case action:
	    return "action";
	}
	// Codes outside 0..3 fall through to UNDEFINED, so print still works on an invalid value.
	return "UNDEFINED";
    }

    public void print (PrintStream outputStream, String identifier, int level)
    {
	indent (outputStream, level);
	outputStream.println (identifier + " = " + toString ());
    }
}
