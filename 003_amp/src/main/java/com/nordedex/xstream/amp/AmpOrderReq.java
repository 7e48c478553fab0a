/*
 * Models an ASN.1 SEQUENCE with no members, so decode only reads the outer framing, encode writes
 * at most an empty SEQUENCE header, and print shows an empty block.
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

@SuppressWarnings("unused")
public class AmpOrderReq extends Asn1Type {
	public void init() {
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int elmLen)
			throws Asn1Exception, IOException {
		int len;

		// Only the framing is consumed here; no member is read from the content.
		if (explicit) {
			len = matchTag(buffer, Asn1Tag.SEQUENCE);
		} else {
			len = elmLen;
		}

		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder lenHolder = new IntHolder();

		if (!context.expired()) {
		}

		// An indefinite outer length still needs its end-of-contents tag matched.
		if (explicit && len == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
			throws Asn1Exception {
		int size = 0;

		// size is still 0, so the explicit form is a SEQUENCE tag with length zero, which is two
		// bytes.
		if (explicit) {
			size += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
		}
		return size;
	}

	/**
	 * Prints "varName {" and "}" on two lines at the same indent.
	 */
	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");

		indent(out, level);
		out.println("}");
	}
}
