/*
 * Carries a single required transfer identifier and converts it to and from a BER SEQUENCE with
 * the asn1j runtime. The identifier is supplied by a constructor or setter and encoded as one
 * universal INTEGER element. decode clears it with init before rereading it, and print writes it
 * as an indented block when present.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpOrderTransferWithdraw extends Asn1Type {

public AmpOrderTransferWithdraw() {
}

public AmpOrderTransferWithdraw(
	AmpOrderTransferId initTransferId
) {
	transferId = initTransferId;
}

public AmpOrderTransferWithdraw(
	long initTransferId
) {
	transferId = new AmpOrderTransferId(initTransferId);
}

public void init() {
	transferId = null;
}

public AmpOrderTransferId getTransferId() {
	return transferId;
}

public void setTransferId(
	AmpOrderTransferId newTransferId
) {
	transferId = newTransferId;
}

public void setTransferId(
	long newTransferId
) {
	transferId = new AmpOrderTransferId(newTransferId);
}

public void decode(
	Asn1BerDecodeBuffer buffer,
	boolean explicit,
	int len
) throws Asn1Exception, IOException {
	// The header is read only in explicit mode, and the returned length limits the decode context.
	// The special value -9999 signals indefinite length and triggers the end-of-contents match
	// below.
	int emLev = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : len;

	// Reset all elements
	init();

	Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, emLev);
	IntHolder dataLen = new IntHolder();

	// A missing INTEGER element throws Asn1MissingRequiredException, so after a successful decode
	// getTransferId is never null.
	if (context.matchElemTag(
		(short)0, (short)0, 2, dataLen, false)) {
		transferId = new AmpOrderTransferId();
		transferId.decode(
			buffer, true, dataLen.value);
	}
	else {
		throw new Asn1MissingRequiredException(buffer);
	}

	// A further known element after the last one is out of order
	if (!context.expired() &&
		buffer.peekTag().equals(
			(short)0, (short)0, 2)) {
		throw new Asn1SeqOrderException();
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
	int totalSize = 0;

	// A null transferId cannot be encoded because it is used directly. The SEQUENCE header added
	// afterwards covers the identifier's byte count held in totalSize.
	totalSize += transferId.encode(buffer, true);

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

	if (transferId != null) {
		transferId.print(o, "transferId", level + 1);
	}

	indent(o, level); o.println("}");
}

protected AmpOrderTransferId transferId;

} // End of class
