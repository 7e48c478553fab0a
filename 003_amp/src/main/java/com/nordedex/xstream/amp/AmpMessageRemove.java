/*
 * Holds a message removal request, a SEQUENCE whose single required element is msgId with the
 * universal INTEGER tag, and converts it to and from BER. Decode throws if msgId is missing or
 * repeated. Encode writes msgId and, when explicit, the SEQUENCE header in front of it.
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

public class AmpMessageRemove extends com.solnero.asn1j.runtime.Asn1Type {

	public AmpMessageRemove()
	{
	}

	public AmpMessageRemove(
    AmpBCMsgId				msgId)
	{ 		this.msgId = msgId;
	}

	/* Constructor for required fields */
	public AmpMessageRemove(
    long					msgId)
	{ 		this.msgId = new AmpBCMsgId(msgId);
	}

	public void init()
	{
		msgId = null;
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

	/**
	 * Reads the outer SEQUENCE tag only when explicit is true; otherwise numBytes is the content
	 * length the caller has already read.
	 */
	public void decode(Asn1BerDecodeBuffer binBuf, boolean explicit,
		int numBytes)
		throws Asn1Exception,
			java.io.IOException
	{ 		int seqLen = numBytes;
		if (explicit)
			seqLen = matchTag(binBuf, Asn1Tag.SEQUENCE);
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(binBuf, seqLen);
		IntHolder lenHolder = new IntHolder();
		/* Decode required element msgId */
		if (!context.matchElemTag ((short)0, (short)0, (short)2, lenHolder, false))
			throw new Asn1MissingRequiredException (binBuf);
		msgId = new AmpBCMsgId();
		msgId.decode(binBuf, true, lenHolder.value);

		// A second INTEGER after msgId throws Asn1SeqOrderException; any other leftover tag is not
		// rejected.
		if (!context.expired ()) {
			Asn1Tag tag = binBuf.peekTag ();

			if (tag.equals ((short)0, (short)0, (short)2))
				throw new Asn1SeqOrderException ();
		}
		// Reads the closing end-of-contents marker when the SEQUENCE opened here used indefinite
		// length.
		if (explicit) {
			if (seqLen == Asn1Type.INDEFINITE_LENGTH) {
				matchTag(binBuf, Asn1Tag.EOC);
			}
		}
	}

	public int encode(Asn1BerEncodeBuffer binBuf, boolean explicit)
		throws Asn1Exception
	{ 		int totalBytes = 0;
		/* Encode required element msgId */
		totalBytes += msgId.encode(binBuf, true);

		// Example: if msgId encodes to 3 bytes, explicit false returns 3, while explicit true adds
		// a one-byte tag and a one-byte length and returns 5. A null msgId throws
		// NullPointerException before this point.
		if (!explicit)
			return totalBytes;
		totalBytes += binBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalBytes);
		return totalBytes;
	}

	/**
	 * Prints msgId inside braces one level deeper, or empty braces when msgId is null.
	 */
	public void print(java.io.PrintStream out, String varName, int level)
	{
		indent(out, level);
		out.println(varName + " {");
		if (msgId != null)
			msgId.print(out, "msgId", level + 1);
		indent(out, level); out.println("}");
	}

//*****************************
// Message Id
//*****************************
	/**
	 * @element-type AmpBCMsgId
	 */
	protected AmpBCMsgId msgId;
}
