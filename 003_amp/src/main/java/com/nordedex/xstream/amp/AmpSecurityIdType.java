/*
 * Bounds an AmpTextStr value to a length of 0 to 30 in both directions. AmpSecurityId and
 * AmpSecurityIdHistoryRep hold it as the identifier type and check the same limit again after
 * decoding it.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpSecurityIdType extends com.nordedex.xstream.amp.AmpTextStr 
{
  public AmpSecurityIdType ()
  {
  }

  public AmpSecurityIdType (byte[] data, int byteOff, int byteLen)
  {
    super (data, byteOff, byteLen);
  }

  public AmpSecurityIdType (byte[] data)
  {
    super (data);
  }

  public AmpSecurityIdType (String value) throws Asn1ValueParseException
  {
    super (value);
  }

  public void decode
    (Asn1BerDecodeBuffer _b, boolean _explicit, int implicitLen)
    throws Asn1Exception, IOException
  {
    super.decode (_b, _explicit, implicitLen);
    // The value is read by the superclass first, so a length of 31 is consumed and then raises
    // Asn1ConsVioException.
    if (!(getLength() >= 0 && getLength() <= 30))
      throw new Asn1ConsVioException ("getLength()", getLength());
  } // decode()


  public int encode
    (Asn1BerEncodeBuffer _b, boolean _explicit)
    throws Asn1Exception
  {
    // Tested before super.encode, so an out-of-range value adds nothing to the buffer before
    // throwing.
    if (!(getLength() >= 0 && getLength() <= 30))
      throw new Asn1ConsVioException ("getLength()", getLength());
    return super.encode (_b, _explicit);
  } // encode()


} // class AmpSecurityIdType
