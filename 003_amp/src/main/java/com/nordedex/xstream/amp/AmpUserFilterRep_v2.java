/*
 * Holds one user filter as sent in a reply, as a BER SEQUENCE of nine elements in a fixed order:
 * filter id, filter type, four optional context-tagged byte strings for board, instrument,
 * security code type and security code, two booleans and the owning user id. decode reads them in
 * that order, checks size limits on the byte strings and rejects a known tag that turns up after
 * its slot. encode writes them in reverse, so the buffer, filled from the back, yields the same
 * order. The four optional fields have has methods; decode and encode require the others.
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

public class AmpUserFilterRep_v2 extends Asn1Type {

  protected AmpUserFilterId filterId;

  protected AmpUserFilterType filterType;

  protected AmpBoardId boardId;

  protected AmpInstrId instrId;

  protected AmpSecurityIdType secCodeType;

  protected AmpSecurityCode secCode;

  protected AmpBoolean inclStgySecs;

  protected AmpBoolean inclDerivedSecs;

  protected AmpUserId filterUserId;



  public AmpUserFilterRep_v2 () {

  }


  
  /**
   * Sets all nine fields, any of which may be null; the five required ones must be non-null before
   * encode.
   */
  public AmpUserFilterRep_v2 (AmpUserFilterId filterId, AmpUserFilterType filterType, AmpBoardId boardId, AmpInstrId instrId, AmpSecurityIdType secCodeType, AmpSecurityCode secCode, AmpBoolean inclStgySecs, AmpBoolean inclDerivedSecs, AmpUserId filterUserId) {
    this.filterId = filterId;
    this.filterType = filterType;
    this.boardId = boardId;
    this.instrId = instrId;
    this.secCodeType = secCodeType;
    this.secCode = secCode;
    this.inclStgySecs = inclStgySecs;
    this.inclDerivedSecs = inclDerivedSecs;
    this.filterUserId = filterUserId;
  }

  /**
   * Each primitive is wrapped in a new field object, so every field, the optional ones included,
   * is non-null and encode writes all four context-tagged elements.
   */
  public AmpUserFilterRep_v2 (long filterId, int filterType, byte[] boardId, byte[] instrId, byte[] secCodeType, byte[] secCode, boolean inclStgySecs, boolean inclDerivedSecs, byte[] filterUserId) {
    this.filterId = new AmpUserFilterId(filterId);
    this.filterType = new AmpUserFilterType(filterType);
    this.boardId = new AmpBoardId(boardId);
    this.instrId = new AmpInstrId(instrId);
    this.secCodeType = new AmpSecurityIdType(secCodeType);
    this.secCode = new AmpSecurityCode(secCode);
    this.inclStgySecs = new AmpBoolean(inclStgySecs);
    this.inclDerivedSecs = new AmpBoolean(inclDerivedSecs);
    this.filterUserId = new AmpUserId(filterUserId);
  }


  /**
   * Sets only the five required fields and leaves board, instrument and both security code fields
   * null, so encode leaves those elements out.
   */
  public AmpUserFilterRep_v2 (AmpUserFilterId filterId, AmpUserFilterType filterType, AmpBoolean inclStgySecs, AmpBoolean inclDerivedSecs, AmpUserId filterUserId) {
    this.filterId = filterId;
    this.filterType = filterType;
    this.inclStgySecs = inclStgySecs;
    this.inclDerivedSecs = inclDerivedSecs;
    this.filterUserId = filterUserId;
  }

  public AmpUserFilterRep_v2 (long filterId, int filterType, boolean inclStgySecs, boolean inclDerivedSecs, byte[] filterUserId) {
    this.filterId = new AmpUserFilterId(filterId);
    this.filterType = new AmpUserFilterType(filterType);
    this.inclStgySecs = new AmpBoolean(inclStgySecs);
    this.inclDerivedSecs = new AmpBoolean(inclDerivedSecs);
    this.filterUserId = new AmpUserId(filterUserId);
  }


  /**
   * Nulls every field; decode calls it first, so optional elements absent from the input read back
   * as null.
   */
  public void init () {
    filterId = null;
    filterType = null;
    boardId = null;
    instrId = null;
    secCodeType = null;
    secCode = null;
    inclStgySecs = null;
    inclDerivedSecs = null;
    filterUserId = null;
  }

  
  public AmpUserFilterId getFilterId () {
    return filterId;
  }


  public void setFilterId (AmpUserFilterId filterId) {
    this.filterId = filterId;
  }

  public void setFilterId (long filterId) {
    this.filterId = new AmpUserFilterId(filterId);
  }



  
  public AmpUserFilterType getFilterType () {
    return filterType;
  }


  public void setFilterType (AmpUserFilterType filterType) {
    this.filterType = filterType;
  }

  public void setFilterType (int filterType) {
    this.filterType = new AmpUserFilterType(filterType);
  }



  
  public AmpBoardId getBoardId () {
    return boardId;
  }


  public void setBoardId (AmpBoardId boardId) {
    this.boardId = boardId;
  }

  public void setBoardId (byte[] boardId) {
    this.boardId = new AmpBoardId(boardId);
  }

  public boolean hasBoardId () {
    if (boardId != null)
      return true;
    else
      return false;
  }


  
  public AmpInstrId getInstrId () {
    return instrId;
  }


  public void setInstrId (AmpInstrId instrId) {
    this.instrId = instrId;
  }

  public void setInstrId (byte[] instrId) {
    this.instrId = new AmpInstrId(instrId);
  }

  public boolean hasInstrId () {
    if (instrId != null)
      return true;
    else
      return false;
  }


  
  public AmpSecurityIdType getSecCodeType () {
    return secCodeType;
  }


  public void setSecCodeType (AmpSecurityIdType secCodeType) {
    this.secCodeType = secCodeType;
  }

  public void setSecCodeType (byte[] secCodeType) {
    this.secCodeType = new AmpSecurityIdType(secCodeType);
  }

  public boolean hasSecCodeType () {
    if (secCodeType != null)
      return true;
    else
      return false;
  }


  
  public AmpSecurityCode getSecCode () {
    return secCode;
  }


  public void setSecCode (AmpSecurityCode secCode) {
    this.secCode = secCode;
  }

  public void setSecCode (byte[] secCode) {
    this.secCode = new AmpSecurityCode(secCode);
  }

  public boolean hasSecCode () {
    if (secCode != null)
      return true;
    else
      return false;
  }


  
  public AmpBoolean getInclStgySecs () {
    return inclStgySecs;
  }


  public void setInclStgySecs (AmpBoolean inclStgySecs) {
    this.inclStgySecs = inclStgySecs;
  }

  public void setInclStgySecs (boolean inclStgySecs) {
    this.inclStgySecs = new AmpBoolean(inclStgySecs);
  }



  
  public AmpBoolean getInclDerivedSecs () {
    return inclDerivedSecs;
  }


  public void setInclDerivedSecs (AmpBoolean inclDerivedSecs) {
    this.inclDerivedSecs = inclDerivedSecs;
  }

  public void setInclDerivedSecs (boolean inclDerivedSecs) {
    this.inclDerivedSecs = new AmpBoolean(inclDerivedSecs);
  }



  
  public AmpUserId getFilterUserId () {
    return filterUserId;
  }


  public void setFilterUserId (AmpUserId filterUserId) {
    this.filterUserId = filterUserId;
  }

  public void setFilterUserId (byte[] filterUserId) {
    this.filterUserId = new AmpUserId(filterUserId);
  }



  
  public void decode (Asn1BerDecodeBuffer buffer,
		      boolean explicit,
		      int implicitLen)
    throws Asn1Exception, IOException {

    int len;

    if (explicit) {
      len = matchTag (buffer, Asn1Tag.SEQUENCE);
    }
    else {
      len = implicitLen;
    }

    
    init ();

    Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, len);
    IntHolder lenHolder = new IntHolder ();


    // This required INTEGER must come first, or Asn1MissingRequiredException is thrown.
    // Universal-tagged fields are only tag-matched here and are decoded with explicit true, so the
    // child reads its own tag and length.
    if (context.matchElemTag ((short) 0, (short) 0, 2, lenHolder, false)) {
      filterId = new AmpUserFilterId ();
      filterId.decode (buffer, true, lenHolder.value);
    }
    else
      throw new Asn1MissingRequiredException (buffer);
    
    
    // AmpUserFilterType.decode also rejects values outside its six constants.
    if (context.matchElemTag ((short) 0, (short) 0, 10, lenHolder, false)) {
      filterType = new AmpUserFilterType ();
      filterType.decode (buffer, true, lenHolder.value);
    }
    else
      throw new Asn1MissingRequiredException (buffer);
    
    
    // Context tag [1] uses implicit tagging: the match consumes the tag, and the field decodes
    // only its contents, with explicit false and the length from lenHolder. A board id longer than
    // 20 bytes is rejected.
    if (context.matchElemTag ((short) 128, (short) 0, 1, lenHolder, true)) {
      boardId = new AmpBoardId ();
      boardId.decode (buffer, false, lenHolder.value);

      if ((boardId.getLength() < 0) ||
	  (boardId.getLength() > 20))
	throw new Asn1ConsVioException ("boardId.getLength()",
					boardId.getLength());	
    }
    
    
    // Context tag [2], limited to 12 bytes; a 13-byte instrument id throws Asn1ConsVioException.
    if (context.matchElemTag ((short) 128, (short) 0, 2, lenHolder, true)) {
      instrId = new AmpInstrId ();
      instrId.decode (buffer, false, lenHolder.value);

      if ((instrId.getLength() < 0) ||
	  (instrId.getLength() > 12))
	throw new Asn1ConsVioException ("instrId.getLength()",
					instrId.getLength());	
    }
    
    
    // Context tag [3], limited to 30 bytes.
    if (context.matchElemTag ((short) 128, (short) 0, 3, lenHolder, true)) {
      secCodeType = new AmpSecurityIdType ();
      secCodeType.decode (buffer, false, lenHolder.value);

      if ((secCodeType.getLength() < 0) ||
	  (secCodeType.getLength() > 30))
	throw new Asn1ConsVioException ("secCodeType.getLength()",
					secCodeType.getLength());	
    }
    
    
    // Context tag [4], limited to 100 bytes.
    if (context.matchElemTag ((short) 128, (short) 0, 4, lenHolder, true)) {
      secCode = new AmpSecurityCode ();
      secCode.decode (buffer, false, lenHolder.value);

      if ((secCode.getLength() < 0) ||
	  (secCode.getLength() > 100))
	throw new Asn1ConsVioException ("secCode.getLength()",
					secCode.getLength());	
    }
    
    
    // Both booleans share the universal BOOLEAN tag, so only position tells them apart: the first
    // one read is inclStgySecs and the second inclDerivedSecs. Both are required.
    if (context.matchElemTag ((short) 0, (short) 0, 1, lenHolder, false)) {
      inclStgySecs = new AmpBoolean ();
      inclStgySecs.decode (buffer, true, lenHolder.value);
    }
    else
      throw new Asn1MissingRequiredException (buffer);
    
    
    if (context.matchElemTag ((short) 0, (short) 0, 1, lenHolder, false)) {
      inclDerivedSecs = new AmpBoolean ();
      inclDerivedSecs.decode (buffer, true, lenHolder.value);
    }
    else
      throw new Asn1MissingRequiredException (buffer);
    
    
    // Required user id, limited to 30 bytes as in the delete and logoff messages.
    if (context.matchElemTag ((short) 0, (short) 0, 4, lenHolder, false)) {
      filterUserId = new AmpUserId ();
      filterUserId.decode (buffer, true, lenHolder.value);

      if ((filterUserId.getLength() < 0) ||
	  (filterUserId.getLength() > 30))
	throw new Asn1ConsVioException ("filterUserId.getLength()",
					filterUserId.getLength());	
    }
    else
      throw new Asn1MissingRequiredException (buffer);


    // An element still inside the SEQUENCE that carries any tag used above is out of order or
    // repeated, for example a third BOOLEAN, and throws Asn1SeqOrderException; unknown tags pass
    // this check.
    if (! context.expired()) {
      Asn1Tag tag = buffer.peekTag();

      if (tag.equals ((short) 0, (short) 0, 2) ||
	  tag.equals ((short) 0, (short) 0, 10) ||
	  tag.equals ((short) 128, (short) 0, 1) ||
	  tag.equals ((short) 128, (short) 0, 2) ||
	  tag.equals ((short) 128, (short) 0, 3) ||
	  tag.equals ((short) 128, (short) 0, 4) ||
	  tag.equals ((short) 0, (short) 0, 1) ||
	  tag.equals ((short) 0, (short) 0, 4))
	throw new Asn1SeqOrderException ();
    }

    // A length of -9999 marks indefinite length, so the closing end-of-contents marker is read.
    if (explicit && (len == -9999)) {
      matchTag (buffer, Asn1Tag.EOC);
    }
  }


  
  /**
   * Returns the number of bytes written, including the SEQUENCE header when explicit is set.
   */
  public int encode (Asn1BerEncodeBuffer buffer,
		     boolean explicit)
    throws Asn1Exception {

    int totalLen = 0;
    int tmpLen;


    
    // Written last field first because the header is prepended once the contents are sized. The
    // required fields are dereferenced unchecked, so each must be set or a NullPointerException
    // results.
    tmpLen = 0;

    tmpLen += filterUserId.encode (buffer, true);

    totalLen += tmpLen;

    
    tmpLen = 0;

    tmpLen += inclDerivedSecs.encode (buffer, true);

    totalLen += tmpLen;

    
    tmpLen = 0;

    tmpLen += inclStgySecs.encode (buffer, true);

    totalLen += tmpLen;


    // Optional implicit fields are written without their own tag, and then context tag [4] and the
    // content length are put in front, matching the implicit match in decode.
    if (secCode != null) {

      tmpLen = 0;

      tmpLen += secCode.encode (buffer, false);
      tmpLen += buffer.encodeTagAndLength ((short) 128,
					   (short) 0,
					   4,
					   tmpLen);

      totalLen += tmpLen;
    }


    if (secCodeType != null) {

      tmpLen = 0;

      tmpLen += secCodeType.encode (buffer, false);
      tmpLen += buffer.encodeTagAndLength ((short) 128,
					   (short) 0,
					   3,
					   tmpLen);

      totalLen += tmpLen;
    }


    if (instrId != null) {

      tmpLen = 0;

      tmpLen += instrId.encode (buffer, false);
      tmpLen += buffer.encodeTagAndLength ((short) 128,
					   (short) 0,
					   2,
					   tmpLen);

      totalLen += tmpLen;
    }


    if (boardId != null) {

      tmpLen = 0;

      tmpLen += boardId.encode (buffer, false);
      tmpLen += buffer.encodeTagAndLength ((short) 128,
					   (short) 0,
					   1,
					   tmpLen);

      totalLen += tmpLen;
    }


    
    tmpLen = 0;

    tmpLen += filterType.encode (buffer, true);

    totalLen += tmpLen;

    
    tmpLen = 0;

    tmpLen += filterId.encode (buffer, true);

    totalLen += tmpLen;


    
    // totalLen now sums every element written and becomes the SEQUENCE length.
    if (explicit) {
      totalLen += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);
    }

    return totalLen;
  }


  
  /**
   * Prints in wire order, one indented line per field at level+1, skipping null fields.
   */
  public void print (PrintStream ps, String fieldName, int level) {
    indent (ps, level); ps.println (fieldName + " {");

    if (filterId != null)
      filterId.print (ps, "filterId", level+1);


    if (filterType != null)
      filterType.print (ps, "filterType", level+1);



    if (boardId != null)
      boardId.print (ps, "boardId", level+1);


    if (instrId != null)
      instrId.print (ps, "instrId", level+1);


    if (secCodeType != null)
      secCodeType.print (ps, "secCodeType", level+1);


    if (secCode != null)
      secCode.print (ps, "secCode", level+1);


    if (inclStgySecs != null)
      inclStgySecs.print (ps, "inclStgySecs", level+1);


    if (inclDerivedSecs != null)
      inclDerivedSecs.print (ps, "inclDerivedSecs", level+1);


    if (filterUserId != null)
      filterUserId.print (ps, "filterUserId", level+1);



    indent (ps, level); ps.println ("}");
  }


}
