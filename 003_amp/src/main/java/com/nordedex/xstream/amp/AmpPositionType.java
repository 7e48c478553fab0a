/*
 * Represents a BER ENUMERATED whose only allowed values are 0 (openingTrade) and 1 (closingTrade).
 * The inherited decode and encode do the byte work. The overrides check the value after decoding
 * and before encoding, so an out-of-range value is rejected in both directions. toString and print
 * give the symbolic name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpPositionType extends Asn1Enumerated {

	public static final int openingTrade = 0;
	public static final int closingTrade = 1;

	public AmpPositionType() {
	}

	/**
	 * Stores the value without checking it; for example new AmpPositionType(5) is accepted here
	 * and only fails with Asn1InvalidEnumException when encoded.
	 */
	public AmpPositionType(int value) {
		super(value);
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		super.decode(buf, explicit, implicitLength);
		if (this.value != openingTrade && this.value != closingTrade) {
			throw new Asn1InvalidEnumException(this.value);
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
			throws Asn1Exception {
		if (this.value != openingTrade && this.value != closingTrade) {
			throw new Asn1InvalidEnumException(this.value);
		}
		return super.encode(buf, explicit);
	}

	public String toString() {
		switch (this.value) {
		case openingTrade: return "openingTrade";
		case closingTrade: return "closingTrade";
		default: return "UNDEFINED";
		}
	}

	public void print(PrintStream out, String varName, int indentLevel) {
		indent(out, indentLevel);
		out.println(varName + " = " + toString());
	}
}
