/*
 * Restricts an octet-string password to at most 12 bytes and checks the limit in both directions.
 * A 13-byte value is read in full by decode and then rejected with Asn1ConsVioException, and
 * encode rejects it before writing any byte.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class Password extends Asn1OctetString {

	public Password()
	{
	}

	public Password(byte [] buf)
	{
		super(buf);
	}

	public Password(byte [] buf, int offset, int length)
	{
		super(buf, offset, length);
	}

	public Password(String valstr)
		throws Asn1ValueParseException
	{
		super(valstr);
	}

	public void decode(Asn1BerDecodeBuffer buffer,
		       boolean explicit, int elemLen)
		throws Asn1Exception, IOException
	{
		super.decode(buffer, explicit, elemLen);
		// The check runs after super.decode, so when it fails the bytes have already been consumed
		// from the buffer and this object holds the over-long value.
		if (getLength() < 0 || getLength() > 12)
			throw new Asn1ConsVioException ("getLength()", getLength());
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		if (getLength() < 0 || getLength() > 12)
			throw new Asn1ConsVioException ("getLength()", getLength());
		return super.encode(buffer, explicit);
	}
}
