/*
 * Octet-string type limited to at most 32 bytes, checked after decoding and before encoding; the
 * constructors hand bytes or text straight to the octet-string base.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class ProtocolReleaseVersionId extends Asn1OctetString
{

	public ProtocolReleaseVersionId()
	{
	}

	public ProtocolReleaseVersionId(byte[] octets)
	{
		super(octets);
	}

	public ProtocolReleaseVersionId(byte[] octets,
			int start,
			int len)
	{
		super(octets,
				start,
				len);
	}

	public ProtocolReleaseVersionId(String stringValue) throws Asn1ValueParseException
	{
		super(stringValue);
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer,
			boolean explicit,
			int implicitLen) throws Asn1Exception, IOException
	{

		super.decode(buffer,
				explicit,
				implicitLen);

		// The check runs after the base class has read the bytes, so a 33-byte value is already
		// taken from the buffer when Asn1ConsVioException is thrown.
		if (getLength() < 0 || getLength() > 32)
		{

			throw new Asn1ConsVioException("getLength()",
					getLength());
		}

	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer,
			boolean explicit) throws Asn1Exception
	{

		// Checked before anything is written, so an oversized value adds no bytes to the encode
		// buffer.
		if (getLength() < 0 || getLength() > 32)
		{

			throw new Asn1ConsVioException("getLength()",
					getLength());
		}

		return super.encode(buffer,
				explicit);
	}

}
