/*
 * Holds one trade report record as a BER-coded ASN.1 SEQUENCE of forty fields and converts it to
 * and from its wire form. decode first clears every field through init, then walks the elements in
 * a fixed order. It matches each optional element by its context tag and each required one by its
 * universal tag, checks length limits on the string-like fields, and rejects a known tag that
 * turns up after its slot has passed. encode writes the same fields from last to first and returns
 * the byte count, and print dumps the non-null fields as an indented tree. Callers fill the object
 * through constructors or setters before encode, or read it through getters and has-methods after
 * decode.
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
 * Every field is an object reference, and null means absent. The eight fields time, secBoardId,
 * instrId, price, quantity, value, settleDate and isAutoTrade are required by decode and are
 * dereferenced without a check by encode, so they must be set before encoding. The other
 * thirty-two fields are optional, and each of them has a has-method.
 */
public class AmpTradeRepStatic_v3 extends com.solnero.asn1j.runtime.Asn1Type {

	/**
	 * Optional, context tag 1, primitive; it is written with only the context tag, in place of the
	 * integer's own tag.
	 */
	protected com.nordedex.xstream.amp.AmpInteger chainId;

	/**
	 * Optional, context tag 2, constructed; when it arrives with indefinite length, decode
	 * consumes its end-of-contents marker after the inner decode.
	 */
	protected com.nordedex.xstream.amp.AmpOrderId buyOrderId;

	/**
	 * Optional, context tag 3, constructed, handled exactly like buyOrderId.
	 */
	protected com.nordedex.xstream.amp.AmpOrderId sellOrderId;

	/**
	 * Required; it has no context tag and is found by the universal SEQUENCE tag, which four other
	 * required fields share, so only its position in the order tells them apart.
	 */
	protected com.nordedex.xstream.amp.AmpDateTime time;

	/**
	 * Optional, context tag 4, constructed.
	 */
	protected com.nordedex.xstream.amp.AmpQuoteId quoteId;

	/**
	 * Optional, context tag 5, primitive; decode rejects a length outside 0 to 255.
	 */
	protected com.nordedex.xstream.amp.AmpBrokerRef buyBrokerRef;

	/**
	 * Optional, context tag 6, primitive, with the same 0 to 255 length limit as the buy side.
	 */
	protected com.nordedex.xstream.amp.AmpBrokerRef sellBrokerRef;

	/**
	 * Optional, context tag 7, primitive; decode limits its length to 0 to 30.
	 */
	protected com.nordedex.xstream.amp.AmpUserId buyTraderId;

	/**
	 * Optional, context tag 8, primitive, length 0 to 30.
	 */
	protected com.nordedex.xstream.amp.AmpUserId sellTraderId;

	/**
	 * Optional, context tag 9, primitive, length 0 to 30.
	 */
	protected com.nordedex.xstream.amp.AmpUserId buyOperatorId;

	/**
	 * Optional, context tag 10, primitive, length 0 to 30.
	 */
	protected com.nordedex.xstream.amp.AmpUserId sellOperatorId;

	/**
	 * Optional, context tag 11, primitive, length 0 to 30.
	 */
	protected com.nordedex.xstream.amp.AmpFirmId buyFirmId;

	/**
	 * Optional, context tag 12, primitive, length 0 to 30.
	 */
	protected com.nordedex.xstream.amp.AmpFirmId sellFirmId;

	/**
	 * Optional, context tag 13, primitive; decode limits its length to 0 to 12.
	 */
	protected com.nordedex.xstream.amp.AmpTrdAccId buyTrdAccId;

	/**
	 * Optional, context tag 14, primitive, length 0 to 12.
	 */
	protected com.nordedex.xstream.amp.AmpTrdAccId sellTrdAccId;

	/**
	 * Optional, context tag 15, primitive, length 0 to 255.
	 */
	protected com.nordedex.xstream.amp.AmpTrdAccName buyTrdAccName;

	/**
	 * Optional, context tag 16, primitive, length 0 to 255; this tag does not clash with the
	 * universal SEQUENCE tag 16 because the tag classes differ.
	 */
	protected com.nordedex.xstream.amp.AmpTrdAccName sellTrdAccName;

	/**
	 * Required, matched by the universal SEQUENCE tag and told apart from the other
	 * SEQUENCE-tagged fields by its position.
	 */
	protected com.nordedex.xstream.amp.AmpSecBoardId secBoardId;

	/**
	 * Required, matched by the universal OCTET STRING tag; decode limits its length to 0 to 12.
	 */
	protected com.nordedex.xstream.amp.AmpInstrId instrId;

	/**
	 * Required, universal SEQUENCE tag.
	 */
	protected com.nordedex.xstream.amp.AmpPrice price;

	/**
	 * Required, universal SEQUENCE tag.
	 */
	protected com.nordedex.xstream.amp.AmpQuantity quantity;

	/**
	 * Required, universal SEQUENCE tag; it has the same type as settlementValue, but that field is
	 * optional and context-tagged.
	 */
	protected com.nordedex.xstream.amp.AmpLargePrice value;

	/**
	 * Optional, context tag 17, constructed.
	 */
	protected com.nordedex.xstream.amp.AmpLargePrice settlementValue;

	/**
	 * Optional, context tag 18, primitive; decode limits its length to 0 to 4, the tightest bound
	 * in this record.
	 */
	protected com.nordedex.xstream.amp.AmpTradeSourceId tradeSourceId;

	/**
	 * Optional, context tag 19, primitive, length 0 to 30.
	 */
	protected com.nordedex.xstream.amp.AmpTradeSourceName tradeSourceName;

	/**
	 * Optional, context tag 20, constructed; a nested record that its own class decodes and
	 * encodes.
	 */
	protected com.nordedex.xstream.amp.AmpTradeRepStaticDetails_v1 details;

	/**
	 * Optional, context tag 21, primitive; decode limits its length to 0 to 20.
	 */
	protected com.nordedex.xstream.amp.AmpExternalId buyExtOrderId;

	/**
	 * Optional, context tag 22, primitive, length 0 to 20.
	 */
	protected com.nordedex.xstream.amp.AmpExternalId sellExtOrderId;

	/**
	 * Optional, context tag 23, constructed.
	 */
	protected com.nordedex.xstream.amp.AmpPrice underlyingPrice;

	/**
	 * Required, matched by the universal INTEGER tag.
	 */
	protected com.nordedex.xstream.amp.AmpDate settleDate;

	/**
	 * Optional, context tag 24, primitive, length 0 to 30.
	 */
	protected com.nordedex.xstream.amp.AmpFirmId buyLinkBrokerFirmId;

	/**
	 * Optional, context tag 25, primitive, length 0 to 30.
	 */
	protected com.nordedex.xstream.amp.AmpFirmId sellLinkBrokerFirmId;

	/**
	 * Optional, context tag 26, constructed.
	 */
	protected com.nordedex.xstream.amp.AmpOrderId buyStrategyOrderId;

	/**
	 * Optional, context tag 27, constructed.
	 */
	protected com.nordedex.xstream.amp.AmpOrderId sellStrategyOrderId;

	/**
	 * Optional, context tag 28, constructed.
	 */
	protected com.nordedex.xstream.amp.AmpTradeId originalTradeId;

	/**
	 * Required, matched by the universal BOOLEAN tag.
	 */
	protected com.nordedex.xstream.amp.AmpBoolean isAutoTrade;

	/**
	 * Optional, context tag 29, primitive; no length check is applied.
	 */
	protected com.nordedex.xstream.amp.AmpBoolean isBuyOrderPublic;

	/**
	 * Optional, context tag 30, primitive; no length check is applied.
	 */
	protected com.nordedex.xstream.amp.AmpBoolean isSellOrderPublic;

	/**
	 * Optional, context tag 31, constructed; in BER, tag numbers from 31 up need more than one
	 * identifier byte.
	 */
	protected com.nordedex.xstream.amp.AmpTradeId buyStrategyTradeId;

	/**
	 * Optional, context tag 32, constructed, the last slot in the sequence.
	 */
	protected com.nordedex.xstream.amp.AmpTradeId sellStrategyTradeId;

	/**
	 * Leaves every field null, which is the state decode fills in; the object cannot be encoded
	 * until the eight required fields are set.
	 */
	public AmpTradeRepStatic_v3 ()
	  {
	  }

	/**
	 * Stores each argument reference as given, in declaration order. Null is accepted for any
	 * field, including the required ones, and only causes trouble when encode dereferences it.
	 */
	public AmpTradeRepStatic_v3
	  (com.nordedex.xstream.amp.AmpInteger chainId, com.nordedex.xstream.amp.AmpOrderId buyOrderId, com.nordedex.xstream.amp.AmpOrderId sellOrderId, com.nordedex.xstream.amp.AmpDateTime time, com.nordedex.xstream.amp.AmpQuoteId quoteId, com.nordedex.xstream.amp.AmpBrokerRef buyBrokerRef, com.nordedex.xstream.amp.AmpBrokerRef sellBrokerRef, com.nordedex.xstream.amp.AmpUserId buyTraderId, com.nordedex.xstream.amp.AmpUserId sellTraderId, com.nordedex.xstream.amp.AmpUserId buyOperatorId, com.nordedex.xstream.amp.AmpUserId sellOperatorId, com.nordedex.xstream.amp.AmpFirmId buyFirmId, com.nordedex.xstream.amp.AmpFirmId sellFirmId, com.nordedex.xstream.amp.AmpTrdAccId buyTrdAccId, com.nordedex.xstream.amp.AmpTrdAccId sellTrdAccId, com.nordedex.xstream.amp.AmpTrdAccName buyTrdAccName, com.nordedex.xstream.amp.AmpTrdAccName sellTrdAccName, com.nordedex.xstream.amp.AmpSecBoardId secBoardId, com.nordedex.xstream.amp.AmpInstrId instrId, com.nordedex.xstream.amp.AmpPrice price, com.nordedex.xstream.amp.AmpQuantity quantity, com.nordedex.xstream.amp.AmpLargePrice value, com.nordedex.xstream.amp.AmpLargePrice settlementValue, com.nordedex.xstream.amp.AmpTradeSourceId tradeSourceId, com.nordedex.xstream.amp.AmpTradeSourceName tradeSourceName, com.nordedex.xstream.amp.AmpTradeRepStaticDetails_v1 details, com.nordedex.xstream.amp.AmpExternalId buyExtOrderId, com.nordedex.xstream.amp.AmpExternalId sellExtOrderId, com.nordedex.xstream.amp.AmpPrice underlyingPrice, com.nordedex.xstream.amp.AmpDate settleDate, com.nordedex.xstream.amp.AmpFirmId buyLinkBrokerFirmId, com.nordedex.xstream.amp.AmpFirmId sellLinkBrokerFirmId, com.nordedex.xstream.amp.AmpOrderId buyStrategyOrderId, com.nordedex.xstream.amp.AmpOrderId sellStrategyOrderId, com.nordedex.xstream.amp.AmpTradeId originalTradeId, com.nordedex.xstream.amp.AmpBoolean isAutoTrade, com.nordedex.xstream.amp.AmpBoolean isBuyOrderPublic, com.nordedex.xstream.amp.AmpBoolean isSellOrderPublic, com.nordedex.xstream.amp.AmpTradeId buyStrategyTradeId, com.nordedex.xstream.amp.AmpTradeId sellStrategyTradeId)
	  {
	    this.chainId = chainId;
	    this.buyOrderId = buyOrderId;
	    this.sellOrderId = sellOrderId;
	    this.time = time;
	    this.quoteId = quoteId;
	    this.buyBrokerRef = buyBrokerRef;
	    this.sellBrokerRef = sellBrokerRef;
	    this.buyTraderId = buyTraderId;
	    this.sellTraderId = sellTraderId;
	    this.buyOperatorId = buyOperatorId;
	    this.sellOperatorId = sellOperatorId;
	    this.buyFirmId = buyFirmId;
	    this.sellFirmId = sellFirmId;
	    this.buyTrdAccId = buyTrdAccId;
	    this.sellTrdAccId = sellTrdAccId;
	    this.buyTrdAccName = buyTrdAccName;
	    this.sellTrdAccName = sellTrdAccName;
	    this.secBoardId = secBoardId;
	    this.instrId = instrId;
	    this.price = price;
	    this.quantity = quantity;
	    this.value = value;
	    this.settlementValue = settlementValue;
	    this.tradeSourceId = tradeSourceId;
	    this.tradeSourceName = tradeSourceName;
	    this.details = details;
	    this.buyExtOrderId = buyExtOrderId;
	    this.sellExtOrderId = sellExtOrderId;
	    this.underlyingPrice = underlyingPrice;
	    this.settleDate = settleDate;
	    this.buyLinkBrokerFirmId = buyLinkBrokerFirmId;
	    this.sellLinkBrokerFirmId = sellLinkBrokerFirmId;
	    this.buyStrategyOrderId = buyStrategyOrderId;
	    this.sellStrategyOrderId = sellStrategyOrderId;
	    this.originalTradeId = originalTradeId;
	    this.isAutoTrade = isAutoTrade;
	    this.isBuyOrderPublic = isBuyOrderPublic;
	    this.isSellOrderPublic = isSellOrderPublic;
	    this.buyStrategyTradeId = buyStrategyTradeId;
	    this.sellStrategyTradeId = sellStrategyTradeId;
	  }

	/**
	 * Sets only the eight required fields, the smallest set encode can write; every optional field
	 * stays null and is left out of the output.
	 */
	public AmpTradeRepStatic_v3 
	  (com.nordedex.xstream.amp.AmpDateTime time, com.nordedex.xstream.amp.AmpSecBoardId secBoardId, com.nordedex.xstream.amp.AmpInstrId instrId, com.nordedex.xstream.amp.AmpPrice price, com.nordedex.xstream.amp.AmpQuantity quantity, com.nordedex.xstream.amp.AmpLargePrice value, com.nordedex.xstream.amp.AmpDate settleDate, com.nordedex.xstream.amp.AmpBoolean isAutoTrade)
	  {
	    this.time = time;
	    this.secBoardId = secBoardId;
	    this.instrId = instrId;
	    this.price = price;
	    this.quantity = quantity;
	    this.value = value;
	    this.settleDate = settleDate;
	    this.isAutoTrade = isAutoTrade;
	  }

	/**
	 * Works like the full constructor, except that fields wrapping a raw value take that value
	 * directly and wrap it here: chainId and settleDate from long, the three flags from boolean,
	 * and the identifiers and names from byte arrays. Because each of these is wrapped
	 * unconditionally, none of those fields is null afterwards, so each one is encoded; to omit
	 * one, use the wrapper-typed constructor with null.
	 */
	public AmpTradeRepStatic_v3 
	  (long chainId, com.nordedex.xstream.amp.AmpOrderId buyOrderId, com.nordedex.xstream.amp.AmpOrderId sellOrderId, com.nordedex.xstream.amp.AmpDateTime time, com.nordedex.xstream.amp.AmpQuoteId quoteId, byte[] buyBrokerRef, byte[] sellBrokerRef, byte[] buyTraderId, byte[] sellTraderId, byte[] buyOperatorId, byte[] sellOperatorId, byte[] buyFirmId, byte[] sellFirmId, byte[] buyTrdAccId, byte[] sellTrdAccId, byte[] buyTrdAccName, byte[] sellTrdAccName, com.nordedex.xstream.amp.AmpSecBoardId secBoardId, byte[] instrId, com.nordedex.xstream.amp.AmpPrice price, com.nordedex.xstream.amp.AmpQuantity quantity, com.nordedex.xstream.amp.AmpLargePrice value, com.nordedex.xstream.amp.AmpLargePrice settlementValue, byte[] tradeSourceId, byte[] tradeSourceName, com.nordedex.xstream.amp.AmpTradeRepStaticDetails_v1 details, byte[] buyExtOrderId, byte[] sellExtOrderId, com.nordedex.xstream.amp.AmpPrice underlyingPrice, long settleDate, byte[] buyLinkBrokerFirmId, byte[] sellLinkBrokerFirmId, com.nordedex.xstream.amp.AmpOrderId buyStrategyOrderId, com.nordedex.xstream.amp.AmpOrderId sellStrategyOrderId, com.nordedex.xstream.amp.AmpTradeId originalTradeId, boolean isAutoTrade, boolean isBuyOrderPublic, boolean isSellOrderPublic, com.nordedex.xstream.amp.AmpTradeId buyStrategyTradeId, com.nordedex.xstream.amp.AmpTradeId sellStrategyTradeId)
	  {
	    this.chainId = new com.nordedex.xstream.amp.AmpInteger (chainId);
	    this.buyOrderId = buyOrderId;
	    this.sellOrderId = sellOrderId;
	    this.time = time;
	    this.quoteId = quoteId;
	    this.buyBrokerRef = new com.nordedex.xstream.amp.AmpBrokerRef (buyBrokerRef);
	    this.sellBrokerRef = new com.nordedex.xstream.amp.AmpBrokerRef (sellBrokerRef);
	    this.buyTraderId = new com.nordedex.xstream.amp.AmpUserId (buyTraderId);
	    this.sellTraderId = new com.nordedex.xstream.amp.AmpUserId (sellTraderId);
	    this.buyOperatorId = new com.nordedex.xstream.amp.AmpUserId (buyOperatorId);
	    this.sellOperatorId = new com.nordedex.xstream.amp.AmpUserId (sellOperatorId);
	    this.buyFirmId = new com.nordedex.xstream.amp.AmpFirmId (buyFirmId);
	    this.sellFirmId = new com.nordedex.xstream.amp.AmpFirmId (sellFirmId);
	    this.buyTrdAccId = new com.nordedex.xstream.amp.AmpTrdAccId (buyTrdAccId);
	    this.sellTrdAccId = new com.nordedex.xstream.amp.AmpTrdAccId (sellTrdAccId);
	    this.buyTrdAccName = new com.nordedex.xstream.amp.AmpTrdAccName (buyTrdAccName);
	    this.sellTrdAccName = new com.nordedex.xstream.amp.AmpTrdAccName (sellTrdAccName);
	    this.secBoardId = secBoardId;
	    this.instrId = new com.nordedex.xstream.amp.AmpInstrId (instrId);
	    this.price = price;
	    this.quantity = quantity;
	    this.value = value;
	    this.settlementValue = settlementValue;
	    this.tradeSourceId = new com.nordedex.xstream.amp.AmpTradeSourceId (tradeSourceId);
	    this.tradeSourceName = new com.nordedex.xstream.amp.AmpTradeSourceName (tradeSourceName);
	    this.details = details;
	    this.buyExtOrderId = new com.nordedex.xstream.amp.AmpExternalId (buyExtOrderId);
	    this.sellExtOrderId = new com.nordedex.xstream.amp.AmpExternalId (sellExtOrderId);
	    this.underlyingPrice = underlyingPrice;
	    this.settleDate = new com.nordedex.xstream.amp.AmpDate (settleDate);
	    this.buyLinkBrokerFirmId = new com.nordedex.xstream.amp.AmpFirmId (buyLinkBrokerFirmId);
	    this.sellLinkBrokerFirmId = new com.nordedex.xstream.amp.AmpFirmId (sellLinkBrokerFirmId);
	    this.buyStrategyOrderId = buyStrategyOrderId;
	    this.sellStrategyOrderId = sellStrategyOrderId;
	    this.originalTradeId = originalTradeId;
	    this.isAutoTrade = new com.nordedex.xstream.amp.AmpBoolean (isAutoTrade);
	    this.isBuyOrderPublic = new com.nordedex.xstream.amp.AmpBoolean (isBuyOrderPublic);
	    this.isSellOrderPublic = new com.nordedex.xstream.amp.AmpBoolean (isSellOrderPublic);
	    this.buyStrategyTradeId = buyStrategyTradeId;
	    this.sellStrategyTradeId = sellStrategyTradeId;
	  }

	/**
	 * The required-only form, taking raw values for instrId, settleDate and isAutoTrade and
	 * wrapping them as the raw-value constructor does.
	 */
	public AmpTradeRepStatic_v3 
	  (com.nordedex.xstream.amp.AmpDateTime time, com.nordedex.xstream.amp.AmpSecBoardId secBoardId, byte[] instrId, com.nordedex.xstream.amp.AmpPrice price, com.nordedex.xstream.amp.AmpQuantity quantity, com.nordedex.xstream.amp.AmpLargePrice value, long settleDate, boolean isAutoTrade)
	  {
	    this.time = time;
	    this.secBoardId = secBoardId;
	    this.instrId = new com.nordedex.xstream.amp.AmpInstrId (instrId);
	    this.price = price;
	    this.quantity = quantity;
	    this.value = value;
	    this.settleDate = new com.nordedex.xstream.amp.AmpDate (settleDate);
	    this.isAutoTrade = new com.nordedex.xstream.amp.AmpBoolean (isAutoTrade);
	  }

	/**
	 * Resets every field to null. decode calls it before reading because decode assigns only the
	 * fields it finds, so without the reset a reused object would keep optional values from an
	 * earlier message.
	 */
	public void init()
	  {
	    this.chainId = null;
	    this.buyOrderId = null;
	    this.sellOrderId = null;
	    this.time = null;
	    this.quoteId = null;
	    this.buyBrokerRef = null;
	    this.sellBrokerRef = null;
	    this.buyTraderId = null;
	    this.sellTraderId = null;
	    this.buyOperatorId = null;
	    this.sellOperatorId = null;
	    this.buyFirmId = null;
	    this.sellFirmId = null;
	    this.buyTrdAccId = null;
	    this.sellTrdAccId = null;
	    this.buyTrdAccName = null;
	    this.sellTrdAccName = null;
	    this.secBoardId = null;
	    this.instrId = null;
	    this.price = null;
	    this.quantity = null;
	    this.value = null;
	    this.settlementValue = null;
	    this.tradeSourceId = null;
	    this.tradeSourceName = null;
	    this.details = null;
	    this.buyExtOrderId = null;
	    this.sellExtOrderId = null;
	    this.underlyingPrice = null;
	    this.settleDate = null;
	    this.buyLinkBrokerFirmId = null;
	    this.sellLinkBrokerFirmId = null;
	    this.buyStrategyOrderId = null;
	    this.sellStrategyOrderId = null;
	    this.originalTradeId = null;
	    this.isAutoTrade = null;
	    this.isBuyOrderPublic = null;
	    this.isSellOrderPublic = null;
	    this.buyStrategyTradeId = null;
	    this.sellStrategyTradeId = null;
	  }

	/**
	 * Returns the stored object itself, not a copy, so changes made through it show up in this
	 * record; like the other getters, it returns null when the field is absent.
	 */
	public com.nordedex.xstream.amp.AmpInteger getChainId ()
	  {
	    return chainId;
	  }
	public void setChainId (com.nordedex.xstream.amp.AmpInteger chainId)
	  {
	    this.chainId = chainId;
	  }
	/**
	 * Wraps the raw number in a new object, replacing the previous reference rather than changing
	 * the old object.
	 */
	public void setChainId (long chainId)
	  {
	    this.chainId = new com.nordedex.xstream.amp.AmpInteger (chainId);
	  }
	/**
	 * Presence test for an optional field: true once a setter or decode has stored a non-null
	 * value, false after init or the default constructor.
	 */
	public boolean hasChainId ()
	  {
	    if (chainId!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpOrderId getBuyOrderId ()
	  {
	    return buyOrderId;
	  }
	public void setBuyOrderId (com.nordedex.xstream.amp.AmpOrderId buyOrderId)
	  {
	    this.buyOrderId = buyOrderId;
	  }
	public boolean hasBuyOrderId ()
	  {
	    if (buyOrderId!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpOrderId getSellOrderId ()
	  {
	    return sellOrderId;
	  }
	public void setSellOrderId (com.nordedex.xstream.amp.AmpOrderId sellOrderId)
	  {
	    this.sellOrderId = sellOrderId;
	  }
	public boolean hasSellOrderId ()
	  {
	    if (sellOrderId!=null)
	      return true;
	    else
	      return false;
	  }
	/**
	 * time is required and so has no has-method; it is null only before it is set or after init.
	 */
	public com.nordedex.xstream.amp.AmpDateTime getTime ()
	  {
	    return time;
	  }
	public void setTime (com.nordedex.xstream.amp.AmpDateTime time)
	  {
	    this.time = time;
	  }
	public com.nordedex.xstream.amp.AmpQuoteId getQuoteId ()
	  {
	    return quoteId;
	  }
	public void setQuoteId (com.nordedex.xstream.amp.AmpQuoteId quoteId)
	  {
	    this.quoteId = quoteId;
	  }
	public boolean hasQuoteId ()
	  {
	    if (quoteId!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpBrokerRef getBuyBrokerRef ()
	  {
	    return buyBrokerRef;
	  }
	public void setBuyBrokerRef (com.nordedex.xstream.amp.AmpBrokerRef buyBrokerRef)
	  {
	    this.buyBrokerRef = buyBrokerRef;
	  }
	/**
	 * The byte-array form wraps the bytes without checking them; the 0 to 255 length limit is
	 * applied only by decode, not by this setter or by encode.
	 */
	public void setBuyBrokerRef (byte[] buyBrokerRef)
	  {
	    this.buyBrokerRef = new com.nordedex.xstream.amp.AmpBrokerRef (buyBrokerRef);
	  }
	public boolean hasBuyBrokerRef ()
	  {
	    if (buyBrokerRef!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpBrokerRef getSellBrokerRef ()
	  {
	    return sellBrokerRef;
	  }
	public void setSellBrokerRef (com.nordedex.xstream.amp.AmpBrokerRef sellBrokerRef)
	  {
	    this.sellBrokerRef = sellBrokerRef;
	  }
	public void setSellBrokerRef (byte[] sellBrokerRef)
	  {
	    this.sellBrokerRef = new com.nordedex.xstream.amp.AmpBrokerRef (sellBrokerRef);
	  }
	public boolean hasSellBrokerRef ()
	  {
	    if (sellBrokerRef!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpUserId getBuyTraderId ()
	  {
	    return buyTraderId;
	  }
	public void setBuyTraderId (com.nordedex.xstream.amp.AmpUserId buyTraderId)
	  {
	    this.buyTraderId = buyTraderId;
	  }
	/**
	 * Wraps the bytes unchecked; the 30 limit on user identifiers is applied only when decoding.
	 */
	public void setBuyTraderId (byte[] buyTraderId)
	  {
	    this.buyTraderId = new com.nordedex.xstream.amp.AmpUserId (buyTraderId);
	  }
	public boolean hasBuyTraderId ()
	  {
	    if (buyTraderId!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpUserId getSellTraderId ()
	  {
	    return sellTraderId;
	  }
	public void setSellTraderId (com.nordedex.xstream.amp.AmpUserId sellTraderId)
	  {
	    this.sellTraderId = sellTraderId;
	  }
	public void setSellTraderId (byte[] sellTraderId)
	  {
	    this.sellTraderId = new com.nordedex.xstream.amp.AmpUserId (sellTraderId);
	  }
	public boolean hasSellTraderId ()
	  {
	    if (sellTraderId!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpUserId getBuyOperatorId ()
	  {
	    return buyOperatorId;
	  }
	public void setBuyOperatorId (com.nordedex.xstream.amp.AmpUserId buyOperatorId)
	  {
	    this.buyOperatorId = buyOperatorId;
	  }
	public void setBuyOperatorId (byte[] buyOperatorId)
	  {
	    this.buyOperatorId = new com.nordedex.xstream.amp.AmpUserId (buyOperatorId);
	  }
	public boolean hasBuyOperatorId ()
	  {
	    if (buyOperatorId!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpUserId getSellOperatorId ()
	  {
	    return sellOperatorId;
	  }
	public void setSellOperatorId (com.nordedex.xstream.amp.AmpUserId sellOperatorId)
	  {
	    this.sellOperatorId = sellOperatorId;
	  }
	public void setSellOperatorId (byte[] sellOperatorId)
	  {
	    this.sellOperatorId = new com.nordedex.xstream.amp.AmpUserId (sellOperatorId);
	  }
	public boolean hasSellOperatorId ()
	  {
	    if (sellOperatorId!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpFirmId getBuyFirmId ()
	  {
	    return buyFirmId;
	  }
	public void setBuyFirmId (com.nordedex.xstream.amp.AmpFirmId buyFirmId)
	  {
	    this.buyFirmId = buyFirmId;
	  }
	public void setBuyFirmId (byte[] buyFirmId)
	  {
	    this.buyFirmId = new com.nordedex.xstream.amp.AmpFirmId (buyFirmId);
	  }
	public boolean hasBuyFirmId ()
	  {
	    if (buyFirmId!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpFirmId getSellFirmId ()
	  {
	    return sellFirmId;
	  }
	public void setSellFirmId (com.nordedex.xstream.amp.AmpFirmId sellFirmId)
	  {
	    this.sellFirmId = sellFirmId;
	  }
	public void setSellFirmId (byte[] sellFirmId)
	  {
	    this.sellFirmId = new com.nordedex.xstream.amp.AmpFirmId (sellFirmId);
	  }
	public boolean hasSellFirmId ()
	  {
	    if (sellFirmId!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpTrdAccId getBuyTrdAccId ()
	  {
	    return buyTrdAccId;
	  }
	public void setBuyTrdAccId (com.nordedex.xstream.amp.AmpTrdAccId buyTrdAccId)
	  {
	    this.buyTrdAccId = buyTrdAccId;
	  }
	/**
	 * Wraps the bytes unchecked; the 12 limit on account ids is applied only when decoding.
	 */
	public void setBuyTrdAccId (byte[] buyTrdAccId)
	  {
	    this.buyTrdAccId = new com.nordedex.xstream.amp.AmpTrdAccId (buyTrdAccId);
	  }
	public boolean hasBuyTrdAccId ()
	  {
	    if (buyTrdAccId!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpTrdAccId getSellTrdAccId ()
	  {
	    return sellTrdAccId;
	  }
	public void setSellTrdAccId (com.nordedex.xstream.amp.AmpTrdAccId sellTrdAccId)
	  {
	    this.sellTrdAccId = sellTrdAccId;
	  }
	public void setSellTrdAccId (byte[] sellTrdAccId)
	  {
	    this.sellTrdAccId = new com.nordedex.xstream.amp.AmpTrdAccId (sellTrdAccId);
	  }
	public boolean hasSellTrdAccId ()
	  {
	    if (sellTrdAccId!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpTrdAccName getBuyTrdAccName ()
	  {
	    return buyTrdAccName;
	  }
	public void setBuyTrdAccName (com.nordedex.xstream.amp.AmpTrdAccName buyTrdAccName)
	  {
	    this.buyTrdAccName = buyTrdAccName;
	  }
	public void setBuyTrdAccName (byte[] buyTrdAccName)
	  {
	    this.buyTrdAccName = new com.nordedex.xstream.amp.AmpTrdAccName (buyTrdAccName);
	  }
	public boolean hasBuyTrdAccName ()
	  {
	    if (buyTrdAccName!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpTrdAccName getSellTrdAccName ()
	  {
	    return sellTrdAccName;
	  }
	public void setSellTrdAccName (com.nordedex.xstream.amp.AmpTrdAccName sellTrdAccName)
	  {
	    this.sellTrdAccName = sellTrdAccName;
	  }
	public void setSellTrdAccName (byte[] sellTrdAccName)
	  {
	    this.sellTrdAccName = new com.nordedex.xstream.amp.AmpTrdAccName (sellTrdAccName);
	  }
	public boolean hasSellTrdAccName ()
	  {
	    if (sellTrdAccName!=null)
	      return true;
	    else
	      return false;
	  }
	/**
	 * secBoardId is required and has no raw-value setter or has-method.
	 */
	public com.nordedex.xstream.amp.AmpSecBoardId getSecBoardId ()
	  {
	    return secBoardId;
	  }
	public void setSecBoardId (com.nordedex.xstream.amp.AmpSecBoardId secBoardId)
	  {
	    this.secBoardId = secBoardId;
	  }
	public com.nordedex.xstream.amp.AmpInstrId getInstrId ()
	  {
	    return instrId;
	  }
	public void setInstrId (com.nordedex.xstream.amp.AmpInstrId instrId)
	  {
	    this.instrId = instrId;
	  }
	/**
	 * Wraps the bytes; decode applies the 0 to 12 length limit, this setter does not.
	 */
	public void setInstrId (byte[] instrId)
	  {
	    this.instrId = new com.nordedex.xstream.amp.AmpInstrId (instrId);
	  }
	public com.nordedex.xstream.amp.AmpPrice getPrice ()
	  {
	    return price;
	  }
	public void setPrice (com.nordedex.xstream.amp.AmpPrice price)
	  {
	    this.price = price;
	  }
	public com.nordedex.xstream.amp.AmpQuantity getQuantity ()
	  {
	    return quantity;
	  }
	public void setQuantity (com.nordedex.xstream.amp.AmpQuantity quantity)
	  {
	    this.quantity = quantity;
	  }
	public com.nordedex.xstream.amp.AmpLargePrice getValue ()
	  {
	    return value;
	  }
	public void setValue (com.nordedex.xstream.amp.AmpLargePrice value)
	  {
	    this.value = value;
	  }
	public com.nordedex.xstream.amp.AmpLargePrice getSettlementValue ()
	  {
	    return settlementValue;
	  }
	public void setSettlementValue (com.nordedex.xstream.amp.AmpLargePrice settlementValue)
	  {
	    this.settlementValue = settlementValue;
	  }
	/**
	 * value and settlementValue share a type, but only settlementValue is optional, so only it has
	 * a presence test.
	 */
	public boolean hasSettlementValue ()
	  {
	    if (settlementValue!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpTradeSourceId getTradeSourceId ()
	  {
	    return tradeSourceId;
	  }
	public void setTradeSourceId (com.nordedex.xstream.amp.AmpTradeSourceId tradeSourceId)
	  {
	    this.tradeSourceId = tradeSourceId;
	  }
	/**
	 * Wraps the bytes; the 0 to 4 limit is enforced only on decode.
	 */
	public void setTradeSourceId (byte[] tradeSourceId)
	  {
	    this.tradeSourceId = new com.nordedex.xstream.amp.AmpTradeSourceId (tradeSourceId);
	  }
	public boolean hasTradeSourceId ()
	  {
	    if (tradeSourceId!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpTradeSourceName getTradeSourceName ()
	  {
	    return tradeSourceName;
	  }
	public void setTradeSourceName (com.nordedex.xstream.amp.AmpTradeSourceName tradeSourceName)
	  {
	    this.tradeSourceName = tradeSourceName;
	  }
	public void setTradeSourceName (byte[] tradeSourceName)
	  {
	    this.tradeSourceName = new com.nordedex.xstream.amp.AmpTradeSourceName (tradeSourceName);
	  }
	public boolean hasTradeSourceName ()
	  {
	    if (tradeSourceName!=null)
	      return true;
	    else
	      return false;
	  }
	/**
	 * Returns the nested record itself, so edits through the returned object change what this
	 * record encodes.
	 */
	public com.nordedex.xstream.amp.AmpTradeRepStaticDetails_v1 getDetails ()
	  {
	    return details;
	  }
	public void setDetails (com.nordedex.xstream.amp.AmpTradeRepStaticDetails_v1 details)
	  {
	    this.details = details;
	  }
	public boolean hasDetails ()
	  {
	    if (details!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpExternalId getBuyExtOrderId ()
	  {
	    return buyExtOrderId;
	  }
	public void setBuyExtOrderId (com.nordedex.xstream.amp.AmpExternalId buyExtOrderId)
	  {
	    this.buyExtOrderId = buyExtOrderId;
	  }
	public void setBuyExtOrderId (byte[] buyExtOrderId)
	  {
	    this.buyExtOrderId = new com.nordedex.xstream.amp.AmpExternalId (buyExtOrderId);
	  }
	public boolean hasBuyExtOrderId ()
	  {
	    if (buyExtOrderId!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpExternalId getSellExtOrderId ()
	  {
	    return sellExtOrderId;
	  }
	public void setSellExtOrderId (com.nordedex.xstream.amp.AmpExternalId sellExtOrderId)
	  {
	    this.sellExtOrderId = sellExtOrderId;
	  }
	public void setSellExtOrderId (byte[] sellExtOrderId)
	  {
	    this.sellExtOrderId = new com.nordedex.xstream.amp.AmpExternalId (sellExtOrderId);
	  }
	public boolean hasSellExtOrderId ()
	  {
	    if (sellExtOrderId!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpPrice getUnderlyingPrice ()
	  {
	    return underlyingPrice;
	  }
	public void setUnderlyingPrice (com.nordedex.xstream.amp.AmpPrice underlyingPrice)
	  {
	    this.underlyingPrice = underlyingPrice;
	  }
	public boolean hasUnderlyingPrice ()
	  {
	    if (underlyingPrice!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpDate getSettleDate ()
	  {
	    return settleDate;
	  }
	public void setSettleDate (com.nordedex.xstream.amp.AmpDate settleDate)
	  {
	    this.settleDate = settleDate;
	  }
	/**
	 * Wraps the raw value in a new date object; settleDate is required, so this form guarantees it
	 * is non-null for encode.
	 */
	public void setSettleDate (long settleDate)
	  {
	    this.settleDate = new com.nordedex.xstream.amp.AmpDate (settleDate);
	  }
	public com.nordedex.xstream.amp.AmpFirmId getBuyLinkBrokerFirmId ()
	  {
	    return buyLinkBrokerFirmId;
	  }
	public void setBuyLinkBrokerFirmId (com.nordedex.xstream.amp.AmpFirmId buyLinkBrokerFirmId)
	  {
	    this.buyLinkBrokerFirmId = buyLinkBrokerFirmId;
	  }
	public void setBuyLinkBrokerFirmId (byte[] buyLinkBrokerFirmId)
	  {
	    this.buyLinkBrokerFirmId = new com.nordedex.xstream.amp.AmpFirmId (buyLinkBrokerFirmId);
	  }
	public boolean hasBuyLinkBrokerFirmId ()
	  {
	    if (buyLinkBrokerFirmId!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpFirmId getSellLinkBrokerFirmId ()
	  {
	    return sellLinkBrokerFirmId;
	  }
	public void setSellLinkBrokerFirmId (com.nordedex.xstream.amp.AmpFirmId sellLinkBrokerFirmId)
	  {
	    this.sellLinkBrokerFirmId = sellLinkBrokerFirmId;
	  }
	public void setSellLinkBrokerFirmId (byte[] sellLinkBrokerFirmId)
	  {
	    this.sellLinkBrokerFirmId = new com.nordedex.xstream.amp.AmpFirmId (sellLinkBrokerFirmId);
	  }
	public boolean hasSellLinkBrokerFirmId ()
	  {
	    if (sellLinkBrokerFirmId!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpOrderId getBuyStrategyOrderId ()
	  {
	    return buyStrategyOrderId;
	  }
	public void setBuyStrategyOrderId (com.nordedex.xstream.amp.AmpOrderId buyStrategyOrderId)
	  {
	    this.buyStrategyOrderId = buyStrategyOrderId;
	  }
	public boolean hasBuyStrategyOrderId ()
	  {
	    if (buyStrategyOrderId!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpOrderId getSellStrategyOrderId ()
	  {
	    return sellStrategyOrderId;
	  }
	public void setSellStrategyOrderId (com.nordedex.xstream.amp.AmpOrderId sellStrategyOrderId)
	  {
	    this.sellStrategyOrderId = sellStrategyOrderId;
	  }
	public boolean hasSellStrategyOrderId ()
	  {
	    if (sellStrategyOrderId!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpTradeId getOriginalTradeId ()
	  {
	    return originalTradeId;
	  }
	public void setOriginalTradeId (com.nordedex.xstream.amp.AmpTradeId originalTradeId)
	  {
	    this.originalTradeId = originalTradeId;
	  }
	public boolean hasOriginalTradeId ()
	  {
	    if (originalTradeId!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpBoolean getIsAutoTrade ()
	  {
	    return isAutoTrade;
	  }
	public void setIsAutoTrade (com.nordedex.xstream.amp.AmpBoolean isAutoTrade)
	  {
	    this.isAutoTrade = isAutoTrade;
	  }
	/**
	 * isAutoTrade is required and has no has-method; this form always leaves it non-null.
	 */
	public void setIsAutoTrade (boolean isAutoTrade)
	  {
	    this.isAutoTrade = new com.nordedex.xstream.amp.AmpBoolean (isAutoTrade);
	  }
	public com.nordedex.xstream.amp.AmpBoolean getIsBuyOrderPublic ()
	  {
	    return isBuyOrderPublic;
	  }
	public void setIsBuyOrderPublic (com.nordedex.xstream.amp.AmpBoolean isBuyOrderPublic)
	  {
	    this.isBuyOrderPublic = isBuyOrderPublic;
	  }
	public void setIsBuyOrderPublic (boolean isBuyOrderPublic)
	  {
	    this.isBuyOrderPublic = new com.nordedex.xstream.amp.AmpBoolean (isBuyOrderPublic);
	  }
	/**
	 * Presence test for the optional flag under context tag 29; a false flag still counts as
	 * present when its wrapper is non-null.
	 */
	public boolean hasIsBuyOrderPublic ()
	  {
	    if (isBuyOrderPublic!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpBoolean getIsSellOrderPublic ()
	  {
	    return isSellOrderPublic;
	  }
	public void setIsSellOrderPublic (com.nordedex.xstream.amp.AmpBoolean isSellOrderPublic)
	  {
	    this.isSellOrderPublic = isSellOrderPublic;
	  }
	public void setIsSellOrderPublic (boolean isSellOrderPublic)
	  {
	    this.isSellOrderPublic = new com.nordedex.xstream.amp.AmpBoolean (isSellOrderPublic);
	  }
	public boolean hasIsSellOrderPublic ()
	  {
	    if (isSellOrderPublic!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpTradeId getBuyStrategyTradeId ()
	  {
	    return buyStrategyTradeId;
	  }
	public void setBuyStrategyTradeId (com.nordedex.xstream.amp.AmpTradeId buyStrategyTradeId)
	  {
	    this.buyStrategyTradeId = buyStrategyTradeId;
	  }
	public boolean hasBuyStrategyTradeId ()
	  {
	    if (buyStrategyTradeId!=null)
	      return true;
	    else
	      return false;
	  }
	public com.nordedex.xstream.amp.AmpTradeId getSellStrategyTradeId ()
	  {
	    return sellStrategyTradeId;
	  }
	public void setSellStrategyTradeId (com.nordedex.xstream.amp.AmpTradeId sellStrategyTradeId)
	  {
	    this.sellStrategyTradeId = sellStrategyTradeId;
	  }
	public boolean hasSellStrategyTradeId ()
	  {
	    if (sellStrategyTradeId!=null)
	      return true;
	    else
	      return false;
	  }


	/**
	 * Reads one record from the buffer. When expTag is true, the SEQUENCE tag and length are still
	 * in the buffer and are read here; when it is false, the caller has already read an outer tag
	 * and passes the content length in tagLen. Elements are read strictly in declaration order,
	 * and each slot is tried once.
	 */
	public void decode (Asn1BerDecodeBuffer _aBuf,
	                    boolean expTag, int tagLen)
	  throws Asn1Exception, java.io.IOException
	  {
	    // seqTagLen is the content length of the sequence, possibly the indefinite-length marker,
	    // and it bounds the decode context built below.
	    int seqTagLen = expTag ? matchTag (_aBuf, Asn1Tag.SEQUENCE) : tagLen;

	    // Clearing happens only after the outer tag has been read, so a tag mismatch there throws
	    // with the previous field values still in place.
	    init();

	    // _bCtx tracks the sequence's content length, so the element matches below and the expired
	    // test at the end work within this sequence only.
	    Asn1BerDecodeContext _bCtx =
	      new Asn1BerDecodeContext (_aBuf, seqTagLen);

	    // elemLen is shared by every element; each successful match overwrites it with that
	    // element's content length before the field decoder uses it.
	    IntHolder elemLen = new IntHolder();

	    // Optional slot: when the next tag is not context 1 primitive, the match fails, nothing is
	    // assigned, and decoding moves on to the next slot, leaving chainId null.
	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 1, elemLen,
	                            true))
	      {
	        // The inner decode gets expTag false because the context tag stands in for the
	        // integer's own tag; it takes its content length from elemLen.value.
	        chainId = new com.nordedex.xstream.amp.AmpInteger();
	        chainId.decode (_aBuf, false, elemLen.value);
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 2, elemLen,
	                            true))
	      {
	        buyOrderId = new com.nordedex.xstream.amp.AmpOrderId();
	        buyOrderId.decode (_aBuf, false, elemLen.value);
	        // A constructed element may use indefinite length, and its contents then end with an
	        // end-of-contents marker. This code consumes that marker after the inner decode;
	        // without it, the marker would be read as the next field's tag.
	        if (elemLen.value == Asn1Type.INDEFINITE_LENGTH)
	          matchTag (_aBuf, Asn1Tag.EOC);
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 3, elemLen,
	                            true))
	      {
	        sellOrderId = new com.nordedex.xstream.amp.AmpOrderId();
	        sellOrderId.decode (_aBuf, false, elemLen.value);
	        if (elemLen.value == Asn1Type.INDEFINITE_LENGTH)
	          matchTag (_aBuf, Asn1Tag.EOC);
	      }

	    // time is required, so a failed match throws Asn1MissingRequiredException instead of
	    // skipping. Its inner decode gets expTag true so that it reads its own SEQUENCE tag.
	    if (_bCtx.matchElemTag (Asn1Tag.UNIVERSAL, Asn1Tag.CONSTRUCTED, 16, elemLen,
	                            false))
	      {
	        time = new com.nordedex.xstream.amp.AmpDateTime();
	        time.decode (_aBuf, true, elemLen.value);
	      }
	    else throw new Asn1MissingRequiredException (_aBuf);

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 4, elemLen,
	                            true))
	      {
	        quoteId = new com.nordedex.xstream.amp.AmpQuoteId();
	        quoteId.decode (_aBuf, false, elemLen.value);
	        if (elemLen.value == Asn1Type.INDEFINITE_LENGTH)
	          matchTag (_aBuf, Asn1Tag.EOC);
	      }

	    // Primitive elements cannot have indefinite length, so no end-of-contents check follows
	    // primitive slots such as this one.
	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 5, elemLen,
	                            true))
	      {
	        buyBrokerRef = new com.nordedex.xstream.amp.AmpBrokerRef();
	        buyBrokerRef.decode (_aBuf, false, elemLen.value);
	        {
	          // A decoded length below 0 or above 255 throws Asn1ConsVioException naming the
	          // field; for example, a length of 255 passes and 256 fails.
	          if ((buyBrokerRef.getLength() < 0) || (buyBrokerRef.getLength() > 255))
	            throw new Asn1ConsVioException ("buyBrokerRef.getLength()",
	                                            buyBrokerRef.getLength());
	        }
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 6, elemLen,
	                            true))
	      {
	        sellBrokerRef = new com.nordedex.xstream.amp.AmpBrokerRef();
	        sellBrokerRef.decode (_aBuf, false, elemLen.value);
	        {
	          if ((sellBrokerRef.getLength() < 0) || (sellBrokerRef.getLength() > 255))
	            throw new Asn1ConsVioException ("sellBrokerRef.getLength()",
	                                            sellBrokerRef.getLength());
	        }
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 7, elemLen,
	                            true))
	      {
	        buyTraderId = new com.nordedex.xstream.amp.AmpUserId();
	        buyTraderId.decode (_aBuf, false, elemLen.value);
	        {
	          // User identifiers are bounded at 30, so a length of 31 fails here.
	          if ((buyTraderId.getLength() < 0) || (buyTraderId.getLength() > 30))
	            throw new Asn1ConsVioException ("buyTraderId.getLength()",
	                                            buyTraderId.getLength());
	        }
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 8, elemLen,
	                            true))
	      {
	        sellTraderId = new com.nordedex.xstream.amp.AmpUserId();
	        sellTraderId.decode (_aBuf, false, elemLen.value);
	        {
	          if ((sellTraderId.getLength() < 0) || (sellTraderId.getLength() > 30))
	            throw new Asn1ConsVioException ("sellTraderId.getLength()",
	                                            sellTraderId.getLength());
	        }
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 9, elemLen,
	                            true))
	      {
	        buyOperatorId = new com.nordedex.xstream.amp.AmpUserId();
	        buyOperatorId.decode (_aBuf, false, elemLen.value);
	        {
	          if ((buyOperatorId.getLength() < 0) || (buyOperatorId.getLength() > 30))
	            throw new Asn1ConsVioException ("buyOperatorId.getLength()",
	                                            buyOperatorId.getLength());
	        }
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 10, elemLen,
	                            true))
	      {
	        sellOperatorId = new com.nordedex.xstream.amp.AmpUserId();
	        sellOperatorId.decode (_aBuf, false, elemLen.value);
	        {
	          if ((sellOperatorId.getLength() < 0) || (sellOperatorId.getLength() > 30))
	            throw new Asn1ConsVioException ("sellOperatorId.getLength()",
	                                            sellOperatorId.getLength());
	        }
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 11, elemLen,
	                            true))
	      {
	        buyFirmId = new com.nordedex.xstream.amp.AmpFirmId();
	        buyFirmId.decode (_aBuf, false, elemLen.value);
	        {
	          if ((buyFirmId.getLength() < 0) || (buyFirmId.getLength() > 30))
	            throw new Asn1ConsVioException ("buyFirmId.getLength()",
	                                            buyFirmId.getLength());
	        }
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 12, elemLen,
	                            true))
	      {
	        sellFirmId = new com.nordedex.xstream.amp.AmpFirmId();
	        sellFirmId.decode (_aBuf, false, elemLen.value);
	        {
	          if ((sellFirmId.getLength() < 0) || (sellFirmId.getLength() > 30))
	            throw new Asn1ConsVioException ("sellFirmId.getLength()",
	                                            sellFirmId.getLength());
	        }
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 13, elemLen,
	                            true))
	      {
	        buyTrdAccId = new com.nordedex.xstream.amp.AmpTrdAccId();
	        buyTrdAccId.decode (_aBuf, false, elemLen.value);
	        {
	          // Trading account ids are bounded at 12, tighter than the 30 used for user and firm
	          // identifiers.
	          if ((buyTrdAccId.getLength() < 0) || (buyTrdAccId.getLength() > 12))
	            throw new Asn1ConsVioException ("buyTrdAccId.getLength()",
	                                            buyTrdAccId.getLength());
	        }
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 14, elemLen,
	                            true))
	      {
	        sellTrdAccId = new com.nordedex.xstream.amp.AmpTrdAccId();
	        sellTrdAccId.decode (_aBuf, false, elemLen.value);
	        {
	          if ((sellTrdAccId.getLength() < 0) || (sellTrdAccId.getLength() > 12))
	            throw new Asn1ConsVioException ("sellTrdAccId.getLength()",
	                                            sellTrdAccId.getLength());
	        }
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 15, elemLen,
	                            true))
	      {
	        buyTrdAccName = new com.nordedex.xstream.amp.AmpTrdAccName();
	        buyTrdAccName.decode (_aBuf, false, elemLen.value);
	        {
	          if ((buyTrdAccName.getLength() < 0) || (buyTrdAccName.getLength() > 255))
	            throw new Asn1ConsVioException ("buyTrdAccName.getLength()",
	                                            buyTrdAccName.getLength());
	        }
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 16, elemLen,
	                            true))
	      {
	        sellTrdAccName = new com.nordedex.xstream.amp.AmpTrdAccName();
	        sellTrdAccName.decode (_aBuf, false, elemLen.value);
	        {
	          if ((sellTrdAccName.getLength() < 0) || (sellTrdAccName.getLength() > 255))
	            throw new Asn1ConsVioException ("sellTrdAccName.getLength()",
	                                            sellTrdAccName.getLength());
	        }
	      }

	    // This is the second required SEQUENCE-tagged slot; because time and this field share a
	    // tag, the order of the slots is what tells them apart.
	    if (_bCtx.matchElemTag (Asn1Tag.UNIVERSAL, Asn1Tag.CONSTRUCTED, 16, elemLen,
	                            false))
	      {
	        secBoardId = new com.nordedex.xstream.amp.AmpSecBoardId();
	        secBoardId.decode (_aBuf, true, elemLen.value);
	      }
	    else throw new Asn1MissingRequiredException (_aBuf);

	    // instrId is required and is matched by the universal OCTET STRING tag; its length must be
	    // between 0 and 12.
	    if (_bCtx.matchElemTag (Asn1Tag.UNIVERSAL, Asn1Tag.PRIMITIVE, 4, elemLen,
	                            false))
	      {
	        instrId = new com.nordedex.xstream.amp.AmpInstrId();
	        instrId.decode (_aBuf, true, elemLen.value);
	        {
	          if ((instrId.getLength() < 0) || (instrId.getLength() > 12))
	            throw new Asn1ConsVioException ("instrId.getLength()",
	                                            instrId.getLength());
	        }
	      }
	    else throw new Asn1MissingRequiredException (_aBuf);

	    // price, quantity and value follow as three more required SEQUENCE-tagged slots, each
	    // throwing when its element is missing.
	    if (_bCtx.matchElemTag (Asn1Tag.UNIVERSAL, Asn1Tag.CONSTRUCTED, 16, elemLen,
	                            false))
	      {
	        price = new com.nordedex.xstream.amp.AmpPrice();
	        price.decode (_aBuf, true, elemLen.value);
	      }
	    else throw new Asn1MissingRequiredException (_aBuf);

	    if (_bCtx.matchElemTag (Asn1Tag.UNIVERSAL, Asn1Tag.CONSTRUCTED, 16, elemLen,
	                            false))
	      {
	        quantity = new com.nordedex.xstream.amp.AmpQuantity();
	        quantity.decode (_aBuf, true, elemLen.value);
	      }
	    else throw new Asn1MissingRequiredException (_aBuf);

	    if (_bCtx.matchElemTag (Asn1Tag.UNIVERSAL, Asn1Tag.CONSTRUCTED, 16, elemLen,
	                            false))
	      {
	        value = new com.nordedex.xstream.amp.AmpLargePrice();
	        value.decode (_aBuf, true, elemLen.value);
	      }
	    else throw new Asn1MissingRequiredException (_aBuf);

	    // Optional context 17 comes after the required value; its indefinite form needs the same
	    // end-of-contents handling as the other constructed slots.
	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 17, elemLen,
	                            true))
	      {
	        settlementValue = new com.nordedex.xstream.amp.AmpLargePrice();
	        settlementValue.decode (_aBuf, false, elemLen.value);
	        if (elemLen.value == Asn1Type.INDEFINITE_LENGTH)
	          matchTag (_aBuf, Asn1Tag.EOC);
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 18, elemLen,
	                            true))
	      {
	        tradeSourceId = new com.nordedex.xstream.amp.AmpTradeSourceId();
	        tradeSourceId.decode (_aBuf, false, elemLen.value);
	        {
	          // tradeSourceId allows at most 4, so a 5-long value fails.
	          if ((tradeSourceId.getLength() < 0) || (tradeSourceId.getLength() > 4))
	            throw new Asn1ConsVioException ("tradeSourceId.getLength()",
	                                            tradeSourceId.getLength());
	        }
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 19, elemLen,
	                            true))
	      {
	        tradeSourceName = new com.nordedex.xstream.amp.AmpTradeSourceName();
	        tradeSourceName.decode (_aBuf, false, elemLen.value);
	        {
	          if ((tradeSourceName.getLength() < 0) || (tradeSourceName.getLength() > 30))
	            throw new Asn1ConsVioException ("tradeSourceName.getLength()",
	                                            tradeSourceName.getLength());
	        }
	      }

	    // The nested details record is decoded by its own class, using the content length from
	    // this element's header.
	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 20, elemLen,
	                            true))
	      {
	        details = new com.nordedex.xstream.amp.AmpTradeRepStaticDetails_v1();
	        details.decode (_aBuf, false, elemLen.value);
	        if (elemLen.value == Asn1Type.INDEFINITE_LENGTH)
	          matchTag (_aBuf, Asn1Tag.EOC);
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 21, elemLen,
	                            true))
	      {
	        buyExtOrderId = new com.nordedex.xstream.amp.AmpExternalId();
	        buyExtOrderId.decode (_aBuf, false, elemLen.value);
	        {
	          if ((buyExtOrderId.getLength() < 0) || (buyExtOrderId.getLength() > 20))
	            throw new Asn1ConsVioException ("buyExtOrderId.getLength()",
	                                            buyExtOrderId.getLength());
	        }
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 22, elemLen,
	                            true))
	      {
	        sellExtOrderId = new com.nordedex.xstream.amp.AmpExternalId();
	        sellExtOrderId.decode (_aBuf, false, elemLen.value);
	        {
	          if ((sellExtOrderId.getLength() < 0) || (sellExtOrderId.getLength() > 20))
	            throw new Asn1ConsVioException ("sellExtOrderId.getLength()",
	                                            sellExtOrderId.getLength());
	        }
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 23, elemLen,
	                            true))
	      {
	        underlyingPrice = new com.nordedex.xstream.amp.AmpPrice();
	        underlyingPrice.decode (_aBuf, false, elemLen.value);
	        if (elemLen.value == Asn1Type.INDEFINITE_LENGTH)
	          matchTag (_aBuf, Asn1Tag.EOC);
	      }

	    // settleDate is required and is matched by the universal INTEGER tag.
	    if (_bCtx.matchElemTag (Asn1Tag.UNIVERSAL, Asn1Tag.PRIMITIVE, 2, elemLen,
	                            false))
	      {
	        settleDate = new com.nordedex.xstream.amp.AmpDate();
	        settleDate.decode (_aBuf, true, elemLen.value);
	      }
	    else throw new Asn1MissingRequiredException (_aBuf);

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 24, elemLen,
	                            true))
	      {
	        buyLinkBrokerFirmId = new com.nordedex.xstream.amp.AmpFirmId();
	        buyLinkBrokerFirmId.decode (_aBuf, false, elemLen.value);
	        {
	          if ((buyLinkBrokerFirmId.getLength() < 0) || (buyLinkBrokerFirmId.getLength() > 30))
	            throw new Asn1ConsVioException ("buyLinkBrokerFirmId.getLength()",
	                                            buyLinkBrokerFirmId.getLength());
	        }
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 25, elemLen,
	                            true))
	      {
	        sellLinkBrokerFirmId = new com.nordedex.xstream.amp.AmpFirmId();
	        sellLinkBrokerFirmId.decode (_aBuf, false, elemLen.value);
	        {
	          if ((sellLinkBrokerFirmId.getLength() < 0) || (sellLinkBrokerFirmId.getLength() > 30))
	            throw new Asn1ConsVioException ("sellLinkBrokerFirmId.getLength()",
	                                            sellLinkBrokerFirmId.getLength());
	        }
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 26, elemLen,
	                            true))
	      {
	        buyStrategyOrderId = new com.nordedex.xstream.amp.AmpOrderId();
	        buyStrategyOrderId.decode (_aBuf, false, elemLen.value);
	        if (elemLen.value == Asn1Type.INDEFINITE_LENGTH)
	          matchTag (_aBuf, Asn1Tag.EOC);
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 27, elemLen,
	                            true))
	      {
	        sellStrategyOrderId = new com.nordedex.xstream.amp.AmpOrderId();
	        sellStrategyOrderId.decode (_aBuf, false, elemLen.value);
	        if (elemLen.value == Asn1Type.INDEFINITE_LENGTH)
	          matchTag (_aBuf, Asn1Tag.EOC);
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 28, elemLen,
	                            true))
	      {
	        originalTradeId = new com.nordedex.xstream.amp.AmpTradeId();
	        originalTradeId.decode (_aBuf, false, elemLen.value);
	        if (elemLen.value == Asn1Type.INDEFINITE_LENGTH)
	          matchTag (_aBuf, Asn1Tag.EOC);
	      }

	    // isAutoTrade is required and is matched by the universal BOOLEAN tag; the two optional
	    // flags after it use context tags 29 and 30 and get no length check.
	    if (_bCtx.matchElemTag (Asn1Tag.UNIVERSAL, Asn1Tag.PRIMITIVE, 1, elemLen,
	                            false))
	      {
	        isAutoTrade = new com.nordedex.xstream.amp.AmpBoolean();
	        isAutoTrade.decode (_aBuf, true, elemLen.value);
	      }
	    else throw new Asn1MissingRequiredException (_aBuf);

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 29, elemLen,
	                            true))
	      {
	        isBuyOrderPublic = new com.nordedex.xstream.amp.AmpBoolean();
	        isBuyOrderPublic.decode (_aBuf, false, elemLen.value);
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 30, elemLen,
	                            true))
	      {
	        isSellOrderPublic = new com.nordedex.xstream.amp.AmpBoolean();
	        isSellOrderPublic.decode (_aBuf, false, elemLen.value);
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 31, elemLen,
	                            true))
	      {
	        buyStrategyTradeId = new com.nordedex.xstream.amp.AmpTradeId();
	        buyStrategyTradeId.decode (_aBuf, false, elemLen.value);
	        if (elemLen.value == Asn1Type.INDEFINITE_LENGTH)
	          matchTag (_aBuf, Asn1Tag.EOC);
	      }

	    if (_bCtx.matchElemTag (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 32, elemLen,
	                            true))
	      {
	        sellStrategyTradeId = new com.nordedex.xstream.amp.AmpTradeId();
	        sellStrategyTradeId.decode (_aBuf, false, elemLen.value);
	        if (elemLen.value == Asn1Type.INDEFINITE_LENGTH)
	          matchTag (_aBuf, Asn1Tag.EOC);
	      }

	    // When content remains after the last slot, the next tag is peeked without being consumed.
	    // If it is any tag this sequence uses, it came out of order or repeated after its slot had
	    // passed, so Asn1SeqOrderException is thrown; for example, a context 5 element arriving
	    // after isAutoTrade is rejected. Any other tag passes this check unconsumed.
	    if (!_bCtx.expired()) {
	      Asn1Tag _peekTag = _aBuf.peekTag();
	      // The universal SEQUENCE tag appears once here but covers all five required fields that
	      // carry it.
	      if (_peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 1) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 2) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 3) ||
	          _peekTag.equals (Asn1Tag.UNIVERSAL, Asn1Tag.CONSTRUCTED, 16) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 4) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 5) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 6) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 7) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 8) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 9) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 10) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 11) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 12) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 13) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 14) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 15) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 16) ||
	          _peekTag.equals (Asn1Tag.UNIVERSAL, Asn1Tag.PRIMITIVE, 4) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 17) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 18) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 19) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 20) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 21) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 22) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 23) ||
	          _peekTag.equals (Asn1Tag.UNIVERSAL, Asn1Tag.PRIMITIVE, 2) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 24) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 25) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 26) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 27) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 28) ||
	          _peekTag.equals (Asn1Tag.UNIVERSAL, Asn1Tag.PRIMITIVE, 1) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 29) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 30) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 31) ||
	          _peekTag.equals (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 32)
	          )
	        throw new Asn1SeqOrderException();
	    }

	        // For an explicitly tagged sequence of indefinite length, the closing end-of-contents
	        // marker is read here. A definite length needs no marker, and when expTag is false the
	        // caller owns the outer tag and its marker.
	        if (expTag && seqTagLen == INDEFINITE_LENGTH)
	          matchTag (_aBuf, Asn1Tag.EOC);
	  }



	/**
	 * Writes the record and returns the number of bytes written. Fields go in reverse declaration
	 * order, each content before its tag and length, so the buffer grows toward the front and the
	 * finished bytes read in the order decode expects. With explicit true, the outer SEQUENCE tag
	 * and length are added as well.
	 */
	public int encode (Asn1BerEncodeBuffer _bBuf, boolean explicit)
	  throws Asn1Exception
	  {
	    // _aLen adds up the size of every part written so far and finally becomes the SEQUENCE
	    // content length.
	    int _aLen = 0;

	    // Optional fields are skipped when null; leaving an element out is how the wire form marks
	    // a field as absent.
	    if (sellStrategyTradeId != null) {
	      int _tmpLen = 0;
	      _tmpLen = sellStrategyTradeId.encode (_bBuf, false);
	      // The value is encoded without its own tag, and then the context tag and content length
	      // are written in front of it. For example, 10 content bytes under tag 32 add 10, plus 2
	      // identifier bytes (tag numbers from 31 up use the long form) and 1 length byte, so
	      // _aLen grows by 13.
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 32, _tmpLen);
	    }

	    if (buyStrategyTradeId != null) {
	      int _tmpLen = 0;
	      _tmpLen = buyStrategyTradeId.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 31, _tmpLen);
	    }

	    if (isSellOrderPublic != null) {
	      int _tmpLen = 0;
	      _tmpLen = isSellOrderPublic.encode (_bBuf, false);
	      // A flag under tag 30 is written the same way; with a one-byte boolean content, one tag
	      // byte and one length byte, it costs 3 bytes.
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 30, _tmpLen);
	    }

	    if (isBuyOrderPublic != null) {
	      int _tmpLen = 0;
	      _tmpLen = isBuyOrderPublic.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 29, _tmpLen);
	    }

	    // Required field: it is encoded with its own universal tag (explicit true) and without a
	    // null check, so an unset isAutoTrade makes encode throw NullPointerException.
	    _aLen += isAutoTrade.encode (_bBuf, true);

	    if (originalTradeId != null) {
	      int _tmpLen = 0;
	      _tmpLen = originalTradeId.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 28, _tmpLen);
	    }

	    if (sellStrategyOrderId != null) {
	      int _tmpLen = 0;
	      _tmpLen = sellStrategyOrderId.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 27, _tmpLen);
	    }

	    if (buyStrategyOrderId != null) {
	      int _tmpLen = 0;
	      _tmpLen = buyStrategyOrderId.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 26, _tmpLen);
	    }

	    if (sellLinkBrokerFirmId != null) {
	      int _tmpLen = 0;
	      _tmpLen = sellLinkBrokerFirmId.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 25, _tmpLen);
	    }

	    if (buyLinkBrokerFirmId != null) {
	      int _tmpLen = 0;
	      _tmpLen = buyLinkBrokerFirmId.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 24, _tmpLen);
	    }

	    // settleDate is required in the same way and carries its own INTEGER tag.
	    _aLen += settleDate.encode (_bBuf, true);

	    if (underlyingPrice != null) {
	      int _tmpLen = 0;
	      _tmpLen = underlyingPrice.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 23, _tmpLen);
	    }

	    if (sellExtOrderId != null) {
	      int _tmpLen = 0;
	      _tmpLen = sellExtOrderId.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 22, _tmpLen);
	    }

	    if (buyExtOrderId != null) {
	      int _tmpLen = 0;
	      _tmpLen = buyExtOrderId.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 21, _tmpLen);
	    }

	    if (details != null) {
	      int _tmpLen = 0;
	      _tmpLen = details.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 20, _tmpLen);
	    }

	    if (tradeSourceName != null) {
	      int _tmpLen = 0;
	      _tmpLen = tradeSourceName.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 19, _tmpLen);
	    }

	    if (tradeSourceId != null) {
	      int _tmpLen = 0;
	      _tmpLen = tradeSourceId.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 18, _tmpLen);
	    }

	    if (settlementValue != null) {
	      int _tmpLen = 0;
	      _tmpLen = settlementValue.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 17, _tmpLen);
	    }

	    // The five required fields value, quantity, price, instrId and secBoardId are written back
	    // to back, last to first, each with its own universal tag.
	    _aLen += value.encode (_bBuf, true);

	    _aLen += quantity.encode (_bBuf, true);

	    _aLen += price.encode (_bBuf, true);

	    _aLen += instrId.encode (_bBuf, true);

	    _aLen += secBoardId.encode (_bBuf, true);

	    if (sellTrdAccName != null) {
	      int _tmpLen = 0;
	      _tmpLen = sellTrdAccName.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 16, _tmpLen);
	    }

	    if (buyTrdAccName != null) {
	      int _tmpLen = 0;
	      _tmpLen = buyTrdAccName.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 15, _tmpLen);
	    }

	    if (sellTrdAccId != null) {
	      int _tmpLen = 0;
	      _tmpLen = sellTrdAccId.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 14, _tmpLen);
	    }

	    if (buyTrdAccId != null) {
	      int _tmpLen = 0;
	      _tmpLen = buyTrdAccId.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 13, _tmpLen);
	    }

	    if (sellFirmId != null) {
	      int _tmpLen = 0;
	      _tmpLen = sellFirmId.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 12, _tmpLen);
	    }

	    if (buyFirmId != null) {
	      int _tmpLen = 0;
	      _tmpLen = buyFirmId.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 11, _tmpLen);
	    }

	    if (sellOperatorId != null) {
	      int _tmpLen = 0;
	      _tmpLen = sellOperatorId.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 10, _tmpLen);
	    }

	    if (buyOperatorId != null) {
	      int _tmpLen = 0;
	      _tmpLen = buyOperatorId.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 9, _tmpLen);
	    }

	    if (sellTraderId != null) {
	      int _tmpLen = 0;
	      _tmpLen = sellTraderId.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 8, _tmpLen);
	    }

	    if (buyTraderId != null) {
	      int _tmpLen = 0;
	      _tmpLen = buyTraderId.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 7, _tmpLen);
	    }

	    if (sellBrokerRef != null) {
	      int _tmpLen = 0;
	      _tmpLen = sellBrokerRef.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 6, _tmpLen);
	    }

	    if (buyBrokerRef != null) {
	      int _tmpLen = 0;
	      _tmpLen = buyBrokerRef.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 5, _tmpLen);
	    }

	    if (quoteId != null) {
	      int _tmpLen = 0;
	      _tmpLen = quoteId.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 4, _tmpLen);
	    }

	    // time goes in after the optional quoteId, so in the finished bytes it comes before
	    // quoteId and after sellOrderId.
	    _aLen += time.encode (_bBuf, true);

	    if (sellOrderId != null) {
	      int _tmpLen = 0;
	      _tmpLen = sellOrderId.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 3, _tmpLen);
	    }

	    if (buyOrderId != null) {
	      int _tmpLen = 0;
	      _tmpLen = buyOrderId.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.CONSTRUCTED, 2, _tmpLen);
	    }

	    // chainId is written last and so ends up first in the output; for example, 2 content bytes
	    // plus 1 tag byte and 1 length byte add 4.
	    if (chainId != null) {
	      int _tmpLen = 0;
	      _tmpLen = chainId.encode (_bBuf, false);
	      _aLen += _tmpLen + _bBuf.encodeTagAndLength (Asn1Tag.CONTEXT, Asn1Tag.PRIMITIVE, 1, _tmpLen);
	    }

	    // The SEQUENCE wrapper is added only when explicit is true. For example, 200 content bytes
	    // need a two-byte length (lengths from 128 up use the long form) plus one tag byte, so 203
	    // is returned.
	    if (explicit)
	      _aLen += _bBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, _aLen);

	    // The count includes the outer tag and length when explicit is true, so a parent encoder
	    // can add it straight into its own length.
	    return _aLen;
	  }


	/**
	 * Prints _aTag and an opening brace at the given indent, then each non-null field one level
	 * deeper in sequence order, then the closing brace. Required fields are null-checked here too,
	 * so an incomplete record still prints.
	 */
	public void print (java.io.PrintStream _a, String _aTag, int _indent)
	  {
	    indent (_a, _indent);
	    _a.println (_aTag + " {");
	    // _indent is a local copy of the argument, so raising it affects only the nested print
	    // calls below.
	    _indent += 1;
	    if (chainId != null) {
	      chainId.print (_a, "chainId", _indent);
	    }
	    if (buyOrderId != null) {
	      buyOrderId.print (_a, "buyOrderId", _indent);
	    }
	    if (sellOrderId != null) {
	      sellOrderId.print (_a, "sellOrderId", _indent);
	    }
	    if (time != null) {
	      time.print (_a, "time", _indent);
	    }
	    if (quoteId != null) {
	      quoteId.print (_a, "quoteId", _indent);
	    }
	    if (buyBrokerRef != null) {
	      buyBrokerRef.print (_a, "buyBrokerRef", _indent);
	    }
	    if (sellBrokerRef != null) {
	      sellBrokerRef.print (_a, "sellBrokerRef", _indent);
	    }
	    if (buyTraderId != null) {
	      buyTraderId.print (_a, "buyTraderId", _indent);
	    }
	    if (sellTraderId != null) {
	      sellTraderId.print (_a, "sellTraderId", _indent);
	    }
	    if (buyOperatorId != null) {
	      buyOperatorId.print (_a, "buyOperatorId", _indent);
	    }
	    if (sellOperatorId != null) {
	      sellOperatorId.print (_a, "sellOperatorId", _indent);
	    }
	    if (buyFirmId != null) {
	      buyFirmId.print (_a, "buyFirmId", _indent);
	    }
	    if (sellFirmId != null) {
	      sellFirmId.print (_a, "sellFirmId", _indent);
	    }
	    if (buyTrdAccId != null) {
	      buyTrdAccId.print (_a, "buyTrdAccId", _indent);
	    }
	    if (sellTrdAccId != null) {
	      sellTrdAccId.print (_a, "sellTrdAccId", _indent);
	    }
	    if (buyTrdAccName != null) {
	      buyTrdAccName.print (_a, "buyTrdAccName", _indent);
	    }
	    if (sellTrdAccName != null) {
	      sellTrdAccName.print (_a, "sellTrdAccName", _indent);
	    }
	    if (secBoardId != null) {
	      secBoardId.print (_a, "secBoardId", _indent);
	    }
	    if (instrId != null) {
	      instrId.print (_a, "instrId", _indent);
	    }
	    if (price != null) {
	      price.print (_a, "price", _indent);
	    }
	    if (quantity != null) {
	      quantity.print (_a, "quantity", _indent);
	    }
	    if (value != null) {
	      value.print (_a, "value", _indent);
	    }
	    if (settlementValue != null) {
	      settlementValue.print (_a, "settlementValue", _indent);
	    }
	    if (tradeSourceId != null) {
	      tradeSourceId.print (_a, "tradeSourceId", _indent);
	    }
	    if (tradeSourceName != null) {
	      tradeSourceName.print (_a, "tradeSourceName", _indent);
	    }
	    if (details != null) {
	      details.print (_a, "details", _indent);
	    }
	    if (buyExtOrderId != null) {
	      buyExtOrderId.print (_a, "buyExtOrderId", _indent);
	    }
	    if (sellExtOrderId != null) {
	      sellExtOrderId.print (_a, "sellExtOrderId", _indent);
	    }
	    if (underlyingPrice != null) {
	      underlyingPrice.print (_a, "underlyingPrice", _indent);
	    }
	    if (settleDate != null) {
	      settleDate.print (_a, "settleDate", _indent);
	    }
	    if (buyLinkBrokerFirmId != null) {
	      buyLinkBrokerFirmId.print (_a, "buyLinkBrokerFirmId", _indent);
	    }
	    if (sellLinkBrokerFirmId != null) {
	      sellLinkBrokerFirmId.print (_a, "sellLinkBrokerFirmId", _indent);
	    }
	    if (buyStrategyOrderId != null) {
	      buyStrategyOrderId.print (_a, "buyStrategyOrderId", _indent);
	    }
	    if (sellStrategyOrderId != null) {
	      sellStrategyOrderId.print (_a, "sellStrategyOrderId", _indent);
	    }
	    if (originalTradeId != null) {
	      originalTradeId.print (_a, "originalTradeId", _indent);
	    }
	    if (isAutoTrade != null) {
	      isAutoTrade.print (_a, "isAutoTrade", _indent);
	    }
	    if (isBuyOrderPublic != null) {
	      isBuyOrderPublic.print (_a, "isBuyOrderPublic", _indent);
	    }
	    if (isSellOrderPublic != null) {
	      isSellOrderPublic.print (_a, "isSellOrderPublic", _indent);
	    }
	    if (buyStrategyTradeId != null) {
	      buyStrategyTradeId.print (_a, "buyStrategyTradeId", _indent);
	    }
	    if (sellStrategyTradeId != null) {
	      sellStrategyTradeId.print (_a, "sellStrategyTradeId", _indent);
	    }
	    // Subtracting one returns to the level of the opening line, so the closing brace lines up
	    // with the tag.
	    indent (_a, _indent - 1);
	    _a.println ("}");
	  }

}
