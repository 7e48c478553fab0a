/*
 * Text value from `AmpTextStr` that limits its length to 0 to 12 in both directions, so an
 * out-of-range value fails whether it is read or written.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpTrdAccId extends AmpTextStr
{

	public AmpTrdAccId ()
	{
		super ();
	}

	public AmpTrdAccId (byte[] value)
	{
		super (value);
	}

	public AmpTrdAccId (byte[] buf, int offset, int length)
	{
		super (buf, offset, length);
	}

	public AmpTrdAccId (String value)
		throws Asn1ValueParseException
	{
		super (value);
	}

	public void decode (Asn1BerDecodeBuffer buf, boolean explicit,
			int expTaglen)
		throws Asn1Exception, IOException
	{

		super.decode (buf, explicit, expTaglen);

		// Checked after the parent decode, since the length is known only once the content is
		// read.
		if (!(getLength () >= 0 && getLength () <= 12))
			throw new Asn1ConsVioException
					("getLength()", getLength ());
	}

	public int encode (Asn1BerEncodeBuffer buf, boolean explicit)
		throws Asn1Exception
	{

		// Checked before writing, so an over-long value throws without adding anything to the
		// buffer.
		if (!(getLength () >= 0 && getLength () <= 12))
			throw new Asn1ConsVioException
					("getLength()", getLength ());

		return super.encode (buf, explicit);
	}

}
