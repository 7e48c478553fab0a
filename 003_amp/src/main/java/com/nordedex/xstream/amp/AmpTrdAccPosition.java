/*
 * Pairs a security code with a trading-account id and converts them to and from BER as a SEQUENCE
 * of two required elements. Both elements use universal tag 4, so the decoder assigns them by
 * order: security code first, account id second. Length limits of 100 and 12 are enforced as each
 * element is read, and encoding writes the fields in reverse.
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

public class AmpTrdAccPosition extends Asn1Type
{

	public AmpTrdAccPosition ()
	{
	}

	public AmpTrdAccPosition (AmpSecurityCode secCode, AmpTrdAccId trdAccId)
	{
		this.secCode = secCode;
		this.trdAccId = trdAccId;
	}

	public AmpTrdAccPosition (byte[] secCode, byte[] trdAccId)
	{
		this.secCode = new AmpSecurityCode (secCode);
		this.trdAccId = new AmpTrdAccId (trdAccId);
	}

	/**
	 * Runs at the start of decode, so no field survives from an earlier decode into the same
	 * object.
	 */
	public void init ()
	{
		secCode = null;
		trdAccId = null;
	}

	public AmpSecurityCode getSecCode ()
	{
		return secCode;
	}

	public void setSecCode (AmpSecurityCode value)
	{
		secCode = value;
	}

	public void setSecCode (byte[] value)
	{

		secCode = new AmpSecurityCode (value);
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

		// With explicit true, the SEQUENCE tag and length are consumed here. Otherwise the caller
		// has already matched a tag and passes the content length.
		contentLen = (explicit ?
				matchTag (buf, Asn1Tag.SEQUENCE) : expTaglen);

		init ();

		Asn1BerDecodeContext context =
			new Asn1BerDecodeContext (buf, contentLen);
		IntHolder lenHolder = new IntHolder ();

		// secCode must be the first universal-4 element; its absence aborts decoding with a
		// missing-required error.
		if (context.matchElemTag ((short) 0x00, (short) 0x0, 4, lenHolder, false))
		{
			secCode = new AmpSecurityCode ();
			secCode.decode (buf, true, lenHolder.value);
		}
		else
			throw new Asn1MissingRequiredException (buf);

		// A security code longer than 100 is rejected before the account id is even read.
		if (!(secCode.getLength () >= 0 && secCode.getLength () <= 100))
			throw new Asn1ConsVioException
					("secCode.getLength()", secCode.getLength ());

		// trdAccId is the second universal-4 element and is also required, so a one-element
		// sequence fails here.
		if (context.matchElemTag ((short) 0x00, (short) 0x0, 4, lenHolder, false))
		{
			trdAccId = new AmpTrdAccId ();
			trdAccId.decode (buf, true, lenHolder.value);
		}
		else
			throw new Asn1MissingRequiredException (buf);

		// Limits the account id to 12 in length.
		if (!(trdAccId.getLength () >= 0 && trdAccId.getLength () <= 12))
			throw new Asn1ConsVioException
					("trdAccId.getLength()", trdAccId.getLength ());

		// Content left over that begins with another universal-4 element counts as an extra or
		// misplaced field and raises a sequence-order error.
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

		// trdAccId is written before secCode because the buffer fills backward, giving
		// secCode-then-trdAccId on the wire. Both must be non-null, or encode throws
		// NullPointerException.
		codeLen = trdAccId.encode (buf, true);
		seqLen += codeLen;

		codeLen = secCode.encode (buf, true);
		seqLen += codeLen;

		// The header is added last since it precedes the content already encoded; implicit callers
		// supply their own tag.
		if (explicit)
			seqLen += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, seqLen);

		return seqLen;
	}

	public void print (PrintStream out, String varName, int level)
	{
		indent (out, level);
		out.println (varName + " {");

		if (secCode != null)
			secCode.print (out, "secCode", level + 1);

		if (trdAccId != null)
			trdAccId.print (out, "trdAccId", level + 1);

		indent (out, level);
		out.println ("}");
	}

	protected AmpSecurityCode secCode;

	protected AmpTrdAccId trdAccId;

}
