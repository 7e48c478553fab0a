/*
 * Maps an ASN.1 SEQUENCE with no members to and from BER: decoding reads only the outer tag and,
 * for indefinite length, the closing end-of-contents marker. Encoding writes at most an empty
 * SEQUENCE header, and print emits an empty brace pair.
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

public class AmpSecBoardReq extends Asn1Type {
	public void init() {
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen) throws Asn1Exception, IOException {

		int content_length = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;
		init();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, content_length);
		IntHolder content_length_holder_0 = new IntHolder();

		if (! context.expired()) {
		}

		// a length of -9999 marks indefinite-length encoding, closed by an EOC tag
		if (explicit && content_length == -9999) matchTag(buffer, Asn1Tag.EOC);

	}


	/**
	 * Encode to BER data
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int total_length = 0;
		int length_0 = 0;

		total_length += length_0;

		if (explicit) {
			// With no members, length_0 stays 0. With explicit set, the header therefore carries a
			// zero length, and the returned total is just the header's size. Otherwise encode
			// returns 0.
			total_length += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length_0);
		}
		return total_length;
	}


	/**
	 * Print to the given output stream
	 */
	public void print(PrintStream output, String element_name, int indent) {
		indent(output, indent);
		output.println(element_name + " {");
		indent(output, indent);
		output.println("}");
	}



}
