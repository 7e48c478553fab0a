/*
 * Carries the fields that create a trading account and converts them to and from a BER SEQUENCE.
 * Five members are required; depaccId and parentTrdAccId are optional and are null when absent.
 * decode clears all members with init, then reads the elements in a fixed order through an
 * Asn1BerDecodeContext and checks each length limit. encode writes the same elements last-first,
 * followed by the SEQUENCE header when explicit. Constructors and setters take either typed values
 * or raw byte arrays, which are wrapped in the matching type.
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

public class AmpTrdAccCreate extends Asn1Type {
  /**
   * trdAccId, firmId, typeId, trdAccName and trdAccShortName are required; encode uses them
   * without a null check.
   */
  protected AmpTrdAccId trdAccId;

  protected AmpFirmId firmId;

  /**
   * Optional: hasDepaccId and encode treat null as absent.
   */
  protected AmpDepAccId depaccId;
  protected AmpTrdAccType typeId;

  protected AmpTrdAccName trdAccName;

  protected AmpTrdAccShortName trdAccShortName;

  /**
   * Optional, like depaccId. It uses a second AmpTrdAccId and is sent under context tag [2]
   * instead of universal tag 4.
   */
  protected AmpTrdAccId parentTrdAccId;
  public AmpTrdAccCreate() {
  }

  public AmpTrdAccCreate(
      AmpTrdAccId trdAccId, 
      AmpFirmId firmId, 
      AmpDepAccId depaccId, 
      AmpTrdAccType typeId,  
      AmpTrdAccName trdAccName,
      AmpTrdAccShortName trdAccShortName,
      AmpTrdAccId parentTrdAccId
  ){
    this.trdAccId = trdAccId;
    this.firmId = firmId;
    this.depaccId = depaccId;
    this.typeId = typeId;
    this.trdAccName = trdAccName;
    this.trdAccShortName = trdAccShortName;
    this.parentTrdAccId = parentTrdAccId;
  }

  /**
   * Leaves depaccId and parentTrdAccId null, so encode omits both optional elements.
   */
  public AmpTrdAccCreate(
      AmpTrdAccId trdAccId, 
      AmpFirmId firmId, 
      AmpTrdAccType typeId, 
      AmpTrdAccName trdAccName,
      AmpTrdAccShortName trdAccShortName
  ){
    this.trdAccId = trdAccId;
    this.firmId = firmId;
    this.typeId = typeId;
    this.trdAccName = trdAccName;
    this.trdAccShortName = trdAccShortName;
  }
    

  /**
   * Wraps every array, the two optional ones included, so hasDepaccId and hasParentTrdAccId return
   * true afterwards even for null arrays.
   */
  public AmpTrdAccCreate(
      byte[] trdAccId, 
      byte[] firmId, 
      byte[] depaccId, 
      byte[] typeId, 
      byte[] trdAccName,
      byte[] trdAccShortName,
      byte[] parentTrdAccId
  ){
    this.trdAccId = new AmpTrdAccId(trdAccId);
    this.firmId = new AmpFirmId(firmId);
    this.depaccId = new AmpDepAccId(depaccId);
    this.typeId = new AmpTrdAccType(typeId);
    this.trdAccName = new AmpTrdAccName(trdAccName);
    this.trdAccShortName = new AmpTrdAccShortName(trdAccShortName);
    this.parentTrdAccId = new AmpTrdAccId(parentTrdAccId);
  }

  /**
   * Byte-array form of the five-value constructor; the optional members stay null.
   */
  public AmpTrdAccCreate(
      byte[] trdAccId, 
      byte[] firmId, 
      byte[] typeId, 
      byte[] trdAccName,
      byte[] trdAccShortName
  ){
    this.trdAccId = new AmpTrdAccId(trdAccId);
    this.firmId = new AmpFirmId(firmId);
    this.typeId = new AmpTrdAccType(typeId);
    this.trdAccName = new AmpTrdAccName(trdAccName);
    this.trdAccShortName = new AmpTrdAccShortName(trdAccShortName);
  }

  /**
   * Marks every member, both optional ones included, as absent. decode calls it first so a reused
   * object keeps nothing from an earlier message.
   */
  public void init () {
    trdAccId = null;

    firmId = null;

    depaccId= null;
    typeId= null;

    trdAccName= null;

    trdAccShortName= null;

    parentTrdAccId= null;
  }

  public AmpTrdAccId getTrdAccId () {
    return trdAccId;
  }

  public void setTrdAccId(AmpTrdAccId trdAccId_){
    trdAccId = trdAccId_;
  }

  /**
   * Each byte[] setter wraps the array in a new instance of the field's type.
   */
  public void setTrdAccId(byte[] buf){
    trdAccId = new AmpTrdAccId(buf);
  }

  public AmpFirmId getFirmId () {
    return firmId;
  }

  public void setFirmId(AmpFirmId firmId_){
    firmId = firmId_;
  }

  public void setFirmId(byte[] buf){
    firmId = new AmpFirmId(buf);
  }

  public AmpDepAccId getDepaccId () {
    return depaccId;
  }

  public void setDepaccId(AmpDepAccId depaccId_){
    depaccId = depaccId_;
  }

  public void setDepaccId(byte[] buf){
    depaccId = new AmpDepAccId(buf);
  }

  /**
   * Matches the null test encode makes before writing tag [1].
   */
  public boolean hasDepaccId () {
    return depaccId != null;
  }


  public AmpTrdAccType getTypeId () {
    return typeId;
  }

  public void setTypeId(AmpTrdAccType typeId_){
    typeId = typeId_;
  }

  public void setTypeId(byte[] buf){
    typeId = new AmpTrdAccType(buf);
  }

  public AmpTrdAccName getTrdAccName () {
    return trdAccName;
  }

  public void setTrdAccName(AmpTrdAccName trdAccName_){
    trdAccName = trdAccName_;
  }

  public void setTrdAccName(byte[] buf){
    trdAccName = new AmpTrdAccName(buf);
  }

  public AmpTrdAccShortName getTrdAccShortName () {
    return trdAccShortName;
  }

  public void setTrdAccShortName(AmpTrdAccShortName trdAccShortName_){
    trdAccShortName = trdAccShortName_;
  }

  public void setTrdAccShortName(byte[] buf){
    trdAccShortName = new AmpTrdAccShortName(buf);
  }

  public AmpTrdAccId getParentTrdAccId () {
    return parentTrdAccId;
  }

  public void setParentTrdAccId(AmpTrdAccId parentTrdAccId_){
    parentTrdAccId = parentTrdAccId_;
  }

  public void setParentTrdAccId(byte[] buf){
    parentTrdAccId = new AmpTrdAccId(buf);
  }

  public boolean hasParentTrdAccId () {
    return parentTrdAccId != null;
  }


  /**
   * With explicit true, the universal SEQUENCE tag is read here and its length replaces len. With
   * false, the caller has already consumed an enclosing tag and passes its length.
   */
  public void decode(Asn1BerDecodeBuffer _b,boolean explicit,int len) throws Asn1Exception,
    java.io.IOException {
    IntHolder llen = new IntHolder();
    Asn1Tag _t;
    if (explicit) {
      len  = matchTag (_b, Asn1Tag.SEQUENCE);
    }

    // Reset all members to null.
    init ();

    // Create the context object to decode this SEQUENCE.
    Asn1BerDecodeContext _context = new Asn1BerDecodeContext (_b, len);

    // Check for required element: trdAccId.
    //
    if (!_context.matchElemTag ((short) 0, (short) 0, 4,
                                   llen, false)) {
      // All required elements carry universal tag 4, so they are told apart only by position. If
      // the next element lacks that tag, Asn1MissingRequiredException is thrown.
      throw new Asn1MissingRequiredException (_b);
    }

    trdAccId = new AmpTrdAccId ();
    // llen holds the length found by matchElemTag. The limit is 0 to 12 bytes, so a 13-byte id is
    // decoded and then rejected.
    trdAccId.decode (_b, true, llen.value);
    // Check constraints
    if (trdAccId.getLength() < 0 || trdAccId.getLength() > 12)
      throw new Asn1ConsVioException ("trdAccId.getLength()",
        trdAccId.getLength());

    // Check for required element: firmId.
    //
    if (!_context.matchElemTag ((short) 0, (short) 0, 4,
                                   llen, false)) {
      throw new Asn1MissingRequiredException (_b);
    }

    firmId = new AmpFirmId ();
    firmId.decode (_b, true, llen.value);
    // Check constraints
    if (firmId.getLength() < 0 || firmId.getLength() > 30)
      throw new Asn1ConsVioException ("firmId.getLength()",
        firmId.getLength());

    // Check for optional element: depaccId.
    //
    if (_context.matchElemTag ((short) 128, (short) 0, 1,
                                   llen, true)) {
      // depaccId is tagged [1] in primitive form, so its tag replaces the element's own and it is
      // decoded with explicit false. If the tag is not there, the field stays null from init.
      depaccId = new AmpDepAccId ();
      depaccId.decode (_b, false, llen.value);
      // Check constraints
      if (depaccId.getLength() < 0 || depaccId.getLength() > 12)
        throw new Asn1ConsVioException ("depaccId.getLength()",
          depaccId.getLength());
    }

    // Check for required element: typeId.
    //
    if (!_context.matchElemTag ((short) 0, (short) 0, 4,
                                   llen, false)) {
      throw new Asn1MissingRequiredException (_b);
    }

    // typeId may be at most one byte long.
    typeId = new AmpTrdAccType ();
    typeId.decode (_b, true, llen.value);
    // Check constraints
    if (typeId.getLength() < 0 || typeId.getLength() > 1)
      throw new Asn1ConsVioException ("typeId.getLength()",
        typeId.getLength());

    // Check for required element: trdAccName.
    //
    if (!_context.matchElemTag ((short) 0, (short) 0, 4,
                                   llen, false)) {
      throw new Asn1MissingRequiredException (_b);
    }

    // Names may be up to 255 bytes long, and short names (next) up to 80.
    trdAccName = new AmpTrdAccName ();
    trdAccName.decode (_b, true, llen.value);
    // Check constraints
    if (trdAccName.getLength() < 0 || trdAccName.getLength() > 255)
      throw new Asn1ConsVioException ("trdAccName.getLength()",
        trdAccName.getLength());

    // Check for required element: trdAccShortName.
    //
    if (!_context.matchElemTag ((short) 0, (short) 0, 4,
                                   llen, false)) {
      throw new Asn1MissingRequiredException (_b);
    }

    trdAccShortName = new AmpTrdAccShortName ();
    trdAccShortName.decode (_b, true, llen.value);
    // Check constraints
    if (trdAccShortName.getLength() < 0 || trdAccShortName.getLength() > 80)
      throw new Asn1ConsVioException ("trdAccShortName.getLength()",
        trdAccShortName.getLength());

    // Check for optional element: parentTrdAccId.
    //
    if (_context.matchElemTag ((short) 128, (short) 0, 2,
                                   llen, true)) {
      // Optional [2] mirrors depaccId and keeps the 12-byte trdAccId limit.
      parentTrdAccId = new AmpTrdAccId ();
      parentTrdAccId.decode (_b, false, llen.value);
      // Check constraints
      if (parentTrdAccId.getLength() < 0 || parentTrdAccId.getLength() > 12)
        throw new Asn1ConsVioException ("parentTrdAccId.getLength()",
          parentTrdAccId.getLength());
    }

    // Check that no more element are left.
    if (!_context.expired()) {
      // Content is left inside the sequence. If the next tag is one this sequence uses, it is out
      // of place (e.g. a second [1] after trdAccShortName) and Asn1SeqOrderException is raised.
      // Other tags are not rejected here.
      _t = _b.peekTag ();
      if (_t.equals ((short) 0, (short) 0, 4) ||
         _t.equals ((short) 128, (short) 0, 1) ||
         _t.equals ((short) 128, (short) 0, 2)) {
        throw new Asn1SeqOrderException ();
      }
    }

    // Read EOC if we are at the end of an indefinite length record.
    if (explicit && len == -9999) {
      // An indefinite-length SEQUENCE (len -9999) ends with an end-of-contents tag. It is read
      // only when this method matched the SEQUENCE tag itself.
      matchTag (_b, Asn1Tag.EOC);
    }

  }

  /**
   * Encode an instance of this class.
   */
  public int encode(Asn1BerEncodeBuffer _b,boolean explicit) throws Asn1Exception {
    // Returns the bytes written. Elements go in from parentTrdAccId down to trdAccId, with each
    // tag and length after its content. Required elements carry their own universal tag, and a
    // null one fails with NullPointerException.
    int _b_len;
    int _b_totlen = 0;

    // Encode optional element: parentTrdAccId
    if (parentTrdAccId != null) {
      _b_len = parentTrdAccId.encode (_b, false);
      _b_totlen += _b_len;
      // The [2] tag replaces the element's own tag, so the element is encoded with explicit false
      // and the context tag is added here.
      _b_totlen += _b.encodeTagAndLength ((short) 128, (short) 0, 2,
        _b_len);
    }

    // Encode required element trdAccShortName
    _b_len = trdAccShortName.encode (_b, true);
    _b_totlen += _b_len;

    // Encode required element trdAccName
    _b_len = trdAccName.encode (_b, true);
    _b_totlen += _b_len;

    // Encode required element typeId
    _b_len = typeId.encode (_b, true);
    _b_totlen += _b_len;

    // Encode optional element depaccId
    if (depaccId != null) {
      _b_len = depaccId.encode (_b, false);
      _b_totlen += _b_len;
      _b_totlen += _b.encodeTagAndLength ((short) 128, (short) 0, 1,
        _b_len);
    }

    // Encode required element firmId
    _b_len = firmId.encode (_b, true);
    _b_totlen += _b_len;

    // Encode required element trdAccId
    _b_len = trdAccId.encode (_b, true);
    _b_totlen += _b_len;

    if (explicit) {
      // The header wraps all content: 40 content bytes plus a tag byte and a one-byte length make
      // 42.
      _b_totlen += _b.encodeTagAndLength (Asn1Tag.SEQUENCE, _b_totlen);
    }

    return _b_totlen;
  }

  /**
   * Prints the value of this object in a standard format.
   */
  public void print(java.io.PrintStream _ps,String var,int level) {

    indent (_ps, level);
    _ps.println (var + " {");

    // Null members, unset required ones included, are skipped rather than printed.
    if (trdAccId != null)
      trdAccId.print (_ps, "trdAccId", level + 1);
    if (firmId != null)
      firmId.print (_ps, "firmId", level + 1);
    if (depaccId != null)
      depaccId.print (_ps, "depaccId", level + 1);
    if (typeId != null)
      typeId.print (_ps, "typeId", level + 1);
    if (trdAccName != null)
      trdAccName.print (_ps, "trdAccName", level + 1);
    if (trdAccShortName != null)
      trdAccShortName.print (_ps, "trdAccShortName", level + 1);
    if (parentTrdAccId != null)
      parentTrdAccId.print (_ps, "parentTrdAccId", level + 1);
    indent (_ps, level);
    _ps.println ("}");
  }
}
