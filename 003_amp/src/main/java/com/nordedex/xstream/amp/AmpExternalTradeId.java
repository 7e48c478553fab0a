/*
 * Text value limited to a length of at most 6, checked on both decode and encode; all other
 * behaviour comes from AmpTextStr.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 * 
 *          ExternalTradeId ::= ISOString (SIZE(0..6))
 *          
 */
public class AmpExternalTradeId extends AmpTextStr
{
    public AmpExternalTradeId()
    {
    }

    public AmpExternalTradeId(byte[] v)
    {
        super(v);
    }

    public AmpExternalTradeId(byte[] buf, int start, int num)
    {
        super(buf, start, num);
    }

    public AmpExternalTradeId(String str) throws Asn1ValueParseException
    {
        super(str);
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int elemlen)
	   throws Asn1Exception, IOException
	{
		super.decode(buf, explicit, elemlen);
		// The size check runs after the parent has read the value, so a decoded value of length 7
		// throws Asn1ConsVioException with the buffer already advanced past it.
		if (getLength() < 0 || getLength() > 6)
			throw new Asn1ConsVioException ("getLength()", getLength());
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)	throws Asn1Exception
	{
		// Checked before anything is written, so an oversized value leaves the encode buffer
		// untouched.
		if (getLength() < 0 || getLength() > 6)
			throw new Asn1ConsVioException ("getLength()", getLength());
		return super.encode(buf, explicit);
	}
}
