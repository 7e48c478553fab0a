/*
 * A text-string element limited to 0 to 255 bytes, checked after every decode and before every
 * encode; storage and coding are left to AmpTextStr.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpNewsObjRef extends AmpTextStr {

	public AmpNewsObjRef() {}

	public AmpNewsObjRef (byte[] value) {
	   super(value);
	}

	public AmpNewsObjRef (byte[] value, int offset, int length) {
	   super(value, offset, length);
	}

	public AmpNewsObjRef (String value)
		throws Asn1ValueParseException
	{
		super (value);
	}

	public void decode
	   (Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int implicitLength)
		throws Asn1Exception, 
			IOException
	{
		super.decode (decodeBuffer, explicit, implicitLength);
		// The check runs after the base decode because the length is known only once the content
		// is read; a 256-byte value throws Asn1ConsVioException.
		if ((getLength() < 0) || (getLength() > 255))
		{
			throw new Asn1ConsVioException
			("getLength()",
			 getLength());
		}
	}
	
	public int encode (Asn1BerEncodeBuffer encodeBuffer, boolean explicit) 
		throws Asn1Exception
	{
		// The check runs before writing, so an oversized value never reaches the buffer.
		if ((getLength() < 0) || (getLength() > 255))
		{
			throw new Asn1ConsVioException
			("getLength()",
			 getLength());
		}
		return super.encode (encodeBuffer, explicit);
	}
}
