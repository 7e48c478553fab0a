/*
 * OCTET STRING type derived from AmpTextStr whose length must stay between 0 and 1. decode checks
 * after the base class has read the value, and encode checks before anything is written; both
 * throw Asn1ConsVioException.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

public class AmpUserType extends AmpTextStr
{
	// Empty constructor
	public AmpUserType()
	{

		super();
	}

	public AmpUserType(byte[] v)
	{

		super(v);
	}

	public AmpUserType(byte[] v, int start, int len) 
	{

		super(v, start, len);
	}

	public AmpUserType(String v) throws Asn1ValueParseException
	{

		super(v);
	}

	public void decode(Asn1BerDecodeBuffer buf,
		boolean explicit,
		int len)
		throws Asn1Exception, java.io.IOException
	{

		super.decode(buf, explicit, len);
      
		// A 2-byte value gives getLength() 2 and fails; an empty value passes.
		if( getLength() > 1 || getLength() < 0 )
		{
			throw new Asn1ConsVioException("getLength()", getLength());
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
		throws Asn1Exception
	{

		if( getLength() > 1 || getLength() < 0 )
		{
			throw new Asn1ConsVioException("getLength()", getLength());
		}

		return super.encode(buf, explicit);
	}

}
