/*
 * Carries no fields, so in BER it is an empty SEQUENCE. decode only consumes the outer tag and,
 * for an indefinite length, its end marker. encode emits at most the header.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;

public class AmpNewsHeaderReq extends Asn1Type {

	public void init() {

	}

	/**
	 * With explicit false, nothing is read from the content.
	 */
	public void decode(Asn1BerDecodeBuffer _buf, boolean explicit, int implicitLen)
			throws Asn1Exception, IOException {

		if (explicit) {
			implicitLen = matchTag(_buf, Asn1Tag.SEQUENCE);
		}

		init();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(_buf,
				implicitLen);

		IntHolder lenHolder = new IntHolder();

		if (!context.expired()) {
		}

		if (explicit) {
			// -9999 marks an indefinite length
			if (implicitLen == -9999) {
				matchTag(_buf, Asn1Tag.EOC);
			}
		}

	}

	/**
	 * Returns 0 when explicit is false. With explicit, it writes only the SEQUENCE tag and a zero
	 * length, which is 2 bytes in BER.
	 */
	public int encode(Asn1BerEncodeBuffer _buf, boolean explicit)
			throws Asn1Exception {

		int bytesEncoded = 0;

		if (explicit) {
			bytesEncoded += _buf.encodeTagAndLength(Asn1Tag.SEQUENCE,
					bytesEncoded);
		}

		return bytesEncoded;
	}

	/**
	 * Prints only the name with an empty pair of braces.
	 */
	public void print(java.io.PrintStream _out, String _varName, int _level) {

		indent(_out, _level);
		_out.println(_varName + " {");

		indent(_out, _level);
		_out.println("}");

	}

}
