/*
 * Holds one instrument's static record as a BER SEQUENCE of 41 elements: five required ones, each
 * under its own universal tag, then 36 optional ones under context-specific tags [1] to [36].
 * Callers fill the fields through constructors or setters and call encode, or call decode to
 * rebuild every field from a buffer; an optional element is absent exactly when its field is null,
 * which the has methods report. decode reads the elements in ascending tag order. It rejects a
 * missing required element, an element longer than its size limit, and a known tag that arrives
 * out of order or twice. encode writes the same elements from last to first, and print dumps the
 * present fields as an indented tree.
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
 * Extends Asn1Type so the record can be decoded, encoded and printed like any other element,
 * including as a part of an enclosing type; every field stays null until it is set or decoded.
 */
public class AmpInstrRepStatic_v3 extends Asn1Type {

 /**
  * Required first element, matched under universal tag 4 (OCTET STRING in BER); decode rejects it
  * unless its length is 0 to 80.
  */
 protected AmpInstrName instrName;

 /**
  * Required second element under universal tag 10 (ENUMERATED in BER); this class makes no size or
  * range check on it.
  */
 protected AmpSecClassId secClassId;

 /**
  * Required third element and the only required one with a constructed tag (universal SEQUENCE,
  * 0x20 with number 16); it has no raw-value constructor argument or setter, so callers supply the
  * object itself.
  */
 protected AmpQuantity contractSize;

 /**
  * Required fourth element under the same universal tag 4 as instrName, so the two are told apart
  * only by their position; decode allows a length of 0 to 4.
  */
 protected AmpMarketId marketId;

 /**
  * Last required element, under universal BOOLEAN tag 1.
  */
 protected AmpBoolean isClearingHouseCleared;

 /**
  * Optional, context tag [1]; decode allows length 0 to 30, and null means the element is left out
  * of the encoding.
  */
 protected AmpSecurityIdType underlyingSecIdType;

 /**
  * Optional, context tag [2]; its limit of 100 is the only one of that size in the record.
  */
 protected AmpSecurityCode underlyingSecId;

 /**
  * Optional, context tag [3], length 0 to 30 on decode.
  */
 protected AmpCodeStr priceExp;

 /**
  * Optional, context tag [4], length 0 to 30.
  */
 protected AmpCodeStr fixingHolidays;

 /**
  * Optional, context tag [5], length 0 to 30.
  */
 protected AmpCodeStr paymentHolidays;

 /**
  * Optional, context tag [6], length 0 to 30.
  */
 protected AmpCodeStr fixedRateBasis;

 /**
  * Optional, context tag [7], length 0 to 30.
  */
 protected AmpCodeStr fixedPaymentConvention;

 /**
  * Optional, context tag [8], length 0 to 30.
  */
 protected AmpCodeStr floatingRateResetFreq;

 /**
  * Optional, context tag [9], length 0 to 30.
  */
 protected AmpCodeStr floatingRateIndex;

 /**
  * Optional, context tag [10]; this differs from secClassId's universal tag 10 only in its class
  * bits.
  */
 protected AmpCodeStr fixedRateCurrency;

 /**
  * Optional, context tag [11], length 0 to 30.
  */
 protected AmpCodeStr floatingRateCurrency;

 /**
  * Optional, context tag [12], length 0 to 30.
  */
 protected AmpCodeStr floatingRatePaymentFreq;

 /**
  * Optional, context tag [13], length 0 to 30.
  */
 protected AmpCodeStr floatingCompoundingFreq;

 /**
  * Optional, context tag [14], length 0 to 30.
  */
 protected AmpCodeStr endEndRolls;

 /**
  * Optional, context tag [15], length 0 to 30.
  */
 protected AmpCodeStr floatingRateBasis;

 /**
  * Optional, context tag [16]; it is not the universal SEQUENCE number 16 used by contractSize,
  * because the class bits differ.
  */
 protected AmpCodeStr floatingPaymentConvention;

 /**
  * Optional, context tag [17]. It is the only optional element whose tag carries the constructed
  * bit, and the only one with no raw-value setter. decode consumes its end-of-contents marker
  * itself when the element uses indefinite length.
  */
 protected AmpFixedInt numOfSettlementDays;

 /**
  * Optional, context tag [18]; decode allows length 0 to 255.
  */
 protected AmpBreakClause breakClause;

 /**
  * Optional, context tag [19], length 0 to 255.
  */
 protected AmpRemarks remarks;

 /**
  * Optional, context tag [20], length 0 to 30.
  */
 protected AmpCodeStr documentation;

 /**
  * Optional, context tag [21]; it has the same type and the same 255 limit as breakClause, but its
  * own tag.
  */
 protected AmpBreakClause negDealBreakClause;

 /**
  * Optional, context tag [22]; it is built from an int and has no range check in this class.
  */
 protected AmpStrategyType strategyType;

 /**
  * Optional, context tag [23], length 0 to 30.
  */
 protected AmpCodeStr compoundingPeriod;

 /**
  * Optional, context tag [24]; it is built from a long and has no range check here.
  */
 protected AmpInteger finalPaymentOffset;

 /**
  * Optional, context tag [25], holding BOOLEAN content under a context tag.
  */
 protected AmpBoolean isDurationRatioAnchor;

 /**
  * Optional, context tag [26], length 0 to 30.
  */
 protected AmpCodeStr fixedRatePaymentFreq;

 /**
  * Optional, context tag [27]; it is built from an int with no check here.
  */
 protected AmpOrderEntryType orderEntryType;

 /**
  * Optional, context tag [28]; it is built from a long with no check here.
  */
 protected AmpInteger sortOrder;

 /**
  * Optional, context tag [29]; it is built from an int with no check here.
  */
 protected AmpExerciseType exerciseType;

 /**
  * Optional, context tag [30], length 0 to 30; this is the highest tag number that BER fits into a
  * single identifier octet.
  */
 protected AmpCodeStr strikePriceExp;

 /**
  * Optional, context tag [31], length 0 to 30. From this tag on, BER writes the tag number in the
  * multi-octet high-tag form, so each header is one octet longer.
  */
 protected AmpCodeStr settlementDefault;

 /**
  * Optional, context tag [32]; it is built from a long with no check here.
  */
 protected AmpTime expiryTime;

 /**
  * Optional, context tag [33], length 0 to 30.
  */
 protected AmpCodeStr referenceRateSource;

 /**
  * Optional, context tag [34]; decode allows length 0 to 12.
  */
 protected AmpInstrId defaultDeltaInstrId;

 /**
  * Optional, context tag [35]; decode allows length 0 or 1 only.
  */
 protected AmpSettlementType settlementType;

 /**
  * Optional, context tag [36], length 0 to 12; it is the last element of the sequence.
  */
 protected AmpCommissionCode commissionCode;

    /**
     * Leaves all 41 fields null. Set the five required fields, or decode into the object, before
     * calling encode, because encode uses the required fields without a null check.
     */
    public AmpInstrRepStatic_v3() {
    }

    /**
     * Stores each argument reference exactly as given, with no validation or wrapping. A null
     * optional argument leaves that element absent; a null required argument makes encode throw
     * NullPointerException.
     */
    public AmpInstrRepStatic_v3(
      AmpInstrName instrName,
      AmpSecClassId secClassId,
      AmpQuantity contractSize,
      AmpMarketId marketId,
      AmpBoolean isClearingHouseCleared,
      AmpSecurityIdType underlyingSecIdType,
      AmpSecurityCode underlyingSecId,
      AmpCodeStr priceExp,
      AmpCodeStr fixingHolidays,
      AmpCodeStr paymentHolidays,
      AmpCodeStr fixedRateBasis,
      AmpCodeStr fixedPaymentConvention,
      AmpCodeStr floatingRateResetFreq,
      AmpCodeStr floatingRateIndex,
      AmpCodeStr fixedRateCurrency,
      AmpCodeStr floatingRateCurrency,
      AmpCodeStr floatingRatePaymentFreq,
      AmpCodeStr floatingCompoundingFreq,
      AmpCodeStr endEndRolls,
      AmpCodeStr floatingRateBasis,
      AmpCodeStr floatingPaymentConvention,
      AmpFixedInt numOfSettlementDays,
      AmpBreakClause breakClause,
      AmpRemarks remarks,
      AmpCodeStr documentation,
      AmpBreakClause negDealBreakClause,
      AmpStrategyType strategyType,
      AmpCodeStr compoundingPeriod,
      AmpInteger finalPaymentOffset,
      AmpBoolean isDurationRatioAnchor,
      AmpCodeStr fixedRatePaymentFreq,
      AmpOrderEntryType orderEntryType,
      AmpInteger sortOrder,
      AmpExerciseType exerciseType,
      AmpCodeStr strikePriceExp,
      AmpCodeStr settlementDefault,
      AmpTime expiryTime,
      AmpCodeStr referenceRateSource,
      AmpInstrId defaultDeltaInstrId,
      AmpSettlementType settlementType,
      AmpCommissionCode commissionCode
    ) {
      this.instrName = instrName;
      this.secClassId = secClassId;
      this.contractSize = contractSize;
      this.marketId = marketId;
      this.isClearingHouseCleared = isClearingHouseCleared;
      this.underlyingSecIdType = underlyingSecIdType;
      this.underlyingSecId = underlyingSecId;
      this.priceExp = priceExp;
      this.fixingHolidays = fixingHolidays;
      this.paymentHolidays = paymentHolidays;
      this.fixedRateBasis = fixedRateBasis;
      this.fixedPaymentConvention = fixedPaymentConvention;
      this.floatingRateResetFreq = floatingRateResetFreq;
      this.floatingRateIndex = floatingRateIndex;
      this.fixedRateCurrency = fixedRateCurrency;
      this.floatingRateCurrency = floatingRateCurrency;
      this.floatingRatePaymentFreq = floatingRatePaymentFreq;
      this.floatingCompoundingFreq = floatingCompoundingFreq;
      this.endEndRolls = endEndRolls;
      this.floatingRateBasis = floatingRateBasis;
      this.floatingPaymentConvention = floatingPaymentConvention;
      this.numOfSettlementDays = numOfSettlementDays;
      this.breakClause = breakClause;
      this.remarks = remarks;
      this.documentation = documentation;
      this.negDealBreakClause = negDealBreakClause;
      this.strategyType = strategyType;
      this.compoundingPeriod = compoundingPeriod;
      this.finalPaymentOffset = finalPaymentOffset;
      this.isDurationRatioAnchor = isDurationRatioAnchor;
      this.fixedRatePaymentFreq = fixedRatePaymentFreq;
      this.orderEntryType = orderEntryType;
      this.sortOrder = sortOrder;
      this.exerciseType = exerciseType;
      this.strikePriceExp = strikePriceExp;
      this.settlementDefault = settlementDefault;
      this.expiryTime = expiryTime;
      this.referenceRateSource = referenceRateSource;
      this.defaultDeltaInstrId = defaultDeltaInstrId;
      this.settlementType = settlementType;
      this.commissionCode = commissionCode;
    }



    /**
     * Sets only the required elements; all 36 optional fields stay null, so encode writes just the
     * five required ones until setters add more.
     */
    public AmpInstrRepStatic_v3(
      AmpInstrName instrName,
      AmpSecClassId secClassId,
      AmpQuantity contractSize,
      AmpMarketId marketId,
      AmpBoolean isClearingHouseCleared
    ) {
      this.instrName = instrName;
      this.secClassId = secClassId;
      this.contractSize = contractSize;
      this.marketId = marketId;
      this.isClearingHouseCleared = isClearingHouseCleared;
    }

    /**
     * Wraps each raw argument in a new element object, except contractSize and
     * numOfSettlementDays, which arrive as objects. Every optional field therefore ends up
     * non-null, so each has method returns true and encode writes all 36 optional elements. To
     * leave an element out, use the required-only form plus setters.
     */
    public AmpInstrRepStatic_v3(
      byte[] instrName,
      int secClassId,
      AmpQuantity contractSize,
      byte[] marketId,
      boolean isClearingHouseCleared,
      byte[] underlyingSecIdType,
      byte[] underlyingSecId,
      byte[] priceExp,
      byte[] fixingHolidays,
      byte[] paymentHolidays,
      byte[] fixedRateBasis,
      byte[] fixedPaymentConvention,
      byte[] floatingRateResetFreq,
      byte[] floatingRateIndex,
      byte[] fixedRateCurrency,
      byte[] floatingRateCurrency,
      byte[] floatingRatePaymentFreq,
      byte[] floatingCompoundingFreq,
      byte[] endEndRolls,
      byte[] floatingRateBasis,
      byte[] floatingPaymentConvention,
      AmpFixedInt numOfSettlementDays,
      byte[] breakClause,
      byte[] remarks,
      byte[] documentation,
      byte[] negDealBreakClause,
      int strategyType,
      byte[] compoundingPeriod,
      long finalPaymentOffset,
      boolean isDurationRatioAnchor,
      byte[] fixedRatePaymentFreq,
      int orderEntryType,
      long sortOrder,
      int exerciseType,
      byte[] strikePriceExp,
      byte[] settlementDefault,
      long expiryTime,
      byte[] referenceRateSource,
      byte[] defaultDeltaInstrId,
      byte[] settlementType,
      byte[] commissionCode
    ) {
      // This class makes no size check while building the fields here; within this class, lengths
      // are compared against their limits only in decode.
      this.instrName = new AmpInstrName(instrName);
      this.secClassId = new AmpSecClassId(secClassId);
      this.contractSize = contractSize;
      this.marketId = new AmpMarketId(marketId);
      this.isClearingHouseCleared = new AmpBoolean(isClearingHouseCleared);
      this.underlyingSecIdType = new AmpSecurityIdType(underlyingSecIdType);
      this.underlyingSecId = new AmpSecurityCode(underlyingSecId);
      this.priceExp = new AmpCodeStr(priceExp);
      this.fixingHolidays = new AmpCodeStr(fixingHolidays);
      this.paymentHolidays = new AmpCodeStr(paymentHolidays);
      this.fixedRateBasis = new AmpCodeStr(fixedRateBasis);
      this.fixedPaymentConvention = new AmpCodeStr(fixedPaymentConvention);
      this.floatingRateResetFreq = new AmpCodeStr(floatingRateResetFreq);
      this.floatingRateIndex = new AmpCodeStr(floatingRateIndex);
      this.fixedRateCurrency = new AmpCodeStr(fixedRateCurrency);
      this.floatingRateCurrency = new AmpCodeStr(floatingRateCurrency);
      this.floatingRatePaymentFreq = new AmpCodeStr(floatingRatePaymentFreq);
      this.floatingCompoundingFreq = new AmpCodeStr(floatingCompoundingFreq);
      this.endEndRolls = new AmpCodeStr(endEndRolls);
      this.floatingRateBasis = new AmpCodeStr(floatingRateBasis);
      this.floatingPaymentConvention = new AmpCodeStr(floatingPaymentConvention);
      this.numOfSettlementDays = numOfSettlementDays;
      this.breakClause = new AmpBreakClause(breakClause);
      this.remarks = new AmpRemarks(remarks);
      this.documentation = new AmpCodeStr(documentation);
      this.negDealBreakClause = new AmpBreakClause(negDealBreakClause);
      this.strategyType = new AmpStrategyType(strategyType);
      this.compoundingPeriod = new AmpCodeStr(compoundingPeriod);
      this.finalPaymentOffset = new AmpInteger(finalPaymentOffset);
      this.isDurationRatioAnchor = new AmpBoolean(isDurationRatioAnchor);
      this.fixedRatePaymentFreq = new AmpCodeStr(fixedRatePaymentFreq);
      this.orderEntryType = new AmpOrderEntryType(orderEntryType);
      this.sortOrder = new AmpInteger(sortOrder);
      this.exerciseType = new AmpExerciseType(exerciseType);
      this.strikePriceExp = new AmpCodeStr(strikePriceExp);
      this.settlementDefault = new AmpCodeStr(settlementDefault);
      this.expiryTime = new AmpTime(expiryTime);
      this.referenceRateSource = new AmpCodeStr(referenceRateSource);
      this.defaultDeltaInstrId = new AmpInstrId(defaultDeltaInstrId);
      this.settlementType = new AmpSettlementType(settlementType);
      this.commissionCode = new AmpCommissionCode(commissionCode);
    }

    /**
     * Raw-value counterpart of the required-only constructor; the primitives and arrays are
     * wrapped, and the optional fields stay null.
     */
    public AmpInstrRepStatic_v3(
      byte[] instrName,
      int secClassId,
      AmpQuantity contractSize,
      byte[] marketId,
      boolean isClearingHouseCleared
    ) {
      this.instrName = new AmpInstrName(instrName);
      this.secClassId = new AmpSecClassId(secClassId);
      this.contractSize = contractSize;
      this.marketId = new AmpMarketId(marketId);
      this.isClearingHouseCleared = new AmpBoolean(isClearingHouseCleared);
    }

    /**
     * Sets all 41 fields to null. decode calls this before reading anything, so an object reused
     * for a second message does not keep optional elements that the new message lacks.
     */
    public void init() {
        instrName = null;
        secClassId = null;
        contractSize = null;
        marketId = null;
        isClearingHouseCleared = null;
        underlyingSecIdType = null;
        underlyingSecId = null;
        priceExp = null;
        fixingHolidays = null;
        paymentHolidays = null;
        fixedRateBasis = null;
        fixedPaymentConvention = null;
        floatingRateResetFreq = null;
        floatingRateIndex = null;
        fixedRateCurrency = null;
        floatingRateCurrency = null;
        floatingRatePaymentFreq = null;
        floatingCompoundingFreq = null;
        endEndRolls = null;
        floatingRateBasis = null;
        floatingPaymentConvention = null;
        numOfSettlementDays = null;
        breakClause = null;
        remarks = null;
        documentation = null;
        negDealBreakClause = null;
        strategyType = null;
        compoundingPeriod = null;
        finalPaymentOffset = null;
        isDurationRatioAnchor = null;
        fixedRatePaymentFreq = null;
        orderEntryType = null;
        sortOrder = null;
        exerciseType = null;
        strikePriceExp = null;
        settlementDefault = null;
        expiryTime = null;
        referenceRateSource = null;
        defaultDeltaInstrId = null;
        settlementType = null;
        commissionCode = null;
    }

    /**
     * Returns the stored reference itself, so changes made to the returned object change what
     * encode writes.
     */
    public AmpInstrName getInstrName() {
        return instrName;
    }

    /**
     * Accepts null, which leaves a required element unset and makes a later encode throw.
     */
    public void setInstrName(AmpInstrName val) {
        this.instrName = val;
    }

    /**
     * Replaces the field with a new wrapper around the array; this method makes no copy of its
     * own.
     */
    public void setInstrName(byte[] instrName) {
        this.instrName = new AmpInstrName(instrName);
    }

    /**
     * May return null on a freshly built or partly decoded object, even though the element is
     * required.
     */
    public AmpSecClassId getSecClassId() {
        return secClassId;
    }

    public void setSecClassId(AmpSecClassId val) {
        this.secClassId = val;
    }

    /**
     * Wraps the int in a new AmpSecClassId; this class does not check its range on either encode
     * or decode.
     */
    public void setSecClassId(int secClassId) {
        this.secClassId = new AmpSecClassId(secClassId);
    }

    public AmpQuantity getContractSize() {
        return contractSize;
    }

    /**
     * The only setter for this element, since no raw form exists; the object is stored by
     * reference.
     */
    public void setContractSize(AmpQuantity val) {
        this.contractSize = val;
    }

    /**
     * May return null before decode or a setter fills the field, even though the element is
     * required.
     */
    public AmpMarketId getMarketId() {
        return marketId;
    }

    public void setMarketId(AmpMarketId val) {
        this.marketId = val;
    }

    /**
     * No 0 to 4 length check happens here; this class compares the length only in decode.
     */
    public void setMarketId(byte[] marketId) {
        this.marketId = new AmpMarketId(marketId);
    }

    /**
     * Returns the wrapper object, not a primitive boolean, so the caller must check for null on an
     * unfilled record.
     */
    public AmpBoolean getIsClearingHouseCleared() {
        return isClearingHouseCleared;
    }

    public void setIsClearingHouseCleared(AmpBoolean val) {
        this.isClearingHouseCleared = val;
    }

    /**
     * Each call replaces the stored object with a new AmpBoolean rather than changing the existing
     * one.
     */
    public void setIsClearingHouseCleared(boolean isClearingHouseCleared) {
        this.isClearingHouseCleared = new AmpBoolean(isClearingHouseCleared);
    }

    public AmpSecurityIdType getUnderlyingSecIdType() {
        return underlyingSecIdType;
    }

    /**
     * Passing null removes this optional element, so encode then skips tag [1].
     */
    public void setUnderlyingSecIdType(AmpSecurityIdType val) {
        this.underlyingSecIdType = val;
    }

    public void setUnderlyingSecIdType(byte[] underlyingSecIdType) {
        this.underlyingSecIdType = new AmpSecurityIdType(underlyingSecIdType);
    }

    /**
     * Presence test for an optional element. It is true once the element is set or decoded, and
     * false after init or when the input lacked the element.
     */
    public boolean hasUnderlyingSecIdType() {
        return underlyingSecIdType != null;
    }

    public AmpSecurityCode getUnderlyingSecId() {
        return underlyingSecId;
    }

    /**
     * Null removes the element from the next encode; any other value is written under tag [2].
     */
    public void setUnderlyingSecId(AmpSecurityCode val) {
        this.underlyingSecId = val;
    }

    /**
     * Decode limits this element to 100, but no length check happens in this setter.
     */
    public void setUnderlyingSecId(byte[] underlyingSecId) {
        this.underlyingSecId = new AmpSecurityCode(underlyingSecId);
    }

    /**
     * Required elements have no matching presence test; only the 36 optional fields have one.
     */
    public boolean hasUnderlyingSecId() {
        return underlyingSecId != null;
    }

    public AmpCodeStr getPriceExp() {
        return priceExp;
    }

    public void setPriceExp(AmpCodeStr val) {
        this.priceExp = val;
    }

    public void setPriceExp(byte[] priceExp) {
        this.priceExp = new AmpCodeStr(priceExp);
    }

    /**
     * For example, after decoding a record that holds only the five required elements, this
     * returns false and getPriceExp returns null.
     */
    public boolean hasPriceExp() {
        return priceExp != null;
    }

    public AmpCodeStr getFixingHolidays() {
        return fixingHolidays;
    }

    public void setFixingHolidays(AmpCodeStr val) {
        this.fixingHolidays = val;
    }

    /**
     * This overload and the object overload write the same field, so the last call wins.
     */
    public void setFixingHolidays(byte[] fixingHolidays) {
        this.fixingHolidays = new AmpCodeStr(fixingHolidays);
    }

    public boolean hasFixingHolidays() {
        return fixingHolidays != null;
    }

    public AmpCodeStr getPaymentHolidays() {
        return paymentHolidays;
    }

    public void setPaymentHolidays(AmpCodeStr val) {
        this.paymentHolidays = val;
    }

    public void setPaymentHolidays(byte[] paymentHolidays) {
        this.paymentHolidays = new AmpCodeStr(paymentHolidays);
    }

    public boolean hasPaymentHolidays() {
        return paymentHolidays != null;
    }

    public AmpCodeStr getFixedRateBasis() {
        return fixedRateBasis;
    }

    public void setFixedRateBasis(AmpCodeStr val) {
        this.fixedRateBasis = val;
    }

    public void setFixedRateBasis(byte[] fixedRateBasis) {
        this.fixedRateBasis = new AmpCodeStr(fixedRateBasis);
    }

    /**
     * Mirrors the null check that encode makes before writing tag [6].
     */
    public boolean hasFixedRateBasis() {
        return fixedRateBasis != null;
    }

    public AmpCodeStr getFixedPaymentConvention() {
        return fixedPaymentConvention;
    }

    public void setFixedPaymentConvention(AmpCodeStr val) {
        this.fixedPaymentConvention = val;
    }

    public void setFixedPaymentConvention(byte[] fixedPaymentConvention) {
        this.fixedPaymentConvention = new AmpCodeStr(fixedPaymentConvention);
    }

    public boolean hasFixedPaymentConvention() {
        return fixedPaymentConvention != null;
    }

    public AmpCodeStr getFloatingRateResetFreq() {
        return floatingRateResetFreq;
    }

    public void setFloatingRateResetFreq(AmpCodeStr val) {
        this.floatingRateResetFreq = val;
    }

    public void setFloatingRateResetFreq(byte[] floatingRateResetFreq) {
        this.floatingRateResetFreq = new AmpCodeStr(floatingRateResetFreq);
    }

    public boolean hasFloatingRateResetFreq() {
        return floatingRateResetFreq != null;
    }

    public AmpCodeStr getFloatingRateIndex() {
        return floatingRateIndex;
    }

    public void setFloatingRateIndex(AmpCodeStr val) {
        this.floatingRateIndex = val;
    }

    public void setFloatingRateIndex(byte[] floatingRateIndex) {
        this.floatingRateIndex = new AmpCodeStr(floatingRateIndex);
    }

    /**
     * Reports the decoded state; if decode threw before reaching tag [9], this is false even when
     * the input held the element.
     */
    public boolean hasFloatingRateIndex() {
        return floatingRateIndex != null;
    }

    public AmpCodeStr getFixedRateCurrency() {
        return fixedRateCurrency;
    }

    public void setFixedRateCurrency(AmpCodeStr val) {
        this.fixedRateCurrency = val;
    }

    public void setFixedRateCurrency(byte[] fixedRateCurrency) {
        this.fixedRateCurrency = new AmpCodeStr(fixedRateCurrency);
    }

    /**
     * Presence test for context tag [10]; it tells nothing about secClassId, which uses universal
     * tag 10.
     */
    public boolean hasFixedRateCurrency() {
        return fixedRateCurrency != null;
    }

    public AmpCodeStr getFloatingRateCurrency() {
        return floatingRateCurrency;
    }

    public void setFloatingRateCurrency(AmpCodeStr val) {
        this.floatingRateCurrency = val;
    }

    public void setFloatingRateCurrency(byte[] floatingRateCurrency) {
        this.floatingRateCurrency = new AmpCodeStr(floatingRateCurrency);
    }

    public boolean hasFloatingRateCurrency() {
        return floatingRateCurrency != null;
    }

    public AmpCodeStr getFloatingRatePaymentFreq() {
        return floatingRatePaymentFreq;
    }

    public void setFloatingRatePaymentFreq(AmpCodeStr val) {
        this.floatingRatePaymentFreq = val;
    }

    public void setFloatingRatePaymentFreq(byte[] floatingRatePaymentFreq) {
        this.floatingRatePaymentFreq = new AmpCodeStr(floatingRatePaymentFreq);
    }

    public boolean hasFloatingRatePaymentFreq() {
        return floatingRatePaymentFreq != null;
    }

    public AmpCodeStr getFloatingCompoundingFreq() {
        return floatingCompoundingFreq;
    }

    public void setFloatingCompoundingFreq(AmpCodeStr val) {
        this.floatingCompoundingFreq = val;
    }

    public void setFloatingCompoundingFreq(byte[] floatingCompoundingFreq) {
        this.floatingCompoundingFreq = new AmpCodeStr(floatingCompoundingFreq);
    }

    public boolean hasFloatingCompoundingFreq() {
        return floatingCompoundingFreq != null;
    }

    public AmpCodeStr getEndEndRolls() {
        return endEndRolls;
    }

    public void setEndEndRolls(AmpCodeStr val) {
        this.endEndRolls = val;
    }

    public void setEndEndRolls(byte[] endEndRolls) {
        this.endEndRolls = new AmpCodeStr(endEndRolls);
    }

    /**
     * A true result means encode will write tag [14] for this element.
     */
    public boolean hasEndEndRolls() {
        return endEndRolls != null;
    }

    public AmpCodeStr getFloatingRateBasis() {
        return floatingRateBasis;
    }

    public void setFloatingRateBasis(AmpCodeStr val) {
        this.floatingRateBasis = val;
    }

    public void setFloatingRateBasis(byte[] floatingRateBasis) {
        this.floatingRateBasis = new AmpCodeStr(floatingRateBasis);
    }

    public boolean hasFloatingRateBasis() {
        return floatingRateBasis != null;
    }

    public AmpCodeStr getFloatingPaymentConvention() {
        return floatingPaymentConvention;
    }

    public void setFloatingPaymentConvention(AmpCodeStr val) {
        this.floatingPaymentConvention = val;
    }

    public void setFloatingPaymentConvention(byte[] floatingPaymentConvention) {
        this.floatingPaymentConvention = new AmpCodeStr(floatingPaymentConvention);
    }

    public boolean hasFloatingPaymentConvention() {
        return floatingPaymentConvention != null;
    }

    /**
     * Returns the decoded object, whether its input used definite or indefinite length.
     */
    public AmpFixedInt getNumOfSettlementDays() {
        return numOfSettlementDays;
    }

    /**
     * The only optional field with no raw-value overload; callers build the AmpFixedInt
     * themselves.
     */
    public void setNumOfSettlementDays(AmpFixedInt val) {
        this.numOfSettlementDays = val;
    }

    /**
     * True also when the input carried the element in indefinite form, because the end marker has
     * already been consumed by then.
     */
    public boolean hasNumOfSettlementDays() {
        return numOfSettlementDays != null;
    }

    public AmpBreakClause getBreakClause() {
        return breakClause;
    }

    public void setBreakClause(AmpBreakClause val) {
        this.breakClause = val;
    }

    /**
     * The array is wrapped without the 0 to 255 check that decode applies.
     */
    public void setBreakClause(byte[] breakClause) {
        this.breakClause = new AmpBreakClause(breakClause);
    }

    public boolean hasBreakClause() {
        return breakClause != null;
    }

    public AmpRemarks getRemarks() {
        return remarks;
    }

    public void setRemarks(AmpRemarks val) {
        this.remarks = val;
    }

    /**
     * This class compares the length with the 255 limit only in decode.
     */
    public void setRemarks(byte[] remarks) {
        this.remarks = new AmpRemarks(remarks);
    }

    public boolean hasRemarks() {
        return remarks != null;
    }

    public AmpCodeStr getDocumentation() {
        return documentation;
    }

    public void setDocumentation(AmpCodeStr val) {
        this.documentation = val;
    }

    public void setDocumentation(byte[] documentation) {
        this.documentation = new AmpCodeStr(documentation);
    }

    public boolean hasDocumentation() {
        return documentation != null;
    }

    public AmpBreakClause getNegDealBreakClause() {
        return negDealBreakClause;
    }

    public void setNegDealBreakClause(AmpBreakClause val) {
        this.negDealBreakClause = val;
    }

    /**
     * Shares AmpBreakClause with breakClause, but this field is written under tag [21] rather than
     * [18].
     */
    public void setNegDealBreakClause(byte[] negDealBreakClause) {
        this.negDealBreakClause = new AmpBreakClause(negDealBreakClause);
    }

    public boolean hasNegDealBreakClause() {
        return negDealBreakClause != null;
    }

    public AmpStrategyType getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(AmpStrategyType val) {
        this.strategyType = val;
    }

    /**
     * Wraps the int in a new AmpStrategyType; this class applies no range check to it.
     */
    public void setStrategyType(int strategyType) {
        this.strategyType = new AmpStrategyType(strategyType);
    }

    public boolean hasStrategyType() {
        return strategyType != null;
    }

    public AmpCodeStr getCompoundingPeriod() {
        return compoundingPeriod;
    }

    public void setCompoundingPeriod(AmpCodeStr val) {
        this.compoundingPeriod = val;
    }

    public void setCompoundingPeriod(byte[] compoundingPeriod) {
        this.compoundingPeriod = new AmpCodeStr(compoundingPeriod);
    }

    public boolean hasCompoundingPeriod() {
        return compoundingPeriod != null;
    }

    public AmpInteger getFinalPaymentOffset() {
        return finalPaymentOffset;
    }

    public void setFinalPaymentOffset(AmpInteger val) {
        this.finalPaymentOffset = val;
    }

    /**
     * Wraps the long in a new AmpInteger; the same wrapper type serves sortOrder.
     */
    public void setFinalPaymentOffset(long finalPaymentOffset) {
        this.finalPaymentOffset = new AmpInteger(finalPaymentOffset);
    }

    public boolean hasFinalPaymentOffset() {
        return finalPaymentOffset != null;
    }

    public AmpBoolean getIsDurationRatioAnchor() {
        return isDurationRatioAnchor;
    }

    public void setIsDurationRatioAnchor(AmpBoolean val) {
        this.isDurationRatioAnchor = val;
    }

    /**
     * Replaces the field with a new AmpBoolean, so the element is present from then on.
     */
    public void setIsDurationRatioAnchor(boolean isDurationRatioAnchor) {
        this.isDurationRatioAnchor = new AmpBoolean(isDurationRatioAnchor);
    }

    public boolean hasIsDurationRatioAnchor() {
        return isDurationRatioAnchor != null;
    }

    public AmpCodeStr getFixedRatePaymentFreq() {
        return fixedRatePaymentFreq;
    }

    public void setFixedRatePaymentFreq(AmpCodeStr val) {
        this.fixedRatePaymentFreq = val;
    }

    public void setFixedRatePaymentFreq(byte[] fixedRatePaymentFreq) {
        this.fixedRatePaymentFreq = new AmpCodeStr(fixedRatePaymentFreq);
    }

    public boolean hasFixedRatePaymentFreq() {
        return fixedRatePaymentFreq != null;
    }

    public AmpOrderEntryType getOrderEntryType() {
        return orderEntryType;
    }

    public void setOrderEntryType(AmpOrderEntryType val) {
        this.orderEntryType = val;
    }

    /**
     * Wraps the int in a new AmpOrderEntryType; this class applies no range check.
     */
    public void setOrderEntryType(int orderEntryType) {
        this.orderEntryType = new AmpOrderEntryType(orderEntryType);
    }

    public boolean hasOrderEntryType() {
        return orderEntryType != null;
    }

    public AmpInteger getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(AmpInteger val) {
        this.sortOrder = val;
    }

    /**
     * Wraps the long, as setFinalPaymentOffset does, but the value is written under tag [28].
     */
    public void setSortOrder(long sortOrder) {
        this.sortOrder = new AmpInteger(sortOrder);
    }

    public boolean hasSortOrder() {
        return sortOrder != null;
    }

    public AmpExerciseType getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(AmpExerciseType val) {
        this.exerciseType = val;
    }

    /**
     * Wraps the int in a new AmpExerciseType; this class applies no range check.
     */
    public void setExerciseType(int exerciseType) {
        this.exerciseType = new AmpExerciseType(exerciseType);
    }

    public boolean hasExerciseType() {
        return exerciseType != null;
    }

    public AmpCodeStr getStrikePriceExp() {
        return strikePriceExp;
    }

    public void setStrikePriceExp(AmpCodeStr val) {
        this.strikePriceExp = val;
    }

    public void setStrikePriceExp(byte[] strikePriceExp) {
        this.strikePriceExp = new AmpCodeStr(strikePriceExp);
    }

    public boolean hasStrikePriceExp() {
        return strikePriceExp != null;
    }

    public AmpCodeStr getSettlementDefault() {
        return settlementDefault;
    }

    public void setSettlementDefault(AmpCodeStr val) {
        this.settlementDefault = val;
    }

    public void setSettlementDefault(byte[] settlementDefault) {
        this.settlementDefault = new AmpCodeStr(settlementDefault);
    }

    public boolean hasSettlementDefault() {
        return settlementDefault != null;
    }

    public AmpTime getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(AmpTime val) {
        this.expiryTime = val;
    }

    /**
     * Wraps the long in a new AmpTime; any conversion of the value is left to that type.
     */
    public void setExpiryTime(long expiryTime) {
        this.expiryTime = new AmpTime(expiryTime);
    }

    public boolean hasExpiryTime() {
        return expiryTime != null;
    }

    public AmpCodeStr getReferenceRateSource() {
        return referenceRateSource;
    }

    public void setReferenceRateSource(AmpCodeStr val) {
        this.referenceRateSource = val;
    }

    public void setReferenceRateSource(byte[] referenceRateSource) {
        this.referenceRateSource = new AmpCodeStr(referenceRateSource);
    }

    public boolean hasReferenceRateSource() {
        return referenceRateSource != null;
    }

    public AmpInstrId getDefaultDeltaInstrId() {
        return defaultDeltaInstrId;
    }

    public void setDefaultDeltaInstrId(AmpInstrId val) {
        this.defaultDeltaInstrId = val;
    }

    public void setDefaultDeltaInstrId(byte[] defaultDeltaInstrId) {
        this.defaultDeltaInstrId = new AmpInstrId(defaultDeltaInstrId);
    }

    /**
     * Present once set, even if its length exceeds the 12 that decode would accept.
     */
    public boolean hasDefaultDeltaInstrId() {
        return defaultDeltaInstrId != null;
    }

    public AmpSettlementType getSettlementType() {
        return settlementType;
    }

    public void setSettlementType(AmpSettlementType val) {
        this.settlementType = val;
    }

    /**
     * Decode accepts only length 0 or 1 for this element; the setter does not compare.
     */
    public void setSettlementType(byte[] settlementType) {
        this.settlementType = new AmpSettlementType(settlementType);
    }

    public boolean hasSettlementType() {
        return settlementType != null;
    }

    public AmpCommissionCode getCommissionCode() {
        return commissionCode;
    }

    public void setCommissionCode(AmpCommissionCode val) {
        this.commissionCode = val;
    }

    public void setCommissionCode(byte[] commissionCode) {
        this.commissionCode = new AmpCommissionCode(commissionCode);
    }

    /**
     * The last presence test, for tag [36]; it is consulted first by encode, which works
     * backwards.
     */
    public boolean hasCommissionCode() {
        return commissionCode != null;
    }



    // Decode constructed type

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException {
        // Starts from the length given by the caller, which applies when an enclosing type has
        // already read this record's tag.
        int decodedLength = implicitLen;

        // With explicit set, the SEQUENCE tag is read here and its length replaces implicitLen. A
        // value of -9999 marks indefinite length, and the end of decode checks for it.
        if (explicit) {
            decodedLength = matchTag(buf, Asn1Tag.SEQUENCE);
        }
        // Clears the fields before any element is read. If decode throws part way, the fields read
        // so far stay set and the rest stay null.
        init();
        // Tracks how much of decodedLength the element matches consume; expired is later used to
        // tell whether bytes remain in the record.
        Asn1BerDecodeContext mainContext = new Asn1BerDecodeContext(buf, decodedLength);
        // Shared by every match below; each successful match stores that element's length here for
        // the decode call that follows it.
        IntHolder elemLen = new IntHolder();

        // For required elements the last argument is false and the child decodes with explicit
        // set, so the child reads its own universal tag. A missing element stops decoding with
        // Asn1MissingRequiredException at the first gap.
        if (mainContext.matchElemTag((short)0x00, (short)0x00, 0x04, elemLen, false)) {
            instrName = new AmpInstrName();
            instrName.decode(buf, true, elemLen.value);
            // For example, a name of length 81 fails here with Asn1ConsVioException reporting 81,
            // while lengths 0 through 80 pass.
            if (!(instrName.getLength() >= 0 && instrName.getLength() <= 80))
                throw new Asn1ConsVioException("instrName.getLength()", instrName.getLength());
        }
        else
            throw new Asn1MissingRequiredException(buf);
        // secClassId must come right after instrName; any other tag at this point counts as
        // missing rather than out of order.
        if (mainContext.matchElemTag((short)0x00, (short)0x00, 0x0a, elemLen, false)) {
            secClassId = new AmpSecClassId();
            secClassId.decode(buf, true, elemLen.value);
        }
        else
            throw new Asn1MissingRequiredException(buf);
        // The constructed bit 0x20 is required in the match, since a BER SEQUENCE is always
        // constructed; a primitive tag 16 here is treated as missing.
        if (mainContext.matchElemTag((short)0x00, (short)0x20, 0x10, elemLen, false)) {
            contractSize = new AmpQuantity();
            contractSize.decode(buf, true, elemLen.value);
        }
        else
            throw new Asn1MissingRequiredException(buf);
        // This uses the same universal tag 4 as the first element, so only its position in the
        // input makes it marketId.
        if (mainContext.matchElemTag((short)0x00, (short)0x00, 0x04, elemLen, false)) {
            marketId = new AmpMarketId();
            marketId.decode(buf, true, elemLen.value);
            // The limit is 4 here, against 80 for instrName, although both are matched under the
            // same tag.
            if (!(marketId.getLength() >= 0 && marketId.getLength() <= 4))
                throw new Asn1ConsVioException("marketId.getLength()", marketId.getLength());
        }
        else
            throw new Asn1MissingRequiredException(buf);
        // A record whose BOOLEAN is missing is rejected even if every optional element is present.
        if (mainContext.matchElemTag((short)0x00, (short)0x00, 0x01, elemLen, false)) {
            isClearingHouseCleared = new AmpBoolean();
            isClearingHouseCleared.decode(buf, true, elemLen.value);
        }
        else
            throw new Asn1MissingRequiredException(buf);
        // Optional elements start here. The context tag is consumed by the match (last argument
        // true), and the content is decoded with explicit off using the matched length. When the
        // tag does not match, the field stays null and the same bytes are tried against the next
        // tag.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x01, elemLen, true)) {
            underlyingSecIdType = new AmpSecurityIdType();
            underlyingSecIdType.decode(buf, false, elemLen.value);
            // Lengths 0 to 30 pass; the element type's own rules are not visible here, so this is
            // the only limit enforced in this class.
            if (!(underlyingSecIdType.getLength() >= 0 && underlyingSecIdType.getLength() <= 30))
                throw new Asn1ConsVioException("underlyingSecIdType.getLength()", underlyingSecIdType.getLength());
        }
        // The only optional check with a limit of 100; a length of 101 throws
        // Asn1ConsVioException.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x02, elemLen, true)) {
            underlyingSecId = new AmpSecurityCode();
            underlyingSecId.decode(buf, false, elemLen.value);
            if (!(underlyingSecId.getLength() >= 0 && underlyingSecId.getLength() <= 100))
                throw new Asn1ConsVioException("underlyingSecId.getLength()", underlyingSecId.getLength());
        }
        // Each optional tag is tried exactly once, in ascending order, so a tag that appears after
        // a higher one is not picked up here.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x03, elemLen, true)) {
            priceExp = new AmpCodeStr();
            priceExp.decode(buf, false, elemLen.value);
            if (!(priceExp.getLength() >= 0 && priceExp.getLength() <= 30))
                throw new Asn1ConsVioException("priceExp.getLength()", priceExp.getLength());
        }
        // Follows the same match, decode, then length-check steps as tag [3].
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x04, elemLen, true)) {
            fixingHolidays = new AmpCodeStr();
            fixingHolidays.decode(buf, false, elemLen.value);
            if (!(fixingHolidays.getLength() >= 0 && fixingHolidays.getLength() <= 30))
                throw new Asn1ConsVioException("fixingHolidays.getLength()", fixingHolidays.getLength());
        }
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x05, elemLen, true)) {
            paymentHolidays = new AmpCodeStr();
            paymentHolidays.decode(buf, false, elemLen.value);
            if (!(paymentHolidays.getLength() >= 0 && paymentHolidays.getLength() <= 30))
                throw new Asn1ConsVioException("paymentHolidays.getLength()", paymentHolidays.getLength());
        }
        // Every AmpCodeStr field in this record has the same 30 limit, whatever its tag.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x06, elemLen, true)) {
            fixedRateBasis = new AmpCodeStr();
            fixedRateBasis.decode(buf, false, elemLen.value);
            if (!(fixedRateBasis.getLength() >= 0 && fixedRateBasis.getLength() <= 30))
                throw new Asn1ConsVioException("fixedRateBasis.getLength()", fixedRateBasis.getLength());
        }
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x07, elemLen, true)) {
            fixedPaymentConvention = new AmpCodeStr();
            fixedPaymentConvention.decode(buf, false, elemLen.value);
            if (!(fixedPaymentConvention.getLength() >= 0 && fixedPaymentConvention.getLength() <= 30))
                throw new Asn1ConsVioException("fixedPaymentConvention.getLength()", fixedPaymentConvention.getLength());
        }
        // If the length check throws, the fields decoded before this one stay set.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x08, elemLen, true)) {
            floatingRateResetFreq = new AmpCodeStr();
            floatingRateResetFreq.decode(buf, false, elemLen.value);
            if (!(floatingRateResetFreq.getLength() >= 0 && floatingRateResetFreq.getLength() <= 30))
                throw new Asn1ConsVioException("floatingRateResetFreq.getLength()", floatingRateResetFreq.getLength());
        }
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x09, elemLen, true)) {
            floatingRateIndex = new AmpCodeStr();
            floatingRateIndex.decode(buf, false, elemLen.value);
            if (!(floatingRateIndex.getLength() >= 0 && floatingRateIndex.getLength() <= 30))
                throw new Asn1ConsVioException("floatingRateIndex.getLength()", floatingRateIndex.getLength());
        }
        // Context class 0x80 with number 10; the class bits keep it apart from the universal tag
        // 10 of secClassId.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x0a, elemLen, true)) {
            fixedRateCurrency = new AmpCodeStr();
            fixedRateCurrency.decode(buf, false, elemLen.value);
            if (!(fixedRateCurrency.getLength() >= 0 && fixedRateCurrency.getLength() <= 30))
                throw new Asn1ConsVioException("fixedRateCurrency.getLength()", fixedRateCurrency.getLength());
        }
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x0b, elemLen, true)) {
            floatingRateCurrency = new AmpCodeStr();
            floatingRateCurrency.decode(buf, false, elemLen.value);
            if (!(floatingRateCurrency.getLength() >= 0 && floatingRateCurrency.getLength() <= 30))
                throw new Asn1ConsVioException("floatingRateCurrency.getLength()", floatingRateCurrency.getLength());
        }
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x0c, elemLen, true)) {
            floatingRatePaymentFreq = new AmpCodeStr();
            floatingRatePaymentFreq.decode(buf, false, elemLen.value);
            if (!(floatingRatePaymentFreq.getLength() >= 0 && floatingRatePaymentFreq.getLength() <= 30))
                throw new Asn1ConsVioException("floatingRatePaymentFreq.getLength()", floatingRatePaymentFreq.getLength());
        }
        // Same pattern; a missing [13] just leaves floatingCompoundingFreq null.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x0d, elemLen, true)) {
            floatingCompoundingFreq = new AmpCodeStr();
            floatingCompoundingFreq.decode(buf, false, elemLen.value);
            if (!(floatingCompoundingFreq.getLength() >= 0 && floatingCompoundingFreq.getLength() <= 30))
                throw new Asn1ConsVioException("floatingCompoundingFreq.getLength()", floatingCompoundingFreq.getLength());
        }
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x0e, elemLen, true)) {
            endEndRolls = new AmpCodeStr();
            endEndRolls.decode(buf, false, elemLen.value);
            if (!(endEndRolls.getLength() >= 0 && endEndRolls.getLength() <= 30))
                throw new Asn1ConsVioException("endEndRolls.getLength()", endEndRolls.getLength());
        }
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x0f, elemLen, true)) {
            floatingRateBasis = new AmpCodeStr();
            floatingRateBasis.decode(buf, false, elemLen.value);
            if (!(floatingRateBasis.getLength() >= 0 && floatingRateBasis.getLength() <= 30))
                throw new Asn1ConsVioException("floatingRateBasis.getLength()", floatingRateBasis.getLength());
        }
        // Context number 16, distinct from the universal SEQUENCE tag 16 because the class bits
        // differ.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x10, elemLen, true)) {
            floatingPaymentConvention = new AmpCodeStr();
            floatingPaymentConvention.decode(buf, false, elemLen.value);
            if (!(floatingPaymentConvention.getLength() >= 0 && floatingPaymentConvention.getLength() <= 30))
                throw new Asn1ConsVioException("floatingPaymentConvention.getLength()", floatingPaymentConvention.getLength());
        }
        // The match requires both the context class and the constructed bit; a primitive [17] does
        // not match, leaves the field null and falls through to the order check at the end.
        if (mainContext.matchElemTag((short)0x80, (short)0x20, 0x11, elemLen, true)) {
            numOfSettlementDays = new AmpFixedInt();
            numOfSettlementDays.decode(buf, false, elemLen.value);
            // Of the optional elements, only this one is matched with the constructed bit, which
            // indefinite-length form requires. If this match were skipped, its end-of-contents
            // octets would stay unread in front of tag [18].
            if (elemLen.value == -9999) {
                // Constructed, indefinite length encoding
                matchTag(buf, Asn1Tag.EOC);
            }
        }
        // Limit 255, the largest in the record, shared by breakClause, remarks and
        // negDealBreakClause.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x12, elemLen, true)) {
            breakClause = new AmpBreakClause();
            breakClause.decode(buf, false, elemLen.value);
            if (!(breakClause.getLength() >= 0 && breakClause.getLength() <= 255))
                throw new Asn1ConsVioException("breakClause.getLength()", breakClause.getLength());
        }
        // Length 0 to 255; 256 throws Asn1ConsVioException.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x13, elemLen, true)) {
            remarks = new AmpRemarks();
            remarks.decode(buf, false, elemLen.value);
            if (!(remarks.getLength() >= 0 && remarks.getLength() <= 255))
                throw new Asn1ConsVioException("remarks.getLength()", remarks.getLength());
        }
        // Back to the 30 limit used by the code-string fields.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x14, elemLen, true)) {
            documentation = new AmpCodeStr();
            documentation.decode(buf, false, elemLen.value);
            if (!(documentation.getLength() >= 0 && documentation.getLength() <= 30))
                throw new Asn1ConsVioException("documentation.getLength()", documentation.getLength());
        }
        // Decoded with the same type and limit as breakClause, but under tag [21].
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x15, elemLen, true)) {
            negDealBreakClause = new AmpBreakClause();
            negDealBreakClause.decode(buf, false, elemLen.value);
            if (!(negDealBreakClause.getLength() >= 0 && negDealBreakClause.getLength() <= 255))
                throw new Asn1ConsVioException("negDealBreakClause.getLength()", negDealBreakClause.getLength());
        }
        // The content is decoded under the context tag with no size or range check in this class.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x16, elemLen, true)) {
            strategyType = new AmpStrategyType();
            strategyType.decode(buf, false, elemLen.value);
        }
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x17, elemLen, true)) {
            compoundingPeriod = new AmpCodeStr();
            compoundingPeriod.decode(buf, false, elemLen.value);
            if (!(compoundingPeriod.getLength() >= 0 && compoundingPeriod.getLength() <= 30))
                throw new Asn1ConsVioException("compoundingPeriod.getLength()", compoundingPeriod.getLength());
        }
        // No limit is checked in this class for this integer content.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x18, elemLen, true)) {
            finalPaymentOffset = new AmpInteger();
            finalPaymentOffset.decode(buf, false, elemLen.value);
        }
        // BOOLEAN content under context tag [25], decoded implicitly with the matched length.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x19, elemLen, true)) {
            isDurationRatioAnchor = new AmpBoolean();
            isDurationRatioAnchor.decode(buf, false, elemLen.value);
        }
        // Length 0 to 30.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x1a, elemLen, true)) {
            fixedRatePaymentFreq = new AmpCodeStr();
            fixedRatePaymentFreq.decode(buf, false, elemLen.value);
            if (!(fixedRatePaymentFreq.getLength() >= 0 && fixedRatePaymentFreq.getLength() <= 30))
                throw new Asn1ConsVioException("fixedRatePaymentFreq.getLength()", fixedRatePaymentFreq.getLength());
        }
        // No check is made after decoding.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x1b, elemLen, true)) {
            orderEntryType = new AmpOrderEntryType();
            orderEntryType.decode(buf, false, elemLen.value);
        }
        // Same integer wrapper and handling as finalPaymentOffset, but under tag [28].
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x1c, elemLen, true)) {
            sortOrder = new AmpInteger();
            sortOrder.decode(buf, false, elemLen.value);
        }
        // No check is made after decoding.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x1d, elemLen, true)) {
            exerciseType = new AmpExerciseType();
            exerciseType.decode(buf, false, elemLen.value);
        }
        // Length 0 to 30; [30] is the highest tag that fits in one identifier octet.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x1e, elemLen, true)) {
            strikePriceExp = new AmpCodeStr();
            strikePriceExp.decode(buf, false, elemLen.value);
            if (!(strikePriceExp.getLength() >= 0 && strikePriceExp.getLength() <= 30))
                throw new Asn1ConsVioException("strikePriceExp.getLength()", strikePriceExp.getLength());
        }
        // Tags [31] and above take two identifier octets in BER, but the match is given the plain
        // tag number all the same.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x1f, elemLen, true)) {
            settlementDefault = new AmpCodeStr();
            settlementDefault.decode(buf, false, elemLen.value);
            if (!(settlementDefault.getLength() >= 0 && settlementDefault.getLength() <= 30))
                throw new Asn1ConsVioException("settlementDefault.getLength()", settlementDefault.getLength());
        }
        // Decoded with no check in this class.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x20, elemLen, true)) {
            expiryTime = new AmpTime();
            expiryTime.decode(buf, false, elemLen.value);
        }
        // Length 0 to 30.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x21, elemLen, true)) {
            referenceRateSource = new AmpCodeStr();
            referenceRateSource.decode(buf, false, elemLen.value);
            if (!(referenceRateSource.getLength() >= 0 && referenceRateSource.getLength() <= 30))
                throw new Asn1ConsVioException("referenceRateSource.getLength()", referenceRateSource.getLength());
        }
        // Limit 12; for example, length 13 throws Asn1ConsVioException reporting 13.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x22, elemLen, true)) {
            defaultDeltaInstrId = new AmpInstrId();
            defaultDeltaInstrId.decode(buf, false, elemLen.value);
            if (!(defaultDeltaInstrId.getLength() >= 0 && defaultDeltaInstrId.getLength() <= 12))
                throw new Asn1ConsVioException("defaultDeltaInstrId.getLength()", defaultDeltaInstrId.getLength());
        }
        // Limit 1: an empty value or a length of 1 passes, and length 2 throws.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x23, elemLen, true)) {
            settlementType = new AmpSettlementType();
            settlementType.decode(buf, false, elemLen.value);
            if (!(settlementType.getLength() >= 0 && settlementType.getLength() <= 1))
                throw new Asn1ConsVioException("settlementType.getLength()", settlementType.getLength());
        }
        // Last element; after this, any remaining bytes go to the order check below.
        if (mainContext.matchElemTag((short)0x80, (short)0x00, 0x24, elemLen, true)) {
            commissionCode = new AmpCommissionCode();
            commissionCode.decode(buf, false, elemLen.value);
            if (!(commissionCode.getLength() >= 0 && commissionCode.getLength() <= 12))
                throw new Asn1ConsVioException("commissionCode.getLength()", commissionCode.getLength());
        }

        // Bytes left after tag [36] mean a known tag arrived out of order or twice. For example,
        // input with [3] then [2] decodes [3] into priceExp, fails every later match, then finds
        // [2] here and throws Asn1SeqOrderException; a second [5] is caught the same way.
        if (!mainContext.expired()) {
            Asn1Tag tag = buf.peekTag();
            // Lists every tag this record matches, with the same class and constructed bits; a tag
            // not listed does not raise this exception.
            if (tag.equals((short)0x00, (short)0x00, 0x04)
             || tag.equals((short)0x00, (short)0x00, 0x0a)
             || tag.equals((short)0x00, (short)0x20, 0x10)
             || tag.equals((short)0x00, (short)0x00, 0x01)
             || tag.equals((short)0x80, (short)0x00, 0x01)
             || tag.equals((short)0x80, (short)0x00, 0x02)
             || tag.equals((short)0x80, (short)0x00, 0x03)
             || tag.equals((short)0x80, (short)0x00, 0x04)
             || tag.equals((short)0x80, (short)0x00, 0x05)
             || tag.equals((short)0x80, (short)0x00, 0x06)
             || tag.equals((short)0x80, (short)0x00, 0x07)
             || tag.equals((short)0x80, (short)0x00, 0x08)
             || tag.equals((short)0x80, (short)0x00, 0x09)
             || tag.equals((short)0x80, (short)0x00, 0x0a)
             || tag.equals((short)0x80, (short)0x00, 0x0b)
             || tag.equals((short)0x80, (short)0x00, 0x0c)
             || tag.equals((short)0x80, (short)0x00, 0x0d)
             || tag.equals((short)0x80, (short)0x00, 0x0e)
             || tag.equals((short)0x80, (short)0x00, 0x0f)
             || tag.equals((short)0x80, (short)0x00, 0x10)
             || tag.equals((short)0x80, (short)0x20, 0x11)
             || tag.equals((short)0x80, (short)0x00, 0x12)
             || tag.equals((short)0x80, (short)0x00, 0x13)
             || tag.equals((short)0x80, (short)0x00, 0x14)
             || tag.equals((short)0x80, (short)0x00, 0x15)
             || tag.equals((short)0x80, (short)0x00, 0x16)
             || tag.equals((short)0x80, (short)0x00, 0x17)
             || tag.equals((short)0x80, (short)0x00, 0x18)
             || tag.equals((short)0x80, (short)0x00, 0x19)
             || tag.equals((short)0x80, (short)0x00, 0x1a)
             || tag.equals((short)0x80, (short)0x00, 0x1b)
             || tag.equals((short)0x80, (short)0x00, 0x1c)
             || tag.equals((short)0x80, (short)0x00, 0x1d)
             || tag.equals((short)0x80, (short)0x00, 0x1e)
             || tag.equals((short)0x80, (short)0x00, 0x1f)
             || tag.equals((short)0x80, (short)0x00, 0x20)
             || tag.equals((short)0x80, (short)0x00, 0x21)
             || tag.equals((short)0x80, (short)0x00, 0x22)
             || tag.equals((short)0x80, (short)0x00, 0x23)
             || tag.equals((short)0x80, (short)0x00, 0x24))
                throw new Asn1SeqOrderException();
        }
        // When this call read the SEQUENCE tag itself and that tag had indefinite length, the
        // record's end-of-contents octets are matched here. With explicit off, this step is
        // skipped even if implicitLen was -9999.
        if (explicit && decodedLength == -9999)
            // Constructed, indefinite length encoding
            matchTag(buf, Asn1Tag.EOC);
    }

    // Encode constructed type

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
      throws Asn1Exception {
        // Running total of the record's content bytes. It is returned, plus the SEQUENCE header
        // when explicit is set, so an enclosing type can frame the record.
        int sublen = 0;
        // Content length of the element just written; the header for that element is built from
        // it.
        int bytes = 0;


        // Elements are written from tag [36] back to the first required one, and each header
        // follows its content. The output comes out in ascending order only because the buffer is
        // filled from the end toward the front, so reordering these blocks would produce bytes
        // that decode rejects.
        if (commissionCode != null) {
            // Writes the content only (explicit false). For a 3-byte value, the header is a
            // two-octet identifier for tag 36 plus one length octet, so sublen grows by 6.
            bytes = commissionCode.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x24, bytes);
        }
        if (settlementType != null) {
            // Content, then header for [35]; the length is not checked against the limit of 1,
            // because decode is the only place this class compares lengths.
            bytes = settlementType.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x23, bytes);
        }
        if (defaultDeltaInstrId != null) {
            // Written under [34] with no check against the 12 limit.
            bytes = defaultDeltaInstrId.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x22, bytes);
        }
        if (referenceRateSource != null) {
            bytes = referenceRateSource.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x21, bytes);
        }
        if (expiryTime != null) {
            // [32] uses the two-octet high-tag form, the same as every tag from 31 to 36.
            bytes = expiryTime.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x20, bytes);
        }
        if (settlementDefault != null) {
            // [31] is the first tag here that needs the multi-octet form.
            bytes = settlementDefault.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x1f, bytes);
        }
        if (strikePriceExp != null) {
            // [30] still fits in a single identifier octet, so its header is one octet shorter
            // than the header for [31].
            bytes = strikePriceExp.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x1e, bytes);
        }
        if (exerciseType != null) {
            // Present only if the field is non-null; null elements add nothing to sublen.
            bytes = exerciseType.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x1d, bytes);
        }
        if (sortOrder != null) {
            bytes = sortOrder.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x1c, bytes);
        }
        if (orderEntryType != null) {
            bytes = orderEntryType.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x1b, bytes);
        }
        if (fixedRatePaymentFreq != null) {
            bytes = fixedRatePaymentFreq.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x1a, bytes);
        }
        if (isDurationRatioAnchor != null) {
            // BOOLEAN content under context tag [25], without its universal tag, mirroring decode.
            bytes = isDurationRatioAnchor.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x19, bytes);
        }
        if (finalPaymentOffset != null) {
            bytes = finalPaymentOffset.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x18, bytes);
        }
        if (compoundingPeriod != null) {
            bytes = compoundingPeriod.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x17, bytes);
        }
        if (strategyType != null) {
            bytes = strategyType.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x16, bytes);
        }
        if (negDealBreakClause != null) {
            // Same type as breakClause, but written under its own tag [21].
            bytes = negDealBreakClause.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x15, bytes);
        }
        if (documentation != null) {
            bytes = documentation.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x14, bytes);
        }
        if (remarks != null) {
            bytes = remarks.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x13, bytes);
        }
        if (breakClause != null) {
            bytes = breakClause.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x12, bytes);
        }
        if (numOfSettlementDays != null) {
            // Content is written with explicit off, and the header below keeps the constructed bit
            // that decode requires for [17].
            bytes = numOfSettlementDays.encode(buf, false);
            sublen += bytes;
            // The 0x20 here must match decode's expectation; a primitive header would leave the
            // element unmatched when it is decoded again.
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x20, 0x11, bytes);
        }
        if (floatingPaymentConvention != null) {
            bytes = floatingPaymentConvention.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x10, bytes);
        }
        if (floatingRateBasis != null) {
            bytes = floatingRateBasis.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x0f, bytes);
        }
        if (endEndRolls != null) {
            bytes = endEndRolls.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x0e, bytes);
        }
        if (floatingCompoundingFreq != null) {
            bytes = floatingCompoundingFreq.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x0d, bytes);
        }
        if (floatingRatePaymentFreq != null) {
            bytes = floatingRatePaymentFreq.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x0c, bytes);
        }
        if (floatingRateCurrency != null) {
            bytes = floatingRateCurrency.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x0b, bytes);
        }
        if (fixedRateCurrency != null) {
            // Context tag [10]; the 0x80 class keeps it apart from the universal tag 10 that
            // secClassId writes.
            bytes = fixedRateCurrency.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x0a, bytes);
        }
        if (floatingRateIndex != null) {
            bytes = floatingRateIndex.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x09, bytes);
        }
        if (floatingRateResetFreq != null) {
            bytes = floatingRateResetFreq.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x08, bytes);
        }
        if (fixedPaymentConvention != null) {
            bytes = fixedPaymentConvention.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x07, bytes);
        }
        if (fixedRateBasis != null) {
            bytes = fixedRateBasis.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x06, bytes);
        }
        if (paymentHolidays != null) {
            bytes = paymentHolidays.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x05, bytes);
        }
        if (fixingHolidays != null) {
            bytes = fixingHolidays.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x04, bytes);
        }
        if (priceExp != null) {
            // For a 5-byte value, the header is a one-octet tag [3] plus one length octet, so
            // sublen grows by 7.
            bytes = priceExp.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x03, bytes);
        }
        if (underlyingSecId != null) {
            bytes = underlyingSecId.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x02, bytes);
        }
        if (underlyingSecIdType != null) {
            // Last optional element; the required ones follow, written in reverse as well.
            bytes = underlyingSecIdType.encode(buf, false);
            sublen += bytes;
            sublen += buf.encodeTagAndLength((short)0x80, (short)0x00, 0x01, bytes);
        }
        // Required elements are encoded with explicit set, so each writes its own universal tag.
        // There is no null check, so a missing one throws NullPointerException here, after the
        // optional elements are already in the buffer.
        bytes = isClearingHouseCleared.encode(buf, true);
        sublen += bytes;
        // Written before contractSize, so that it lands after it in the output.
        bytes = marketId.encode(buf, true);
        sublen += bytes;
        // The element writes its own constructed SEQUENCE tag, matching decode's use of 0x20 with
        // number 16.
        bytes = contractSize.encode(buf, true);
        sublen += bytes;
        bytes = secClassId.encode(buf, true);
        sublen += bytes;
        // Written last, so it comes first in the output, where decode expects it.
        bytes = instrName.encode(buf, true);
        sublen += bytes;
        // Explicit wraps the contents in a SEQUENCE tag whose definite length is the sum so far;
        // with explicit off, the caller supplies the outer tag.
        if (explicit) {
            sublen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, sublen);
        }
        // Total bytes written for this record, including the outer header when explicit is set.
        return sublen;
    }


    /**
     * Writes a brace-delimited tree: varName at the given level, each present field one level
     * deeper by its own print, then a closing brace. Absent fields are skipped rather than printed
     * as null.
     */
    public void print(PrintStream ps, String varName, int level) {
        // The opening and closing lines share this indent, so nested records line up.
        indent(ps, level);
        ps.println(varName + " {");
        // Required fields are null-checked here too, so printing a record that is only partly
        // built or partly decoded does not throw.
        if (instrName != null)
            instrName.print(ps, "instrName", level + 1);
        if (secClassId != null)
            secClassId.print(ps, "secClassId", level + 1);
        if (contractSize != null)
            contractSize.print(ps, "contractSize", level + 1);
        if (marketId != null)
            marketId.print(ps, "marketId", level + 1);
        if (isClearingHouseCleared != null)
            isClearingHouseCleared.print(ps, "isClearingHouseCleared", level + 1);
        // Fields print in the same order as decode reads them, tag [1] first.
        if (underlyingSecIdType != null)
            underlyingSecIdType.print(ps, "underlyingSecIdType", level + 1);
        if (underlyingSecId != null)
            underlyingSecId.print(ps, "underlyingSecId", level + 1);
        if (priceExp != null)
            priceExp.print(ps, "priceExp", level + 1);
        if (fixingHolidays != null)
            fixingHolidays.print(ps, "fixingHolidays", level + 1);
        if (paymentHolidays != null)
            paymentHolidays.print(ps, "paymentHolidays", level + 1);
        if (fixedRateBasis != null)
            fixedRateBasis.print(ps, "fixedRateBasis", level + 1);
        if (fixedPaymentConvention != null)
            fixedPaymentConvention.print(ps, "fixedPaymentConvention", level + 1);
        if (floatingRateResetFreq != null)
            floatingRateResetFreq.print(ps, "floatingRateResetFreq", level + 1);
        if (floatingRateIndex != null)
            floatingRateIndex.print(ps, "floatingRateIndex", level + 1);
        if (fixedRateCurrency != null)
            fixedRateCurrency.print(ps, "fixedRateCurrency", level + 1);
        if (floatingRateCurrency != null)
            floatingRateCurrency.print(ps, "floatingRateCurrency", level + 1);
        if (floatingRatePaymentFreq != null)
            floatingRatePaymentFreq.print(ps, "floatingRatePaymentFreq", level + 1);
        if (floatingCompoundingFreq != null)
            floatingCompoundingFreq.print(ps, "floatingCompoundingFreq", level + 1);
        if (endEndRolls != null)
            endEndRolls.print(ps, "endEndRolls", level + 1);
        if (floatingRateBasis != null)
            floatingRateBasis.print(ps, "floatingRateBasis", level + 1);
        if (floatingPaymentConvention != null)
            floatingPaymentConvention.print(ps, "floatingPaymentConvention", level + 1);
        // Printed the same way whether decode saw this element in definite or indefinite form.
        if (numOfSettlementDays != null)
            numOfSettlementDays.print(ps, "numOfSettlementDays", level + 1);
        if (breakClause != null)
            breakClause.print(ps, "breakClause", level + 1);
        if (remarks != null)
            remarks.print(ps, "remarks", level + 1);
        if (documentation != null)
            documentation.print(ps, "documentation", level + 1);
        if (negDealBreakClause != null)
            negDealBreakClause.print(ps, "negDealBreakClause", level + 1);
        if (strategyType != null)
            strategyType.print(ps, "strategyType", level + 1);
        if (compoundingPeriod != null)
            compoundingPeriod.print(ps, "compoundingPeriod", level + 1);
        if (finalPaymentOffset != null)
            finalPaymentOffset.print(ps, "finalPaymentOffset", level + 1);
        if (isDurationRatioAnchor != null)
            isDurationRatioAnchor.print(ps, "isDurationRatioAnchor", level + 1);
        if (fixedRatePaymentFreq != null)
            fixedRatePaymentFreq.print(ps, "fixedRatePaymentFreq", level + 1);
        if (orderEntryType != null)
            orderEntryType.print(ps, "orderEntryType", level + 1);
        if (sortOrder != null)
            sortOrder.print(ps, "sortOrder", level + 1);
        if (exerciseType != null)
            exerciseType.print(ps, "exerciseType", level + 1);
        if (strikePriceExp != null)
            strikePriceExp.print(ps, "strikePriceExp", level + 1);
        if (settlementDefault != null)
            settlementDefault.print(ps, "settlementDefault", level + 1);
        if (expiryTime != null)
            expiryTime.print(ps, "expiryTime", level + 1);
        if (referenceRateSource != null)
            referenceRateSource.print(ps, "referenceRateSource", level + 1);
        if (defaultDeltaInstrId != null)
            defaultDeltaInstrId.print(ps, "defaultDeltaInstrId", level + 1);
        if (settlementType != null)
            settlementType.print(ps, "settlementType", level + 1);
        // Last field printed, matching its place as the final element of the sequence.
        if (commissionCode != null)
            commissionCode.print(ps, "commissionCode", level + 1);
        // Closes the block at the caller's level, so the next sibling starts at the same depth.
        indent(ps, level);
        ps.println("}");
    }
}
