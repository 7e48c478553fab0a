/*
 * Holds a four-field record (a firm id, an optional trading-account id, a close-out status and an
 * optional display mode) and converts it to and from BER as a SEQUENCE. Decoding reads the fields
 * in order from an `Asn1BerDecodeBuffer` and enforces length limits on the two ids. Encoding
 * writes the fields into an `Asn1BerEncodeBuffer` in reverse order. Optional fields are absent
 * exactly when they are null, so the same null test drives the `has` methods, encoding and
 * printing.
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

public class AmpTrdAccFirmCloseOutStatusUpdate extends Asn1Type
{

	public AmpTrdAccFirmCloseOutStatusUpdate ()
	{
	}

	public AmpTrdAccFirmCloseOutStatusUpdate (AmpFirmId firmId, AmpTrdAccId trdAccId, AmpCloseOutStatus closeOutStatus, AmpDisplayMode displayMode)
	{
		this.firmId = firmId;
		this.trdAccId = trdAccId;
		this.closeOutStatus = closeOutStatus;
		this.displayMode = displayMode;
	}

	/**
	 * Leaves trdAccId and displayMode null, so encode omits both and hasTrdAccId and
	 * hasDisplayMode return false.
	 */
	public AmpTrdAccFirmCloseOutStatusUpdate (AmpFirmId firmId, AmpCloseOutStatus closeOutStatus)
	{
		this.firmId = firmId;
		this.closeOutStatus = closeOutStatus;
	}

	public AmpTrdAccFirmCloseOutStatusUpdate (byte[] firmId, byte[] trdAccId, int closeOutStatus, int displayMode)
	{
		this.firmId = new AmpFirmId (firmId);
		this.trdAccId = new AmpTrdAccId (trdAccId);
		this.closeOutStatus = new AmpCloseOutStatus (closeOutStatus);
		this.displayMode = new AmpDisplayMode (displayMode);
	}

	public AmpTrdAccFirmCloseOutStatusUpdate (byte[] firmId, int closeOutStatus)
	{
		this.firmId = new AmpFirmId (firmId);
		this.closeOutStatus = new AmpCloseOutStatus (closeOutStatus);
	}

	/**
	 * decode calls this first, so an optional field missing from new input cannot keep a value
	 * left by an earlier decode into the same object.
	 */
	public void init ()
	{
		firmId = null;
		trdAccId = null;
		closeOutStatus = null;
		displayMode = null;
	}

	public AmpFirmId getFirmId ()
	{
		return firmId;
	}

	public void setFirmId (AmpFirmId value)
	{
		firmId = value;
	}

	public void setFirmId (byte[] value)
	{

		firmId = new AmpFirmId (value);
	}

	public AmpTrdAccId getTrdAccId ()
	{
		return trdAccId;
	}

	public void setTrdAccId (AmpTrdAccId value)
	{
		trdAccId = value;
	}

	public void setTrdAccId (byte[] value)
	{

		trdAccId = new AmpTrdAccId (value);
	}

	public boolean hasTrdAccId ()
	{
		return (trdAccId != null);
	}

	public AmpCloseOutStatus getCloseOutStatus ()
	{
		return closeOutStatus;
	}

	public void setCloseOutStatus (AmpCloseOutStatus value)
	{
		closeOutStatus = value;
	}

	public void setCloseOutStatus (int value)
	{

		closeOutStatus = new AmpCloseOutStatus (value);
	}

	public AmpDisplayMode getDisplayMode ()
	{
		return displayMode;
	}

	public void setDisplayMode (AmpDisplayMode value)
	{
		displayMode = value;
	}

	public void setDisplayMode (int value)
	{

		displayMode = new AmpDisplayMode (value);
	}

	public boolean hasDisplayMode ()
	{
		return (displayMode != null);
	}

	public void decode (Asn1BerDecodeBuffer buf, boolean explicit,
			int expTaglen)
		throws Asn1Exception, IOException
	{

		int contentLen;

		// When explicit, the SEQUENCE tag and its length are read here. Otherwise an enclosing
		// type has already consumed an implicit tag and passes the content length in.
		contentLen = (explicit ?
				matchTag (buf, Asn1Tag.SEQUENCE) : expTaglen);

		init ();

		Asn1BerDecodeContext context =
			new Asn1BerDecodeContext (buf, contentLen);
		IntHolder lenHolder = new IntHolder ();

		// firmId is required and must come first under universal tag 4. Any other tag or end of
		// content aborts the whole decode.
		if (context.matchElemTag ((short) 0x00, (short) 0x0, 4, lenHolder, false))
		{
			firmId = new AmpFirmId ();
			firmId.decode (buf, true, lenHolder.value);
		}
		else
			throw new Asn1MissingRequiredException (buf);

		// The firm id must be 0 to 30 in length, checked right after it is decoded.
		if (!(firmId.getLength () >= 0 && firmId.getLength () <= 30))
			throw new Asn1ConsVioException
					("firmId.getLength()", firmId.getLength ());

		// The optional trdAccId carries context tag [1] in place of its own tag, so it is decoded
		// with explicit false and given the length matched here.
		if (context.matchElemTag ((short) 0x80, (short) 0x0, 1, lenHolder, true))
		{
			trdAccId = new AmpTrdAccId ();
			trdAccId.decode (buf, false, lenHolder.value);

			if (!(trdAccId.getLength () >= 0 && trdAccId.getLength () <= 12))
				throw new Asn1ConsVioException
						("trdAccId.getLength()", trdAccId.getLength ());
		}

		// closeOutStatus is required and follows under universal tag 10, whether or not trdAccId
		// was present.
		if (context.matchElemTag ((short) 0x00, (short) 0x0, 10, lenHolder, false))
		{
			closeOutStatus = new AmpCloseOutStatus ();
			closeOutStatus.decode (buf, true, lenHolder.value);
		}
		else
			throw new Asn1MissingRequiredException (buf);

		// displayMode is optional under context tag [2]; if it is absent, the field stays null
		// from init.
		if (context.matchElemTag ((short) 0x80, (short) 0x0, 2, lenHolder, true))
		{
			displayMode = new AmpDisplayMode ();
			displayMode.decode (buf, false, lenHolder.value);
		}

		// If content remains, a next tag equal to any field's tag means a repeated or misplaced
		// element, for example a second firmId after closeOutStatus, and decoding fails. Any other
		// tag does not raise an error here.
		if (!context.expired ())
		{
			Asn1Tag overrunTag = buf.peekTag ();

			if (overrunTag.equals ((short) 0x00, (short) 0x0, 4) ||
					overrunTag.equals ((short) 0x80, (short) 0x0, 1) ||
					overrunTag.equals ((short) 0x00, (short) 0x0, 10) ||
					overrunTag.equals ((short) 0x80, (short) 0x0, 2))
				throw new Asn1SeqOrderException ();
		}

		// -9999 marks an indefinite length, closed by an end-of-contents tag
		if (explicit && contentLen == -9999)
			matchTag (buf, Asn1Tag.EOC);
	}

	/**
	 * Fields are written last to first, so the buffer appears to fill backwards and they read in
	 * declared order. firmId and closeOutStatus must be set first, or the calls on them throw
	 * NullPointerException.
	 */
	public int encode (Asn1BerEncodeBuffer buf, boolean explicit)
		throws Asn1Exception
	{

		int seqLen = 0;
		int codeLen;

		if (displayMode != null)
		{
			codeLen = displayMode.encode (buf, false);
			// Content is written before its own tag and length. A trdAccId encoding to 3 octets
			// gives codeLen 3, plus one tag byte and one length byte, so seqLen grows by 5.
			seqLen += codeLen + buf.encodeTagAndLength
					((short) 0x80, (short) 0x00, 2, codeLen);
		}

		codeLen = closeOutStatus.encode (buf, true);
		seqLen += codeLen;

		if (trdAccId != null)
		{
			codeLen = trdAccId.encode (buf, false);
			seqLen += codeLen + buf.encodeTagAndLength
					((short) 0x80, (short) 0x00, 1, codeLen);
		}

		codeLen = firmId.encode (buf, true);
		seqLen += codeLen;

		// The SEQUENCE header goes on last because it must precede the content already written.
		// With explicit false, the caller adds its own tag.
		if (explicit)
			seqLen += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, seqLen);

		return seqLen;
	}

	/**
	 * Prints only non-null fields, each one indent level deeper than the braces.
	 */
	public void print (PrintStream out, String varName, int level)
	{
		indent (out, level);
		out.println (varName + " {");

		if (firmId != null)
			firmId.print (out, "firmId", level + 1);

		if (trdAccId != null)
			trdAccId.print (out, "trdAccId", level + 1);

		if (closeOutStatus != null)
			closeOutStatus.print (out, "closeOutStatus", level + 1);

		if (displayMode != null)
			displayMode.print (out, "displayMode", level + 1);

		indent (out, level);
		out.println ("}");
	}

	/**
	 * firmId and closeOutStatus are required for encoding; trdAccId and displayMode may be null,
	 * meaning absent.
	 */
	protected AmpFirmId firmId;

	protected AmpTrdAccId trdAccId;

	protected AmpCloseOutStatus closeOutStatus;

	protected AmpDisplayMode displayMode;

}
