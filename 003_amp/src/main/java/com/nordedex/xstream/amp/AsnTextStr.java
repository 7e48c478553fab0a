/*
 * An octet string built on Asn1OctetString with no added state. Each constructor passes a byte
 * array, a slice of one, or a String straight to the superclass; the String form may throw
 * Asn1ValueParseException.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

public class AsnTextStr
  extends Asn1OctetString
{
    public AsnTextStr() {}

    public AsnTextStr(byte[] initVal)
    {
        super(initVal);
    }

    public AsnTextStr(byte[] initVal, int offset, int numBytes)
    {
        super(initVal, offset, numBytes);
    }

    public AsnTextStr(String val)
      throws Asn1ValueParseException
    {
        super(val);
    }

}
