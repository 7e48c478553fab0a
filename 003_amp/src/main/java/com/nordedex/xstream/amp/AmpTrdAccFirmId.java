/*
 * Pairs a firm id with a trading-account id and converts the pair to and from BER as a SEQUENCE of
 * two required elements. Both elements use the same universal tag 4, so only their position tells
 * them apart. Decoding enforces length limits on both ids, and encoding writes them in reverse
 * order.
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

public class AmpTrdAccFirmId extends Asn1Type
{

	public AmpTrdAccFirmId ()
	{
	}

	public AmpTrdAccFirmId (AmpFirmId firmId, AmpTrdAccId trdAccId)
	{
		this.firmId = firmId;
		this.trdAccId = trdAccId;
	}

	public AmpTrdAccFirmId (byte[] firmId, byte[] trdAccId)
	{
		this.firmId = new AmpFirmId (firmId);
		this.trdAccId = new AmpTrdAccId (trdAccId);
	}

	/**
	 * decode calls this before reading, so a failed decode leaves null fields rather than values
	 * from an earlier message.
	 */
	public void init ()
	{
		firmId = null;
		trdAccId = null;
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

	public void decode (Asn1BerDecodeBuffer buf, boolean explicit,
			int expTaglen)
		throws Asn1Exception, IOException
	{

		int contentLen;

		// Explicit mode reads the SEQUENCE tag and its length here. Implicit mode uses the length
		// the enclosing decoder supplies.
		contentLen = (explicit ?
				matchTag (buf, Asn1Tag.SEQUENCE) : expTaglen);

		init ();

		Asn1BerDecodeContext context =
			new Asn1BerDecodeContext (buf, contentLen);
		IntHolder lenHolder = new IntHolder ();

		// The first universal-4 element is always taken as firmId; it is required and limited to
		// 30 in length below.
		if (context.matchElemTag ((short) 0x00, (short) 0x0, 4, lenHolder, false))
		{
			firmId = new AmpFirmId ();
			firmId.decode (buf, true, lenHolder.value);
		}
		else
			throw new Asn1MissingRequiredException (buf);

		if (!(firmId.getLength () >= 0 && firmId.getLength () <= 30))
			throw new Asn1ConsVioException
					("firmId.getLength()", firmId.getLength ());

		// The second universal-4 element becomes trdAccId, also required. A sequence with only one
		// element fails here with a missing-required error.
		if (context.matchElemTag ((short) 0x00, (short) 0x0, 4, lenHolder, false))
		{
			trdAccId = new AmpTrdAccId ();
			trdAccId.decode (buf, true, lenHolder.value);
		}
		else
			throw new Asn1MissingRequiredException (buf);

		if (!(trdAccId.getLength () >= 0 && trdAccId.getLength () <= 12))
			throw new Asn1ConsVioException
					("trdAccId.getLength()", trdAccId.getLength ());

		// Leftover content starting with another universal-4 element, such as a third id, is
		// rejected as out of order.
		if (!context.expired ())
		{
			Asn1Tag overrunTag = buf.peekTag ();

			if (overrunTag.equals ((short) 0x00, (short) 0x0, 4))
				throw new Asn1SeqOrderException ();
		}

		// -9999 marks an indefinite length, closed by an end-of-contents tag
		if (explicit && contentLen == -9999)
			matchTag (buf, Asn1Tag.EOC);
	}

	public int encode (Asn1BerEncodeBuffer buf, boolean explicit)
		throws Asn1Exception
	{

		int seqLen = 0;
		int codeLen;

		// Written before firmId because the buffer is filled from the end. Both fields must be
		// non-null, or encode throws NullPointerException.
		codeLen = trdAccId.encode (buf, true);
		seqLen += codeLen;

		codeLen = firmId.encode (buf, true);
		seqLen += codeLen;

		if (explicit)
			seqLen += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, seqLen);

		return seqLen;
	}

	/**
	 * Nested output: a null field is skipped rather than printed.
	 */
	public void print (PrintStream out, String varName, int level)
	{
		indent (out, level);
		out.println (varName + " {");

		if (firmId != null)
			firmId.print (out, "firmId", level + 1);

		if (trdAccId != null)
			trdAccId.print (out, "trdAccId", level + 1);

		indent (out, level);
		out.println ("}");
	}

	protected AmpFirmId firmId;

	protected AmpTrdAccId trdAccId;

}
