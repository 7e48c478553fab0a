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

/**
 * The Class AmpReplyBad.
 */
public class AmpReplyBad extends Asn1Type {

	/** The info message. */
	protected AmpReplyMessage infoMessage;

	/** The reply hint. */
	protected AmpReplyHintType replyHint;

	/**
	 * Instantiates a new amp reply bad.
	 */
	public AmpReplyBad() {
	}

	/**
	 * Instantiates a new amp reply bad.
	 *
	 * @param infoMessage
	 *            the info message
	 * @param replyHint
	 *            the reply hint
	 */
	public AmpReplyBad(AmpReplyMessage infoMessage, AmpReplyHintType replyHint) {
		this.infoMessage = infoMessage;
		this.replyHint = replyHint;
	}

	/**
	 * Instantiates a new amp reply bad.
	 *
	 * @param infoMessage
	 *            the info message
	 */
	public AmpReplyBad(AmpReplyMessage infoMessage) {
		// replyHint stays null, so encode writes only infoMessage.
		this.infoMessage = infoMessage;
	}

	/**
	 * Instantiates a new amp reply bad.
	 *
	 * @param infoMessage
	 *            the info message
	 * @param replyHint
	 *            the reply hint
	 */
	public AmpReplyBad(byte[] infoMessage, int replyHint) {
		this.infoMessage = new AmpReplyMessage(infoMessage);
		// AmpReplyHintType checks the hint against its list only in decode and encode, so an
		// unknown value is accepted here and fails on encode.
		this.replyHint = new AmpReplyHintType(replyHint);
	}

	/**
	 * Instantiates a new amp reply bad.
	 *
	 * @param infoMessage
	 *            the info message
	 */
	public AmpReplyBad(byte[] infoMessage) {
		this.infoMessage = new AmpReplyMessage(infoMessage);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solnero.asn1j.runtime.Asn1Type#init()
	 */
	public void init() {
		infoMessage = null;
		replyHint = null;
	}

	/**
	 * Gets the info message.
	 *
	 * @return the info message
	 */
	public AmpReplyMessage getInfoMessage() {
		return infoMessage;
	}

	/**
	 * Sets the info message.
	 *
	 * @param infoMessage
	 *            the new info message
	 */
	public void setInfoMessage(AmpReplyMessage infoMessage) {
		this.infoMessage = infoMessage;
	}

	/**
	 * Sets the info message.
	 *
	 * @param infoMessage
	 *            the new info message
	 */
	public void setInfoMessage(byte[] infoMessage) {
		this.infoMessage = new AmpReplyMessage(infoMessage);
	}

	/**
	 * Gets the reply hint.
	 *
	 * @return the reply hint
	 */
	public AmpReplyHintType getReplyHint() {
		return replyHint;
	}

	/**
	 * Sets the reply hint.
	 *
	 * @param replyHint
	 *            the new reply hint
	 */
	public void setReplyHint(AmpReplyHintType replyHint) {
		this.replyHint = replyHint;
	}

	/**
	 * Sets the reply hint.
	 *
	 * @param replyHint
	 *            the new reply hint
	 */
	public void setReplyHint(int replyHint) {
		this.replyHint = new AmpReplyHintType(replyHint);
	}

	/**
	 * Checks for reply hint.
	 *
	 * @return true, if successful
	 */
	public boolean hasReplyHint() {
		return (replyHint != null);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solnero.asn1j.runtime.Asn1Type#decode(com.solnero.asn1j.runtime.
	 * Asn1BerDecodeBuffer, boolean, int)
	 */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len)
			throws Asn1Exception, IOException {
		if (explicit) {
			len = matchTag(buffer, Asn1Tag.SEQUENCE);
		}

		// Clears both members so an absent replyHint does not keep a value from an earlier decode
		// into the same object.
		init();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();

		// infoMessage is mandatory and untagged, matched by the universal OCTET STRING tag (4);
		// without it decoding fails.
		if (context.matchElemTag((short) 0, (short) 0, 4, elemLen, false)) {
			infoMessage = new AmpReplyMessage();
			infoMessage.decode(buffer, true, elemLen.value);

			// Same 0 to 1024 limit that AmpReplyMessage applies in its own decode.
			if (infoMessage.getLength() < 0 || infoMessage.getLength() > 1024)
				throw new Asn1ConsVioException("infoMessage.getLength()",
						infoMessage.getLength());
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}

		// replyHint is optional and untagged, matched by the universal ENUMERATED tag (10).
		if (context.matchElemTag((short) 0, (short) 0, 10, elemLen, false)) {
			replyHint = new AmpReplyHintType();
			replyHint.decode(buffer, true, elemLen.value);
		}

		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();

			// A second OCTET STRING or ENUMERATED left over means a member came twice or out of
			// order; other tags are not rejected.
			if (tag.equals((short) 0, (short) 0, 4)
					|| tag.equals((short) 0, (short) 0, 10)) {
				throw new Asn1SeqOrderException();
			}
		}

		// When the outer length came back as -9999, the end-of-contents marker closing the
		// sequence must be consumed here.
		if (explicit && len == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solnero.asn1j.runtime.Asn1Type#encode(com.solnero.asn1j.runtime.
	 * Asn1BerEncodeBuffer, boolean)
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
			throws Asn1Exception {
		int size = 0;
		int dataLen;
		dataLen = 0;
		// Encode optional members in reverse order
		if (replyHint != null) {
			// Written first because the buffer fills from the back, so replyHint ends up after
			// infoMessage in the output.
			size = replyHint.encode(buffer, true);
			dataLen += size;
		}
		// infoMessage is mandatory and must be non-null here, or this call throws
		// NullPointerException.
		dataLen += infoMessage.encode(buffer, true);

		if (explicit) {
			dataLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, dataLen);
		}
		return dataLen;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solnero.asn1j.runtime.Asn1Type#print(java.io.PrintStream,
	 * java.lang.String, int)
	 */
	public void print(PrintStream out, String sectionName, int indent) {
		indent(out, indent);
		out.println(sectionName + " {");
		if (infoMessage != null) {
			infoMessage.print(out, "infoMessage", indent + 1);
		}
		if (replyHint != null) {
			replyHint.print(out, "replyHint", indent + 1);
		}
		indent(out, indent);
		out.println("}");
	}
}
