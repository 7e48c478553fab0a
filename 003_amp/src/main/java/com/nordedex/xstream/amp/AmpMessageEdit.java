/*
 * Holds the fields of a message edit and converts them to and from BER as an ASN.1 SEQUENCE. The
 * SEQUENCE has a required msgId with the universal INTEGER tag, followed by six optional
 * context-tagged elements, [1] to [6]. Callers fill the fields through the constructors or setters
 * and then call encode, which writes the elements into an Asn1BerEncodeBuffer from last to first.
 * Decode reads them back in declared order from an Asn1BerDecodeBuffer. A null field means an
 * optional element is absent, and the has methods report exactly that. Decode throws when msgId is
 * missing, when a known element arrives out of order, or when a length limit on toUserId, toFirmId
 * or messageText is broken.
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

public class AmpMessageEdit extends com.solnero.asn1j.runtime.Asn1Type {

	public AmpMessageEdit()
	{
	}

	/**
	 * Stores each element as given; passing null for an optional element leaves it absent from the
	 * encoding.
	 */
	public AmpMessageEdit(
    AmpBCMsgId				msgId,
    AmpUserId				toUserId,
    AmpFirmId				toFirmId,
    AmpDisplayMode			displayMode,
    AmpDateTime				timeToSend,
    AmpBoolean				toDatafeed,
    AmpBCMsgText			messageText)
	{
		this.msgId = msgId;
		this.toUserId = toUserId;
		this.toFirmId = toFirmId;
		this.displayMode = displayMode;
		this.timeToSend = timeToSend;
		this.toDatafeed = toDatafeed;
		this.messageText = messageText;
	}

	/* Constructor for required fields */
	public AmpMessageEdit(
    AmpBCMsgId				msgId)
	{ 		this.msgId = msgId;
	}

	/* Constructor for all fields with compatible Java types */
	public AmpMessageEdit(
    long					msgId,
    byte[]					toUserId,
    byte[]					toFirmId,
    int						displayMode,
    AmpDateTime				timeToSend,
    boolean					toDatafeed,
    byte[]					messageText)
	{
		// Wraps each Java value in its element type, so every optional element except timeToSend
		// is present afterwards; timeToSend is stored as given and is absent only if null is
		// passed.
		this.msgId = new AmpBCMsgId(msgId);
		this.toUserId = new AmpUserId(toUserId);
		this.toFirmId = new AmpFirmId(toFirmId);
		this.displayMode = new AmpDisplayMode(displayMode);
		this.timeToSend = timeToSend;
		this.toDatafeed = new AmpBoolean(toDatafeed);
		this.messageText = new AmpBCMsgText(messageText);
	}

	/* Constructor for required fields with Java types eligible to be converted
	   to ASN.1 types */
	public AmpMessageEdit(
    long					msgId)
	{ 		this.msgId = new AmpBCMsgId(msgId);
	}

	/**
	 * Clears every field to null; decode calls it first so that optional elements left from an
	 * earlier decode of the same object do not survive.
	 */
	public void init()
	{
		msgId = null;
		toUserId = null;
		toFirmId = null;
		displayMode = null;
		timeToSend = null;
		toDatafeed = null;
		messageText = null;
	}

	public AmpBCMsgId getMsgId()
	{
		return msgId;
	}

	public void setMsgId(AmpBCMsgId val)
	{
		this.msgId = val;
	}

	public void setMsgId(long val)
	{
		this.msgId = new AmpBCMsgId(val);
	}

	public AmpUserId getToUserId()
	{
		return toUserId;
	}

	public void setToUserId(AmpUserId val)
	{
		this.toUserId = val;
	}

	public void setToUserId(byte[] val)
	{
		this.toUserId = new AmpUserId(val);
	}

	/**
	 * Mirrors the null checks that encode and print use: an optional element is written or printed
	 * only when its field is not null.
	 */
	public boolean hasToUserId()
	{
		return (toUserId != null);
	}

	public AmpFirmId getToFirmId()
	{
		return toFirmId;
	}

	public void setToFirmId(AmpFirmId val)
	{
		this.toFirmId = val;
	}

	public void setToFirmId(byte[] val)
	{
		this.toFirmId = new AmpFirmId(val);
	}

	public boolean hasToFirmId()
	{
		return (toFirmId != null);
	}

	public AmpDisplayMode getDisplayMode()
	{
		return displayMode;
	}

	public void setDisplayMode(AmpDisplayMode val)
	{
		this.displayMode = val;
	}

	public void setDisplayMode(int val)
	{
		this.displayMode = new AmpDisplayMode(val);
	}

	public boolean hasDisplayMode()
	{
		return (displayMode != null);
	}

	public AmpDateTime getTimeToSend()
	{
		return timeToSend;
	}

	public void setTimeToSend(AmpDateTime val)
	{
		this.timeToSend = val;
	}

	public boolean hasTimeToSend()
	{
		return (timeToSend != null);
	}

	public AmpBoolean getToDatafeed()
	{
		return toDatafeed;
	}

	public void setToDatafeed(AmpBoolean val)
	{
		this.toDatafeed = val;
	}

	public void setToDatafeed(boolean val)
	{
		this.toDatafeed = new AmpBoolean(val);
	}

	public boolean hasToDatafeed()
	{
		return (toDatafeed != null);
	}

	public AmpBCMsgText getMessageText()
	{
		return messageText;
	}

	public void setMessageText(AmpBCMsgText val)
	{
		this.messageText = val;
	}

	public void setMessageText(byte[] val)
	{
		this.messageText = new AmpBCMsgText(val);
	}

	public boolean hasMessageText()
	{
		return (messageText != null);
	}

	/**
	 * Reads the SEQUENCE in declared order, with one matchElemTag call per element against a
	 * context sized by seqLen. With explicit true the outer SEQUENCE tag is consumed here; with
	 * false the caller has already read it and passes the content length in numBytes.
	 */
	public void decode(Asn1BerDecodeBuffer binBuf, boolean explicit,
		int numBytes)
		throws Asn1Exception,
			java.io.IOException
	{ 		int seqLen = numBytes;
		if (explicit)
			seqLen = matchTag(binBuf, Asn1Tag.SEQUENCE);
		// The reset comes after the outer tag is matched, so if matchTag throws, the previous
		// field values are left in place.
		init();
		// The context tracks how much of seqLen's content remains; the expired check after the
		// last element relies on it.
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(binBuf, seqLen);
		IntHolder lenHolder = new IntHolder();
		/* Decode required element msgId */
		if (!context.matchElemTag ((short)0, (short)0, (short)2, lenHolder, false))
			throw new Asn1MissingRequiredException (binBuf);
		msgId = new AmpBCMsgId();
		// msgId carries the universal INTEGER tag (class 0, primitive, number 2), so it is decoded
		// with explicit true and reads that tag itself.
		msgId.decode(binBuf, true, lenHolder.value);

		/* Decode optional element toUserId */
		if (context.matchElemTag ((short)128, (short)0, (short)1, lenHolder, true)) {
			toUserId = new AmpUserId();
			// Optional elements use implicit context tags, here [1]. matchElemTag has already
			// consumed the tag, so the value is decoded with explicit false using the length left
			// in lenHolder.
			toUserId.decode(binBuf, false, lenHolder.value);
			// Enforces the size limit of 0 to 30. Length 31 throws Asn1ConsVioException after
			// decoding, with toUserId still holding the decoded value.
			if ((toUserId.getLength() < 0) ||
				(toUserId.getLength() > 30))
				throw new Asn1ConsVioException (
					"toUserId.getLength()", toUserId.getLength());
		}

		/* Decode optional element toFirmId */
		if (context.matchElemTag ((short)128, (short)0, (short)2, lenHolder, true)) {
			toFirmId = new AmpFirmId();
			toFirmId.decode(binBuf, false, lenHolder.value);
			// Same 0 to 30 limit as toUserId.
			if ((toFirmId.getLength() < 0) ||
				(toFirmId.getLength() > 30))
				throw new Asn1ConsVioException (
					"toFirmId.getLength()", toFirmId.getLength());
		}

		/* Decode optional element displayMode */
		if (context.matchElemTag ((short)128, (short)0, (short)3, lenHolder, true)) {
			displayMode = new AmpDisplayMode();
			displayMode.decode(binBuf, false, lenHolder.value);
		}

		/* Decode optional element timeToSend */
		if (context.matchElemTag ((short)128, (short)32, (short)4, lenHolder, true)) {
			// Tag [4] is matched in constructed form (flag 32), so its content may use indefinite
			// length.
			timeToSend = new AmpDateTime();
			timeToSend.decode(binBuf, false, lenHolder.value);
			// An indefinite length ends with an end-of-contents marker. It is consumed here so
			// that the next tag match starts at the right byte.
			if (lenHolder.value == Asn1Type.INDEFINITE_LENGTH) {
				matchTag(binBuf, Asn1Tag.EOC);
			}
		}

		/* Decode optional element toDatafeed */
		if (context.matchElemTag ((short)128, (short)0, (short)5, lenHolder, true)) {
			toDatafeed = new AmpBoolean();
			toDatafeed.decode(binBuf, false, lenHolder.value);
		}

		/* Decode optional element messageText */
		if (context.matchElemTag ((short)128, (short)0, (short)6, lenHolder, true)) {
			messageText = new AmpBCMsgText();
			messageText.decode(binBuf, false, lenHolder.value);
			// messageText allows a length up to 640; a length of 641 throws.
			if ((messageText.getLength() < 0) ||
				(messageText.getLength() > 640))
				throw new Asn1ConsVioException (
					"messageText.getLength()", messageText.getLength());
		}

		// Only tags this type knows are checked in the leftover content. Example: if toFirmId [2]
		// comes before toUserId [1], the [1] match fails, [2] is decoded, [3] to [6] miss, and the
		// remaining [1] tag raises Asn1SeqOrderException. A repeated element fails the same way,
		// while any other leftover tag passes without error.
		if (!context.expired ()) {
			Asn1Tag tag = binBuf.peekTag ();

			if (tag.equals ((short)0, (short)0, (short)2) ||
				tag.equals ((short)128, (short)0, (short)1) ||
				tag.equals ((short)128, (short)0, (short)2) ||
				tag.equals ((short)128, (short)0, (short)3) ||
				tag.equals ((short)128, (short)32, (short)4) ||
				tag.equals ((short)128, (short)0, (short)5) ||
				tag.equals ((short)128, (short)0, (short)6))
				throw new Asn1SeqOrderException ();
		}
		// When this call consumed the outer tag and it used indefinite length, the closing
		// end-of-contents marker belongs to this SEQUENCE and is read here.
		if (explicit) {
			if (seqLen == Asn1Type.INDEFINITE_LENGTH) {
				matchTag(binBuf, Asn1Tag.EOC);
			}
		}
	}

	/**
	 * Builds the encoding back to front: each element's content is written before its tag and
	 * length, so elements go from messageText down to msgId and the SEQUENCE header goes last.
	 * Returns the bytes written, including every tag and length; msgId must be non-null or encode
	 * throws NullPointerException.
	 */
	public int encode(Asn1BerEncodeBuffer binBuf, boolean explicit)
		throws Asn1Exception
	{ 		int totalBytes = 0;
		int encodeLen;
		/* Encode optional element messageText */
		if (messageText != null) {
			// Writes the content with explicit false; the [6] tag and length written next end up
			// in front of it, and both byte counts are added to totalBytes.
			encodeLen = messageText.encode(binBuf, false);
			totalBytes += encodeLen;
			totalBytes += binBuf.encodeTagAndLength((short)128, (short)0, (short)6, encodeLen);
		}
		/* Encode optional element toDatafeed */
		if (toDatafeed != null) {
			encodeLen = toDatafeed.encode(binBuf, false);
			totalBytes += encodeLen;
			totalBytes += binBuf.encodeTagAndLength((short)128, (short)0, (short)5, encodeLen);
		}
		/* Encode optional element timeToSend */
		if (timeToSend != null) {
			encodeLen = timeToSend.encode(binBuf, false);
			totalBytes += encodeLen;
			// The constructed flag 32 matches the form decode expects for [4].
			totalBytes += binBuf.encodeTagAndLength((short)128, (short)32, (short)4, encodeLen);
		}
		/* Encode optional element displayMode */
		if (displayMode != null) {
			encodeLen = displayMode.encode(binBuf, false);
			totalBytes += encodeLen;
			totalBytes += binBuf.encodeTagAndLength((short)128, (short)0, (short)3, encodeLen);
		}
		/* Encode optional element toFirmId */
		if (toFirmId != null) {
			encodeLen = toFirmId.encode(binBuf, false);
			totalBytes += encodeLen;
			totalBytes += binBuf.encodeTagAndLength((short)128, (short)0, (short)2, encodeLen);
		}
		/* Encode optional element toUserId */
		if (toUserId != null) {
			encodeLen = toUserId.encode(binBuf, false);
			totalBytes += encodeLen;
			totalBytes += binBuf.encodeTagAndLength((short)128, (short)0, (short)1, encodeLen);
		}
		/* Encode required element msgId */
		totalBytes += msgId.encode(binBuf, true);

		// With explicit false the caller writes the enclosing tag, so only the content length is
		// returned.
		if (!explicit)
			return totalBytes;
		// Prepends the SEQUENCE tag using the content length. For example, 20 content bytes gain a
		// one-byte tag and a one-byte length, returning 22.
		totalBytes += binBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalBytes);
		return totalBytes;
	}

	/**
	 * Prints a brace-wrapped block at the given indent level, with each present element one level
	 * deeper; null fields are skipped, so absent optional elements print no line.
	 */
	public void print(java.io.PrintStream out, String varName, int level)
	{
		indent(out, level);
		out.println(varName + " {");
		if (msgId != null)
			msgId.print(out, "msgId", level + 1);
		if (toUserId != null)
			toUserId.print(out, "toUserId", level + 1);
		if (toFirmId != null)
			toFirmId.print(out, "toFirmId", level + 1);
		if (displayMode != null)
			displayMode.print(out, "displayMode", level + 1);
		if (timeToSend != null)
			timeToSend.print(out, "timeToSend", level + 1);
		if (toDatafeed != null)
			toDatafeed.print(out, "toDatafeed", level + 1);
		if (messageText != null)
			messageText.print(out, "messageText", level + 1);
		indent(out, level); out.println("}");
	}

//*****************************
// msgId - Message Id
//*****************************
	/**
	 * @element-type AmpBCMsgId
	 */
	protected AmpBCMsgId msgId;

//*****************************
// toUserId - User Id of the User
//*****************************
	/**
	 * @element-type AmpUserId
	 */
	protected AmpUserId toUserId;

//*****************************
// toFirmId - Firm Id
//*****************************
	/**
	 * @element-type AmpFirmId
	 */
	protected AmpFirmId toFirmId;

//*****************************
// displayMode - Display Mode
//*****************************
	/**
	 * @element-type AmpDisplayMode
	 */
	protected AmpDisplayMode displayMode;

//*****************************
// timeToSend - Time to send the message
//*****************************
	/**
	 * @element-type AmpDateTime
	 */
	protected AmpDateTime timeToSend;

//*****************************
// toDatafeed - Datafeed flag
//*****************************
	/**
	 * @element-type AmpBoolean
	 */
	protected AmpBoolean toDatafeed;

//*****************************
// messageText - Message Text
//*****************************
	/**
	 * @element-type AmpBCMsgText
	 */
	protected AmpBCMsgText messageText;
}
