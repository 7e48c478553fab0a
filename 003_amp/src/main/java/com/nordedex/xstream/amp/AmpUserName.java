/*
 * A text value built on AmpTextStr with a bound of 0 to 80 on getLength(), checked after decoding
 * and before encoding. A violation throws Asn1ConsVioException carrying the offending length.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpUserName extends AmpTextStr
{
    public AmpUserName ()
    {
    }

    public AmpUserName (byte[] value)
    {
        super(value);
    }

    public AmpUserName (byte[] value, int off, int len)
    {
        super(value, off, len);
    }

    public AmpUserName (String value) throws Asn1ValueParseException 
    {
        super(value);
    }

    public void decode (Asn1BerDecodeBuffer buffer,
                        boolean explicit, int implicitLen)
        throws Asn1Exception, IOException
    {
        super.decode(buffer, explicit, implicitLen);
        // A name of length 81 is read from the buffer first and only then refused.
        if (!((getLength() >= 0) && (getLength() <= 80))) throw new
          Asn1ConsVioException("getLength()", getLength());
    }

    public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
        throws Asn1Exception
    {
        // The check precedes super.encode, so an over-long name writes no bytes.
        if (!((getLength() >= 0) && (getLength() <= 80))) throw new
          Asn1ConsVioException("getLength()", getLength());
        return super.encode(buffer, explicit);
    }

}
