/*
 * Wraps a single optional AmpRoleAccessDetails in an outer BER SEQUENCE. decode resets details,
 * takes one constructed SEQUENCE element if one is present and rejects a second; encode writes
 * details only when it is set.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpRoleAccessRep extends Asn1Type 
{
  protected AmpRoleAccessDetails details;
  
  public AmpRoleAccessRep()
  {
  }
  
  public AmpRoleAccessRep(
    AmpRoleAccessDetails details)
  {
    this.details = details;
  }
  
  public void init()
  {
    details = null;
  }
  
  public AmpRoleAccessDetails getDetails() {
    return details;
  }
  
  public void setDetails(AmpRoleAccessDetails _details) {
    this.details = _details;
  }
  
  public boolean hasDetails() {
    return details != null;
  }
  
  public void decode(Asn1BerDecodeBuffer __b, boolean expl, int implLength)
    throws Asn1Exception, IOException
  {
    Asn1Tag tag;
    int len;
    
    if (expl) {
      len = matchTag(__b, Asn1Tag.SEQUENCE);
    } else {
      len = implLength;
    }
    
    init();
    
    Asn1BerDecodeContext _context = new Asn1BerDecodeContext(__b, len);
	IntHolder _lv = new IntHolder();
	// The element is optional; when it is absent, details stays null and hasDetails returns false.
	if (_context.matchElemTag((short)0,(short)32,16, _lv, false)) {
      details = new AmpRoleAccessDetails();
      // Because expl is true, AmpRoleAccessDetails.decode reads the inner SEQUENCE tag and length
      // itself.
      details.decode(__b, true, _lv.value);
	}
	// A second details element left in the content raises Asn1SeqOrderException.
	if (!_context.expired()) {
      tag = __b.peekTag();
      if (tag.equals((short)0, (short)32,16))
        throw new Asn1SeqOrderException();
    }
    // -9999 marks an indefinite length
    if (expl && len == -9999)
      matchTag(__b, Asn1Tag.EOC);
  }
  
  public int encode(Asn1BerEncodeBuffer _b, boolean explTag)
    throws Asn1Exception
  {
    int _enclen = 0;
    
    // With no details the result is an empty SEQUENCE: a tag and zero length when explTag is true,
    // and nothing at all otherwise.
    if (details != null) {
      _enclen += details.encode(_b, true);
    }
    
    if (explTag)
      _enclen += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _enclen);
    
    return _enclen;
  }
  
  public void print(PrintStream _ps, String varName, int _level)
  {
    indent (_ps, _level);
    _ps.println (varName + " {");
    if (details != null)
      details.print(_ps, "details", _level + 1);
    indent (_ps, _level);
    _ps.println ("}");
  }
}
