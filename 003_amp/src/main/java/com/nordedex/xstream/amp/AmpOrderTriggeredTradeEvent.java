/*
 * Holds one trade event as a BER-coded ASN.1 SEQUENCE of nineteen elements and converts it between
 * Java fields and bytes. Three elements are required: tradeNo, price and quantity. decode throws
 * if one of them is missing, and encode dereferences them without a null check. The other sixteen
 * are optional, where a null field means the element is absent and the matching has* method tests
 * exactly that. decode calls init to clear every field, reads the elements in declaration order
 * and rejects leftovers that repeat a known tag. encode fills its buffer from the back, in reverse
 * order, and print dumps the present elements as indented text.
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
 * Inherits matchTag, which decode uses to consume the SEQUENCE header and end-of-contents markers,
 * and indent, which print uses to space its lines.
 */
public class AmpOrderTriggeredTradeEvent extends Asn1Type {

	/**
	 * Carried under the universal primitive tag 4, which customTradeId shares, so on decode the
	 * first such element always lands here and a second one becomes customTradeId; its getLength
	 * must be 0 to 21.
	 */
	protected AmpTradeNo tradeNo;

	/**
	 * Optional, with the same tag and the same 0 to 21 limit as tradeNo; decode can only reach it
	 * after tradeNo has been taken.
	 */
	protected AmpCustomTradeId customTradeId;

	/**
	 * Coded with its own universal constructed tag 16, the same tag as quantity, so the two are
	 * told apart only by position: the first such element is price.
	 */
	protected AmpPrice price;

	/**
	 * The second universal tag-16 element; required like price.
	 */
	protected AmpQuantity quantity;

	/**
	 * Context-specific constructed tag [0]; prevBuyOrderId, sellOrderId and prevSellOrderId follow
	 * as [1], [2] and [3], and all four may arrive with indefinite length.
	 */
	protected AmpOrderId buyOrderId;

	protected AmpOrderId prevBuyOrderId;

	protected AmpOrderId sellOrderId;

	protected AmpOrderId prevSellOrderId;

	/**
	 * Context-specific primitive tag [4], with the sell side at [5]; decode rejects a getLength
	 * outside 0 to 20.
	 */
	protected AmpExternalId buyExternalOrderId;

	protected AmpExternalId sellExternalOrderId;

	/**
	 * Context-specific primitive [6], with the sell side at [7]; decode limits getLength to 0 to
	 * 30.
	 */
	protected AmpUserId buyTraderId;

	protected AmpUserId sellTraderId;

	/**
	 * Context-specific primitive [8], with the sell side at [9]; decode limits getLength to 0 to
	 * 30.
	 */
	protected AmpFirmId buyFirmId;

	protected AmpFirmId sellFirmId;

	/**
	 * Context-specific primitive [10]; decode applies no length or value check to it.
	 */
	protected AmpOrderBookPeriodCode orderBookPeriodCode;

	/**
	 * Context-specific constructed [11], with the sell side at [12]; like the order ids, these may
	 * be indefinite length.
	 */
	protected AmpQuantity buyOrderBalance;

	protected AmpQuantity sellOrderBalance;

	/**
	 * Context-specific primitive [13], with the sell side at [14]; decode limits getLength to 0 to
	 * 255.
	 */
	protected AmpBrokerRef buyBrokerRef;

	protected AmpBrokerRef sellBrokerRef;

	/**
	 * Leaves every field null; decode or the setters fill it, and encode needs tradeNo, price and
	 * quantity set first.
	 */
	public AmpOrderTriggeredTradeEvent() {
	}

	/**
	 * Stores each argument as given, so a null optional argument means that element is left out by
	 * encode and print.
	 */
	public AmpOrderTriggeredTradeEvent(AmpTradeNo tradeNo,
			AmpCustomTradeId customTradeId, AmpPrice price,
			AmpQuantity quantity, AmpOrderId buyOrderId,
			AmpOrderId prevBuyOrderId, AmpOrderId sellOrderId,
			AmpOrderId prevSellOrderId, AmpExternalId buyExternalOrderId,
			AmpExternalId sellExternalOrderId, AmpUserId buyTraderId,
			AmpUserId sellTraderId, AmpFirmId buyFirmId, AmpFirmId sellFirmId,
			AmpOrderBookPeriodCode orderBookPeriodCode,
			AmpQuantity buyOrderBalance, AmpQuantity sellOrderBalance,
			AmpBrokerRef buyBrokerRef, AmpBrokerRef sellBrokerRef) {
		this.tradeNo = tradeNo;
		this.customTradeId = customTradeId;
		this.price = price;
		this.quantity = quantity;
		this.buyOrderId = buyOrderId;
		this.prevBuyOrderId = prevBuyOrderId;
		this.sellOrderId = sellOrderId;
		this.prevSellOrderId = prevSellOrderId;
		this.buyExternalOrderId = buyExternalOrderId;
		this.sellExternalOrderId = sellExternalOrderId;
		this.buyTraderId = buyTraderId;
		this.sellTraderId = sellTraderId;
		this.buyFirmId = buyFirmId;
		this.sellFirmId = sellFirmId;
		this.orderBookPeriodCode = orderBookPeriodCode;
		this.buyOrderBalance = buyOrderBalance;
		this.sellOrderBalance = sellOrderBalance;
		this.buyBrokerRef = buyBrokerRef;
		this.sellBrokerRef = sellBrokerRef;
	}

	/**
	 * Sets only the three required elements, the minimum encode can write; every optional field
	 * stays null.
	 */
	public AmpOrderTriggeredTradeEvent(AmpTradeNo tradeNo, AmpPrice price,
			AmpQuantity quantity) {
		this.tradeNo = tradeNo;
		this.price = price;
		this.quantity = quantity;
	}

	/**
	 * Wraps each byte[] and the int period code in its element type, so whenever this returns,
	 * those ten optional fields are non-null and their has* methods return true. Only the four
	 * order ids and two balances can be left absent, by passing null.
	 */
	public AmpOrderTriggeredTradeEvent(byte[] tradeNo, byte[] customTradeId,
			AmpPrice price, AmpQuantity quantity, AmpOrderId buyOrderId,
			AmpOrderId prevBuyOrderId, AmpOrderId sellOrderId,
			AmpOrderId prevSellOrderId, byte[] buyExternalOrderId,
			byte[] sellExternalOrderId, byte[] buyTraderId, byte[] sellTraderId,
			byte[] buyFirmId, byte[] sellFirmId, int orderBookPeriodCode,
			AmpQuantity buyOrderBalance, AmpQuantity sellOrderBalance,
			byte[] buyBrokerRef, byte[] sellBrokerRef) {
		this.tradeNo = new AmpTradeNo(tradeNo);
		this.customTradeId = new AmpCustomTradeId(customTradeId);
		this.price = price;
		this.quantity = quantity;
		this.buyOrderId = buyOrderId;
		this.prevBuyOrderId = prevBuyOrderId;
		this.sellOrderId = sellOrderId;
		this.prevSellOrderId = prevSellOrderId;
		this.buyExternalOrderId = new AmpExternalId(buyExternalOrderId);
		this.sellExternalOrderId = new AmpExternalId(sellExternalOrderId);
		this.buyTraderId = new AmpUserId(buyTraderId);
		this.sellTraderId = new AmpUserId(sellTraderId);
		this.buyFirmId = new AmpFirmId(buyFirmId);
		this.sellFirmId = new AmpFirmId(sellFirmId);
		// The int is wrapped immediately, so orderBookPeriodCode is never null after this
		// constructor.
		this.orderBookPeriodCode = new AmpOrderBookPeriodCode(
				orderBookPeriodCode);
		this.buyOrderBalance = buyOrderBalance;
		this.sellOrderBalance = sellOrderBalance;
		this.buyBrokerRef = new AmpBrokerRef(buyBrokerRef);
		this.sellBrokerRef = new AmpBrokerRef(sellBrokerRef);
	}

	/**
	 * Counterpart of the three-field constructor that wraps the raw trade number bytes.
	 */
	public AmpOrderTriggeredTradeEvent(byte[] tradeNo, AmpPrice price,
			AmpQuantity quantity) {
		this.tradeNo = new AmpTradeNo(tradeNo);
		this.price = price;
		this.quantity = quantity;
	}

	/**
	 * Clears all nineteen fields. decode relies on this so that an optional element left out of
	 * new input does not keep a value from an earlier decode or setter.
	 */
	public void init() {
		tradeNo = null;
		customTradeId = null;
		price = null;
		quantity = null;
		buyOrderId = null;
		prevBuyOrderId = null;
		sellOrderId = null;
		prevSellOrderId = null;
		buyExternalOrderId = null;
		sellExternalOrderId = null;
		buyTraderId = null;
		sellTraderId = null;
		buyFirmId = null;
		sellFirmId = null;
		orderBookPeriodCode = null;
		buyOrderBalance = null;
		sellOrderBalance = null;
		buyBrokerRef = null;
		sellBrokerRef = null;
	}

	/** Getter and setter for tradeNo */
	/**
	 * Returns value of tradeNo
	 */
	public AmpTradeNo getTradeNo() {
		// Non-null after a successful decode, because decode throws when this element is missing.
		return tradeNo;
	}

	/**
	 * Set value of tradeNo
	 */
	public void setTradeNo(AmpTradeNo newTradeNo) {
		tradeNo = newTradeNo;
	}

	public void setTradeNo(byte[] newTradeNo) {
		// Wraps the raw bytes; the 0 to 21 limit is checked only when decoding.
		tradeNo = new AmpTradeNo(newTradeNo);
	}

	/** Getter and setter for customTradeId */
	/**
	 * Returns value of customTradeId
	 */
	public AmpCustomTradeId getCustomTradeId() {
		return customTradeId;
	}

	/**
	 * Set value of customTradeId
	 */
	public void setCustomTradeId(AmpCustomTradeId newCustomTradeId) {
		customTradeId = newCustomTradeId;
	}

	public void setCustomTradeId(byte[] newCustomTradeId) {
		customTradeId = new AmpCustomTradeId(newCustomTradeId);
	}

	public boolean hasCustomTradeId() {
		// Presence is nullness here and in the other has* methods: encode writes an element and
		// print shows it only when its field is non-null.
		return customTradeId != null;
	}

	/** Getter and setter for price */
	/**
	 * Returns value of price
	 */
	public AmpPrice getPrice() {
		// Non-null after a successful decode, since price is required there.
		return price;
	}

	/**
	 * Set value of price
	 */
	public void setPrice(AmpPrice newPrice) {
		price = newPrice;
	}

	/** Getter and setter for quantity */
	/**
	 * Returns value of quantity
	 */
	public AmpQuantity getQuantity() {
		// Non-null after a successful decode, since quantity is required there.
		return quantity;
	}

	/**
	 * Set value of quantity
	 */
	public void setQuantity(AmpQuantity newQuantity) {
		quantity = newQuantity;
	}

	/** Getter and setter for buyOrderId */
	/**
	 * Returns value of buyOrderId
	 */
	public AmpOrderId getBuyOrderId() {
		return buyOrderId;
	}

	/**
	 * Set value of buyOrderId
	 */
	public void setBuyOrderId(AmpOrderId newBuyOrderId) {
		buyOrderId = newBuyOrderId;
	}

	public boolean hasBuyOrderId() {
		return buyOrderId != null;
	}

	/** Getter and setter for prevBuyOrderId */
	/**
	 * Returns value of prevBuyOrderId
	 */
	public AmpOrderId getPrevBuyOrderId() {
		return prevBuyOrderId;
	}

	/**
	 * Set value of prevBuyOrderId
	 */
	public void setPrevBuyOrderId(AmpOrderId newPrevBuyOrderId) {
		prevBuyOrderId = newPrevBuyOrderId;
	}

	public boolean hasPrevBuyOrderId() {
		return prevBuyOrderId != null;
	}

	/** Getter and setter for sellOrderId */
	/**
	 * Returns value of sellOrderId
	 */
	public AmpOrderId getSellOrderId() {
		return sellOrderId;
	}

	/**
	 * Set value of sellOrderId
	 */
	public void setSellOrderId(AmpOrderId newSellOrderId) {
		sellOrderId = newSellOrderId;
	}

	public boolean hasSellOrderId() {
		return sellOrderId != null;
	}

	/** Getter and setter for prevSellOrderId */
	/**
	 * Returns value of prevSellOrderId
	 */
	public AmpOrderId getPrevSellOrderId() {
		return prevSellOrderId;
	}

	/**
	 * Set value of prevSellOrderId
	 */
	public void setPrevSellOrderId(AmpOrderId newPrevSellOrderId) {
		prevSellOrderId = newPrevSellOrderId;
	}

	public boolean hasPrevSellOrderId() {
		return prevSellOrderId != null;
	}

	/** Getter and setter for buyExternalOrderId */
	/**
	 * Returns value of buyExternalOrderId
	 */
	public AmpExternalId getBuyExternalOrderId() {
		return buyExternalOrderId;
	}

	/**
	 * Set value of buyExternalOrderId
	 */
	public void setBuyExternalOrderId(AmpExternalId newBuyExternalOrderId) {
		buyExternalOrderId = newBuyExternalOrderId;
	}

	public void setBuyExternalOrderId(byte[] newBuyExternalOrderId) {
		buyExternalOrderId = new AmpExternalId(newBuyExternalOrderId);
	}

	public boolean hasBuyExternalOrderId() {
		return buyExternalOrderId != null;
	}

	/** Getter and setter for sellExternalOrderId */
	/**
	 * Returns value of sellExternalOrderId
	 */
	public AmpExternalId getSellExternalOrderId() {
		return sellExternalOrderId;
	}

	/**
	 * Set value of sellExternalOrderId
	 */
	public void setSellExternalOrderId(AmpExternalId newSellExternalOrderId) {
		sellExternalOrderId = newSellExternalOrderId;
	}

	public void setSellExternalOrderId(byte[] newSellExternalOrderId) {
		sellExternalOrderId = new AmpExternalId(newSellExternalOrderId);
	}

	public boolean hasSellExternalOrderId() {
		return sellExternalOrderId != null;
	}

	/** Getter and setter for buyTraderId */
	/**
	 * Returns value of buyTraderId
	 */
	public AmpUserId getBuyTraderId() {
		return buyTraderId;
	}

	/**
	 * Set value of buyTraderId
	 */
	public void setBuyTraderId(AmpUserId newBuyTraderId) {
		buyTraderId = newBuyTraderId;
	}

	public void setBuyTraderId(byte[] newBuyTraderId) {
		buyTraderId = new AmpUserId(newBuyTraderId);
	}

	public boolean hasBuyTraderId() {
		return buyTraderId != null;
	}

	/** Getter and setter for sellTraderId */
	/**
	 * Returns value of sellTraderId
	 */
	public AmpUserId getSellTraderId() {
		return sellTraderId;
	}

	/**
	 * Set value of sellTraderId
	 */
	public void setSellTraderId(AmpUserId newSellTraderId) {
		sellTraderId = newSellTraderId;
	}

	public void setSellTraderId(byte[] newSellTraderId) {
		sellTraderId = new AmpUserId(newSellTraderId);
	}

	public boolean hasSellTraderId() {
		return sellTraderId != null;
	}

	/** Getter and setter for buyFirmId */
	/**
	 * Returns value of buyFirmId
	 */
	public AmpFirmId getBuyFirmId() {
		return buyFirmId;
	}

	/**
	 * Set value of buyFirmId
	 */
	public void setBuyFirmId(AmpFirmId newBuyFirmId) {
		buyFirmId = newBuyFirmId;
	}

	public void setBuyFirmId(byte[] newBuyFirmId) {
		buyFirmId = new AmpFirmId(newBuyFirmId);
	}

	public boolean hasBuyFirmId() {
		return buyFirmId != null;
	}

	/** Getter and setter for sellFirmId */
	/**
	 * Returns value of sellFirmId
	 */
	public AmpFirmId getSellFirmId() {
		return sellFirmId;
	}

	/**
	 * Set value of sellFirmId
	 */
	public void setSellFirmId(AmpFirmId newSellFirmId) {
		sellFirmId = newSellFirmId;
	}

	public void setSellFirmId(byte[] newSellFirmId) {
		sellFirmId = new AmpFirmId(newSellFirmId);
	}

	public boolean hasSellFirmId() {
		return sellFirmId != null;
	}

	/** Getter and setter for orderBookPeriodCode */
	/**
	 * Returns value of orderBookPeriodCode
	 */
	public AmpOrderBookPeriodCode getOrderBookPeriodCode() {
		return orderBookPeriodCode;
	}

	/**
	 * Set value of orderBookPeriodCode
	 */
	public void setOrderBookPeriodCode(
			AmpOrderBookPeriodCode newOrderBookPeriodCode) {
		orderBookPeriodCode = newOrderBookPeriodCode;
	}

	public void setOrderBookPeriodCode(int newOrderBookPeriodCode) {
		// Wraps the int so that hasOrderBookPeriodCode then returns true.
		orderBookPeriodCode = new AmpOrderBookPeriodCode(newOrderBookPeriodCode);
	}

	public boolean hasOrderBookPeriodCode() {
		return orderBookPeriodCode != null;
	}

	/** Getter and setter for buyOrderBalance */
	/**
	 * Returns value of buyOrderBalance
	 */
	public AmpQuantity getBuyOrderBalance() {
		return buyOrderBalance;
	}

	/**
	 * Set value of buyOrderBalance
	 */
	public void setBuyOrderBalance(AmpQuantity newBuyOrderBalance) {
		buyOrderBalance = newBuyOrderBalance;
	}

	public boolean hasBuyOrderBalance() {
		return buyOrderBalance != null;
	}

	/** Getter and setter for sellOrderBalance */
	/**
	 * Returns value of sellOrderBalance
	 */
	public AmpQuantity getSellOrderBalance() {
		return sellOrderBalance;
	}

	/**
	 * Set value of sellOrderBalance
	 */
	public void setSellOrderBalance(AmpQuantity newSellOrderBalance) {
		sellOrderBalance = newSellOrderBalance;
	}

	public boolean hasSellOrderBalance() {
		return sellOrderBalance != null;
	}

	/** Getter and setter for buyBrokerRef */
	/**
	 * Returns value of buyBrokerRef
	 */
	public AmpBrokerRef getBuyBrokerRef() {
		return buyBrokerRef;
	}

	/**
	 * Set value of buyBrokerRef
	 */
	public void setBuyBrokerRef(AmpBrokerRef newBuyBrokerRef) {
		buyBrokerRef = newBuyBrokerRef;
	}

	public void setBuyBrokerRef(byte[] newBuyBrokerRef) {
		buyBrokerRef = new AmpBrokerRef(newBuyBrokerRef);
	}

	public boolean hasBuyBrokerRef() {
		return buyBrokerRef != null;
	}

	/** Getter and setter for sellBrokerRef */
	/**
	 * Returns value of sellBrokerRef
	 */
	public AmpBrokerRef getSellBrokerRef() {
		return sellBrokerRef;
	}

	/**
	 * Set value of sellBrokerRef
	 */
	public void setSellBrokerRef(AmpBrokerRef newSellBrokerRef) {
		sellBrokerRef = newSellBrokerRef;
	}

	public void setSellBrokerRef(byte[] newSellBrokerRef) {
		sellBrokerRef = new AmpBrokerRef(newSellBrokerRef);
	}

	public boolean hasSellBrokerRef() {
		return sellBrokerRef != null;
	}

	/**
	 * Reads the elements strictly in declaration order. Each element is matched at most once, so a
	 * duplicate or out-of-order known tag ends up at the check after the last element. With
	 * explicit false, implicitLen is taken as the length of the sequence contents.
	 */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
			throws Asn1Exception, java.io.IOException {

		// Type is a sequence type

		int seqLen = implicitLen;
		// With explicit true, the outer SEQUENCE tag and length are consumed here and seqLen
		// becomes that length, or -9999 for indefinite length, which is closed at the end.
		// Otherwise the caller has already read the tag.
		if (explicit) {
			seqLen = matchTag(buf, Asn1Tag.SEQUENCE);
		}
		// Runs after the header match, so a wrong outer tag throws before any field is cleared.
		init();
		// The context bounds matching to seqLen, so matchElemTag returns false once the contents
		// are used up; vlen receives each matched element's length.
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, seqLen);
		IntHolder vlen = new IntHolder();

		// decode element AmpTradeNo tradeNo
		if (context.matchElemTag((short) 0x00, (short) 0x0000, 4, vlen, false)) {
			tradeNo = new AmpTradeNo();
			tradeNo.decode(buf, true, vlen.value);
			// For example, a tradeNo whose getLength is 22 throws Asn1ConsVioException carrying
			// 22.
			if (tradeNo.getLength() < 0 || tradeNo.getLength() > 21) {
				throw new Asn1ConsVioException("tradeNo.getLength()",
						tradeNo.getLength());
			}
		} else {
			// Missing required element: decode stops here, and every field after tradeNo stays
			// null from init.
			throw new Asn1MissingRequiredException(buf);
		}

		// decode element AmpCustomTradeId customTradeId

		if (context.matchElemTag((short) 0x00, (short) 0x0000, 4, vlen, false)) {
			customTradeId = new AmpCustomTradeId();
			customTradeId.decode(buf, true, vlen.value);
			if (customTradeId.getLength() < 0
					|| customTradeId.getLength() > 21) {
				throw new Asn1ConsVioException("customTradeId.getLength()",
						customTradeId.getLength());
			}
		}

		// decode element AmpPrice price

		if (context.matchElemTag((short) 0x00, (short) 0x20, 16, vlen, false)) {
			price = new AmpPrice();
			price.decode(buf, true, vlen.value);

		} else {
			throw new Asn1MissingRequiredException(buf);
		}

		// decode element AmpQuantity quantity

		if (context.matchElemTag((short) 0x00, (short) 0x20, 16, vlen, false)) {
			quantity = new AmpQuantity();
			quantity.decode(buf, true, vlen.value);

		} else {
			throw new Asn1MissingRequiredException(buf);
		}

		// decode element AmpOrderId buyOrderId
		if (context.matchElemTag((short) 0x80, (short) 0x20, 0, vlen, true)) {
			buyOrderId = new AmpOrderId();
			buyOrderId.decode(buf, false, vlen.value);
			// A vlen of -9999 marks indefinite length. The inner decode never saw this tag, so the
			// end-of-contents octets are matched here; otherwise they would be read as the next
			// element's tag.
			if (vlen.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		// decode element AmpOrderId prevBuyOrderId
		if (context.matchElemTag((short) 0x80, (short) 0x20, 1, vlen, true)) {
			prevBuyOrderId = new AmpOrderId();
			prevBuyOrderId.decode(buf, false, vlen.value);
			if (vlen.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		// decode element AmpOrderId sellOrderId
		if (context.matchElemTag((short) 0x80, (short) 0x20, 2, vlen, true)) {
			sellOrderId = new AmpOrderId();
			sellOrderId.decode(buf, false, vlen.value);
			if (vlen.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		// decode element AmpOrderId prevSellOrderId
		if (context.matchElemTag((short) 0x80, (short) 0x20, 3, vlen, true)) {
			prevSellOrderId = new AmpOrderId();
			prevSellOrderId.decode(buf, false, vlen.value);
			if (vlen.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		// decode element AmpExternalId buyExternalOrderId
		if (context.matchElemTag((short) 0x80, (short) 0x0000, 4, vlen, true)) {
			buyExternalOrderId = new AmpExternalId();
			buyExternalOrderId.decode(buf, false, vlen.value);
			if (buyExternalOrderId.getLength() < 0
					|| buyExternalOrderId.getLength() > 20) {
				throw new Asn1ConsVioException(
						"buyExternalOrderId.getLength()",
						buyExternalOrderId.getLength());
			}
		}

		// decode element AmpExternalId sellExternalOrderId
		if (context.matchElemTag((short) 0x80, (short) 0x0000, 5, vlen, true)) {
			sellExternalOrderId = new AmpExternalId();
			sellExternalOrderId.decode(buf, false, vlen.value);
			if (sellExternalOrderId.getLength() < 0
					|| sellExternalOrderId.getLength() > 20) {
				throw new Asn1ConsVioException(
						"sellExternalOrderId.getLength()",
						sellExternalOrderId.getLength());
			}
		}

		// decode element AmpUserId buyTraderId
		if (context.matchElemTag((short) 0x80, (short) 0x0000, 6, vlen, true)) {
			buyTraderId = new AmpUserId();
			buyTraderId.decode(buf, false, vlen.value);
			// For example, a getLength of 31 throws, and 30 is accepted.
			if (buyTraderId.getLength() < 0 || buyTraderId.getLength() > 30) {
				throw new Asn1ConsVioException("buyTraderId.getLength()",
						buyTraderId.getLength());
			}
		}

		// decode element AmpUserId sellTraderId
		if (context.matchElemTag((short) 0x80, (short) 0x0000, 7, vlen, true)) {
			sellTraderId = new AmpUserId();
			sellTraderId.decode(buf, false, vlen.value);
			if (sellTraderId.getLength() < 0 || sellTraderId.getLength() > 30) {
				throw new Asn1ConsVioException("sellTraderId.getLength()",
						sellTraderId.getLength());
			}
		}

		// decode element AmpFirmId buyFirmId
		if (context.matchElemTag((short) 0x80, (short) 0x0000, 8, vlen, true)) {
			buyFirmId = new AmpFirmId();
			buyFirmId.decode(buf, false, vlen.value);
			if (buyFirmId.getLength() < 0 || buyFirmId.getLength() > 30) {
				throw new Asn1ConsVioException("buyFirmId.getLength()",
						buyFirmId.getLength());
			}
		}

		// decode element AmpFirmId sellFirmId
		if (context.matchElemTag((short) 0x80, (short) 0x0000, 9, vlen, true)) {
			sellFirmId = new AmpFirmId();
			sellFirmId.decode(buf, false, vlen.value);
			if (sellFirmId.getLength() < 0 || sellFirmId.getLength() > 30) {
				throw new Asn1ConsVioException("sellFirmId.getLength()",
						sellFirmId.getLength());
			}
		}

		// decode element AmpOrderBookPeriodCode orderBookPeriodCode
		if (context.matchElemTag((short) 0x80, (short) 0x0000, 10, vlen, true)) {
			// The element is decoded as given, with no constraint check.
			orderBookPeriodCode = new AmpOrderBookPeriodCode();
			orderBookPeriodCode.decode(buf, false, vlen.value);
		}

		// decode element AmpQuantity buyOrderBalance
		if (context.matchElemTag((short) 0x80, (short) 0x20, 11, vlen, true)) {
			buyOrderBalance = new AmpQuantity();
			buyOrderBalance.decode(buf, false, vlen.value);
			if (vlen.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}

		}

		// decode element AmpQuantity sellOrderBalance
		if (context.matchElemTag((short) 0x80, (short) 0x20, 12, vlen, true)) {
			sellOrderBalance = new AmpQuantity();
			sellOrderBalance.decode(buf, false, vlen.value);
			if (vlen.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		// decode element AmpBrokerRef buyBrokerRef
		if (context.matchElemTag((short) 0x80, (short) 0x000, 13, vlen, true)) {
			buyBrokerRef = new AmpBrokerRef();
			buyBrokerRef.decode(buf, false, vlen.value);
			// For example, a broker reference with a getLength of 256 throws, and 255 passes.
			if (buyBrokerRef.getLength() < 0 || buyBrokerRef.getLength() > 255) {
				throw new Asn1ConsVioException("buyBrokerRef.getLength()",
						buyBrokerRef.getLength());
			}
		}

		// decode element AmpBrokerRef sellBrokerRef
		if (context.matchElemTag((short) 0x80, (short) 0x0000, 14, vlen, true)) {
			sellBrokerRef = new AmpBrokerRef();
			sellBrokerRef.decode(buf, false, vlen.value);
			if (sellBrokerRef.getLength() < 0
					|| sellBrokerRef.getLength() > 255) {
				throw new Asn1ConsVioException("sellBrokerRef.getLength()",
						sellBrokerRef.getLength());
			}
		}
		// Contents remain, so peekTag looks at the next tag without consuming it. If it matches
		// any of the seventeen distinct tags above (the two shared universal tags count once), it
		// is a repeated or misplaced element and Asn1SeqOrderException is thrown. Any other tag
		// raises nothing here.
		if (!context.expired()) {
			Asn1Tag tempTag = buf.peekTag();
			if (tempTag.equals((short) 0x00, (short) 0x0000, 4)
					|| tempTag.equals((short) 0x00, (short) 0x20, 16)
					|| tempTag.equals((short) 0x80, (short) 0x20, 0)
					|| tempTag.equals((short) 0x80, (short) 0x20, 1)
					|| tempTag.equals((short) 0x80, (short) 0x20, 2)
					|| tempTag.equals((short) 0x80, (short) 0x20, 3)
					|| tempTag.equals((short) 0x80, (short) 0x0000, 4)
					|| tempTag.equals((short) 0x80, (short) 0x0000, 5)
					|| tempTag.equals((short) 0x80, (short) 0x0000, 6)
					|| tempTag.equals((short) 0x80, (short) 0x0000, 7)
					|| tempTag.equals((short) 0x80, (short) 0x0000, 8)
					|| tempTag.equals((short) 0x80, (short) 0x0000, 9)
					|| tempTag.equals((short) 0x80, (short) 0x0000, 10)
					|| tempTag.equals((short) 0x80, (short) 0x20, 11)
					|| tempTag.equals((short) 0x80, (short) 0x20, 12)
					|| tempTag.equals((short) 0x80, (short) 0x0000, 13)
					|| tempTag.equals((short) 0x80, (short) 0x0000, 14)) {
				throw new Asn1SeqOrderException();
			}
		}

		// Only an explicitly tagged, indefinite-length SEQUENCE is closed here. With explicit
		// false, the caller matches the end-of-contents, as this method does for its [0] to [3],
		// [11] and [12] children.
		if (explicit) {
			if (seqLen == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

	}

	/**
	 * The BER buffer is filled from the back: each element's contents go in before its tag and
	 * length, and elements are written last to first, so the bytes come out in declaration order
	 * for decode. Returns the total bytes written, including the outer header when explicit is
	 * true.
	 */
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
			throws Asn1Exception {
		int size = 0;
		// Holds the content length of the current optional element, which must be known before its
		// tag and length can be written in front of it.
		int explicitSize = 0;

		// AmpBrokerRef sellBrokerRef element

		if (sellBrokerRef != null) {
			// Encoded with false so the element omits its own tag; the context tag [14] written
			// next replaces it (implicit tagging).
			explicitSize = sellBrokerRef.encode(buf, false);
			size += explicitSize;
			size += buf.encodeTagAndLength((short) 0x80, (short) 0x0000, 14,
					explicitSize);
		}

		// AmpBrokerRef buyBrokerRef element

		if (buyBrokerRef != null) {
			explicitSize = buyBrokerRef.encode(buf, false);
			size += explicitSize;
			// Example: a 5-byte buyBrokerRef adds 5, then one tag octet (0x80 | 13 = 0x8D) and one
			// length octet for 5, so size grows by 7.
			size += buf.encodeTagAndLength((short) 0x80, (short) 0x0000, 13,
					explicitSize);
		}

		// AmpQuantity sellOrderBalance element

		if (sellOrderBalance != null) {
			explicitSize = sellOrderBalance.encode(buf, false);
			size += explicitSize;
			// Form 0x20 sets the constructed bit, matching the constructed tag that decode expects
			// for [12].
			size += buf.encodeTagAndLength((short) 0x80, (short) 0x20, 12,
					explicitSize);
		}

		// AmpQuantity buyOrderBalance element

		if (buyOrderBalance != null) {
			explicitSize = buyOrderBalance.encode(buf, false);
			size += explicitSize;
			size += buf.encodeTagAndLength((short) 0x80, (short) 0x20, 11,
					explicitSize);
		}

		// AmpOrderBookPeriodCode orderBookPeriodCode element

		if (orderBookPeriodCode != null) {
			explicitSize = orderBookPeriodCode.encode(buf, false);
			size += explicitSize;
			size += buf.encodeTagAndLength((short) 0x80, (short) 0x0000, 10,
					explicitSize);
		}

		// AmpFirmId sellFirmId element

		if (sellFirmId != null) {
			explicitSize = sellFirmId.encode(buf, false);
			size += explicitSize;
			size += buf.encodeTagAndLength((short) 0x80, (short) 0x0000, 9,
					explicitSize);
		}

		// AmpFirmId buyFirmId element

		if (buyFirmId != null) {
			explicitSize = buyFirmId.encode(buf, false);
			size += explicitSize;
			size += buf.encodeTagAndLength((short) 0x80, (short) 0x0000, 8,
					explicitSize);
		}

		// AmpUserId sellTraderId element

		if (sellTraderId != null) {
			explicitSize = sellTraderId.encode(buf, false);
			size += explicitSize;
			size += buf.encodeTagAndLength((short) 0x80, (short) 0x0000, 7,
					explicitSize);
		}

		// AmpUserId buyTraderId element

		if (buyTraderId != null) {
			explicitSize = buyTraderId.encode(buf, false);
			size += explicitSize;
			size += buf.encodeTagAndLength((short) 0x80, (short) 0x0000, 6,
					explicitSize);
		}

		// AmpExternalId sellExternalOrderId element

		if (sellExternalOrderId != null) {
			explicitSize = sellExternalOrderId.encode(buf, false);
			size += explicitSize;
			size += buf.encodeTagAndLength((short) 0x80, (short) 0x0000, 5,
					explicitSize);
		}

		// AmpExternalId buyExternalOrderId element

		if (buyExternalOrderId != null) {
			explicitSize = buyExternalOrderId.encode(buf, false);
			size += explicitSize;
			size += buf.encodeTagAndLength((short) 0x80, (short) 0x0000, 4,
					explicitSize);
		}

		// AmpOrderId prevSellOrderId element

		if (prevSellOrderId != null) {
			explicitSize = prevSellOrderId.encode(buf, false);
			size += explicitSize;
			size += buf.encodeTagAndLength((short) 0x80, (short) 0x20, 3,
					explicitSize);
		}

		// AmpOrderId sellOrderId element

		if (sellOrderId != null) {
			explicitSize = sellOrderId.encode(buf, false);
			size += explicitSize;
			size += buf.encodeTagAndLength((short) 0x80, (short) 0x20, 2,
					explicitSize);
		}

		// AmpOrderId prevBuyOrderId element

		if (prevBuyOrderId != null) {
			explicitSize = prevBuyOrderId.encode(buf, false);
			size += explicitSize;
			size += buf.encodeTagAndLength((short) 0x80, (short) 0x20, 1,
					explicitSize);
		}

		// AmpOrderId buyOrderId element

		if (buyOrderId != null) {
			explicitSize = buyOrderId.encode(buf, false);
			size += explicitSize;
			size += buf.encodeTagAndLength((short) 0x80, (short) 0x20, 0,
					explicitSize);
		}

		// AmpQuantity quantity element

		size += quantity.encode(buf, true);

		// AmpPrice price element

		size += price.encode(buf, true);

		// AmpCustomTradeId customTradeId element

		if (customTradeId != null) {
			// Written between price and tradeNo so that, read forward, it sits right after
			// tradeNo, where decode looks for the second tag-4 element.
			size += customTradeId.encode(buf, true);
		}

		// AmpTradeNo tradeNo element

		size += tradeNo.encode(buf, true);

		if (explicit) {
			// The header covers everything accumulated so far. For example, 40 bytes of contents
			// get the two octets 0x30 and 40, and the method returns 42.
			size += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
		}

		return size;
	}

	/**
	 * Prints the value of this AmpOrderTriggeredTradeEvent object in a human
	 * readable format.
	 * 
	 * @param ps
	 *            PrintStream to display output on.
	 * @param varName
	 *            Name to display for this value.
	 * @param level
	 *            Value used for indenting output lines.
	 */
	public void print(java.io.PrintStream ps, String varName, int level) {
		// Prints "varName {" at the given indent, then each present element one level deeper in
		// declaration order, then the closing brace at the original level.
		indent(ps, level);
		ps.println(varName + " {");

		// Even required elements are null-checked, so a partly filled object, such as one built by
		// the no-argument constructor, can still be printed.
		if (tradeNo != null) {
			tradeNo.print(ps, "tradeNo", level + 1);
		}

		if (customTradeId != null) {
			customTradeId.print(ps, "customTradeId", level + 1);
		}

		if (price != null) {
			price.print(ps, "price", level + 1);
		}

		if (quantity != null) {
			quantity.print(ps, "quantity", level + 1);
		}

		if (buyOrderId != null) {
			buyOrderId.print(ps, "buyOrderId", level + 1);
		}

		if (prevBuyOrderId != null) {
			prevBuyOrderId.print(ps, "prevBuyOrderId", level + 1);
		}

		if (sellOrderId != null) {
			sellOrderId.print(ps, "sellOrderId", level + 1);
		}

		if (prevSellOrderId != null) {
			prevSellOrderId.print(ps, "prevSellOrderId", level + 1);
		}

		if (buyExternalOrderId != null) {
			buyExternalOrderId.print(ps, "buyExternalOrderId", level + 1);
		}

		if (sellExternalOrderId != null) {
			sellExternalOrderId.print(ps, "sellExternalOrderId", level + 1);
		}

		if (buyTraderId != null) {
			buyTraderId.print(ps, "buyTraderId", level + 1);
		}

		if (sellTraderId != null) {
			sellTraderId.print(ps, "sellTraderId", level + 1);
		}

		if (buyFirmId != null) {
			buyFirmId.print(ps, "buyFirmId", level + 1);
		}

		if (sellFirmId != null) {
			sellFirmId.print(ps, "sellFirmId", level + 1);
		}

		if (orderBookPeriodCode != null) {
			orderBookPeriodCode.print(ps, "orderBookPeriodCode", level + 1);
		}

		if (buyOrderBalance != null) {
			buyOrderBalance.print(ps, "buyOrderBalance", level + 1);
		}

		if (sellOrderBalance != null) {
			sellOrderBalance.print(ps, "sellOrderBalance", level + 1);
		}

		if (buyBrokerRef != null) {
			buyBrokerRef.print(ps, "buyBrokerRef", level + 1);
		}

		if (sellBrokerRef != null) {
			sellBrokerRef.print(ps, "sellBrokerRef", level + 1);
		}

		// Restores the caller's indent before closing, so nested values line up with their opening
		// line.
		indent(ps, level);
		ps.println("}");
	}
}
