/*
 * Converts a deal reply to and from a BER SEQUENCE. The SEQUENCE holds two optional ids under
 * primitive context tags [1] and [2], then a required OCTET STRING message and a required INTEGER
 * code. decode accepts the elements only in that order. It enforces the required elements and a 0
 * to 1024 message length, and rejects a known tag left over. encode writes the required pair
 * unconditionally and the ids only when set, all back to front. print shows whichever fields are
 * non-null.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpNegDealReply extends Asn1Type {

	protected AmpNegDealId negDealId;

	protected AmpNegDealId cpNegDealId;

	protected AmpReplyMessage infoMessage;

	protected AmpInteger replyCode;

	public AmpNegDealReply() {
	}

	/*
	 * Initializing constructor 
	 */
	public AmpNegDealReply(AmpNegDealId initVal0, AmpNegDealId initVal1,
			AmpReplyMessage initVal2, AmpInteger initVal3) {
		negDealId = initVal0;
		cpNegDealId = initVal1;
		infoMessage = initVal2;
		replyCode = initVal3;
	}

	/*
	 * Initializing constructor 
	 */
	public AmpNegDealReply(AmpReplyMessage initVal0, AmpInteger initVal1) {
		// Only the two required elements are set; both ids stay null and encode leaves them out.
		infoMessage = initVal0;
		replyCode = initVal1;
	}

	/*
	 * Initializing constructor 
	 */
	public AmpNegDealReply(long initVal0, long initVal1, byte[] initVal2,
			long initVal3) {
		negDealId = new AmpNegDealId(initVal0);
		cpNegDealId = new AmpNegDealId(initVal1);
		infoMessage = new AmpReplyMessage(initVal2);
		replyCode = new AmpInteger(initVal3);
	}

	/*
	 * Initializing constructor 
	 */
	public AmpNegDealReply(byte[] initVal0, long initVal1) {
		infoMessage = new AmpReplyMessage(initVal0);
		replyCode = new AmpInteger(initVal1);
	}

	/*
	 * Reset all choices/optional elements. 
	 */
	public void init() {
		negDealId = null;
		cpNegDealId = null;
		infoMessage = null;
		replyCode = null;
	}

	public AmpNegDealId getNegDealId() {
		return negDealId;
	}

	public void setNegDealId(AmpNegDealId value) {
		negDealId = value;
	}

	public void setNegDealId(long value) {
		negDealId = new AmpNegDealId(value);
	}

	public boolean hasNegDealId() {
		return negDealId != null;
	}

	public AmpNegDealId getCpNegDealId() {
		return cpNegDealId;
	}

	public void setCpNegDealId(AmpNegDealId value) {
		cpNegDealId = value;
	}

	public void setCpNegDealId(long value) {
		cpNegDealId = new AmpNegDealId(value);
	}

	public boolean hasCpNegDealId() {
		return cpNegDealId != null;
	}

	public AmpReplyMessage getInfoMessage() {
		return infoMessage;
	}

	public void setInfoMessage(AmpReplyMessage value) {
		infoMessage = value;
	}

	public void setInfoMessage(byte[] value) {
		infoMessage = new AmpReplyMessage(value);
	}

	public AmpInteger getReplyCode() {
		return replyCode;
	}

	public void setReplyCode(AmpInteger value) {
		replyCode = value;
	}

	public void setReplyCode(long value) {
		replyCode = new AmpInteger(value);
	}

	public void decode(Asn1BerDecodeBuffer srcBuf, boolean check_tag,
			int implicitLen) throws Asn1Exception, IOException {
		int content_len;
		if (check_tag)
			content_len = matchTag(srcBuf, Asn1Tag.SEQUENCE);
		else
			content_len = implicitLen;

		// Resetting first means ids absent from the input read as null afterwards, not as values
		// from a previous decode.
		init();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(srcBuf,
				content_len);
		IntHolder elmtTagLenHolder = new IntHolder();

		// decode elements of the sequence
		if (context.matchElemTag((short) 128, (short) 0, 1, elmtTagLenHolder,
				true)) {
			negDealId = new AmpNegDealId();
			// The primitive [1] tag replaces the INTEGER tag, so decode skips tag checking and
			// uses the matched length. No end-of-contents step follows, because primitive BER
			// encodings have definite length.
			negDealId.decode(srcBuf, false, elmtTagLenHolder.value);
		}

		if (context.matchElemTag((short) 128, (short) 0, 2, elmtTagLenHolder,
				true)) {
			cpNegDealId = new AmpNegDealId();
			cpNegDealId.decode(srcBuf, false, elmtTagLenHolder.value);
		}

		if (context.matchElemTag((short) 0, (short) 0, 4, elmtTagLenHolder,
				false)) {
			infoMessage = new AmpReplyMessage();
			infoMessage.decode(srcBuf, true, elmtTagLenHolder.value);

			// The decoded message must be 0 to 1024 long; a length of 1025 throws
			// Asn1ConsVioException carrying that length.
			if (infoMessage.getLength() < 0 || infoMessage.getLength() > 1024) {
				throw new Asn1ConsVioException("infoMessage.getLength()",
						(long) (infoMessage.getLength()));
			}
		}
		else {
			// infoMessage is required, so a missing OCTET STRING at this point stops decoding; the
			// same holds for replyCode below.
			throw new Asn1MissingRequiredException(srcBuf);
		}

		if (context.matchElemTag((short) 0, (short) 0, 2, elmtTagLenHolder,
				false)) {
			replyCode = new AmpInteger();
			replyCode.decode(srcBuf, true, elmtTagLenHolder.value);
		}
		else {
			throw new Asn1MissingRequiredException(srcBuf);
		}

		// No elements bigger than having been matched should be detected
		if (!context.expired()) {
			// A known tag still pending means an element is out of order or repeated. For example,
			// a second OCTET STRING after the reply code throws Asn1SeqOrderException; an unknown
			// trailing tag does not.
			Asn1Tag tag = srcBuf.peekTag();
			if (tag.equals((short) 128, (short) 0, 1)
					|| tag.equals((short) 128, (short) 0, 2)
					|| tag.equals((short) 0, (short) 0, 4)
					|| tag.equals((short) 0, (short) 0, 2)) {
				throw new Asn1SeqOrderException();
			}
		}

		if (check_tag && (content_len == -9999))
			matchTag(srcBuf, Asn1Tag.EOC); // Should end with Zero Tag of 2
											// bytes

	}

	public int encode(Asn1BerEncodeBuffer destBuf, boolean explicit)
			throws Asn1Exception {
		int content_len = 0;

		// replyCode and infoMessage must be non-null before encode. Java evaluates the left
		// operand first, so replyCode is written first and, in the back-to-front buffer, lands
		// after infoMessage as decode expects.
		content_len += replyCode.encode(destBuf, true)
				+ infoMessage.encode(destBuf, true);

		if (cpNegDealId != null) {
			// The id's INTEGER contents are written without a universal tag, then wrapped in
			// primitive [2]; negDealId below uses [1] the same way.
			int elmt_len = cpNegDealId.encode(destBuf, false);
			content_len += elmt_len
					+ destBuf.encodeTagAndLength((short) 128, (short) 0, 2,
							elmt_len);
		}

		if (negDealId != null) {
			int elmt_len = negDealId.encode(destBuf, false);
			content_len += elmt_len
					+ destBuf.encodeTagAndLength((short) 128, (short) 0, 1,
							elmt_len);
		}

		// Example: a 3-byte code, a 4-byte message and no ids give 7, and explicit true adds a
		// 2-byte header for 9.
		if (explicit)
			content_len += destBuf.encodeTagAndLength(Asn1Tag.SEQUENCE,
					content_len);

		return content_len;
	}

	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (negDealId != null)
			negDealId.print(out, "negDealId", level + 1);
		if (cpNegDealId != null)
			cpNegDealId.print(out, "cpNegDealId", level + 1);
		if (infoMessage != null)
			infoMessage.print(out, "infoMessage", level + 1);
		if (replyCode != null)
			replyCode.print(out, "replyCode", level + 1);

		indent(out, level);
		out.println("}");
	}
}
