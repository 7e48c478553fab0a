/*
 * Holds thirteen values and converts them to and from a BER SEQUENCE in which every one of them is
 * required. decode first clears all fields with init. It then reads the elements strictly in
 * declaration order, building each nested type and letting it decode its own tagged value. encode
 * writes the same elements last to first, followed by the SEQUENCE header. print walks the fields
 * in declaration order. The constructors and setters store whatever they are given without checks,
 * so the firmId length limit is enforced only on decode.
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

public class AmpTrdAccPositionChangeRep extends Asn1Type {

  /**
   * The declaration order here is the order on the wire. encode dereferences every field, so all
   * thirteen must be non-null before it is called, or it throws NullPointerException.
   */
  protected AmpTrdAccPosition trdAccPosition;
  protected AmpFirmId firmId;
  protected AmpQuantity longQty;
  protected AmpQuantity shortQty;
  protected AmpLargePrice longTradedValue;
  protected AmpLargePrice shortTradedValue;
  protected AmpLargePrice longMarketValue;
  protected AmpLargePrice shortMarketValue;
  protected AmpQuantity open;
  protected AmpQuantity net;
  protected AmpQuantity changeNet;
  protected AmpPrice wAvgBuyPrice;
  protected AmpPrice wAvgSellPrice;

  public AmpTrdAccPositionChangeRep() {
  }

  /**
   * Stores the given references as they are: nothing is copied, checked or rejected here,
   * including a null or an over-long firmId.
   */
  public AmpTrdAccPositionChangeRep(AmpTrdAccPosition trdAccPosition,
                                    AmpFirmId firmId,
                                    AmpQuantity longQty,
                                    AmpQuantity shortQty,
                                    AmpLargePrice longTradedValue,
                                    AmpLargePrice shortTradedValue,
                                    AmpLargePrice longMarketValue,
                                    AmpLargePrice shortMarketValue,
                                    AmpQuantity open,
                                    AmpQuantity net,
                                    AmpQuantity changeNet,
                                    AmpPrice wAvgBuyPrice,
                                    AmpPrice wAvgSellPrice) {
    this.trdAccPosition = trdAccPosition;
    this.firmId = firmId;
    this.longQty = longQty;
    this.shortQty = shortQty;
    this.longTradedValue = longTradedValue;
    this.shortTradedValue = shortTradedValue;
    this.longMarketValue = longMarketValue;
    this.shortMarketValue = shortMarketValue;
    this.open = open;
    this.net = net;
    this.changeNet = changeNet;
    this.wAvgBuyPrice = wAvgBuyPrice;
    this.wAvgSellPrice = wAvgSellPrice;
  }

  /**
   * Same as the constructor above, except that the raw bytes are wrapped in a new AmpFirmId; every
   * other argument is stored by reference.
   */
  public AmpTrdAccPositionChangeRep(AmpTrdAccPosition trdAccPosition,
                                    byte[] firmId,
                                    AmpQuantity longQty,
                                    AmpQuantity shortQty,
                                    AmpLargePrice longTradedValue,
                                    AmpLargePrice shortTradedValue,
                                    AmpLargePrice longMarketValue,
                                    AmpLargePrice shortMarketValue,
                                    AmpQuantity open,
                                    AmpQuantity net,
                                    AmpQuantity changeNet,
                                    AmpPrice wAvgBuyPrice,
                                    AmpPrice wAvgSellPrice) {
    this.trdAccPosition = trdAccPosition;
    this.firmId = new AmpFirmId(firmId);
    this.longQty = longQty;
    this.shortQty = shortQty;
    this.longTradedValue = longTradedValue;
    this.shortTradedValue = shortTradedValue;
    this.longMarketValue = longMarketValue;
    this.shortMarketValue = shortMarketValue;
    this.open = open;
    this.net = net;
    this.changeNet = changeNet;
    this.wAvgBuyPrice = wAvgBuyPrice;
    this.wAvgSellPrice = wAvgSellPrice;
  }

  /**
   * decode calls this before reading anything. If decode then fails partway, the fields read
   * before the failure stay set and the rest stay null.
   */
  public void init() {
    this.trdAccPosition = null;
    this.firmId = null;
    this.longQty = null;
    this.shortQty = null;
    this.longTradedValue = null;
    this.shortTradedValue = null;
    this.longMarketValue = null;
    this.shortMarketValue = null;
    this.open = null;
    this.net = null;
    this.changeNet = null;
    this.wAvgBuyPrice = null;
    this.wAvgSellPrice = null;
  }

  public AmpTrdAccPosition getTrdAccPosition() {
    return this.trdAccPosition;
  }

  public void setTrdAccPosition(AmpTrdAccPosition trdAccPosition) {
    this.trdAccPosition = trdAccPosition;
  }

  public AmpFirmId getFirmId() {
    return this.firmId;
  }

  public void setFirmId(AmpFirmId firmId) {
    this.firmId = firmId;
  }

  /**
   * Wraps the bytes in a new AmpFirmId; the 0 to 30 length range checked in decode is not applied
   * here.
   */
  public void setFirmId(byte[] firmId) {
    this.firmId = new AmpFirmId(firmId);
  }

  public AmpQuantity getLongQty() {
    return this.longQty;
  }

  public void setLongQty(AmpQuantity longQty) {
    this.longQty = longQty;
  }

  public AmpQuantity getShortQty() {
    return this.shortQty;
  }

  public void setShortQty(AmpQuantity shortQty) {
    this.shortQty = shortQty;
  }

  public AmpLargePrice getLongTradedValue() {
    return this.longTradedValue;
  }

  public void setLongTradedValue(AmpLargePrice longTradedValue) {
    this.longTradedValue = longTradedValue;
  }

  public AmpLargePrice getShortTradedValue() {
    return this.shortTradedValue;
  }

  public void setShortTradedValue(AmpLargePrice shortTradedValue) {
    this.shortTradedValue = shortTradedValue;
  }

  public AmpLargePrice getLongMarketValue() {
    return this.longMarketValue;
  }

  public void setLongMarketValue(AmpLargePrice longMarketValue) {
    this.longMarketValue = longMarketValue;
  }

  public AmpLargePrice getShortMarketValue() {
    return this.shortMarketValue;
  }

  public void setShortMarketValue(AmpLargePrice shortMarketValue) {
    this.shortMarketValue = shortMarketValue;
  }

  public AmpQuantity getOpen() {
    return this.open;
  }

  public void setOpen(AmpQuantity open) {
    this.open = open;
  }

  public AmpQuantity getNet() {
    return this.net;
  }

  public void setNet(AmpQuantity net) {
    this.net = net;
  }

  public AmpQuantity getChangeNet() {
    return this.changeNet;
  }

  public void setChangeNet(AmpQuantity changeNet) {
    this.changeNet = changeNet;
  }

  public AmpPrice getWAvgBuyPrice() {
    return this.wAvgBuyPrice;
  }

  public void setWAvgBuyPrice(AmpPrice wAvgBuyPrice) {
    this.wAvgBuyPrice = wAvgBuyPrice;
  }

  public AmpPrice getWAvgSellPrice() {
    return this.wAvgSellPrice;
  }

  public void setWAvgSellPrice(AmpPrice wAvgSellPrice) {
    this.wAvgSellPrice = wAvgSellPrice;
  }

  /**
   * Reads each of the thirteen elements in a fixed sequence. The first element that is absent or
   * carries another tag stops the decode with Asn1MissingRequiredException.
   */
  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
      throws Asn1Exception, IOException {

    int implLen;
    Asn1BerDecodeContext  subCxt;
    Asn1Tag tag;

    // With an explicit tag, the outer SEQUENCE tag is read here and its length used. Otherwise the
    // caller has already consumed the tag and passes the length in implicitLen.
    implLen = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;

    init();

    // Bounds the reads to this SEQUENCE's content length, so expired() below reports whether any
    // content is left after the last field.
    subCxt = new Asn1BerDecodeContext(buffer, implLen);

    // A single holder is reused for every element: each matchElemTag call overwrites it with that
    // element's length, which is passed straight to the nested decode.
    IntHolder implLen_ = new IntHolder();
    // Passing explicit true lets the nested type match its own SEQUENCE tag from the buffer.
    if (subCxt.matchElemTag((short)0, (short)32, 0x10, implLen_, false)) {
      this.trdAccPosition = new AmpTrdAccPosition();
      this.trdAccPosition.decode(buffer, true, implLen_.value);
    }
    else {
      throw new Asn1MissingRequiredException(buffer);
    }

    // firmId is the only element with the primitive OCTET STRING tag; all the others use the
    // constructed SEQUENCE tag.
    if (subCxt.matchElemTag((short)0, (short)0, 0x4, implLen_, false)) {
      this.firmId = new AmpFirmId();
      this.firmId.decode(buffer, true, implLen_.value);
      // The accepted length is 0 to 30 inclusive: 30 bytes pass, while 31 raise
      // Asn1ConsVioException after the value has already been stored in the field.
      if ((this.firmId.getLength() < 0)
          || (this.firmId.getLength() > 30)) {
        throw new Asn1ConsVioException("firmId.getLength()", 
                                       this.firmId.getLength());
      }
    }
    else {
      throw new Asn1MissingRequiredException(buffer);
    }

    // From here on, every element has the same SEQUENCE tag, so the elements are told apart only
    // by their position. If one is left out, the next element is read into that field's type.
    if (subCxt.matchElemTag((short)0, (short)32, 0x10, implLen_, false)) {
      this.longQty = new AmpQuantity();
      this.longQty.decode(buffer, true, implLen_.value);
    }
    else {
      throw new Asn1MissingRequiredException(buffer);
    }

    if (subCxt.matchElemTag((short)0, (short)32, 0x10, implLen_, false)) {
      this.shortQty = new AmpQuantity();
      this.shortQty.decode(buffer, true, implLen_.value);
    }
    else {
      throw new Asn1MissingRequiredException(buffer);
    }

    if (subCxt.matchElemTag((short)0, (short)32, 0x10, implLen_, false)) {
      this.longTradedValue = new AmpLargePrice();
      this.longTradedValue.decode(buffer, true, implLen_.value);
    }
    else {
      throw new Asn1MissingRequiredException(buffer);
    }

    if (subCxt.matchElemTag((short)0, (short)32, 0x10, implLen_, false)) {
      this.shortTradedValue = new AmpLargePrice();
      this.shortTradedValue.decode(buffer, true, implLen_.value);
    }
    else {
      throw new Asn1MissingRequiredException(buffer);
    }

    if (subCxt.matchElemTag((short)0, (short)32, 0x10, implLen_, false)) {
      this.longMarketValue = new AmpLargePrice();
      this.longMarketValue.decode(buffer, true, implLen_.value);
    }
    else {
      throw new Asn1MissingRequiredException(buffer);
    }

    if (subCxt.matchElemTag((short)0, (short)32, 0x10, implLen_, false)) {
      this.shortMarketValue = new AmpLargePrice();
      this.shortMarketValue.decode(buffer, true, implLen_.value);
    }
    else {
      throw new Asn1MissingRequiredException(buffer);
    }

    if (subCxt.matchElemTag((short)0, (short)32, 0x10, implLen_, false)) {
      this.open = new AmpQuantity();
      this.open.decode(buffer, true, implLen_.value);
    }
    else {
      throw new Asn1MissingRequiredException(buffer);
    }

    if (subCxt.matchElemTag((short)0, (short)32, 0x10, implLen_, false)) {
      this.net = new AmpQuantity();
      this.net.decode(buffer, true, implLen_.value);
    }
    else {
      throw new Asn1MissingRequiredException(buffer);
    }

    if (subCxt.matchElemTag((short)0, (short)32, 0x10, implLen_, false)) {
      this.changeNet = new AmpQuantity();
      this.changeNet.decode(buffer, true, implLen_.value);
    }
    else {
      throw new Asn1MissingRequiredException(buffer);
    }

    if (subCxt.matchElemTag((short)0, (short)32, 0x10, implLen_, false)) {
      this.wAvgBuyPrice = new AmpPrice();
      this.wAvgBuyPrice.decode(buffer, true, implLen_.value);
    }
    else {
      throw new Asn1MissingRequiredException(buffer);
    }

    if (subCxt.matchElemTag((short)0, (short)32, 0x10, implLen_, false)) {
      this.wAvgSellPrice = new AmpPrice();
      this.wAvgSellPrice.decode(buffer, true, implLen_.value);
    }
    else {
      throw new Asn1MissingRequiredException(buffer);
    }

    // A remaining element with any other tag is left unread and does not cause an error.
    if (!subCxt.expired()) {
      // A remaining element with a known element tag is out of order

      tag = buffer.peekTag();
      if (tag.equals((short)0, (short)32, 0x10)
          || tag.equals((short)0, (short)0, 0x4) ) {
        throw new Asn1SeqOrderException();
      }
    }

    // When the header length was -9999, an end-of-contents tag follows the fields; matching it
    // here leaves the buffer positioned after this value.
    if (explicit) {
      if (implLen == -9999) {
        matchTag(buffer, Asn1Tag.EOC);
      }
    }
  }

  /**
   * Returns the total number of bytes written. The fields are encoded last to first and the header
   * after them, so the buffer is filled from the end toward the front. Changing this order would
   * change the field order on the wire.
   */
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
      throws Asn1Exception {

    int totLen = 0;

    totLen += this.wAvgSellPrice.encode(buffer, true);
    totLen += this.wAvgBuyPrice.encode(buffer, true);
    totLen += this.changeNet.encode(buffer, true);
    totLen += this.net.encode(buffer, true);
    totLen += this.open.encode(buffer, true);
    totLen += this.shortMarketValue.encode(buffer, true);
    totLen += this.longMarketValue.encode(buffer, true);
    totLen += this.shortTradedValue.encode(buffer, true);
    totLen += this.longTradedValue.encode(buffer, true);
    totLen += this.shortQty.encode(buffer, true);
    totLen += this.longQty.encode(buffer, true);
    totLen += this.firmId.encode(buffer, true);
    totLen += this.trdAccPosition.encode(buffer, true);

    // totLen at this point covers all thirteen elements. With explicit false, no header is written
    // and the caller supplies its own tag.
    if (explicit) {
      totLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totLen);
    }
    return totLen;
  }

  /**
   * Each present field prints itself one level deeper; null fields are skipped, so an object left
   * partly filled by a failed decode prints only its set fields.
   */
  public void print(PrintStream out, String varName, int level) {
    indent(out, level);
    out.println(varName + " {");
    if (this.trdAccPosition != null) {
      trdAccPosition.print(out, "trdAccPosition", level + 1);
    }
    if (this.firmId != null) {
      firmId.print(out, "firmId", level + 1);
    }
    if (this.longQty != null) {
      longQty.print(out, "longQty", level + 1);
    }
    if (this.shortQty != null) {
      shortQty.print(out, "shortQty", level + 1);
    }
    if (this.longTradedValue != null) {
      longTradedValue.print(out, "longTradedValue", level + 1);
    }
    if (this.shortTradedValue != null) {
      shortTradedValue.print(out, "shortTradedValue", level + 1);
    }
    if (this.longMarketValue != null) {
      longMarketValue.print(out, "longMarketValue", level + 1);
    }
    if (this.shortMarketValue != null) {
      shortMarketValue.print(out, "shortMarketValue", level + 1);
    }
    if (this.open != null) {
      open.print(out, "open", level + 1);
    }
    if (this.net != null) {
      net.print(out, "net", level + 1);
    }
    if (this.changeNet != null) {
      changeNet.print(out, "changeNet", level + 1);
    }
    if (this.wAvgBuyPrice != null) {
      wAvgBuyPrice.print(out, "wAvgBuyPrice", level + 1);
    }
    if (this.wAvgSellPrice != null) {
      wAvgSellPrice.print(out, "wAvgSellPrice", level + 1);
    }
    indent(out, level);
    out.println("}");
  }
}
