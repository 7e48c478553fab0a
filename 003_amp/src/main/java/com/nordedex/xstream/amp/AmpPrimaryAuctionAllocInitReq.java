/*
 * Holds a BER SEQUENCE with a single required member, a security board id, and converts it to and
 * from BER. decode clears the member through init before reading it. encode writes the member and
 * then, when explicit, the SEQUENCE header. print gives an indented dump that omits the member
 * when it is null.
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

public class AmpPrimaryAuctionAllocInitReq extends Asn1Type {

	protected AmpSecBoardId secBoardId;

	public AmpPrimaryAuctionAllocInitReq() {
	}

	public AmpPrimaryAuctionAllocInitReq(AmpSecBoardId secBoardId) {
		this.secBoardId = secBoardId;
	}

	public void init() {
		secBoardId = null;
	}

	public AmpSecBoardId getSecBoardId() {
		return secBoardId;
	}

	public void setSecBoardId(AmpSecBoardId value) {
		this.secBoardId = value;
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		int bytesDecoded = explicit ? matchTag(buf,
				Asn1Tag.SEQUENCE) : implicitLength;

		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, bytesDecoded);
		IntHolder lengthVal = new IntHolder();
		// Only a constructed universal SEQUENCE tag (0x20, 16) is accepted for the board id; any
		// other first element raises Asn1MissingRequiredException.
		if (context.matchElemTag((short) 0x0, (short) 0x20, 16,
				lengthVal, false)) {
			secBoardId = new AmpSecBoardId();
			secBoardId.decode(buf, true, lengthVal.value);

			// A second SEQUENCE-tagged element inside the same sequence raises
			// Asn1SeqOrderException; other trailing tags are not checked here.
			if (!context.expired()) {
				Asn1Tag tag = buf.peekTag();
				if (tag.equals((short) 0x0, (short) 0x20, 16)) {
					throw new Asn1SeqOrderException();
				}
			}

			// indefinite length: consume the end-of-contents marker
			if (explicit && bytesDecoded == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		} else {
			throw new Asn1MissingRequiredException(buf);
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
			throws Asn1Exception {
		int totalBytes = 0;
		// secBoardId must be set before encoding, since a null member throws NullPointerException.
		// The returned count includes the header only when explicit is true.
		int bytesEncoded = secBoardId.encode(buf, true);
		totalBytes += bytesEncoded;

		if (explicit) {
			bytesEncoded = buf.encodeTagAndLength(Asn1Tag.SEQUENCE,
					totalBytes);
			totalBytes += bytesEncoded;
		}

		return totalBytes;
	}

	public void print(PrintStream out, String varName, int indentLevel) {
		indent(out, indentLevel);
		out.println(varName + " {");
		if (secBoardId != null) {
			secBoardId.print(out, "secBoardId", indentLevel + 1);
		}
		indent(out, indentLevel);
		out.println("}");
	}
}
