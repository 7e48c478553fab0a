/*
 * Holds a role id and a role name as a two-component BER SEQUENCE in which both are required.
 * decode resets both fields, reads roleId and then roleName with limits of 12 and 30 bytes, and
 * rejects a leftover element with their tag. encode writes them in reverse order and can add the
 * SEQUENCE header.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpRoleRep extends Asn1Type 
{
  protected AmpTERoleId roleId;
  protected AmpTERoleName roleName;
  
  public AmpRoleRep()
  {
  }
  
  public AmpRoleRep(
    AmpTERoleId roleId,
    AmpTERoleName roleName)
  {
    this.roleId = roleId;
    this.roleName = roleName;
  }
  
  /**
   * Length limits are not applied here; they are checked only in decode.
   */
  public AmpRoleRep(
    byte[] roleId,
    byte[] roleName)
  {
    this.roleId = new AmpTERoleId (roleId);
    this.roleName = new AmpTERoleName (roleName);
  }
  
  public void init()
  {
    roleId = null;
    roleName = null;
  }
  
  public AmpTERoleId getRoleId() {
    return roleId;
  }
  
  public void setRoleId(AmpTERoleId _roleId) {
    this.roleId = _roleId;
  }
  
  public void setRoleId(byte[] _roleId) {
    roleId = new AmpTERoleId (_roleId);
  }
  
  public AmpTERoleName getRoleName() {
    return roleName;
  }
  
  public void setRoleName(AmpTERoleName _roleName) {
    this.roleName = _roleName;
  }
  
  public void setRoleName(byte[] _roleName) {
    roleName = new AmpTERoleName (_roleName);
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
	// Both components carry tag 4, so the first such element becomes roleId and the next one
	// roleName; a message with only one tag-4 element fails as a missing roleName.
	if (_context.matchElemTag((short)0,(short)0,4, _lv, false)) {
      roleId = new AmpTERoleId();
      roleId.decode(__b, true, _lv.value);
      // roleId may be 0 to 12 bytes; a longer value throws Asn1ConsVioException carrying the
      // actual length.
      if (roleId.getLength() < 0 || roleId.getLength() > 12)
        throw new Asn1ConsVioException("roleId.getLength()", roleId.getLength());
	if (_context.matchElemTag((short)0,(short)0,4, _lv, false)) {
      roleName = new AmpTERoleName();
      roleName.decode(__b, true, _lv.value);
      // roleName allows up to 30 bytes, so a 31-byte name is rejected.
      if (roleName.getLength() < 0 || roleName.getLength() > 30)
        throw new Asn1ConsVioException("roleName.getLength()", roleName.getLength());
      }
      else throw new Asn1MissingRequiredException(__b);
	}
	else throw new Asn1MissingRequiredException(__b);
	// A third tag-4 element after roleName is a repeated component and throws
	// Asn1SeqOrderException.
	if (!_context.expired()) {
      tag = __b.peekTag();
      if (tag.equals((short)0, (short)0,4))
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
    
    // Both fields must be non-null here; roleName is written before roleId, the reverse of decode
    // order, and _enclen collects their sizes for the header.
    _enclen += roleName.encode(_b, true);
    _enclen += roleId.encode(_b, true);
    if (explTag)
      _enclen += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _enclen);
    
    return _enclen;
  }
  
  public void print(PrintStream _ps, String varName, int _level)
  {
    indent (_ps, _level);
    _ps.println (varName + " {");
    if (roleId != null)
      roleId.print(_ps, "roleId", _level + 1);
    if (roleName != null)
      roleName.print(_ps, "roleName", _level + 1);
    indent (_ps, _level);
    _ps.println ("}");
  }
}
