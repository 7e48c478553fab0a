/*
 * Constrains an AmpTextStr value to a length of 0 to 255 on both decode and encode;
 * AmpSecurityIdHistoryRep uses it for its old identifier member.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpSecurityIdStr extends com.nordedex.xstream.amp.AmpTextStr 
{
  public AmpSecurityIdStr ()
  {
  }

  public AmpSecurityIdStr (byte[] data, int byteOff, int byteLen)
  {
    super (data, byteOff, byteLen);
  }

  public AmpSecurityIdStr (byte[] data)
  {
    super (data);
  }

  public AmpSecurityIdStr (String value) throws Asn1ValueParseException
  {
    super (value);
  }

  public void decode
    (Asn1BerDecodeBuffer _b, boolean _explicit, int implicitLen)
    throws Asn1Exception, IOException
  {
    super.decode (_b, _explicit, implicitLen);
    // Applied after super.decode has read the element, so a length of 256 is consumed and then
    // rejected with Asn1ConsVioException.
    if (!(getLength() >= 0 && getLength() <= 255))
      throw new Asn1ConsVioException ("getLength()", getLength());
  } // decode()


  public int encode
    (Asn1BerEncodeBuffer _b, boolean _explicit)
    throws Asn1Exception
  {
    // Checking before delegating stops an over-long value before the superclass writes any of its
    // bytes.
    if (!(getLength() >= 0 && getLength() <= 255))
      throw new Asn1ConsVioException ("getLength()", getLength());
    return super.encode (_b, _explicit);
  } // encode()


} // class AmpSecurityIdStr
