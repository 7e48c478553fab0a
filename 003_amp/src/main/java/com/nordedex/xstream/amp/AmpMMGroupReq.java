/*
 * Models an empty SEQUENCE with no fields. decode consumes only the outer SEQUENCE header and any
 * end-of-contents marker, encode writes nothing but that header, and print shows an empty pair of
 * braces under the given tag.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class AmpMMGroupReq extends Asn1Type {

	public void init() {
	}

	public void decode(final Asn1BerDecodeBuffer buffer, final boolean isExplicit, final int implicitLength) throws Asn1Exception,
			java.io.IOException {
		final int elemLen = isExplicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		final Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, elemLen);
		final IntHolder lenHolder = new IntHolder();

		init();

		if (!context.expired()) {
		}

		if (isExplicit && (elemLen == -9999)) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	/**
	 * With explicit true this writes a SEQUENCE tag with length 0 and returns the size of that
	 * header. With explicit false it writes nothing and returns 0.
	 */
	public int encode(final Asn1BerEncodeBuffer buffer, final boolean explicit) throws Asn1Exception {
		int totalCompStrmLen = 0;

		if (explicit) {
			totalCompStrmLen += (buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
			    totalCompStrmLen));
		}

		return totalCompStrmLen;
	}

	public void print(final java.io.PrintStream stream, final String tag, final int indent) {
		indent(stream, indent);
		stream.println(tag + " {");

		indent(stream, indent);
		stream.println("}");
	}

}
