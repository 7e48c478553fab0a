/*
 * Narrows the inherited AmpTextStr text type to lengths 0 to 30, checked after decode and again
 * before encode. The constructors hand data straight to AmpTextStr with no check, so a value that
 * is too long is accepted until it is encoded.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpTERoleName
    extends AmpTextStr
{
  public
  AmpTERoleName ()
  {
  }


  public
  AmpTERoleName (byte[] data)
  {
    super (data);
  }


  public
  AmpTERoleName (byte[] data, int start, int len)
  {
    super (data, start, len);
  }


  public
  AmpTERoleName (String text)
    throws Asn1ValueParseException
  {
    super (text);
  }


  @Override
  public void
  decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implTaglen)
    throws Asn1Exception, IOException
  {
    // The check follows decoding because the length is known only then; a length-31 value is
    // already stored when Asn1ConsVioException is thrown.
    super.decode (buffer, explicit, implTaglen);

    // enforce SIZE (0..30) constraint
    if (getLength () < 0 || getLength () > 30)
    {
      throw new Asn1ConsVioException ("getLength()", getLength ());
    }
  }


  @Override
  public int
  encode (Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    // enforce SIZE (0..30) constraint
    if (getLength () < 0 || getLength () > 30)
    {
      // Thrown before super.encode, so a value built too long through a constructor, for example
      // length 31, writes nothing to the buffer.
      throw new Asn1ConsVioException ("getLength()", getLength ());
    }

    return super.encode (buffer, explicit);
  }
}
