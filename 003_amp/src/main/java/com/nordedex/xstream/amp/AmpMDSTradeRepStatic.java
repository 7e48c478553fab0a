/*
 * Holds one trade report as an ASN.1 SEQUENCE of eighteen components and converts it to and from
 * BER. Five components (time, secBoardId, price, quantity, value) are required and carry the
 * universal SEQUENCE tag, so position alone tells them apart. The other thirteen are optional and
 * carry context tags 1 to 13. decode first clears every field through init, then reads the
 * components strictly in declaration order and checks the lengths of the byte-string ones. encode
 * writes the same components in reverse order. A null field means an optional component is absent,
 * and the has methods, encode and print all rely on that.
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

public class AmpMDSTradeRepStatic extends Asn1Type {

	/**
	 * Optional, constructed context tag [1]. It is encoded implicitly, so the tag that encode
	 * writes takes the place of the component's own tag.
	 */
	protected AmpOrderId buyOrderId;

	protected AmpOrderId sellOrderId;

	/**
	 * Required. It is one of the five components that share universal tag 16, so decode identifies
	 * it by its position between sellOrderId and quoteId.
	 */
	protected AmpDateTimeMS time;

	protected AmpQuoteId quoteId;

	protected AmpSecBoardId secBoardId;

	protected AmpPrice price;

	protected AmpQuantity quantity;

	protected AmpLargePrice value;

	/**
	 * Optional, primitive context tag [4]. decode rejects a length outside 0 to 255.
	 */
	protected AmpBrokerRef buyBrokerRef;

	protected AmpBrokerRef sellBrokerRef;

	/**
	 * Optional, primitive tag [6]. On decode, the four user-id fields and both firm-id fields
	 * accept lengths 0 to 30.
	 */
	protected AmpUserId buyTraderId;

	protected AmpUserId sellTraderId;

	protected AmpUserId buyOperatorId;

	protected AmpUserId sellOperatorId;

	protected AmpFirmId buyFirmId;

	protected AmpFirmId sellFirmId;

	/**
	 * Optional, primitive tag [12]. decode accepts lengths 0 to 12 only.
	 */
	protected AmpTrdAccId buyTrdAccId;

	protected AmpTrdAccId sellTrdAccId;

	/**
	 * Leaves every component null, so the five required ones must be set before encode is called.
	 */
	public AmpMDSTradeRepStatic() {
	}

	/**
	 * Stores the given references unchanged, nulls included, so a null optional argument simply
	 * leaves that component absent.
	 */
	public AmpMDSTradeRepStatic(AmpOrderId buyOrderId, AmpOrderId sellOrderId,
			AmpDateTimeMS time, AmpQuoteId quoteId, AmpSecBoardId secBoardId,
			AmpPrice price, AmpQuantity quantity, AmpLargePrice value,
			AmpBrokerRef buyBrokerRef, AmpBrokerRef sellBrokerRef,
			AmpUserId buyTraderId, AmpUserId sellTraderId,
			AmpUserId buyOperatorId, AmpUserId sellOperatorId,
			AmpFirmId buyFirmId, AmpFirmId sellFirmId, AmpTrdAccId buyTrdAccId,
			AmpTrdAccId sellTrdAccId) {
		this.buyOrderId = buyOrderId;

		this.sellOrderId = sellOrderId;

		this.time = time;

		this.quoteId = quoteId;

		this.secBoardId = secBoardId;

		this.price = price;

		this.quantity = quantity;

		this.value = value;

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
	}

	/**
	 * Sets only the five required components, which gives the smallest instance that encode
	 * accepts.
	 */
	public AmpMDSTradeRepStatic(AmpDateTimeMS time, AmpSecBoardId secBoardId,
			AmpPrice price, AmpQuantity quantity, AmpLargePrice value) {
		this.time = time;

		this.secBoardId = secBoardId;

		this.price = price;

		this.quantity = quantity;

		this.value = value;
	}

	/**
	 * Wraps each byte array in its holder type. The wrapper is created even when an array is null,
	 * so the matching has method then reports true and encode writes that component.
	 */
	public AmpMDSTradeRepStatic(AmpOrderId buyOrderId, AmpOrderId sellOrderId,
			AmpDateTimeMS time, AmpQuoteId quoteId, AmpSecBoardId secBoardId,
			AmpPrice price, AmpQuantity quantity, AmpLargePrice value,
			byte[] buyBrokerRef, byte[] sellBrokerRef, byte[] buyTraderId,
			byte[] sellTraderId, byte[] buyOperatorId, byte[] sellOperatorId,
			byte[] buyFirmId, byte[] sellFirmId, byte[] buyTrdAccId,
			byte[] sellTrdAccId) {
		this.buyOrderId = buyOrderId;

		this.sellOrderId = sellOrderId;

		this.time = time;

		this.quoteId = quoteId;

		this.secBoardId = secBoardId;

		this.price = price;

		this.quantity = quantity;

		this.value = value;

		this.buyBrokerRef = new AmpBrokerRef(buyBrokerRef);

		this.sellBrokerRef = new AmpBrokerRef(sellBrokerRef);

		this.buyTraderId = new AmpUserId(buyTraderId);

		this.sellTraderId = new AmpUserId(sellTraderId);

		this.buyOperatorId = new AmpUserId(buyOperatorId);

		this.sellOperatorId = new AmpUserId(sellOperatorId);

		this.buyFirmId = new AmpFirmId(buyFirmId);

		this.sellFirmId = new AmpFirmId(sellFirmId);

		this.buyTrdAccId = new AmpTrdAccId(buyTrdAccId);

		this.sellTrdAccId = new AmpTrdAccId(sellTrdAccId);
	}

	/**
	 * Resets every component to absent. decode calls this first so that optional components
	 * missing from the input do not keep values from an earlier decode into the same object.
	 */
	public void init() {
		buyOrderId = null;

		sellOrderId = null;

		time = null;

		quoteId = null;

		secBoardId = null;

		price = null;

		quantity = null;

		value = null;

		buyBrokerRef = null;

		sellBrokerRef = null;

		buyTraderId = null;

		sellTraderId = null;

		buyOperatorId = null;

		sellOperatorId = null;

		buyFirmId = null;

		sellFirmId = null;

		buyTrdAccId = null;

		sellTrdAccId = null;
	}

	public AmpOrderId getBuyOrderId() {
		return buyOrderId;
	}

	public void setBuyOrderId(AmpOrderId value) {
		buyOrderId = value;
	}

	/**
	 * Presence test for an optional component. Required components have no such method.
	 */
	public boolean hasBuyOrderId() {
		return (buyOrderId != null);
	}

	public AmpOrderId getSellOrderId() {
		return sellOrderId;
	}

	public void setSellOrderId(AmpOrderId value) {
		sellOrderId = value;
	}

	public boolean hasSellOrderId() {
		return (sellOrderId != null);
	}

	public AmpDateTimeMS getTime() {
		return time;
	}

	public void setTime(AmpDateTimeMS value) {
		time = value;
	}

	public AmpQuoteId getQuoteId() {
		return quoteId;
	}

	public void setQuoteId(AmpQuoteId value) {
		quoteId = value;
	}

	public boolean hasQuoteId() {
		return (quoteId != null);
	}

	public AmpSecBoardId getSecBoardId() {
		return secBoardId;
	}

	public void setSecBoardId(AmpSecBoardId value) {
		secBoardId = value;
	}

	public AmpPrice getPrice() {
		return price;
	}

	public void setPrice(AmpPrice value) {
		price = value;
	}

	public AmpQuantity getQuantity() {
		return quantity;
	}

	public void setQuantity(AmpQuantity value) {
		quantity = value;
	}

	public AmpLargePrice getValue() {
		return value;
	}

	public void setValue(AmpLargePrice value) {
		this.value = value;
	}

	public AmpBrokerRef getBuyBrokerRef() {
		return buyBrokerRef;
	}

	public void setBuyBrokerRef(AmpBrokerRef value) {
		buyBrokerRef = value;
	}

	/**
	 * Always stores a new wrapper, so hasBuyBrokerRef becomes true even when the array is null.
	 */
	public void setBuyBrokerRef(byte[] value) {
		buyBrokerRef = new AmpBrokerRef(value);
	}

	public boolean hasBuyBrokerRef() {
		return (buyBrokerRef != null);
	}

	public AmpBrokerRef getSellBrokerRef() {
		return sellBrokerRef;
	}

	public void setSellBrokerRef(AmpBrokerRef value) {
		sellBrokerRef = value;
	}

	public void setSellBrokerRef(byte[] value) {
		sellBrokerRef = new AmpBrokerRef(value);
	}

	public boolean hasSellBrokerRef() {
		return (sellBrokerRef != null);
	}

	public AmpUserId getBuyTraderId() {
		return buyTraderId;
	}

	public void setBuyTraderId(AmpUserId value) {
		buyTraderId = value;
	}

	public void setBuyTraderId(byte[] value) {
		buyTraderId = new AmpUserId(value);
	}

	public boolean hasBuyTraderId() {
		return (buyTraderId != null);
	}

	public AmpUserId getSellTraderId() {
		return sellTraderId;
	}

	public void setSellTraderId(AmpUserId value) {
		sellTraderId = value;
	}

	public void setSellTraderId(byte[] value) {
		sellTraderId = new AmpUserId(value);
	}

	public boolean hasSellTraderId() {
		return (sellTraderId != null);
	}

	public AmpUserId getBuyOperatorId() {
		return buyOperatorId;
	}

	public void setBuyOperatorId(AmpUserId value) {
		buyOperatorId = value;
	}

	public void setBuyOperatorId(byte[] value) {
		buyOperatorId = new AmpUserId(value);
	}

	public boolean hasBuyOperatorId() {
		return (buyOperatorId != null);
	}

	public AmpUserId getSellOperatorId() {
		return sellOperatorId;
	}

	public void setSellOperatorId(AmpUserId value) {
		sellOperatorId = value;
	}

	public void setSellOperatorId(byte[] value) {
		sellOperatorId = new AmpUserId(value);
	}

	public boolean hasSellOperatorId() {
		return (sellOperatorId != null);
	}

	public AmpFirmId getBuyFirmId() {
		return buyFirmId;
	}

	public void setBuyFirmId(AmpFirmId value) {
		buyFirmId = value;
	}

	public void setBuyFirmId(byte[] value) {
		buyFirmId = new AmpFirmId(value);
	}

	public boolean hasBuyFirmId() {
		return (buyFirmId != null);
	}

	public AmpFirmId getSellFirmId() {
		return sellFirmId;
	}

	public void setSellFirmId(AmpFirmId value) {
		sellFirmId = value;
	}

	public void setSellFirmId(byte[] value) {
		sellFirmId = new AmpFirmId(value);
	}

	public boolean hasSellFirmId() {
		return (sellFirmId != null);
	}

	public AmpTrdAccId getBuyTrdAccId() {
		return buyTrdAccId;
	}

	public void setBuyTrdAccId(AmpTrdAccId value) {
		buyTrdAccId = value;
	}

	public void setBuyTrdAccId(byte[] value) {
		buyTrdAccId = new AmpTrdAccId(value);
	}

	public boolean hasBuyTrdAccId() {
		return (buyTrdAccId != null);
	}

	public AmpTrdAccId getSellTrdAccId() {
		return sellTrdAccId;
	}

	public void setSellTrdAccId(AmpTrdAccId value) {
		sellTrdAccId = value;
	}

	public void setSellTrdAccId(byte[] value) {
		sellTrdAccId = new AmpTrdAccId(value);
	}

	public boolean hasSellTrdAccId() {
		return (sellTrdAccId != null);
	}

	/**
	 * Reads the components in this fixed order: tags [1] and [2], the required time, tag [3], the
	 * four remaining required components, then tags [4] to [13]. When explicit is true, this
	 * method reads the outer SEQUENCE tag and length. Otherwise implLen is the length the caller
	 * already took from an outer tag.
	 */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implLen)
			throws Asn1Exception, IOException {
		// bufLen may be -9999 for an indefinite outer length, and the EOC check at the end of the
		// method handles that case.
		int bufLen = (explicit) ? matchTag(buf, Asn1Tag.SEQUENCE) : implLen;

		init();

		// The context limits the reads to bufLen bytes so that matchElemTag and expired know where
		// this sequence ends. cLen is reused for the length of every component.
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, bufLen);
		IntHolder cLen = new IntHolder();

		// -9999 marks an indefinite length
		if (context.matchElemTag(Asn1Tag.CTXT, Asn1Tag.CONS, 1, cLen, true)) {
			// Decoded with explicit false because the context tag [1], already matched, stands in
			// for the component's own tag.
			buyOrderId = new AmpOrderId();
			buyOrderId.decode(buf, false, cLen.value);
			if (cLen.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		if (context.matchElemTag(Asn1Tag.CTXT, Asn1Tag.CONS, 2, cLen, true)) {
			sellOrderId = new AmpOrderId();
			sellOrderId.decode(buf, false, cLen.value);
			if (cLen.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		// All required components share universal tag 16, so this check only confirms that some
		// SEQUENCE comes next and cannot catch a wrong order among them. The tag is matched with
		// the final flag false, and the component is then decoded with explicit true so that it
		// reads its own tag and length.
		if (!context.matchElemTag(Asn1Tag.UNIV, Asn1Tag.CONS, 16, cLen, false))
			throw new Asn1MissingRequiredException(buf);
		time = new AmpDateTimeMS();
		time.decode(buf, true, cLen.value);
		if (context.matchElemTag(Asn1Tag.CTXT, Asn1Tag.CONS, 3, cLen, true)) {
			quoteId = new AmpQuoteId();
			quoteId.decode(buf, false, cLen.value);
			if (cLen.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		// secBoardId, price, quantity and value follow the same required pattern. If any of them
		// is missing, Asn1MissingRequiredException ends the decode and the fields read before it
		// stay set.
		if (!context.matchElemTag(Asn1Tag.UNIV, Asn1Tag.CONS, 16, cLen, false))
			throw new Asn1MissingRequiredException(buf);
		secBoardId = new AmpSecBoardId();
		secBoardId.decode(buf, true, cLen.value);
		if (!context.matchElemTag(Asn1Tag.UNIV, Asn1Tag.CONS, 16, cLen, false))
			throw new Asn1MissingRequiredException(buf);
		price = new AmpPrice();
		price.decode(buf, true, cLen.value);
		if (!context.matchElemTag(Asn1Tag.UNIV, Asn1Tag.CONS, 16, cLen, false))
			throw new Asn1MissingRequiredException(buf);
		quantity = new AmpQuantity();
		quantity.decode(buf, true, cLen.value);
		if (!context.matchElemTag(Asn1Tag.UNIV, Asn1Tag.CONS, 16, cLen, false))
			throw new Asn1MissingRequiredException(buf);
		value = new AmpLargePrice();
		value.decode(buf, true, cLen.value);
		// Primitive context tags [4] to [13] hold the byte-string components, and each length is
		// checked right after decoding. For example, a buyBrokerRef of length 256 falls outside 0
		// to 255 and throws Asn1ConsVioException.
		if (context.matchElemTag(Asn1Tag.CTXT, Asn1Tag.PRIM, 4, cLen, true)) {
			buyBrokerRef = new AmpBrokerRef();
			buyBrokerRef.decode(buf, false, cLen.value);
			if (!(buyBrokerRef.getLength() >= (int) 0L
					&& buyBrokerRef.getLength() <= (int) 255L)) {
				throw new Asn1ConsVioException("buyBrokerRef.getLength()",
						buyBrokerRef.getLength());
			}
		}
		if (context.matchElemTag(Asn1Tag.CTXT, Asn1Tag.PRIM, 5, cLen, true)) {
			sellBrokerRef = new AmpBrokerRef();
			sellBrokerRef.decode(buf, false, cLen.value);
			if (!(sellBrokerRef.getLength() >= (int) 0L
					&& sellBrokerRef.getLength() <= (int) 255L)) {
				throw new Asn1ConsVioException("sellBrokerRef.getLength()",
						sellBrokerRef.getLength());
			}
		}
		if (context.matchElemTag(Asn1Tag.CTXT, Asn1Tag.PRIM, 6, cLen, true)) {
			buyTraderId = new AmpUserId();
			buyTraderId.decode(buf, false, cLen.value);
			// User ids, operator ids and firm ids allow lengths 0 to 30, so a value of length 31
			// throws.
			if (!(buyTraderId.getLength() >= (int) 0L && buyTraderId
					.getLength() <= (int) 30L)) {
				throw new Asn1ConsVioException("buyTraderId.getLength()",
						buyTraderId.getLength());
			}
		}
		if (context.matchElemTag(Asn1Tag.CTXT, Asn1Tag.PRIM, 7, cLen, true)) {
			sellTraderId = new AmpUserId();
			sellTraderId.decode(buf, false, cLen.value);
			if (!(sellTraderId.getLength() >= (int) 0L && sellTraderId
					.getLength() <= (int) 30L)) {
				throw new Asn1ConsVioException("sellTraderId.getLength()",
						sellTraderId.getLength());
			}
		}
		if (context.matchElemTag(Asn1Tag.CTXT, Asn1Tag.PRIM, 8, cLen, true)) {
			buyOperatorId = new AmpUserId();
			buyOperatorId.decode(buf, false, cLen.value);
			if (!(buyOperatorId.getLength() >= (int) 0L && buyOperatorId
					.getLength() <= (int) 30L)) {
				throw new Asn1ConsVioException("buyOperatorId.getLength()",
						buyOperatorId.getLength());
			}
		}
		if (context.matchElemTag(Asn1Tag.CTXT, Asn1Tag.PRIM, 9, cLen, true)) {
			sellOperatorId = new AmpUserId();
			sellOperatorId.decode(buf, false, cLen.value);
			if (!(sellOperatorId.getLength() >= (int) 0L && sellOperatorId
					.getLength() <= (int) 30L)) {
				throw new Asn1ConsVioException("sellOperatorId.getLength()",
						sellOperatorId.getLength());
			}
		}
		if (context.matchElemTag(Asn1Tag.CTXT, Asn1Tag.PRIM, 10, cLen, true)) {
			buyFirmId = new AmpFirmId();
			buyFirmId.decode(buf, false, cLen.value);
			if (!(buyFirmId.getLength() >= (int) 0L && buyFirmId.getLength() <= (int) 30L)) {
				throw new Asn1ConsVioException("buyFirmId.getLength()",
						buyFirmId.getLength());
			}
		}
		if (context.matchElemTag(Asn1Tag.CTXT, Asn1Tag.PRIM, 11, cLen, true)) {
			sellFirmId = new AmpFirmId();
			sellFirmId.decode(buf, false, cLen.value);
			if (!(sellFirmId.getLength() >= (int) 0L && sellFirmId.getLength() <= (int) 30L)) {
				throw new Asn1ConsVioException("sellFirmId.getLength()",
						sellFirmId.getLength());
			}
		}
		if (context.matchElemTag(Asn1Tag.CTXT, Asn1Tag.PRIM, 12, cLen, true)) {
			buyTrdAccId = new AmpTrdAccId();
			buyTrdAccId.decode(buf, false, cLen.value);
			// Trading account ids allow at most 12, the tightest limit in this sequence.
			if (!(buyTrdAccId.getLength() >= (int) 0L && buyTrdAccId
					.getLength() <= (int) 12L)) {
				throw new Asn1ConsVioException("buyTrdAccId.getLength()",
						buyTrdAccId.getLength());
			}
		}
		if (context.matchElemTag(Asn1Tag.CTXT, Asn1Tag.PRIM, 13, cLen, true)) {
			sellTrdAccId = new AmpTrdAccId();
			sellTrdAccId.decode(buf, false, cLen.value);
			if (!(sellTrdAccId.getLength() >= (int) 0L && sellTrdAccId
					.getLength() <= (int) 12L)) {
				throw new Asn1ConsVioException("sellTrdAccId.getLength()",
						sellTrdAccId.getLength());
			}
		}
		// Checks what remains of the sequence after tag [13]. If the next tag belongs to any
		// component of this type, that component arrived out of order and the matching above
		// passed over it, so Asn1SeqOrderException is thrown. Any other tag is left unread.
		if (!context.expired()) {
			Asn1Tag tag = buf.peekTag();
			if (tag.equals(Asn1Tag.CTXT, Asn1Tag.CONS, 1)
					|| tag.equals(Asn1Tag.CTXT, Asn1Tag.CONS, 2)
					|| tag.equals(Asn1Tag.UNIV, Asn1Tag.CONS, 16)
					|| tag.equals(Asn1Tag.CTXT, Asn1Tag.CONS, 3)
					|| tag.equals(Asn1Tag.CTXT, Asn1Tag.PRIM, 4)
					|| tag.equals(Asn1Tag.CTXT, Asn1Tag.PRIM, 5)
					|| tag.equals(Asn1Tag.CTXT, Asn1Tag.PRIM, 6)
					|| tag.equals(Asn1Tag.CTXT, Asn1Tag.PRIM, 7)
					|| tag.equals(Asn1Tag.CTXT, Asn1Tag.PRIM, 8)
					|| tag.equals(Asn1Tag.CTXT, Asn1Tag.PRIM, 9)
					|| tag.equals(Asn1Tag.CTXT, Asn1Tag.PRIM, 10)
					|| tag.equals(Asn1Tag.CTXT, Asn1Tag.PRIM, 11)
					|| tag.equals(Asn1Tag.CTXT, Asn1Tag.PRIM, 12)
					|| tag.equals(Asn1Tag.CTXT, Asn1Tag.PRIM, 13)) {
				throw new Asn1SeqOrderException();
			}
		}
		// An indefinite outer length ends with an end-of-contents marker. It is consumed here only
		// when this method read the outer tag itself.
		if (explicit && bufLen == -9999) {
			matchTag(buf, Asn1Tag.EOC);
		}
	}

	/**
	 * Writes the components from the last ([13]) back to the first, the reverse of decode order,
	 * and returns the total byte count. The outer header is written last yet must come first on
	 * the wire, so the buffer builds the encoding from back to front.
	 */
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
			throws Asn1Exception {
		int bytesEncoded = 0;

		// Each optional component is encoded implicitly and then its tag and length are written.
		// For example, a three-byte sellTrdAccId gives len 3, plus one tag byte and one length
		// byte, so 5 is added to bytesEncoded.
		if (sellTrdAccId != null) {
			int len = sellTrdAccId.encode(buf, false);
			bytesEncoded += len + buf.encodeTagAndLength(Asn1Tag.CTXT,
					Asn1Tag.PRIM, 13, len);
		}
		if (buyTrdAccId != null) {
			int len = buyTrdAccId.encode(buf, false);
			bytesEncoded += len + buf.encodeTagAndLength(Asn1Tag.CTXT,
					Asn1Tag.PRIM, 12, len);
		}
		if (sellFirmId != null) {
			int len = sellFirmId.encode(buf, false);
			bytesEncoded += len + buf.encodeTagAndLength(Asn1Tag.CTXT,
					Asn1Tag.PRIM, 11, len);
		}
		if (buyFirmId != null) {
			int len = buyFirmId.encode(buf, false);
			bytesEncoded += len + buf.encodeTagAndLength(Asn1Tag.CTXT,
					Asn1Tag.PRIM, 10, len);
		}
		if (sellOperatorId != null) {
			int len = sellOperatorId.encode(buf, false);
			bytesEncoded += len + buf.encodeTagAndLength(Asn1Tag.CTXT,
					Asn1Tag.PRIM, 9, len);
		}
		if (buyOperatorId != null) {
			int len = buyOperatorId.encode(buf, false);
			bytesEncoded += len + buf.encodeTagAndLength(Asn1Tag.CTXT,
					Asn1Tag.PRIM, 8, len);
		}
		if (sellTraderId != null) {
			int len = sellTraderId.encode(buf, false);
			bytesEncoded += len + buf.encodeTagAndLength(Asn1Tag.CTXT,
					Asn1Tag.PRIM, 7, len);
		}
		if (buyTraderId != null) {
			int len = buyTraderId.encode(buf, false);
			bytesEncoded += len + buf.encodeTagAndLength(Asn1Tag.CTXT,
					Asn1Tag.PRIM, 6, len);
		}
		if (sellBrokerRef != null) {
			int len = sellBrokerRef.encode(buf, false);
			bytesEncoded += len + buf.encodeTagAndLength(Asn1Tag.CTXT,
					Asn1Tag.PRIM, 5, len);
		}
		if (buyBrokerRef != null) {
			int len = buyBrokerRef.encode(buf, false);
			bytesEncoded += len + buf.encodeTagAndLength(Asn1Tag.CTXT,
					Asn1Tag.PRIM, 4, len);
		}
		// The required components are encoded with their own SEQUENCE tags and are used without a
		// null check, so all five must be set or a NullPointerException results.
		bytesEncoded += value.encode(buf, true);
		bytesEncoded += quantity.encode(buf, true);
		bytesEncoded += price.encode(buf, true);
		bytesEncoded += secBoardId.encode(buf, true);
		// Written with a constructed tag [3], which matches what decode expects for quoteId.
		if (quoteId != null) {
			int len = quoteId.encode(buf, false);
			bytesEncoded += len + buf.encodeTagAndLength(Asn1Tag.CTXT,
					Asn1Tag.CONS, 3, len);
		}
		// time is written after quoteId so that on the wire it comes before quoteId, as decode
		// requires.
		bytesEncoded += time.encode(buf, true);
		if (sellOrderId != null) {
			int len = sellOrderId.encode(buf, false);
			bytesEncoded += len + buf.encodeTagAndLength(Asn1Tag.CTXT,
					Asn1Tag.CONS, 2, len);
		}
		if (buyOrderId != null) {
			int len = buyOrderId.encode(buf, false);
			bytesEncoded += len + buf.encodeTagAndLength(Asn1Tag.CTXT,
					Asn1Tag.CONS, 1, len);
		}
		// The outer SEQUENCE header covers everything written so far, so it is added last and its
		// own size is included in the returned count.
		if (explicit)
			bytesEncoded += buf.encodeTagAndLength(Asn1Tag.SEQUENCE,
					bytesEncoded);
		return bytesEncoded;
	}

	/**
	 * Prints an indented dump: the name and an opening brace at level, each present component at
	 * level + 1 under its field name, then a closing brace. Absent components produce no line, and
	 * that includes required ones that were never set.
	 */
	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (buyOrderId != null) {
			buyOrderId.print(out, "buyOrderId", level + 1);
		}
		if (sellOrderId != null) {
			sellOrderId.print(out, "sellOrderId", level + 1);
		}
		if (time != null) {
			time.print(out, "time", level + 1);
		}
		if (quoteId != null) {
			quoteId.print(out, "quoteId", level + 1);
		}
		if (secBoardId != null) {
			secBoardId.print(out, "secBoardId", level + 1);
		}
		if (price != null) {
			price.print(out, "price", level + 1);
		}
		if (quantity != null) {
			quantity.print(out, "quantity", level + 1);
		}
		if (value != null) {
			value.print(out, "value", level + 1);
		}
		if (buyBrokerRef != null) {
			buyBrokerRef.print(out, "buyBrokerRef", level + 1);
		}
		if (sellBrokerRef != null) {
			sellBrokerRef.print(out, "sellBrokerRef", level + 1);
		}
		if (buyTraderId != null) {
			buyTraderId.print(out, "buyTraderId", level + 1);
		}
		if (sellTraderId != null) {
			sellTraderId.print(out, "sellTraderId", level + 1);
		}
		if (buyOperatorId != null) {
			buyOperatorId.print(out, "buyOperatorId", level + 1);
		}
		if (sellOperatorId != null) {
			sellOperatorId.print(out, "sellOperatorId", level + 1);
		}
		if (buyFirmId != null) {
			buyFirmId.print(out, "buyFirmId", level + 1);
		}
		if (sellFirmId != null) {
			sellFirmId.print(out, "sellFirmId", level + 1);
		}
		if (buyTrdAccId != null) {
			buyTrdAccId.print(out, "buyTrdAccId", level + 1);
		}
		if (sellTrdAccId != null) {
			sellTrdAccId.print(out, "sellTrdAccId", level + 1);
		}
		indent(out, level);
		out.println("}");
	}
}
