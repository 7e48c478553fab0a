/*
 * Holds one best-price record of thirteen required components and converts it to and from a BER
 * SEQUENCE. decode first clears every field through init. It then reads the components in one
 * fixed order, each under an expected tag. It throws Asn1MissingRequiredException when a component
 * is absent and Asn1ConsVioException when a string component is longer than its limit. encode
 * writes the same components in reverse order, because the encode buffer is filled from the end,
 * and adds the SEQUENCE header only for explicit tagging. print lists the components that are set,
 * skipping nulls, inside braces.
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

/**
 * Definition: Best price information with securityname and board identifier
 **/
public class AmpBestPriceHistory extends Asn1Type {

  /**
   * Public default constructor for AmpBestPriceHistory.
   */
  public AmpBestPriceHistory() {
    super();
  }

  /**
   * Public constructor for AmpBestPriceHistory.
   *
   * @param secBoardId
   * @param shortName
   * @param bidDepth
   * @param offerDepth
   * @param bidPrice
   * @param offerPrice
   * @param time
   * @param inheritedState
   * @param tradingState
   * @param sessionName
   * @param orderId
   * @param lastUnderlyingTrade
   * @param changeLTP
   */
   public AmpBestPriceHistory(AmpSecBoardId secBoardId, AmpSecurityShortName shortName,
        AmpQuantity bidDepth, AmpQuantity offerDepth, AmpPrice bidPrice,
        AmpPrice offerPrice, AmpDateTime time, AmpTradingStateId inheritedState,
        AmpTradingStateId tradingState, AmpSessionName sessionName,
        AmpExternalId orderId, AmpPrice lastUnderlyingTrade, AmpPrice changeLTP) {
    // Stores the given references as they are, so later changes to those objects show in this
    // record. encode needs all thirteen to be non-null.
    super();
    this.secBoardId  = secBoardId;
    this.shortName  = shortName;
    this.bidDepth  = bidDepth;
    this.offerDepth  = offerDepth;
    this.bidPrice  = bidPrice;
    this.offerPrice  = offerPrice;
    this.time  = time;
    this.inheritedState  = inheritedState;
    this.tradingState  = tradingState;
    this.sessionName  = sessionName;
    this.orderId  = orderId;
    this.lastUnderlyingTrade  = lastUnderlyingTrade;
    this.changeLTP  = changeLTP;
  }

  /**
   * Public constructor for AmpBestPriceHistory taking the string fields as byte arrays.
   */
   public AmpBestPriceHistory(AmpSecBoardId secBoardId, byte [] shortName,
        AmpQuantity bidDepth, AmpQuantity offerDepth, AmpPrice bidPrice,
        AmpPrice offerPrice, AmpDateTime time, byte [] inheritedState,
        byte [] tradingState, byte [] sessionName,
        byte [] orderId, AmpPrice lastUnderlyingTrade, AmpPrice changeLTP) {
    // Wraps the five byte-array arguments in their string component types and keeps the other
    // eight objects as given, in the same way as the byte[] setters below.
    super();
    this.secBoardId  = secBoardId;
    this.shortName  = new AmpSecurityShortName(shortName);
    this.bidDepth  = bidDepth;
    this.offerDepth  = offerDepth;
    this.bidPrice  = bidPrice;
    this.offerPrice  = offerPrice;
    this.time  = time;
    this.inheritedState  = new AmpTradingStateId(inheritedState);
    this.tradingState  = new AmpTradingStateId(tradingState);
    this.sessionName  = new AmpSessionName(sessionName);
    this.orderId  = new AmpExternalId(orderId);
    this.lastUnderlyingTrade  = lastUnderlyingTrade;
    this.changeLTP  = changeLTP;
  }

  /**
   * decode calls this after matching the outer tag, so a reused instance keeps no component from
   * an earlier message. If decoding fails partway, the fields after the failing component stay
   * null.
   */
  public void init() {
    secBoardId = null;
    shortName = null;
    bidDepth = null;
    offerDepth = null;
    bidPrice = null;
    offerPrice = null;
    time = null;
    inheritedState = null;
    tradingState = null;
    sessionName = null;
    orderId = null;
    lastUnderlyingTrade = null;
    changeLTP = null;
  }

  /**
   * Like every component here, this one is required on the wire: decode throws if it is missing,
   * and encode calls it without a null check.
   */
  protected AmpSecBoardId  secBoardId;

    public AmpSecBoardId getSecBoardId() {
      return secBoardId;
    }

    public void setSecBoardId (AmpSecBoardId value) {
      this. secBoardId = value;
    }

  protected AmpSecurityShortName  shortName;

    public AmpSecurityShortName getShortName() {
      return shortName;
    }

    public void setShortName (AmpSecurityShortName value) {
      this. shortName = value;
    }

    /**
     * Overload that builds a new AmpSecurityShortName around the given bytes. Its length is
     * checked only when a value passes through decode.
     */
    public void setShortName (byte [] value) {
      this. shortName = new AmpSecurityShortName(value);
    }

  protected AmpQuantity  bidDepth;

    public AmpQuantity getBidDepth() {
      return bidDepth;
    }

    public void setBidDepth (AmpQuantity value) {
      this. bidDepth = value;
    }

  protected AmpQuantity  offerDepth;

    public AmpQuantity getOfferDepth() {
      return offerDepth;
    }

    public void setOfferDepth (AmpQuantity value) {
      this. offerDepth = value;
    }

  protected AmpPrice  bidPrice;

    public AmpPrice getBidPrice() {
      return bidPrice;
    }

    public void setBidPrice (AmpPrice value) {
      this. bidPrice = value;
    }

  protected AmpPrice  offerPrice;

    public AmpPrice getOfferPrice() {
      return offerPrice;
    }

    public void setOfferPrice (AmpPrice value) {
      this. offerPrice = value;
    }

  protected AmpDateTime  time;

    public AmpDateTime getTime() {
      return time;
    }

    public void setTime (AmpDateTime value) {
      this. time = value;
    }

  /**
   * Shares the AmpTradingStateId type and the OCTET STRING tag with tradingState, so the two are
   * told apart only by their position in the SEQUENCE.
   */
  protected AmpTradingStateId inheritedState;

    public AmpTradingStateId getInheritedState() {
      return inheritedState;
    }

    public void setInheritedState (AmpTradingStateId value) {
      this. inheritedState = value;
    }

    public void setInheritedState (byte [] value) {
      this. inheritedState = new AmpTradingStateId(value);
    }

  protected AmpTradingStateId  tradingState;

    public AmpTradingStateId getTradingState() {
      return tradingState;
    }

    public void setTradingState (AmpTradingStateId value) {
      this. tradingState = value;
    }

    public void setTradingState (byte [] value) {
      this. tradingState = new AmpTradingStateId(value);
    }

  protected AmpSessionName sessionName;

    public AmpSessionName getSessionName() {
      return sessionName;
    }

    public void setSessionName (AmpSessionName value) {
      this. sessionName = value;
    }

    public void setSessionName (byte [] value) {
      this. sessionName = new AmpSessionName(value);
    }

  protected AmpExternalId orderId;

    public AmpExternalId getOrderId() {
      return orderId;
    }

    public void setOrderId (AmpExternalId value) {
      this. orderId = value;
    }

    public void setOrderId (byte [] value) {
      this. orderId = new AmpExternalId(value);
    }

  protected AmpPrice  lastUnderlyingTrade;

    public AmpPrice getLastUnderlyingTrade() {
      return lastUnderlyingTrade;
    }

    public void setLastUnderlyingTrade (AmpPrice value) {
      this. lastUnderlyingTrade = value;
    }

  protected AmpPrice  changeLTP;

    public AmpPrice getChangeLTP() {
      return changeLTP;
    }

    public void setChangeLTP (AmpPrice value) {
      this. changeLTP = value;
    }


  /**
  * {@hide}
  */
  public void decode(Asn1BerDecodeBuffer _b, boolean _xplicit, int implicitLen)
      throws Asn1Exception, java.io.IOException {
    int _seqLen;

    // Expect Sequence unless passed in Explicit Length
    if (_xplicit)
      _seqLen = matchTag(_b, Asn1Tag.SEQUENCE);
    else _seqLen = implicitLen;

    // The reset comes after the outer SEQUENCE tag is matched, so a failure on that tag leaves the
    // previous contents in place.
    init();

    // Tags: universal constructed 16 is SEQUENCE, universal primitive 4 is OCTET STRING
    Asn1BerDecodeContext _context = new Asn1BerDecodeContext (_b, _seqLen);
    IntHolder _lenHolder = new IntHolder();
    // Each matchElemTag call compares the next tag with the expected class, form and number inside
    // the SEQUENCE bounds and puts the element length in _lenHolder for the decode that follows. A
    // mismatch at any position is reported as a missing required component, so the components must
    // arrive in exactly this order.
    if (_context.matchElemTag((short) 0, (short) 32, 16, _lenHolder, false)) {
        secBoardId = new AmpSecBoardId();
        secBoardId.decode(_b, true, _lenHolder.value);
    }
    else throw new Asn1MissingRequiredException(_b);

    if (_context.matchElemTag((short) 0, (short) 0, 4, _lenHolder, false)) {
        shortName = new AmpSecurityShortName();
        shortName.decode(_b, true, _lenHolder.value);
        // Example: a 100-byte name passes and a 101-byte name throws Asn1ConsVioException, which
        // reports the checked expression and the length found.
        if ((shortName.getLength() < 0) || (shortName.getLength() > 100))
          throw new Asn1ConsVioException("shortName.getLength()", shortName.getLength());
    }
    else throw new Asn1MissingRequiredException(_b);

    // bidDepth, offerDepth, bidPrice, offerPrice and time all carry the same constructed SEQUENCE
    // tag, so swapping any two on the wire decodes them into each other's fields without an error.
    if (_context.matchElemTag((short) 0, (short) 32, 16, _lenHolder, false)) {
        bidDepth = new AmpQuantity();
        bidDepth.decode(_b, true, _lenHolder.value);
    }
    else throw new Asn1MissingRequiredException(_b);

    if (_context.matchElemTag((short) 0, (short) 32, 16, _lenHolder, false)) {
        offerDepth = new AmpQuantity();
        offerDepth.decode(_b, true, _lenHolder.value);
    }
    else throw new Asn1MissingRequiredException(_b);

    if (_context.matchElemTag((short) 0, (short) 32, 16, _lenHolder, false)) {
        bidPrice = new AmpPrice();
        bidPrice.decode(_b, true, _lenHolder.value);
    }
    else throw new Asn1MissingRequiredException(_b);

    if (_context.matchElemTag((short) 0, (short) 32, 16, _lenHolder, false)) {
        offerPrice = new AmpPrice();
        offerPrice.decode(_b, true, _lenHolder.value);
    }
    else throw new Asn1MissingRequiredException(_b);

    if (_context.matchElemTag((short) 0, (short) 32, 16, _lenHolder, false)) {
        time = new AmpDateTime();
        time.decode(_b, true, _lenHolder.value);
    }
    else throw new Asn1MissingRequiredException(_b);

    if (_context.matchElemTag((short) 0, (short) 0, 4, _lenHolder, false)) {
        inheritedState = new AmpTradingStateId();
        inheritedState.decode(_b, true, _lenHolder.value);
        // Only a length of 0 or 1 is accepted; a two-byte state throws Asn1ConsVioException.
        if ((inheritedState.getLength() < 0) || (inheritedState.getLength() > 1))
          throw new Asn1ConsVioException("inheritedState.getLength()", inheritedState.getLength());
    }
    else throw new Asn1MissingRequiredException(_b);

    if (_context.matchElemTag((short) 0, (short) 0, 4, _lenHolder, false)) {
        tradingState = new AmpTradingStateId();
        tradingState.decode(_b, true, _lenHolder.value);
        // Same 0-to-1 length limit as inheritedState.
        if ((tradingState.getLength() < 0) || (tradingState.getLength() > 1))
          throw new Asn1ConsVioException("tradingState.getLength()", tradingState.getLength());
    }
    else throw new Asn1MissingRequiredException(_b);

    if (_context.matchElemTag((short) 0, (short) 0, 4, _lenHolder, false)) {
        sessionName = new AmpSessionName();
        sessionName.decode(_b, true, _lenHolder.value);
        // The session name may be 0 to 30 in length; 31 fails.
        if ((sessionName.getLength() < 0) || (sessionName.getLength() > 30))
          throw new Asn1ConsVioException("sessionName.getLength()", sessionName.getLength());
    }
    else throw new Asn1MissingRequiredException(_b);

    if (_context.matchElemTag((short) 0, (short) 0, 4, _lenHolder, false)) {
        orderId = new AmpExternalId();
        orderId.decode(_b, true, _lenHolder.value);
        // The order id may be 0 to 20 in length; 21 fails.
        if ((orderId.getLength() < 0) || (orderId.getLength() > 20))
          throw new Asn1ConsVioException("orderId.getLength()", orderId.getLength());
    }
    else throw new Asn1MissingRequiredException(_b);

    // The last two prices are also required, so a record that ends after orderId throws
    // Asn1MissingRequiredException here.
    if (_context.matchElemTag((short) 0, (short) 32, 16, _lenHolder, false)) {
        lastUnderlyingTrade = new AmpPrice();
        lastUnderlyingTrade.decode(_b, true, _lenHolder.value);
    }
    else throw new Asn1MissingRequiredException(_b);

    if (_context.matchElemTag((short) 0, (short) 32, 16, _lenHolder, false)) {
        changeLTP = new AmpPrice();
        changeLTP.decode(_b, true, _lenHolder.value);
    }
    else throw new Asn1MissingRequiredException(_b);
    
    // If content remains inside the SEQUENCE and the next tag is one of the two used by the
    // components, an extra or repeated component was sent and is rejected as out of order. This
    // check does not reject a trailing element that has any other tag.
    if (!_context.expired()) {
      Asn1Tag _tag = _b.peekTag();
      if ((_tag.equals((short) 0, (short) 32, 16)) || (_tag.equals((short) 0, (short) 0, 4)))
        throw new Asn1SeqOrderException();
    }

    // Get End Of Contents if Explicit Length was -9999
    if (_xplicit && _seqLen == -9999)
        matchTag(_b, Asn1Tag.EOC);
  }

  /**
  * {@hide}
  */
  public int encode (Asn1BerEncodeBuffer _b, boolean _xplicit)
      throws Asn1Exception {
    // Returns the total number of bytes written. Each component call is made with true, so it
    // writes its own tag and length as well as its content.
    int _encodeLen = 0;
    // The BER buffer is filled from the end, so components are encoded last to first
    _encodeLen = changeLTP.encode(_b, true);

    // A null component causes a NullPointerException here or on the lines below, after some bytes
    // have already been added to the buffer.
    _encodeLen += lastUnderlyingTrade.encode(_b, true);

    _encodeLen += orderId.encode(_b, true);

    _encodeLen += sessionName.encode(_b, true);

    _encodeLen += tradingState.encode(_b, true);

    _encodeLen += inheritedState.encode(_b, true);

    _encodeLen += time.encode(_b, true);

    _encodeLen += offerPrice.encode(_b, true);

    _encodeLen += bidPrice.encode(_b, true);

    _encodeLen += offerDepth.encode(_b, true);

    _encodeLen += bidDepth.encode(_b, true);

    _encodeLen += shortName.encode(_b, true);

    // secBoardId is encoded last so that it ends up first in the output, which is the order decode
    // expects.
    _encodeLen += secBoardId.encode(_b, true);

    // Example: contents totalling 200 bytes return 203 with the header (one tag byte and the
    // two-byte long-form length 0x81 0xC8) and 200 without it, in which case the caller supplies
    // the outer tag.
    if (_xplicit) {
        _encodeLen += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _encodeLen);
    }
    return _encodeLen;
  }

  /**
  * {@hide}
  */
  public void print (java.io.PrintStream _p, String _s, int _indent) {
    // Unlike encode, print accepts null components and leaves them out, so it can show a partly
    // filled record.
    indent (_p, _indent); _p.println (_s + " {");
    if (secBoardId != null) {
      secBoardId.print(_p, "secBoardId", _indent + 1);
    }
    if (shortName != null) {
      shortName.print(_p, "shortName", _indent + 1);
    }
    if (bidDepth != null) {
      bidDepth.print(_p, "bidDepth", _indent + 1);
    }
    if (offerDepth != null) {
      offerDepth.print(_p, "offerDepth", _indent + 1);
    }
    if (bidPrice != null) {
      bidPrice.print(_p, "bidPrice", _indent + 1);
    }
    if (offerPrice != null) {
      offerPrice.print(_p, "offerPrice", _indent + 1);
    }
    if (time != null) {
      time.print(_p, "time", _indent + 1);
    }
    if (inheritedState != null) {
      inheritedState.print(_p, "inheritedState", _indent + 1);
    }
    if (tradingState != null) {
      tradingState.print(_p, "tradingState", _indent + 1);
    }
    if (sessionName != null) {
      sessionName.print(_p, "sessionName", _indent + 1);
    }
    if (orderId != null) {
      orderId.print(_p, "orderId", _indent + 1);
    }
    if (lastUnderlyingTrade != null) {
      lastUnderlyingTrade.print(_p, "lastUnderlyingTrade", _indent + 1);
    }
    if (changeLTP != null) {
      changeLTP.print(_p, "changeLTP", _indent + 1);
    }
    indent (_p, _indent); _p.println ("}");
  }

}
