/*
 * Holds nine optional values (a board id, two flags, two dates, a price, a quantity, a coupon rate
 * and basis points) and converts them to and from BER as a SEQUENCE whose elements carry context
 * tags [1] to [9]. A null field means the element is absent, and each has* method reports that.
 * decode first clears every field through init, then reads the tags in ascending order, building a
 * fresh object for each element it finds. encode writes the present fields back to front and
 * returns the byte count. print dumps the present fields as an indented tree.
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

public class AmpNegDealSOBondDetails extends Asn1Type {

  /**
   * Each field is optional. When a field is null, encode writes no tag for it and print skips it.
   * decode leaves a field null when its tag is not found.
   */
  protected AmpSecBoardId secBoardId;
  protected AmpBoolean secChange;
  protected AmpDate matDate;
  protected AmpDate settleDate;
  protected AmpPrice price;
  protected AmpQuantity quantity;
  protected AmpPrice couponRate;
  protected AmpPrice basisPoints;
  protected AmpBoolean priceAsDecimal;

  public AmpNegDealSOBondDetails() {

  }

  /**
   * Stores the given objects as passed, without copying, so later changes to them show in this
   * value. Any argument may be null to leave that element out.
   */
  public AmpNegDealSOBondDetails(
    AmpSecBoardId secBoardId,
    AmpBoolean secChange,
    AmpDate matDate,
    AmpDate settleDate,
    AmpPrice price,
    AmpQuantity quantity,
    AmpPrice couponRate,
    AmpPrice basisPoints,
    AmpBoolean priceAsDecimal
  ) {

    this.secBoardId = secBoardId;
    this.secChange = secChange;
    this.matDate = matDate;
    this.settleDate = settleDate;
    this.price = price;
    this.quantity = quantity;
    this.couponRate = couponRate;
    this.basisPoints = basisPoints;
    this.priceAsDecimal = priceAsDecimal;
  }

  /**
   * Wraps the two flags and the two dates in new AmpBoolean and AmpDate objects, so those four
   * elements are always present. The other fields are stored as passed and may be null.
   */
  public AmpNegDealSOBondDetails(
    AmpSecBoardId secBoardId,
    boolean secChange,
    long matDate,
    long settleDate,
    AmpPrice price,
    AmpQuantity quantity,
    AmpPrice couponRate,
    AmpPrice basisPoints,
    boolean priceAsDecimal
  ) {

    this.secBoardId = secBoardId;
    this.secChange = new AmpBoolean(secChange);
    this.matDate = new AmpDate(matDate);
    this.settleDate = new AmpDate(settleDate);
    this.price = price;
    this.quantity = quantity;
    this.couponRate = couponRate;
    this.basisPoints = basisPoints;
    this.priceAsDecimal = new AmpBoolean(priceAsDecimal);
  }

  /**
   * Sets all nine fields to null, marking every element absent. decode calls this first so that
   * elements missing from the input do not keep values from an earlier decode.
   */
  public void init() {

    secBoardId = null;

    secChange = null;

    matDate = null;

    settleDate = null;

    price = null;

    quantity = null;

    couponRate = null;

    basisPoints = null;

    priceAsDecimal = null;
  }

  public AmpSecBoardId getSecBoardId() {

    return secBoardId;
  }

  public void setSecBoardId(AmpSecBoardId secBoardId) {

    this.secBoardId = secBoardId;
  }

  public boolean hasSecBoardId() {

    return (secBoardId != null);
  }

  public AmpBoolean getSecChange() {

    return secChange;
  }

  public void setSecChange(AmpBoolean secChange) {

    this.secChange = secChange;
  }

  public void setSecChange (boolean secChange) {

    this.secChange = new AmpBoolean(secChange);
  }

  public boolean hasSecChange() {

    return (secChange != null);
  }

  public AmpDate getMatDate() {

    return matDate;
  }

  public void setMatDate(AmpDate matDate) {

    this.matDate = matDate;
  }

  public void setMatDate (long matDate) {

    this.matDate = new AmpDate(matDate);
  }

  public boolean hasMatDate() {

    return (matDate != null);
  }

  public AmpDate getSettleDate() {

    return settleDate;
  }

  public void setSettleDate(AmpDate settleDate) {

    this.settleDate = settleDate;
  }

  public void setSettleDate (long settleDate) {

    this.settleDate = new AmpDate(settleDate);
  }

  public boolean hasSettleDate() {

    return (settleDate != null);
  }

  public AmpPrice getPrice() {

    return price;
  }

  public void setPrice(AmpPrice price) {

    this.price = price;
  }

  public boolean hasPrice() {

    return (price != null);
  }

  public AmpQuantity getQuantity() {

    return quantity;
  }

  public void setQuantity(AmpQuantity quantity) {

    this.quantity = quantity;
  }

  public boolean hasQuantity() {

    return (quantity != null);
  }

  public AmpPrice getCouponRate() {

    return couponRate;
  }

  public void setCouponRate(AmpPrice couponRate) {

    this.couponRate = couponRate;
  }

  public boolean hasCouponRate() {

    return (couponRate != null);
  }

  public AmpPrice getBasisPoints() {

    return basisPoints;
  }

  public void setBasisPoints(AmpPrice basisPoints) {

    this.basisPoints = basisPoints;
  }

  public boolean hasBasisPoints() {

    return (basisPoints != null);
  }

  public AmpBoolean getPriceAsDecimal() {

    return priceAsDecimal;
  }

  public void setPriceAsDecimal(AmpBoolean priceAsDecimal) {

    this.priceAsDecimal = priceAsDecimal;
  }

  public void setPriceAsDecimal (boolean priceAsDecimal) {

    this.priceAsDecimal = new AmpBoolean(priceAsDecimal);
  }

  public boolean hasPriceAsDecimal() {

    return (priceAsDecimal != null);
  }

  public void decode(Asn1BerDecodeBuffer buffer,
                     boolean explicit,
                     int implicitLength) throws Asn1Exception, IOException {
    /** Amp NegDeal Single Order Bond Details

      AmpNegDealSOBondDetails ::= SEQUENCE {
            secBoardId          [1]     AmpSecBoardId           OPTIONAL,
            secChange           [2]     AmpBoolean              OPTIONAL,
            matDate             [3]     AmpDate                 OPTIONAL,
            settleDate          [4]     AmpDate                 OPTIONAL,
            price               [5]     AmpPrice                OPTIONAL,
            quantity            [6]     AmpQuantity             OPTIONAL,
            couponRate          [7]     AmpPrice                OPTIONAL,
            basisPoints         [8]     AmpPrice                OPTIONAL,
            priceAsDecimal      [9]     AmpBoolean              OPTIONAL
    }

    Tags are context specific (128) and constructed (32); a length of
    -9999 marks an indefinite length that ends with an EOC tag.
    */
    int explicitLen;

    // With explicit set, matchTag consumes the outer SEQUENCE tag and returns its length.
    // Otherwise the caller has already read the tag and passes the content length in.
    explicitLen = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;

    init();

    // The context limits element matching to the sequence contents of explicitLen bytes. expired()
    // below checks whether those contents are used up.
    Asn1BerDecodeContext ctx = new Asn1BerDecodeContext(buffer, explicitLen);

    // bookmark receives the length found by each tag match, and that length is handed on to the
    // matched element's decode.
    IntHolder bookmark = new IntHolder();

    boolean b;

    // Each tag is tried once, in order 1 to 9. A tag that does not match leaves its field null and
    // the same input is tried against the next tag, so any subset may appear, but only in
    // ascending order.
    b = ctx.matchElemTag((short) 128, (short) 32, 1, bookmark ,true);

    if (b){

      secBoardId = new AmpSecBoardId();

      secBoardId.decode(buffer, true, bookmark.value);
      // A length of -9999 on the context tag means its contents end with an EOC. The EOC is
      // consumed here so that the next matchElemTag sees the following element.
      if(bookmark.value == -9999)
        matchTag(buffer, Asn1Tag.EOC);

    }
    b = ctx.matchElemTag((short) 128, (short) 32, 2, bookmark ,true);

    if (b){

      secChange = new AmpBoolean();

      secChange.decode(buffer, true, bookmark.value);
      if(bookmark.value == -9999)
        matchTag(buffer, Asn1Tag.EOC);

    }
    b = ctx.matchElemTag((short) 128, (short) 32, 3, bookmark ,true);

    if (b){

      matDate = new AmpDate();

      matDate.decode(buffer, true, bookmark.value);
      if(bookmark.value == -9999)
        matchTag(buffer, Asn1Tag.EOC);

    }
    b = ctx.matchElemTag((short) 128, (short) 32, 4, bookmark ,true);

    if (b){

      settleDate = new AmpDate();

      settleDate.decode(buffer, true, bookmark.value);
      if(bookmark.value == -9999)
        matchTag(buffer, Asn1Tag.EOC);

    }
    b = ctx.matchElemTag((short) 128, (short) 32, 5, bookmark ,true);

    if (b){

      price = new AmpPrice();

      price.decode(buffer, true, bookmark.value);
      if(bookmark.value == -9999)
        matchTag(buffer, Asn1Tag.EOC);

    }
    b = ctx.matchElemTag((short) 128, (short) 32, 6, bookmark ,true);

    if (b){

      quantity = new AmpQuantity();

      quantity.decode(buffer, true, bookmark.value);
      if(bookmark.value == -9999)
        matchTag(buffer, Asn1Tag.EOC);

    }
    b = ctx.matchElemTag((short) 128, (short) 32, 7, bookmark ,true);

    if (b){

      couponRate = new AmpPrice();

      couponRate.decode(buffer, true, bookmark.value);
      if(bookmark.value == -9999)
        matchTag(buffer, Asn1Tag.EOC);

    }
    b = ctx.matchElemTag((short) 128, (short) 32, 8, bookmark ,true);

    if (b){

      basisPoints = new AmpPrice();

      basisPoints.decode(buffer, true, bookmark.value);
      if(bookmark.value == -9999)
        matchTag(buffer, Asn1Tag.EOC);

    }
    b = ctx.matchElemTag((short) 128, (short) 32, 9, bookmark ,true);

    if (b){

      priceAsDecimal = new AmpBoolean();

      priceAsDecimal.decode(buffer, true, bookmark.value);
      if(bookmark.value == -9999)
        matchTag(buffer, Asn1Tag.EOC);

    }
    // Leftover input whose tag is one of [1] to [9] means an element came out of order. For input
    // [5] then [3]: tags 1 to 4 fail, [5] matches, tags 6 to 9 fail on [3], and [3] is then peeked
    // here and rejected.
    if (!ctx.expired()) {

      Asn1Tag peekedTag = buffer.peekTag();

      if (  peekedTag.equals((short) 128, (short) 32, 1) ||
                     peekedTag.equals((short) 128, (short) 32, 2) ||
                     peekedTag.equals((short) 128, (short) 32, 3) ||
                     peekedTag.equals((short) 128, (short) 32, 4) ||
                     peekedTag.equals((short) 128, (short) 32, 5) ||
                     peekedTag.equals((short) 128, (short) 32, 6) ||
                     peekedTag.equals((short) 128, (short) 32, 7) ||
                     peekedTag.equals((short) 128, (short) 32, 8) ||
                     peekedTag.equals((short) 128, (short) 32, 9)
      ) {

        throw new Asn1SeqOrderException();
      }
    }

    // An indefinite-length outer SEQUENCE ends with its own EOC. It is read only when this method
    // matched the outer tag itself.
    if(explicit == true && explicitLen == -9999)
      matchTag(buffer, Asn1Tag.EOC);


  }

  public int encode(Asn1BerEncodeBuffer buffer,
                    boolean explicit) throws Asn1Exception {

    int dataLen = 0;

    int optSeqElmLen;

    // Fields go from [9] down to [1] because each element's content is written before its tag and
    // length. The buffer fills from the end, so the elements read back in order 1 to 9.
    if (priceAsDecimal != null) {

      optSeqElmLen = priceAsDecimal.encode(buffer, true);

      // The context tag's length field comes from the content length. For example, a 4-byte price
      // content with a one-byte tag and a one-byte length adds 6 to dataLen.
      dataLen += optSeqElmLen + buffer.encodeTagAndLength ((short) 128, (short) 32, 9, optSeqElmLen);
    }
    if (basisPoints != null) {

      optSeqElmLen = basisPoints.encode(buffer, true);

      dataLen += optSeqElmLen + buffer.encodeTagAndLength ((short) 128, (short) 32, 8, optSeqElmLen);
    }
    if (couponRate != null) {

      optSeqElmLen = couponRate.encode(buffer, true);

      dataLen += optSeqElmLen + buffer.encodeTagAndLength ((short) 128, (short) 32, 7, optSeqElmLen);
    }
    if (quantity != null) {

      optSeqElmLen = quantity.encode(buffer, true);

      dataLen += optSeqElmLen + buffer.encodeTagAndLength ((short) 128, (short) 32, 6, optSeqElmLen);
    }
    if (price != null) {

      optSeqElmLen = price.encode(buffer, true);

      dataLen += optSeqElmLen + buffer.encodeTagAndLength ((short) 128, (short) 32, 5, optSeqElmLen);
    }
    if (settleDate != null) {

      optSeqElmLen = settleDate.encode(buffer, true);

      dataLen += optSeqElmLen + buffer.encodeTagAndLength ((short) 128, (short) 32, 4, optSeqElmLen);
    }
    if (matDate != null) {

      optSeqElmLen = matDate.encode(buffer, true);

      dataLen += optSeqElmLen + buffer.encodeTagAndLength ((short) 128, (short) 32, 3, optSeqElmLen);
    }
    if (secChange != null) {

      optSeqElmLen = secChange.encode(buffer, true);

      dataLen += optSeqElmLen + buffer.encodeTagAndLength ((short) 128, (short) 32, 2, optSeqElmLen);
    }
    if (secBoardId != null) {

      optSeqElmLen = secBoardId.encode(buffer, true);

      dataLen += optSeqElmLen + buffer.encodeTagAndLength ((short) 128, (short) 32, 1, optSeqElmLen);
    }
    if (explicit == true) {

      // The outer header carries the sum of the element lengths. With no fields set, dataLen is 0
      // and only an empty SEQUENCE header is written.
      dataLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, dataLen);
    }
    return dataLen;
  }

  /**
   * Writes name and an opening brace at the given indent level, then each present field one level
   * deeper, then the closing brace. Absent fields produce no line.
   */
  public void print(PrintStream out, String name, int level) {

    indent(out, level);

    out.println(name + " {");

    if (secBoardId != null) {

      secBoardId.print(out, "secBoardId", level + 1);
    }
    if (secChange != null) {

      secChange.print(out, "secChange", level + 1);
    }
    if (matDate != null) {

      matDate.print(out, "matDate", level + 1);
    }
    if (settleDate != null) {

      settleDate.print(out, "settleDate", level + 1);
    }
    if (price != null) {

      price.print(out, "price", level + 1);
    }
    if (quantity != null) {

      quantity.print(out, "quantity", level + 1);
    }
    if (couponRate != null) {

      couponRate.print(out, "couponRate", level + 1);
    }
    if (basisPoints != null) {

      basisPoints.print(out, "basisPoints", level + 1);
    }
    if (priceAsDecimal != null) {

      priceAsDecimal.print(out, "priceAsDecimal", level + 1);
    }
    indent(out, level);

    out.println ("}");
  }
}
