/*
 * A text value whose getLength() may only be 0 or 1. Both decode and encode enforce that range and
 * throw Asn1ConsVioException outside it. All other behaviour comes from AmpTextStr.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

public class AmpSettlementType extends AmpTextStr
{
  /**
   * Constructor.
   */
  public AmpSettlementType ()
  {
  }

  public AmpSettlementType (byte[] value)
  {
    super(value);
  }

  public AmpSettlementType (byte[] value, int numCharsInString, int numBytesPerChar)
  {
    super(value, numCharsInString, numBytesPerChar);
  }

  public AmpSettlementType (String value)
    throws Asn1ValueParseException
  {
    super(value);
  }

  public void decode (Asn1BerDecodeBuffer b, boolean explicit, int implicitLen)
     throws Asn1Exception, java.io.IOException
  {
    super.decode (b, explicit, implicitLen);

    // The check runs only after super.decode returns, so a value of length 2 is read in full and
    // then rejected.
    if (getLength() < 0 || getLength() > 1) {
      throw new Asn1ConsVioException ("getLength()", getLength());
    }
  }

  public int encode (Asn1BerEncodeBuffer b, boolean explicit)
     throws Asn1Exception
  {
    // The range is checked before super.encode is called, so an invalid length throws before
    // anything is written to the buffer.
    if (getLength() < 0 || getLength() > 1) {
      throw new Asn1ConsVioException ("getLength()", getLength());
    }

    return super.encode (b, explicit);
  }
}
