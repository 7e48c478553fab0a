/*
 * Holds one negotiated-deal record of twenty-one members and converts it to and from ASN.1 BER as
 * a SEQUENCE, plus a nested text printer. Five members (buySell, secBoardId, quantity,
 * tradeSourceId and negDealCPDetails) are required. The rest are optional, and an optional member
 * counts as present exactly when its field is non-null. decode clears every field through init,
 * then reads members in one fixed order and throws when a required member is missing, a length
 * bound is broken or a known tag turns up after the end. encode writes the same members back to
 * front and adds the SEQUENCE header when asked; constructors and setters only assign fields and
 * check nothing.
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
 * Supplies decode, encode and print on top of the runtime's Asn1Type, and uses its matchTag and
 * indent helpers.
 */
public class AmpNegDeal_v3 extends
		Asn1Type {
	/**
	 * Required; decode matches it first under the universal ENUMERATED tag (class 0, form 0,
	 * number 10), and encode writes it last.
	 */
	protected AmpOrderVerb buySell;

	/**
	 * Required; a universal SEQUENCE-tagged member that reads and writes its own tag.
	 */
	protected AmpSecBoardId secBoardId;

	/**
	 * Optional, context tag [1] constructed. negDealCPDetails can also start with [1], but it is
	 * only looked for after tradeSourceId, so the two never compete.
	 */
	protected AmpPrice price;

	/**
	 * Optional, context tag [2] constructed; decode tries it only after price.
	 */
	protected AmpYield yield;

	/**
	 * Required universal SEQUENCE; price and yield must come before it in the input.
	 */
	protected AmpQuantity quantity;

	/**
	 * Optional, context tag [3] in primitive form.
	 */
	protected AmpDate settleDate;

	/**
	 * Optional, context tag [4] constructed.
	 */
	protected AmpDateTime disseminateTime;

	/**
	 * Required universal OCTET STRING (tag 4); decode accepts a length of 0 to 4 only.
	 */
	protected AmpTradeSourceId tradeSourceId;

	/**
	 * Required; decode recognises it by a first tag of [1] or [2] constructed.
	 */
	protected AmpNegDealCPDetails negDealCPDetails;

	/**
	 * Optional, context tag [5] constructed.
	 */
	protected AmpCodes negDealCodes;

	/**
	 * Optional, context tag [6] constructed.
	 */
	protected AmpNegDealBrokerage negDealBrokerage;

	/**
	 * Optional, context tag [7] primitive; decode accepts a length of 0 to 30.
	 */
	protected AmpFirmId linkBrokerFirmId;

	/**
	 * Optional [8] and, below, [9]; both are primitive with the same 0 to 30 length bound.
	 */
	protected AmpUserId transferOperatorId;

	protected AmpUserId transferUserId;

	/**
	 * Optional primitive booleans, [10] here and [11] for mismatchedFutCross.
	 */
	protected AmpBoolean updateVolumeToday;

	protected AmpBoolean mismatchedFutCross;

	/**
	 * Optional constructed members [12], [13] and [14] follow in this order.
	 */
	protected AmpNegDealSwaption swaptionDetails;

	protected AmpPrice assocStraddlePrice;

	protected AmpPrice deltaPrice;

	/**
	 * Optional, context tag [15] primitive.
	 */
	protected AmpOrderVerb deltaBuySell;

	/**
	 * Optional, context tag [16] constructed; it is the last member decode reads and the first one
	 * encode writes.
	 */
	protected AmpNegDealPhysical physical;

	/**
	 * Leaves every member null; decode or the setters fill it in.
	 */
	public AmpNegDeal_v3() {
	}

	/**
	 * Assigns all twenty-one members as given, nulls included. encode simply omits a null
	 * optional, but a null required member makes encode throw NullPointerException.
	 */
	public AmpNegDeal_v3(AmpOrderVerb buySell, AmpSecBoardId secBoardId,
			AmpPrice price, AmpYield yield, AmpQuantity quantity,
			AmpDate settleDate, AmpDateTime disseminateTime,
			AmpTradeSourceId tradeSourceId,
			AmpNegDealCPDetails negDealCPDetails, AmpCodes negDealCodes,
			AmpNegDealBrokerage negDealBrokerage, AmpFirmId linkBrokerFirmId,
			AmpUserId transferOperatorId, AmpUserId transferUserId,
			AmpBoolean updateVolumeToday, AmpBoolean mismatchedFutCross,
			AmpNegDealSwaption swaptionDetails, AmpPrice assocStraddlePrice,
			AmpPrice deltaPrice, AmpOrderVerb deltaBuySell,
			AmpNegDealPhysical physical) {
		this.buySell = buySell;
		this.secBoardId = secBoardId;
		this.price = price;
		this.yield = yield;
		this.quantity = quantity;
		this.settleDate = settleDate;
		this.disseminateTime = disseminateTime;
		this.tradeSourceId = tradeSourceId;
		this.negDealCPDetails = negDealCPDetails;
		this.negDealCodes = negDealCodes;
		this.negDealBrokerage = negDealBrokerage;
		this.linkBrokerFirmId = linkBrokerFirmId;
		this.transferOperatorId = transferOperatorId;
		this.transferUserId = transferUserId;
		this.updateVolumeToday = updateVolumeToday;
		this.mismatchedFutCross = mismatchedFutCross;
		this.swaptionDetails = swaptionDetails;
		this.assocStraddlePrice = assocStraddlePrice;
		this.deltaPrice = deltaPrice;
		this.deltaBuySell = deltaBuySell;
		this.physical = physical;
	}

	/**
	 * Sets only the five required members and leaves every optional one absent.
	 */
	public AmpNegDeal_v3(AmpOrderVerb buySell, AmpSecBoardId secBoardId,
			AmpQuantity quantity, AmpTradeSourceId tradeSourceId,
			AmpNegDealCPDetails negDealCPDetails) {
		this.buySell = buySell;
		this.secBoardId = secBoardId;
		this.quantity = quantity;
		this.tradeSourceId = tradeSourceId;
		this.negDealCPDetails = negDealCPDetails;
	}

	/**
	 * Wraps each primitive in a new wrapper, so settleDate, linkBrokerFirmId, transferOperatorId,
	 * transferUserId, updateVolumeToday, mismatchedFutCross and deltaBuySell are always present
	 * afterwards. For example, passing false for _updateVolumeToday still encodes [10] holding
	 * false rather than omitting it.
	 */
	public AmpNegDeal_v3(int _buySell, AmpSecBoardId secBoardId,
			AmpPrice price, AmpYield yield, AmpQuantity quantity,
			long _settleDate, AmpDateTime disseminateTime, byte[] _tradeSourceId,
			AmpNegDealCPDetails negDealCPDetails, AmpCodes negDealCodes,
			AmpNegDealBrokerage negDealBrokerage, byte[] _linkBrokerFirmId,
			byte[] _transferOperatorId, byte[] _transferUserId,
			boolean _updateVolumeToday, boolean _mismatchedFutCross,
			AmpNegDealSwaption swaptionDetails, AmpPrice assocStraddlePrice,
			AmpPrice deltaPrice, int _deltaBuySell,
			AmpNegDealPhysical physical) {
		this.buySell = new AmpOrderVerb(_buySell);
		this.secBoardId = secBoardId;
		this.price = price;
		this.yield = yield;
		this.quantity = quantity;
		this.settleDate = new AmpDate(_settleDate);
		this.disseminateTime = disseminateTime;
		this.tradeSourceId = new AmpTradeSourceId(_tradeSourceId);
		this.negDealCPDetails = negDealCPDetails;
		this.negDealCodes = negDealCodes;
		this.negDealBrokerage = negDealBrokerage;
		this.linkBrokerFirmId = new AmpFirmId(_linkBrokerFirmId);
		this.transferOperatorId = new AmpUserId(_transferOperatorId);
		this.transferUserId = new AmpUserId(_transferUserId);
		this.updateVolumeToday = new AmpBoolean(_updateVolumeToday);
		this.mismatchedFutCross = new AmpBoolean(_mismatchedFutCross);
		this.swaptionDetails = swaptionDetails;
		this.assocStraddlePrice = assocStraddlePrice;
		this.deltaPrice = deltaPrice;
		this.deltaBuySell = new AmpOrderVerb(_deltaBuySell);
		this.physical = physical;
	}

	/**
	 * Primitive-argument form of the five-required constructor; the optional members stay null.
	 */
	public AmpNegDeal_v3(int _buySell, AmpSecBoardId secBoardId,
			AmpQuantity quantity, byte[] _tradeSourceId,
			AmpNegDealCPDetails negDealCPDetails) {
		this.buySell = new AmpOrderVerb(_buySell);
		this.secBoardId = secBoardId;
		this.quantity = quantity;
		this.tradeSourceId = new AmpTradeSourceId(_tradeSourceId);
		this.negDealCPDetails = negDealCPDetails;
	}

	/**
	 * Nulls every member. decode calls it first, so an object reused for a second message keeps no
	 * optional member left over from the first.
	 */
	public void init() {
		buySell = null;
		secBoardId = null;
		price = null;
		yield = null;
		quantity = null;
		settleDate = null;
		disseminateTime = null;
		tradeSourceId = null;
		negDealCPDetails = null;
		negDealCodes = null;
		negDealBrokerage = null;
		linkBrokerFirmId = null;
		transferOperatorId = null;
		transferUserId = null;
		updateVolumeToday = null;
		mismatchedFutCross = null;
		swaptionDetails = null;
		assocStraddlePrice = null;
		deltaPrice = null;
		deltaBuySell = null;
		physical = null;
	}

	public AmpOrderVerb getBuySell() {
		return buySell;
	}

	public void setBuySell(AmpOrderVerb buySell) {
		this.buySell = buySell;
	}

	/**
	 * Builds a fresh wrapper from the raw enumerated value, replacing any earlier one.
	 */
	public void setBuySell(int _buySell) {
		buySell = new AmpOrderVerb(_buySell);
	}

	public AmpSecBoardId getSecBoardId() {
		return secBoardId;
	}

	public void setSecBoardId(AmpSecBoardId secBoardId) {
		this.secBoardId = secBoardId;
	}

	public AmpPrice getPrice() {
		return price;
	}

	public void setPrice(AmpPrice price) {
		this.price = price;
	}

	/**
	 * encode makes the same null test to decide whether [1] is written, so this reports exactly
	 * what would be encoded.
	 */
	public boolean hasPrice() {
		return (price != null);
	}

	public AmpYield getYield() {
		return yield;
	}

	public void setYield(AmpYield yield) {
		this.yield = yield;
	}

	public boolean hasYield() {
		return (yield != null);
	}

	public AmpQuantity getQuantity() {
		return quantity;
	}

	public void setQuantity(AmpQuantity quantity) {
		this.quantity = quantity;
	}

	public AmpDate getSettleDate() {
		return settleDate;
	}

	public void setSettleDate(AmpDate settleDate) {
		this.settleDate = settleDate;
	}

	/**
	 * Wraps the raw value; after this call hasSettleDate returns true.
	 */
	public void setSettleDate(long _settleDate) {
		settleDate = new AmpDate(_settleDate);
	}

	public boolean hasSettleDate() {
		return (settleDate != null);
	}

	public AmpDateTime getDisseminateTime() {
		return disseminateTime;
	}

	public void setDisseminateTime(AmpDateTime disseminateTime) {
		this.disseminateTime = disseminateTime;
	}

	public boolean hasDisseminateTime() {
		return (disseminateTime != null);
	}

	public AmpTradeSourceId getTradeSourceId() {
		return tradeSourceId;
	}

	public void setTradeSourceId(AmpTradeSourceId tradeSourceId) {
		this.tradeSourceId = tradeSourceId;
	}

	/**
	 * The 0 to 4 length bound is enforced only by decode; neither this setter nor encode checks
	 * it.
	 */
	public void setTradeSourceId(byte[] _tradeSourceId) {
		tradeSourceId = new AmpTradeSourceId(_tradeSourceId);
	}

	public AmpNegDealCPDetails getNegDealCPDetails() {
		return negDealCPDetails;
	}

	public void setNegDealCPDetails(AmpNegDealCPDetails negDealCPDetails) {
		this.negDealCPDetails = negDealCPDetails;
	}

	public AmpCodes getNegDealCodes() {
		return negDealCodes;
	}

	public void setNegDealCodes(AmpCodes negDealCodes) {
		this.negDealCodes = negDealCodes;
	}

	public boolean hasNegDealCodes() {
		return (negDealCodes != null);
	}

	public AmpNegDealBrokerage getNegDealBrokerage() {
		return negDealBrokerage;
	}

	public void setNegDealBrokerage(AmpNegDealBrokerage negDealBrokerage) {
		this.negDealBrokerage = negDealBrokerage;
	}

	public boolean hasNegDealBrokerage() {
		return (negDealBrokerage != null);
	}

	public AmpFirmId getLinkBrokerFirmId() {
		return linkBrokerFirmId;
	}

	public void setLinkBrokerFirmId(AmpFirmId linkBrokerFirmId) {
		this.linkBrokerFirmId = linkBrokerFirmId;
	}

	/**
	 * As with tradeSourceId, the 0 to 30 bound applies only when decoding.
	 */
	public void setLinkBrokerFirmId(byte[] _linkBrokerFirmId) {
		linkBrokerFirmId = new AmpFirmId(_linkBrokerFirmId);
	}

	public boolean hasLinkBrokerFirmId() {
		return (linkBrokerFirmId != null);
	}

	public AmpUserId getTransferOperatorId() {
		return transferOperatorId;
	}

	public void setTransferOperatorId(AmpUserId transferOperatorId) {
		this.transferOperatorId = transferOperatorId;
	}

	public void setTransferOperatorId(byte[] _transferOperatorId) {
		transferOperatorId = new AmpUserId(_transferOperatorId);
	}

	public boolean hasTransferOperatorId() {
		return (transferOperatorId != null);
	}

	public AmpUserId getTransferUserId() {
		return transferUserId;
	}

	public void setTransferUserId(AmpUserId transferUserId) {
		this.transferUserId = transferUserId;
	}

	public void setTransferUserId(byte[] _transferUserId) {
		transferUserId = new AmpUserId(_transferUserId);
	}

	public boolean hasTransferUserId() {
		return (transferUserId != null);
	}

	public AmpBoolean getUpdateVolumeToday() {
		return updateVolumeToday;
	}

	public void setUpdateVolumeToday(AmpBoolean updateVolumeToday) {
		this.updateVolumeToday = updateVolumeToday;
	}

	/**
	 * Storing false still makes the member present; pass a null AmpBoolean to the other overload
	 * to omit it.
	 */
	public void setUpdateVolumeToday(boolean _updateVolumeToday) {
		updateVolumeToday = new AmpBoolean(_updateVolumeToday);
	}

	public boolean hasUpdateVolumeToday() {
		return (updateVolumeToday != null);
	}

	public AmpBoolean getMismatchedFutCross() {
		return mismatchedFutCross;
	}

	public void setMismatchedFutCross(AmpBoolean mismatchedFutCross) {
		this.mismatchedFutCross = mismatchedFutCross;
	}

	public void setMismatchedFutCross(boolean _mismatchedFutCross) {
		mismatchedFutCross = new AmpBoolean(_mismatchedFutCross);
	}

	public boolean hasMismatchedFutCross() {
		return (mismatchedFutCross != null);
	}

	public AmpNegDealSwaption getSwaptionDetails() {
		return swaptionDetails;
	}

	public void setSwaptionDetails(AmpNegDealSwaption swaptionDetails) {
		this.swaptionDetails = swaptionDetails;
	}

	public boolean hasSwaptionDetails() {
		return (swaptionDetails != null);
	}

	public AmpPrice getAssocStraddlePrice() {
		return assocStraddlePrice;
	}

	public void setAssocStraddlePrice(AmpPrice assocStraddlePrice) {
		this.assocStraddlePrice = assocStraddlePrice;
	}

	public boolean hasAssocStraddlePrice() {
		return (assocStraddlePrice != null);
	}

	public AmpPrice getDeltaPrice() {
		return deltaPrice;
	}

	public void setDeltaPrice(AmpPrice deltaPrice) {
		this.deltaPrice = deltaPrice;
	}

	public boolean hasDeltaPrice() {
		return (deltaPrice != null);
	}

	public AmpOrderVerb getDeltaBuySell() {
		return deltaBuySell;
	}

	public void setDeltaBuySell(AmpOrderVerb deltaBuySell) {
		this.deltaBuySell = deltaBuySell;
	}

	/**
	 * Wraps the raw value, which makes [15] present in the next encode.
	 */
	public void setDeltaBuySell(int _deltaBuySell) {
		deltaBuySell = new AmpOrderVerb(_deltaBuySell);
	}

	public boolean hasDeltaBuySell() {
		return (deltaBuySell != null);
	}

	public AmpNegDealPhysical getPhysical() {
		return physical;
	}

	public void setPhysical(AmpNegDealPhysical physical) {
		this.physical = physical;
	}

	public boolean hasPhysical() {
		return (physical != null);
	}

	/**
	 * With explicit set, matches the SEQUENCE tag itself and takes the length that follows.
	 * Otherwise the caller has already consumed the tag and passes implicitLength.
	 */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit,
			int implicitLength) throws com.solnero.asn1j.runtime.Asn1Exception,
			java.io.IOException {
		int totalLength = (explicit) ? matchTag(buf,
				Asn1Tag.SEQUENCE) : implicitLength;
		// Reset comes before reading because optional members are assigned only when their tag is
		// found.
		init();
		// The context bounds reading to totalLength, which lets expired() report when the sequence
		// content is used up.
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, totalLength);
		// One shared holder that each matchElemTag call refills with the matched element's length.
		// Its value is meaningful only right after a match.
		IntHolder implicitLen = new IntHolder();
		// Members are matched in declaration order as nested ifs. A failed required match falls to
		// an else that throws Asn1MissingRequiredException, while a failed optional match just
		// moves on. Tag arguments are BER class, form and number: class 128 is context-specific
		// and form 32 marks a constructed encoding.
		if (context.matchElemTag((short) 0, (short) 0, 10, implicitLen,
				false)) {
			buySell = new AmpOrderVerb();
			// Universal-tagged members decode with explicit set, so they read their own tag.
			// Context-tagged members below pass false together with the length just matched.
			buySell.decode(buf, true, implicitLen.value);
			if (context.matchElemTag((short) 0, (short) 32, 16,
					implicitLen, false)) {
				secBoardId = new AmpSecBoardId();
				secBoardId.decode(buf, true, implicitLen.value);
				// If [1] is absent, price stays null from init and reading goes on with [2].
				if (context.matchElemTag((short) 128, (short) 32, 1,
						implicitLen, true)) {
					price = new AmpPrice();
					price.decode(buf, false, implicitLen.value);
					// A length of -9999 in the holder means this constructed element ends with an
					// end-of-contents tag, BER's marker for indefinite length. It must be consumed
					// here, or the next match would see it.
					if (implicitLen.value == -9999) {
						matchTag(buf, Asn1Tag.EOC);
					}
				}
				if (context.matchElemTag((short) 128, (short) 32, 2,
						implicitLen, true)) {
					yield = new AmpYield();
					yield
							.decode(buf, false, implicitLen.value);
					if (implicitLen.value == -9999) {
						matchTag(buf, Asn1Tag.EOC);
					}
				}
				// quantity is required. For example, if the bytes after secBoardId start with [3],
				// neither optional match fires, this match fails and the else throws
				// missing-required.
				if (context.matchElemTag((short) 0, (short) 32, 16,
						implicitLen, false)) {
					quantity = new AmpQuantity();
					quantity.decode(buf, true,
							implicitLen.value);
					// [3] is primitive, so there is no indefinite-length case and no
					// end-of-contents check.
					if (context.matchElemTag((short) 128, (short) 0, 3,
							implicitLen, true)) {
						settleDate = new AmpDate();
						settleDate.decode(buf, false,
								implicitLen.value);
					}
					if (context.matchElemTag((short) 128, (short) 32, 4,
							implicitLen, true)) {
						disseminateTime = new AmpDateTime();
						disseminateTime.decode(buf, false,
								implicitLen.value);
						if (implicitLen.value == -9999) {
							matchTag(buf,
									Asn1Tag.EOC);
						}
					}
					if (context.matchElemTag((short) 0, (short) 0, 4,
							implicitLen, false)) {
						tradeSourceId = new AmpTradeSourceId();
						tradeSourceId.decode(buf, true,
								implicitLen.value);
						// For example, a tradeSourceId of length 5 throws Asn1ConsVioException
						// carrying the field expression and 5.
						if (tradeSourceId.getLength() < 0
								|| tradeSourceId.getLength() > 4) {
							throw new Asn1ConsVioException(
									"tradeSourceId.getLength()",
									tradeSourceId.getLength());
						}
						// If the sequence content ends right after tradeSourceId, the outer else
						// throws missing-required for negDealCPDetails.
						if (!context.expired()) {
							// Peeks without consuming, because negDealCPDetails is recognised by
							// its first tag alone and then decodes that tag itself with explicit
							// set.
							Asn1Tag nextTag = (buf)
									.peekTag();
							if (nextTag.equals((short) 128, (short) 32, 1)
									|| nextTag.equals((short) 128,
											(short) 32, 2)) {
								negDealCPDetails = new AmpNegDealCPDetails();
								negDealCPDetails.decode(buf,
										true, implicitLen.value);
								// From here on every member is an optional context tag, [5] to
								// [16], and each is tried once in ascending order.
								if (context.matchElemTag((short) 128,
										(short) 32, 5, implicitLen, true)) {
									negDealCodes = new AmpCodes();
									negDealCodes.decode(buf,
											false, implicitLen.value);
									if (implicitLen.value == -9999) {
										matchTag(buf,
												Asn1Tag.EOC);
									}
								}
								if (context.matchElemTag((short) 128,
										(short) 32, 6, implicitLen, true)) {
									negDealBrokerage = new AmpNegDealBrokerage();
									negDealBrokerage.decode(buf,
											false, implicitLen.value);
									if (implicitLen.value == -9999) {
										matchTag(buf,
												Asn1Tag.EOC);
									}
								}
								if (context.matchElemTag((short) 128,
										(short) 0, 7, implicitLen, true)) {
									linkBrokerFirmId = new AmpFirmId();
									linkBrokerFirmId.decode(
											buf, false, implicitLen.value);
									// The bound is 0 to 30 inclusive: 30 passes and 31 throws
									// Asn1ConsVioException. transferOperatorId and transferUserId
									// below are checked the same way.
									if (linkBrokerFirmId.getLength() < 0
											|| linkBrokerFirmId.getLength() > 30) {
										throw new Asn1ConsVioException(
												"linkBrokerFirmId.getLength()",
												linkBrokerFirmId.getLength());
									}
								}
								if (context.matchElemTag((short) 128,
										(short) 0, 8, implicitLen, true)) {
									transferOperatorId = new AmpUserId();
									transferOperatorId.decode(
											buf, false, implicitLen.value);
									if (transferOperatorId.getLength() < 0
											|| transferOperatorId.getLength() > 30) {
										throw new Asn1ConsVioException(
												"transferOperatorId.getLength()",
												transferOperatorId.getLength());
									}
								}
								if (context.matchElemTag((short) 128,
										(short) 0, 9, implicitLen, true)) {
									transferUserId = new AmpUserId();
									transferUserId.decode(buf,
											false, implicitLen.value);
									if (transferUserId.getLength() < 0
											|| transferUserId.getLength() > 30) {
										throw new Asn1ConsVioException(
												"transferUserId.getLength()",
												transferUserId.getLength());
									}
								}
								// [10] and [11] are primitive, so no end-of-contents tag follows
								// them.
								if (context.matchElemTag((short) 128,
										(short) 0, 10, implicitLen, true)) {
									updateVolumeToday = new AmpBoolean();
									updateVolumeToday.decode(
											buf, false, implicitLen.value);
								}
								if (context.matchElemTag((short) 128,
										(short) 0, 11, implicitLen, true)) {
									mismatchedFutCross = new AmpBoolean();
									mismatchedFutCross.decode(
											buf, false, implicitLen.value);
								}
								// [12], [13], [14] and [16] are constructed and each may end with
								// an end-of-contents tag; [15] is primitive and has no such check.
								if (context.matchElemTag((short) 128,
										(short) 32, 12, implicitLen, true)) {
									swaptionDetails = new AmpNegDealSwaption();
									swaptionDetails.decode(buf,
											false, implicitLen.value);
									if (implicitLen.value == -9999) {
										matchTag(buf,
												Asn1Tag.EOC);
									}
								}
								if (context.matchElemTag((short) 128,
										(short) 32, 13, implicitLen, true)) {
									assocStraddlePrice = new AmpPrice();
									assocStraddlePrice.decode(
											buf, false, implicitLen.value);
									if (implicitLen.value == -9999) {
										matchTag(buf,
												Asn1Tag.EOC);
									}
								}
								if (context.matchElemTag((short) 128,
										(short) 32, 14, implicitLen, true)) {
									deltaPrice = new AmpPrice();
									deltaPrice.decode(buf,
											false, implicitLen.value);
									if (implicitLen.value == -9999) {
										matchTag(buf,
												Asn1Tag.EOC);
									}
								}
								if (context.matchElemTag((short) 128,
										(short) 0, 15, implicitLen, true)) {
									deltaBuySell = new AmpOrderVerb();
									deltaBuySell.decode(buf,
											false, implicitLen.value);
								}
								if (context.matchElemTag((short) 128,
										(short) 32, 16, implicitLen, true)) {
									physical = new AmpNegDealPhysical();
									physical.decode(buf, false,
											implicitLen.value);
									if (implicitLen.value == -9999) {
										matchTag(buf,
												Asn1Tag.EOC);
									}
								}
								// Any leftover content is checked against every tag this sequence
								// uses. Finding one means a member came out of order or twice, for
								// example a [3] after [16], and Asn1SeqOrderException is thrown.
								// Other tags raise nothing here.
								if (!context.expired()) {
									nextTag = (buf)
											.peekTag();
									if (nextTag
											.equals((short) 0, (short) 0,
													10)
											|| nextTag.equals((short) 0,
													(short) 32, 16)
											|| nextTag.equals((short) 128,
													(short) 32, 1)
											|| nextTag.equals((short) 128,
													(short) 32, 2)
											|| nextTag.equals((short) 128,
													(short) 0, 3)
											|| nextTag.equals((short) 128,
													(short) 32, 4)
											|| nextTag.equals((short) 0,
													(short) 0, 4)
											|| nextTag.equals((short) 128,
													(short) 32, 5)
											|| nextTag.equals((short) 128,
													(short) 32, 6)
											|| nextTag.equals((short) 128,
													(short) 0, 7)
											|| nextTag.equals((short) 128,
													(short) 0, 8)
											|| nextTag.equals((short) 128,
													(short) 0, 9)
											|| nextTag.equals((short) 128,
													(short) 0, 10)
											|| nextTag.equals((short) 128,
													(short) 0, 11)
											|| nextTag.equals((short) 128,
													(short) 32, 12)
											|| nextTag.equals((short) 128,
													(short) 32, 13)
											|| nextTag.equals((short) 128,
													(short) 32, 14)
											|| nextTag.equals((short) 128,
													(short) 0, 15)
											|| nextTag.equals((short) 128,
													(short) 32, 16)) {
										throw new Asn1SeqOrderException();
									}
								}
							} else {
								// Reached when the tag after tradeSourceId is neither [1] nor [2]
								// constructed.
								throw new Asn1MissingRequiredException(buf);
							}
						} else {
							throw new Asn1MissingRequiredException(buf);
						}
					} else {
						throw new Asn1MissingRequiredException(buf);
					}
				} else {
					throw new Asn1MissingRequiredException(buf);
				}
			} else {
				throw new Asn1MissingRequiredException(buf);
			}
			// An explicit sequence read with the -9999 length ends with its own end-of-contents
			// tag. It is matched only after every member has been read.
			if (explicit && totalLength == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		} else {
			throw new Asn1MissingRequiredException(buf);
		}
	}

	/**
	 * Returns the number of bytes added to buf; with explicit set, that count includes the
	 * SEQUENCE tag and length.
	 */
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
			throws com.solnero.asn1j.runtime.Asn1Exception {
		// bytesEncoded sums everything written. For a context-tagged member, encodingLength first
		// holds the content length and then the size of the tag and length written for it.
		int bytesEncoded = 0;
		int encodingLength = 0;
		// Members are written from physical back to buySell, the reverse of decode's order. Each
		// context tag and length is written after its content, sized by that content.
		if (physical != null) {
			encodingLength = physical.encode(buf, false);
			bytesEncoded += encodingLength;
			// Worked example: 6 bytes of physical content plus the [16] tag and a one-byte length
			// (2 bytes under BER's short forms) grow bytesEncoded by 8.
			encodingLength = buf.encodeTagAndLength((short) 128,
					(short) 32, 16, encodingLength);
			bytesEncoded += encodingLength;
		}
		if (deltaBuySell != null) {
			encodingLength = deltaBuySell.encode(buf, false);
			bytesEncoded += encodingLength;
			encodingLength = buf.encodeTagAndLength((short) 128,
					(short) 0, 15, encodingLength);
			bytesEncoded += encodingLength;
		}
		if (deltaPrice != null) {
			encodingLength = deltaPrice.encode(buf, false);
			bytesEncoded += encodingLength;
			encodingLength = buf.encodeTagAndLength((short) 128,
					(short) 32, 14, encodingLength);
			bytesEncoded += encodingLength;
		}
		if (assocStraddlePrice != null) {
			encodingLength = assocStraddlePrice.encode(buf, false);
			bytesEncoded += encodingLength;
			encodingLength = buf.encodeTagAndLength((short) 128,
					(short) 32, 13, encodingLength);
			bytesEncoded += encodingLength;
		}
		if (swaptionDetails != null) {
			encodingLength = swaptionDetails.encode(buf, false);
			bytesEncoded += encodingLength;
			encodingLength = buf.encodeTagAndLength((short) 128,
					(short) 32, 12, encodingLength);
			bytesEncoded += encodingLength;
		}
		if (mismatchedFutCross != null) {
			encodingLength = mismatchedFutCross.encode(buf, false);
			bytesEncoded += encodingLength;
			encodingLength = buf.encodeTagAndLength((short) 128,
					(short) 0, 11, encodingLength);
			bytesEncoded += encodingLength;
		}
		if (updateVolumeToday != null) {
			encodingLength = updateVolumeToday.encode(buf, false);
			bytesEncoded += encodingLength;
			encodingLength = buf.encodeTagAndLength((short) 128,
					(short) 0, 10, encodingLength);
			bytesEncoded += encodingLength;
		}
		if (transferUserId != null) {
			encodingLength = transferUserId.encode(buf, false);
			bytesEncoded += encodingLength;
			encodingLength = buf.encodeTagAndLength((short) 128,
					(short) 0, 9, encodingLength);
			bytesEncoded += encodingLength;
		}
		if (transferOperatorId != null) {
			encodingLength = transferOperatorId.encode(buf, false);
			bytesEncoded += encodingLength;
			encodingLength = buf.encodeTagAndLength((short) 128,
					(short) 0, 8, encodingLength);
			bytesEncoded += encodingLength;
		}
		if (linkBrokerFirmId != null) {
			encodingLength = linkBrokerFirmId.encode(buf, false);
			bytesEncoded += encodingLength;
			encodingLength = buf.encodeTagAndLength((short) 128,
					(short) 0, 7, encodingLength);
			bytesEncoded += encodingLength;
		}
		if (negDealBrokerage != null) {
			encodingLength = negDealBrokerage.encode(buf, false);
			bytesEncoded += encodingLength;
			encodingLength = buf.encodeTagAndLength((short) 128,
					(short) 32, 6, encodingLength);
			bytesEncoded += encodingLength;
		}
		if (negDealCodes != null) {
			encodingLength = negDealCodes.encode(buf, false);
			bytesEncoded += encodingLength;
			encodingLength = buf.encodeTagAndLength((short) 128,
					(short) 32, 5, encodingLength);
			bytesEncoded += encodingLength;
		}
		// Required members carry universal tags and write their own headers with explicit set.
		// There is no presence check, so a null here throws NullPointerException.
		encodingLength = negDealCPDetails.encode(buf, true);
		bytesEncoded += encodingLength;
		encodingLength = tradeSourceId.encode(buf, true);
		bytesEncoded += encodingLength;
		if (disseminateTime != null) {
			encodingLength = disseminateTime.encode(buf, false);
			bytesEncoded += encodingLength;
			encodingLength = buf.encodeTagAndLength((short) 128,
					(short) 32, 4, encodingLength);
			bytesEncoded += encodingLength;
		}
		if (settleDate != null) {
			encodingLength = settleDate.encode(buf, false);
			bytesEncoded += encodingLength;
			encodingLength = buf.encodeTagAndLength((short) 128,
					(short) 0, 3, encodingLength);
			bytesEncoded += encodingLength;
		}
		// quantity is also required and unchecked; it sits between settleDate and yield, the
		// reverse of where decode finds it.
		encodingLength = quantity.encode(buf, true);
		bytesEncoded += encodingLength;
		if (yield != null) {
			encodingLength = yield.encode(buf, false);
			bytesEncoded += encodingLength;
			encodingLength = buf.encodeTagAndLength((short) 128,
					(short) 32, 2, encodingLength);
			bytesEncoded += encodingLength;
		}
		if (price != null) {
			encodingLength = price.encode(buf, false);
			bytesEncoded += encodingLength;
			encodingLength = buf.encodeTagAndLength((short) 128,
					(short) 32, 1, encodingLength);
			bytesEncoded += encodingLength;
		}
		// secBoardId and buySell are the last pieces written, which matches their first place in
		// decode.
		encodingLength = secBoardId.encode(buf, true);
		bytesEncoded += encodingLength;
		encodingLength = buySell.encode(buf, true);
		bytesEncoded += encodingLength;
		// The header length is bytesEncoded, the full content length at this point. For example,
		// 40 bytes of members gives a 2-byte header under BER's short forms, and 42 is returned.
		if (explicit) {
			bytesEncoded += buf.encodeTagAndLength(Asn1Tag.SEQUENCE,
					bytesEncoded);
		}
		return bytesEncoded;
	}

	/**
	 * Prints a block named _fieldName at _level and lists each present member one level deeper in
	 * declaration order. Absent members print nothing.
	 */
	public void print(java.io.PrintStream _out, String _fieldName, int _level) {
		indent(_out, _level);
		_out.println(_fieldName + " {");
		if (buySell != null) {
			buySell.print(_out, "buySell", _level + 1);
		}
		if (secBoardId != null) {
			secBoardId.print(_out, "secBoardId", _level + 1);
		}
		if (price != null) {
			price.print(_out, "price", _level + 1);
		}
		if (yield != null) {
			yield.print(_out, "yield", _level + 1);
		}
		if (quantity != null) {
			quantity.print(_out, "quantity", _level + 1);
		}
		if (settleDate != null) {
			settleDate.print(_out, "settleDate", _level + 1);
		}
		if (disseminateTime != null) {
			disseminateTime.print(_out, "disseminateTime", _level + 1);
		}
		if (tradeSourceId != null) {
			tradeSourceId.print(_out, "tradeSourceId", _level + 1);
		}
		if (negDealCPDetails != null) {
			negDealCPDetails.print(_out, "negDealCPDetails", _level + 1);
		}
		if (negDealCodes != null) {
			negDealCodes.print(_out, "negDealCodes", _level + 1);
		}
		if (negDealBrokerage != null) {
			negDealBrokerage.print(_out, "negDealBrokerage", _level + 1);
		}
		if (linkBrokerFirmId != null) {
			linkBrokerFirmId.print(_out, "linkBrokerFirmId", _level + 1);
		}
		if (transferOperatorId != null) {
			transferOperatorId.print(_out, "transferOperatorId", _level + 1);
		}
		if (transferUserId != null) {
			transferUserId.print(_out, "transferUserId", _level + 1);
		}
		if (updateVolumeToday != null) {
			updateVolumeToday.print(_out, "updateVolumeToday", _level + 1);
		}
		if (mismatchedFutCross != null) {
			mismatchedFutCross.print(_out, "mismatchedFutCross", _level + 1);
		}
		if (swaptionDetails != null) {
			swaptionDetails.print(_out, "swaptionDetails", _level + 1);
		}
		if (assocStraddlePrice != null) {
			assocStraddlePrice.print(_out, "assocStraddlePrice", _level + 1);
		}
		if (deltaPrice != null) {
			deltaPrice.print(_out, "deltaPrice", _level + 1);
		}
		if (deltaBuySell != null) {
			deltaBuySell.print(_out, "deltaBuySell", _level + 1);
		}
		// physical is printed last even though encode writes it first, because print follows
		// declaration order.
		if (physical != null) {
			physical.print(_out, "physical", _level + 1);
		}
		// The closing brace goes at the caller's level so that it lines up with the opening line.
		indent(_out, _level);
		_out.println("}");
	}
}
