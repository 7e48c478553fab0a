/*
 * Adds nothing to AsnTextStr: each constructor forwards its arguments unchanged, so it encodes,
 * decodes and prints exactly like an AsnTextStr.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1ValueParseException;

public class AsnLongTextStr
  extends AsnTextStr
{
    public AsnLongTextStr() {}

    public AsnLongTextStr(byte[] initVal)
    {
        super(initVal);
    }

    public AsnLongTextStr(byte[] initVal, int offset, int numBytes)
    {
        super(initVal, offset, numBytes);
    }

    public AsnLongTextStr(String val)
      throws Asn1ValueParseException
    {
        super(val);
    }

}
