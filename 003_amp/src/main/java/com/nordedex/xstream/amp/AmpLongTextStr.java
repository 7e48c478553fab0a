/*
 * Gives AsnLongTextStr a type of its own in this package, with each constructor going straight to
 * the superclass; the String form can throw Asn1ValueParseException.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1ValueParseException;

public class AmpLongTextStr extends AsnLongTextStr
{
    public AmpLongTextStr()
    {
    }


    public AmpLongTextStr(byte[] v)
    {
        super(v);
    }


    public AmpLongTextStr(byte[] v, int offset, int length)
    {
        super(v, offset, length);
    }


    public AmpLongTextStr(String s)
        throws Asn1ValueParseException
    {
        super(s);
    }


} // class AmpLongTextStr
