/*
 * Represents a BER SEQUENCE with no components. decode only consumes the SEQUENCE header, plus the
 * end-of-contents marker for an indefinite length, and encode produces at most that header.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpRoleAccessReq extends Asn1Type 
{
  public void init()
  {
  }
  
  public void decode(Asn1BerDecodeBuffer __b, boolean expl, int implLength)
    throws Asn1Exception, IOException
  {
    int len;
    
    if (expl) {
      len = matchTag(__b, Asn1Tag.SEQUENCE);
    } else {
      len = implLength;
    }
    
    init();
    
    Asn1BerDecodeContext _context = new Asn1BerDecodeContext(__b, len);
	IntHolder _lv = new IntHolder();
	if (!_context.expired()) {
    }
    // -9999 marks an indefinite length
    if (expl && len == -9999)
      matchTag(__b, Asn1Tag.EOC);
  }
  
  /**
   * With explTag true this writes a SEQUENCE tag with length zero and returns its size; with
   * explTag false nothing is written and 0 is returned.
   */
  public int encode(Asn1BerEncodeBuffer _b, boolean explTag)
    throws Asn1Exception
  {
    int _enclen = 0;
    
    if (explTag)
      _enclen += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _enclen);
    
    return _enclen;
  }
  
  /**
   * Prints only varName and an empty pair of braces.
   */
  public void print(PrintStream _ps, String varName, int _level)
  {
    indent (_ps, _level);
    _ps.println (varName + " {");
    indent (_ps, _level);
    _ps.println ("}");
  }
}
