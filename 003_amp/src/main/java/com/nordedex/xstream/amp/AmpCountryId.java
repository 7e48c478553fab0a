/*
 * Restricts the text string base type to a length of 0 to 2, checking it after decoding and before
 * encoding; the constructors pass their data straight to the base type.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpCountryId extends AmpTextStr
{
  public AmpCountryId()
  {
  }

  public AmpCountryId(byte[] data)
  {
    super(data);
  }

  public AmpCountryId(byte[] data, int offset, int count)
  {
    super(data, offset, count);
  }

  public AmpCountryId(String text)
    throws Asn1ValueParseException
  {
    super(text);
  }

  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
    throws Asn1Exception, IOException
  {
    super.decode(buffer, explicit, implicitLength);
    // A value of length 3 is read in full and then rejected here with a constraint violation.
    if ((getLength() < 0) || (getLength() > 2))
      throw new Asn1ConsVioException("getLength()", getLength());
  }

  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    // Checking before the base encode means an over-length value writes nothing to the buffer.
    if ((getLength() < 0) || (getLength() > 2))
      throw new Asn1ConsVioException("getLength()", getLength());
    return super.encode(buffer, explicit);
  }
}
