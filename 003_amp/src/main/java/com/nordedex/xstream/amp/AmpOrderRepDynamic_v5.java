package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * A SEQUENCE of optional fields. Each field is held as a reference, and null means the field is
 * left out of the encoding. Apart from userId, the fields carry context tags [1] to [54], and
 * decode accepts them only in ascending tag order.
 */
public class AmpOrderRepDynamic_v5 extends Asn1Type {

	/**
	 * Carried under its own universal-class tag 4 rather than a context tag. Decode accepts a
	 * getLength() of 0 to 30.
	 */
	protected AmpUserId userId;

	/**
	 * Context tag [1], primitive. Decode rejects a getLength() above 30.
	 */
	protected AmpUserId operatorId;

	/**
	 * Context tag [2], primitive.
	 */
	protected AmpOrderStatus orderStatus;

	/**
	 * Context tag [3], constructed.
	 */
	protected AmpPrice price;

	/**
	 * Context tag [4], constructed. It does not clash with userId's tag 4 because the class
	 * differs (128 here, 0 there).
	 */
	protected AmpYield yield;

	/**
	 * Context tag [5], constructed.
	 */
	protected AmpPrice triggerPrice;

	/**
	 * Context tag [6], constructed.
	 */
	protected AmpQuantity quantity;

	/**
	 * Context tag [7], constructed.
	 */
	protected AmpQuantity visibleQuantity;

	/**
	 * Context tag [8], constructed.
	 */
	protected AmpQuantity minFillQuantity;

	/**
	 * Context tag [9], constructed.
	 */
	protected AmpQuantity balance;

	/**
	 * Context tag [10], constructed.
	 */
	protected AmpLargePrice value;

	/**
	 * Context tag [11], primitive. Decode rejects a getLength() above 12.
	 */
	protected AmpTrdAccId trdAccId;

	/**
	 * Context tag [12], primitive. Decode rejects a getLength() above 1.
	 */
	protected AmpTrdAccType trdAccType;

	/**
	 * Context tag [13], primitive. Decode rejects a getLength() above 30.
	 */
	protected AmpTradeRef tradeReference;

	/**
	 * Context tag [14], primitive. Decode rejects a getLength() above 255.
	 */
	protected AmpBrokerRef brokerRef;

	/**
	 * Context tag [15], primitive. Decode rejects a getLength() above 12.
	 */
	protected AmpSessDurationId sessDurationId;

	/**
	 * Context tag [16], constructed.
	 */
	protected AmpDateTime expiryTime;

	/**
	 * Context tag [17], primitive.
	 */
	protected AmpOrderDuration duration;

	/**
	 * Context tag [18], constructed.
	 */
	protected AmpDateTimeMS amendTime;

	/**
	 * Context tag [19], primitive.
	 */
	protected AmpPositionType positionType;

	/**
	 * Context tag [20], constructed.
	 */
	protected AmpQuantity tradingQty;

	/**
	 * Context tag [21], constructed.
	 */
	protected AmpQuantity matchQty;

	/**
	 * Context tag [22], constructed.
	 */
	protected AmpPrice matchValue;

	/**
	 * Context tag [23], constructed.
	 */
	protected AmpPrice averagePrice;

	/**
	 * Context tag [24], primitive, with no length check on decode.
	 */
	protected AmpBlobData coiBlobData;

	/**
	 * Context tag [25], primitive, with no length check on decode.
	 */
	protected AmpBlobData siteSpecificBlobData;

	/**
	 * Context tag [26], primitive, with no length check on decode.
	 */
	protected AmpBlobData mktPriceData;

	/**
	 * Context tag [27], primitive. Decode rejects a getLength() above 20.
	 */
	protected AmpExternalId externalOrderId;

	/**
	 * Context tag [28], primitive.
	 */
	protected AmpActionOnLogoff actionOnLogoff;

	/**
	 * Context tag [29], primitive.
	 */
	protected AmpBoolean isPublic;

	/**
	 * Context tag [30], primitive. This is the last tag number whose identifier fits in one byte.
	 */
	protected AmpBoolean crossing;

	/**
	 * Context tag [31], primitive. From here on, each field header needs a two-byte identifier.
	 */
	protected AmpTrackingType trackingType;

	/**
	 * Context tag [32], constructed.
	 */
	protected AmpSecBoardId trackedSecBoardId;

	/**
	 * Context tag [33], primitive.
	 */
	protected AmpBoolean orBetter;

	/**
	 * Context tag [34], primitive.
	 */
	protected AmpBoolean cab;

	/**
	 * Context tag [35], constructed.
	 */
	protected AmpLargePrice accruedInterest;

	/**
	 * Context tag [36], primitive, with no length check on decode.
	 */
	protected AmpTextStr orderType;

	/**
	 * Context tag [37], primitive.
	 */
	protected AmpBoolean shared;

	/**
	 * Context tag [38], constructed.
	 */
	protected AmpPrice standardPrice;

	/**
	 * Context tag [39], constructed.
	 */
	protected AmpPrice swapPrice;

	/**
	 * Context tag [40], constructed.
	 */
	protected AmpPrice enteredSwapPrice;

	/**
	 * Context tag [41], constructed.
	 */
	protected AmpPrice futurePrice;

	/**
	 * Context tag [42], constructed.
	 */
	protected AmpPrice enteredFuturePrice;

	/**
	 * Context tag [43], primitive.
	 */
	protected AmpBoolean scaled;

	/**
	 * Context tag [44], primitive. Decode rejects a getLength() above 30.
	 */
	protected AmpUserId updateOperatorId;

	/**
	 * Context tag [45], constructed.
	 */
	protected AmpPrice entryATMPrice;

	/**
	 * Context tag [46], constructed.
	 */
	protected AmpPrice deltaPrice;

	/**
	 * Context tag [47], constructed.
	 */
	protected AmpPrice assocStraddlePrice;

	/**
	 * Context tag [48], primitive.
	 */
	protected AmpBoolean swapSettled;

	/**
	 * Context tag [49], primitive.
	 */
	protected AmpOrderVerb deltaBuySell;

	/**
	 * Context tag [50], primitive. Decode rejects a getLength() above 255.
	 */
	protected AmpComment comment;

	/**
	 * Context tag [51], constructed.
	 */
	protected AmpCustomStgyLegRepList customStgyLegSet;

	/**
	 * Context tag [52], constructed.
	 */
	protected AmpOrderRepBVCFields bvc;

	/**
	 * Context tag [53], primitive. Decode rejects a getLength() above 32.
	 */
	protected AmpShortBrokerRef shortBrokerRef;

	/**
	 * Context tag [54], primitive. This is the highest tag, so encode writes it first.
	 */
	protected AmpBoolean isShort;

	/**
	 * Constructor -- does nothing.
	 */
	public AmpOrderRepDynamic_v5 () {
	}

	/**
	 * Constructor for AmpOrderRepDynamic_v5 with field values.
	 *
	 * @param userId
	 * @param operatorId
	 * @param orderStatus
	 * @param price
	 * @param yield
	 * @param triggerPrice
	 * @param quantity
	 * @param visibleQuantity
	 * @param minFillQuantity
	 * @param balance
	 * @param value
	 * @param trdAccId
	 * @param trdAccType
	 * @param tradeReference
	 * @param brokerRef
	 * @param sessDurationId
	 * @param expiryTime
	 * @param duration
	 * @param amendTime
	 * @param positionType
	 * @param tradingQty
	 * @param matchQty
	 * @param matchValue
	 * @param averagePrice
	 * @param coiBlobData
	 * @param siteSpecificBlobData
	 * @param mktPriceData
	 * @param externalOrderId
	 * @param actionOnLogoff
	 * @param isPublic
	 * @param crossing
	 * @param trackingType
	 * @param trackedSecBoardId
	 * @param orBetter
	 * @param cab
	 * @param accruedInterest
	 * @param orderType
	 * @param shared
	 * @param standardPrice
	 * @param swapPrice
	 * @param enteredSwapPrice
	 * @param futurePrice
	 * @param enteredFuturePrice
	 * @param scaled
	 * @param updateOperatorId
	 * @param entryATMPrice
	 * @param deltaPrice
	 * @param assocStraddlePrice
	 * @param swapSettled
	 * @param deltaBuySell
	 * @param comment
	 * @param customStgyLegSet
	 * @param bvc
	 * @param shortBrokerRef
	 * @param isShort
	 */
	public AmpOrderRepDynamic_v5 (AmpUserId userId, AmpUserId operatorId, 
		AmpOrderStatus orderStatus, AmpPrice price, AmpYield yield, 
		AmpPrice triggerPrice, AmpQuantity quantity, 
		AmpQuantity visibleQuantity, AmpQuantity minFillQuantity, 
		AmpQuantity balance, AmpLargePrice value, AmpTrdAccId trdAccId, 
		AmpTrdAccType trdAccType, AmpTradeRef tradeReference, 
		AmpBrokerRef brokerRef, AmpSessDurationId sessDurationId, 
		AmpDateTime expiryTime, AmpOrderDuration duration, 
		AmpDateTimeMS amendTime, AmpPositionType positionType, 
		AmpQuantity tradingQty, AmpQuantity matchQty, AmpPrice matchValue, 
		AmpPrice averagePrice, AmpBlobData coiBlobData, 
		AmpBlobData siteSpecificBlobData, AmpBlobData mktPriceData, 
		AmpExternalId externalOrderId, AmpActionOnLogoff actionOnLogoff, 
		AmpBoolean isPublic, AmpBoolean crossing, AmpTrackingType trackingType, 
		AmpSecBoardId trackedSecBoardId, AmpBoolean orBetter, AmpBoolean cab, 
		AmpLargePrice accruedInterest, AmpTextStr orderType, AmpBoolean shared, 
		AmpPrice standardPrice, AmpPrice swapPrice, 
		AmpPrice enteredSwapPrice, AmpPrice futurePrice, 
		AmpPrice enteredFuturePrice, AmpBoolean scaled, 
		AmpUserId updateOperatorId, AmpPrice entryATMPrice, 
		AmpPrice deltaPrice, AmpPrice assocStraddlePrice, 
		AmpBoolean swapSettled, AmpOrderVerb deltaBuySell, AmpComment comment, 
		AmpCustomStgyLegRepList customStgyLegSet, AmpOrderRepBVCFields bvc, 
		AmpShortBrokerRef shortBrokerRef, AmpBoolean isShort) {
		// The arguments are stored as given, not copied. Any argument passed as null leaves that
		// field absent, so encode skips it.
		this.userId = userId;
		this.operatorId = operatorId;
		this.orderStatus = orderStatus;
		this.price = price;
		this.yield = yield;
		this.triggerPrice = triggerPrice;
		this.quantity = quantity;
		this.visibleQuantity = visibleQuantity;
		this.minFillQuantity = minFillQuantity;
		this.balance = balance;
		this.value = value;
		this.trdAccId = trdAccId;
		this.trdAccType = trdAccType;
		this.tradeReference = tradeReference;
		this.brokerRef = brokerRef;
		this.sessDurationId = sessDurationId;
		this.expiryTime = expiryTime;
		this.duration = duration;
		this.amendTime = amendTime;
		this.positionType = positionType;
		this.tradingQty = tradingQty;
		this.matchQty = matchQty;
		this.matchValue = matchValue;
		this.averagePrice = averagePrice;
		this.coiBlobData = coiBlobData;
		this.siteSpecificBlobData = siteSpecificBlobData;
		this.mktPriceData = mktPriceData;
		this.externalOrderId = externalOrderId;
		this.actionOnLogoff = actionOnLogoff;
		this.isPublic = isPublic;
		this.crossing = crossing;
		this.trackingType = trackingType;
		this.trackedSecBoardId = trackedSecBoardId;
		this.orBetter = orBetter;
		this.cab = cab;
		this.accruedInterest = accruedInterest;
		this.orderType = orderType;
		this.shared = shared;
		this.standardPrice = standardPrice;
		this.swapPrice = swapPrice;
		this.enteredSwapPrice = enteredSwapPrice;
		this.futurePrice = futurePrice;
		this.enteredFuturePrice = enteredFuturePrice;
		this.scaled = scaled;
		this.updateOperatorId = updateOperatorId;
		this.entryATMPrice = entryATMPrice;
		this.deltaPrice = deltaPrice;
		this.assocStraddlePrice = assocStraddlePrice;
		this.swapSettled = swapSettled;
		this.deltaBuySell = deltaBuySell;
		this.comment = comment;
		this.customStgyLegSet = customStgyLegSet;
		this.bvc = bvc;
		this.shortBrokerRef = shortBrokerRef;
		this.isShort = isShort;
	}

	// Constructor taking simple types
	public AmpOrderRepDynamic_v5 (
		byte []userId,
		byte []operatorId,
		int orderStatus,
		AmpPrice price,
		AmpYield yield,
		AmpPrice triggerPrice,
		AmpQuantity quantity,
		AmpQuantity visibleQuantity,
		AmpQuantity minFillQuantity,
		AmpQuantity balance,
		AmpLargePrice value,
		byte []trdAccId,
		byte []trdAccType,
		byte []tradeReference,
		byte []brokerRef,
		byte []sessDurationId,
		AmpDateTime expiryTime,
		int duration,
		AmpDateTimeMS amendTime,
		int positionType,
		AmpQuantity tradingQty,
		AmpQuantity matchQty,
		AmpPrice matchValue,
		AmpPrice averagePrice,
		byte []coiBlobData,
		byte []siteSpecificBlobData,
		byte []mktPriceData,
		byte []externalOrderId,
		int actionOnLogoff,
		boolean isPublic,
		boolean crossing,
		int trackingType,
		AmpSecBoardId trackedSecBoardId,
		boolean orBetter,
		boolean cab,
		AmpLargePrice accruedInterest,
		byte []orderType,
		boolean shared,
		AmpPrice standardPrice,
		AmpPrice swapPrice,
		AmpPrice enteredSwapPrice,
		AmpPrice futurePrice,
		AmpPrice enteredFuturePrice,
		boolean scaled,
		byte []updateOperatorId,
		AmpPrice entryATMPrice,
		AmpPrice deltaPrice,
		AmpPrice assocStraddlePrice,
		boolean swapSettled,
		int deltaBuySell,
		byte []comment,
		AmpCustomStgyLegRepList customStgyLegSet,
		AmpOrderRepBVCFields bvc,
		byte []shortBrokerRef,
		boolean isShort) {
		// Every byte array, int and boolean argument is wrapped in a new object. Those fields are
		// therefore never null after this constructor, and encode writes all of them. Only the
		// arguments that are already Amp types can be passed as null to leave a field out.
		this.userId = new AmpUserId (userId);
		this.operatorId = new AmpUserId (operatorId);
		this.orderStatus = new AmpOrderStatus (orderStatus);
		// Stored as given. Null leaves price absent.
		this.price = price;
		this.yield = yield;
		this.triggerPrice = triggerPrice;
		this.quantity = quantity;
		this.visibleQuantity = visibleQuantity;
		this.minFillQuantity = minFillQuantity;
		this.balance = balance;
		this.value = value;
		this.trdAccId = new AmpTrdAccId (trdAccId);
		this.trdAccType = new AmpTrdAccType (trdAccType);
		this.tradeReference = new AmpTradeRef (tradeReference);
		this.brokerRef = new AmpBrokerRef (brokerRef);
		this.sessDurationId = new AmpSessDurationId (sessDurationId);
		this.expiryTime = expiryTime;
		this.duration = new AmpOrderDuration (duration);
		this.amendTime = amendTime;
		this.positionType = new AmpPositionType (positionType);
		this.tradingQty = tradingQty;
		this.matchQty = matchQty;
		this.matchValue = matchValue;
		this.averagePrice = averagePrice;
		this.coiBlobData = new AmpBlobData (coiBlobData);
		this.siteSpecificBlobData = new AmpBlobData (siteSpecificBlobData);
		this.mktPriceData = new AmpBlobData (mktPriceData);
		this.externalOrderId = new AmpExternalId (externalOrderId);
		this.actionOnLogoff = new AmpActionOnLogoff (actionOnLogoff);
		this.isPublic = new AmpBoolean (isPublic);
		this.crossing = new AmpBoolean (crossing);
		this.trackingType = new AmpTrackingType (trackingType);
		this.trackedSecBoardId = trackedSecBoardId;
		this.orBetter = new AmpBoolean (orBetter);
		this.cab = new AmpBoolean (cab);
		this.accruedInterest = accruedInterest;
		this.orderType = new AmpTextStr (orderType);
		this.shared = new AmpBoolean (shared);
		this.standardPrice = standardPrice;
		this.swapPrice = swapPrice;
		this.enteredSwapPrice = enteredSwapPrice;
		this.futurePrice = futurePrice;
		this.enteredFuturePrice = enteredFuturePrice;
		this.scaled = new AmpBoolean (scaled);
		this.updateOperatorId = new AmpUserId (updateOperatorId);
		this.entryATMPrice = entryATMPrice;
		this.deltaPrice = deltaPrice;
		this.assocStraddlePrice = assocStraddlePrice;
		this.swapSettled = new AmpBoolean (swapSettled);
		this.deltaBuySell = new AmpOrderVerb (deltaBuySell);
		this.comment = new AmpComment (comment);
		this.customStgyLegSet = customStgyLegSet;
		this.bvc = bvc;
		this.shortBrokerRef = new AmpShortBrokerRef (shortBrokerRef);
		this.isShort = new AmpBoolean (isShort);
	}

	/**
	 * Initialize all the fields in this instance to nulls.
	 */
	public void init () {
		// Leaves every field absent. Encoding right after this produces an empty SEQUENCE.
		userId = null;
		operatorId = null;
		orderStatus = null;
		price = null;
		yield = null;
		triggerPrice = null;
		quantity = null;
		visibleQuantity = null;
		minFillQuantity = null;
		balance = null;
		value = null;
		trdAccId = null;
		trdAccType = null;
		tradeReference = null;
		brokerRef = null;
		sessDurationId = null;
		expiryTime = null;
		duration = null;
		amendTime = null;
		positionType = null;
		tradingQty = null;
		matchQty = null;
		matchValue = null;
		averagePrice = null;
		coiBlobData = null;
		siteSpecificBlobData = null;
		mktPriceData = null;
		externalOrderId = null;
		actionOnLogoff = null;
		isPublic = null;
		crossing = null;
		trackingType = null;
		trackedSecBoardId = null;
		orBetter = null;
		cab = null;
		accruedInterest = null;
		orderType = null;
		shared = null;
		standardPrice = null;
		swapPrice = null;
		enteredSwapPrice = null;
		futurePrice = null;
		enteredFuturePrice = null;
		scaled = null;
		updateOperatorId = null;
		entryATMPrice = null;
		deltaPrice = null;
		assocStraddlePrice = null;
		swapSettled = null;
		deltaBuySell = null;
		comment = null;
		customStgyLegSet = null;
		bvc = null;
		shortBrokerRef = null;
		isShort = null;
	}

	/**
	 * Get the value of the userId field.
	 *
	 * @return The value of the userId field.
	 */
	public AmpUserId getUserId () {
		return userId;
	}

	/**
	 * Set the value of the userId field.
	 *
	 * @param userId The value of the userId field.
	 */
	public void setUserId (AmpUserId userId) {
		this.userId = userId;
	}

	/**
	 * This overload always creates a new wrapper, so it can only make userId present. To remove
	 * the field, pass null to the AmpUserId overload. The same holds for every byte-array, int and
	 * boolean setter below.
	 */
	public void setUserId (byte []value) {
		this.userId = new AmpUserId (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the userId field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the userId
	 * otherwise will return true.
	 */
	public boolean hasUserId () {
		// This null test is the same test encode and print use to decide whether userId is
		// written.
		return (userId != null);
	}

	/**
	 * Get the value of the operatorId field.
	 *
	 * @return The value of the operatorId field.
	 */
	public AmpUserId getOperatorId () {
		return operatorId;
	}

	/**
	 * Set the value of the operatorId field.
	 *
	 * @param operatorId The value of the operatorId field.
	 */
	public void setOperatorId (AmpUserId operatorId) {
		this.operatorId = operatorId;
	}

	public void setOperatorId (byte []value) {
		this.operatorId = new AmpUserId (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the operatorId
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * operatorId otherwise will return true.
	 */
	public boolean hasOperatorId () {
		return (operatorId != null);
	}

	/**
	 * Get the value of the orderStatus field.
	 *
	 * @return The value of the orderStatus field.
	 */
	public AmpOrderStatus getOrderStatus () {
		return orderStatus;
	}

	/**
	 * Set the value of the orderStatus field.
	 *
	 * @param orderStatus The value of the orderStatus field.
	 */
	public void setOrderStatus (AmpOrderStatus orderStatus) {
		this.orderStatus = orderStatus;
	}

	/**
	 * Wraps the int in a new AmpOrderStatus, so orderStatus becomes present even for 0.
	 */
	public void setOrderStatus (int value) {
		this.orderStatus = new AmpOrderStatus (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the orderStatus
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * orderStatus otherwise will return true.
	 */
	public boolean hasOrderStatus () {
		return (orderStatus != null);
	}

	/**
	 * Get the value of the price field.
	 *
	 * @return The value of the price field.
	 */
	public AmpPrice getPrice () {
		return price;
	}

	/**
	 * Set the value of the price field.
	 *
	 * @param price The value of the price field.
	 */
	public void setPrice (AmpPrice price) {
		this.price = price;
	}

	/**
	 * Indicates whether or not a value has been specified for the price field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the price
	 * otherwise will return true.
	 */
	public boolean hasPrice () {
		return (price != null);
	}

	/**
	 * Get the value of the yield field.
	 *
	 * @return The value of the yield field.
	 */
	public AmpYield getYield () {
		return yield;
	}

	/**
	 * Set the value of the yield field.
	 *
	 * @param yield The value of the yield field.
	 */
	public void setYield (AmpYield yield) {
		this.yield = yield;
	}

	/**
	 * Indicates whether or not a value has been specified for the yield field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the yield
	 * otherwise will return true.
	 */
	public boolean hasYield () {
		return (yield != null);
	}

	/**
	 * Get the value of the triggerPrice field.
	 *
	 * @return The value of the triggerPrice field.
	 */
	public AmpPrice getTriggerPrice () {
		return triggerPrice;
	}

	/**
	 * Set the value of the triggerPrice field.
	 *
	 * @param triggerPrice The value of the triggerPrice field.
	 */
	public void setTriggerPrice (AmpPrice triggerPrice) {
		this.triggerPrice = triggerPrice;
	}

	/**
	 * Indicates whether or not a value has been specified for the triggerPrice
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * triggerPrice otherwise will return true.
	 */
	public boolean hasTriggerPrice () {
		return (triggerPrice != null);
	}

	/**
	 * Get the value of the quantity field.
	 *
	 * @return The value of the quantity field.
	 */
	public AmpQuantity getQuantity () {
		return quantity;
	}

	/**
	 * Set the value of the quantity field.
	 *
	 * @param quantity The value of the quantity field.
	 */
	public void setQuantity (AmpQuantity quantity) {
		this.quantity = quantity;
	}

	/**
	 * Indicates whether or not a value has been specified for the quantity
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the quantity
	 * otherwise will return true.
	 */
	public boolean hasQuantity () {
		return (quantity != null);
	}

	/**
	 * Get the value of the visibleQuantity field.
	 *
	 * @return The value of the visibleQuantity field.
	 */
	public AmpQuantity getVisibleQuantity () {
		return visibleQuantity;
	}

	/**
	 * Set the value of the visibleQuantity field.
	 *
	 * @param visibleQuantity The value of the visibleQuantity field.
	 */
	public void setVisibleQuantity (AmpQuantity visibleQuantity) {
		this.visibleQuantity = visibleQuantity;
	}

	/**
	 * Indicates whether or not a value has been specified for the
	 * visibleQuantity field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * visibleQuantity otherwise will return true.
	 */
	public boolean hasVisibleQuantity () {
		return (visibleQuantity != null);
	}

	/**
	 * Get the value of the minFillQuantity field.
	 *
	 * @return The value of the minFillQuantity field.
	 */
	public AmpQuantity getMinFillQuantity () {
		return minFillQuantity;
	}

	/**
	 * Set the value of the minFillQuantity field.
	 *
	 * @param minFillQuantity The value of the minFillQuantity field.
	 */
	public void setMinFillQuantity (AmpQuantity minFillQuantity) {
		this.minFillQuantity = minFillQuantity;
	}

	/**
	 * Indicates whether or not a value has been specified for the
	 * minFillQuantity field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * minFillQuantity otherwise will return true.
	 */
	public boolean hasMinFillQuantity () {
		return (minFillQuantity != null);
	}

	/**
	 * Get the value of the balance field.
	 *
	 * @return The value of the balance field.
	 */
	public AmpQuantity getBalance () {
		return balance;
	}

	/**
	 * Set the value of the balance field.
	 *
	 * @param balance The value of the balance field.
	 */
	public void setBalance (AmpQuantity balance) {
		this.balance = balance;
	}

	/**
	 * Indicates whether or not a value has been specified for the balance field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the balance
	 * otherwise will return true.
	 */
	public boolean hasBalance () {
		return (balance != null);
	}

	/**
	 * Get the value of the value field.
	 *
	 * @return The value of the value field.
	 */
	public AmpLargePrice getValue () {
		return value;
	}

	/**
	 * Set the value of the value field.
	 *
	 * @param value The value of the value field.
	 */
	public void setValue (AmpLargePrice value) {
		this.value = value;
	}

	/**
	 * Indicates whether or not a value has been specified for the value field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the value
	 * otherwise will return true.
	 */
	public boolean hasValue () {
		return (value != null);
	}

	/**
	 * Get the value of the trdAccId field.
	 *
	 * @return The value of the trdAccId field.
	 */
	public AmpTrdAccId getTrdAccId () {
		return trdAccId;
	}

	/**
	 * Set the value of the trdAccId field.
	 *
	 * @param trdAccId The value of the trdAccId field.
	 */
	public void setTrdAccId (AmpTrdAccId trdAccId) {
		this.trdAccId = trdAccId;
	}

	public void setTrdAccId (byte []value) {
		this.trdAccId = new AmpTrdAccId (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the trdAccId
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the trdAccId
	 * otherwise will return true.
	 */
	public boolean hasTrdAccId () {
		return (trdAccId != null);
	}

	/**
	 * Get the value of the trdAccType field.
	 *
	 * @return The value of the trdAccType field.
	 */
	public AmpTrdAccType getTrdAccType () {
		return trdAccType;
	}

	/**
	 * Set the value of the trdAccType field.
	 *
	 * @param trdAccType The value of the trdAccType field.
	 */
	public void setTrdAccType (AmpTrdAccType trdAccType) {
		this.trdAccType = trdAccType;
	}

	public void setTrdAccType (byte []value) {
		this.trdAccType = new AmpTrdAccType (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the trdAccType
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * trdAccType otherwise will return true.
	 */
	public boolean hasTrdAccType () {
		return (trdAccType != null);
	}

	/**
	 * Get the value of the tradeReference field.
	 *
	 * @return The value of the tradeReference field.
	 */
	public AmpTradeRef getTradeReference () {
		return tradeReference;
	}

	/**
	 * Set the value of the tradeReference field.
	 *
	 * @param tradeReference The value of the tradeReference field.
	 */
	public void setTradeReference (AmpTradeRef tradeReference) {
		this.tradeReference = tradeReference;
	}

	public void setTradeReference (byte []value) {
		this.tradeReference = new AmpTradeRef (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the tradeReference
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * tradeReference otherwise will return true.
	 */
	public boolean hasTradeReference () {
		return (tradeReference != null);
	}

	/**
	 * Get the value of the brokerRef field.
	 *
	 * @return The value of the brokerRef field.
	 */
	public AmpBrokerRef getBrokerRef () {
		return brokerRef;
	}

	/**
	 * Set the value of the brokerRef field.
	 *
	 * @param brokerRef The value of the brokerRef field.
	 */
	public void setBrokerRef (AmpBrokerRef brokerRef) {
		this.brokerRef = brokerRef;
	}

	public void setBrokerRef (byte []value) {
		this.brokerRef = new AmpBrokerRef (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the brokerRef
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the brokerRef
	 * otherwise will return true.
	 */
	public boolean hasBrokerRef () {
		return (brokerRef != null);
	}

	/**
	 * Get the value of the sessDurationId field.
	 *
	 * @return The value of the sessDurationId field.
	 */
	public AmpSessDurationId getSessDurationId () {
		return sessDurationId;
	}

	/**
	 * Set the value of the sessDurationId field.
	 *
	 * @param sessDurationId The value of the sessDurationId field.
	 */
	public void setSessDurationId (AmpSessDurationId sessDurationId) {
		this.sessDurationId = sessDurationId;
	}

	public void setSessDurationId (byte []value) {
		this.sessDurationId = new AmpSessDurationId (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the sessDurationId
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * sessDurationId otherwise will return true.
	 */
	public boolean hasSessDurationId () {
		return (sessDurationId != null);
	}

	/**
	 * Get the value of the expiryTime field.
	 *
	 * @return The value of the expiryTime field.
	 */
	public AmpDateTime getExpiryTime () {
		return expiryTime;
	}

	/**
	 * Set the value of the expiryTime field.
	 *
	 * @param expiryTime The value of the expiryTime field.
	 */
	public void setExpiryTime (AmpDateTime expiryTime) {
		this.expiryTime = expiryTime;
	}

	/**
	 * Indicates whether or not a value has been specified for the expiryTime
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * expiryTime otherwise will return true.
	 */
	public boolean hasExpiryTime () {
		return (expiryTime != null);
	}

	/**
	 * Get the value of the duration field.
	 *
	 * @return The value of the duration field.
	 */
	public AmpOrderDuration getDuration () {
		return duration;
	}

	/**
	 * Set the value of the duration field.
	 *
	 * @param duration The value of the duration field.
	 */
	public void setDuration (AmpOrderDuration duration) {
		this.duration = duration;
	}

	public void setDuration (int value) {
		this.duration = new AmpOrderDuration (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the duration
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the duration
	 * otherwise will return true.
	 */
	public boolean hasDuration () {
		return (duration != null);
	}

	/**
	 * Get the value of the amendTime field.
	 *
	 * @return The value of the amendTime field.
	 */
	public AmpDateTimeMS getAmendTime () {
		return amendTime;
	}

	/**
	 * Set the value of the amendTime field.
	 *
	 * @param amendTime The value of the amendTime field.
	 */
	public void setAmendTime (AmpDateTimeMS amendTime) {
		this.amendTime = amendTime;
	}

	/**
	 * Indicates whether or not a value has been specified for the amendTime
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the amendTime
	 * otherwise will return true.
	 */
	public boolean hasAmendTime () {
		return (amendTime != null);
	}

	/**
	 * Get the value of the positionType field.
	 *
	 * @return The value of the positionType field.
	 */
	public AmpPositionType getPositionType () {
		return positionType;
	}

	/**
	 * Set the value of the positionType field.
	 *
	 * @param positionType The value of the positionType field.
	 */
	public void setPositionType (AmpPositionType positionType) {
		this.positionType = positionType;
	}

	public void setPositionType (int value) {
		this.positionType = new AmpPositionType (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the positionType
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * positionType otherwise will return true.
	 */
	public boolean hasPositionType () {
		return (positionType != null);
	}

	/**
	 * Get the value of the tradingQty field.
	 *
	 * @return The value of the tradingQty field.
	 */
	public AmpQuantity getTradingQty () {
		return tradingQty;
	}

	/**
	 * Set the value of the tradingQty field.
	 *
	 * @param tradingQty The value of the tradingQty field.
	 */
	public void setTradingQty (AmpQuantity tradingQty) {
		this.tradingQty = tradingQty;
	}

	/**
	 * Indicates whether or not a value has been specified for the tradingQty
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * tradingQty otherwise will return true.
	 */
	public boolean hasTradingQty () {
		return (tradingQty != null);
	}

	/**
	 * Get the value of the matchQty field.
	 *
	 * @return The value of the matchQty field.
	 */
	public AmpQuantity getMatchQty () {
		return matchQty;
	}

	/**
	 * Set the value of the matchQty field.
	 *
	 * @param matchQty The value of the matchQty field.
	 */
	public void setMatchQty (AmpQuantity matchQty) {
		this.matchQty = matchQty;
	}

	/**
	 * Indicates whether or not a value has been specified for the matchQty
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the matchQty
	 * otherwise will return true.
	 */
	public boolean hasMatchQty () {
		return (matchQty != null);
	}

	/**
	 * Get the value of the matchValue field.
	 *
	 * @return The value of the matchValue field.
	 */
	public AmpPrice getMatchValue () {
		return matchValue;
	}

	/**
	 * Set the value of the matchValue field.
	 *
	 * @param matchValue The value of the matchValue field.
	 */
	public void setMatchValue (AmpPrice matchValue) {
		this.matchValue = matchValue;
	}

	/**
	 * Indicates whether or not a value has been specified for the matchValue
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * matchValue otherwise will return true.
	 */
	public boolean hasMatchValue () {
		return (matchValue != null);
	}

	/**
	 * Get the value of the averagePrice field.
	 *
	 * @return The value of the averagePrice field.
	 */
	public AmpPrice getAveragePrice () {
		return averagePrice;
	}

	/**
	 * Set the value of the averagePrice field.
	 *
	 * @param averagePrice The value of the averagePrice field.
	 */
	public void setAveragePrice (AmpPrice averagePrice) {
		this.averagePrice = averagePrice;
	}

	/**
	 * Indicates whether or not a value has been specified for the averagePrice
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * averagePrice otherwise will return true.
	 */
	public boolean hasAveragePrice () {
		return (averagePrice != null);
	}

	/**
	 * Get the value of the coiBlobData field.
	 *
	 * @return The value of the coiBlobData field.
	 */
	public AmpBlobData getCoiBlobData () {
		return coiBlobData;
	}

	/**
	 * Set the value of the coiBlobData field.
	 *
	 * @param coiBlobData The value of the coiBlobData field.
	 */
	public void setCoiBlobData (AmpBlobData coiBlobData) {
		this.coiBlobData = coiBlobData;
	}

	public void setCoiBlobData (byte []value) {
		this.coiBlobData = new AmpBlobData (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the coiBlobData
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * coiBlobData otherwise will return true.
	 */
	public boolean hasCoiBlobData () {
		return (coiBlobData != null);
	}

	/**
	 * Get the value of the siteSpecificBlobData field.
	 *
	 * @return The value of the siteSpecificBlobData field.
	 */
	public AmpBlobData getSiteSpecificBlobData () {
		return siteSpecificBlobData;
	}

	/**
	 * Set the value of the siteSpecificBlobData field.
	 *
	 * @param siteSpecificBlobData The value of the siteSpecificBlobData field.
	 */
	public void setSiteSpecificBlobData (AmpBlobData siteSpecificBlobData) {
		this.siteSpecificBlobData = siteSpecificBlobData;
	}

	public void setSiteSpecificBlobData (byte []value) {
		this.siteSpecificBlobData = new AmpBlobData (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the
	 * siteSpecificBlobData field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * siteSpecificBlobData otherwise will return true.
	 */
	public boolean hasSiteSpecificBlobData () {
		return (siteSpecificBlobData != null);
	}

	/**
	 * Get the value of the mktPriceData field.
	 *
	 * @return The value of the mktPriceData field.
	 */
	public AmpBlobData getMktPriceData () {
		return mktPriceData;
	}

	/**
	 * Set the value of the mktPriceData field.
	 *
	 * @param mktPriceData The value of the mktPriceData field.
	 */
	public void setMktPriceData (AmpBlobData mktPriceData) {
		this.mktPriceData = mktPriceData;
	}

	public void setMktPriceData (byte []value) {
		this.mktPriceData = new AmpBlobData (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the mktPriceData
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * mktPriceData otherwise will return true.
	 */
	public boolean hasMktPriceData () {
		return (mktPriceData != null);
	}

	/**
	 * Get the value of the externalOrderId field.
	 *
	 * @return The value of the externalOrderId field.
	 */
	public AmpExternalId getExternalOrderId () {
		return externalOrderId;
	}

	/**
	 * Set the value of the externalOrderId field.
	 *
	 * @param externalOrderId The value of the externalOrderId field.
	 */
	public void setExternalOrderId (AmpExternalId externalOrderId) {
		this.externalOrderId = externalOrderId;
	}

	public void setExternalOrderId (byte []value) {
		this.externalOrderId = new AmpExternalId (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the externalOrderId
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * externalOrderId otherwise will return true.
	 */
	public boolean hasExternalOrderId () {
		return (externalOrderId != null);
	}

	/**
	 * Get the value of the actionOnLogoff field.
	 *
	 * @return The value of the actionOnLogoff field.
	 */
	public AmpActionOnLogoff getActionOnLogoff () {
		return actionOnLogoff;
	}

	/**
	 * Set the value of the actionOnLogoff field.
	 *
	 * @param actionOnLogoff The value of the actionOnLogoff field.
	 */
	public void setActionOnLogoff (AmpActionOnLogoff actionOnLogoff) {
		this.actionOnLogoff = actionOnLogoff;
	}

	public void setActionOnLogoff (int value) {
		this.actionOnLogoff = new AmpActionOnLogoff (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the actionOnLogoff
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * actionOnLogoff otherwise will return true.
	 */
	public boolean hasActionOnLogoff () {
		return (actionOnLogoff != null);
	}

	/**
	 * Get the value of the isPublic field.
	 *
	 * @return The value of the isPublic field.
	 */
	public AmpBoolean getIsPublic () {
		return isPublic;
	}

	/**
	 * Set the value of the isPublic field.
	 *
	 * @param isPublic The value of the isPublic field.
	 */
	public void setIsPublic (AmpBoolean isPublic) {
		this.isPublic = isPublic;
	}

	/**
	 * Wraps the boolean in a new AmpBoolean. A false value is still a present field and is still
	 * encoded.
	 */
	public void setIsPublic (boolean value) {
		this.isPublic = new AmpBoolean (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the isPublic field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the isPublic
	 * otherwise will return true.
	 */
	public boolean hasIsPublic () {
		return (isPublic != null);
	}

	/**
	 * Get the value of the crossing field.
	 *
	 * @return The value of the crossing field.
	 */
	public AmpBoolean getCrossing () {
		return crossing;
	}

	/**
	 * Set the value of the crossing field.
	 *
	 * @param crossing The value of the crossing field.
	 */
	public void setCrossing (AmpBoolean crossing) {
		this.crossing = crossing;
	}

	public void setCrossing (boolean value) {
		this.crossing = new AmpBoolean (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the crossing field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the crossing
	 * otherwise will return true.
	 */
	public boolean hasCrossing () {
		return (crossing != null);
	}

	/**
	 * Get the value of the trackingType field.
	 *
	 * @return The value of the trackingType field.
	 */
	public AmpTrackingType getTrackingType () {
		return trackingType;
	}

	/**
	 * Set the value of the trackingType field.
	 *
	 * @param trackingType The value of the trackingType field.
	 */
	public void setTrackingType (AmpTrackingType trackingType) {
		this.trackingType = trackingType;
	}

	public void setTrackingType (int value) {
		this.trackingType = new AmpTrackingType (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the trackingType
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * trackingType otherwise will return true.
	 */
	public boolean hasTrackingType () {
		return (trackingType != null);
	}

	/**
	 * Get the value of the trackedSecBoardId field.
	 *
	 * @return The value of the trackedSecBoardId field.
	 */
	public AmpSecBoardId getTrackedSecBoardId () {
		return trackedSecBoardId;
	}

	/**
	 * Set the value of the trackedSecBoardId field.
	 *
	 * @param trackedSecBoardId The value of the trackedSecBoardId field.
	 */
	public void setTrackedSecBoardId (AmpSecBoardId trackedSecBoardId) {
		this.trackedSecBoardId = trackedSecBoardId;
	}

	/**
	 * Indicates whether or not a value has been specified for the trackedSecBoardId
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * trackedSecBoardId otherwise will return true.
	 */
	public boolean hasTrackedSecBoardId () {
		return (trackedSecBoardId != null);
	}

	/**
	 * Get the value of the orBetter field.
	 *
	 * @return The value of the orBetter field.
	 */
	public AmpBoolean getOrBetter () {
		return orBetter;
	}

	/**
	 * Set the value of the orBetter field.
	 *
	 * @param orBetter The value of the orBetter field.
	 */
	public void setOrBetter (AmpBoolean orBetter) {
		this.orBetter = orBetter;
	}

	public void setOrBetter (boolean value) {
		this.orBetter = new AmpBoolean (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the orBetter field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the orBetter
	 * otherwise will return true.
	 */
	public boolean hasOrBetter () {
		return (orBetter != null);
	}

	/**
	 * Get the value of the cab field.
	 *
	 * @return The value of the cab field.
	 */
	public AmpBoolean getCab () {
		return cab;
	}

	/**
	 * Set the value of the cab field.
	 *
	 * @param cab The value of the cab field.
	 */
	public void setCab (AmpBoolean cab) {
		this.cab = cab;
	}

	public void setCab (boolean value) {
		this.cab = new AmpBoolean (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the cab field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the cab
	 * otherwise will return true.
	 */
	public boolean hasCab () {
		return (cab != null);
	}

	/**
	 * Get the value of the accruedInterest field.
	 *
	 * @return The value of the accruedInterest field.
	 */
	public AmpLargePrice getAccruedInterest () {
		return accruedInterest;
	}

	/**
	 * Set the value of the accruedInterest field.
	 *
	 * @param accruedInterest The value of the accruedInterest field.
	 */
	public void setAccruedInterest (AmpLargePrice accruedInterest) {
		this.accruedInterest = accruedInterest;
	}

	/**
	 * Indicates whether or not a value has been specified for the accruedInterest
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * accruedInterest otherwise will return true.
	 */
	public boolean hasAccruedInterest () {
		return (accruedInterest != null);
	}

	/**
	 * Get the value of the orderType field.
	 *
	 * @return The value of the orderType field.
	 */
	public AmpTextStr getOrderType () {
		return orderType;
	}

	/**
	 * Set the value of the orderType field.
	 *
	 * @param orderType The value of the orderType field.
	 */
	public void setOrderType (AmpTextStr orderType) {
		this.orderType = orderType;
	}

	public void setOrderType (byte []value) {
		this.orderType = new AmpTextStr (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the orderType
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the orderType
	 * otherwise will return true.
	 */
	public boolean hasOrderType () {
		return (orderType != null);
	}

	/**
	 * Get the value of the shared field.
	 *
	 * @return The value of the shared field.
	 */
	public AmpBoolean getShared () {
		return shared;
	}

	/**
	 * Set the value of the shared field.
	 *
	 * @param shared The value of the shared field.
	 */
	public void setShared (AmpBoolean shared) {
		this.shared = shared;
	}

	public void setShared (boolean value) {
		this.shared = new AmpBoolean (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the shared field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the shared
	 * otherwise will return true.
	 */
	public boolean hasShared () {
		return (shared != null);
	}

	/**
	 * Get the value of the standardPrice field.
	 *
	 * @return The value of the standardPrice field.
	 */
	public AmpPrice getStandardPrice () {
		return standardPrice;
	}

	/**
	 * Set the value of the standardPrice field.
	 *
	 * @param standardPrice The value of the standardPrice field.
	 */
	public void setStandardPrice (AmpPrice standardPrice) {
		this.standardPrice = standardPrice;
	}

	/**
	 * Indicates whether or not a value has been specified for the standardPrice
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * standardPrice otherwise will return true.
	 */
	public boolean hasStandardPrice () {
		return (standardPrice != null);
	}

	/**
	 * Get the value of the swapPrice field.
	 *
	 * @return The value of the swapPrice field.
	 */
	public AmpPrice getSwapPrice () {
		return swapPrice;
	}

	/**
	 * Set the value of the swapPrice field.
	 *
	 * @param swapPrice The value of the swapPrice field.
	 */
	public void setSwapPrice (AmpPrice swapPrice) {
		this.swapPrice = swapPrice;
	}

	/**
	 * Indicates whether or not a value has been specified for the swapPrice field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the swapPrice
	 * otherwise will return true.
	 */
	public boolean hasSwapPrice () {
		return (swapPrice != null);
	}

	/**
	 * Get the value of the enteredSwapPrice field.
	 *
	 * @return The value of the enteredSwapPrice field.
	 */
	public AmpPrice getEnteredSwapPrice () {
		return enteredSwapPrice;
	}

	/**
	 * Set the value of the enteredSwapPrice field.
	 *
	 * @param enteredSwapPrice The value of the enteredSwapPrice field.
	 */
	public void setEnteredSwapPrice (AmpPrice enteredSwapPrice) {
		this.enteredSwapPrice = enteredSwapPrice;
	}

	/**
	 * Indicates whether or not a value has been specified for the enteredSwapPrice
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * enteredSwapPrice otherwise will return true.
	 */
	public boolean hasEnteredSwapPrice () {
		return (enteredSwapPrice != null);
	}

	/**
	 * Get the value of the futurePrice field.
	 *
	 * @return The value of the futurePrice field.
	 */
	public AmpPrice getFuturePrice () {
		return futurePrice;
	}

	/**
	 * Set the value of the futurePrice field.
	 *
	 * @param futurePrice The value of the futurePrice field.
	 */
	public void setFuturePrice (AmpPrice futurePrice) {
		this.futurePrice = futurePrice;
	}

	/**
	 * Indicates whether or not a value has been specified for the futurePrice
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * futurePrice otherwise will return true.
	 */
	public boolean hasFuturePrice () {
		return (futurePrice != null);
	}

	/**
	 * Get the value of the enteredFuturePrice field.
	 *
	 * @return The value of the enteredFuturePrice field.
	 */
	public AmpPrice getEnteredFuturePrice () {
		return enteredFuturePrice;
	}

	/**
	 * Set the value of the enteredFuturePrice field.
	 *
	 * @param enteredFuturePrice The value of the enteredFuturePrice field.
	 */
	public void setEnteredFuturePrice (AmpPrice enteredFuturePrice) {
		this.enteredFuturePrice = enteredFuturePrice;
	}

	/**
	 * Indicates whether or not a value has been specified for the
	 * enteredFuturePrice field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * enteredFuturePrice otherwise will return true.
	 */
	public boolean hasEnteredFuturePrice () {
		return (enteredFuturePrice != null);
	}

	/**
	 * Get the value of the scaled field.
	 *
	 * @return The value of the scaled field.
	 */
	public AmpBoolean getScaled () {
		return scaled;
	}

	/**
	 * Set the value of the scaled field.
	 *
	 * @param scaled The value of the scaled field.
	 */
	public void setScaled (AmpBoolean scaled) {
		this.scaled = scaled;
	}

	public void setScaled (boolean value) {
		this.scaled = new AmpBoolean (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the scaled field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the scaled
	 * otherwise will return true.
	 */
	public boolean hasScaled () {
		return (scaled != null);
	}

	/**
	 * Get the value of the updateOperatorId field.
	 *
	 * @return The value of the updateOperatorId field.
	 */
	public AmpUserId getUpdateOperatorId () {
		return updateOperatorId;
	}

	/**
	 * Set the value of the updateOperatorId field.
	 *
	 * @param updateOperatorId The value of the updateOperatorId field.
	 */
	public void setUpdateOperatorId (AmpUserId updateOperatorId) {
		this.updateOperatorId = updateOperatorId;
	}

	public void setUpdateOperatorId (byte []value) {
		this.updateOperatorId = new AmpUserId (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the updateOperatorId
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * updateOperatorId otherwise will return true.
	 */
	public boolean hasUpdateOperatorId () {
		return (updateOperatorId != null);
	}

	/**
	 * Get the value of the entryATMPrice field.
	 *
	 * @return The value of the entryATMPrice field.
	 */
	public AmpPrice getEntryATMPrice () {
		return entryATMPrice;
	}

	/**
	 * Set the value of the entryATMPrice field.
	 *
	 * @param entryATMPrice The value of the entryATMPrice field.
	 */
	public void setEntryATMPrice (AmpPrice entryATMPrice) {
		this.entryATMPrice = entryATMPrice;
	}

	/**
	 * Indicates whether or not a value has been specified for the entryATMPrice
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * entryATMPrice otherwise will return true.
	 */
	public boolean hasEntryATMPrice () {
		return (entryATMPrice != null);
	}

	/**
	 * Get the value of the deltaPrice field.
	 *
	 * @return The value of the deltaPrice field.
	 */
	public AmpPrice getDeltaPrice () {
		return deltaPrice;
	}

	/**
	 * Set the value of the deltaPrice field.
	 *
	 * @param deltaPrice The value of the deltaPrice field.
	 */
	public void setDeltaPrice (AmpPrice deltaPrice) {
		this.deltaPrice = deltaPrice;
	}

	/**
	 * Indicates whether or not a value has been specified for the deltaPrice
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the deltaPrice
	 * otherwise will return true.
	 */
	public boolean hasDeltaPrice () {
		return (deltaPrice != null);
	}

	/**
	 * Get the value of the assocStraddlePrice field.
	 *
	 * @return The value of the assocStraddlePrice field.
	 */
	public AmpPrice getAssocStraddlePrice () {
		return assocStraddlePrice;
	}

	/**
	 * Set the value of the assocStraddlePrice field.
	 *
	 * @param assocStraddlePrice The value of the assocStraddlePrice field.
	 */
	public void setAssocStraddlePrice (AmpPrice assocStraddlePrice) {
		this.assocStraddlePrice = assocStraddlePrice;
	}

	/**
	 * Indicates whether or not a value has been specified for the
	 * assocStraddlePrice field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * assocStraddlePrice otherwise will return true.
	 */
	public boolean hasAssocStraddlePrice () {
		return (assocStraddlePrice != null);
	}

	/**
	 * Get the value of the swapSettled field.
	 *
	 * @return The value of the swapSettled field.
	 */
	public AmpBoolean getSwapSettled () {
		return swapSettled;
	}

	/**
	 * Set the value of the swapSettled field.
	 *
	 * @param swapSettled The value of the swapSettled field.
	 */
	public void setSwapSettled (AmpBoolean swapSettled) {
		this.swapSettled = swapSettled;
	}

	public void setSwapSettled (boolean value) {
		this.swapSettled = new AmpBoolean (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the swapSettled
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * swapSettled otherwise will return true.
	 */
	public boolean hasSwapSettled () {
		return (swapSettled != null);
	}

	/**
	 * Get the value of the deltaBuySell field.
	 *
	 * @return The value of the deltaBuySell field.
	 */
	public AmpOrderVerb getDeltaBuySell () {
		return deltaBuySell;
	}

	/**
	 * Set the value of the deltaBuySell field.
	 *
	 * @param deltaBuySell The value of the deltaBuySell field.
	 */
	public void setDeltaBuySell (AmpOrderVerb deltaBuySell) {
		this.deltaBuySell = deltaBuySell;
	}

	public void setDeltaBuySell (int value) {
		this.deltaBuySell = new AmpOrderVerb (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the deltaBuySell
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * deltaBuySell otherwise will return true.
	 */
	public boolean hasDeltaBuySell () {
		return (deltaBuySell != null);
	}

	/**
	 * Get the value of the comment field.
	 *
	 * @return The value of the comment field.
	 */
	public AmpComment getComment () {
		return comment;
	}

	/**
	 * Set the value of the comment field.
	 *
	 * @param comment The value of the comment field.
	 */
	public void setComment (AmpComment comment) {
		this.comment = comment;
	}

	public void setComment (byte []value) {
		this.comment = new AmpComment (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the comment field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the comment
	 * otherwise will return true.
	 */
	public boolean hasComment () {
		return (comment != null);
	}

	/**
	 * Get the value of the customStgyLegSet field.
	 *
	 * @return The value of the customStgyLegSet field.
	 */
	public AmpCustomStgyLegRepList getCustomStgyLegSet () {
		return customStgyLegSet;
	}

	/**
	 * Set the value of the customStgyLegSet field.
	 *
	 * @param customStgyLegSet The value of the customStgyLegSet field.
	 */
	public void setCustomStgyLegSet (AmpCustomStgyLegRepList customStgyLegSet) {
		this.customStgyLegSet = customStgyLegSet;
	}

	/**
	 * Indicates whether or not a value has been specified for the customStgyLegSet
	 * field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * customStgyLegSet otherwise will return true.
	 */
	public boolean hasCustomStgyLegSet () {
		return (customStgyLegSet != null);
	}

	/**
	 * Get the value of the bvc field.
	 *
	 * @return The value of the bvc field.
	 */
	public AmpOrderRepBVCFields getBvc () {
		return bvc;
	}

	/**
	 * Set the value of the bvc field.
	 *
	 * @param bvc The value of the bvc field.
	 */
	public void setBvc (AmpOrderRepBVCFields bvc) {
		this.bvc = bvc;
	}

	/**
	 * Indicates whether or not a value has been specified for the bvc field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the bvc
	 * otherwise will return true.
	 */
	public boolean hasBvc () {
		return (bvc != null);
	}

	/**
	 * Get the value of the shortBrokerRef field.
	 *
	 * @return The value of the shortBrokerRef field.
	 */
	public AmpShortBrokerRef getShortBrokerRef () {
		return shortBrokerRef;
	}

	/**
	 * Set the value of the shortBrokerRef field.
	 *
	 * @param shortBrokerRef The value of the shortBrokerRef field.
	 */
	public void setShortBrokerRef (AmpShortBrokerRef shortBrokerRef) {
		this.shortBrokerRef = shortBrokerRef;
	}

	public void setShortBrokerRef (byte []value) {
		this.shortBrokerRef = new AmpShortBrokerRef (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the
	 * shortBrokerRef field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the
	 * shortBrokerRef otherwise will return true.
	 */
	public boolean hasShortBrokerRef () {
		return (shortBrokerRef != null);
	}

	/**
	 * Get the value of the isShort field.
	 *
	 * @return The value of the isShort field.
	 */
	public AmpBoolean getIsShort () {
		return isShort;
	}

	/**
	 * Set the value of the isShort field.
	 *
	 * @param isShort The value of the isShort field.
	 */
	public void setIsShort (AmpBoolean isShort) {
		this.isShort = isShort;
	}

	public void setIsShort (boolean value) {
		this.isShort = new AmpBoolean (value);
	}

	/**
	 * Indicates whether or not a value has been specified for the isShort field.
	 * For IMPLICIT fields, this method will indicate if a value has been
	 * specified. For OPTIONAL and DEFAULT fields, this method will indicate if
	 * the field is really present in an ASN.1 value or not.
	 *
	 * @return Will return false if no value has been specified for the isShort
	 * otherwise will return true.
	 */
	public boolean hasIsShort () {
		return (isShort != null);
	}

	/**
	 * Decode an instance of this class from BER-encoded data.
	 *
	 * @param decodeBuf The decode buffer.
	 * @param berTagged true if the type contained an implicit or explicit tag,
	 * otherwise false. For types that only match a single tag (implicit tag),
	 * this indicates if that tag was encoded by the sender. If it wasn't,
	 * then this tag was 'assumed' by the sender and won't be decoded.
	 * @param implicitLen The number of value bytes if this is a type that
	 * doesn't contain multiple tags; otherwise ignored.
	 */
	public void decode
		(Asn1BerDecodeBuffer decodeBuf, boolean berTagged, int implicitLen)
			throws Asn1Exception, IOException {
		// With berTagged, the SEQUENCE tag is read here and its length is taken from the input.
		// Otherwise the caller has already read an implicit tag and passes the content length in
		// implicitLen.
		int explicitLen = berTagged ? matchTag (decodeBuf, Asn1Tag.SEQUENCE) : implicitLen;
		// Created by the constructor on the next line of code and used for every field match that
		// follows.
		Asn1BerDecodeContext testCtxt;
		// Read only by the final order check.
		Asn1Tag nextTag = null;
		// One holder serves every field. Each successful match overwrites its value with that
		// element's length, so it must be used before the next match.
		IntHolder lenHolder = new IntHolder();
		// Fields are cleared before decoding so that any field missing from the input ends up
		// null. Without this, an instance reused for a second decode would keep values from the
		// first and re-encode them.
		init ();
		// The context bounds matching to this sequence's length. Every field is optional: when the
		// next tag is not the expected one, or the sequence has ended, matchElemTag returns false
		// and that field stays null.
		testCtxt = new Asn1BerDecodeContext (decodeBuf, explicitLen);
		// A length of -9999 marks an indefinite-length encoding that ends with an EOC tag.

		// Decode userId[0] (id:4).
		if (testCtxt.matchElemTag((short) 0, (short) 0, 4, lenHolder, false))
		{
			// userId is the only field matched with the final argument false and decoded with
			// berTagged true. AmpUserId.decode therefore reads the element's own tag itself.
			// encode mirrors this by calling userId.encode with true and adding no wrapper.
			userId = new AmpUserId ();
			userId.decode (decodeBuf, true, lenHolder.value);
			// The length check runs after the field is already assigned. When it throws, this
			// instance is left partly decoded: the fields before it are set, userId holds the
			// rejected value, and every later field is still null from init.
			if (userId.getLength() < 0 || userId.getLength() > 30)
				throw new Asn1ConsVioException
					("userId.getLength()", userId.getLength());
		}

		// Decode operatorId[1] (id:1).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 1, lenHolder, true))
		{
			operatorId = new AmpUserId ();
			operatorId.decode (decodeBuf, false, lenHolder.value);
			if (operatorId.getLength() < 0 || operatorId.getLength() > 30)
				throw new Asn1ConsVioException
					("operatorId.getLength()", operatorId.getLength());
		}

		// Decode orderStatus[2] (id:2).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 2, lenHolder, true))
		{
			orderStatus = new AmpOrderStatus ();
			// Primitive elements (form flag 0) always use a definite length in BER. That is why no
			// end-of-contents check follows here, unlike the constructed fields (form flag 32).
			orderStatus.decode (decodeBuf, false, lenHolder.value);
		}

		// Decode price[3] (id:3).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 3, lenHolder, true))
		{
			price = new AmpPrice ();
			price.decode (decodeBuf, false, lenHolder.value);
			// The constructed fields are decoded with berTagged false, so the inner decode leaves
			// any end-of-contents octets to the caller. When the context tag had an indefinite
			// length, they are consumed here. Without this, the next field match would find the
			// end-of-contents octets instead of a field tag.
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode yield[4] (id:4).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 4, lenHolder, true))
		{
			yield = new AmpYield ();
			yield.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode triggerPrice[5] (id:5).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 5, lenHolder, true))
		{
			triggerPrice = new AmpPrice ();
			triggerPrice.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode quantity[6] (id:6).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 6, lenHolder, true))
		{
			quantity = new AmpQuantity ();
			quantity.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode visibleQuantity[7] (id:7).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 7, lenHolder, true))
		{
			visibleQuantity = new AmpQuantity ();
			visibleQuantity.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode minFillQuantity[8] (id:8).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 8, lenHolder, true))
		{
			minFillQuantity = new AmpQuantity ();
			minFillQuantity.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode balance[9] (id:9).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 9, lenHolder, true))
		{
			balance = new AmpQuantity ();
			balance.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode value[10] (id:10).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 10, lenHolder, true))
		{
			value = new AmpLargePrice ();
			value.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode trdAccId[11] (id:11).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 11, lenHolder, true))
		{
			trdAccId = new AmpTrdAccId ();
			trdAccId.decode (decodeBuf, false, lenHolder.value);
			// Unlike userId, tradeReference and updateOperatorId (30 each), trdAccId and
			// sessDurationId are limited to 12.
			if (trdAccId.getLength() < 0 || trdAccId.getLength() > 12)
				throw new Asn1ConsVioException
					("trdAccId.getLength()", trdAccId.getLength());
		}

		// Decode trdAccType[12] (id:12).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 12, lenHolder, true))
		{
			trdAccType = new AmpTrdAccType ();
			trdAccType.decode (decodeBuf, false, lenHolder.value);
			// The limit is one byte, so an empty trdAccType also passes this check.
			if (trdAccType.getLength() < 0 || trdAccType.getLength() > 1)
				throw new Asn1ConsVioException
					("trdAccType.getLength()", trdAccType.getLength());
		}

		// Decode tradeReference[13] (id:13).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 13, lenHolder, true))
		{
			tradeReference = new AmpTradeRef ();
			tradeReference.decode (decodeBuf, false, lenHolder.value);
			if (tradeReference.getLength() < 0 || tradeReference.getLength() > 30)
				throw new Asn1ConsVioException
					("tradeReference.getLength()", tradeReference.getLength());
		}

		// Decode brokerRef[14] (id:14).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 14, lenHolder, true))
		{
			brokerRef = new AmpBrokerRef ();
			brokerRef.decode (decodeBuf, false, lenHolder.value);
			// brokerRef and comment share a limit of 255. shortBrokerRef has its own limit of 32.
			if (brokerRef.getLength() < 0 || brokerRef.getLength() > 255)
				throw new Asn1ConsVioException
					("brokerRef.getLength()", brokerRef.getLength());
		}

		// Decode sessDurationId[15] (id:15).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 15, lenHolder, true))
		{
			sessDurationId = new AmpSessDurationId ();
			sessDurationId.decode (decodeBuf, false, lenHolder.value);
			if (sessDurationId.getLength() < 0 || sessDurationId.getLength() > 12)
				throw new Asn1ConsVioException
					("sessDurationId.getLength()", sessDurationId.getLength());
		}

		// Decode expiryTime[16] (id:16).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 16, lenHolder, true))
		{
			expiryTime = new AmpDateTime ();
			expiryTime.decode (decodeBuf, false, lenHolder.value);
			// The end-of-contents handling is the same as for price and every other constructed
			// field.
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode duration[17] (id:17).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 17, lenHolder, true))
		{
			duration = new AmpOrderDuration ();
			duration.decode (decodeBuf, false, lenHolder.value);
		}

		// Decode amendTime[18] (id:18).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 18, lenHolder, true))
		{
			amendTime = new AmpDateTimeMS ();
			amendTime.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode positionType[19] (id:19).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 19, lenHolder, true))
		{
			positionType = new AmpPositionType ();
			positionType.decode (decodeBuf, false, lenHolder.value);
		}

		// Decode tradingQty[20] (id:20).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 20, lenHolder, true))
		{
			tradingQty = new AmpQuantity ();
			tradingQty.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode matchQty[21] (id:21).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 21, lenHolder, true))
		{
			matchQty = new AmpQuantity ();
			matchQty.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode matchValue[22] (id:22).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 22, lenHolder, true))
		{
			matchValue = new AmpPrice ();
			matchValue.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode averagePrice[23] (id:23).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 23, lenHolder, true))
		{
			averagePrice = new AmpPrice ();
			averagePrice.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode coiBlobData[24] (id:24).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 24, lenHolder, true))
		{
			// The three blob fields and orderType have no length check here. Their size is limited
			// only by the enclosing element.
			coiBlobData = new AmpBlobData ();
			coiBlobData.decode (decodeBuf, false, lenHolder.value);
		}

		// Decode siteSpecificBlobData[25] (id:25).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 25, lenHolder, true))
		{
			siteSpecificBlobData = new AmpBlobData ();
			siteSpecificBlobData.decode (decodeBuf, false, lenHolder.value);
		}

		// Decode mktPriceData[26] (id:26).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 26, lenHolder, true))
		{
			mktPriceData = new AmpBlobData ();
			mktPriceData.decode (decodeBuf, false, lenHolder.value);
		}

		// Decode externalOrderId[27] (id:27).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 27, lenHolder, true))
		{
			externalOrderId = new AmpExternalId ();
			externalOrderId.decode (decodeBuf, false, lenHolder.value);
			// externalOrderId is limited to 20.
			if (externalOrderId.getLength() < 0 || externalOrderId.getLength() > 20)
				throw new Asn1ConsVioException
					("externalOrderId.getLength()", externalOrderId.getLength());
		}

		// Decode actionOnLogoff[28] (id:28).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 28, lenHolder, true))
		{
			actionOnLogoff = new AmpActionOnLogoff ();
			actionOnLogoff.decode (decodeBuf, false, lenHolder.value);
		}

		// Decode isPublic[29] (id:29).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 29, lenHolder, true))
		{
			isPublic = new AmpBoolean ();
			isPublic.decode (decodeBuf, false, lenHolder.value);
		}

		// Decode crossing[30] (id:30).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 30, lenHolder, true))
		{
			crossing = new AmpBoolean ();
			crossing.decode (decodeBuf, false, lenHolder.value);
		}

		// Decode trackingType[31] (id:31).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 31, lenHolder, true))
		{
			trackingType = new AmpTrackingType ();
			trackingType.decode (decodeBuf, false, lenHolder.value);
		}

		// Decode trackedSecBoardId[32] (id:32).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 32, lenHolder, true))
		{
			// trackedSecBoardId is the only constructed field among tags [28] through [37].
			trackedSecBoardId = new AmpSecBoardId ();
			trackedSecBoardId.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode orBetter[33] (id:33).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 33, lenHolder, true))
		{
			orBetter = new AmpBoolean ();
			orBetter.decode (decodeBuf, false, lenHolder.value);
		}

		// Decode cab[34] (id:34).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 34, lenHolder, true))
		{
			cab = new AmpBoolean ();
			cab.decode (decodeBuf, false, lenHolder.value);
		}

		// Decode accruedInterest[35] (id:35).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 35, lenHolder, true))
		{
			accruedInterest = new AmpLargePrice ();
			accruedInterest.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode orderType[36] (id:36).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 36, lenHolder, true))
		{
			orderType = new AmpTextStr ();
			orderType.decode (decodeBuf, false, lenHolder.value);
		}

		// Decode shared[37] (id:37).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 37, lenHolder, true))
		{
			shared = new AmpBoolean ();
			shared.decode (decodeBuf, false, lenHolder.value);
		}

		// Decode standardPrice[38] (id:38).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 38, lenHolder, true))
		{
			standardPrice = new AmpPrice ();
			standardPrice.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode swapPrice[39] (id:39).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 39, lenHolder, true))
		{
			swapPrice = new AmpPrice ();
			swapPrice.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode enteredSwapPrice[40] (id:40).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 40, lenHolder, true))
		{
			enteredSwapPrice = new AmpPrice ();
			enteredSwapPrice.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode futurePrice[41] (id:41).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 41, lenHolder, true))
		{
			futurePrice = new AmpPrice ();
			futurePrice.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode enteredFuturePrice[42] (id:42).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 42, lenHolder, true))
		{
			enteredFuturePrice = new AmpPrice ();
			enteredFuturePrice.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode scaled[43] (id:43).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 43, lenHolder, true))
		{
			scaled = new AmpBoolean ();
			scaled.decode (decodeBuf, false, lenHolder.value);
		}

		// Decode updateOperatorId[44] (id:44).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 44, lenHolder, true))
		{
			updateOperatorId = new AmpUserId ();
			updateOperatorId.decode (decodeBuf, false, lenHolder.value);
			if (updateOperatorId.getLength() < 0 || updateOperatorId.getLength() > 30)
				throw new Asn1ConsVioException
					("updateOperatorId.getLength()", updateOperatorId.getLength());
		}

		// Decode entryATMPrice[45] (id:45).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 45, lenHolder, true))
		{
			entryATMPrice = new AmpPrice ();
			entryATMPrice.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode deltaPrice[46] (id:46).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 46, lenHolder, true))
		{
			deltaPrice = new AmpPrice ();
			deltaPrice.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode assocStraddlePrice[47] (id:47).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 47, lenHolder, true))
		{
			assocStraddlePrice = new AmpPrice ();
			assocStraddlePrice.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode swapSettled[48] (id:48).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 48, lenHolder, true))
		{
			swapSettled = new AmpBoolean ();
			swapSettled.decode (decodeBuf, false, lenHolder.value);
		}

		// Decode deltaBuySell[49] (id:49).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 49, lenHolder, true))
		{
			deltaBuySell = new AmpOrderVerb ();
			deltaBuySell.decode (decodeBuf, false, lenHolder.value);
		}

		// Decode comment[50] (id:50).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 50, lenHolder, true))
		{
			comment = new AmpComment ();
			comment.decode (decodeBuf, false, lenHolder.value);
			if (comment.getLength() < 0 || comment.getLength() > 255)
				throw new Asn1ConsVioException
					("comment.getLength()", comment.getLength());
		}

		// Decode customStgyLegSet[51] (id:51).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 51, lenHolder, true))
		{
			// The leg list is constructed and may use an indefinite length, which the check below
			// closes.
			customStgyLegSet = new AmpCustomStgyLegRepList ();
			customStgyLegSet.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode bvc[52] (id:52).
		if (testCtxt.matchElemTag((short) 128, (short) 32, 52, lenHolder, true))
		{
			bvc = new AmpOrderRepBVCFields ();
			bvc.decode (decodeBuf, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag (decodeBuf, Asn1Tag.EOC);
		}

		// Decode shortBrokerRef[53] (id:53).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 53, lenHolder, true))
		{
			shortBrokerRef = new AmpShortBrokerRef ();
			shortBrokerRef.decode (decodeBuf, false, lenHolder.value);
			// This limit of 32 is separate from the 255 applied to brokerRef.
			if (shortBrokerRef.getLength() < 0 || shortBrokerRef.getLength() > 32)
				throw new Asn1ConsVioException
					("shortBrokerRef.getLength()", shortBrokerRef.getLength());
		}

		// Decode isShort[54] (id:54).
		if (testCtxt.matchElemTag((short) 128, (short) 0, 54, lenHolder, true))
		{
			isShort = new AmpBoolean ();
			isShort.decode (decodeBuf, false, lenHolder.value);
		}

		// Make sure we've reached the end of the sequence.
		if (! testCtxt.expired())
		{
			// peekTag leaves the tag in the buffer. A tag from this sequence that is still unread
			// now arrived after a later field, or arrived twice. For example, with two price [3]
			// elements, the first is decoded, the second fails to match [4] through [54], and it
			// ends up here.
			nextTag = decodeBuf.peekTag();
			// Every tag matched in the decode steps above must also be listed here, with the same
			// class and form. A tag missing from this list is never reported as out of order; it
			// is just left unread.
			if (nextTag.equals((short) 0, (short) 0, 4) ||
					nextTag.equals((short) 128, (short) 0, 1) ||
					nextTag.equals((short) 128, (short) 0, 2) ||
					nextTag.equals((short) 128, (short) 32, 3) ||
					nextTag.equals((short) 128, (short) 32, 4) ||
					nextTag.equals((short) 128, (short) 32, 5) ||
					nextTag.equals((short) 128, (short) 32, 6) ||
					nextTag.equals((short) 128, (short) 32, 7) ||
					nextTag.equals((short) 128, (short) 32, 8) ||
					nextTag.equals((short) 128, (short) 32, 9) ||
					nextTag.equals((short) 128, (short) 32, 10) ||
					nextTag.equals((short) 128, (short) 0, 11) ||
					nextTag.equals((short) 128, (short) 0, 12) ||
					nextTag.equals((short) 128, (short) 0, 13) ||
					nextTag.equals((short) 128, (short) 0, 14) ||
					nextTag.equals((short) 128, (short) 0, 15) ||
					nextTag.equals((short) 128, (short) 32, 16) ||
					nextTag.equals((short) 128, (short) 0, 17) ||
					nextTag.equals((short) 128, (short) 32, 18) ||
					nextTag.equals((short) 128, (short) 0, 19) ||
					nextTag.equals((short) 128, (short) 32, 20) ||
					nextTag.equals((short) 128, (short) 32, 21) ||
					nextTag.equals((short) 128, (short) 32, 22) ||
					nextTag.equals((short) 128, (short) 32, 23) ||
					nextTag.equals((short) 128, (short) 0, 24) ||
					nextTag.equals((short) 128, (short) 0, 25) ||
					nextTag.equals((short) 128, (short) 0, 26) ||
					nextTag.equals((short) 128, (short) 0, 27) ||
					nextTag.equals((short) 128, (short) 0, 28) ||
					nextTag.equals((short) 128, (short) 0, 29) ||
					nextTag.equals((short) 128, (short) 0, 30) ||
					nextTag.equals((short) 128, (short) 0, 31) ||
					nextTag.equals((short) 128, (short) 32, 32) ||
					nextTag.equals((short) 128, (short) 0, 33) ||
					nextTag.equals((short) 128, (short) 0, 34) ||
					nextTag.equals((short) 128, (short) 32, 35) ||
					nextTag.equals((short) 128, (short) 0, 36) ||
					nextTag.equals((short) 128, (short) 0, 37) ||
					nextTag.equals((short) 128, (short) 32, 38) ||
					nextTag.equals((short) 128, (short) 32, 39) ||
					nextTag.equals((short) 128, (short) 32, 40) ||
					nextTag.equals((short) 128, (short) 32, 41) ||
					nextTag.equals((short) 128, (short) 32, 42) ||
					nextTag.equals((short) 128, (short) 0, 43) ||
					nextTag.equals((short) 128, (short) 0, 44) ||
					nextTag.equals((short) 128, (short) 32, 45) ||
					nextTag.equals((short) 128, (short) 32, 46) ||
					nextTag.equals((short) 128, (short) 32, 47) ||
					nextTag.equals((short) 128, (short) 0, 48) ||
					nextTag.equals((short) 128, (short) 0, 49) ||
					nextTag.equals((short) 128, (short) 0, 50) ||
					nextTag.equals((short) 128, (short) 32, 51) ||
					nextTag.equals((short) 128, (short) 32, 52) ||
					nextTag.equals((short) 128, (short) 0, 53) ||
					nextTag.equals((short) 128, (short) 0, 54))
				throw new Asn1SeqOrderException();
		}

		// When this type read its own SEQUENCE tag and that tag had an indefinite length, the
		// closing end-of-contents octets belong to it. When berTagged is false, the caller
		// consumes them, just as this class does for its constructed fields.
		if (berTagged && explicitLen == -9999)
			matchTag (decodeBuf, Asn1Tag.EOC);
	}

	/**
	 * Encode this type.
	 *
	 * @param encodeBuf The BER Encode buffer
	 * @param explicit Whether the type is explicitly tagged or not.
	 */
	public int encode (Asn1BerEncodeBuffer encodeBuf, boolean explicit)
		throws Asn1Exception {

		// The buffer is filled from the end backwards. Contents go in first, then the tag and
		// length are put in front once the size is known. This is why the fields run from isShort
		// [54] down to userId: the finished encoding reads in ascending tag order, which is the
		// order decode requires.
		int size_sequence=0;

		// Encode isShort[54] (id:54).
		if (isShort != null)
		{
			int size_isShort=0;
			size_isShort += isShort.encode (encodeBuf, false);
			// The tag class (128, context-specific) and form (0 or 32) must be the same as those
			// decode expects for [54]. Tags 31 and above need a two-byte identifier. For example,
			// 1 byte of content here gives 1 + 2 identifier bytes + 1 length byte = 4.
			size_isShort += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 54, size_isShort);
			// The per-field total includes that field's header, so size_sequence becomes the full
			// content length of the SEQUENCE.
			size_sequence += size_isShort;
		}

		// Encode shortBrokerRef[53] (id:53).
		if (shortBrokerRef != null)
		{
			int size_shortBrokerRef=0;
			size_shortBrokerRef += shortBrokerRef.encode (encodeBuf, false);
			size_shortBrokerRef += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 53, size_shortBrokerRef);
			size_sequence += size_shortBrokerRef;
		}

		// Encode bvc[52] (id:52).
		if (bvc != null)
		{
			int size_bvc=0;
			size_bvc += bvc.encode (encodeBuf, false);
			size_bvc += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 52, size_bvc);
			size_sequence += size_bvc;
		}

		// Encode customStgyLegSet[51] (id:51).
		if (customStgyLegSet != null)
		{
			int size_customStgyLegSet=0;
			size_customStgyLegSet += customStgyLegSet.encode (encodeBuf, false);
			size_customStgyLegSet += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 51, size_customStgyLegSet);
			size_sequence += size_customStgyLegSet;
		}

		// Encode comment[50] (id:50).
		if (comment != null)
		{
			int size_comment=0;
			size_comment += comment.encode (encodeBuf, false);
			size_comment += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 50, size_comment);
			size_sequence += size_comment;
		}

		// Encode deltaBuySell[49] (id:49).
		if (deltaBuySell != null)
		{
			int size_deltaBuySell=0;
			size_deltaBuySell += deltaBuySell.encode (encodeBuf, false);
			size_deltaBuySell += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 49, size_deltaBuySell);
			size_sequence += size_deltaBuySell;
		}

		// Encode swapSettled[48] (id:48).
		if (swapSettled != null)
		{
			int size_swapSettled=0;
			size_swapSettled += swapSettled.encode (encodeBuf, false);
			size_swapSettled += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 48, size_swapSettled);
			size_sequence += size_swapSettled;
		}

		// Encode assocStraddlePrice[47] (id:47).
		if (assocStraddlePrice != null)
		{
			int size_assocStraddlePrice=0;
			size_assocStraddlePrice += assocStraddlePrice.encode (encodeBuf, false);
			size_assocStraddlePrice += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 47, size_assocStraddlePrice);
			size_sequence += size_assocStraddlePrice;
		}

		// Encode deltaPrice[46] (id:46).
		if (deltaPrice != null)
		{
			int size_deltaPrice=0;
			size_deltaPrice += deltaPrice.encode (encodeBuf, false);
			size_deltaPrice += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 46, size_deltaPrice);
			size_sequence += size_deltaPrice;
		}

		// Encode entryATMPrice[45] (id:45).
		if (entryATMPrice != null)
		{
			int size_entryATMPrice=0;
			size_entryATMPrice += entryATMPrice.encode (encodeBuf, false);
			size_entryATMPrice += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 45, size_entryATMPrice);
			size_sequence += size_entryATMPrice;
		}

		// Encode updateOperatorId[44] (id:44).
		if (updateOperatorId != null)
		{
			int size_updateOperatorId=0;
			size_updateOperatorId += updateOperatorId.encode (encodeBuf, false);
			size_updateOperatorId += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 44, size_updateOperatorId);
			size_sequence += size_updateOperatorId;
		}

		// Encode scaled[43] (id:43).
		if (scaled != null)
		{
			int size_scaled=0;
			size_scaled += scaled.encode (encodeBuf, false);
			size_scaled += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 43, size_scaled);
			size_sequence += size_scaled;
		}

		// Encode enteredFuturePrice[42] (id:42).
		if (enteredFuturePrice != null)
		{
			int size_enteredFuturePrice=0;
			size_enteredFuturePrice += enteredFuturePrice.encode (encodeBuf, false);
			size_enteredFuturePrice += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 42, size_enteredFuturePrice);
			size_sequence += size_enteredFuturePrice;
		}

		// Encode futurePrice[41] (id:41).
		if (futurePrice != null)
		{
			int size_futurePrice=0;
			size_futurePrice += futurePrice.encode (encodeBuf, false);
			size_futurePrice += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 41, size_futurePrice);
			size_sequence += size_futurePrice;
		}

		// Encode enteredSwapPrice[40] (id:40).
		if (enteredSwapPrice != null)
		{
			int size_enteredSwapPrice=0;
			size_enteredSwapPrice += enteredSwapPrice.encode (encodeBuf, false);
			size_enteredSwapPrice += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 40, size_enteredSwapPrice);
			size_sequence += size_enteredSwapPrice;
		}

		// Encode swapPrice[39] (id:39).
		if (swapPrice != null)
		{
			int size_swapPrice=0;
			size_swapPrice += swapPrice.encode (encodeBuf, false);
			size_swapPrice += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 39, size_swapPrice);
			size_sequence += size_swapPrice;
		}

		// Encode standardPrice[38] (id:38).
		if (standardPrice != null)
		{
			int size_standardPrice=0;
			size_standardPrice += standardPrice.encode (encodeBuf, false);
			size_standardPrice += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 38, size_standardPrice);
			size_sequence += size_standardPrice;
		}

		// Encode shared[37] (id:37).
		if (shared != null)
		{
			int size_shared=0;
			size_shared += shared.encode (encodeBuf, false);
			size_shared += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 37, size_shared);
			size_sequence += size_shared;
		}

		// Encode orderType[36] (id:36).
		if (orderType != null)
		{
			int size_orderType=0;
			size_orderType += orderType.encode (encodeBuf, false);
			size_orderType += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 36, size_orderType);
			size_sequence += size_orderType;
		}

		// Encode accruedInterest[35] (id:35).
		if (accruedInterest != null)
		{
			int size_accruedInterest=0;
			size_accruedInterest += accruedInterest.encode (encodeBuf, false);
			size_accruedInterest += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 35, size_accruedInterest);
			size_sequence += size_accruedInterest;
		}

		// Encode cab[34] (id:34).
		if (cab != null)
		{
			int size_cab=0;
			size_cab += cab.encode (encodeBuf, false);
			size_cab += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 34, size_cab);
			size_sequence += size_cab;
		}

		// Encode orBetter[33] (id:33).
		if (orBetter != null)
		{
			int size_orBetter=0;
			size_orBetter += orBetter.encode (encodeBuf, false);
			size_orBetter += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 33, size_orBetter);
			size_sequence += size_orBetter;
		}

		// Encode trackedSecBoardId[32] (id:32).
		if (trackedSecBoardId != null)
		{
			int size_trackedSecBoardId=0;
			size_trackedSecBoardId += trackedSecBoardId.encode (encodeBuf, false);
			size_trackedSecBoardId += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 32, size_trackedSecBoardId);
			size_sequence += size_trackedSecBoardId;
		}

		// Encode trackingType[31] (id:31).
		if (trackingType != null)
		{
			int size_trackingType=0;
			size_trackingType += trackingType.encode (encodeBuf, false);
			size_trackingType += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 31, size_trackingType);
			size_sequence += size_trackingType;
		}

		// Encode crossing[30] (id:30).
		if (crossing != null)
		{
			int size_crossing=0;
			size_crossing += crossing.encode (encodeBuf, false);
			size_crossing += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 30, size_crossing);
			size_sequence += size_crossing;
		}

		// Encode isPublic[29] (id:29).
		if (isPublic != null)
		{
			int size_isPublic=0;
			size_isPublic += isPublic.encode (encodeBuf, false);
			size_isPublic += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 29, size_isPublic);
			size_sequence += size_isPublic;
		}

		// Encode actionOnLogoff[28] (id:28).
		if (actionOnLogoff != null)
		{
			int size_actionOnLogoff=0;
			size_actionOnLogoff += actionOnLogoff.encode (encodeBuf, false);
			size_actionOnLogoff += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 28, size_actionOnLogoff);
			size_sequence += size_actionOnLogoff;
		}

		// Encode externalOrderId[27] (id:27).
		if (externalOrderId != null)
		{
			int size_externalOrderId=0;
			size_externalOrderId += externalOrderId.encode (encodeBuf, false);
			size_externalOrderId += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 27, size_externalOrderId);
			size_sequence += size_externalOrderId;
		}

		// Encode mktPriceData[26] (id:26).
		if (mktPriceData != null)
		{
			int size_mktPriceData=0;
			size_mktPriceData += mktPriceData.encode (encodeBuf, false);
			size_mktPriceData += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 26, size_mktPriceData);
			size_sequence += size_mktPriceData;
		}

		// Encode siteSpecificBlobData[25] (id:25).
		if (siteSpecificBlobData != null)
		{
			int size_siteSpecificBlobData=0;
			size_siteSpecificBlobData += siteSpecificBlobData.encode (encodeBuf, false);
			size_siteSpecificBlobData += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 25, size_siteSpecificBlobData);
			size_sequence += size_siteSpecificBlobData;
		}

		// Encode coiBlobData[24] (id:24).
		if (coiBlobData != null)
		{
			int size_coiBlobData=0;
			size_coiBlobData += coiBlobData.encode (encodeBuf, false);
			size_coiBlobData += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 24, size_coiBlobData);
			size_sequence += size_coiBlobData;
		}

		// Encode averagePrice[23] (id:23).
		if (averagePrice != null)
		{
			int size_averagePrice=0;
			size_averagePrice += averagePrice.encode (encodeBuf, false);
			size_averagePrice += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 23, size_averagePrice);
			size_sequence += size_averagePrice;
		}

		// Encode matchValue[22] (id:22).
		if (matchValue != null)
		{
			int size_matchValue=0;
			size_matchValue += matchValue.encode (encodeBuf, false);
			size_matchValue += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 22, size_matchValue);
			size_sequence += size_matchValue;
		}

		// Encode matchQty[21] (id:21).
		if (matchQty != null)
		{
			int size_matchQty=0;
			size_matchQty += matchQty.encode (encodeBuf, false);
			size_matchQty += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 21, size_matchQty);
			size_sequence += size_matchQty;
		}

		// Encode tradingQty[20] (id:20).
		if (tradingQty != null)
		{
			int size_tradingQty=0;
			size_tradingQty += tradingQty.encode (encodeBuf, false);
			size_tradingQty += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 20, size_tradingQty);
			size_sequence += size_tradingQty;
		}

		// Encode positionType[19] (id:19).
		if (positionType != null)
		{
			int size_positionType=0;
			size_positionType += positionType.encode (encodeBuf, false);
			size_positionType += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 19, size_positionType);
			size_sequence += size_positionType;
		}

		// Encode amendTime[18] (id:18).
		if (amendTime != null)
		{
			int size_amendTime=0;
			size_amendTime += amendTime.encode (encodeBuf, false);
			size_amendTime += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 18, size_amendTime);
			size_sequence += size_amendTime;
		}

		// Encode duration[17] (id:17).
		if (duration != null)
		{
			int size_duration=0;
			size_duration += duration.encode (encodeBuf, false);
			size_duration += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 17, size_duration);
			size_sequence += size_duration;
		}

		// Encode expiryTime[16] (id:16).
		if (expiryTime != null)
		{
			int size_expiryTime=0;
			size_expiryTime += expiryTime.encode (encodeBuf, false);
			size_expiryTime += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 16, size_expiryTime);
			size_sequence += size_expiryTime;
		}

		// Encode sessDurationId[15] (id:15).
		if (sessDurationId != null)
		{
			int size_sessDurationId=0;
			size_sessDurationId += sessDurationId.encode (encodeBuf, false);
			size_sessDurationId += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 15, size_sessDurationId);
			size_sequence += size_sessDurationId;
		}

		// Encode brokerRef[14] (id:14).
		if (brokerRef != null)
		{
			int size_brokerRef=0;
			size_brokerRef += brokerRef.encode (encodeBuf, false);
			// A content length of 128 or more needs long-form length octets. For example, a
			// 255-byte brokerRef gives 255 + 2 length bytes + 1 identifier byte = 258.
			size_brokerRef += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 14, size_brokerRef);
			size_sequence += size_brokerRef;
		}

		// Encode tradeReference[13] (id:13).
		if (tradeReference != null)
		{
			int size_tradeReference=0;
			size_tradeReference += tradeReference.encode (encodeBuf, false);
			size_tradeReference += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 13, size_tradeReference);
			size_sequence += size_tradeReference;
		}

		// Encode trdAccType[12] (id:12).
		if (trdAccType != null)
		{
			int size_trdAccType=0;
			size_trdAccType += trdAccType.encode (encodeBuf, false);
			size_trdAccType += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 12, size_trdAccType);
			size_sequence += size_trdAccType;
		}

		// Encode trdAccId[11] (id:11).
		if (trdAccId != null)
		{
			int size_trdAccId=0;
			size_trdAccId += trdAccId.encode (encodeBuf, false);
			size_trdAccId += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 11, size_trdAccId);
			size_sequence += size_trdAccId;
		}

		// Encode value[10] (id:10).
		if (value != null)
		{
			int size_value=0;
			size_value += value.encode (encodeBuf, false);
			size_value += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 10, size_value);
			size_sequence += size_value;
		}

		// Encode balance[9] (id:9).
		if (balance != null)
		{
			int size_balance=0;
			size_balance += balance.encode (encodeBuf, false);
			size_balance += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 9, size_balance);
			size_sequence += size_balance;
		}

		// Encode minFillQuantity[8] (id:8).
		if (minFillQuantity != null)
		{
			int size_minFillQuantity=0;
			size_minFillQuantity += minFillQuantity.encode (encodeBuf, false);
			size_minFillQuantity += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 8, size_minFillQuantity);
			size_sequence += size_minFillQuantity;
		}

		// Encode visibleQuantity[7] (id:7).
		if (visibleQuantity != null)
		{
			int size_visibleQuantity=0;
			size_visibleQuantity += visibleQuantity.encode (encodeBuf, false);
			size_visibleQuantity += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 7, size_visibleQuantity);
			size_sequence += size_visibleQuantity;
		}

		// Encode quantity[6] (id:6).
		if (quantity != null)
		{
			int size_quantity=0;
			size_quantity += quantity.encode (encodeBuf, false);
			size_quantity += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 6, size_quantity);
			size_sequence += size_quantity;
		}

		// Encode triggerPrice[5] (id:5).
		if (triggerPrice != null)
		{
			int size_triggerPrice=0;
			size_triggerPrice += triggerPrice.encode (encodeBuf, false);
			size_triggerPrice += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 5, size_triggerPrice);
			size_sequence += size_triggerPrice;
		}

		// Encode yield[4] (id:4).
		if (yield != null)
		{
			int size_yield=0;
			size_yield += yield.encode (encodeBuf, false);
			size_yield += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 4, size_yield);
			size_sequence += size_yield;
		}

		// Encode price[3] (id:3).
		if (price != null)
		{
			int size_price=0;
			size_price += price.encode (encodeBuf, false);
			size_price += encodeBuf.encodeTagAndLength
				((short) 128, (short) 32, 3, size_price);
			size_sequence += size_price;
		}

		// Encode orderStatus[2] (id:2).
		if (orderStatus != null)
		{
			int size_orderStatus=0;
			size_orderStatus += orderStatus.encode (encodeBuf, false);
			size_orderStatus += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 2, size_orderStatus);
			size_sequence += size_orderStatus;
		}

		// Encode operatorId[1] (id:1).
		if (operatorId != null)
		{
			int size_operatorId=0;
			size_operatorId += operatorId.encode (encodeBuf, false);
			size_operatorId += encodeBuf.encodeTagAndLength
				((short) 128, (short) 0, 1, size_operatorId);
			size_sequence += size_operatorId;
		}

		// Encode userId[0] (id:4).
		if (userId != null)
		{
			int size_userId=0;
			// The true flag makes AmpUserId write its own tag. Unlike the other fields, no context
			// tag is added around it, which matches the universal tag 4 that decode looks for.
			size_userId += userId.encode (encodeBuf, true);
			size_sequence += size_userId;
		}

		// explicit is false when the caller writes its own implicit tag over this SEQUENCE. In
		// that case the returned size covers only the fields.
		if (explicit)
			size_sequence += encodeBuf.encodeTagAndLength
				(Asn1Tag.SEQUENCE, size_sequence);

		// The return value is the number of bytes this call added to the buffer. Each field adds
		// its contents plus its tag and length header.
		return size_sequence;

	}

	/**
	 * Print this type.
	 *
	 * @param out The stream to write data to.
	 * @param varName The variable name used when printing.
	 * @param indent The number of levels to indent the output.
	 */
	public void print (PrintStream out, String varName, int indent)
	{
		// The braces are printed at this object's own indent level, and each present field is
		// printed one level deeper.
		indent (out, indent);
		out.println (varName + " {");

		// Absent fields are left out entirely. Fields print in ascending tag order, the reverse of
		// the order encode writes them.
		if (userId != null)
		  userId.print(out, "userId", indent + 1);

		if (operatorId != null)
		  operatorId.print(out, "operatorId", indent + 1);

		if (orderStatus != null)
		  orderStatus.print(out, "orderStatus", indent + 1);

		if (price != null)
		  price.print(out, "price", indent + 1);

		if (yield != null)
		  yield.print(out, "yield", indent + 1);

		if (triggerPrice != null)
		  triggerPrice.print(out, "triggerPrice", indent + 1);

		if (quantity != null)
		  quantity.print(out, "quantity", indent + 1);

		if (visibleQuantity != null)
		  visibleQuantity.print(out, "visibleQuantity", indent + 1);

		if (minFillQuantity != null)
		  minFillQuantity.print(out, "minFillQuantity", indent + 1);

		if (balance != null)
		  balance.print(out, "balance", indent + 1);

		if (value != null)
		  value.print(out, "value", indent + 1);

		if (trdAccId != null)
		  trdAccId.print(out, "trdAccId", indent + 1);

		if (trdAccType != null)
		  trdAccType.print(out, "trdAccType", indent + 1);

		if (tradeReference != null)
		  tradeReference.print(out, "tradeReference", indent + 1);

		if (brokerRef != null)
		  brokerRef.print(out, "brokerRef", indent + 1);

		if (sessDurationId != null)
		  sessDurationId.print(out, "sessDurationId", indent + 1);

		if (expiryTime != null)
		  expiryTime.print(out, "expiryTime", indent + 1);

		if (duration != null)
		  duration.print(out, "duration", indent + 1);

		if (amendTime != null)
		  amendTime.print(out, "amendTime", indent + 1);

		if (positionType != null)
		  positionType.print(out, "positionType", indent + 1);

		if (tradingQty != null)
		  tradingQty.print(out, "tradingQty", indent + 1);

		if (matchQty != null)
		  matchQty.print(out, "matchQty", indent + 1);

		if (matchValue != null)
		  matchValue.print(out, "matchValue", indent + 1);

		if (averagePrice != null)
		  averagePrice.print(out, "averagePrice", indent + 1);

		if (coiBlobData != null)
		  coiBlobData.print(out, "coiBlobData", indent + 1);

		if (siteSpecificBlobData != null)
		  siteSpecificBlobData.print(out, "siteSpecificBlobData", indent + 1);

		if (mktPriceData != null)
		  mktPriceData.print(out, "mktPriceData", indent + 1);

		if (externalOrderId != null)
		  externalOrderId.print(out, "externalOrderId", indent + 1);

		if (actionOnLogoff != null)
		  actionOnLogoff.print(out, "actionOnLogoff", indent + 1);

		if (isPublic != null)
		  isPublic.print(out, "isPublic", indent + 1);

		if (crossing != null)
		  crossing.print(out, "crossing", indent + 1);

		if (trackingType != null)
		  trackingType.print(out, "trackingType", indent + 1);

		if (trackedSecBoardId != null)
		  trackedSecBoardId.print(out, "trackedSecBoardId", indent + 1);

		if (orBetter != null)
		  orBetter.print(out, "orBetter", indent + 1);

		if (cab != null)
		  cab.print(out, "cab", indent + 1);

		if (accruedInterest != null)
		  accruedInterest.print(out, "accruedInterest", indent + 1);

		if (orderType != null)
		  orderType.print(out, "orderType", indent + 1);

		if (shared != null)
		  shared.print(out, "shared", indent + 1);

		if (standardPrice != null)
		  standardPrice.print(out, "standardPrice", indent + 1);

		if (swapPrice != null)
		  swapPrice.print(out, "swapPrice", indent + 1);

		if (enteredSwapPrice != null)
		  enteredSwapPrice.print(out, "enteredSwapPrice", indent + 1);

		if (futurePrice != null)
		  futurePrice.print(out, "futurePrice", indent + 1);

		if (enteredFuturePrice != null)
		  enteredFuturePrice.print(out, "enteredFuturePrice", indent + 1);

		if (scaled != null)
		  scaled.print(out, "scaled", indent + 1);

		if (updateOperatorId != null)
		  updateOperatorId.print(out, "updateOperatorId", indent + 1);

		if (entryATMPrice != null)
		  entryATMPrice.print(out, "entryATMPrice", indent + 1);

		if (deltaPrice != null)
		  deltaPrice.print(out, "deltaPrice", indent + 1);

		if (assocStraddlePrice != null)
		  assocStraddlePrice.print(out, "assocStraddlePrice", indent + 1);

		if (swapSettled != null)
		  swapSettled.print(out, "swapSettled", indent + 1);

		if (deltaBuySell != null)
		  deltaBuySell.print(out, "deltaBuySell", indent + 1);

		if (comment != null)
		  comment.print(out, "comment", indent + 1);

		if (customStgyLegSet != null)
		  customStgyLegSet.print(out, "customStgyLegSet", indent + 1);

		if (bvc != null)
		  bvc.print(out, "bvc", indent + 1);

		if (shortBrokerRef != null)
		  shortBrokerRef.print(out, "shortBrokerRef", indent + 1);

		if (isShort != null)
		  isShort.print(out, "isShort", indent + 1);

		// The closing brace uses the same indent as the opening line, so nested structures line
		// up.
		indent (out, indent);
		out.println ("}");
	}

}
