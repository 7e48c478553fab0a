/*
 * An enumerated ASN.1 value restricted to credit (0) and display (1), checked on both decode and
 * encode.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpOrderImpliedType extends Asn1Enumerated {

	/**
	 *	Credit
	 */
	public static final int credit = 0;
	/**
	 *	Display
	 */
	public static final int display = 1;

	public AmpOrderImpliedType() {
	}

	public AmpOrderImpliedType(int value) {
		super(value);
	}

	/**
	 * The base decode sets value first; anything other than 0 or 1 then raises
	 * Asn1InvalidEnumException, leaving the bad value in place.
	 */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int len)
		 throws Asn1Exception, IOException {

		super.decode(buf, explicit, len);
		if (value != credit && value != display) {
			throw new Asn1InvalidEnumException(value);
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
		 throws Asn1Exception {
		// The check runs before any bytes are written, so a bad value such as 2 adds nothing to
		// the buffer.
		if (value != credit && value != display) {
			throw new Asn1InvalidEnumException(value);
		}

		return super.encode(buf, explicit);
	}

	/**
	 * Values set through the int constructor are not validated, so other numbers print as
	 * UNDEFINED.
	 */
	public String toString() {
		switch (value)
		{
			case credit : return "credit";
			case display : return "display";
		
			default : return "UNDEFINED";
		}
	}

	public void print(PrintStream out, String varName, int indent) {
		indent(out, indent);
		out.println(varName + " = " + toString());
	}
}
