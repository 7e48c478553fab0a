/*
 * Wraps an asn1j ENUMERATED value and restricts it to the four status codes declared below, in
 * both directions. decode checks the value after the base class reads it. encode checks it before
 * anything is written, and toString maps codes to their names for print.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

/**
 * typedef Enumerated AmpOrderTransferStatus
 *    {
 *    transferred (1),
 *    rejected (2),
 *    withdrawn (3),
 *    pending (4)
 *    }
 */
public class AmpOrderTransferStatus extends Asn1Enumerated {

public static final int transferred = 1;
public static final int rejected = 2;
public static final int withdrawn = 3;
public static final int pending = 4;

public AmpOrderTransferStatus() {}

public AmpOrderTransferStatus(int value) {
	super(value);
}

public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len)
throws Asn1Exception, IOException
{
	super.decode(buffer, explicit, len);
	// The bytes have already been consumed when this check runs. For example, a received 5
	// advances the buffer and then throws Asn1InvalidEnumException.
	if (value != transferred &&
		    value != rejected &&
		    value != withdrawn &&
		    value != pending) {
		throw new Asn1InvalidEnumException(value);
	}
}

public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
throws Asn1Exception
{
	// Checking before calling super means an out-of-range value, such as one set through the int
	// constructor, adds no bytes to the buffer.
	if (value != transferred &&
		    value != rejected &&
		    value != withdrawn &&
		    value != pending) {
		throw new Asn1InvalidEnumException(value);
	}
	return super.encode(buffer, explicit);
}

public String toString() {
	switch (value) {
	case transferred:
		return "transferred";
	case rejected:
		return "rejected";
	case withdrawn:
		return "withdrawn";
	case pending:
		return "pending";
	}
	// Any code outside 1 to 4 prints as UNDEFINED instead of throwing, so print works even on
	// values that encode would reject.
	return "UNDEFINED";
}

public void print(PrintStream out, String varName, int level) {
	indent(out, level);
	out.println(varName + " = " + toString());
}
} // End of class
