/*
 * Holds four components of a BER SEQUENCE (roleId, an optional boardId, msgType and accessLevel)
 * and converts them to and from BER through the Asn1Type decode and encode methods. decode first
 * clears every field with init. It then reads the components in fixed order, checks the
 * byte-length limits on the two ids, and rejects leftover elements that carry one of the known
 * tags. encode writes the components last to first and adds the SEQUENCE header when asked, so
 * every component except boardId must be set before it is called.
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

public class AmpRoleAccessDetails extends Asn1Type 
{
  protected AmpTERoleId roleId;
  protected AmpBoardId boardId;
  protected AmpInteger msgType;
  protected AmpAccessLevel accessLevel;
  
  public AmpRoleAccessDetails()
  {
  }
  
  public AmpRoleAccessDetails(
    AmpTERoleId roleId,
    AmpBoardId boardId,
    AmpInteger msgType,
    AmpAccessLevel accessLevel)
  {
    this.roleId = roleId;
    this.boardId = boardId;
    this.msgType = msgType;
    this.accessLevel = accessLevel;
  }
  
  /**
   * Leaves boardId null, so encode omits it and hasBoardId returns false.
   */
  public AmpRoleAccessDetails(
    AmpTERoleId roleId,
    AmpInteger msgType,
    AmpAccessLevel accessLevel)
  {
    this.roleId = roleId;
    this.msgType = msgType;
    this.accessLevel = accessLevel;
  }
  
  /**
   * No length check happens here; the 12- and 20-byte limits on roleId and boardId are applied
   * only in decode.
   */
  public AmpRoleAccessDetails(
    byte[] roleId,
    byte[] boardId,
    long msgType,
    int accessLevel)
  {
    this.roleId = new AmpTERoleId (roleId);
    this.boardId = new AmpBoardId (boardId);
    this.msgType = new AmpInteger (msgType);
    this.accessLevel = new AmpAccessLevel (accessLevel);
  }
  
  public AmpRoleAccessDetails(
    byte[] roleId,
    long msgType,
    int accessLevel)
  {
    this.roleId = new AmpTERoleId (roleId);
    this.msgType = new AmpInteger (msgType);
    this.accessLevel = new AmpAccessLevel (accessLevel);
  }
  
  /**
   * Runs at the start of decode so that a boardId from an earlier decode does not survive into a
   * message that lacks one.
   */
  public void init()
  {
    roleId = null;
    boardId = null;
    msgType = null;
    accessLevel = null;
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
  
  public AmpBoardId getBoardId() {
    return boardId;
  }
  
  public void setBoardId(AmpBoardId _boardId) {
    this.boardId = _boardId;
  }
  
  public void setBoardId(byte[] _boardId) {
    boardId = new AmpBoardId (_boardId);
  }
  
  public boolean hasBoardId() {
    return boardId != null;
  }
  
  public AmpInteger getMsgType() {
    return msgType;
  }
  
  public void setMsgType(AmpInteger _msgType) {
    this.msgType = _msgType;
  }
  
  public void setMsgType(long _msgType) {
    msgType = new AmpInteger (_msgType);
  }
  
  public AmpAccessLevel getAccessLevel() {
    return accessLevel;
  }
  
  public void setAccessLevel(AmpAccessLevel _accessLevel) {
    this.accessLevel = _accessLevel;
  }
  
  public void setAccessLevel(int _accessLevel) {
    accessLevel = new AmpAccessLevel (_accessLevel);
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
	// roleId and boardId share universal tag 4, so the first tag-4 element is always taken as
	// roleId and a second one right after it as boardId; position, not tag, tells them apart.
	if (_context.matchElemTag((short)0,(short)0,4, _lv, false)) {
      roleId = new AmpTERoleId();
      roleId.decode(__b, true, _lv.value);
      // Accepts 0 to 12 bytes; a 13-byte roleId, for example, throws Asn1ConsVioException carrying
      // 13.
      if (roleId.getLength() < 0 || roleId.getLength() > 12)
        throw new Asn1ConsVioException("roleId.getLength()", roleId.getLength());
	  // Optional: if the next tag is not 4, boardId stays null and decoding moves on to msgType.
	  if (_context.matchElemTag((short)0,(short)0,4, _lv, false)) {
        boardId = new AmpBoardId();
        boardId.decode(__b, true, _lv.value);
        if (boardId.getLength() < 0 || boardId.getLength() > 20)
          throw new Asn1ConsVioException("boardId.getLength()", boardId.getLength());
	  }
	  // msgType (tag 2) and then accessLevel (tag 10) are required; each else below throws
	  // Asn1MissingRequiredException for whichever of these, or roleId, is absent.
	  if (_context.matchElemTag((short)0,(short)0,2, _lv, false)) {
        msgType = new AmpInteger();
        msgType.decode(__b, true, _lv.value);
	  if (_context.matchElemTag((short)0,(short)0,10, _lv, false)) {
        accessLevel = new AmpAccessLevel();
        accessLevel.decode(__b, true, _lv.value);
      }
      else throw new Asn1MissingRequiredException(__b);
	}
	else throw new Asn1MissingRequiredException(__b);
	}
	else throw new Asn1MissingRequiredException(__b);
	// Leftover content that starts with tag 4, 2 or 10 means a component was repeated or out of
	// order; other leftover tags are not rejected here.
	if (!_context.expired()) {
      tag = __b.peekTag();
      if (tag.equals((short)0, (short)0,4))
        throw new Asn1SeqOrderException();
      if (tag.equals((short)0, (short)0,2))
        throw new Asn1SeqOrderException();
      if (tag.equals((short)0, (short)0,10))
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
    
    // Components are written in the reverse of decode order, and _enclen sums their sizes so the
    // SEQUENCE header can carry the content length.
    _enclen += accessLevel.encode(_b, true);
    _enclen += msgType.encode(_b, true);
    if (boardId != null)
    _enclen += boardId.encode(_b, true);
    _enclen += roleId.encode(_b, true);
    if (explTag)
      _enclen += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _enclen);
    
    return _enclen;
  }
  
  /**
   * Prints varName and braces at _level, with each non-null component one level deeper; absent
   * fields are left out.
   */
  public void print(PrintStream _ps, String varName, int _level)
  {
    indent (_ps, _level);
    _ps.println (varName + " {");
    if (roleId != null)
      roleId.print(_ps, "roleId", _level + 1);
    if (boardId != null)
      boardId.print(_ps, "boardId", _level + 1);
    if (msgType != null)
      msgType.print(_ps, "msgType", _level + 1);
    if (accessLevel != null)
      accessLevel.print(_ps, "accessLevel", _level + 1);
    indent (_ps, _level);
    _ps.println ("}");
  }
}
