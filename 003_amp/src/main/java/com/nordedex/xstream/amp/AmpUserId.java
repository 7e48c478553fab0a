/*
 * A length-bounded text value that reuses the AmpTextStr encoding and decoding and adds one rule:
 * getLength() must lie between 0 and 30, checked after decoding and before encoding, with
 * Asn1ConsVioException and the offending length otherwise.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpUserId extends AmpTextStr
{
    public AmpUserId ()
    {
    }

    public AmpUserId (byte[] value)
    {
        super(value);
    }

    public AmpUserId (byte[] value, int off, int len)
    {
        super(value, off, len);
    }

    public AmpUserId (String value) throws Asn1ValueParseException 
    {
        super(value);
    }

    public void decode (Asn1BerDecodeBuffer buffer,
                        boolean explicit, int implicitLen)
        throws Asn1Exception, IOException
    {
        super.decode(buffer, explicit, implicitLen);
        // The check runs after super.decode, so a value of length 31 is first read from the buffer
        // and only then refused.
        if (!((getLength() >= 0) && (getLength() <= 30))) throw new
          Asn1ConsVioException("getLength()", getLength());
    }

    public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
        throws Asn1Exception
    {
        // The check comes before super.encode, so a rejected value writes no bytes in this call.
        if (!((getLength() >= 0) && (getLength() <= 30))) throw new
          Asn1ConsVioException("getLength()", getLength());
        return super.encode(buffer, explicit);
    }

}
