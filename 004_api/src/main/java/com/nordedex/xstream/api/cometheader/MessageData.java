/*
 * Gives an OCTET STRING its own type and limits its length to 0 through 4096 bytes inclusive.
 * Encoding and decoding defer to Asn1OctetString, with a length check added around each.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class MessageData
    extends Asn1OctetString
{
    public MessageData()
    {
        super ();
    }

    //
    // Initializing constructor
    //
    public MessageData(byte[] value)
    {
        super (value);
    }

    //
    // Initializing constructor
    //
    public MessageData(byte[] value, int offset, int length)
    {
        super (value, offset, length);
    }

    //
    // Initializing constructor
    //
    public MessageData(String asn1strVal)
        throws Asn1ValueParseException
    {
        super (asn1strVal);
    }

    /**
     * Standard decode method; the decoded length must lie within 0..4096.
     */
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException
    {
        // The parent decodes first, so the bytes are already consumed and the value set before the
        // length is checked.
        super.decode(buf, explicit, implicitLen);

        // Example: 4096 bytes passes, while 4097 bytes raises Asn1ConsVioException even though the
        // object already holds the decoded value.
        if (getLength() < 0 || getLength() > 4096) {
            throw new Asn1ConsVioException("getLength()", getLength());
        }
    }

    /**
     * Standard encode method; the length must lie within 0..4096.
     */
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
        throws Asn1Exception
    {
        // Checked before anything is written, so an oversized value makes this call throw without
        // adding bytes to the buffer.
        if (getLength() < 0 || getLength() > 4096) {
            throw new Asn1ConsVioException("getLength()", getLength());
        }

        // Returns the parent's byte count unchanged.
        return super.encode(buf, explicit);
    }

}
