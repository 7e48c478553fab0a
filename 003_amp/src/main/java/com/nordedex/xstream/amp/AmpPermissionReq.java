/*
 * Represents an empty BER SEQUENCE with no fields. decode consumes only the SEQUENCE header when
 * explicit, and the end-of-contents marker for an indefinite length. encode writes just a
 * zero-length header when explicit; with explicit false it writes nothing and returns 0.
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

public class AmpPermissionReq extends Asn1Type {

	public AmpPermissionReq() {
		super();
	}

	/**
	 * There is no state to reset. The method is kept so that decode follows the same call order as
	 * AmpPermissionRep.
	 */
	public void init () {
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
	throws Asn1Exception, IOException {

		Asn1BerDecodeContext con;
		int seqTagLen;
		IntHolder elemLen = new IntHolder();

		if (explicit) {
			seqTagLen = matchTag(buf, Asn1Tag.SEQUENCE);
		}
		else {
			seqTagLen = implicitLen;
		}

		init();

		con = new Asn1BerDecodeContext(buf, seqTagLen);


		if (con.expired()  == false) {
		}
		// -9999 marks an indefinite length
		if (explicit && (seqTagLen == -9999)) {
			matchTag(buf, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
	throws Asn1Exception {

		int bytesEncoded = 0;

		if (explicit) {
			// bytesEncoded is still 0 here, so the header carries a length of zero.
			bytesEncoded += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, bytesEncoded);
		}

		return bytesEncoded;
	}

	public void print(PrintStream out, String element_name, int indent) {

		indent(out, indent);
		out.println(element_name + " {");

		indent(out, indent);
		out.println("}");
	}
}
