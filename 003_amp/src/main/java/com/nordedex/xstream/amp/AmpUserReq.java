/*
 * Handles a BER SEQUENCE that carries no components: decode reads only the header and, for an
 * indefinite length, the end-of-contents marker, while encode writes nothing but the header.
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
import java.io.PrintStream;

public class AmpUserReq extends Asn1Type {

	public void init() {
	}

	public AmpUserReq() {
	}



	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
			throws Asn1Exception, IOException {
		int elemLen;

		elemLen = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;

		init();

		Asn1BerDecodeContext seqContext = new Asn1BerDecodeContext(buffer, elemLen);

		IntHolder lenHolder = new IntHolder();

		if (!seqContext.expired()) {
		}

		// -9999 marks an indefinite length
		if (explicit && elemLen == -9999)
			matchTag(buffer, Asn1Tag.EOC);

	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
			throws Asn1Exception {

		int bytesEncoded = 0;

		// With nothing inside, the explicit form is just the SEQUENCE tag and a zero length, so
		// the result is 2; with explicit false the result is 0.
		if (explicit) {
			bytesEncoded += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
					bytesEncoded);
		}

		return bytesEncoded;
	}

	public void print(PrintStream ps, String id, int indent) {
		indent(ps, indent);
		ps.println(id + " {");

		indent(ps, indent);
		ps.println("}");
	}

}
