/*
 * Holds one semi-automatic trade report as a BER-encoded ASN.1 SEQUENCE of eight required elements
 * followed by ten optional ones, and converts it to and from bytes. decode reads the elements in a
 * fixed order within the sequence length, checks length limits on the currency, account and user
 * id fields, and rejects leftover elements that arrive out of order. encode writes the same
 * elements last to first and returns the byte count. print dumps the non-null fields as an
 * indented tree. Fields are plain references set through constructors or setters, and init clears
 * them before each decode.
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

/**
 * Extends Asn1Type, from which it takes matchTag and indent; the element order must stay the same
 * in decode, in encode and in the tag list of the out-of-order check.
 */
public class AmpSemiAutoTradeRep extends Asn1Type {

  /**
   * tradeId through currency are required: decode throws Asn1MissingRequiredException when any is
   * absent, and encode dereferences them with no null check.
   */
  protected com.nordedex.xstream.amp.AmpTradeId tradeId;
  protected com.nordedex.xstream.amp.AmpInteger chainId;
  protected com.nordedex.xstream.amp.AmpTradeStatus status;
  protected com.nordedex.xstream.amp.AmpSecBoardId secBoardId;
  protected com.nordedex.xstream.amp.AmpPrice price;
  protected com.nordedex.xstream.amp.AmpQuantity quantity;
  protected com.nordedex.xstream.amp.AmpDateTime time;
  protected com.nordedex.xstream.amp.AmpCurrencyId currency;
  /**
   * buyOrder through sellStrategyTradeId are optional, carry context-specific tags 1 through 10 in
   * declaration order, and stay null when absent from the input.
   */
  protected com.nordedex.xstream.amp.AmpOrderId buyOrder;
  protected com.nordedex.xstream.amp.AmpTrdAccId buyTrdAccId;
  protected com.nordedex.xstream.amp.AmpUserId buyTraderId;
  protected com.nordedex.xstream.amp.AmpUserId buyOperatorId;
  protected com.nordedex.xstream.amp.AmpOrderId sellOrder;
  protected com.nordedex.xstream.amp.AmpTrdAccId sellTrdAccId;
  protected com.nordedex.xstream.amp.AmpUserId sellTraderId;
  protected com.nordedex.xstream.amp.AmpUserId sellOperatorId;
  protected com.nordedex.xstream.amp.AmpTradeId buyStrategyTradeId;
  protected com.nordedex.xstream.amp.AmpTradeId sellStrategyTradeId;

  /**
   * Leaves every field null, so the required fields must be filled, or decode called, before
   * encode.
   */
  public AmpSemiAutoTradeRep () {
  }

  /**
   * Stores all eighteen arguments by reference; passing null for an optional one leaves that
   * element out of the encoding.
   */
  public AmpSemiAutoTradeRep (AmpTradeId tradeId_,
		  AmpInteger chainId_,
		  AmpTradeStatus status_,
		  AmpSecBoardId secBoardId_,
		  AmpPrice price_,
		  AmpQuantity quantity_,
		  AmpDateTime time_,
		  AmpCurrencyId currency_,
		  AmpOrderId buyOrder_,
		  AmpTrdAccId buyTrdAccId_,
		  AmpUserId buyTraderId_,
		  AmpUserId buyOperatorId_,
		  AmpOrderId sellOrder_,
		  AmpTrdAccId sellTrdAccId_,
		  AmpUserId sellTraderId_,
		  AmpUserId sellOperatorId_,
		  AmpTradeId buyStrategyTradeId_,
		  AmpTradeId sellStrategyTradeId_) {
    tradeId = tradeId_;
    chainId = chainId_;
    status = status_;
    secBoardId = secBoardId_;
    price = price_;
    quantity = quantity_;
    time = time_;
    currency = currency_;
    buyOrder = buyOrder_;
    buyTrdAccId = buyTrdAccId_;
    buyTraderId = buyTraderId_;
    buyOperatorId = buyOperatorId_;
    sellOrder = sellOrder_;
    sellTrdAccId = sellTrdAccId_;
    sellTraderId = sellTraderId_;
    sellOperatorId = sellOperatorId_;
    buyStrategyTradeId = buyStrategyTradeId_;
    sellStrategyTradeId = sellStrategyTradeId_;
  }

  /**
   * Sets only the eight required fields; the optional ones stay null until their setters are
   * called.
   */
  public AmpSemiAutoTradeRep (com.nordedex.xstream.amp.AmpTradeId tradeId_,
		  com.nordedex.xstream.amp.AmpInteger chainId_,
		  com.nordedex.xstream.amp.AmpTradeStatus status_,
		  com.nordedex.xstream.amp.AmpSecBoardId secBoardId_,
		  com.nordedex.xstream.amp.AmpPrice price_,
		  com.nordedex.xstream.amp.AmpQuantity quantity_,
		  com.nordedex.xstream.amp.AmpDateTime time_,
		  com.nordedex.xstream.amp.AmpCurrencyId currency_) {
    tradeId = tradeId_;
    chainId = chainId_;
    status = status_;
    secBoardId = secBoardId_;
    price = price_;
    quantity = quantity_;
    time = time_;
    currency = currency_;
  }

  /**
   * Like the full constructor, but wraps the long chain id, the int status and the byte arrays for
   * currency, account and user ids in new wrapper objects. A null array still yields a non-null
   * wrapper, so the matching has method returns true and encode takes that element's branch.
   */
  public AmpSemiAutoTradeRep (com.nordedex.xstream.amp.AmpTradeId tradeId_,
		  long chainId_,
		  int status_,
		  com.nordedex.xstream.amp.AmpSecBoardId secBoardId_,
		  com.nordedex.xstream.amp.AmpPrice price_,
		  com.nordedex.xstream.amp.AmpQuantity quantity_,
		  com.nordedex.xstream.amp.AmpDateTime time_,
		  byte[] currency_,
		  com.nordedex.xstream.amp.AmpOrderId buyOrder_,
		  byte[] buyTrdAccId_,
		  byte[] buyTraderId_,
		  byte[] buyOperatorId_,
		  com.nordedex.xstream.amp.AmpOrderId sellOrder_,
		  byte[] sellTrdAccId_,
		  byte[] sellTraderId_,
		  byte[] sellOperatorId_,
		  com.nordedex.xstream.amp.AmpTradeId buyStrategyTradeId_,
		  com.nordedex.xstream.amp.AmpTradeId sellStrategyTradeId_) {
    tradeId = tradeId_;
    chainId = new com.nordedex.xstream.amp.AmpInteger (chainId_);
    status = new com.nordedex.xstream.amp.AmpTradeStatus (status_);
    secBoardId = secBoardId_;
    price = price_;
    quantity = quantity_;
    time = time_;
    currency = new com.nordedex.xstream.amp.AmpCurrencyId (currency_);
    buyOrder = buyOrder_;
    buyTrdAccId = new com.nordedex.xstream.amp.AmpTrdAccId (buyTrdAccId_);
    buyTraderId = new com.nordedex.xstream.amp.AmpUserId (buyTraderId_);
    buyOperatorId = new com.nordedex.xstream.amp.AmpUserId (buyOperatorId_);
    sellOrder = sellOrder_;
    sellTrdAccId = new com.nordedex.xstream.amp.AmpTrdAccId (sellTrdAccId_);
    sellTraderId = new com.nordedex.xstream.amp.AmpUserId (sellTraderId_);
    sellOperatorId = new com.nordedex.xstream.amp.AmpUserId (sellOperatorId_);
    buyStrategyTradeId = buyStrategyTradeId_;
    sellStrategyTradeId = sellStrategyTradeId_;
  }

  /**
   * Required-only variant taking raw values, wrapped the same way as in the raw-value constructor
   * above.
   */
  public AmpSemiAutoTradeRep (com.nordedex.xstream.amp.AmpTradeId tradeId_,
		  long chainId_,
		  int status_,
		  com.nordedex.xstream.amp.AmpSecBoardId secBoardId_,
		  com.nordedex.xstream.amp.AmpPrice price_,
		  com.nordedex.xstream.amp.AmpQuantity quantity_,
		  com.nordedex.xstream.amp.AmpDateTime time_,
		  byte[] currency_) {
    tradeId = tradeId_;
    chainId = new com.nordedex.xstream.amp.AmpInteger (chainId_);
    status = new com.nordedex.xstream.amp.AmpTradeStatus (status_);
    secBoardId = secBoardId_;
    price = price_;
    quantity = quantity_;
    time = time_;
    currency = new com.nordedex.xstream.amp.AmpCurrencyId (currency_);
  }

  /**
   * decode calls this first, so optional elements absent from new input do not keep values from an
   * earlier decode into the same object.
   */
  public void init() {
    tradeId = null;
    chainId = null;
    status = null;
    secBoardId = null;
    price = null;
    quantity = null;
    time = null;
    currency = null;
    buyOrder = null;
    buyTrdAccId = null;
    buyTraderId = null;
    buyOperatorId = null;
    sellOrder = null;
    sellTrdAccId = null;
    sellTraderId = null;
    sellOperatorId = null;
    buyStrategyTradeId = null;
    sellStrategyTradeId = null;
  }

  public com.nordedex.xstream.amp.AmpTradeId getTradeId() {
    return tradeId;
  }

  public void setTradeId(com.nordedex.xstream.amp.AmpTradeId value) {
    tradeId = value;
  }

  public com.nordedex.xstream.amp.AmpInteger getChainId() {
    return chainId;
  }

  public void setChainId(com.nordedex.xstream.amp.AmpInteger value) {
    chainId = value;
  }

  /**
   * Assigns a new wrapper instead of changing the existing one, so an object obtained earlier from
   * getChainId keeps its old value.
   */
  public void setChainId(long value) {
    chainId = new com.nordedex.xstream.amp.AmpInteger (value);
  }

  public com.nordedex.xstream.amp.AmpTradeStatus getStatus() {
    return status;
  }

  public void setStatus(com.nordedex.xstream.amp.AmpTradeStatus value) {
    status = value;
  }

  public void setStatus(int value) {
    status = new com.nordedex.xstream.amp.AmpTradeStatus (value);
  }

  public com.nordedex.xstream.amp.AmpSecBoardId getSecBoardId() {
    return secBoardId;
  }

  public void setSecBoardId(com.nordedex.xstream.amp.AmpSecBoardId value) {
    secBoardId = value;
  }

  public com.nordedex.xstream.amp.AmpPrice getPrice() {
    return price;
  }

  public void setPrice(com.nordedex.xstream.amp.AmpPrice value) {
    price = value;
  }

  public com.nordedex.xstream.amp.AmpQuantity getQuantity() {
    return quantity;
  }

  public void setQuantity(com.nordedex.xstream.amp.AmpQuantity value) {
    quantity = value;
  }

  public com.nordedex.xstream.amp.AmpDateTime getTime() {
    return time;
  }

  public void setTime(com.nordedex.xstream.amp.AmpDateTime value) {
    time = value;
  }

  public com.nordedex.xstream.amp.AmpCurrencyId getCurrency() {
    return currency;
  }

  public void setCurrency(com.nordedex.xstream.amp.AmpCurrencyId value) {
    currency = value;
  }

  public void setCurrency(byte[] value) {
    currency = new com.nordedex.xstream.amp.AmpCurrencyId (value);
  }

  public com.nordedex.xstream.amp.AmpOrderId getBuyOrder() {
    return buyOrder;
  }

  public void setBuyOrder(com.nordedex.xstream.amp.AmpOrderId value) {
    buyOrder = value;
  }

  /**
   * Presence test for an optional element; encode writes the element exactly when this returns
   * true.
   */
  public boolean hasBuyOrder() {
    return (buyOrder != null);
  }

  public com.nordedex.xstream.amp.AmpTrdAccId getBuyTrdAccId() {
    return buyTrdAccId;
  }

  public void setBuyTrdAccId(com.nordedex.xstream.amp.AmpTrdAccId value) {
    buyTrdAccId = value;
  }

  public void setBuyTrdAccId(byte[] value) {
    buyTrdAccId = new com.nordedex.xstream.amp.AmpTrdAccId (value);
  }

  public boolean hasBuyTrdAccId() {
    return (buyTrdAccId != null);
  }

  public com.nordedex.xstream.amp.AmpUserId getBuyTraderId() {
    return buyTraderId;
  }

  public void setBuyTraderId(com.nordedex.xstream.amp.AmpUserId value) {
    buyTraderId = value;
  }

  public void setBuyTraderId(byte[] value) {
    buyTraderId = new com.nordedex.xstream.amp.AmpUserId (value);
  }

  public boolean hasBuyTraderId() {
    return (buyTraderId != null);
  }

  public com.nordedex.xstream.amp.AmpUserId getBuyOperatorId() {
    return buyOperatorId;
  }

  public void setBuyOperatorId(com.nordedex.xstream.amp.AmpUserId value) {
    buyOperatorId = value;
  }

  public void setBuyOperatorId(byte[] value) {
    buyOperatorId = new com.nordedex.xstream.amp.AmpUserId (value);
  }

  public boolean hasBuyOperatorId() {
    return (buyOperatorId != null);
  }

  public com.nordedex.xstream.amp.AmpOrderId getSellOrder() {
    return sellOrder;
  }

  public void setSellOrder(com.nordedex.xstream.amp.AmpOrderId value) {
    sellOrder = value;
  }

  public boolean hasSellOrder() {
    return (sellOrder != null);
  }

  public com.nordedex.xstream.amp.AmpTrdAccId getSellTrdAccId() {
    return sellTrdAccId;
  }

  public void setSellTrdAccId(com.nordedex.xstream.amp.AmpTrdAccId value) {
    sellTrdAccId = value;
  }

  public void setSellTrdAccId(byte[] value) {
    sellTrdAccId = new com.nordedex.xstream.amp.AmpTrdAccId (value);
  }

  public boolean hasSellTrdAccId() {
    return (sellTrdAccId != null);
  }

  public com.nordedex.xstream.amp.AmpUserId getSellTraderId() {
    return sellTraderId;
  }

  public void setSellTraderId(com.nordedex.xstream.amp.AmpUserId value) {
    sellTraderId = value;
  }

  public void setSellTraderId(byte[] value) {
    sellTraderId = new com.nordedex.xstream.amp.AmpUserId (value);
  }

  public boolean hasSellTraderId() {
    return (sellTraderId != null);
  }

  public com.nordedex.xstream.amp.AmpUserId getSellOperatorId() {
    return sellOperatorId;
  }

  public void setSellOperatorId(com.nordedex.xstream.amp.AmpUserId value) {
    sellOperatorId = value;
  }

  public void setSellOperatorId(byte[] value) {
    sellOperatorId = new com.nordedex.xstream.amp.AmpUserId (value);
  }

  public boolean hasSellOperatorId() {
    return (sellOperatorId != null);
  }

  public com.nordedex.xstream.amp.AmpTradeId getBuyStrategyTradeId() {
    return buyStrategyTradeId;
  }

  public void setBuyStrategyTradeId(com.nordedex.xstream.amp.AmpTradeId value) {
    buyStrategyTradeId = value;
  }

  public boolean hasBuyStrategyTradeId() {
    return (buyStrategyTradeId != null);
  }

  public com.nordedex.xstream.amp.AmpTradeId getSellStrategyTradeId() {
    return sellStrategyTradeId;
  }

  public void setSellStrategyTradeId(com.nordedex.xstream.amp.AmpTradeId value) {
    sellStrategyTradeId = value;
  }

  public boolean hasSellStrategyTradeId() {
    return (sellStrategyTradeId != null);
  }

  /**
   * With explicit true it consumes the universal SEQUENCE tag itself and takes the content length
   * from it; with false the caller has already read the tag and passes that length as implTagLen.
   * Required elements are matched through nested ifs, so the first missing one falls through to
   * its else and throws. Each optional element is tried once, in order, and is skipped when the
   * next tag differs.
   */
  public void decode (Asn1BerDecodeBuffer buffer, boolean explicit,
      int implTagLen)
    throws Asn1Exception, IOException {
    int tlen;
    IntHolder lenVal = new IntHolder ();
	Asn1Tag tag;
	Asn1BerDecodeContext ec;

	if (explicit)
      tlen = matchTag (buffer, Asn1Tag.SEQUENCE);
    else
      tlen = implTagLen;

    init ();

    // ec tracks how much of the tlen bytes of content remains; its expired state is consulted
    // after the last optional element.
    ec = new Asn1BerDecodeContext (buffer, tlen);

// tradeId, secBoardId, price, quantity and time all carry the universal constructed SEQUENCE tag
// (class 0, form 32, number 16), so they are told apart only by position; reordering these blocks
// would decode one field's bytes as another field's type.
if (ec.matchElemTag ( (short)0, (short)32, 16, lenVal, false)) {
 tradeId = new com.nordedex.xstream.amp.AmpTradeId ();
 tradeId.decode (buffer, true, lenVal.value);

// Universal primitive tag 2 is the BER INTEGER tag.
if (ec.matchElemTag ( (short)0, (short)0, 2, lenVal, false)) {
 chainId = new com.nordedex.xstream.amp.AmpInteger ();
 chainId.decode (buffer, true, lenVal.value);

// Tag 10 is the universal ENUMERATED tag.
if (ec.matchElemTag ( (short)0, (short)0, 10, lenVal, false)) {
 status = new com.nordedex.xstream.amp.AmpTradeStatus ();
 status.decode (buffer, true, lenVal.value);

if (ec.matchElemTag ( (short)0, (short)32, 16, lenVal, false)) {
 secBoardId = new com.nordedex.xstream.amp.AmpSecBoardId ();
 secBoardId.decode (buffer, true, lenVal.value);

if (ec.matchElemTag ( (short)0, (short)32, 16, lenVal, false)) {
 price = new com.nordedex.xstream.amp.AmpPrice ();
 price.decode (buffer, true, lenVal.value);

if (ec.matchElemTag ( (short)0, (short)32, 16, lenVal, false)) {
 quantity = new com.nordedex.xstream.amp.AmpQuantity ();
 quantity.decode (buffer, true, lenVal.value);

if (ec.matchElemTag ( (short)0, (short)32, 16, lenVal, false)) {
 time = new com.nordedex.xstream.amp.AmpDateTime ();
 time.decode (buffer, true, lenVal.value);

// Tag 4 is the universal OCTET STRING tag.
if (ec.matchElemTag ( (short)0, (short)0, 4, lenVal, false)) {
 currency = new com.nordedex.xstream.amp.AmpCurrencyId ();
 currency.decode (buffer, true, lenVal.value);

// Currency length must be 0 to 3 inclusive; a length of 4 throws Asn1ConsVioException carrying the
// field name and the offending length.
if (currency.getLength ()<0||currency.getLength ()>3)
 throw new Asn1ConsVioException ("currency.getLength()", currency.getLength ());

// -9999 marks an indefinite length
if (ec.matchElemTag ( (short)128, (short)32, 1, lenVal, true)) {
 // buyOrder uses context tag 1 in constructed form (class 128, form 32). The value is decoded with
 // explicit false because under implicit tagging the context tag takes the place of its own tag,
 // and lenVal supplies the content length.
 buyOrder = new com.nordedex.xstream.amp.AmpOrderId ();
 buyOrder.decode (buffer, false, lenVal.value);
// A constructed element sent with indefinite length is closed by an end-of-contents marker, which
// must be consumed here, or the next match would see that marker instead of the following tag.
if (lenVal.value == -9999)
  matchTag (buffer, Asn1Tag.EOC);

}
// BER allows indefinite length only for constructed encodings, so the primitive elements 2, 3, 4,
// 6, 7 and 8 get no end-of-contents check.
if (ec.matchElemTag ( (short)128, (short)0, 2, lenVal, true)) {
 buyTrdAccId = new com.nordedex.xstream.amp.AmpTrdAccId ();
 buyTrdAccId.decode (buffer, false, lenVal.value);

// Account ids are limited to 0 to 12. The check runs after the field is assigned, so a violation
// throws with the object already partly filled.
if (buyTrdAccId.getLength ()<0||buyTrdAccId.getLength ()>12)
 throw new Asn1ConsVioException ("buyTrdAccId.getLength()", buyTrdAccId.getLength ());
}
if (ec.matchElemTag ( (short)128, (short)0, 3, lenVal, true)) {
 buyTraderId = new com.nordedex.xstream.amp.AmpUserId ();
 buyTraderId.decode (buffer, false, lenVal.value);

// The same 0 to 30 limit holds for all four user id fields, buy and sell trader and operator.
if (buyTraderId.getLength ()<0||buyTraderId.getLength ()>30)
 throw new Asn1ConsVioException ("buyTraderId.getLength()", buyTraderId.getLength ());
}
if (ec.matchElemTag ( (short)128, (short)0, 4, lenVal, true)) {
 buyOperatorId = new com.nordedex.xstream.amp.AmpUserId ();
 buyOperatorId.decode (buffer, false, lenVal.value);

if (buyOperatorId.getLength ()<0||buyOperatorId.getLength ()>30)
 throw new Asn1ConsVioException ("buyOperatorId.getLength()", buyOperatorId.getLength ());
}
if (ec.matchElemTag ( (short)128, (short)32, 5, lenVal, true)) {
 sellOrder = new com.nordedex.xstream.amp.AmpOrderId ();
 sellOrder.decode (buffer, false, lenVal.value);
if (lenVal.value == -9999)
  matchTag (buffer, Asn1Tag.EOC);

}
if (ec.matchElemTag ( (short)128, (short)0, 6, lenVal, true)) {
 sellTrdAccId = new com.nordedex.xstream.amp.AmpTrdAccId ();
 sellTrdAccId.decode (buffer, false, lenVal.value);

if (sellTrdAccId.getLength ()<0||sellTrdAccId.getLength ()>12)
 throw new Asn1ConsVioException ("sellTrdAccId.getLength()", sellTrdAccId.getLength ());
}
if (ec.matchElemTag ( (short)128, (short)0, 7, lenVal, true)) {
 sellTraderId = new com.nordedex.xstream.amp.AmpUserId ();
 sellTraderId.decode (buffer, false, lenVal.value);

if (sellTraderId.getLength ()<0||sellTraderId.getLength ()>30)
 throw new Asn1ConsVioException ("sellTraderId.getLength()", sellTraderId.getLength ());
}
if (ec.matchElemTag ( (short)128, (short)0, 8, lenVal, true)) {
 sellOperatorId = new com.nordedex.xstream.amp.AmpUserId ();
 sellOperatorId.decode (buffer, false, lenVal.value);

if (sellOperatorId.getLength ()<0||sellOperatorId.getLength ()>30)
 throw new Asn1ConsVioException ("sellOperatorId.getLength()", sellOperatorId.getLength ());
}
// The strategy trade ids use constructed context tags 9 and 10 and follow the buyOrder pattern,
// including the end-of-contents check.
if (ec.matchElemTag ( (short)128, (short)32, 9, lenVal, true)) {
 buyStrategyTradeId = new com.nordedex.xstream.amp.AmpTradeId ();
 buyStrategyTradeId.decode (buffer, false, lenVal.value);
if (lenVal.value == -9999)
  matchTag (buffer, Asn1Tag.EOC);

}
if (ec.matchElemTag ( (short)128, (short)32, 10, lenVal, true)) {
 sellStrategyTradeId = new com.nordedex.xstream.amp.AmpTradeId ();
 sellStrategyTradeId.decode (buffer, false, lenVal.value);
if (lenVal.value == -9999)
  matchTag (buffer, Asn1Tag.EOC);

}
// Leftover content is checked against every tag this sequence uses. A match means an element came
// out of order or twice: with input holding 2 then 1, buyOrder is skipped, 2 is read, and 1
// remains here, throwing Asn1SeqOrderException. Any other leftover tag is not consumed here.
if (! ec.expired ()) {
 tag = buffer.peekTag ();
 if (tag.equals ( (short)0, (short)32, 16)||
	 tag.equals ( (short)0, (short)0, 2)||
	 tag.equals ( (short)0, (short)0, 10)||
	 tag.equals ( (short)0, (short)0, 4)||
	 tag.equals ( (short)128, (short)32, 1)||
	 tag.equals ( (short)128, (short)0, 2)||
	 tag.equals ( (short)128, (short)0, 3)||
	 tag.equals ( (short)128, (short)0, 4)||
	 tag.equals ( (short)128, (short)32, 5)||
	 tag.equals ( (short)128, (short)0, 6)||
	 tag.equals ( (short)128, (short)0, 7)||
	 tag.equals ( (short)128, (short)0, 8)||
	 tag.equals ( (short)128, (short)32, 9)||
	 tag.equals ( (short)128, (short)32, 10))
  throw new Asn1SeqOrderException ();
}
    // An explicitly tagged sequence of indefinite length ends with its own end-of-contents marker,
    // read only after all elements.
    if (explicit && (tlen == -9999))
      matchTag (buffer, Asn1Tag.EOC);
    // The normal exit sits inside the innermost required branch. The eight else branches below
    // each belong to one required match, from currency, innermost, out to tradeId.
    return;

}

else
 throw new Asn1MissingRequiredException (buffer);
}

else
 throw new Asn1MissingRequiredException (buffer);
}

else
 throw new Asn1MissingRequiredException (buffer);
}

else
 throw new Asn1MissingRequiredException (buffer);
}

else
 throw new Asn1MissingRequiredException (buffer);
}

else
 throw new Asn1MissingRequiredException (buffer);
}

else
 throw new Asn1MissingRequiredException (buffer);
}

else
 throw new Asn1MissingRequiredException (buffer);
}

/**
 * Returns the number of bytes this call added. Each tag and length is written after its content,
 * using the content's byte count, so the buffer fills back to front. That is why elements go in
 * reverse order, sellStrategyTradeId first and tradeId last, and still read in decode order.
 */
public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
  throws Asn1Exception {
  // _bbl sums every byte written for this sequence; _ccl holds the content length of the current
  // optional element.
  int _bbl = 0;
  int _ccl = 0;
  if (sellStrategyTradeId != null) {
    _ccl = sellStrategyTradeId.encode (buffer, false);
    // The value is written with explicit false, and context tag 10 with length _ccl goes in front
    // of it. A 20-byte value gains one tag byte and one short-form length byte, adding 22 to _bbl.
    _bbl += _ccl+buffer.encodeTagAndLength ( (short) 128, (short) 32, 10, _ccl);
  }

  if (buyStrategyTradeId != null) {
    _ccl = buyStrategyTradeId.encode (buffer, false);
    _bbl += _ccl+buffer.encodeTagAndLength ( (short) 128, (short) 32, 9, _ccl);
  }

  // Primitive form 0 here, unlike the constructed form 32 of the order and trade id elements;
  // decode expects the same forms.
  if (sellOperatorId != null) {
    _ccl = sellOperatorId.encode (buffer, false);
    _bbl += _ccl+buffer.encodeTagAndLength ( (short) 128, (short) 0, 8, _ccl);
  }

  if (sellTraderId != null) {
    _ccl = sellTraderId.encode (buffer, false);
    _bbl += _ccl+buffer.encodeTagAndLength ( (short) 128, (short) 0, 7, _ccl);
  }

  if (sellTrdAccId != null) {
    _ccl = sellTrdAccId.encode (buffer, false);
    _bbl += _ccl+buffer.encodeTagAndLength ( (short) 128, (short) 0, 6, _ccl);
  }

  if (sellOrder != null) {
    _ccl = sellOrder.encode (buffer, false);
    _bbl += _ccl+buffer.encodeTagAndLength ( (short) 128, (short) 32, 5, _ccl);
  }

  if (buyOperatorId != null) {
    _ccl = buyOperatorId.encode (buffer, false);
    _bbl += _ccl+buffer.encodeTagAndLength ( (short) 128, (short) 0, 4, _ccl);
  }

  if (buyTraderId != null) {
    _ccl = buyTraderId.encode (buffer, false);
    _bbl += _ccl+buffer.encodeTagAndLength ( (short) 128, (short) 0, 3, _ccl);
  }

  if (buyTrdAccId != null) {
    _ccl = buyTrdAccId.encode (buffer, false);
    _bbl += _ccl+buffer.encodeTagAndLength ( (short) 128, (short) 0, 2, _ccl);
  }

  if (buyOrder != null) {
    _ccl = buyOrder.encode (buffer, false);
    _bbl += _ccl+buffer.encodeTagAndLength ( (short) 128, (short) 32, 1, _ccl);
  }

  // Required elements are encoded with explicit true so each writes its own universal tag, which
  // decode matches. A null required field throws NullPointerException here, after the optional
  // elements are already in the buffer.
  _bbl += currency.encode (buffer, true);
  _bbl += time.encode (buffer, true);
  _bbl += quantity.encode (buffer, true);
  _bbl += price.encode (buffer, true);
  _bbl += secBoardId.encode (buffer, true);
  _bbl += status.encode (buffer, true);
  _bbl += chainId.encode (buffer, true);
  _bbl += tradeId.encode (buffer, true);
  // For 100 content bytes, this adds a SEQUENCE tag byte and a one-byte short-form length,
  // returning 102. For 200 bytes the length needs the two-byte long form, returning 203.
  if (explicit) {
    _bbl += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, _bbl);
  }

  return _bbl;
}

/**
 * Each child prints one indent level deeper and is labelled with its field name; null fields,
 * including absent optional ones, are omitted rather than shown.
 */
public void print (PrintStream _ps, String varName, int _level) {
  indent (_ps, _level);
  _ps.println (varName + " {");
  if (tradeId != null)
    tradeId.print (_ps, "tradeId", _level+1);
  if (chainId != null)
    chainId.print (_ps, "chainId", _level+1);
  if (status != null)
    status.print (_ps, "status", _level+1);
  if (secBoardId != null)
    secBoardId.print (_ps, "secBoardId", _level+1);
  if (price != null)
    price.print (_ps, "price", _level+1);
  if (quantity != null)
    quantity.print (_ps, "quantity", _level+1);
  if (time != null)
    time.print (_ps, "time", _level+1);
  if (currency != null)
    currency.print (_ps, "currency", _level+1);
  if (buyOrder != null)
    buyOrder.print (_ps, "buyOrder", _level+1);
  if (buyTrdAccId != null)
    buyTrdAccId.print (_ps, "buyTrdAccId", _level+1);
  if (buyTraderId != null)
    buyTraderId.print (_ps, "buyTraderId", _level+1);
  if (buyOperatorId != null)
    buyOperatorId.print (_ps, "buyOperatorId", _level+1);
  if (sellOrder != null)
    sellOrder.print (_ps, "sellOrder", _level+1);
  if (sellTrdAccId != null)
    sellTrdAccId.print (_ps, "sellTrdAccId", _level+1);
  if (sellTraderId != null)
    sellTraderId.print (_ps, "sellTraderId", _level+1);
  if (sellOperatorId != null)
    sellOperatorId.print (_ps, "sellOperatorId", _level+1);
  if (buyStrategyTradeId != null)
    buyStrategyTradeId.print (_ps, "buyStrategyTradeId", _level+1);
  if (sellStrategyTradeId != null)
    sellStrategyTradeId.print (_ps, "sellStrategyTradeId", _level+1);
  // The closing brace goes at the caller's level so nested blocks line up.
  indent (_ps, _level);
  _ps.println ("}");
}

}
