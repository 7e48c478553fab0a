package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Structure with no fields, sent as an empty SEQUENCE rather than as the ASN.1 NULL type.
 */
public class AmpNull extends Asn1Type {

	/**
	 * Default constructor.
	 */
	public AmpNull() {
	}

	/**
	 * Initialize structure setting all fields to "null".
	 */
	public void init() {
	}

	/**
	 * Decode structure from stream.
	 */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitTagLen)
			throws Asn1Exception, IOException {
		int bufLen;

		// This matches the SEQUENCE tag, not the universal NULL tag, so a NULL value on the wire
		// does not match here.
		if (explicit) {
			bufLen = matchTag(buf, Asn1Tag.SEQUENCE);
		} else {
			bufLen = implicitTagLen;
		}

		init();

		Asn1BerDecodeContext decodeCtxt = new Asn1BerDecodeContext(buf, bufLen);
		IntHolder elemLen = new IntHolder();

		if (!decodeCtxt.expired()) {

		}

		// -9999 marks an indefinite length
		if (explicit && bufLen == -9999) {
			matchTag(buf, Asn1Tag.EOC);
		}

		return;
	}

	/**
	 * Encode structure to stream.
	 */
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
		int enclen = 0;
		// The result is two bytes (tag 0x30, length 0) with explicit set, and zero bytes
		// otherwise.
		if (explicit) {
			enclen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, enclen);
		}
		return enclen;
	}

	/**
	 * Print out ASN.1 value notation representation of this data structure.
	 */
	public void print(PrintStream outStrm, String varName, int level) {
		indent(outStrm, level);
		outStrm.println(varName + " {");
		indent(outStrm, level);
		outStrm.println("}");
	}

}
