/*
 * Wraps a text-string value used as a group name and keeps its length between 0 and 50 on both
 * paths. decode checks the length after the base class has read the value and throws
 * Asn1ConsVioException when it is out of range. encode checks before calling the base class, so an
 * out-of-range value writes no bytes for this element.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpGroupName extends AmpTextStr
{
  public AmpGroupName()
  {
  }

  public AmpGroupName(byte[] inbuf)
  {
    super(inbuf);
  }

  public AmpGroupName(byte[] inbuf, int offset, int length)
  {
    super(inbuf, offset, length);
  }

  public AmpGroupName(String s) throws Asn1ValueParseException
  {
    super(s);
  }

  public void decode(Asn1BerDecodeBuffer a_buffer,
                     boolean a_explicit,
                     int a_len)
    throws Asn1Exception, IOException
  {
    super.decode(a_buffer, a_explicit, a_len);

    // Check constraints
    if ((getLength() < 0) || (getLength() > 50))
      throw new Asn1ConsVioException("getLength()", getLength());
  }

  public int encode(Asn1BerEncodeBuffer a_buffer, boolean a_explicit)
    throws Asn1Exception
  {
    // Check constraints
    if ((getLength() < 0) || (getLength() > 50))
      throw new Asn1ConsVioException("getLength()", getLength());

    return super.encode(a_buffer, a_explicit);
  }
}
