/*
 * Restricts a text value inherited from AmpTextStr to a length of 0 to 40, checking the bound on
 * both decode and encode, while the superclass does all storage and BER work.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpSecurityCategory extends com.nordedex.xstream.amp.AmpTextStr 
{
  public AmpSecurityCategory ()
  {
  }

  public AmpSecurityCategory (byte[] data, int byteOff, int byteLen)
  {
    super (data, byteOff, byteLen);
  }

  public AmpSecurityCategory (byte[] data)
  {
    super (data);
  }

  public AmpSecurityCategory (String value) throws Asn1ValueParseException
  {
    super (value);
  }

  public void decode
    (Asn1BerDecodeBuffer _b, boolean _explicit, int implicitLen)
    throws Asn1Exception, IOException
  {
    super.decode (_b, _explicit, implicitLen);
    // The bound is tested after the superclass has consumed the element, so a value of length 41
    // is read fully and then rejected with that length in the exception.
    if (!(getLength() >= 0 && getLength() <= 40))
      throw new Asn1ConsVioException ("getLength()", getLength());
  } // decode()


  public int encode
    (Asn1BerEncodeBuffer _b, boolean _explicit)
    throws Asn1Exception
  {
    // Tested before delegating, so a value out of range throws before the superclass writes
    // anything into the buffer.
    if (!(getLength() >= 0 && getLength() <= 40))
      throw new Asn1ConsVioException ("getLength()", getLength());
    return super.encode (_b, _explicit);
  } // encode()


} // class AmpSecurityCategory
