/*
 * Gives an OCTET STRING its own type; each constructor hands its arguments straight to
 * Asn1OctetString, and unlike MessageData no length limit is checked on encode or decode.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

public class MessageBody
    extends Asn1OctetString
{
    public MessageBody()
    {
        super ();
    }

    //
    // Initializing constructor
    //
    public MessageBody(byte[] value)
    {
        super (value);
    }

    //
    // Initializing constructor
    //
    public MessageBody(byte[] value, int offset, int length)
    {
        // Takes length bytes starting at offset from value.
        super (value, offset, length);
    }

    //
    // Initializing constructor
    //
    public MessageBody(String asn1strVal)
        throws Asn1ValueParseException
    {
        super (asn1strVal);
    }

}
