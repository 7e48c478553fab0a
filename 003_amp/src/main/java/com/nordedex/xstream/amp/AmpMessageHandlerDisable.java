/*
 * Holds a message handler disable request and converts it to and from BER as an ASN.1 SEQUENCE of
 * four required elements. Three elements carry the universal INTEGER tag and newStatus carries the
 * universal ENUMERATED tag. Decode reads them in declared order and throws
 * Asn1MissingRequiredException if any is absent; encode writes them last to first. No element is
 * optional, so there are no has methods, and every field must be set before encode.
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

public class AmpMessageHandlerDisable extends com.solnero.asn1j.runtime.Asn1Type {

	public AmpMessageHandlerDisable()
	{
	}

	public AmpMessageHandlerDisable(
    AmpInteger				businessType,
    AmpInteger				ampVersion,
    AmpInteger				messageNumber,
    AmpSuspensionStatus		newStatus)
	{
		this.businessType = businessType;
		this.ampVersion = ampVersion;
		this.messageNumber = messageNumber;
		this.newStatus = newStatus;
	}

	/* Constructor for required fields with compatible Java types */
	public AmpMessageHandlerDisable(
    long					businessType,
    long					ampVersion,
    long					messageNumber,
    int						newStatus)
	{
		// Wraps each primitive in its element type without range checks, leaving all four elements
		// ready for encode.
		this.businessType = new AmpInteger(businessType);
		this.ampVersion = new AmpInteger(ampVersion);
		this.messageNumber = new AmpInteger(messageNumber);
		this.newStatus = new AmpSuspensionStatus(newStatus);
	}

	/**
	 * Clears all four fields. Decode calls it after reading the outer tag, so if decoding fails
	 * partway, the elements not yet read are null rather than stale.
	 */
	public void init()
	{
		businessType = null;
		ampVersion = null;
		messageNumber = null;
		newStatus = null;
	}

	public AmpInteger getBusinessType()
	{
		return businessType;
	}

	public void setBusinessType(AmpInteger val)
	{
		this.businessType = val;
	}

	public void setBusinessType(long val)
	{
		this.businessType = new AmpInteger(val);
	}

	public AmpInteger getAmpVersion()
	{
		return ampVersion;
	}

	public void setAmpVersion(AmpInteger val)
	{
		this.ampVersion = val;
	}

	public void setAmpVersion(long val)
	{
		this.ampVersion = new AmpInteger(val);
	}

	public AmpInteger getMessageNumber()
	{
		return messageNumber;
	}

	public void setMessageNumber(AmpInteger val)
	{
		this.messageNumber = val;
	}

	public void setMessageNumber(long val)
	{
		this.messageNumber = new AmpInteger(val);
	}

	public AmpSuspensionStatus getNewStatus()
	{
		return newStatus;
	}

	public void setNewStatus(AmpSuspensionStatus val)
	{
		this.newStatus = val;
	}

	public void setNewStatus(int val)
	{
		this.newStatus = new AmpSuspensionStatus(val);
	}

	/**
	 * The three INTEGER elements share one tag (universal 2), so only their position tells them
	 * apart. The first INTEGER read is always businessType, the second ampVersion and the third
	 * messageNumber.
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
		/* Decode required element businessType */
		if (!context.matchElemTag ((short)0, (short)0, (short)2, lenHolder, false))
			throw new Asn1MissingRequiredException (binBuf);
		businessType = new AmpInteger();
		businessType.decode(binBuf, true, lenHolder.value);

		/* Decode required element ampVersion */
		if (!context.matchElemTag ((short)0, (short)0, (short)2, lenHolder, false))
			throw new Asn1MissingRequiredException (binBuf);
		ampVersion = new AmpInteger();
		ampVersion.decode(binBuf, true, lenHolder.value);

		/* Decode required element messageNumber */
		if (!context.matchElemTag ((short)0, (short)0, (short)2, lenHolder, false))
			throw new Asn1MissingRequiredException (binBuf);
		messageNumber = new AmpInteger();
		messageNumber.decode(binBuf, true, lenHolder.value);

		/* Decode required element newStatus */
		if (!context.matchElemTag ((short)0, (short)0, (short)10, lenHolder, false))
			throw new Asn1MissingRequiredException (binBuf);
		// newStatus uses universal tag 10, ENUMERATED, and reads its own tag with explicit true.
		newStatus = new AmpSuspensionStatus();
		newStatus.decode(binBuf, true, lenHolder.value);

		// An extra INTEGER or ENUMERATED left in the content, such as a fourth INTEGER, throws
		// Asn1SeqOrderException; other leftover tags are not rejected.
		if (!context.expired ()) {
			Asn1Tag tag = binBuf.peekTag ();

			if (tag.equals ((short)0, (short)0, (short)2) ||
				tag.equals ((short)0, (short)0, (short)10))
				throw new Asn1SeqOrderException ();
		}
		// Consumes the end-of-contents marker of an indefinite-length SEQUENCE whose tag this call
		// read.
		if (explicit) {
			if (seqLen == Asn1Type.INDEFINITE_LENGTH) {
				matchTag(binBuf, Asn1Tag.EOC);
			}
		}
	}

	public int encode(Asn1BerEncodeBuffer binBuf, boolean explicit)
		throws Asn1Exception
	{ 		int totalBytes = 0;
		/* Encode required element newStatus */
		totalBytes += newStatus.encode(binBuf, true);
		/* Encode required element messageNumber */
		totalBytes += messageNumber.encode(binBuf, true);
		/* Encode required element ampVersion */
		totalBytes += ampVersion.encode(binBuf, true);
		/* Encode required element businessType */
		totalBytes += businessType.encode(binBuf, true);

		// Elements are encoded in reverse order, newStatus first and businessType last, because
		// each write lands in front of the previous one; a null field throws NullPointerException.
		// With explicit false only the content length is returned.
		if (!explicit)
			return totalBytes;
		// Adds the SEQUENCE header in front; the return value counts the header plus all four
		// elements.
		totalBytes += binBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalBytes);
		return totalBytes;
	}

	/**
	 * Prints each non-null field one indent level deeper inside braces.
	 */
	public void print(java.io.PrintStream out, String varName, int level)
	{
		indent(out, level);
		out.println(varName + " {");
		if (businessType != null)
			businessType.print(out, "businessType", level + 1);
		if (ampVersion != null)
			ampVersion.print(out, "ampVersion", level + 1);
		if (messageNumber != null)
			messageNumber.print(out, "messageNumber", level + 1);
		if (newStatus != null)
			newStatus.print(out, "newStatus", level + 1);
		indent(out, level); out.println("}");
	}

//*****************************
// Business Type
//*****************************
	/**
	 * @element-type AmpInteger
	 */
	protected AmpInteger businessType;

//****************************
// Amp Version
//****************************
	/**
	 * @element-type AmpInteger
	 */
	protected AmpInteger ampVersion;

//***************************
// Message Number
//***************************
	/**
	 * @element-type AmpInteger
	 */
	protected AmpInteger messageNumber;

//****************************
// New Status
//****************************
	/**
	 * @element-type AmpSuspensionStatus
	 */
	protected AmpSuspensionStatus newStatus;
}
