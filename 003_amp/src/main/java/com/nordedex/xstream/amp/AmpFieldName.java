/*
 * Text field name limited to a length of at most 30, with the bound enforced after decoding and
 * before encoding; the rest is inherited from AmpTextStr.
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
 *          FieldName ::= ISOString (SIZE(0..30))
 *          
 */
public class AmpFieldName extends AmpTextStr
{
    public AmpFieldName()
    {
    }

    

    public AmpFieldName(byte[] v)
    {
        super(v);
    }

    public AmpFieldName(byte[] buf, int start, int num)
    {
        super(buf, start, num);
    }

    public AmpFieldName(String str) throws Asn1ValueParseException
    {
        super(str);
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int elemlen)
	   throws Asn1Exception, IOException
	{
		super.decode(buf, explicit, elemlen);
		// Checked once the parent has consumed the value, so a length of 31 throws
		// Asn1ConsVioException after the buffer has moved past it.
		if (getLength() < 0 || getLength() > 30)
			throw new Asn1ConsVioException ("getLength()", getLength());
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)	throws Asn1Exception
	{
		// Rejecting before the parent encode keeps an oversized value from reaching the buffer.
		if (getLength() < 0 || getLength() > 30)
			throw new Asn1ConsVioException ("getLength()", getLength());
		return super.encode(buf, explicit);
	}
	
	
}
