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

/**
 * Single order rule. It consists of: <br>
 * <ul>
 *   <li><code>orderRuleId</code> identifier.              
 *   <li><code>firmId</code> identifier.                   
 *   <li><code>userId</code> identifier.                   
 *   <li><code>instrId</code> identifier.                  
 *   <li><code>maxOrderQty</code> maximum order quantity.  
 *   <li><code>maxOrderValue</code> the maximum value of the order.(price * qty)
 *   <li><code>maxPV01</code> Maximum allowed PV01 for buying/selling an instrument
 *   <li><code>lastUp</code> allowed difference between quote ask price and last trade price
 *   <li><code>lastDown</code> allowed difference between quote bid price and last trade price
 *   <li><code>sweepPriceLimit</code> allowed difference between best quote price and entered order price
 *   <li><code>status</code> status of order rule, active or deleted.
 * </ul>
 * 
 */
public class AmpUserOrderRuleRep_v1 extends Asn1Type {

  /* Constructors */
  public AmpUserOrderRuleRep_v1() {}
  /**
   * All fields are stored as given, with no checks. encode() calls orderRuleId, firmId and status
   * unconditionally, so these three must be non-null before encoding or a NullPointerException
   * results.
   */
  public AmpUserOrderRuleRep_v1(AmpInteger orderRuleId,AmpFirmId firmId,AmpUserId userId,AmpInstrId instrId,AmpQuantity maxOrderQty,AmpLargePrice maxOrderValue,AmpQuantity maxPV01,AmpLookupValueDisplay lastUp,AmpLookupValueDisplay lastDown,AmpLookupValueDisplay sweepPriceLimit,AmpUserOrderRuleStatus status) {
    this.orderRuleId = orderRuleId;
    this.firmId = firmId;
    this.userId = userId;
    this.instrId = instrId;
    this.maxOrderQty = maxOrderQty;
    this.maxOrderValue = maxOrderValue;
    this.maxPV01 = maxPV01;
    this.lastUp = lastUp;
    this.lastDown = lastDown;
    this.sweepPriceLimit = sweepPriceLimit;
    this.status = status;
  }
  /**
   * Sets only the three fields encode() always writes. The optional fields stay null and are left
   * out of the encoding.
   */
  public AmpUserOrderRuleRep_v1(AmpInteger orderRuleId,AmpFirmId firmId,AmpUserOrderRuleStatus status) {
    this.orderRuleId = orderRuleId;
    this.firmId = firmId;
    this.status = status;
  }

  /* Simple constructors */
  public AmpUserOrderRuleRep_v1(long orderRuleId,byte[] firmId,byte[] userId,byte[] instrId,AmpQuantity maxOrderQty,AmpLargePrice maxOrderValue,AmpQuantity maxPV01,AmpLookupValueDisplay lastUp,AmpLookupValueDisplay lastDown,AmpLookupValueDisplay sweepPriceLimit,int status) {
    // Wraps the primitive arguments in their ASN.1 types. The already-typed limit values are
    // stored as given.
    this.orderRuleId = new AmpInteger(orderRuleId);
    this.firmId = new AmpFirmId(firmId);
    this.userId = new AmpUserId(userId);
    this.instrId = new AmpInstrId(instrId);
    this.maxOrderQty = maxOrderQty;
    this.maxOrderValue = maxOrderValue;
    this.maxPV01 = maxPV01;
    this.lastUp = lastUp;
    this.lastDown = lastDown;
    this.sweepPriceLimit = sweepPriceLimit;
    this.status = new AmpUserOrderRuleStatus(status);
  }
  public AmpUserOrderRuleRep_v1(long orderRuleId,byte[] firmId,int status) {
    this.orderRuleId = new AmpInteger(orderRuleId);
    this.firmId = new AmpFirmId(firmId);
    this.status = new AmpUserOrderRuleStatus(status);
  }

  /* Initialize to the default value */
  public void init() {
    // decode() calls this first, so an element missing from the input ends up null rather than
    // keeping a value from an earlier decode.
    orderRuleId = null;
    firmId = null;
    userId = null;
    instrId = null;
    maxOrderQty = null;
    maxOrderValue = null;
    maxPV01 = null;
    lastUp = null;
    lastDown = null;
    sweepPriceLimit = null;
    status = null;
  }

  /* Accessor methods */

  /**
   * Gets Identifier.                   
   * 
   * @return the current value of orderRuleId.
   */
  public AmpInteger getOrderRuleId() { return orderRuleId; }

  /**
   * Sets Identifier.                   
   * 
   * @param orderRuleId the new value to set.
   */
  public void setOrderRuleId(AmpInteger orderRuleId) { this.orderRuleId = orderRuleId; }
  /**
   * Sets Identifier.                   
   * 
   * @param orderRuleId the new value to set.
   */
  public void setOrderRuleId(long orderRuleId) {
    this.orderRuleId = new AmpInteger(orderRuleId);
  }


  /**
   * Gets Firm identifier, typically a MPID or clearing account
   * 
   * @return the current value of firmId.
   */
  public AmpFirmId getFirmId() { return firmId; }

  /**
   * Sets Firm identifier, typically a MPID or clearing account
   * 
   * @param firmId the new value to set.
   */
  public void setFirmId(AmpFirmId firmId) { this.firmId = firmId; }
  /**
   * Sets Firm identifier, typically a MPID or clearing account
   * 
   * @param firmId the new value to set.
   */
  public void setFirmId(byte[] firmId) {
    this.firmId = new AmpFirmId(firmId);
  }


  /**
   * Gets Identifier.                  
   * 
   * @return the current value of userId.
   */
  public AmpUserId getUserId() { return userId; }

  /**
   * Sets Identifier.                  
   * 
   * @param userId the new value to set.
   */
  public void setUserId(AmpUserId userId) { this.userId = userId; }
  /**
   * Sets Identifier.                  
   * 
   * @param userId the new value to set.
   */
  public void setUserId(byte[] userId) {
    this.userId = new AmpUserId(userId);
  }


  /**
   * Checks if <code>userId</code> is present. If
   * it is present, use <code>getUserId</code> to return the value.
   * Identifier. 					            
   */
  public boolean hasUserId() {
    return (userId != null);
  }
  /**
   * Gets Identifier.                  
   * 
   * @return the current value of instrId.
   */
  public AmpInstrId getInstrId() { return instrId; }

  /**
   * Sets Identifier.                  
   * 
   * @param instrId the new value to set.
   */
  public void setInstrId(AmpInstrId instrId) { this.instrId = instrId; }
  /**
   * Sets Identifier.                  
   * 
   * @param instrId the new value to set.
   */
  public void setInstrId(byte[] instrId) {
    this.instrId = new AmpInstrId(instrId);
  }


  /**
   * Checks if <code>instrId</code> is present. If
   * it is present, use <code>getInstrId</code> to return the value.
   * Identifier. 					   
   */
  public boolean hasInstrId() {
    return (instrId != null);
  }
  /**
   * Gets Maximum order quantity in nominal terms.
   * 
   * @return the current value of maxOrderQty.
   */
  public AmpQuantity getMaxOrderQty() { return maxOrderQty; }

  /**
   * Sets Maximum order quantity in nominal terms.
   * 
   * @param maxOrderQty the new value to set.
   */
  public void setMaxOrderQty(AmpQuantity maxOrderQty) { this.maxOrderQty = maxOrderQty; }
  /**
   * Checks if <code>maxOrderQty</code> is present. If
   * it is present, use <code>getMaxOrderQty</code> to return the value.
   * Maximum order quantity in nominal terms.
   */
  public boolean hasMaxOrderQty() {
    return (maxOrderQty != null);
  }
  /**
   * Gets The maximum value of the order.(price * qty)
   * 
   * @return the current value of maxOrderValue.
   */
  public AmpLargePrice getMaxOrderValue() { return maxOrderValue; }

  /**
   * Sets The maximum value of the order.(price * qty)
   * 
   * @param maxOrderValue the new value to set.
   */
  public void setMaxOrderValue(AmpLargePrice maxOrderValue) { this.maxOrderValue = maxOrderValue; }
  /**
   * Checks if <code>maxOrderValue</code> is present. If
   * it is present, use <code>getMaxOrderValue</code> to return the value.
   * The maximum value of the order.(price * qty)
   */
  public boolean hasMaxOrderValue() {
    return (maxOrderValue != null);
  }
  /**
   * Gets Maximum allowed PV01 for buying/selling an instrument
   * 
   * @return the current value of maxPV01.
   */
  public AmpQuantity getMaxPV01() { return maxPV01; }

  /**
   * Sets Maximum allowed PV01 for buying/selling an instrument
   * 
   * @param maxPV01 the new value to set.
   */
  public void setMaxPV01(AmpQuantity maxPV01) { this.maxPV01 = maxPV01; }
  /**
   * Checks if <code>maxPV01</code> is present. If
   * it is present, use <code>getMaxPV01</code> to return the value.
   * Maximum allowed PV01 for buying/selling an instrument
   */
  public boolean hasMaxPV01() {
    return (maxPV01 != null);
  }
  /**
   * Gets allowed difference between quote ask price and last trade price
   * 
   * @return the current value of lastUp.
   */
  public AmpLookupValueDisplay getLastUp() { return lastUp; }

  /**
   * Sets allowed difference between quote ask price and last trade price
   * 
   * @param lastUp the new value to set.
   */
  public void setLastUp(AmpLookupValueDisplay lastUp) { this.lastUp = lastUp; }
  /**
   * Checks if <code>lastUp</code> is present. If
   * it is present, use <code>getLastUp</code> to return the value.
   * allowed difference between quote ask price and last trade price
   */
  public boolean hasLastUp() {
    return (lastUp != null);
  }
  /**
   * Gets allowed difference between quote bid price and last trade price
   * 
   * @return the current value of lastDown.
   */
  public AmpLookupValueDisplay getLastDown() { return lastDown; }

  /**
   * Sets allowed difference between quote bid price and last trade price
   * 
   * @param lastDown the new value to set.
   */
  public void setLastDown(AmpLookupValueDisplay lastDown) { this.lastDown = lastDown; }
  /**
   * Checks if <code>lastDown</code> is present. If
   * it is present, use <code>getLastDown</code> to return the value.
   * allowed difference between quote bid price and last trade price
   */
  public boolean hasLastDown() {
    return (lastDown != null);
  }
  /**
   * Gets allowed difference between best quote price and entered order price
   * 
   * @return the current value of sweepPriceLimit.
   */
  public AmpLookupValueDisplay getSweepPriceLimit() { return sweepPriceLimit; }

  /**
   * Sets allowed difference between best quote price and entered order price
   * 
   * @param sweepPriceLimit the new value to set.
   */
  public void setSweepPriceLimit(AmpLookupValueDisplay sweepPriceLimit) { this.sweepPriceLimit = sweepPriceLimit; }
  /**
   * Checks if <code>sweepPriceLimit</code> is present. If
   * it is present, use <code>getSweepPriceLimit</code> to return the value.
   * allowed difference between best quote price and entered order price
   */
  public boolean hasSweepPriceLimit() {
    return (sweepPriceLimit != null);
  }
  /**
   * Gets Status of order rule, active or deleted.
   * 
   * @return the current value of status.
   */
  public AmpUserOrderRuleStatus getStatus() { return status; }

  /**
   * Sets Status of order rule, active or deleted.
   * 
   * @param status the new value to set.
   */
  public void setStatus(AmpUserOrderRuleStatus status) { this.status = status; }
  /**
   * Sets Status of order rule, active or deleted.
   * 
   * @param status the new value to set.
   */
  public void setStatus(int status) {
    this.status = new AmpUserOrderRuleStatus(status);
  }
  /** Decode the data into this object.
   *
   * @exception Asn1Exception An error occurred during decoding
   * @exception IOException An I/O error occurred
   */
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) 
       throws Asn1Exception, IOException {

  /* Make sure we have head of type and establish length of content */
  int len = 0;
  
    // With explicit the SEQUENCE tag is read here. Otherwise the caller has already matched a tag
    // and passes the content length in implicitLen.
    if (explicit) {
      len = matchTag (buf, Asn1Tag.SEQUENCE);
    }
    else {
      len = implicitLen;
    }

  /* Initialize this object */
    init();

  /* Decode components of sequence */
  Asn1BerDecodeContext context =
    new Asn1BerDecodeContext (buf, len);

  // Reused for every element. Each successful match overwrites it with that element's content
  // length.
  IntHolder lenHolder = new IntHolder();

  /* orderRuleId */
  if (context.matchElemTag((short)0x00, (short)0x00, 2, lenHolder, false)) {
    // Universal INTEGER tag 2. This element is required and must come first.
    orderRuleId = new AmpInteger ();
    orderRuleId.decode (buf, true, lenHolder.value);
  }
  else {
    // A missing or out-of-order orderRuleId fails the whole decode.
    throw new Asn1MissingRequiredException (buf);
  }

  /* firmId */
  if (context.matchElemTag((short)0x00, (short)0x00, 4, lenHolder, false)) {
    // Universal OCTET STRING tag 4. Required.
    firmId = new AmpFirmId ();
    firmId.decode (buf, true, lenHolder.value);
    // The length is checked only after decoding, so a firmId over 30 bytes fails the decode, not
    // just this field.
    if (firmId.getLength () < 0 || firmId.getLength () > 30) {
      throw new Asn1ConsVioException ("firmId.getLength()", firmId.getLength());
    }
  }
  else {
    throw new Asn1MissingRequiredException (buf);
  }

  /* userId */
  if (context.matchElemTag((short)0x80, (short)0x00, 1, lenHolder, true)) {
    // Optional context tag [1], primitive. The tag replaces the type's own, so it is decoded with
    // explicit false and the length from the tag.
    userId = new AmpUserId ();
    userId.decode (buf, false, lenHolder.value);
    if (userId.getLength () < 0 || userId.getLength () > 30) {
      throw new Asn1ConsVioException ("userId.getLength()", userId.getLength());
    }
  }

  /* instrId */
  if (context.matchElemTag((short)0x80, (short)0x00, 2, lenHolder, true)) {
    instrId = new AmpInstrId ();
    instrId.decode (buf, false, lenHolder.value);
    // Unlike firmId and userId, instrId is limited to 12 bytes.
    if (instrId.getLength () < 0 || instrId.getLength () > 12) {
      throw new Asn1ConsVioException ("instrId.getLength()", instrId.getLength());
    }
  }

  /* maxOrderQty; -9999 marks indefinite length */
  if (context.matchElemTag((short)0x80, (short)0x20, 3, lenHolder, true)) {
    // Optional context tags [3] to [8] are constructed (0x20). Each is decoded without its own
    // tag, using the length taken from the context tag.
    maxOrderQty = new AmpQuantity ();
    maxOrderQty.decode (buf, false, lenHolder.value);
    // -9999 marks an indefinite length. The end-of-contents octets then follow the component and
    // must be consumed, or the next tag match sees them instead.
    if (lenHolder.value == -9999)
      matchTag (buf, Asn1Tag.EOC);
  }

  /* maxOrderValue */
  if (context.matchElemTag((short)0x80, (short)0x20, 4, lenHolder, true)) {
    maxOrderValue = new AmpLargePrice ();
    maxOrderValue.decode (buf, false, lenHolder.value);
    if (lenHolder.value == -9999)
      matchTag (buf, Asn1Tag.EOC);
  }

  /* maxPV01 */
  if (context.matchElemTag((short)0x80, (short)0x20, 5, lenHolder, true)) {
    maxPV01 = new AmpQuantity ();
    maxPV01.decode (buf, false, lenHolder.value);
    if (lenHolder.value == -9999)
      matchTag (buf, Asn1Tag.EOC);
  }

  /* lastUp */
  if (context.matchElemTag((short)0x80, (short)0x20, 6, lenHolder, true)) {
    lastUp = new AmpLookupValueDisplay ();
    lastUp.decode (buf, false, lenHolder.value);
    if (lenHolder.value == -9999)
      matchTag (buf, Asn1Tag.EOC);
  }

  /* lastDown */
  if (context.matchElemTag((short)0x80, (short)0x20, 7, lenHolder, true)) {
    lastDown = new AmpLookupValueDisplay ();
    lastDown.decode (buf, false, lenHolder.value);
    if (lenHolder.value == -9999)
      matchTag (buf, Asn1Tag.EOC);
  }

  /* sweepPriceLimit */
  if (context.matchElemTag((short)0x80, (short)0x20, 8, lenHolder, true)) {
    sweepPriceLimit = new AmpLookupValueDisplay ();
    sweepPriceLimit.decode (buf, false, lenHolder.value);
    if (lenHolder.value == -9999)
      matchTag (buf, Asn1Tag.EOC);
  }

  /* status */
  if (context.matchElemTag((short)0x00, (short)0x00, 10, lenHolder, false)) {
    // Universal ENUMERATED tag 10. Required and last. AmpUserOrderRuleStatus.decode rejects any
    // value other than 1 or 2.
    status = new AmpUserOrderRuleStatus ();
    status.decode (buf, true, lenHolder.value);
  }
  else {
    throw new Asn1MissingRequiredException (buf);
  }

  // Content left over after status whose tag belongs to this sequence means a repeated or
  // misplaced element, so the decode is rejected. Trailing content with other tags is not checked
  // here.
  if (!context.expired()) {
    Asn1Tag tag = buf.peekTag ();
    if ((tag.equals ((short)0x00, (short)0x00, 2)) ||
        (tag.equals ((short)0x00, (short)0x00, 4)) ||
        (tag.equals ((short)0x80, (short)0x00, 1)) ||
        (tag.equals ((short)0x80, (short)0x00, 2)) ||
        (tag.equals ((short)0x80, (short)0x20, 3)) ||
        (tag.equals ((short)0x80, (short)0x20, 4)) ||
        (tag.equals ((short)0x80, (short)0x20, 5)) ||
        (tag.equals ((short)0x80, (short)0x20, 6)) ||
        (tag.equals ((short)0x80, (short)0x20, 7)) ||
        (tag.equals ((short)0x80, (short)0x20, 8)) ||
        (tag.equals ((short)0x00, (short)0x00, 10)))
      throw new Asn1SeqOrderException ();
  }

    /* Match end-of-contents octets if indefinite length encoding */
    if (explicit && len == -9999)
      matchTag (buf, Asn1Tag.EOC);

  }

  /** Encode and return the length of the data 
   *
   * @exception Asn1Exception An error occurred during encoding
   * @return The number of bytes in the encoded data
   */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit) 
    throws Asn1Exception {

  // The encode buffer fills from the end backwards, so components go in reverse sequence order.
  // totals counts every byte written, headers included.
  int totals = 0;
  int lens;

  /* Encode components of sequence in reverse order
   */
  lens = status.encode (buf, true);
  // status, firmId and orderRuleId are written without a null check. They are required on every
  // encode.
  totals += lens;

  if (sweepPriceLimit != null) {
    lens = sweepPriceLimit.encode (buf, false);
    totals += lens;
    // The header is written after the content because the buffer grows backwards. lens covers only
    // the content, so totals gains both. Example: 5 content bytes plus a one-byte tag and a
    // one-byte length add 7.
    totals += buf.encodeTagAndLength
      ((short)0x80, (short)0x20, 8, lens);
  }

  if (lastDown != null) {
    lens = lastDown.encode (buf, false);
    totals += lens;
    totals += buf.encodeTagAndLength
      ((short)0x80, (short)0x20, 7, lens);
  }

  if (lastUp != null) {
    lens = lastUp.encode (buf, false);
    totals += lens;
    totals += buf.encodeTagAndLength
      ((short)0x80, (short)0x20, 6, lens);
  }

  if (maxPV01 != null) {
    lens = maxPV01.encode (buf, false);
    totals += lens;
    totals += buf.encodeTagAndLength
      ((short)0x80, (short)0x20, 5, lens);
  }

  if (maxOrderValue != null) {
    lens = maxOrderValue.encode (buf, false);
    totals += lens;
    totals += buf.encodeTagAndLength
      ((short)0x80, (short)0x20, 4, lens);
  }

  if (maxOrderQty != null) {
    lens = maxOrderQty.encode (buf, false);
    totals += lens;
    totals += buf.encodeTagAndLength
      ((short)0x80, (short)0x20, 3, lens);
  }

  if (instrId != null) {
    lens = instrId.encode (buf, false);
    totals += lens;
    totals += buf.encodeTagAndLength
      ((short)0x80, (short)0x00, 2, lens);
  }

  if (userId != null) {
    lens = userId.encode (buf, false);
    totals += lens;
    totals += buf.encodeTagAndLength
      ((short)0x80, (short)0x00, 1, lens);
  }

  // firmId and orderRuleId keep their universal tags (explicit true) and are written last because
  // they come first on the wire.
  lens = firmId.encode (buf, true);
  totals += lens;

  lens = orderRuleId.encode (buf, true);
  totals += lens;

    /* Encode the length and tag if we are using explicit encoding */
    if (explicit) {
      // The SEQUENCE header wraps the length of all components, e.g. 40 content bytes give a
      // 42-byte result.
      totals += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, totals);
    }

    return totals;
  }

  /* Print function for debug use */
  public void print(PrintStream ps, String varName, int level) {
    indent (ps, level);
    ps.println (varName + " {");

  // Null fields are skipped, so a partly filled object still prints.
  if (orderRuleId != null)
    orderRuleId.print (ps, "orderRuleId", level + 1);
  if (firmId != null)
    firmId.print (ps, "firmId", level + 1);
  if (userId != null)
    userId.print (ps, "userId", level + 1);
  if (instrId != null)
    instrId.print (ps, "instrId", level + 1);
  if (maxOrderQty != null)
    maxOrderQty.print (ps, "maxOrderQty", level + 1);
  if (maxOrderValue != null)
    maxOrderValue.print (ps, "maxOrderValue", level + 1);
  if (maxPV01 != null)
    maxPV01.print (ps, "maxPV01", level + 1);
  if (lastUp != null)
    lastUp.print (ps, "lastUp", level + 1);
  if (lastDown != null)
    lastDown.print (ps, "lastDown", level + 1);
  if (sweepPriceLimit != null)
    sweepPriceLimit.print (ps, "sweepPriceLimit", level + 1);
  if (status != null)
    status.print (ps, "status", level + 1);

    indent (ps, level);
    ps.println("}");
  }

  /* Member Variables */

  /**
   * Identifier.                   
   */
  protected AmpInteger orderRuleId;

  /**
   * Firm identifier, typically a MPID or clearing account
   */
  protected AmpFirmId firmId;

  /**
   * Identifier.                  
   */
  protected AmpUserId userId;

  /**
   * Identifier.                  
   */
  protected AmpInstrId instrId;

  /**
   * Maximum order quantity in nominal terms.
   */
  protected AmpQuantity maxOrderQty;

  /**
   * The maximum value of the order.(price * qty)
   */
  protected AmpLargePrice maxOrderValue;

  /**
   * Maximum allowed PV01 for buying/selling an instrument
   */
  protected AmpQuantity maxPV01;

  /**
   * allowed difference between quote ask price and last trade price
   */
  protected AmpLookupValueDisplay lastUp;

  /**
   * allowed difference between quote bid price and last trade price
   */
  protected AmpLookupValueDisplay lastDown;

  /**
   * allowed difference between best quote price and entered order price
   */
  protected AmpLookupValueDisplay sweepPriceLimit;

  /**
   * Status of order rule, active or deleted.
   */
  protected AmpUserOrderRuleStatus status;
} /* AmpUserOrderRuleRep_v1 */
