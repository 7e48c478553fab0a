/*
 * Limits the AmpTextStr text type to a length of 0 to 50, enforced on both decode and encode.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpSLFunctionId extends AmpTextStr 
{
  public AmpSLFunctionId()
  {
  }
  
  /**
   * Constructors pass values straight to AmpTextStr without checking the length.
   */
  public AmpSLFunctionId(byte[] val)
  {
    super(val);
  }
  
  public AmpSLFunctionId(byte[] buf, int start, int len)
  {
    super(buf, start, len);
  }
  
  public AmpSLFunctionId(String val)
    throws Asn1ValueParseException
  {
    super(val);
  }
  
  public void decode(Asn1BerDecodeBuffer _b, boolean expl, int implLen)
    throws Asn1Exception, IOException
  {
    super.decode(_b, expl, implLen);
    // The check runs after the superclass has read the value, so a length of 51 is fully consumed
    // before Asn1ConsVioException is thrown.
    if (getLength() < 0 || getLength() > 50)
      throw new Asn1ConsVioException("getLength()", getLength());
  }
  
  public int encode(Asn1BerEncodeBuffer _b, boolean expl)
    throws Asn1Exception
  {
    // The check runs before super.encode, so an oversized value is rejected before anything is
    // written to the buffer.
    if (getLength() < 0 || getLength() > 50)
      throw new Asn1ConsVioException("getLength()", getLength());
    return super.encode(_b, expl);
  }
}
