/*
 * Holds summary statistics for an order book, six counts wrapped in AmpInteger plus an accumulated
 * volume and value, and converts them to and from a BER SEQUENCE. decode resets every field
 * through init, then reads the eight elements in a fixed order, each of them required. encode
 * writes them in reverse order and adds the SEQUENCE header last, so all eight fields must be set
 * first. print walks the fields in decode order and skips nulls. Getters return the stored objects
 * themselves.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * Class AmpSummaryData specifies a data for an instrument board.
 */
public class AmpSummaryData extends Asn1Type {

  /**
   * Each count field is decoded and encoded as a universal INTEGER element, and the declaration
   * order here is the order decode expects.
   */
  protected AmpInteger numOrders;

  protected AmpInteger numOpenOrders;

  protected AmpInteger numTrades;

  protected AmpInteger numPriceUp;

  protected AmpInteger numPriceDown;

  protected AmpInteger numNoChange;

  /**
   * Accumulated volume in the order book.
   */
  protected AmpLargeQty volume;

  /**
   * Accumulated value in the order book.
   */
  protected AmpLargePrice value;

  /**
   * Leaves every field null; all eight must be set before encode.
   */
  public AmpSummaryData() {
  }

  public AmpSummaryData( AmpInteger numOrders,
                          AmpInteger numOpenOrders,
                          AmpInteger numTrades,
                          AmpInteger numPriceUp,
                          AmpInteger numPriceDown,
                          AmpInteger numNoChange,
                          AmpLargeQty volume,
                          AmpLargePrice value ) {

    this.numOrders = numOrders;
    this.numOpenOrders = numOpenOrders;
    this.numTrades = numTrades;
    this.numPriceUp = numPriceUp;
    this.numPriceDown = numPriceDown;
    this.numNoChange = numNoChange;
    this.volume = volume;
    this.value = value;
  }

  /**
   * Wraps each long count in a new AmpInteger; volume and value are stored as passed, so null is
   * accepted here but fails at encode.
   */
  public AmpSummaryData( long numOrders,
                          long numOpenOrders,
                          long numTrades,
                          long numPriceUp,
                          long numPriceDown,
                          long numNoChange,
                          AmpLargeQty volume,
                          AmpLargePrice value ) {

    this.numOrders = new AmpInteger(numOrders);
    this.numOpenOrders = new AmpInteger(numOpenOrders);
    this.numTrades = new AmpInteger(numTrades);
    this.numPriceUp = new AmpInteger(numPriceUp);
    this.numPriceDown = new AmpInteger(numPriceDown);
    this.numNoChange = new AmpInteger(numNoChange);
    this.volume = volume;
    this.value = value;
  }

  /**
   * Called at the start of decode so a reused instance keeps no values from an earlier message; if
   * decode later throws, fields read before the failure stay set and the rest stay null.
   */
  public void init() {
    numOrders = null;
    numOpenOrders = null;
    numTrades = null;
    numPriceUp = null;
    numPriceDown = null;
    numNoChange = null;
    volume = null;
    value = null;
  }

  /**
   * @return Number of orders in the order book.
   */
  public AmpInteger getNumOrders() {
    return numOrders;
  }

  /**
   * Set Number of orders in the order book.
   */
  public void setNumOrders(AmpInteger numOrders) {
    this.numOrders = numOrders;
  }

  /**
   * Set Number of orders in the order book.
   */
  public void setNumOrders(long numOrders) {
    // The long setters assign a new AmpInteger instead of updating the current one, so an object
    // previously returned by getNumOrders is left unchanged.
    this.numOrders = new AmpInteger(numOrders);
  }

  /**
   * @return Number of open orders in the order book.
   */
  public AmpInteger getNumOpenOrders() {
    return numOpenOrders;
  }

  /**
   * Set Number of open orders in the order book.
   */
  public void setNumOpenOrders(AmpInteger numOpenOrders) {
    this.numOpenOrders = numOpenOrders;
  }

  /**
   * Set Number of open orders in the order book.
   */
  public void setNumOpenOrders(long numOpenOrders) {
    this.numOpenOrders = new AmpInteger(numOpenOrders);
  }

  /**
   * @return Number of trades.
   */
  public AmpInteger getNumTrades() {
    return numTrades;
  }

  /**
   * Set Number of trades.
   */
  public void setNumTrades(AmpInteger numTrades) {
    this.numTrades = numTrades;
  }

  /**
   * Set Number of trades.
   */
  public void setNumTrades(long numTrades) {
    this.numTrades = new AmpInteger(numTrades);
  }

  /**
   * @return Number of price increase.
   */
  public AmpInteger getNumPriceUp() {
    return numPriceUp;
  }

  /**
   * Set Number of price increase.
   */
  public void setNumPriceUp(AmpInteger numPriceUp) {
    this.numPriceUp = numPriceUp;
  }

  /**
   * Set Number of price increase.
   */
  public void setNumPriceUp(long numPriceUp) {
    this.numPriceUp = new AmpInteger(numPriceUp);
  }

  /**
   * @return Number of price decrease.
   */
  public AmpInteger getNumPriceDown() {
    return numPriceDown;
  }

  /**
   * Set Number of price decrease.
   */
  public void setNumPriceDown(AmpInteger numPriceDown) {
    this.numPriceDown = numPriceDown;
  }

  /**
   * Set Number of price decrease.
   */
  public void setNumPriceDown(long numPriceDown) {
    this.numPriceDown = new AmpInteger(numPriceDown);
  }

  /**
   * @return Number of times there was no change in traded price.
   */
  public AmpInteger getNumNoChange() {
    return numNoChange;
  }

  /**
   * Set Number of times there was no change in traded price.
   */
  public void setNumNoChange(AmpInteger numNoChange) {
    this.numNoChange = numNoChange;
  }

  /**
   * Set Number of times there was no change in traded price.
   */
  public void setNumNoChange(long numNoChange) {
    this.numNoChange = new AmpInteger(numNoChange);
  }

  /**
   * @return Quantity for the order book snapshot
   */
  public AmpLargeQty getVolume() {
    return volume;
  }

  /**
   * Set Quantity for the order book snapshot
   */
  public void setVolume(AmpLargeQty volume) {
    this.volume = volume;
  }

  /**
   * @return Value for the order book snapshot
   */
  public AmpLargePrice getValue() {
    return value;
  }

  /**
   * Set value for the order book snapsnot
   */
  public void setValue(AmpLargePrice value) {
    this.value = value;
  }

  public void decode(Asn1BerDecodeBuffer buffer,
                     boolean explicit, int tagLen)
       throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {

    // The caller's length is used when explicit is false; explicit decoding matches the SEQUENCE
    // tag itself and takes the length from matchTag.
    int decodeLength = tagLen;

    if (explicit) {
      decodeLength = matchTag(buffer, Asn1Tag.SEQUENCE);
    }

    init();
    // The context ties element matching and the expired check below to this sequence's length.
    Asn1BerDecodeContext context =  new Asn1BerDecodeContext(buffer, decodeLength);

    IntHolder elemLen = new IntHolder();

    // Class 0, form 0, number 2 is the BER universal INTEGER tag; a missing or different tag here
    // throws Asn1MissingRequiredException, because every count is required.
    if (context.matchElemTag((short)0, (short)0, 2, elemLen, false)) {
      numOrders = new AmpInteger();
      numOrders.decode(buffer, true, elemLen.value);
    } else throw new Asn1MissingRequiredException(buffer);

    if (context.matchElemTag((short)0, (short)0, 2, elemLen, false)) {
      numOpenOrders = new AmpInteger();
      numOpenOrders.decode(buffer, true, elemLen.value);
    } else throw new Asn1MissingRequiredException(buffer);

    if (context.matchElemTag((short)0, (short)0, 2, elemLen, false)) {
      numTrades = new AmpInteger();
      numTrades.decode(buffer, true, elemLen.value);
    } else throw new Asn1MissingRequiredException(buffer);

    if (context.matchElemTag((short)0, (short)0, 2, elemLen, false)) {
      numPriceUp = new AmpInteger();
      numPriceUp.decode(buffer, true, elemLen.value);
    } else throw new Asn1MissingRequiredException(buffer);

    if (context.matchElemTag((short)0, (short)0, 2, elemLen, false)) {
      numPriceDown = new AmpInteger();
      numPriceDown.decode(buffer, true, elemLen.value);
    } else throw new Asn1MissingRequiredException(buffer);

    if (context.matchElemTag((short)0, (short)0, 2, elemLen, false)) {
      numNoChange = new AmpInteger();
      numNoChange.decode(buffer, true, elemLen.value);
    } else throw new Asn1MissingRequiredException(buffer);

    // Form 32 with number 16 is a constructed universal SEQUENCE, which is how AmpLargeQty and
    // AmpLargePrice are matched.
    if (context.matchElemTag((short)0, (short)32, 16, elemLen, false)) {
      volume = new AmpLargeQty();
      volume.decode(buffer, true, elemLen.value);
    } else throw new Asn1MissingRequiredException(buffer);

    if (context.matchElemTag((short)0, (short)32, 16, elemLen, false)) {
      value = new AmpLargePrice();
      value.decode(buffer, true, elemLen.value);
    } else throw new Asn1MissingRequiredException(buffer);

    // After the eight elements, leftover content that starts with an INTEGER or SEQUENCE tag means
    // an element appeared out of place and raises Asn1SeqOrderException; any other trailing tag is
    // left unread.
    if (!context.expired()) {
      Asn1Tag tag = buffer.peekTag();
      if (tag.equals((short)0, (short)0, 2) || tag.equals((short)0, (short)32, 16)) {
        throw new Asn1SeqOrderException();
      }
    }

    // When explicit decoding got -9999 back from matchTag, the closing end-of-contents tag is read
    // here as well.
    if (explicit && decodeLength == -9999) matchTag(buffer, Asn1Tag.EOC);

  }

  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
       throws com.solnero.asn1j.runtime.Asn1Exception {

    // Accumulates the byte count returned by each encode call, plus the header when explicit.
    int encodeLength = 0;

    // Fields are encoded last to first, the reverse of the decode order; no field is checked for
    // null, so an unset field fails here with a NullPointerException.
    encodeLength += value.encode(buffer, true);

    encodeLength += volume.encode(buffer, true);

    encodeLength += numNoChange.encode(buffer, true);

    encodeLength += numPriceDown.encode(buffer, true);

    encodeLength += numPriceUp.encode(buffer, true);

    encodeLength += numTrades.encode(buffer, true);

    encodeLength += numOpenOrders.encode(buffer, true);

    encodeLength += numOrders.encode(buffer, true);

    // The SEQUENCE header is added only after the contents because its length needs the total
    // counted so far; when explicit is false no header is written.
    if (explicit) encodeLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, encodeLength);

    return encodeLength;
  }

  public void print(java.io.PrintStream ps, String varName, int level) {
    // Nested fields print one level deeper between braces, and null fields are skipped, so a
    // partly decoded object can still be printed.
    indent(ps, level);ps.println(varName + " {");

    if (numOrders != null) {
      numOrders.print(ps, "numOrders", level+1);
    }

    if (numOpenOrders != null) {
      numOpenOrders.print(ps, "numOpenOrders", level+1);
    }

    if (numTrades != null) {
      numTrades.print(ps, "numTrades", level+1);
    }

    if (numPriceUp != null) {
      numPriceUp.print(ps, "numPriceUp", level+1);
    }

    if (numPriceDown != null) {
      numPriceDown.print(ps, "numPriceDown", level+1);
    }

    if (numNoChange != null) {
      numNoChange.print(ps, "numNoChange", level+1);
    }

    if (volume != null) {
      volume.print(ps, "volume", level+1);
    }

    if (value != null) {
      value.print(ps, "value", level+1);
    }

    indent(ps, level);ps.println("}");
  }
}
