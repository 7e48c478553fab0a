/*
 * Holds one record of static security-board data as thirty-two member objects and converts it to
 * and from BER with the asn1j runtime. decode first clears every member through init. It then
 * reads the members strictly in declaration order, throws when a required one is missing, checks
 * length bounds on several members, and rejects leftover elements whose tags belong to known
 * members. encode walks the same members in reverse order, writing each member's content before
 * its tag and length, and wraps the result in a SEQUENCE header when asked. The constructors,
 * setters and has methods fill and test the same fields that decode, encode and print read.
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
 * Ten members are required on the wire: secName, secShortName, issuerId, marketId, secClassId,
 * instrId, currencyId, isTradeable, priceDecimals and quantityDecimals. The other twenty-two are
 * optional, and decode, encode and print treat each of them as absent whenever its field is null.
 */
public class AmpSecBoardRepStatic_v6 extends Asn1Type {

    /**
     * Required; read and written under universal tag 4, the OCTET STRING tag, and decode rejects a
     * length outside 0 to 255.
     */
    protected AmpSecurityName secName;

    /**
     * Required, universal tag 4, length 0 to 100 on decode. It shares tag 4 with secName, so only
     * its position in the sequence tells the two apart.
     */
    protected AmpSecurityShortName secShortName;

    /**
     * Required, universal tag 4, length 0 to 30 on decode.
     */
    protected AmpFirmId issuerId;

    /**
     * Optional; sent under context tag [3] in primitive form in place of its own tag, with decode
     * bounding its length to 0 to 12.
     */
    protected AmpListingTypeId listingTypeId;

    /**
     * Required, universal tag 4, length 0 to 4 on decode.
     */
    protected AmpMarketId marketId;

    /**
     * Required, universal tag 10, the ENUMERATED tag; decode places no range check on it.
     */
    protected AmpSecClassId secClassId;

    /**
     * Required, universal tag 4, length 0 to 12 on decode.
     */
    protected AmpInstrId instrId;

    /**
     * Optional, context tag [7] in primitive form, length 0 to 4 on decode.
     */
    protected AmpSectorId sectorId;

    /**
     * Required, universal tag 4, length 0 to 3 on decode.
     */
    protected AmpCurrencyId currencyId;

    /**
     * Optional, yet carried under its own universal tag 4 rather than a context tag. Decode
     * recognises it only by its position right after currencyId. Its length is bounded to 0 to 12.
     */
    protected AmpISINCode isin;

    /**
     * Required, universal tag 1, the BOOLEAN tag.
     */
    protected AmpBoolean isTradeable;

    /**
     * Required, universal tag 2, the INTEGER tag. It and quantityDecimals carry the same tag, so
     * they are matched purely by order.
     */
    protected AmpInteger priceDecimals;

    /**
     * Required, universal tag 2; always the second INTEGER after isTradeable.
     */
    protected AmpInteger quantityDecimals;

    /**
     * Optional, context tag [9] in primitive form, so it cannot be mistaken for the two tag-2
     * members before it.
     */
    protected AmpInteger yieldDecimals;

    /**
     * Optional, context tag [11] in constructed form, so its encoding may use an indefinite
     * length.
     */
    protected AmpSecBoardId underlyingId;

    /**
     * Optional, context tag [12], constructed.
     */
    protected AmpPrice optionStrike;

    /**
     * Optional, context tag [13], primitive.
     */
    protected AmpOptionVerb optionVerb;

    /**
     * Optional, context tag [14], primitive.
     */
    protected AmpBoolean isUnderlyingToOption;

    /**
     * Optional, context tag [15]; the three array ids that follow take [16], [17] and [18] in
     * turn.
     */
    protected AmpLookupValueArrayId minPriceStepArrayId;

    /**
     * Optional, context tag [16], primitive.
     */
    protected AmpLookupValueArrayId minQtyStepArrayId;

    /**
     * Optional, context tag [17], primitive.
     */
    protected AmpLookupValueArrayId minSpinPriceStepArrayId;

    /**
     * Optional, context tag [18], primitive.
     */
    protected AmpLookupValueArrayId minSpinQtyStepArrayId;

    /**
     * Optional, context tag [19], constructed.
     */
    protected AmpSecBoardId defTrackSecBoardId;

    /**
     * Optional, context tag [20]; settleDate and matDate follow as [21] and [22].
     */
    protected AmpDate issueDate;

    /**
     * Optional, context tag [21], primitive.
     */
    protected AmpDate settleDate;

    /**
     * Optional, context tag [22], primitive.
     */
    protected AmpDate matDate;

    /**
     * Optional, context tag [23], length 0 to 80 on decode.
     */
    protected AmpStrategyId strategyId;

    /**
     * Optional, context tag [24], constructed.
     */
    protected AmpFixedReal couponRate;

    /**
     * Optional, context tag [25], constructed.
     */
    protected AmpSecBoardId parentSecBoardId;

    /**
     * Optional, context tag [26], constructed.
     */
    protected AmpFixedReal yearsToMaturity;

    /**
     * Optional, context tag [27], constructed.
     */
    protected AmpSecBoardSwaptionDetail swaptionDetail;

    /**
     * Optional, context tag [28]; the last member, with decode bounding its length to 0 to 40.
     */
    protected AmpSecurityCategory secCategory;

    /**
     * Leaves every member null. Set at least the ten required members before calling encode, which
     * dereferences them without a null test.
     */
    public AmpSecBoardRepStatic_v6() {
    }

    /**
     * Stores each argument reference as given, nulls included. A null optional argument is simply
     * omitted by encode, while a null required one makes encode throw a NullPointerException.
     */
    public AmpSecBoardRepStatic_v6(final AmpSecurityName secName, final AmpSecurityShortName secShortName, final AmpFirmId issuerId, final AmpListingTypeId listingTypeId, final AmpMarketId marketId, final AmpSecClassId secClassId, final AmpInstrId instrId, final AmpSectorId sectorId, final AmpCurrencyId currencyId, final AmpISINCode isin, final AmpBoolean isTradeable, final AmpInteger priceDecimals, final AmpInteger quantityDecimals, final AmpInteger yieldDecimals, final AmpSecBoardId underlyingId, final AmpPrice optionStrike, final AmpOptionVerb optionVerb, final AmpBoolean isUnderlyingToOption, final AmpLookupValueArrayId minPriceStepArrayId, final AmpLookupValueArrayId minQtyStepArrayId, final AmpLookupValueArrayId minSpinPriceStepArrayId, final AmpLookupValueArrayId minSpinQtyStepArrayId, final AmpSecBoardId defTrackSecBoardId, final AmpDate issueDate, final AmpDate settleDate, final AmpDate matDate, final AmpStrategyId strategyId, final AmpFixedReal couponRate, final AmpSecBoardId parentSecBoardId, final AmpFixedReal yearsToMaturity, final AmpSecBoardSwaptionDetail swaptionDetail, final AmpSecurityCategory secCategory) {
        this.secName = secName;
        this.secShortName = secShortName;
        this.issuerId = issuerId;
        this.listingTypeId = listingTypeId;
        this.marketId = marketId;
        this.secClassId = secClassId;
        this.instrId = instrId;
        this.sectorId = sectorId;
        this.currencyId = currencyId;
        this.isin = isin;
        this.isTradeable = isTradeable;
        this.priceDecimals = priceDecimals;
        this.quantityDecimals = quantityDecimals;
        this.yieldDecimals = yieldDecimals;
        this.underlyingId = underlyingId;
        this.optionStrike = optionStrike;
        this.optionVerb = optionVerb;
        this.isUnderlyingToOption = isUnderlyingToOption;
        this.minPriceStepArrayId = minPriceStepArrayId;
        this.minQtyStepArrayId = minQtyStepArrayId;
        this.minSpinPriceStepArrayId = minSpinPriceStepArrayId;
        this.minSpinQtyStepArrayId = minSpinQtyStepArrayId;
        this.defTrackSecBoardId = defTrackSecBoardId;
        this.issueDate = issueDate;
        this.settleDate = settleDate;
        this.matDate = matDate;
        this.strategyId = strategyId;
        this.couponRate = couponRate;
        this.parentSecBoardId = parentSecBoardId;
        this.yearsToMaturity = yearsToMaturity;
        this.swaptionDetail = swaptionDetail;
        this.secCategory = secCategory;
    }

    /**
     * Sets only the ten required members. All twenty-two optional members stay null, so encode
     * omits them and every has method reports false.
     */
    public AmpSecBoardRepStatic_v6(final AmpSecurityName secName, final AmpSecurityShortName secShortName, final AmpFirmId issuerId, final AmpMarketId marketId, final AmpSecClassId secClassId, final AmpInstrId instrId, final AmpCurrencyId currencyId, final AmpBoolean isTradeable, final AmpInteger priceDecimals, final AmpInteger quantityDecimals) {
        this.secName = secName;
        this.secShortName = secShortName;
        this.issuerId = issuerId;
        this.marketId = marketId;
        this.secClassId = secClassId;
        this.instrId = instrId;
        this.currencyId = currencyId;
        this.isTradeable = isTradeable;
        this.priceDecimals = priceDecimals;
        this.quantityDecimals = quantityDecimals;
    }

    /**
     * Builds each member from raw values. Byte arrays, ints, longs and booleans are wrapped in new
     * member objects, while the seven parameters already typed as member classes are stored as
     * given. Because every wrapped member is a new object, optional members such as listingTypeId,
     * isin or issueDate are never null after this constructor, and encode writes all of them. Only
     * the seven object parameters can be left absent, by passing null.
     */
    public AmpSecBoardRepStatic_v6(final byte[] secName, final byte[] secShortName, final byte[] issuerId, final byte[] listingTypeId, final byte[] marketId, final int secClassId, final byte[] instrId, final byte[] sectorId, final byte[] currencyId, final byte[] isin, final boolean isTradeable, final long priceDecimals, final long quantityDecimals, final long yieldDecimals, final AmpSecBoardId underlyingId, final AmpPrice optionStrike, final int optionVerb, final boolean isUnderlyingToOption, final long minPriceStepArrayId, final long minQtyStepArrayId, final long minSpinPriceStepArrayId, final long minSpinQtyStepArrayId, final AmpSecBoardId defTrackSecBoardId, final long issueDate, final long settleDate, final long matDate, final byte[] strategyId, final AmpFixedReal couponRate, final AmpSecBoardId parentSecBoardId, final AmpFixedReal yearsToMaturity, final AmpSecBoardSwaptionDetail swaptionDetail, final byte[] secCategory) {
        this.secName = new AmpSecurityName(secName);
        this.secShortName = new AmpSecurityShortName(secShortName);
        this.issuerId = new AmpFirmId(issuerId);
        this.listingTypeId = new AmpListingTypeId(listingTypeId);
        this.marketId = new AmpMarketId(marketId);
        this.secClassId = new AmpSecClassId(secClassId);
        this.instrId = new AmpInstrId(instrId);
        this.sectorId = new AmpSectorId(sectorId);
        this.currencyId = new AmpCurrencyId(currencyId);
        this.isin = new AmpISINCode(isin);
        this.isTradeable = new AmpBoolean(isTradeable);
        this.priceDecimals = new AmpInteger(priceDecimals);
        this.quantityDecimals = new AmpInteger(quantityDecimals);
        this.yieldDecimals = new AmpInteger(yieldDecimals);
        this.underlyingId = underlyingId;
        this.optionStrike = optionStrike;
        this.optionVerb = new AmpOptionVerb(optionVerb);
        this.isUnderlyingToOption = new AmpBoolean(isUnderlyingToOption);
        this.minPriceStepArrayId = new AmpLookupValueArrayId(minPriceStepArrayId);
        this.minQtyStepArrayId = new AmpLookupValueArrayId(minQtyStepArrayId);
        this.minSpinPriceStepArrayId = new AmpLookupValueArrayId(minSpinPriceStepArrayId);
        this.minSpinQtyStepArrayId = new AmpLookupValueArrayId(minSpinQtyStepArrayId);
        this.defTrackSecBoardId = defTrackSecBoardId;
        this.issueDate = new AmpDate(issueDate);
        this.settleDate = new AmpDate(settleDate);
        this.matDate = new AmpDate(matDate);
        this.strategyId = new AmpStrategyId(strategyId);
        this.couponRate = couponRate;
        this.parentSecBoardId = parentSecBoardId;
        this.yearsToMaturity = yearsToMaturity;
        this.swaptionDetail = swaptionDetail;
        this.secCategory = new AmpSecurityCategory(secCategory);
    }

    /**
     * Raw-value form of the ten-member constructor. Each argument is wrapped in a new member
     * object, and the optional members stay null.
     */
    public AmpSecBoardRepStatic_v6(final byte[] secName, final byte[] secShortName, final byte[] issuerId, final byte[] marketId, final int secClassId, final byte[] instrId, final byte[] currencyId, final boolean isTradeable, final long priceDecimals, final long quantityDecimals) {
        this.secName = new AmpSecurityName(secName);
        this.secShortName = new AmpSecurityShortName(secShortName);
        this.issuerId = new AmpFirmId(issuerId);
        this.marketId = new AmpMarketId(marketId);
        this.secClassId = new AmpSecClassId(secClassId);
        this.instrId = new AmpInstrId(instrId);
        this.currencyId = new AmpCurrencyId(currencyId);
        this.isTradeable = new AmpBoolean(isTradeable);
        this.priceDecimals = new AmpInteger(priceDecimals);
        this.quantityDecimals = new AmpInteger(quantityDecimals);
    }

    /**
     * Resets every member to null, which marks all optional members absent. decode calls it first
     * so that members missing from new input do not keep values from an earlier decode of the same
     * object.
     */
    public void init() {
        secName = null;
        secShortName = null;
        issuerId = null;
        listingTypeId = null;
        marketId = null;
        secClassId = null;
        instrId = null;
        sectorId = null;
        currencyId = null;
        isin = null;
        isTradeable = null;
        priceDecimals = null;
        quantityDecimals = null;
        yieldDecimals = null;
        underlyingId = null;
        optionStrike = null;
        optionVerb = null;
        isUnderlyingToOption = null;
        minPriceStepArrayId = null;
        minQtyStepArrayId = null;
        minSpinPriceStepArrayId = null;
        minSpinQtyStepArrayId = null;
        defTrackSecBoardId = null;
        issueDate = null;
        settleDate = null;
        matDate = null;
        strategyId = null;
        couponRate = null;
        parentSecBoardId = null;
        yearsToMaturity = null;
        swaptionDetail = null;
        secCategory = null;
    }

    /**
     * Returns the stored member object itself, not a copy. Like the other getters, it returns null
     * when the member was never set or was absent from decoded input.
     */
    public AmpSecurityName getSecName() {
        return secName;
    }

    /**
     * Passing null here clears a required member, and encode then fails until the member is set
     * again.
     */
    public void setSecName(final AmpSecurityName secName) {
        this.secName = secName;
    }

    /**
     * Wraps the bytes in a new member object. The 0 to 255 length bound is not checked here; it is
     * enforced only when decoding.
     */
    public void setSecName(final byte[] secName) {
        this.secName = new AmpSecurityName(secName);
    }

    public AmpSecurityShortName getSecShortName() {
        return secShortName;
    }

    public void setSecShortName(final AmpSecurityShortName secShortName) {
        this.secShortName = secShortName;
    }

    public void setSecShortName(final byte[] secShortName) {
        this.secShortName = new AmpSecurityShortName(secShortName);
    }

    public AmpFirmId getIssuerId() {
        return issuerId;
    }

    public void setIssuerId(final AmpFirmId issuerId) {
        this.issuerId = issuerId;
    }

    public void setIssuerId(final byte[] issuerId) {
        this.issuerId = new AmpFirmId(issuerId);
    }

    public AmpListingTypeId getListingTypeId() {
        return listingTypeId;
    }

    public void setListingTypeId(final AmpListingTypeId listingTypeId) {
        this.listingTypeId = listingTypeId;
    }

    public void setListingTypeId(final byte[] listingTypeId) {
        this.listingTypeId = new AmpListingTypeId(listingTypeId);
    }

    /**
     * Reports presence with the same null test that encode uses to decide whether the [3] element
     * is written.
     */
    public boolean hasListingTypeId() {
        return listingTypeId != null;
    }

    public AmpMarketId getMarketId() {
        return marketId;
    }

    public void setMarketId(final AmpMarketId marketId) {
        this.marketId = marketId;
    }

    public void setMarketId(final byte[] marketId) {
        this.marketId = new AmpMarketId(marketId);
    }

    public AmpSecClassId getSecClassId() {
        return secClassId;
    }

    public void setSecClassId(final AmpSecClassId secClassId) {
        this.secClassId = secClassId;
    }

    /**
     * Wraps the int in a new member object, which encode writes under universal tag 10.
     */
    public void setSecClassId(final int secClassId) {
        this.secClassId = new AmpSecClassId(secClassId);
    }

    public AmpInstrId getInstrId() {
        return instrId;
    }

    public void setInstrId(final AmpInstrId instrId) {
        this.instrId = instrId;
    }

    public void setInstrId(final byte[] instrId) {
        this.instrId = new AmpInstrId(instrId);
    }

    public AmpSectorId getSectorId() {
        return sectorId;
    }

    public void setSectorId(final AmpSectorId sectorId) {
        this.sectorId = sectorId;
    }

    public void setSectorId(final byte[] sectorId) {
        this.sectorId = new AmpSectorId(sectorId);
    }

    /**
     * Presence of sectorId decides whether encode writes the [7] element between instrId and
     * currencyId.
     */
    public boolean hasSectorId() {
        return sectorId != null;
    }

    public AmpCurrencyId getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(final AmpCurrencyId currencyId) {
        this.currencyId = currencyId;
    }

    public void setCurrencyId(final byte[] currencyId) {
        this.currencyId = new AmpCurrencyId(currencyId);
    }

    public AmpISINCode getIsin() {
        return isin;
    }

    public void setIsin(final AmpISINCode isin) {
        this.isin = isin;
    }

    public void setIsin(final byte[] isin) {
        this.isin = new AmpISINCode(isin);
    }

    /**
     * True when isin is set. Because isin has no context tag, an isin present after decode means a
     * tag-4 element directly followed currencyId.
     */
    public boolean hasIsin() {
        return isin != null;
    }

    public AmpBoolean getIsTradeable() {
        return isTradeable;
    }

    public void setIsTradeable(final AmpBoolean isTradeable) {
        this.isTradeable = isTradeable;
    }

    /**
     * Replaces the member with a new wrapped object rather than changing the existing one, so a
     * reference obtained earlier through getIsTradeable keeps the old object.
     */
    public void setIsTradeable(final boolean isTradeable) {
        this.isTradeable = new AmpBoolean(isTradeable);
    }

    public AmpInteger getPriceDecimals() {
        return priceDecimals;
    }

    public void setPriceDecimals(final AmpInteger priceDecimals) {
        this.priceDecimals = priceDecimals;
    }

    public void setPriceDecimals(final long priceDecimals) {
        this.priceDecimals = new AmpInteger(priceDecimals);
    }

    public AmpInteger getQuantityDecimals() {
        return quantityDecimals;
    }

    public void setQuantityDecimals(final AmpInteger quantityDecimals) {
        this.quantityDecimals = quantityDecimals;
    }

    /**
     * Wraps the long in a new member object; no range check happens here or in decode.
     */
    public void setQuantityDecimals(final long quantityDecimals) {
        this.quantityDecimals = new AmpInteger(quantityDecimals);
    }

    public AmpInteger getYieldDecimals() {
        return yieldDecimals;
    }

    public void setYieldDecimals(final AmpInteger yieldDecimals) {
        this.yieldDecimals = yieldDecimals;
    }

    public void setYieldDecimals(final long yieldDecimals) {
        this.yieldDecimals = new AmpInteger(yieldDecimals);
    }

    /**
     * Presence alone decides whether encode writes the [9] element; any set value, including one
     * built from zero, counts as present.
     */
    public boolean hasYieldDecimals() {
        return yieldDecimals != null;
    }

    public AmpSecBoardId getUnderlyingId() {
        return underlyingId;
    }

    public void setUnderlyingId(final AmpSecBoardId underlyingId) {
        this.underlyingId = underlyingId;
    }

    /**
     * True when an underlying board id is set. This member has no raw-value setter, so it is
     * always stored as the object given.
     */
    public boolean hasUnderlyingId() {
        return underlyingId != null;
    }

    public AmpPrice getOptionStrike() {
        return optionStrike;
    }

    public void setOptionStrike(final AmpPrice optionStrike) {
        this.optionStrike = optionStrike;
    }

    public boolean hasOptionStrike() {
        return optionStrike != null;
    }

    public AmpOptionVerb getOptionVerb() {
        return optionVerb;
    }

    public void setOptionVerb(final AmpOptionVerb optionVerb) {
        this.optionVerb = optionVerb;
    }

    /**
     * Wraps the int in a new member object; neither this setter nor decode checks its range.
     */
    public void setOptionVerb(final int optionVerb) {
        this.optionVerb = new AmpOptionVerb(optionVerb);
    }

    public boolean hasOptionVerb() {
        return optionVerb != null;
    }

    public AmpBoolean getIsUnderlyingToOption() {
        return isUnderlyingToOption;
    }

    public void setIsUnderlyingToOption(final AmpBoolean isUnderlyingToOption) {
        this.isUnderlyingToOption = isUnderlyingToOption;
    }

    public void setIsUnderlyingToOption(final boolean isUnderlyingToOption) {
        this.isUnderlyingToOption = new AmpBoolean(isUnderlyingToOption);
    }

    public boolean hasIsUnderlyingToOption() {
        return isUnderlyingToOption != null;
    }

    public AmpLookupValueArrayId getMinPriceStepArrayId() {
        return minPriceStepArrayId;
    }

    public void setMinPriceStepArrayId(final AmpLookupValueArrayId minPriceStepArrayId) {
        this.minPriceStepArrayId = minPriceStepArrayId;
    }

    /**
     * Wraps the long in a new array id object, after which hasMinPriceStepArrayId reports true and
     * encode writes [15].
     */
    public void setMinPriceStepArrayId(final long minPriceStepArrayId) {
        this.minPriceStepArrayId = new AmpLookupValueArrayId(minPriceStepArrayId);
    }

    public boolean hasMinPriceStepArrayId() {
        return minPriceStepArrayId != null;
    }

    public AmpLookupValueArrayId getMinQtyStepArrayId() {
        return minQtyStepArrayId;
    }

    public void setMinQtyStepArrayId(final AmpLookupValueArrayId minQtyStepArrayId) {
        this.minQtyStepArrayId = minQtyStepArrayId;
    }

    public void setMinQtyStepArrayId(final long minQtyStepArrayId) {
        this.minQtyStepArrayId = new AmpLookupValueArrayId(minQtyStepArrayId);
    }

    public boolean hasMinQtyStepArrayId() {
        return minQtyStepArrayId != null;
    }

    public AmpLookupValueArrayId getMinSpinPriceStepArrayId() {
        return minSpinPriceStepArrayId;
    }

    public void setMinSpinPriceStepArrayId(final AmpLookupValueArrayId minSpinPriceStepArrayId) {
        this.minSpinPriceStepArrayId = minSpinPriceStepArrayId;
    }

    public void setMinSpinPriceStepArrayId(final long minSpinPriceStepArrayId) {
        this.minSpinPriceStepArrayId = new AmpLookupValueArrayId(minSpinPriceStepArrayId);
    }

    public boolean hasMinSpinPriceStepArrayId() {
        return minSpinPriceStepArrayId != null;
    }

    public AmpLookupValueArrayId getMinSpinQtyStepArrayId() {
        return minSpinQtyStepArrayId;
    }

    public void setMinSpinQtyStepArrayId(final AmpLookupValueArrayId minSpinQtyStepArrayId) {
        this.minSpinQtyStepArrayId = minSpinQtyStepArrayId;
    }

    public void setMinSpinQtyStepArrayId(final long minSpinQtyStepArrayId) {
        this.minSpinQtyStepArrayId = new AmpLookupValueArrayId(minSpinQtyStepArrayId);
    }

    public boolean hasMinSpinQtyStepArrayId() {
        return minSpinQtyStepArrayId != null;
    }

    public AmpSecBoardId getDefTrackSecBoardId() {
        return defTrackSecBoardId;
    }

    public void setDefTrackSecBoardId(final AmpSecBoardId defTrackSecBoardId) {
        this.defTrackSecBoardId = defTrackSecBoardId;
    }

    public boolean hasDefTrackSecBoardId() {
        return defTrackSecBoardId != null;
    }

    public AmpDate getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(final AmpDate issueDate) {
        this.issueDate = issueDate;
    }

    /**
     * The long is wrapped as given; no date validation occurs here or in decode.
     */
    public void setIssueDate(final long issueDate) {
        this.issueDate = new AmpDate(issueDate);
    }

    public boolean hasIssueDate() {
        return issueDate != null;
    }

    public AmpDate getSettleDate() {
        return settleDate;
    }

    public void setSettleDate(final AmpDate settleDate) {
        this.settleDate = settleDate;
    }

    public void setSettleDate(final long settleDate) {
        this.settleDate = new AmpDate(settleDate);
    }

    public boolean hasSettleDate() {
        return settleDate != null;
    }

    public AmpDate getMatDate() {
        return matDate;
    }

    public void setMatDate(final AmpDate matDate) {
        this.matDate = matDate;
    }

    public void setMatDate(final long matDate) {
        this.matDate = new AmpDate(matDate);
    }

    public boolean hasMatDate() {
        return matDate != null;
    }

    public AmpStrategyId getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(final AmpStrategyId strategyId) {
        this.strategyId = strategyId;
    }

    public void setStrategyId(final byte[] strategyId) {
        this.strategyId = new AmpStrategyId(strategyId);
    }

    public boolean hasStrategyId() {
        return strategyId != null;
    }

    public AmpFixedReal getCouponRate() {
        return couponRate;
    }

    public void setCouponRate(final AmpFixedReal couponRate) {
        this.couponRate = couponRate;
    }

    public boolean hasCouponRate() {
        return couponRate != null;
    }

    public AmpSecBoardId getParentSecBoardId() {
        return parentSecBoardId;
    }

    public void setParentSecBoardId(final AmpSecBoardId parentSecBoardId) {
        this.parentSecBoardId = parentSecBoardId;
    }

    public boolean hasParentSecBoardId() {
        return parentSecBoardId != null;
    }

    public AmpFixedReal getYearsToMaturity() {
        return yearsToMaturity;
    }

    public void setYearsToMaturity(final AmpFixedReal yearsToMaturity) {
        this.yearsToMaturity = yearsToMaturity;
    }

    public boolean hasYearsToMaturity() {
        return yearsToMaturity != null;
    }

    public AmpSecBoardSwaptionDetail getSwaptionDetail() {
        return swaptionDetail;
    }

    /**
     * Passing null removes the optional [27] element from later encodes and from print output.
     */
    public void setSwaptionDetail(final AmpSecBoardSwaptionDetail swaptionDetail) {
        this.swaptionDetail = swaptionDetail;
    }

    public boolean hasSwaptionDetail() {
        return swaptionDetail != null;
    }

    public AmpSecurityCategory getSecCategory() {
        return secCategory;
    }

    public void setSecCategory(final AmpSecurityCategory secCategory) {
        this.secCategory = secCategory;
    }

    /**
     * Wraps the bytes. The 0 to 40 length bound applies only on decode, so a longer category still
     * encodes but is rejected when those bytes are decoded.
     */
    public void setSecCategory(final byte[] secCategory) {
        this.secCategory = new AmpSecurityCategory(secCategory);
    }

    public boolean hasSecCategory() {
        return secCategory != null;
    }

    /**
     * Reads this record from __b. With __explicit true, the SEQUENCE tag and its length are read
     * here; with false, the caller has already consumed a tag and passes the content length in
     * __len. A missing required member raises Asn1MissingRequiredException and an out-of-bound
     * length raises Asn1ConsVioException. Members decoded before the exception stay set, so the
     * object is left partly filled.
     */
    public void decode(final Asn1BerDecodeBuffer __b, final boolean __explicit, final int __len) throws Asn1Exception, IOException {
        // __tlen is handed to the decode context below, whose expired() later tells whether bytes
        // remain within this record.
        int __tlen = (__explicit ? matchTag(__b, Asn1Tag.SEQUENCE) : __len);
        // Must run before any member is read, because absent optional members are detected
        // afterwards only as null fields.
        init();

        Asn1BerDecodeContext __bc = new Asn1BerDecodeContext(__b, __tlen);
        // One holder is reused for every member. Each successful match overwrites it with that
        // element's length, so the -9999 checks after constructed members read the length of the
        // element just matched.
        IntHolder elemLen = new IntHolder();

        // decode member: secName
        if (__bc.matchElemTag((short)(0)
                            , (short)(0)
                            , 4
                            , elemLen
                            , false)) {
            // Universal-tag members are matched with false as the last argument and then decode
            // with explicit true. As in this class's own decode, an explicit decode means the
            // member reads its own tag. Context-tagged members below use the opposite pairing.
            secName = new AmpSecurityName();
            secName.decode(__b, true, elemLen.value);
        } else {
            // secName heads the sequence, so any element other than tag 4 at this point fails the
            // whole record.
            throw new Asn1MissingRequiredException(__b);
        }
        // The bound is checked after the if/else because the else branch always throws, so secName
        // is non-null here. A name of length 256, for example, fails with Asn1ConsVioException
        // naming secName.getLength().
        if ((secName.getLength() < 0) || (secName.getLength() > 255))
            throw new Asn1ConsVioException("secName.getLength()", secName.getLength());

        // decode member: secShortName
        if (__bc.matchElemTag((short)(0)
                            , (short)(0)
                            , 4
                            , elemLen
                            , false)) {
            // This is the second consecutive tag-4 member. Decoding therefore depends entirely on
            // the sender writing secName, secShortName and issuerId in that order.
            secShortName = new AmpSecurityShortName();
            secShortName.decode(__b, true, elemLen.value);
        } else {
            throw new Asn1MissingRequiredException(__b);
        }
        // A short name of length 100 passes and one of length 101 throws.
        if ((secShortName.getLength() < 0) || (secShortName.getLength() > 100))
            throw new Asn1ConsVioException("secShortName.getLength()", secShortName.getLength());

        // decode member: issuerId
        if (__bc.matchElemTag((short)(0)
                            , (short)(0)
                            , 4
                            , elemLen
                            , false)) {
            issuerId = new AmpFirmId();
            issuerId.decode(__b, true, elemLen.value);
        } else {
            throw new Asn1MissingRequiredException(__b);
        }
        if ((issuerId.getLength() < 0) || (issuerId.getLength() > 30))
            throw new Asn1ConsVioException("issuerId.getLength()", issuerId.getLength());

        // decode member: listingTypeId
        if (__bc.matchElemTag((short)(128)
                            , (short)(0)
                            , 3
                            , elemLen
                            , true)) {
            // Context tag [3] is matched with true as the last argument, and the member then
            // decodes with explicit false and elemLen. It thus reads content of the length the
            // match already found, as this class does when __explicit is false.
            listingTypeId = new AmpListingTypeId();
            listingTypeId.decode(__b, false, elemLen.value);
            // Optional members check their bound inside the if, since the field stays null when
            // the element is absent.
            if ((listingTypeId.getLength() < 0) || (listingTypeId.getLength() > 12))
                throw new Asn1ConsVioException("listingTypeId.getLength()", listingTypeId.getLength());
        }

        // decode member: marketId
        if (__bc.matchElemTag((short)(0)
                            , (short)(0)
                            , 4
                            , elemLen
                            , false)) {
            // When [3] is absent, its match above returns false and the same tag-4 element is
            // tried here as marketId.
            marketId = new AmpMarketId();
            marketId.decode(__b, true, elemLen.value);
        } else {
            throw new Asn1MissingRequiredException(__b);
        }
        // A market id of length 5 exceeds the limit of 4 and throws.
        if ((marketId.getLength() < 0) || (marketId.getLength() > 4))
            throw new Asn1ConsVioException("marketId.getLength()", marketId.getLength());

        // decode member: secClassId
        if (__bc.matchElemTag((short)(0)
                            , (short)(0)
                            , 10
                            , elemLen
                            , false)) {
            // secClassId carries universal tag 10 and, unlike the tag-4 members, gets no length
            // check.
            secClassId = new AmpSecClassId();
            secClassId.decode(__b, true, elemLen.value);
        } else {
            throw new Asn1MissingRequiredException(__b);
        }

        // decode member: instrId
        if (__bc.matchElemTag((short)(0)
                            , (short)(0)
                            , 4
                            , elemLen
                            , false)) {
            instrId = new AmpInstrId();
            instrId.decode(__b, true, elemLen.value);
        } else {
            throw new Asn1MissingRequiredException(__b);
        }
        if ((instrId.getLength() < 0) || (instrId.getLength() > 12))
            throw new Asn1ConsVioException("instrId.getLength()", instrId.getLength());

        // decode member: sectorId
        if (__bc.matchElemTag((short)(128)
                            , (short)(0)
                            , 7
                            , elemLen
                            , true)) {
            // Primitive [7], with its length bounded to 0 to 4 only when present.
            sectorId = new AmpSectorId();
            sectorId.decode(__b, false, elemLen.value);
            if ((sectorId.getLength() < 0) || (sectorId.getLength() > 4))
                throw new Asn1ConsVioException("sectorId.getLength()", sectorId.getLength());
        }

        // decode member: currencyId
        if (__bc.matchElemTag((short)(0)
                            , (short)(0)
                            , 4
                            , elemLen
                            , false)) {
            // currencyId must directly follow instrId or the optional [7] element; its limit is 3.
            currencyId = new AmpCurrencyId();
            currencyId.decode(__b, true, elemLen.value);
        } else {
            throw new Asn1MissingRequiredException(__b);
        }
        if ((currencyId.getLength() < 0) || (currencyId.getLength() > 3))
            throw new Asn1ConsVioException("currencyId.getLength()", currencyId.getLength());

        // decode member: isin
        if (__bc.matchElemTag((short)(0)
                            , (short)(0)
                            , 4
                            , elemLen
                            , false)) {
            // isin is optional yet matched under universal tag 4 like the required members. It is
            // recognised only because the next required member, isTradeable, uses tag 1. Any tag-4
            // element at this point is taken as isin.
            isin = new AmpISINCode();
            isin.decode(__b, true, elemLen.value);
            if ((isin.getLength() < 0) || (isin.getLength() > 12))
                throw new Asn1ConsVioException("isin.getLength()", isin.getLength());
        }

        // decode member: isTradeable
        if (__bc.matchElemTag((short)(0)
                            , (short)(0)
                            , 1
                            , elemLen
                            , false)) {
            // If isin was absent, the tag-1 element is next; any other tag here throws
            // Asn1MissingRequiredException.
            isTradeable = new AmpBoolean();
            isTradeable.decode(__b, true, elemLen.value);
        } else {
            throw new Asn1MissingRequiredException(__b);
        }

        // decode member: priceDecimals
        if (__bc.matchElemTag((short)(0)
                            , (short)(0)
                            , 2
                            , elemLen
                            , false)) {
            // priceDecimals and quantityDecimals share universal tag 2, so the first INTEGER fills
            // priceDecimals and the second fills quantityDecimals. A record with only one INTEGER
            // fails at quantityDecimals.
            priceDecimals = new AmpInteger();
            priceDecimals.decode(__b, true, elemLen.value);
        } else {
            throw new Asn1MissingRequiredException(__b);
        }

        // decode member: quantityDecimals
        if (__bc.matchElemTag((short)(0)
                            , (short)(0)
                            , 2
                            , elemLen
                            , false)) {
            quantityDecimals = new AmpInteger();
            quantityDecimals.decode(__b, true, elemLen.value);
        } else {
            throw new Asn1MissingRequiredException(__b);
        }

        // decode member: yieldDecimals
        if (__bc.matchElemTag((short)(128)
                            , (short)(0)
                            , 9
                            , elemLen
                            , true)) {
            // The [9] match keeps yieldDecimals apart from the two tag-2 members, so its presence
            // cannot shift their positions.
            yieldDecimals = new AmpInteger();
            yieldDecimals.decode(__b, false, elemLen.value);
        }

        // decode member: underlyingId
        if (__bc.matchElemTag((short)(128)
                            , (short)(32)
                            , 11
                            , elemLen
                            , true)) {
            // Form 32 selects the constructed encoding for this member. BER allows an indefinite
            // length only for constructed encodings, which is why only the members matched with
            // form 32 check for an end-of-contents tag afterwards.
            underlyingId = new AmpSecBoardId();
            underlyingId.decode(__b, false, elemLen.value);
            // -9999 marks an indefinite length, closed by an end-of-contents tag
            if (elemLen.value == -9999)
                matchTag (__b, Asn1Tag.EOC);
        }

        // decode member: optionStrike
        if (__bc.matchElemTag((short)(128)
                            , (short)(32)
                            , 12
                            , elemLen
                            , true)) {
            // Same constructed pattern as underlyingId, under [12].
            optionStrike = new AmpPrice();
            optionStrike.decode(__b, false, elemLen.value);
            if (elemLen.value == -9999)
                matchTag (__b, Asn1Tag.EOC);
        }

        // decode member: optionVerb
        if (__bc.matchElemTag((short)(128)
                            , (short)(0)
                            , 13
                            , elemLen
                            , true)) {
            // Primitive members such as [13] need no end-of-contents check, since BER always gives
            // primitive encodings a definite length.
            optionVerb = new AmpOptionVerb();
            optionVerb.decode(__b, false, elemLen.value);
        }

        // decode member: isUnderlyingToOption
        if (__bc.matchElemTag((short)(128)
                            , (short)(0)
                            , 14
                            , elemLen
                            , true)) {
            // Context tag [14]; like every optional member, an absent element leaves the field
            // null from init.
            isUnderlyingToOption = new AmpBoolean();
            isUnderlyingToOption.decode(__b, false, elemLen.value);
        }

        // decode member: minPriceStepArrayId
        if (__bc.matchElemTag((short)(128)
                            , (short)(0)
                            , 15
                            , elemLen
                            , true)) {
            // The four array ids occupy consecutive tags [15] to [18], each optional on its own.
            minPriceStepArrayId = new AmpLookupValueArrayId();
            minPriceStepArrayId.decode(__b, false, elemLen.value);
        }

        // decode member: minQtyStepArrayId
        if (__bc.matchElemTag((short)(128)
                            , (short)(0)
                            , 16
                            , elemLen
                            , true)) {
            minQtyStepArrayId = new AmpLookupValueArrayId();
            minQtyStepArrayId.decode(__b, false, elemLen.value);
        }

        // decode member: minSpinPriceStepArrayId
        if (__bc.matchElemTag((short)(128)
                            , (short)(0)
                            , 17
                            , elemLen
                            , true)) {
            minSpinPriceStepArrayId = new AmpLookupValueArrayId();
            minSpinPriceStepArrayId.decode(__b, false, elemLen.value);
        }

        // decode member: minSpinQtyStepArrayId
        if (__bc.matchElemTag((short)(128)
                            , (short)(0)
                            , 18
                            , elemLen
                            , true)) {
            minSpinQtyStepArrayId = new AmpLookupValueArrayId();
            minSpinQtyStepArrayId.decode(__b, false, elemLen.value);
        }

        // decode member: defTrackSecBoardId
        if (__bc.matchElemTag((short)(128)
                            , (short)(32)
                            , 19
                            , elemLen
                            , true)) {
            // Constructed [19]; an indefinite-length encoding is closed by the EOC matched next.
            defTrackSecBoardId = new AmpSecBoardId();
            defTrackSecBoardId.decode(__b, false, elemLen.value);
            if (elemLen.value == -9999)
                matchTag (__b, Asn1Tag.EOC);
        }

        // decode member: issueDate
        if (__bc.matchElemTag((short)(128)
                            , (short)(0)
                            , 20
                            , elemLen
                            , true)) {
            // The three dates take [20], [21] and [22], and any subset may be present, but the
            // ones present must keep this order. For example, [21] followed by [20] decodes
            // settleDate, and the leftover [20] then triggers Asn1SeqOrderException below.
            issueDate = new AmpDate();
            issueDate.decode(__b, false, elemLen.value);
        }

        // decode member: settleDate
        if (__bc.matchElemTag((short)(128)
                            , (short)(0)
                            , 21
                            , elemLen
                            , true)) {
            settleDate = new AmpDate();
            settleDate.decode(__b, false, elemLen.value);
        }

        // decode member: matDate
        if (__bc.matchElemTag((short)(128)
                            , (short)(0)
                            , 22
                            , elemLen
                            , true)) {
            matDate = new AmpDate();
            matDate.decode(__b, false, elemLen.value);
        }

        // decode member: strategyId
        if (__bc.matchElemTag((short)(128)
                            , (short)(0)
                            , 23
                            , elemLen
                            , true)) {
            // Primitive [23], with length 0 to 80.
            strategyId = new AmpStrategyId();
            strategyId.decode(__b, false, elemLen.value);
            if ((strategyId.getLength() < 0) || (strategyId.getLength() > 80))
                throw new Asn1ConsVioException("strategyId.getLength()", strategyId.getLength());
        }

        // decode member: couponRate
        if (__bc.matchElemTag((short)(128)
                            , (short)(32)
                            , 24
                            , elemLen
                            , true)) {
            // couponRate, parentSecBoardId, yearsToMaturity and swaptionDetail are all
            // constructed, under [24] to [27], and each may be closed by an EOC.
            couponRate = new AmpFixedReal();
            couponRate.decode(__b, false, elemLen.value);
            if (elemLen.value == -9999)
                matchTag (__b, Asn1Tag.EOC);
        }

        // decode member: parentSecBoardId
        if (__bc.matchElemTag((short)(128)
                            , (short)(32)
                            , 25
                            , elemLen
                            , true)) {
            parentSecBoardId = new AmpSecBoardId();
            parentSecBoardId.decode(__b, false, elemLen.value);
            if (elemLen.value == -9999)
                matchTag (__b, Asn1Tag.EOC);
        }

        // decode member: yearsToMaturity
        if (__bc.matchElemTag((short)(128)
                            , (short)(32)
                            , 26
                            , elemLen
                            , true)) {
            yearsToMaturity = new AmpFixedReal();
            yearsToMaturity.decode(__b, false, elemLen.value);
            if (elemLen.value == -9999)
                matchTag (__b, Asn1Tag.EOC);
        }

        // decode member: swaptionDetail
        if (__bc.matchElemTag((short)(128)
                            , (short)(32)
                            , 27
                            , elemLen
                            , true)) {
            swaptionDetail = new AmpSecBoardSwaptionDetail();
            swaptionDetail.decode(__b, false, elemLen.value);
            if (elemLen.value == -9999)
                matchTag (__b, Asn1Tag.EOC);
        }

        // decode member: secCategory
        if (__bc.matchElemTag((short)(128)
                            , (short)(0)
                            , 28
                            , elemLen
                            , true)) {
            // The last member, [28], with length 0 to 40.
            secCategory = new AmpSecurityCategory();
            secCategory.decode(__b, false, elemLen.value);
            if ((secCategory.getLength() < 0) || (secCategory.getLength() > 40))
                throw new Asn1ConsVioException("secCategory.getLength()", secCategory.getLength());
        }

        // expired() returning false means bytes remain inside this record after the last member
        // step.
        if (__bc.expired() == false) {
            // a known member tag left over means elements are out of sequence
            Asn1Tag  nextTag = __b.peekTag();
            // Tag 4 appears once in this list yet covers all seven tag-4 members. For example,
            // with two [20] elements the first decodes as issueDate, every later step fails to
            // match the second, and the second is caught here. A tag not in this list does not
            // throw at this point.
            if (nextTag.equals((short)(0)
                    , (short)(0)
                    , 4) || 
                nextTag.equals((short)(128)
                    , (short)(0)
                    , 3) || 
                nextTag.equals((short)(0)
                    , (short)(0)
                    , 10) || 
                nextTag.equals((short)(128)
                    , (short)(0)
                    , 7) || 
                nextTag.equals((short)(0)
                    , (short)(0)
                    , 1) || 
                nextTag.equals((short)(0)
                    , (short)(0)
                    , 2) || 
                nextTag.equals((short)(128)
                    , (short)(0)
                    , 9) || 
                nextTag.equals((short)(128)
                    , (short)(32)
                    , 11) || 
                nextTag.equals((short)(128)
                    , (short)(32)
                    , 12) || 
                nextTag.equals((short)(128)
                    , (short)(0)
                    , 13) || 
                nextTag.equals((short)(128)
                    , (short)(0)
                    , 14) || 
                nextTag.equals((short)(128)
                    , (short)(0)
                    , 15) || 
                nextTag.equals((short)(128)
                    , (short)(0)
                    , 16) || 
                nextTag.equals((short)(128)
                    , (short)(0)
                    , 17) || 
                nextTag.equals((short)(128)
                    , (short)(0)
                    , 18) || 
                nextTag.equals((short)(128)
                    , (short)(32)
                    , 19) || 
                nextTag.equals((short)(128)
                    , (short)(0)
                    , 20) || 
                nextTag.equals((short)(128)
                    , (short)(0)
                    , 21) || 
                nextTag.equals((short)(128)
                    , (short)(0)
                    , 22) || 
                nextTag.equals((short)(128)
                    , (short)(0)
                    , 23) || 
                nextTag.equals((short)(128)
                    , (short)(32)
                    , 24) || 
                nextTag.equals((short)(128)
                    , (short)(32)
                    , 25) || 
                nextTag.equals((short)(128)
                    , (short)(32)
                    , 26) || 
                nextTag.equals((short)(128)
                    , (short)(32)
                    , 27) || 
                nextTag.equals((short)(128)
                    , (short)(0)
                    , 28))
                throw new Asn1SeqOrderException();
        }

        // Only an explicit decode that read an indefinite SEQUENCE length consumes the closing EOC
        // here. With explicit false the caller owns that EOC, just as this method matches the EOC
        // for its own constructed members.
        if (__explicit && (__tlen == -9999))
            matchTag(__b, Asn1Tag.EOC);
    }

    /**
     * Writes this record into __b and returns the number of bytes written, summing each member's
     * content and header bytes. Members go last to first, and each tag and length is written after
     * its content. That yields correct BER only if the buffer builds from the end toward the
     * front, so moving these blocks reorders the output. No length bounds are checked here.
     */
    public int encode(final Asn1BerEncodeBuffer __b, final boolean __explicit) throws Asn1Exception {

        // Running total of bytes written; the optional SEQUENCE header length is computed from it
        // at the end.
        int __bytes = 0;
        int tmp;

        // check optional secCategory
        if (secCategory != null) {
            // Context-tagged members encode their content only (false) and then get their tag and
            // length from encodeTagAndLength, using the content length in tmp. For instance, 5
            // content bytes under [28] take a one-byte tag and a one-byte length, adding 7 in all.
            tmp = secCategory.encode(__b, false);
            __bytes += tmp;

            tmp = __b.encodeTagAndLength((short)(128)
                    , (short)(0)
                    , 28, tmp );
            __bytes += tmp;
        }
        // check optional swaptionDetail
        if (swaptionDetail != null) {
            tmp = swaptionDetail.encode(__b, false);
            __bytes += tmp;

            // Form 32 must match the constructed form that decode expects for [27], since decode
            // matches this member with form 32.
            tmp = __b.encodeTagAndLength((short)(128)
                    , (short)(32)
                    , 27, tmp );
            __bytes += tmp;
        }
        // check optional yearsToMaturity
        if (yearsToMaturity != null) {
            tmp = yearsToMaturity.encode(__b, false);
            __bytes += tmp;

            tmp = __b.encodeTagAndLength((short)(128)
                    , (short)(32)
                    , 26, tmp );
            __bytes += tmp;
        }
        // check optional parentSecBoardId
        if (parentSecBoardId != null) {
            tmp = parentSecBoardId.encode(__b, false);
            __bytes += tmp;

            tmp = __b.encodeTagAndLength((short)(128)
                    , (short)(32)
                    , 25, tmp );
            __bytes += tmp;
        }
        // check optional couponRate
        if (couponRate != null) {
            tmp = couponRate.encode(__b, false);
            __bytes += tmp;

            tmp = __b.encodeTagAndLength((short)(128)
                    , (short)(32)
                    , 24, tmp );
            __bytes += tmp;
        }
        // check optional strategyId
        if (strategyId != null) {
            tmp = strategyId.encode(__b, false);
            __bytes += tmp;

            tmp = __b.encodeTagAndLength((short)(128)
                    , (short)(0)
                    , 23, tmp );
            __bytes += tmp;
        }
        // check optional matDate
        if (matDate != null) {
            tmp = matDate.encode(__b, false);
            __bytes += tmp;

            tmp = __b.encodeTagAndLength((short)(128)
                    , (short)(0)
                    , 22, tmp );
            __bytes += tmp;
        }
        // check optional settleDate
        if (settleDate != null) {
            tmp = settleDate.encode(__b, false);
            __bytes += tmp;

            tmp = __b.encodeTagAndLength((short)(128)
                    , (short)(0)
                    , 21, tmp );
            __bytes += tmp;
        }
        // check optional issueDate
        if (issueDate != null) {
            tmp = issueDate.encode(__b, false);
            __bytes += tmp;

            tmp = __b.encodeTagAndLength((short)(128)
                    , (short)(0)
                    , 20, tmp );
            __bytes += tmp;
        }
        // check optional defTrackSecBoardId
        if (defTrackSecBoardId != null) {
            tmp = defTrackSecBoardId.encode(__b, false);
            __bytes += tmp;

            tmp = __b.encodeTagAndLength((short)(128)
                    , (short)(32)
                    , 19, tmp );
            __bytes += tmp;
        }
        // check optional minSpinQtyStepArrayId
        if (minSpinQtyStepArrayId != null) {
            tmp = minSpinQtyStepArrayId.encode(__b, false);
            __bytes += tmp;

            tmp = __b.encodeTagAndLength((short)(128)
                    , (short)(0)
                    , 18, tmp );
            __bytes += tmp;
        }
        // check optional minSpinPriceStepArrayId
        if (minSpinPriceStepArrayId != null) {
            tmp = minSpinPriceStepArrayId.encode(__b, false);
            __bytes += tmp;

            tmp = __b.encodeTagAndLength((short)(128)
                    , (short)(0)
                    , 17, tmp );
            __bytes += tmp;
        }
        // check optional minQtyStepArrayId
        if (minQtyStepArrayId != null) {
            tmp = minQtyStepArrayId.encode(__b, false);
            __bytes += tmp;

            tmp = __b.encodeTagAndLength((short)(128)
                    , (short)(0)
                    , 16, tmp );
            __bytes += tmp;
        }
        // check optional minPriceStepArrayId
        if (minPriceStepArrayId != null) {
            tmp = minPriceStepArrayId.encode(__b, false);
            __bytes += tmp;

            tmp = __b.encodeTagAndLength((short)(128)
                    , (short)(0)
                    , 15, tmp );
            __bytes += tmp;
        }
        // check optional isUnderlyingToOption
        if (isUnderlyingToOption != null) {
            tmp = isUnderlyingToOption.encode(__b, false);
            __bytes += tmp;

            tmp = __b.encodeTagAndLength((short)(128)
                    , (short)(0)
                    , 14, tmp );
            __bytes += tmp;
        }
        // check optional optionVerb
        if (optionVerb != null) {
            tmp = optionVerb.encode(__b, false);
            __bytes += tmp;

            tmp = __b.encodeTagAndLength((short)(128)
                    , (short)(0)
                    , 13, tmp );
            __bytes += tmp;
        }
        // check optional optionStrike
        if (optionStrike != null) {
            tmp = optionStrike.encode(__b, false);
            __bytes += tmp;

            tmp = __b.encodeTagAndLength((short)(128)
                    , (short)(32)
                    , 12, tmp );
            __bytes += tmp;
        }
        // check optional underlyingId
        if (underlyingId != null) {
            tmp = underlyingId.encode(__b, false);
            __bytes += tmp;

            tmp = __b.encodeTagAndLength((short)(128)
                    , (short)(32)
                    , 11, tmp );
            __bytes += tmp;
        }
        // check optional yieldDecimals
        if (yieldDecimals != null) {
            tmp = yieldDecimals.encode(__b, false);
            __bytes += tmp;

            tmp = __b.encodeTagAndLength((short)(128)
                    , (short)(0)
                    , 9, tmp );
            __bytes += tmp;
        }
        // quantityDecimals is written before priceDecimals so that priceDecimals ends up first in
        // the output, matching the order in which decode reads the two tag-2 members. Both encode
        // with true and so write their own tag.
        tmp = quantityDecimals.encode(__b, true);
        __bytes += tmp;

        tmp = priceDecimals.encode(__b, true);
        __bytes += tmp;

        tmp = isTradeable.encode(__b, true);
        __bytes += tmp;

        // check optional isin
        if (isin != null) {
            // isin keeps its universal tag even though it is optional. Its place between
            // currencyId and isTradeable in the output is what identifies it on decode.
            tmp = isin.encode(__b, true);
            __bytes += tmp;

        }
        tmp = currencyId.encode(__b, true);
        __bytes += tmp;

        // check optional sectorId
        if (sectorId != null) {
            // sectorId's [7] element lands between instrId and currencyId in the output.
            tmp = sectorId.encode(__b, false);
            __bytes += tmp;

            tmp = __b.encodeTagAndLength((short)(128)
                    , (short)(0)
                    , 7, tmp );
            __bytes += tmp;
        }
        tmp = instrId.encode(__b, true);
        __bytes += tmp;

        tmp = secClassId.encode(__b, true);
        __bytes += tmp;

        tmp = marketId.encode(__b, true);
        __bytes += tmp;

        // check optional listingTypeId
        if (listingTypeId != null) {
            // listingTypeId's [3] element lands between issuerId and marketId in the output.
            tmp = listingTypeId.encode(__b, false);
            __bytes += tmp;

            tmp = __b.encodeTagAndLength((short)(128)
                    , (short)(0)
                    , 3, tmp );
            __bytes += tmp;
        }
        tmp = issuerId.encode(__b, true);
        __bytes += tmp;

        tmp = secShortName.encode(__b, true);
        __bytes += tmp;

        // secName is written last and so appears first, right after the SEQUENCE header.
        tmp = secName.encode(__b, true);
        __bytes += tmp;

        if (__explicit) {
            // With __explicit, the universal SEQUENCE tag and total length wrap everything. For
            // example, 200 content bytes need the tag byte 0x30 plus a two-byte long-form length,
            // so 203 is returned. With false, the caller adds its own tag.
            __bytes += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, __bytes);
        }
        return __bytes;
    }


    /** Prints this object to the specified output stream.
      */
    public void print(final PrintStream __out, final String __name, final int __indent) {
        // Writes the name and an opening brace at the given indent, then each non-null member one
        // level deeper under its field name, then a closing brace at the original indent. Absent
        // optional members produce no line at all.
        indent(__out, __indent);
        __out.println(__name + " {");

        // The null checks apply to required members too, so a partly decoded or partly built
        // record still prints.
        if (secName != null)
            secName.print(__out, "secName", __indent+1);

        if (secShortName != null)
            secShortName.print(__out, "secShortName", __indent+1);

        if (issuerId != null)
            issuerId.print(__out, "issuerId", __indent+1);

        if (listingTypeId != null)
            listingTypeId.print(__out, "listingTypeId", __indent+1);

        if (marketId != null)
            marketId.print(__out, "marketId", __indent+1);

        if (secClassId != null)
            secClassId.print(__out, "secClassId", __indent+1);

        if (instrId != null)
            instrId.print(__out, "instrId", __indent+1);

        if (sectorId != null)
            sectorId.print(__out, "sectorId", __indent+1);

        if (currencyId != null)
            currencyId.print(__out, "currencyId", __indent+1);

        if (isin != null)
            isin.print(__out, "isin", __indent+1);

        if (isTradeable != null)
            isTradeable.print(__out, "isTradeable", __indent+1);

        if (priceDecimals != null)
            priceDecimals.print(__out, "priceDecimals", __indent+1);

        if (quantityDecimals != null)
            quantityDecimals.print(__out, "quantityDecimals", __indent+1);

        if (yieldDecimals != null)
            yieldDecimals.print(__out, "yieldDecimals", __indent+1);

        if (underlyingId != null)
            underlyingId.print(__out, "underlyingId", __indent+1);

        if (optionStrike != null)
            optionStrike.print(__out, "optionStrike", __indent+1);

        if (optionVerb != null)
            optionVerb.print(__out, "optionVerb", __indent+1);

        if (isUnderlyingToOption != null)
            isUnderlyingToOption.print(__out, "isUnderlyingToOption", __indent+1);

        if (minPriceStepArrayId != null)
            minPriceStepArrayId.print(__out, "minPriceStepArrayId", __indent+1);

        if (minQtyStepArrayId != null)
            minQtyStepArrayId.print(__out, "minQtyStepArrayId", __indent+1);

        if (minSpinPriceStepArrayId != null)
            minSpinPriceStepArrayId.print(__out, "minSpinPriceStepArrayId", __indent+1);

        if (minSpinQtyStepArrayId != null)
            minSpinQtyStepArrayId.print(__out, "minSpinQtyStepArrayId", __indent+1);

        if (defTrackSecBoardId != null)
            defTrackSecBoardId.print(__out, "defTrackSecBoardId", __indent+1);

        if (issueDate != null)
            issueDate.print(__out, "issueDate", __indent+1);

        if (settleDate != null)
            settleDate.print(__out, "settleDate", __indent+1);

        if (matDate != null)
            matDate.print(__out, "matDate", __indent+1);

        if (strategyId != null)
            strategyId.print(__out, "strategyId", __indent+1);

        if (couponRate != null)
            couponRate.print(__out, "couponRate", __indent+1);

        if (parentSecBoardId != null)
            parentSecBoardId.print(__out, "parentSecBoardId", __indent+1);

        if (yearsToMaturity != null)
            yearsToMaturity.print(__out, "yearsToMaturity", __indent+1);

        if (swaptionDetail != null)
            swaptionDetail.print(__out, "swaptionDetail", __indent+1);

        if (secCategory != null)
            secCategory.print(__out, "secCategory", __indent+1);

        indent(__out, __indent);
        __out.println("}");
    }
}
