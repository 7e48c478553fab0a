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

/**
 * A quote's ten fields, all optional. A null field is absent and is neither encoded nor printed.
 * On the wire each field carries a context-specific tag numbered 1 to 10, in declaration order.
 */
public class AmpQuoteDetails extends Asn1Type {

  protected AmpPrice buyPrice;

  protected AmpPrice sellPrice;

  protected AmpYield buyYield;

  protected AmpYield sellYield;

  protected AmpQuantity quantity;

  protected AmpDate settleDate1;

  protected AmpDate settleDate2;

  protected AmpOrderVerb initiatorOrderVerb;

  protected AmpPrice underlyingPrice;

  protected AmpYield underlyingYield;

  /**
   * Constructor for the AmpQuoteDetails class.
   */
  public AmpQuoteDetails() {
  }

  /**
   * Constructor that sets all members for the AmpQuoteDetails class.
   */
  public AmpQuoteDetails(AmpPrice buyPrice, AmpPrice sellPrice,
      AmpYield buyYield, AmpYield sellYield, AmpQuantity quantity,
      AmpDate settleDate1, AmpDate settleDate2,
      AmpOrderVerb initiatorOrderVerb, AmpPrice underlyingPrice,
      AmpYield underlyingYield) {
    this.buyPrice = buyPrice;
    this.sellPrice = sellPrice;
    this.buyYield = buyYield;
    this.sellYield = sellYield;
    this.quantity = quantity;
    this.settleDate1 = settleDate1;
    this.settleDate2 = settleDate2;
    this.initiatorOrderVerb = initiatorOrderVerb;
    this.underlyingPrice = underlyingPrice;
    this.underlyingYield = underlyingYield;
  }

  /**
   * Constructor that initializes all members, partly from primitive data types,
   * for the AmpQuoteDetails class.
   */
  public AmpQuoteDetails(AmpPrice buyPrice, AmpPrice sellPrice,
      AmpYield buyYield, AmpYield sellYield, AmpQuantity quantity,
      long settleDate1, long settleDate2, int initiatorOrderVerb,
      AmpPrice underlyingPrice, AmpYield underlyingYield) {
    this.buyPrice = buyPrice;
    this.sellPrice = sellPrice;
    this.buyYield = buyYield;
    this.sellYield = sellYield;
    this.quantity = quantity;
    // The dates and the order verb are wrapped from primitive values. The other fields are stored
    // as given, null included.
    this.settleDate1 = new AmpDate(settleDate1);
    this.settleDate2 = new AmpDate(settleDate2);
    this.initiatorOrderVerb = new AmpOrderVerb(initiatorOrderVerb);
    this.underlyingPrice = underlyingPrice;
    this.underlyingYield = underlyingYield;
  }

  /**
   * Initializes all members of the class.
   */
  public void init() {
    // Marks every field absent. decode calls this first, so a reused object keeps nothing from an
    // earlier message.
    buyPrice = null;
    sellPrice = null;
    buyYield = null;
    sellYield = null;
    quantity = null;
    settleDate1 = null;
    settleDate2 = null;
    initiatorOrderVerb = null;
    underlyingPrice = null;
    underlyingYield = null;
  }

  /**
   * Accessor method for the buyPrice member.
   */
  public AmpPrice getBuyPrice() {
    return buyPrice;
  }

  /**
   * Sets the buyPrice member.
   */
  public void setBuyPrice(AmpPrice buyPrice) {
    this.buyPrice = buyPrice;
  }

  /**
   * Determines if the buyPrice member is present.
   */
  public boolean hasBuyPrice() {
    return (buyPrice != null);
  }

  /**
   * Accessor method for the sellPrice member.
   */
  public AmpPrice getSellPrice() {
    return sellPrice;
  }

  /**
   * Sets the sellPrice member.
   */
  public void setSellPrice(AmpPrice sellPrice) {
    this.sellPrice = sellPrice;
  }

  /**
   * Determines if the sellPrice member is present.
   */
  public boolean hasSellPrice() {
    return (sellPrice != null);
  }

  /**
   * Accessor method for the buyYield member.
   */
  public AmpYield getBuyYield() {
    return buyYield;
  }

  /**
   * Sets the buyYield member.
   */
  public void setBuyYield(AmpYield buyYield) {
    this.buyYield = buyYield;
  }

  /**
   * Determines if the buyYield member is present.
   */
  public boolean hasBuyYield() {
    return (buyYield != null);
  }

  /**
   * Accessor method for the sellYield member.
   */
  public AmpYield getSellYield() {
    return sellYield;
  }

  /**
   * Sets the sellYield member.
   */
  public void setSellYield(AmpYield sellYield) {
    this.sellYield = sellYield;
  }

  /**
   * Determines if the sellYield member is present.
   */
  public boolean hasSellYield() {
    return (sellYield != null);
  }

  /**
   * Accessor method for the quantity member.
   */
  public AmpQuantity getQuantity() {
    return quantity;
  }

  /**
   * Sets the quantity member.
   */
  public void setQuantity(AmpQuantity quantity) {
    this.quantity = quantity;
  }

  /**
   * Determines if the quantity member is present.
   */
  public boolean hasQuantity() {
    return (quantity != null);
  }

  /**
   * Accessor method for the settleDate1 member.
   */
  public AmpDate getSettleDate1() {
    return settleDate1;
  }

  /**
   * Sets the settleDate1 member.
   */
  public void setSettleDate1(AmpDate settleDate1) {
    this.settleDate1 = settleDate1;
  }

  /**
   * Sets the settleDate1 member as a primitive data type.
   */
  public void setSettleDate1(long settleDate1) {
    this.settleDate1 = new AmpDate(settleDate1);
  }

  /**
   * Determines if the settleDate1 member is present.
   */
  public boolean hasSettleDate1() {
    return (settleDate1 != null);
  }

  /**
   * Accessor method for the settleDate2 member.
   */
  public AmpDate getSettleDate2() {
    return settleDate2;
  }

  /**
   * Sets the settleDate2 member.
   */
  public void setSettleDate2(AmpDate settleDate2) {
    this.settleDate2 = settleDate2;
  }

  /**
   * Sets the settleDate2 member as a primitive data type.
   */
  public void setSettleDate2(long settleDate2) {
    this.settleDate2 = new AmpDate(settleDate2);
  }

  /**
   * Determines if the settleDate2 member is present.
   */
  public boolean hasSettleDate2() {
    return (settleDate2 != null);
  }

  /**
   * Accessor method for the initiatorOrderVerb member.
   */
  public AmpOrderVerb getInitiatorOrderVerb() {
    return initiatorOrderVerb;
  }

  /**
   * Sets the initiatorOrderVerb member.
   */
  public void setInitiatorOrderVerb(AmpOrderVerb initiatorOrderVerb) {
    this.initiatorOrderVerb = initiatorOrderVerb;
  }

  /**
   * Sets the initiatorOrderVerb member as a primitive data type.
   */
  public void setInitiatorOrderVerb(int initiatorOrderVerb) {
    this.initiatorOrderVerb = new AmpOrderVerb(initiatorOrderVerb);
  }

  /**
   * Determines if the initiatorOrderVerb member is present.
   */
  public boolean hasInitiatorOrderVerb() {
    return (initiatorOrderVerb != null);
  }

  /**
   * Accessor method for the underlyingPrice member.
   */
  public AmpPrice getUnderlyingPrice() {
    return underlyingPrice;
  }

  /**
   * Sets the underlyingPrice member.
   */
  public void setUnderlyingPrice(AmpPrice underlyingPrice) {
    this.underlyingPrice = underlyingPrice;
  }

  /**
   * Determines if the underlyingPrice member is present.
   */
  public boolean hasUnderlyingPrice() {
    return (underlyingPrice != null);
  }

  /**
   * Accessor method for the underlyingYield member.
   */
  public AmpYield getUnderlyingYield() {
    return underlyingYield;
  }

  /**
   * Sets the underlyingYield member.
   */
  public void setUnderlyingYield(AmpYield underlyingYield) {
    this.underlyingYield = underlyingYield;
  }

  /**
   * Determines if the underlyingYield member is present.
   */
  public boolean hasUnderlyingYield() {
    return (underlyingYield != null);
  }

  /**
   * Decodes the AmpQuoteDetails class from the specified input stream.
   * 
   * @param buf
   *          The input stream to decode from.
   * @param explicit
   *          Specifies whether or not this member should be implicitly or
   *          explicitly decoded. If true is specified, the tag and length of
   *          this type are decoded; otherwise, only the value is decoded.
   * @param implicitLen
   *          The length of the data for this object that should be read from
   *          the input stream. This is only used if the explicit parameter
   *          is false.
   * 
   * @exception com.solnero.asn1j.runtime.Asn1Exception
   *              An error occurred decoding this value.
   * @exception java.io.IOException
   *              An I/O error occurred while reading from the input stream.
   */
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
      throws Asn1Exception, IOException {
    // With explicit set, this method reads the outer SEQUENCE header, and its length bounds the
    // fields. Otherwise the caller has already read the header and passes the length in
    // implicitLen.
    int explicitLen = 0;
    if (explicit) {
      explicitLen = matchTag(buf, Asn1Tag.SEQUENCE);
    }
    else {
      explicitLen = implicitLen;
    }
    init();

    // Each optional field is tried once, in tag order 1 to 10. A field that is passed over is
    // never looked for again, so the tags must arrive in ascending order.
    Asn1BerDecodeContext optionsContext = new Asn1BerDecodeContext(buf,
        explicitLen);
    IntHolder elemLen = new IntHolder();

    // -9999 marks an indefinite length, closed by an end-of-contents tag
    if (optionsContext.matchElemTag((short) 128, (short) 32, 1, elemLen, true)) {
      buyPrice = new AmpPrice();
      buyPrice.decode(buf, false, elemLen.value);
      if (elemLen.value == -9999) {
        matchTag(buf, Asn1Tag.EOC);
      }
    }
    if (optionsContext.matchElemTag((short) 128, (short) 32, 2, elemLen, true)) {
      sellPrice = new AmpPrice();
      sellPrice.decode(buf, false, elemLen.value);
      if (elemLen.value == -9999) {
        matchTag(buf, Asn1Tag.EOC);
      }
    }
    if (optionsContext.matchElemTag((short) 128, (short) 32, 3, elemLen, true)) {
      buyYield = new AmpYield();
      buyYield.decode(buf, false, elemLen.value);
      if (elemLen.value == -9999) {
        matchTag(buf, Asn1Tag.EOC);
      }
    }
    if (optionsContext.matchElemTag((short) 128, (short) 32, 4, elemLen, true)) {
      sellYield = new AmpYield();
      sellYield.decode(buf, false, elemLen.value);
      if (elemLen.value == -9999) {
        matchTag(buf, Asn1Tag.EOC);
      }
    }
    if (optionsContext.matchElemTag((short) 128, (short) 32, 5, elemLen, true)) {
      quantity = new AmpQuantity();
      quantity.decode(buf, false, elemLen.value);
      if (elemLen.value == -9999) {
        matchTag(buf, Asn1Tag.EOC);
      }
    }
    // Tags 6 to 8 use the primitive form (0), which BER never gives an indefinite length, so these
    // fields need no end-of-contents check.
    if (optionsContext.matchElemTag((short) 128, (short) 0, 6, elemLen, true)) {
      settleDate1 = new AmpDate();
      settleDate1.decode(buf, false, elemLen.value);
    }
    if (optionsContext.matchElemTag((short) 128, (short) 0, 7, elemLen, true)) {
      settleDate2 = new AmpDate();
      settleDate2.decode(buf, false, elemLen.value);
    }
    if (optionsContext.matchElemTag((short) 128, (short) 0, 8, elemLen, true)) {
      initiatorOrderVerb = new AmpOrderVerb();
      initiatorOrderVerb.decode(buf, false, elemLen.value);
    }
    if (optionsContext.matchElemTag((short) 128, (short) 32, 9, elemLen, true)) {
      underlyingPrice = new AmpPrice();
      underlyingPrice.decode(buf, false, elemLen.value);
      if (elemLen.value == -9999) {
        matchTag(buf, Asn1Tag.EOC);
      }
    }
    if (optionsContext.matchElemTag((short) 128, (short) 32, 10, elemLen, true)) {
      underlyingYield = new AmpYield();
      underlyingYield.decode(buf, false, elemLen.value);
      if (elemLen.value == -9999) {
        matchTag(buf, Asn1Tag.EOC);
      }
    }

    // If content remains, a known tag here arrived repeated or out of order, for example tag 3
    // after tag 5, and is rejected. Any other tag is not rejected by this check.
    if (!optionsContext.expired()) {
      Asn1Tag tag = buf.peekTag();

      if (tag.equals((short) 128, (short) 32, 1)
          || tag.equals((short) 128, (short) 32, 2)
          || tag.equals((short) 128, (short) 32, 3)
          || tag.equals((short) 128, (short) 32, 4)
          || tag.equals((short) 128, (short) 32, 5)
          || tag.equals((short) 128, (short) 0, 6)
          || tag.equals((short) 128, (short) 0, 7)
          || tag.equals((short) 128, (short) 0, 8)
          || tag.equals((short) 128, (short) 32, 9)
          || tag.equals((short) 128, (short) 32, 10)) {
        throw new Asn1SeqOrderException();
      }
    }

    // An indefinite-length outer SEQUENCE ends with an end-of-contents marker. It is read only
    // when this method read the header itself.
    if (explicit && explicitLen == -9999) {
      matchTag(buf, Asn1Tag.EOC);
    }
  }

  /**
   * Encodes the AmpQuoteDetails class onto the specified output stream.
   * 
   * @param buf
   *          The output stream to encode to.
   * @param explicit
   *          Specifies whether or not this member should be implicitly or
   *          explicitly encoded. If true is specified, the tag and length of
   *          this type are included in the encoding; otherwise, only the value
   *          is encoded.
   * 
   * @return The number of total bytes encoded. This will include tag and length
   *         bytes if the explicit parameter is set to true.
   * 
   * @exception com.solnero.asn1j.runtime.Asn1Exception
   *              An error occurred encoding this value.
   */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
      throws Asn1Exception {
    // Fields are written from tag 10 down to tag 1, and each tag and length follows its contents,
    // because the length is known only once the contents are written. The buffer fills from the
    // end, so the output reads in tag order 1 to 10.
    int encodingLength = 0;
    int componentLength;

    if (underlyingYield != null) {
      componentLength = underlyingYield.encode(buf, false);
      // componentLength counts only the contents, and encodeTagAndLength adds the header. For a
      // 5-byte value under tag 10 the total is 5 + 2 = 7 bytes: one tag byte and one length byte.
      encodingLength += componentLength
          + buf.encodeTagAndLength((short) 128, (short) 32, 10, componentLength);
    }
    if (underlyingPrice != null) {
      componentLength = underlyingPrice.encode(buf, false);
      encodingLength += componentLength
          + buf.encodeTagAndLength((short) 128, (short) 32, 9, componentLength);
    }
    if (initiatorOrderVerb != null) {
      componentLength = initiatorOrderVerb.encode(buf, false);
      // Fields 6 to 8 take the primitive form, matching decode. The other fields are constructed.
      encodingLength += componentLength
          + buf.encodeTagAndLength((short) 128, (short) 0, 8, componentLength);
    }
    if (settleDate2 != null) {
      componentLength = settleDate2.encode(buf, false);
      encodingLength += componentLength
          + buf.encodeTagAndLength((short) 128, (short) 0, 7, componentLength);
    }
    if (settleDate1 != null) {
      componentLength = settleDate1.encode(buf, false);
      encodingLength += componentLength
          + buf.encodeTagAndLength((short) 128, (short) 0, 6, componentLength);
    }
    if (quantity != null) {
      componentLength = quantity.encode(buf, false);
      encodingLength += componentLength
          + buf.encodeTagAndLength((short) 128, (short) 32, 5, componentLength);
    }
    if (sellYield != null) {
      componentLength = sellYield.encode(buf, false);
      encodingLength += componentLength
          + buf.encodeTagAndLength((short) 128, (short) 32, 4, componentLength);
    }
    if (buyYield != null) {
      componentLength = buyYield.encode(buf, false);
      encodingLength += componentLength
          + buf.encodeTagAndLength((short) 128, (short) 32, 3, componentLength);
    }
    if (sellPrice != null) {
      componentLength = sellPrice.encode(buf, false);
      encodingLength += componentLength
          + buf.encodeTagAndLength((short) 128, (short) 32, 2, componentLength);
    }
    if (buyPrice != null) {
      componentLength = buyPrice.encode(buf, false);
      encodingLength += componentLength
          + buf.encodeTagAndLength((short) 128, (short) 32, 1, componentLength);
    }

    // The SEQUENCE header wraps the summed fields and is added last. With explicit false, the
    // returned count leaves the header out and the caller must write it.
    if (explicit) {
      encodingLength += buf.encodeTagAndLength(Asn1Tag.SEQUENCE,
          encodingLength);
    }
    return encodingLength;
  }

  /**
   * Prints this object to the specified output stream.
   * 
   * @param ps
   *          The output stream to print to.
   * @param varName
   *          The name to call this object.
   * @param level
   *          The indentation level of this object within the stream.
   */
  public void print(PrintStream ps, String varName, int level) {
    // Prints the fields that are present, in tag order, one level deeper than the braces. Absent
    // fields leave no line.
    indent(ps, level);
    ps.println(varName + " {");
    if (buyPrice != null) {
      buyPrice.print(ps, "buyPrice", level + 1);
    }
    if (sellPrice != null) {
      sellPrice.print(ps, "sellPrice", level + 1);
    }
    if (buyYield != null) {
      buyYield.print(ps, "buyYield", level + 1);
    }
    if (sellYield != null) {
      sellYield.print(ps, "sellYield", level + 1);
    }
    if (quantity != null) {
      quantity.print(ps, "quantity", level + 1);
    }
    if (settleDate1 != null) {
      settleDate1.print(ps, "settleDate1", level + 1);
    }
    if (settleDate2 != null) {
      settleDate2.print(ps, "settleDate2", level + 1);
    }
    if (initiatorOrderVerb != null) {
      initiatorOrderVerb.print(ps, "initiatorOrderVerb", level + 1);
    }
    if (underlyingPrice != null) {
      underlyingPrice.print(ps, "underlyingPrice", level + 1);
    }
    if (underlyingYield != null) {
      underlyingYield.print(ps, "underlyingYield", level + 1);
    }
    indent(ps, level);
    ps.println("}");
  }
}
