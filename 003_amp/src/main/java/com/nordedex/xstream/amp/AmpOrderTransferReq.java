/*
 * Represents a transfer request with no fields, encoded as an empty BER SEQUENCE. decode only
 * matches the enclosing header and, when the length is indefinite, the closing end-of-contents
 * marker. No content elements are read.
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

public class AmpOrderTransferReq extends Asn1Type {

public AmpOrderTransferReq() {
}

public void init() {
}

public void decode(
	Asn1BerDecodeBuffer buffer,
	boolean explicit,
	int len
) throws Asn1Exception, IOException {
	// With explicit false, nothing is read from the buffer, and emLev is simply the caller's len.
	int emLev = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : len;

	init();

	Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, emLev);
	new IntHolder();

	if (!context.expired()) {
	}

	// Indefinite length: consume the end-of-contents marker
	if (explicit && emLev == -9999) {
		matchTag(buffer, Asn1Tag.EOC);
	}
}

public int encode(
	Asn1BerEncodeBuffer buffer,
	boolean explicit
) throws Asn1Exception {
	// With no content, totalSize is still 0 when the header is written. In definite-length BER
	// this is tag 0x30 and length 0x00, two bytes in total. Without explicit, encode writes
	// nothing and returns 0.
	int totalSize = 0;

	if (explicit) {
		totalSize += buffer.encodeTagAndLength(
			Asn1Tag.SEQUENCE, totalSize);
	}

	return totalSize;
}

public void print(
	PrintStream o,
	String varName,
	int level
) {
	indent(o, level); o.println(varName + " {");

	indent(o, level); o.println("}");
}

} // End of class
