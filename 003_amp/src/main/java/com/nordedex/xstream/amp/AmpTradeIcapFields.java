/*
 * Holds one record of optional trade values as an ASN.1 SEQUENCE and converts it to and from BER
 * through the runtime's Asn1Type contract. Each member field holds one element, and a null field
 * means the element is absent; the has-methods, encode and print all test presence that way.
 * decode first clears every field through init, then reads elements in ascending context-specific
 * tag order. It bounds-checks the length of each string-like element, and throws if the element
 * left over at the end is one of its own tags. encode visits the same fields in descending tag
 * order and returns the number of bytes it added, so the tags and forms listed in decode and
 * encode must agree. Constructors and setters only assign or wrap values; the length bounds are
 * applied only while decoding.
 */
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
 * The class <code>AmpTradeIcapFields</code> implements the
 * ASN.1 type <code>AmpTradeIcapFields</code>.
 */
public class AmpTradeIcapFields extends Asn1Type
{
    // Variables
    protected AmpInteger buySTPVersion;
    /**
     * Together with buySTPVersion above it, this holds an integer element that decode reads from
     * primitive context tag 2 (buySTPVersion uses tag 1) with no range check; as with every field
     * here, null leaves the element out of the encoding and out of print.
     */
    protected AmpInteger sellSTPVersion;
    /**
     * Date element on primitive context tag 3, read and written with no extra check beyond what
     * the date type does itself.
     */
    protected AmpDate unadjustedMaturityDate;
    /**
     * Long string on primitive tag 4; decode accepts a decoded length from 0 to 255 and throws
     * Asn1ConsVioException for anything longer.
     */
    protected AmpTradeDetailsLongStr fixedPaymtSchedule;
    /**
     * Same rules as fixedPaymtSchedule, on tag 5 with the same 0 to 255 length bound.
     */
    protected AmpTradeDetailsLongStr floatingPaymtSchedule;
    /**
     * Code string on tag 6, bounded to 0..30 when decoded; paymentHolidays2 on tag 41 is a
     * separate element with the same bound, not a copy of this one.
     */
    protected AmpCodeStr paymentHolidays;
    /**
     * Short string on tag 7 with a decode bound of 20; floatingRateIndex on tag 42 is a different
     * element, typed as a code string with a bound of 30.
     */
    protected AmpTradeDetailsShortStr floatingIndexRef;
    /**
     * Short string on tag 8, length 0 to 20 when decoded.
     */
    protected AmpTradeDetailsShortStr law;
    /**
     * Fixed real carried as a constructed element (form 32) on tag 9, so decode looks for an
     * end-of-contents marker after it when its length is indefinite; it has no length bound and
     * only an object-typed setter.
     */
    protected AmpFixedReal fixedBroAmt;
    /**
     * Code string on tag 10, decoded length 0..30; it sits between the two constructed amounts on
     * tags 9 and 11 in the element order.
     */
    protected AmpCodeStr fixedBroCurrency;
    /**
     * Constructed element on tag 11, handled exactly like fixedBroAmt in decode and encode.
     */
    protected AmpFixedReal fltgBroAmt;
    /**
     * Code string on tag 12, length 0..30 on decode.
     */
    protected AmpCodeStr fltgBroCurrency;
    /**
     * Short string on tag 13, length 0..20 on decode.
     */
    protected AmpTradeDetailsShortStr breakClauseOptMan;
    /**
     * Long string on tag 14, length 0..255 on decode.
     */
    protected AmpTradeDetailsLongStr compoundingPeriod;
    /**
     * Long string on tag 15, length 0..255 on decode.
     */
    protected AmpTradeDetailsLongStr breakClauseRefBanksText;
    /**
     * Long string on tag 16, length 0..255 on decode.
     */
    protected AmpTradeDetailsLongStr notes;
    /**
     * Percent value on constructed tag 17; like every constructed element here it may arrive with
     * indefinite length, and it has only the object-typed setter.
     */
    protected AmpPercent fixedBroRate;
    /**
     * Constructed tag 18, same handling as fixedBroRate.
     */
    protected AmpPercent fltgBroRate;
    /**
     * Boolean on primitive tag 19; setting it to false still makes the element present, because
     * presence depends only on the field being non-null.
     */
    protected AmpBoolean immRolls;
    /**
     * Via string on tag 20; decode allows a length from 0 to 120.
     */
    protected AmpTradeDetailsViaStr fixedVia;
    /**
     * Via string on tag 21, length 0..120 on decode.
     */
    protected AmpTradeDetailsViaStr floatingVia;
    /**
     * Boolean on tag 23; no element here uses tag 22, so a tag-22 element is neither decoded nor
     * listed in the final order check.
     */
    protected AmpBoolean bondExchangeFlag;
    /**
     * Nested structure on constructed tag 24, decoded by its own decode with the content length
     * found for the element.
     */
    protected AmpNegDealSOBondDetails bond1Details;
    /**
     * Second nested structure of the same type on constructed tag 25; bond1Details and
     * bond2Details are independent and either one can be absent.
     */
    protected AmpNegDealSOBondDetails bond2Details;
    /**
     * Short string on tag 27 (tag 26 is unused), length 0..20 on decode.
     */
    protected AmpTradeDetailsShortStr stub;
    /**
     * Integer on tag 28 with no range check.
     */
    protected AmpInteger fixingDateOffset;
    /**
     * Date on tag 30; tag 29 is not used by any element.
     */
    protected AmpDate fixedRatePeriodEnd;
    /**
     * Short string on tag 31, length 0..20 on decode.
     */
    protected AmpTradeDetailsShortStr paySwiftCode;
    /**
     * Short string on tag 32, length 0..20 on decode.
     */
    protected AmpTradeDetailsShortStr recSwiftCode;
    /**
     * Integer on tag 33 with no range check.
     */
    protected AmpInteger finalPaymentOffset;
    /**
     * Date on tag 34; a separate element from unadjustedMaturityDate on tag 3, and both may be
     * present at once.
     */
    protected AmpDate maturityDate;
    /**
     * Code string on tag 35, length 0..30 on decode.
     */
    protected AmpCodeStr fixedRatePayFreq;
    /**
     * Short string on tag 36, length 0..20 on decode.
     */
    protected AmpTradeDetailsShortStr breakClauseYrsStart;
    /**
     * Short string on tag 37, length 0..20 on decode.
     */
    protected AmpTradeDetailsShortStr breakClauseFreq;
    /**
     * Currency identifier on tag 38 with the tightest string bound here: decode accepts a length
     * of 0 to 3 only, so a decoded length of 4 throws.
     */
    protected AmpCurrencyId currency;
    /**
     * Date on tag 39 with no extra check.
     */
    protected AmpDate startDate;
    /**
     * Code string on tag 40; this field and the nine code-string fields after it (tags 41 to 49)
     * share the same 0..30 decode bound.
     */
    protected AmpCodeStr fixedRateBasis;
    /**
     * Code string on tag 41, length 0..30 on decode.
     */
    protected AmpCodeStr paymentHolidays2;
    /**
     * Code string on tag 42, length 0..30 on decode.
     */
    protected AmpCodeStr floatingRateIndex;
    /**
     * Code string on tag 43, length 0..30 on decode.
     */
    protected AmpCodeStr floatingRatePaymentFreq;
    /**
     * Code string on tag 44, length 0..30 on decode.
     */
    protected AmpCodeStr floatingRateBasis;
    /**
     * Code string on tag 45, length 0..30 on decode.
     */
    protected AmpCodeStr floatingPaymentConvention;
    /**
     * Code string on tag 46, length 0..30 on decode.
     */
    protected AmpCodeStr fixedPaymentConvention;
    /**
     * Code string on tag 47, length 0..30 on decode.
     */
    protected AmpCodeStr fixingHolidays;
    /**
     * Code string on tag 48, length 0..30 on decode.
     */
    protected AmpCodeStr endEndRolls;
    /**
     * Code string on tag 49, the last of the code-string run, length 0..30 on decode.
     */
    protected AmpCodeStr documentation;
    /**
     * User name on tag 50; the four user-name fields on tags 50 to 53 each allow a decoded length
     * of 0 to 80.
     */
    protected AmpUserName buyBrokerUserName;
    /**
     * User name on tag 51, length 0..80 on decode.
     */
    protected AmpUserName sellBrokerUserName;
    /**
     * User name on tag 52, length 0..80 on decode.
     */
    protected AmpUserName buyTraderUserName;
    /**
     * User name on tag 53, length 0..80 on decode.
     */
    protected AmpUserName sellTraderUserName;
    /**
     * Boolean on tag 54 with no further check.
     */
    protected AmpBoolean buyAcceptAllowed;
    /**
     * Boolean on tag 55 with no further check.
     */
    protected AmpBoolean sellAcceptAllowed;
    /**
     * External trade id on tag 56, limited to a decoded length of 0 to 6.
     */
    protected AmpExternalTradeId externalTradeId;
    /**
     * Price on constructed tag 57, settable only as an object.
     */
    protected AmpPrice forwardPrice;
    /**
     * Large price on constructed tag 58; its type differs from forwardPrice, so one cannot be
     * passed to the other's setter.
     */
    protected AmpLargePrice forwardValue;
    /**
     * Short string on tag 59, length 0..20 on decode.
     */
    protected AmpTradeDetailsShortStr buyGuiReference;
    /**
     * Short string on tag 60, length 0..20 on decode.
     */
    protected AmpTradeDetailsShortStr sellGuiReference;
    /**
     * Nested structure on constructed tag 61, the highest tag here, so encode writes it first and
     * decode checks for it last.
     */
    protected AmpTradeSwaptionDetails swaptionDetails;

    // Methods
    public AmpTradeIcapFields()
    {
    }
    /**
     * Assigns all 58 values exactly as given, sharing the caller's objects rather than copying
     * them; a null argument leaves that element absent, and no length bound is checked here.
     */
    public AmpTradeIcapFields(AmpInteger buySTPVersion,
                              AmpInteger sellSTPVersion,
                              AmpDate unadjustedMaturityDate,
                              AmpTradeDetailsLongStr fixedPaymtSchedule,
                              AmpTradeDetailsLongStr floatingPaymtSchedule,
                              AmpCodeStr paymentHolidays,
                              AmpTradeDetailsShortStr floatingIndexRef,
                              AmpTradeDetailsShortStr law,
                              AmpFixedReal fixedBroAmt,
                              AmpCodeStr fixedBroCurrency,
                              AmpFixedReal fltgBroAmt,
                              AmpCodeStr fltgBroCurrency,
                              AmpTradeDetailsShortStr breakClauseOptMan,
                              AmpTradeDetailsLongStr compoundingPeriod,
                              AmpTradeDetailsLongStr breakClauseRefBanksText,
                              AmpTradeDetailsLongStr notes,
                              AmpPercent fixedBroRate,
                              AmpPercent fltgBroRate,
                              AmpBoolean immRolls,
                              AmpTradeDetailsViaStr fixedVia,
                              AmpTradeDetailsViaStr floatingVia,
                              AmpBoolean bondExchangeFlag,
                              AmpNegDealSOBondDetails bond1Details,
                              AmpNegDealSOBondDetails bond2Details,
                              AmpTradeDetailsShortStr stub,
                              AmpInteger fixingDateOffset,
                              AmpDate fixedRatePeriodEnd,
                              AmpTradeDetailsShortStr paySwiftCode,
                              AmpTradeDetailsShortStr recSwiftCode,
                              AmpInteger finalPaymentOffset,
                              AmpDate maturityDate,
                              AmpCodeStr fixedRatePayFreq,
                              AmpTradeDetailsShortStr breakClauseYrsStart,
                              AmpTradeDetailsShortStr breakClauseFreq,
                              AmpCurrencyId currency,
                              AmpDate startDate,
                              AmpCodeStr fixedRateBasis,
                              AmpCodeStr paymentHolidays2,
                              AmpCodeStr floatingRateIndex,
                              AmpCodeStr floatingRatePaymentFreq,
                              AmpCodeStr floatingRateBasis,
                              AmpCodeStr floatingPaymentConvention,
                              AmpCodeStr fixedPaymentConvention,
                              AmpCodeStr fixingHolidays,
                              AmpCodeStr endEndRolls,
                              AmpCodeStr documentation,
                              AmpUserName buyBrokerUserName,
                              AmpUserName sellBrokerUserName,
                              AmpUserName buyTraderUserName,
                              AmpUserName sellTraderUserName,
                              AmpBoolean buyAcceptAllowed,
                              AmpBoolean sellAcceptAllowed,
                              AmpExternalTradeId externalTradeId,
                              AmpPrice forwardPrice,
                              AmpLargePrice forwardValue,
                              AmpTradeDetailsShortStr buyGuiReference,
                              AmpTradeDetailsShortStr sellGuiReference,
                              AmpTradeSwaptionDetails swaptionDetails)
    {
        // The order of these assignments has no effect on output; the wire order comes only from
        // encode.
        this.buySTPVersion = buySTPVersion;
        this.sellSTPVersion = sellSTPVersion;
        this.unadjustedMaturityDate = unadjustedMaturityDate;
        this.fixedPaymtSchedule = fixedPaymtSchedule;
        this.floatingPaymtSchedule = floatingPaymtSchedule;
        this.paymentHolidays = paymentHolidays;
        this.floatingIndexRef = floatingIndexRef;
        this.law = law;
        this.fixedBroAmt = fixedBroAmt;
        this.fixedBroCurrency = fixedBroCurrency;
        this.fltgBroAmt = fltgBroAmt;
        this.fltgBroCurrency = fltgBroCurrency;
        this.breakClauseOptMan = breakClauseOptMan;
        this.compoundingPeriod = compoundingPeriod;
        this.breakClauseRefBanksText = breakClauseRefBanksText;
        this.notes = notes;
        this.fixedBroRate = fixedBroRate;
        this.fltgBroRate = fltgBroRate;
        this.immRolls = immRolls;
        this.fixedVia = fixedVia;
        this.floatingVia = floatingVia;
        this.bondExchangeFlag = bondExchangeFlag;
        this.bond1Details = bond1Details;
        this.bond2Details = bond2Details;
        this.stub = stub;
        this.fixingDateOffset = fixingDateOffset;
        this.fixedRatePeriodEnd = fixedRatePeriodEnd;
        this.paySwiftCode = paySwiftCode;
        this.recSwiftCode = recSwiftCode;
        this.finalPaymentOffset = finalPaymentOffset;
        this.maturityDate = maturityDate;
        this.fixedRatePayFreq = fixedRatePayFreq;
        this.breakClauseYrsStart = breakClauseYrsStart;
        this.breakClauseFreq = breakClauseFreq;
        this.currency = currency;
        this.startDate = startDate;
        this.fixedRateBasis = fixedRateBasis;
        this.paymentHolidays2 = paymentHolidays2;
        this.floatingRateIndex = floatingRateIndex;
        this.floatingRatePaymentFreq = floatingRatePaymentFreq;
        this.floatingRateBasis = floatingRateBasis;
        this.floatingPaymentConvention = floatingPaymentConvention;
        this.fixedPaymentConvention = fixedPaymentConvention;
        this.fixingHolidays = fixingHolidays;
        this.endEndRolls = endEndRolls;
        this.documentation = documentation;
        this.buyBrokerUserName = buyBrokerUserName;
        this.sellBrokerUserName = sellBrokerUserName;
        this.buyTraderUserName = buyTraderUserName;
        this.sellTraderUserName = sellTraderUserName;
        this.buyAcceptAllowed = buyAcceptAllowed;
        this.sellAcceptAllowed = sellAcceptAllowed;
        this.externalTradeId = externalTradeId;
        this.forwardPrice = forwardPrice;
        this.forwardValue = forwardValue;
        this.buyGuiReference = buyGuiReference;
        this.sellGuiReference = sellGuiReference;
        this.swaptionDetails = swaptionDetails;
    }
    /**
     * Convenience form taking raw longs, booleans and byte arrays; it wraps each of them in a new
     * instance, so every such element becomes present, while the nine object-typed arguments are
     * stored as passed and can still be null.
     */
    public AmpTradeIcapFields(long buySTPVersion,
                              long sellSTPVersion,
                              long unadjustedMaturityDate,
                              byte[] fixedPaymtSchedule,
                              byte[] floatingPaymtSchedule,
                              byte[] paymentHolidays,
                              byte[] floatingIndexRef,
                              byte[] law,
                              AmpFixedReal fixedBroAmt,
                              byte[] fixedBroCurrency,
                              AmpFixedReal fltgBroAmt,
                              byte[] fltgBroCurrency,
                              byte[] breakClauseOptMan,
                              byte[] compoundingPeriod,
                              byte[] breakClauseRefBanksText,
                              byte[] notes,
                              AmpPercent fixedBroRate,
                              AmpPercent fltgBroRate,
                              boolean immRolls,
                              byte[] fixedVia,
                              byte[] floatingVia,
                              boolean bondExchangeFlag,
                              AmpNegDealSOBondDetails bond1Details,
                              AmpNegDealSOBondDetails bond2Details,
                              byte[] stub,
                              long fixingDateOffset,
                              long fixedRatePeriodEnd,
                              byte[] paySwiftCode,
                              byte[] recSwiftCode,
                              long finalPaymentOffset,
                              long maturityDate,
                              byte[] fixedRatePayFreq,
                              byte[] breakClauseYrsStart,
                              byte[] breakClauseFreq,
                              byte[] currency,
                              long startDate,
                              byte[] fixedRateBasis,
                              byte[] paymentHolidays2,
                              byte[] floatingRateIndex,
                              byte[] floatingRatePaymentFreq,
                              byte[] floatingRateBasis,
                              byte[] floatingPaymentConvention,
                              byte[] fixedPaymentConvention,
                              byte[] fixingHolidays,
                              byte[] endEndRolls,
                              byte[] documentation,
                              byte[] buyBrokerUserName,
                              byte[] sellBrokerUserName,
                              byte[] buyTraderUserName,
                              byte[] sellTraderUserName,
                              boolean buyAcceptAllowed,
                              boolean sellAcceptAllowed,
                              byte[] externalTradeId,
                              AmpPrice forwardPrice,
                              AmpLargePrice forwardValue,
                              byte[] buyGuiReference,
                              byte[] sellGuiReference,
                              AmpTradeSwaptionDetails swaptionDetails)
    {
        // A primitive long cannot be null, so this form cannot leave an integer or date element
        // out; to drop one, pass a null AmpInteger or AmpDate to its setter afterwards.
        this.buySTPVersion = new AmpInteger(buySTPVersion);
        this.sellSTPVersion = new AmpInteger(sellSTPVersion);
        this.unadjustedMaturityDate = new AmpDate(unadjustedMaturityDate);
        this.fixedPaymtSchedule = new AmpTradeDetailsLongStr(fixedPaymtSchedule);
        this.floatingPaymtSchedule = new AmpTradeDetailsLongStr(floatingPaymtSchedule);
        this.paymentHolidays = new AmpCodeStr(paymentHolidays);
        this.floatingIndexRef = new AmpTradeDetailsShortStr(floatingIndexRef);
        this.law = new AmpTradeDetailsShortStr(law);
        // Passed through unchanged, since no raw form exists for the fixed-real, percent, bond,
        // price and swaption arguments.
        this.fixedBroAmt = fixedBroAmt;
        this.fixedBroCurrency = new AmpCodeStr(fixedBroCurrency);
        this.fltgBroAmt = fltgBroAmt;
        this.fltgBroCurrency = new AmpCodeStr(fltgBroCurrency);
        this.breakClauseOptMan = new AmpTradeDetailsShortStr(breakClauseOptMan);
        this.compoundingPeriod = new AmpTradeDetailsLongStr(compoundingPeriod);
        this.breakClauseRefBanksText = new AmpTradeDetailsLongStr(breakClauseRefBanksText);
        this.notes = new AmpTradeDetailsLongStr(notes);
        this.fixedBroRate = fixedBroRate;
        this.fltgBroRate = fltgBroRate;
        // Both true and false produce a present boolean element.
        this.immRolls = new AmpBoolean(immRolls);
        this.fixedVia = new AmpTradeDetailsViaStr(fixedVia);
        this.floatingVia = new AmpTradeDetailsViaStr(floatingVia);
        this.bondExchangeFlag = new AmpBoolean(bondExchangeFlag);
        this.bond1Details = bond1Details;
        this.bond2Details = bond2Details;
        this.stub = new AmpTradeDetailsShortStr(stub);
        this.fixingDateOffset = new AmpInteger(fixingDateOffset);
        this.fixedRatePeriodEnd = new AmpDate(fixedRatePeriodEnd);
        this.paySwiftCode = new AmpTradeDetailsShortStr(paySwiftCode);
        this.recSwiftCode = new AmpTradeDetailsShortStr(recSwiftCode);
        this.finalPaymentOffset = new AmpInteger(finalPaymentOffset);
        this.maturityDate = new AmpDate(maturityDate);
        this.fixedRatePayFreq = new AmpCodeStr(fixedRatePayFreq);
        this.breakClauseYrsStart = new AmpTradeDetailsShortStr(breakClauseYrsStart);
        this.breakClauseFreq = new AmpTradeDetailsShortStr(breakClauseFreq);
        // The 0..3 length bound that decode applies to currency is not checked here, nor is any
        // other string bound in this constructor.
        this.currency = new AmpCurrencyId(currency);
        this.startDate = new AmpDate(startDate);
        this.fixedRateBasis = new AmpCodeStr(fixedRateBasis);
        this.paymentHolidays2 = new AmpCodeStr(paymentHolidays2);
        this.floatingRateIndex = new AmpCodeStr(floatingRateIndex);
        this.floatingRatePaymentFreq = new AmpCodeStr(floatingRatePaymentFreq);
        this.floatingRateBasis = new AmpCodeStr(floatingRateBasis);
        this.floatingPaymentConvention = new AmpCodeStr(floatingPaymentConvention);
        this.fixedPaymentConvention = new AmpCodeStr(fixedPaymentConvention);
        this.fixingHolidays = new AmpCodeStr(fixingHolidays);
        this.endEndRolls = new AmpCodeStr(endEndRolls);
        this.documentation = new AmpCodeStr(documentation);
        this.buyBrokerUserName = new AmpUserName(buyBrokerUserName);
        this.sellBrokerUserName = new AmpUserName(sellBrokerUserName);
        this.buyTraderUserName = new AmpUserName(buyTraderUserName);
        this.sellTraderUserName = new AmpUserName(sellTraderUserName);
        this.buyAcceptAllowed = new AmpBoolean(buyAcceptAllowed);
        this.sellAcceptAllowed = new AmpBoolean(sellAcceptAllowed);
        this.externalTradeId = new AmpExternalTradeId(externalTradeId);
        this.forwardPrice = forwardPrice;
        this.forwardValue = forwardValue;
        this.buyGuiReference = new AmpTradeDetailsShortStr(buyGuiReference);
        this.sellGuiReference = new AmpTradeDetailsShortStr(sellGuiReference);
        this.swaptionDetails = swaptionDetails;
    }

    /**
     * Resets every field to null, making each element absent; decode calls it first so that no
     * value survives from earlier use of the same object.
     */
    public void init()
    {
        buySTPVersion = null;
        sellSTPVersion = null;
        unadjustedMaturityDate = null;
        fixedPaymtSchedule = null;
        floatingPaymtSchedule = null;
        paymentHolidays = null;
        floatingIndexRef = null;
        law = null;
        fixedBroAmt = null;
        fixedBroCurrency = null;
        fltgBroAmt = null;
        fltgBroCurrency = null;
        breakClauseOptMan = null;
        compoundingPeriod = null;
        breakClauseRefBanksText = null;
        notes = null;
        fixedBroRate = null;
        fltgBroRate = null;
        immRolls = null;
        fixedVia = null;
        floatingVia = null;
        bondExchangeFlag = null;
        bond1Details = null;
        bond2Details = null;
        stub = null;
        fixingDateOffset = null;
        fixedRatePeriodEnd = null;
        paySwiftCode = null;
        recSwiftCode = null;
        finalPaymentOffset = null;
        maturityDate = null;
        fixedRatePayFreq = null;
        breakClauseYrsStart = null;
        breakClauseFreq = null;
        currency = null;
        startDate = null;
        fixedRateBasis = null;
        paymentHolidays2 = null;
        floatingRateIndex = null;
        floatingRatePaymentFreq = null;
        floatingRateBasis = null;
        floatingPaymentConvention = null;
        fixedPaymentConvention = null;
        fixingHolidays = null;
        endEndRolls = null;
        documentation = null;
        buyBrokerUserName = null;
        sellBrokerUserName = null;
        buyTraderUserName = null;
        sellTraderUserName = null;
        buyAcceptAllowed = null;
        sellAcceptAllowed = null;
        externalTradeId = null;
        forwardPrice = null;
        forwardValue = null;
        buyGuiReference = null;
        sellGuiReference = null;
        swaptionDetails = null;
    }

    /**
     * Returns the held wrapper itself, so changes made through it change this record too; the
     * result is null when the element is absent.
     */
    public AmpInteger getBuySTPVersion()
    {
        return buySTPVersion;
    }
    /**
     * Passing null removes the element from the next encode and from print output.
     */
    public void setBuySTPVersion(AmpInteger buySTPVersion)
    {
        this.buySTPVersion = buySTPVersion;
    }

    /**
     * Wraps the raw long in a new AmpInteger, so the element is always present afterwards.
     */
    public void setBuySTPVersion(long buySTPVersion)
    {
        this.buySTPVersion = new AmpInteger(buySTPVersion);
    }
    /**
     * Same pattern as every has-method here: true exactly when the field is non-null, which is
     * also the condition encode and print use to include the element.
     */
    public boolean hasBuySTPVersion()
    {
        return this.buySTPVersion != null;
    }

    public AmpInteger getSellSTPVersion()
    {
        return sellSTPVersion;
    }
    public void setSellSTPVersion(AmpInteger sellSTPVersion)
    {
        this.sellSTPVersion = sellSTPVersion;
    }

    /**
     * Raw-value overload; since a long cannot be null it never clears the element.
     */
    public void setSellSTPVersion(long sellSTPVersion)
    {
        this.sellSTPVersion = new AmpInteger(sellSTPVersion);
    }
    public boolean hasSellSTPVersion()
    {
        return this.sellSTPVersion != null;
    }

    public AmpDate getUnadjustedMaturityDate()
    {
        return unadjustedMaturityDate;
    }
    public void setUnadjustedMaturityDate(AmpDate unadjustedMaturityDate)
    {
        this.unadjustedMaturityDate = unadjustedMaturityDate;
    }

    /**
     * Wraps the raw long as a new AmpDate; how that number is read as a date is up to the date
     * type.
     */
    public void setUnadjustedMaturityDate(long unadjustedMaturityDate)
    {
        this.unadjustedMaturityDate = new AmpDate(unadjustedMaturityDate);
    }
    public boolean hasUnadjustedMaturityDate()
    {
        return this.unadjustedMaturityDate != null;
    }

    public AmpTradeDetailsLongStr getFixedPaymtSchedule()
    {
        return fixedPaymtSchedule;
    }
    /**
     * With two reference-typed overloads of this setter, a bare null argument does not compile;
     * cast it to AmpTradeDetailsLongStr to clear the element.
     */
    public void setFixedPaymtSchedule(AmpTradeDetailsLongStr fixedPaymtSchedule)
    {
        this.fixedPaymtSchedule = fixedPaymtSchedule;
    }

    /**
     * The 0..255 bound is not checked here; it is enforced only when a record is decoded.
     */
    public void setFixedPaymtSchedule(byte[] fixedPaymtSchedule)
    {
        this.fixedPaymtSchedule = new AmpTradeDetailsLongStr(fixedPaymtSchedule);
    }
    public boolean hasFixedPaymtSchedule()
    {
        return this.fixedPaymtSchedule != null;
    }

    public AmpTradeDetailsLongStr getFloatingPaymtSchedule()
    {
        return floatingPaymtSchedule;
    }
    public void setFloatingPaymtSchedule(AmpTradeDetailsLongStr floatingPaymtSchedule)
    {
        this.floatingPaymtSchedule = floatingPaymtSchedule;
    }

    public void setFloatingPaymtSchedule(byte[] floatingPaymtSchedule)
    {
        this.floatingPaymtSchedule = new AmpTradeDetailsLongStr(floatingPaymtSchedule);
    }
    public boolean hasFloatingPaymtSchedule()
    {
        return this.floatingPaymtSchedule != null;
    }

    public AmpCodeStr getPaymentHolidays()
    {
        return paymentHolidays;
    }
    public void setPaymentHolidays(AmpCodeStr paymentHolidays)
    {
        this.paymentHolidays = paymentHolidays;
    }

    /**
     * Same rule as the other byte-array setters: the 0..30 bound is checked only by decode, and
     * clearing needs a cast to AmpCodeStr.
     */
    public void setPaymentHolidays(byte[] paymentHolidays)
    {
        this.paymentHolidays = new AmpCodeStr(paymentHolidays);
    }
    public boolean hasPaymentHolidays()
    {
        return this.paymentHolidays != null;
    }

    public AmpTradeDetailsShortStr getFloatingIndexRef()
    {
        return floatingIndexRef;
    }
    public void setFloatingIndexRef(AmpTradeDetailsShortStr floatingIndexRef)
    {
        this.floatingIndexRef = floatingIndexRef;
    }

    public void setFloatingIndexRef(byte[] floatingIndexRef)
    {
        this.floatingIndexRef = new AmpTradeDetailsShortStr(floatingIndexRef);
    }
    public boolean hasFloatingIndexRef()
    {
        return this.floatingIndexRef != null;
    }

    public AmpTradeDetailsShortStr getLaw()
    {
        return law;
    }
    public void setLaw(AmpTradeDetailsShortStr law)
    {
        this.law = law;
    }

    public void setLaw(byte[] law)
    {
        this.law = new AmpTradeDetailsShortStr(law);
    }
    public boolean hasLaw()
    {
        return this.law != null;
    }

    /**
     * No raw-value overload exists for this field, so callers build an AmpFixedReal first.
     */
    public AmpFixedReal getFixedBroAmt()
    {
        return fixedBroAmt;
    }
    public void setFixedBroAmt(AmpFixedReal fixedBroAmt)
    {
        this.fixedBroAmt = fixedBroAmt;
    }

    /**
     * True whenever an AmpFixedReal is held, which makes encode emit the constructed tag-9
     * element.
     */
    public boolean hasFixedBroAmt()
    {
        return this.fixedBroAmt != null;
    }
    public AmpCodeStr getFixedBroCurrency()
    {
        return fixedBroCurrency;
    }
    public void setFixedBroCurrency(AmpCodeStr fixedBroCurrency)
    {
        this.fixedBroCurrency = fixedBroCurrency;
    }

    public void setFixedBroCurrency(byte[] fixedBroCurrency)
    {
        this.fixedBroCurrency = new AmpCodeStr(fixedBroCurrency);
    }
    public boolean hasFixedBroCurrency()
    {
        return this.fixedBroCurrency != null;
    }

    public AmpFixedReal getFltgBroAmt()
    {
        return fltgBroAmt;
    }
    public void setFltgBroAmt(AmpFixedReal fltgBroAmt)
    {
        this.fltgBroAmt = fltgBroAmt;
    }

    public boolean hasFltgBroAmt()
    {
        return this.fltgBroAmt != null;
    }
    public AmpCodeStr getFltgBroCurrency()
    {
        return fltgBroCurrency;
    }
    public void setFltgBroCurrency(AmpCodeStr fltgBroCurrency)
    {
        this.fltgBroCurrency = fltgBroCurrency;
    }

    public void setFltgBroCurrency(byte[] fltgBroCurrency)
    {
        this.fltgBroCurrency = new AmpCodeStr(fltgBroCurrency);
    }
    public boolean hasFltgBroCurrency()
    {
        return this.fltgBroCurrency != null;
    }

    public AmpTradeDetailsShortStr getBreakClauseOptMan()
    {
        return breakClauseOptMan;
    }
    public void setBreakClauseOptMan(AmpTradeDetailsShortStr breakClauseOptMan)
    {
        this.breakClauseOptMan = breakClauseOptMan;
    }

    public void setBreakClauseOptMan(byte[] breakClauseOptMan)
    {
        this.breakClauseOptMan = new AmpTradeDetailsShortStr(breakClauseOptMan);
    }
    public boolean hasBreakClauseOptMan()
    {
        return this.breakClauseOptMan != null;
    }

    public AmpTradeDetailsLongStr getCompoundingPeriod()
    {
        return compoundingPeriod;
    }
    public void setCompoundingPeriod(AmpTradeDetailsLongStr compoundingPeriod)
    {
        this.compoundingPeriod = compoundingPeriod;
    }

    public void setCompoundingPeriod(byte[] compoundingPeriod)
    {
        this.compoundingPeriod = new AmpTradeDetailsLongStr(compoundingPeriod);
    }
    public boolean hasCompoundingPeriod()
    {
        return this.compoundingPeriod != null;
    }

    public AmpTradeDetailsLongStr getBreakClauseRefBanksText()
    {
        return breakClauseRefBanksText;
    }
    public void setBreakClauseRefBanksText(AmpTradeDetailsLongStr breakClauseRefBanksText)
    {
        this.breakClauseRefBanksText = breakClauseRefBanksText;
    }

    public void setBreakClauseRefBanksText(byte[] breakClauseRefBanksText)
    {
        this.breakClauseRefBanksText = new AmpTradeDetailsLongStr(breakClauseRefBanksText);
    }
    public boolean hasBreakClauseRefBanksText()
    {
        return this.breakClauseRefBanksText != null;
    }

    public AmpTradeDetailsLongStr getNotes()
    {
        return notes;
    }
    public void setNotes(AmpTradeDetailsLongStr notes)
    {
        this.notes = notes;
    }

    public void setNotes(byte[] notes)
    {
        this.notes = new AmpTradeDetailsLongStr(notes);
    }
    public boolean hasNotes()
    {
        return this.notes != null;
    }

    /**
     * Like the other constructed fields, only the object form can be set.
     */
    public AmpPercent getFixedBroRate()
    {
        return fixedBroRate;
    }
    public void setFixedBroRate(AmpPercent fixedBroRate)
    {
        this.fixedBroRate = fixedBroRate;
    }

    public boolean hasFixedBroRate()
    {
        return this.fixedBroRate != null;
    }
    public AmpPercent getFltgBroRate()
    {
        return fltgBroRate;
    }
    public void setFltgBroRate(AmpPercent fltgBroRate)
    {
        this.fltgBroRate = fltgBroRate;
    }

    public boolean hasFltgBroRate()
    {
        return this.fltgBroRate != null;
    }
    public AmpBoolean getImmRolls()
    {
        return immRolls;
    }
    public void setImmRolls(AmpBoolean immRolls)
    {
        this.immRolls = immRolls;
    }

    /**
     * Wraps the primitive in a new AmpBoolean, so even false yields a present element.
     */
    public void setImmRolls(boolean immRolls)
    {
        this.immRolls = new AmpBoolean(immRolls);
    }
    public boolean hasImmRolls()
    {
        return this.immRolls != null;
    }

    public AmpTradeDetailsViaStr getFixedVia()
    {
        return fixedVia;
    }
    public void setFixedVia(AmpTradeDetailsViaStr fixedVia)
    {
        this.fixedVia = fixedVia;
    }

    public void setFixedVia(byte[] fixedVia)
    {
        this.fixedVia = new AmpTradeDetailsViaStr(fixedVia);
    }
    public boolean hasFixedVia()
    {
        return this.fixedVia != null;
    }

    public AmpTradeDetailsViaStr getFloatingVia()
    {
        return floatingVia;
    }
    public void setFloatingVia(AmpTradeDetailsViaStr floatingVia)
    {
        this.floatingVia = floatingVia;
    }

    public void setFloatingVia(byte[] floatingVia)
    {
        this.floatingVia = new AmpTradeDetailsViaStr(floatingVia);
    }
    public boolean hasFloatingVia()
    {
        return this.floatingVia != null;
    }

    public AmpBoolean getBondExchangeFlag()
    {
        return bondExchangeFlag;
    }
    public void setBondExchangeFlag(AmpBoolean bondExchangeFlag)
    {
        this.bondExchangeFlag = bondExchangeFlag;
    }

    public void setBondExchangeFlag(boolean bondExchangeFlag)
    {
        this.bondExchangeFlag = new AmpBoolean(bondExchangeFlag);
    }
    public boolean hasBondExchangeFlag()
    {
        return this.bondExchangeFlag != null;
    }

    /**
     * Returns the nested structure itself, not a copy; editing it edits this record.
     */
    public AmpNegDealSOBondDetails getBond1Details()
    {
        return bond1Details;
    }
    public void setBond1Details(AmpNegDealSOBondDetails bond1Details)
    {
        this.bond1Details = bond1Details;
    }

    public boolean hasBond1Details()
    {
        return this.bond1Details != null;
    }
    public AmpNegDealSOBondDetails getBond2Details()
    {
        return bond2Details;
    }
    public void setBond2Details(AmpNegDealSOBondDetails bond2Details)
    {
        this.bond2Details = bond2Details;
    }

    public boolean hasBond2Details()
    {
        return this.bond2Details != null;
    }
    public AmpTradeDetailsShortStr getStub()
    {
        return stub;
    }
    public void setStub(AmpTradeDetailsShortStr stub)
    {
        this.stub = stub;
    }

    public void setStub(byte[] stub)
    {
        this.stub = new AmpTradeDetailsShortStr(stub);
    }
    public boolean hasStub()
    {
        return this.stub != null;
    }

    public AmpInteger getFixingDateOffset()
    {
        return fixingDateOffset;
    }
    public void setFixingDateOffset(AmpInteger fixingDateOffset)
    {
        this.fixingDateOffset = fixingDateOffset;
    }

    public void setFixingDateOffset(long fixingDateOffset)
    {
        this.fixingDateOffset = new AmpInteger(fixingDateOffset);
    }
    public boolean hasFixingDateOffset()
    {
        return this.fixingDateOffset != null;
    }

    public AmpDate getFixedRatePeriodEnd()
    {
        return fixedRatePeriodEnd;
    }
    public void setFixedRatePeriodEnd(AmpDate fixedRatePeriodEnd)
    {
        this.fixedRatePeriodEnd = fixedRatePeriodEnd;
    }

    public void setFixedRatePeriodEnd(long fixedRatePeriodEnd)
    {
        this.fixedRatePeriodEnd = new AmpDate(fixedRatePeriodEnd);
    }
    public boolean hasFixedRatePeriodEnd()
    {
        return this.fixedRatePeriodEnd != null;
    }

    public AmpTradeDetailsShortStr getPaySwiftCode()
    {
        return paySwiftCode;
    }
    public void setPaySwiftCode(AmpTradeDetailsShortStr paySwiftCode)
    {
        this.paySwiftCode = paySwiftCode;
    }

    public void setPaySwiftCode(byte[] paySwiftCode)
    {
        this.paySwiftCode = new AmpTradeDetailsShortStr(paySwiftCode);
    }
    public boolean hasPaySwiftCode()
    {
        return this.paySwiftCode != null;
    }

    public AmpTradeDetailsShortStr getRecSwiftCode()
    {
        return recSwiftCode;
    }
    public void setRecSwiftCode(AmpTradeDetailsShortStr recSwiftCode)
    {
        this.recSwiftCode = recSwiftCode;
    }

    public void setRecSwiftCode(byte[] recSwiftCode)
    {
        this.recSwiftCode = new AmpTradeDetailsShortStr(recSwiftCode);
    }
    public boolean hasRecSwiftCode()
    {
        return this.recSwiftCode != null;
    }

    public AmpInteger getFinalPaymentOffset()
    {
        return finalPaymentOffset;
    }
    public void setFinalPaymentOffset(AmpInteger finalPaymentOffset)
    {
        this.finalPaymentOffset = finalPaymentOffset;
    }

    public void setFinalPaymentOffset(long finalPaymentOffset)
    {
        this.finalPaymentOffset = new AmpInteger(finalPaymentOffset);
    }
    public boolean hasFinalPaymentOffset()
    {
        return this.finalPaymentOffset != null;
    }

    public AmpDate getMaturityDate()
    {
        return maturityDate;
    }
    public void setMaturityDate(AmpDate maturityDate)
    {
        this.maturityDate = maturityDate;
    }

    public void setMaturityDate(long maturityDate)
    {
        this.maturityDate = new AmpDate(maturityDate);
    }
    public boolean hasMaturityDate()
    {
        return this.maturityDate != null;
    }

    public AmpCodeStr getFixedRatePayFreq()
    {
        return fixedRatePayFreq;
    }
    public void setFixedRatePayFreq(AmpCodeStr fixedRatePayFreq)
    {
        this.fixedRatePayFreq = fixedRatePayFreq;
    }

    public void setFixedRatePayFreq(byte[] fixedRatePayFreq)
    {
        this.fixedRatePayFreq = new AmpCodeStr(fixedRatePayFreq);
    }
    public boolean hasFixedRatePayFreq()
    {
        return this.fixedRatePayFreq != null;
    }

    public AmpTradeDetailsShortStr getBreakClauseYrsStart()
    {
        return breakClauseYrsStart;
    }
    public void setBreakClauseYrsStart(AmpTradeDetailsShortStr breakClauseYrsStart)
    {
        this.breakClauseYrsStart = breakClauseYrsStart;
    }

    public void setBreakClauseYrsStart(byte[] breakClauseYrsStart)
    {
        this.breakClauseYrsStart = new AmpTradeDetailsShortStr(breakClauseYrsStart);
    }
    public boolean hasBreakClauseYrsStart()
    {
        return this.breakClauseYrsStart != null;
    }

    public AmpTradeDetailsShortStr getBreakClauseFreq()
    {
        return breakClauseFreq;
    }
    public void setBreakClauseFreq(AmpTradeDetailsShortStr breakClauseFreq)
    {
        this.breakClauseFreq = breakClauseFreq;
    }

    public void setBreakClauseFreq(byte[] breakClauseFreq)
    {
        this.breakClauseFreq = new AmpTradeDetailsShortStr(breakClauseFreq);
    }
    public boolean hasBreakClauseFreq()
    {
        return this.breakClauseFreq != null;
    }

    public AmpCurrencyId getCurrency()
    {
        return currency;
    }
    public void setCurrency(AmpCurrencyId currency)
    {
        this.currency = currency;
    }

    /**
     * Wraps the array as an AmpCurrencyId without checking its length against the decode bound of
     * 3.
     */
    public void setCurrency(byte[] currency)
    {
        this.currency = new AmpCurrencyId(currency);
    }
    public boolean hasCurrency()
    {
        return this.currency != null;
    }

    public AmpDate getStartDate()
    {
        return startDate;
    }
    public void setStartDate(AmpDate startDate)
    {
        this.startDate = startDate;
    }

    public void setStartDate(long startDate)
    {
        this.startDate = new AmpDate(startDate);
    }
    public boolean hasStartDate()
    {
        return this.startDate != null;
    }

    public AmpCodeStr getFixedRateBasis()
    {
        return fixedRateBasis;
    }
    public void setFixedRateBasis(AmpCodeStr fixedRateBasis)
    {
        this.fixedRateBasis = fixedRateBasis;
    }

    public void setFixedRateBasis(byte[] fixedRateBasis)
    {
        this.fixedRateBasis = new AmpCodeStr(fixedRateBasis);
    }
    public boolean hasFixedRateBasis()
    {
        return this.fixedRateBasis != null;
    }

    public AmpCodeStr getPaymentHolidays2()
    {
        return paymentHolidays2;
    }
    public void setPaymentHolidays2(AmpCodeStr paymentHolidays2)
    {
        this.paymentHolidays2 = paymentHolidays2;
    }

    public void setPaymentHolidays2(byte[] paymentHolidays2)
    {
        this.paymentHolidays2 = new AmpCodeStr(paymentHolidays2);
    }
    public boolean hasPaymentHolidays2()
    {
        return this.paymentHolidays2 != null;
    }

    public AmpCodeStr getFloatingRateIndex()
    {
        return floatingRateIndex;
    }
    public void setFloatingRateIndex(AmpCodeStr floatingRateIndex)
    {
        this.floatingRateIndex = floatingRateIndex;
    }

    public void setFloatingRateIndex(byte[] floatingRateIndex)
    {
        this.floatingRateIndex = new AmpCodeStr(floatingRateIndex);
    }
    public boolean hasFloatingRateIndex()
    {
        return this.floatingRateIndex != null;
    }

    public AmpCodeStr getFloatingRatePaymentFreq()
    {
        return floatingRatePaymentFreq;
    }
    public void setFloatingRatePaymentFreq(AmpCodeStr floatingRatePaymentFreq)
    {
        this.floatingRatePaymentFreq = floatingRatePaymentFreq;
    }

    public void setFloatingRatePaymentFreq(byte[] floatingRatePaymentFreq)
    {
        this.floatingRatePaymentFreq = new AmpCodeStr(floatingRatePaymentFreq);
    }
    public boolean hasFloatingRatePaymentFreq()
    {
        return this.floatingRatePaymentFreq != null;
    }

    public AmpCodeStr getFloatingRateBasis()
    {
        return floatingRateBasis;
    }
    public void setFloatingRateBasis(AmpCodeStr floatingRateBasis)
    {
        this.floatingRateBasis = floatingRateBasis;
    }

    public void setFloatingRateBasis(byte[] floatingRateBasis)
    {
        this.floatingRateBasis = new AmpCodeStr(floatingRateBasis);
    }
    public boolean hasFloatingRateBasis()
    {
        return this.floatingRateBasis != null;
    }

    public AmpCodeStr getFloatingPaymentConvention()
    {
        return floatingPaymentConvention;
    }
    public void setFloatingPaymentConvention(AmpCodeStr floatingPaymentConvention)
    {
        this.floatingPaymentConvention = floatingPaymentConvention;
    }

    public void setFloatingPaymentConvention(byte[] floatingPaymentConvention)
    {
        this.floatingPaymentConvention = new AmpCodeStr(floatingPaymentConvention);
    }
    public boolean hasFloatingPaymentConvention()
    {
        return this.floatingPaymentConvention != null;
    }

    public AmpCodeStr getFixedPaymentConvention()
    {
        return fixedPaymentConvention;
    }
    public void setFixedPaymentConvention(AmpCodeStr fixedPaymentConvention)
    {
        this.fixedPaymentConvention = fixedPaymentConvention;
    }

    public void setFixedPaymentConvention(byte[] fixedPaymentConvention)
    {
        this.fixedPaymentConvention = new AmpCodeStr(fixedPaymentConvention);
    }
    public boolean hasFixedPaymentConvention()
    {
        return this.fixedPaymentConvention != null;
    }

    public AmpCodeStr getFixingHolidays()
    {
        return fixingHolidays;
    }
    public void setFixingHolidays(AmpCodeStr fixingHolidays)
    {
        this.fixingHolidays = fixingHolidays;
    }

    public void setFixingHolidays(byte[] fixingHolidays)
    {
        this.fixingHolidays = new AmpCodeStr(fixingHolidays);
    }
    public boolean hasFixingHolidays()
    {
        return this.fixingHolidays != null;
    }

    public AmpCodeStr getEndEndRolls()
    {
        return endEndRolls;
    }
    public void setEndEndRolls(AmpCodeStr endEndRolls)
    {
        this.endEndRolls = endEndRolls;
    }

    public void setEndEndRolls(byte[] endEndRolls)
    {
        this.endEndRolls = new AmpCodeStr(endEndRolls);
    }
    public boolean hasEndEndRolls()
    {
        return this.endEndRolls != null;
    }

    public AmpCodeStr getDocumentation()
    {
        return documentation;
    }
    public void setDocumentation(AmpCodeStr documentation)
    {
        this.documentation = documentation;
    }

    public void setDocumentation(byte[] documentation)
    {
        this.documentation = new AmpCodeStr(documentation);
    }
    public boolean hasDocumentation()
    {
        return this.documentation != null;
    }

    public AmpUserName getBuyBrokerUserName()
    {
        return buyBrokerUserName;
    }
    public void setBuyBrokerUserName(AmpUserName buyBrokerUserName)
    {
        this.buyBrokerUserName = buyBrokerUserName;
    }

    public void setBuyBrokerUserName(byte[] buyBrokerUserName)
    {
        this.buyBrokerUserName = new AmpUserName(buyBrokerUserName);
    }
    public boolean hasBuyBrokerUserName()
    {
        return this.buyBrokerUserName != null;
    }

    public AmpUserName getSellBrokerUserName()
    {
        return sellBrokerUserName;
    }
    public void setSellBrokerUserName(AmpUserName sellBrokerUserName)
    {
        this.sellBrokerUserName = sellBrokerUserName;
    }

    public void setSellBrokerUserName(byte[] sellBrokerUserName)
    {
        this.sellBrokerUserName = new AmpUserName(sellBrokerUserName);
    }
    public boolean hasSellBrokerUserName()
    {
        return this.sellBrokerUserName != null;
    }

    public AmpUserName getBuyTraderUserName()
    {
        return buyTraderUserName;
    }
    public void setBuyTraderUserName(AmpUserName buyTraderUserName)
    {
        this.buyTraderUserName = buyTraderUserName;
    }

    public void setBuyTraderUserName(byte[] buyTraderUserName)
    {
        this.buyTraderUserName = new AmpUserName(buyTraderUserName);
    }
    public boolean hasBuyTraderUserName()
    {
        return this.buyTraderUserName != null;
    }

    public AmpUserName getSellTraderUserName()
    {
        return sellTraderUserName;
    }
    public void setSellTraderUserName(AmpUserName sellTraderUserName)
    {
        this.sellTraderUserName = sellTraderUserName;
    }

    public void setSellTraderUserName(byte[] sellTraderUserName)
    {
        this.sellTraderUserName = new AmpUserName(sellTraderUserName);
    }
    public boolean hasSellTraderUserName()
    {
        return this.sellTraderUserName != null;
    }

    public AmpBoolean getBuyAcceptAllowed()
    {
        return buyAcceptAllowed;
    }
    public void setBuyAcceptAllowed(AmpBoolean buyAcceptAllowed)
    {
        this.buyAcceptAllowed = buyAcceptAllowed;
    }

    /**
     * Wraps the primitive in a new AmpBoolean, making the tag-54 element present.
     */
    public void setBuyAcceptAllowed(boolean buyAcceptAllowed)
    {
        this.buyAcceptAllowed = new AmpBoolean(buyAcceptAllowed);
    }
    public boolean hasBuyAcceptAllowed()
    {
        return this.buyAcceptAllowed != null;
    }

    public AmpBoolean getSellAcceptAllowed()
    {
        return sellAcceptAllowed;
    }
    public void setSellAcceptAllowed(AmpBoolean sellAcceptAllowed)
    {
        this.sellAcceptAllowed = sellAcceptAllowed;
    }

    public void setSellAcceptAllowed(boolean sellAcceptAllowed)
    {
        this.sellAcceptAllowed = new AmpBoolean(sellAcceptAllowed);
    }
    public boolean hasSellAcceptAllowed()
    {
        return this.sellAcceptAllowed != null;
    }

    public AmpExternalTradeId getExternalTradeId()
    {
        return externalTradeId;
    }
    public void setExternalTradeId(AmpExternalTradeId externalTradeId)
    {
        this.externalTradeId = externalTradeId;
    }

    /**
     * The decode bound of 6 does not apply to this setter.
     */
    public void setExternalTradeId(byte[] externalTradeId)
    {
        this.externalTradeId = new AmpExternalTradeId(externalTradeId);
    }
    public boolean hasExternalTradeId()
    {
        return this.externalTradeId != null;
    }

    /**
     * Null when no tag-57 element was decoded or set.
     */
    public AmpPrice getForwardPrice()
    {
        return forwardPrice;
    }
    public void setForwardPrice(AmpPrice forwardPrice)
    {
        this.forwardPrice = forwardPrice;
    }

    public boolean hasForwardPrice()
    {
        return this.forwardPrice != null;
    }
    public AmpLargePrice getForwardValue()
    {
        return forwardValue;
    }
    public void setForwardValue(AmpLargePrice forwardValue)
    {
        this.forwardValue = forwardValue;
    }

    public boolean hasForwardValue()
    {
        return this.forwardValue != null;
    }
    public AmpTradeDetailsShortStr getBuyGuiReference()
    {
        return buyGuiReference;
    }
    public void setBuyGuiReference(AmpTradeDetailsShortStr buyGuiReference)
    {
        this.buyGuiReference = buyGuiReference;
    }

    public void setBuyGuiReference(byte[] buyGuiReference)
    {
        this.buyGuiReference = new AmpTradeDetailsShortStr(buyGuiReference);
    }
    public boolean hasBuyGuiReference()
    {
        return this.buyGuiReference != null;
    }

    public AmpTradeDetailsShortStr getSellGuiReference()
    {
        return sellGuiReference;
    }
    public void setSellGuiReference(AmpTradeDetailsShortStr sellGuiReference)
    {
        this.sellGuiReference = sellGuiReference;
    }

    public void setSellGuiReference(byte[] sellGuiReference)
    {
        this.sellGuiReference = new AmpTradeDetailsShortStr(sellGuiReference);
    }
    public boolean hasSellGuiReference()
    {
        return this.sellGuiReference != null;
    }

    /**
     * Null when no tag-61 element was decoded or set.
     */
    public AmpTradeSwaptionDetails getSwaptionDetails()
    {
        return swaptionDetails;
    }
    public void setSwaptionDetails(AmpTradeSwaptionDetails swaptionDetails)
    {
        this.swaptionDetails = swaptionDetails;
    }

    /**
     * Controls whether encode writes the tag-61 element, which it does first.
     */
    public boolean hasSwaptionDetails()
    {
        return this.swaptionDetails != null;
    }

    // Tag class 128 is context-specific; form 0 is primitive, 32 is constructed.
    // A length of -9999 marks an indefinite-length encoding.
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int tlen) throws Asn1Exception, IOException
    {
        Asn1BerDecodeContext ctxt;

        // With explicit tagging the SEQUENCE tag and length are read here and tlen is replaced by
        // the length found; otherwise the caller has already read the header and passes its length
        // in tlen.
        if (explicit)
        {
            tlen = matchTag(buffer, Asn1Tag.SEQUENCE);
        }

        // Clearing before reading means any element missing from the input ends up null; if
        // decoding throws part way, elements read before the failure stay set and later ones stay
        // null.
        init();

        // The context ties the element matching below to the tlen content bytes of this sequence,
        // and expired is asked at the end to learn whether content remains.
        ctxt = new Asn1BerDecodeContext(buffer, tlen);

        // One holder is reused for every element; after each successful match it carries that
        // element's content length, which is handed to the element's own decode.
        IntHolder seqlenh = new IntHolder();
        // Class 128 with form 0 selects a primitive context tag, here number 1; if the next
        // element has another tag this field stays null and the following check runs, which is how
        // optional elements are skipped.
        if (ctxt.matchElemTag((short)128, (short)0, 1, seqlenh, true))
        {
            buySTPVersion = new AmpInteger();
            // false tells the element not to read a tag of its own, since the context tag that
            // stands in for it has just been matched.
            buySTPVersion.decode(buffer, false, seqlenh.value);
        }
        if (ctxt.matchElemTag((short)128, (short)0, 2, seqlenh, true))
        {
            sellSTPVersion = new AmpInteger();
            sellSTPVersion.decode(buffer, false, seqlenh.value);
        }
        if (ctxt.matchElemTag((short)128, (short)0, 3, seqlenh, true))
        {
            unadjustedMaturityDate = new AmpDate();
            unadjustedMaturityDate.decode(buffer, false, seqlenh.value);
        }
        if (ctxt.matchElemTag((short)128, (short)0, 4, seqlenh, true))
        {
            fixedPaymtSchedule = new AmpTradeDetailsLongStr();
            fixedPaymtSchedule.decode(buffer, false, seqlenh.value);
            // The bound runs after the value is decoded, so a value of length 256 is fully read
            // and then rejected with Asn1ConsVioException carrying the offending length.
            if ((fixedPaymtSchedule.getLength() < 0) ||
                (fixedPaymtSchedule.getLength() > 255))
            {
                // The exception ends the whole decode; no later element is read.
                throw new Asn1ConsVioException("fixedPaymtSchedule.getLength()", fixedPaymtSchedule.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 5, seqlenh, true))
        {
            floatingPaymtSchedule = new AmpTradeDetailsLongStr();
            floatingPaymtSchedule.decode(buffer, false, seqlenh.value);
            if ((floatingPaymtSchedule.getLength() < 0) ||
                (floatingPaymtSchedule.getLength() > 255))
            {
                throw new Asn1ConsVioException("floatingPaymtSchedule.getLength()", floatingPaymtSchedule.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 6, seqlenh, true))
        {
            paymentHolidays = new AmpCodeStr();
            paymentHolidays.decode(buffer, false, seqlenh.value);
            // Code strings are bounded to 30: a decoded length of 30 passes, 31 throws.
            if ((paymentHolidays.getLength() < 0) ||
                (paymentHolidays.getLength() > 30))
            {
                throw new Asn1ConsVioException("paymentHolidays.getLength()", paymentHolidays.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 7, seqlenh, true))
        {
            floatingIndexRef = new AmpTradeDetailsShortStr();
            floatingIndexRef.decode(buffer, false, seqlenh.value);
            // Short strings allow up to 20: length 20 passes, 21 throws.
            if ((floatingIndexRef.getLength() < 0) ||
                (floatingIndexRef.getLength() > 20))
            {
                throw new Asn1ConsVioException("floatingIndexRef.getLength()", floatingIndexRef.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 8, seqlenh, true))
        {
            law = new AmpTradeDetailsShortStr();
            law.decode(buffer, false, seqlenh.value);
            if ((law.getLength() < 0) ||
                (law.getLength() > 20))
            {
                throw new Asn1ConsVioException("law.getLength()", law.getLength());
            }
        }
        // Form 32 marks a constructed element, so unlike the primitive ones its length may be
        // indefinite; see the check just below.
        if (ctxt.matchElemTag((short)128, (short)32, 9, seqlenh, true))
        {
            fixedBroAmt = new AmpFixedReal();
            fixedBroAmt.decode(buffer, false, seqlenh.value);
            // For an indefinite length, the end-of-contents marker that closes this context tag
            // still has to be consumed after the element's own decode, before the next element can
            // be matched.
            if (seqlenh.value == -9999)
            {
                // Throws if the next tag is not end-of-contents.
                matchTag(buffer, Asn1Tag.EOC);
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 10, seqlenh, true))
        {
            fixedBroCurrency = new AmpCodeStr();
            fixedBroCurrency.decode(buffer, false, seqlenh.value);
            if ((fixedBroCurrency.getLength() < 0) ||
                (fixedBroCurrency.getLength() > 30))
            {
                throw new Asn1ConsVioException("fixedBroCurrency.getLength()", fixedBroCurrency.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)32, 11, seqlenh, true))
        {
            fltgBroAmt = new AmpFixedReal();
            fltgBroAmt.decode(buffer, false, seqlenh.value);
            // Same end-of-contents step as for fixedBroAmt.
            if (seqlenh.value == -9999)
            {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 12, seqlenh, true))
        {
            fltgBroCurrency = new AmpCodeStr();
            fltgBroCurrency.decode(buffer, false, seqlenh.value);
            if ((fltgBroCurrency.getLength() < 0) ||
                (fltgBroCurrency.getLength() > 30))
            {
                throw new Asn1ConsVioException("fltgBroCurrency.getLength()", fltgBroCurrency.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 13, seqlenh, true))
        {
            breakClauseOptMan = new AmpTradeDetailsShortStr();
            breakClauseOptMan.decode(buffer, false, seqlenh.value);
            if ((breakClauseOptMan.getLength() < 0) ||
                (breakClauseOptMan.getLength() > 20))
            {
                throw new Asn1ConsVioException("breakClauseOptMan.getLength()", breakClauseOptMan.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 14, seqlenh, true))
        {
            compoundingPeriod = new AmpTradeDetailsLongStr();
            compoundingPeriod.decode(buffer, false, seqlenh.value);
            if ((compoundingPeriod.getLength() < 0) ||
                (compoundingPeriod.getLength() > 255))
            {
                throw new Asn1ConsVioException("compoundingPeriod.getLength()", compoundingPeriod.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 15, seqlenh, true))
        {
            breakClauseRefBanksText = new AmpTradeDetailsLongStr();
            breakClauseRefBanksText.decode(buffer, false, seqlenh.value);
            if ((breakClauseRefBanksText.getLength() < 0) ||
                (breakClauseRefBanksText.getLength() > 255))
            {
                throw new Asn1ConsVioException("breakClauseRefBanksText.getLength()", breakClauseRefBanksText.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 16, seqlenh, true))
        {
            notes = new AmpTradeDetailsLongStr();
            notes.decode(buffer, false, seqlenh.value);
            if ((notes.getLength() < 0) ||
                (notes.getLength() > 255))
            {
                throw new Asn1ConsVioException("notes.getLength()", notes.getLength());
            }
        }
        // Same indefinite-length handling as fixedBroAmt.
        if (ctxt.matchElemTag((short)128, (short)32, 17, seqlenh, true))
        {
            fixedBroRate = new AmpPercent();
            fixedBroRate.decode(buffer, false, seqlenh.value);
            if (seqlenh.value == -9999)
            {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }
        if (ctxt.matchElemTag((short)128, (short)32, 18, seqlenh, true))
        {
            fltgBroRate = new AmpPercent();
            fltgBroRate.decode(buffer, false, seqlenh.value);
            if (seqlenh.value == -9999)
            {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }
        // BER allows indefinite length only for constructed encodings, so primitive elements such
        // as this boolean need no end-of-contents check.
        if (ctxt.matchElemTag((short)128, (short)0, 19, seqlenh, true))
        {
            immRolls = new AmpBoolean();
            immRolls.decode(buffer, false, seqlenh.value);
        }
        if (ctxt.matchElemTag((short)128, (short)0, 20, seqlenh, true))
        {
            fixedVia = new AmpTradeDetailsViaStr();
            fixedVia.decode(buffer, false, seqlenh.value);
            // Via strings accept up to 120: 120 passes, 121 throws.
            if ((fixedVia.getLength() < 0) ||
                (fixedVia.getLength() > 120))
            {
                throw new Asn1ConsVioException("fixedVia.getLength()", fixedVia.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 21, seqlenh, true))
        {
            floatingVia = new AmpTradeDetailsViaStr();
            floatingVia.decode(buffer, false, seqlenh.value);
            if ((floatingVia.getLength() < 0) ||
                (floatingVia.getLength() > 120))
            {
                throw new Asn1ConsVioException("floatingVia.getLength()", floatingVia.getLength());
            }
        }
        // The checks jump from 21 to 23: no element here uses tag 22.
        if (ctxt.matchElemTag((short)128, (short)0, 23, seqlenh, true))
        {
            bondExchangeFlag = new AmpBoolean();
            bondExchangeFlag.decode(buffer, false, seqlenh.value);
        }
        if (ctxt.matchElemTag((short)128, (short)32, 24, seqlenh, true))
        {
            bond1Details = new AmpNegDealSOBondDetails();
            // The nested type decodes its own members within the content length given.
            bond1Details.decode(buffer, false, seqlenh.value);
            if (seqlenh.value == -9999)
            {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }
        if (ctxt.matchElemTag((short)128, (short)32, 25, seqlenh, true))
        {
            bond2Details = new AmpNegDealSOBondDetails();
            bond2Details.decode(buffer, false, seqlenh.value);
            if (seqlenh.value == -9999)
            {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }
        // Tag 26 is passed over in the same way as tag 22.
        if (ctxt.matchElemTag((short)128, (short)0, 27, seqlenh, true))
        {
            stub = new AmpTradeDetailsShortStr();
            stub.decode(buffer, false, seqlenh.value);
            if ((stub.getLength() < 0) ||
                (stub.getLength() > 20))
            {
                throw new Asn1ConsVioException("stub.getLength()", stub.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 28, seqlenh, true))
        {
            fixingDateOffset = new AmpInteger();
            fixingDateOffset.decode(buffer, false, seqlenh.value);
        }
        // Tag 29 is passed over as well.
        if (ctxt.matchElemTag((short)128, (short)0, 30, seqlenh, true))
        {
            fixedRatePeriodEnd = new AmpDate();
            fixedRatePeriodEnd.decode(buffer, false, seqlenh.value);
        }
        if (ctxt.matchElemTag((short)128, (short)0, 31, seqlenh, true))
        {
            paySwiftCode = new AmpTradeDetailsShortStr();
            paySwiftCode.decode(buffer, false, seqlenh.value);
            if ((paySwiftCode.getLength() < 0) ||
                (paySwiftCode.getLength() > 20))
            {
                throw new Asn1ConsVioException("paySwiftCode.getLength()", paySwiftCode.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 32, seqlenh, true))
        {
            recSwiftCode = new AmpTradeDetailsShortStr();
            recSwiftCode.decode(buffer, false, seqlenh.value);
            if ((recSwiftCode.getLength() < 0) ||
                (recSwiftCode.getLength() > 20))
            {
                throw new Asn1ConsVioException("recSwiftCode.getLength()", recSwiftCode.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 33, seqlenh, true))
        {
            finalPaymentOffset = new AmpInteger();
            finalPaymentOffset.decode(buffer, false, seqlenh.value);
        }
        if (ctxt.matchElemTag((short)128, (short)0, 34, seqlenh, true))
        {
            maturityDate = new AmpDate();
            maturityDate.decode(buffer, false, seqlenh.value);
        }
        if (ctxt.matchElemTag((short)128, (short)0, 35, seqlenh, true))
        {
            fixedRatePayFreq = new AmpCodeStr();
            fixedRatePayFreq.decode(buffer, false, seqlenh.value);
            if ((fixedRatePayFreq.getLength() < 0) ||
                (fixedRatePayFreq.getLength() > 30))
            {
                throw new Asn1ConsVioException("fixedRatePayFreq.getLength()", fixedRatePayFreq.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 36, seqlenh, true))
        {
            breakClauseYrsStart = new AmpTradeDetailsShortStr();
            breakClauseYrsStart.decode(buffer, false, seqlenh.value);
            if ((breakClauseYrsStart.getLength() < 0) ||
                (breakClauseYrsStart.getLength() > 20))
            {
                throw new Asn1ConsVioException("breakClauseYrsStart.getLength()", breakClauseYrsStart.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 37, seqlenh, true))
        {
            breakClauseFreq = new AmpTradeDetailsShortStr();
            breakClauseFreq.decode(buffer, false, seqlenh.value);
            if ((breakClauseFreq.getLength() < 0) ||
                (breakClauseFreq.getLength() > 20))
            {
                throw new Asn1ConsVioException("breakClauseFreq.getLength()", breakClauseFreq.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 38, seqlenh, true))
        {
            currency = new AmpCurrencyId();
            currency.decode(buffer, false, seqlenh.value);
            // Any currency length above 3, for example 4, throws.
            if ((currency.getLength() < 0) ||
                (currency.getLength() > 3))
            {
                throw new Asn1ConsVioException("currency.getLength()", currency.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 39, seqlenh, true))
        {
            startDate = new AmpDate();
            startDate.decode(buffer, false, seqlenh.value);
        }
        if (ctxt.matchElemTag((short)128, (short)0, 40, seqlenh, true))
        {
            fixedRateBasis = new AmpCodeStr();
            fixedRateBasis.decode(buffer, false, seqlenh.value);
            if ((fixedRateBasis.getLength() < 0) ||
                (fixedRateBasis.getLength() > 30))
            {
                throw new Asn1ConsVioException("fixedRateBasis.getLength()", fixedRateBasis.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 41, seqlenh, true))
        {
            paymentHolidays2 = new AmpCodeStr();
            paymentHolidays2.decode(buffer, false, seqlenh.value);
            if ((paymentHolidays2.getLength() < 0) ||
                (paymentHolidays2.getLength() > 30))
            {
                throw new Asn1ConsVioException("paymentHolidays2.getLength()", paymentHolidays2.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 42, seqlenh, true))
        {
            floatingRateIndex = new AmpCodeStr();
            floatingRateIndex.decode(buffer, false, seqlenh.value);
            if ((floatingRateIndex.getLength() < 0) ||
                (floatingRateIndex.getLength() > 30))
            {
                throw new Asn1ConsVioException("floatingRateIndex.getLength()", floatingRateIndex.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 43, seqlenh, true))
        {
            floatingRatePaymentFreq = new AmpCodeStr();
            floatingRatePaymentFreq.decode(buffer, false, seqlenh.value);
            if ((floatingRatePaymentFreq.getLength() < 0) ||
                (floatingRatePaymentFreq.getLength() > 30))
            {
                throw new Asn1ConsVioException("floatingRatePaymentFreq.getLength()", floatingRatePaymentFreq.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 44, seqlenh, true))
        {
            floatingRateBasis = new AmpCodeStr();
            floatingRateBasis.decode(buffer, false, seqlenh.value);
            if ((floatingRateBasis.getLength() < 0) ||
                (floatingRateBasis.getLength() > 30))
            {
                throw new Asn1ConsVioException("floatingRateBasis.getLength()", floatingRateBasis.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 45, seqlenh, true))
        {
            floatingPaymentConvention = new AmpCodeStr();
            floatingPaymentConvention.decode(buffer, false, seqlenh.value);
            if ((floatingPaymentConvention.getLength() < 0) ||
                (floatingPaymentConvention.getLength() > 30))
            {
                throw new Asn1ConsVioException("floatingPaymentConvention.getLength()", floatingPaymentConvention.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 46, seqlenh, true))
        {
            fixedPaymentConvention = new AmpCodeStr();
            fixedPaymentConvention.decode(buffer, false, seqlenh.value);
            if ((fixedPaymentConvention.getLength() < 0) ||
                (fixedPaymentConvention.getLength() > 30))
            {
                throw new Asn1ConsVioException("fixedPaymentConvention.getLength()", fixedPaymentConvention.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 47, seqlenh, true))
        {
            fixingHolidays = new AmpCodeStr();
            fixingHolidays.decode(buffer, false, seqlenh.value);
            if ((fixingHolidays.getLength() < 0) ||
                (fixingHolidays.getLength() > 30))
            {
                throw new Asn1ConsVioException("fixingHolidays.getLength()", fixingHolidays.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 48, seqlenh, true))
        {
            endEndRolls = new AmpCodeStr();
            endEndRolls.decode(buffer, false, seqlenh.value);
            if ((endEndRolls.getLength() < 0) ||
                (endEndRolls.getLength() > 30))
            {
                throw new Asn1ConsVioException("endEndRolls.getLength()", endEndRolls.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 49, seqlenh, true))
        {
            documentation = new AmpCodeStr();
            documentation.decode(buffer, false, seqlenh.value);
            if ((documentation.getLength() < 0) ||
                (documentation.getLength() > 30))
            {
                throw new Asn1ConsVioException("documentation.getLength()", documentation.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 50, seqlenh, true))
        {
            buyBrokerUserName = new AmpUserName();
            buyBrokerUserName.decode(buffer, false, seqlenh.value);
            // User names allow 0 to 80.
            if ((buyBrokerUserName.getLength() < 0) ||
                (buyBrokerUserName.getLength() > 80))
            {
                throw new Asn1ConsVioException("buyBrokerUserName.getLength()", buyBrokerUserName.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 51, seqlenh, true))
        {
            sellBrokerUserName = new AmpUserName();
            sellBrokerUserName.decode(buffer, false, seqlenh.value);
            if ((sellBrokerUserName.getLength() < 0) ||
                (sellBrokerUserName.getLength() > 80))
            {
                throw new Asn1ConsVioException("sellBrokerUserName.getLength()", sellBrokerUserName.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 52, seqlenh, true))
        {
            buyTraderUserName = new AmpUserName();
            buyTraderUserName.decode(buffer, false, seqlenh.value);
            if ((buyTraderUserName.getLength() < 0) ||
                (buyTraderUserName.getLength() > 80))
            {
                throw new Asn1ConsVioException("buyTraderUserName.getLength()", buyTraderUserName.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 53, seqlenh, true))
        {
            sellTraderUserName = new AmpUserName();
            sellTraderUserName.decode(buffer, false, seqlenh.value);
            if ((sellTraderUserName.getLength() < 0) ||
                (sellTraderUserName.getLength() > 80))
            {
                throw new Asn1ConsVioException("sellTraderUserName.getLength()", sellTraderUserName.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 54, seqlenh, true))
        {
            buyAcceptAllowed = new AmpBoolean();
            buyAcceptAllowed.decode(buffer, false, seqlenh.value);
        }
        if (ctxt.matchElemTag((short)128, (short)0, 55, seqlenh, true))
        {
            sellAcceptAllowed = new AmpBoolean();
            sellAcceptAllowed.decode(buffer, false, seqlenh.value);
        }
        if (ctxt.matchElemTag((short)128, (short)0, 56, seqlenh, true))
        {
            externalTradeId = new AmpExternalTradeId();
            externalTradeId.decode(buffer, false, seqlenh.value);
            // External trade ids allow at most 6.
            if ((externalTradeId.getLength() < 0) ||
                (externalTradeId.getLength() > 6))
            {
                throw new Asn1ConsVioException("externalTradeId.getLength()", externalTradeId.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)32, 57, seqlenh, true))
        {
            forwardPrice = new AmpPrice();
            forwardPrice.decode(buffer, false, seqlenh.value);
            if (seqlenh.value == -9999)
            {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }
        if (ctxt.matchElemTag((short)128, (short)32, 58, seqlenh, true))
        {
            forwardValue = new AmpLargePrice();
            forwardValue.decode(buffer, false, seqlenh.value);
            if (seqlenh.value == -9999)
            {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 59, seqlenh, true))
        {
            buyGuiReference = new AmpTradeDetailsShortStr();
            buyGuiReference.decode(buffer, false, seqlenh.value);
            if ((buyGuiReference.getLength() < 0) ||
                (buyGuiReference.getLength() > 20))
            {
                throw new Asn1ConsVioException("buyGuiReference.getLength()", buyGuiReference.getLength());
            }
        }
        if (ctxt.matchElemTag((short)128, (short)0, 60, seqlenh, true))
        {
            sellGuiReference = new AmpTradeDetailsShortStr();
            sellGuiReference.decode(buffer, false, seqlenh.value);
            if ((sellGuiReference.getLength() < 0) ||
                (sellGuiReference.getLength() > 20))
            {
                throw new Asn1ConsVioException("sellGuiReference.getLength()", sellGuiReference.getLength());
            }
        }
        // Last element checked; after it, no element of this type should remain in the sequence.
        if (ctxt.matchElemTag((short)128, (short)32, 61, seqlenh, true))
        {
            swaptionDetails = new AmpTradeSwaptionDetails();
            swaptionDetails.decode(buffer, false, seqlenh.value);
            if (seqlenh.value == -9999)
            {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // If content remains after all checks, the next tag is examined to tell an element that
        // came out of order, or a repeat, from one this type does not list.
        if (!ctxt.expired())
        {
            Asn1Tag tag = buffer.peekTag();
            // The list repeats every tag and form that decode accepts. Example: input holding tag
            // 5 then tag 3 fails the checks for tags 1 to 4, matches tag 5, fails every later
            // check at tag 3, leaves content, and tag 3 is found here. A second tag-5 element ends
            // up here the same way.
            if (tag.equals((short)128, (short)0, 1) ||
                tag.equals((short)128, (short)0, 2) ||
                tag.equals((short)128, (short)0, 3) ||
                tag.equals((short)128, (short)0, 4) ||
                tag.equals((short)128, (short)0, 5) ||
                tag.equals((short)128, (short)0, 6) ||
                tag.equals((short)128, (short)0, 7) ||
                tag.equals((short)128, (short)0, 8) ||
                tag.equals((short)128, (short)32, 9) ||
                tag.equals((short)128, (short)0, 10) ||
                tag.equals((short)128, (short)32, 11) ||
                tag.equals((short)128, (short)0, 12) ||
                tag.equals((short)128, (short)0, 13) ||
                tag.equals((short)128, (short)0, 14) ||
                tag.equals((short)128, (short)0, 15) ||
                tag.equals((short)128, (short)0, 16) ||
                tag.equals((short)128, (short)32, 17) ||
                tag.equals((short)128, (short)32, 18) ||
                tag.equals((short)128, (short)0, 19) ||
                tag.equals((short)128, (short)0, 20) ||
                tag.equals((short)128, (short)0, 21) ||
                tag.equals((short)128, (short)0, 23) ||
                tag.equals((short)128, (short)32, 24) ||
                tag.equals((short)128, (short)32, 25) ||
                tag.equals((short)128, (short)0, 27) ||
                tag.equals((short)128, (short)0, 28) ||
                tag.equals((short)128, (short)0, 30) ||
                tag.equals((short)128, (short)0, 31) ||
                tag.equals((short)128, (short)0, 32) ||
                tag.equals((short)128, (short)0, 33) ||
                tag.equals((short)128, (short)0, 34) ||
                tag.equals((short)128, (short)0, 35) ||
                tag.equals((short)128, (short)0, 36) ||
                tag.equals((short)128, (short)0, 37) ||
                tag.equals((short)128, (short)0, 38) ||
                tag.equals((short)128, (short)0, 39) ||
                tag.equals((short)128, (short)0, 40) ||
                tag.equals((short)128, (short)0, 41) ||
                tag.equals((short)128, (short)0, 42) ||
                tag.equals((short)128, (short)0, 43) ||
                tag.equals((short)128, (short)0, 44) ||
                tag.equals((short)128, (short)0, 45) ||
                tag.equals((short)128, (short)0, 46) ||
                tag.equals((short)128, (short)0, 47) ||
                tag.equals((short)128, (short)0, 48) ||
                tag.equals((short)128, (short)0, 49) ||
                tag.equals((short)128, (short)0, 50) ||
                tag.equals((short)128, (short)0, 51) ||
                tag.equals((short)128, (short)0, 52) ||
                tag.equals((short)128, (short)0, 53) ||
                tag.equals((short)128, (short)0, 54) ||
                tag.equals((short)128, (short)0, 55) ||
                tag.equals((short)128, (short)0, 56) ||
                tag.equals((short)128, (short)32, 57) ||
                tag.equals((short)128, (short)32, 58) ||
                tag.equals((short)128, (short)0, 59) ||
                tag.equals((short)128, (short)0, 60) ||
                tag.equals((short)128, (short)32, 61))
            {
                // Asn1SeqOrderException reports the element as out of sequence; a tag not in the
                // list falls through without an error from this method.
                throw new Asn1SeqOrderException();
            }
        }

        // When this method read the outer header itself and it had indefinite length, the
        // sequence's own end-of-contents marker is consumed last; with implicit tagging the caller
        // takes that step, as this method does for its constructed members.
        if (explicit && tlen == -9999)
        {
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception
    {
        // Content length of the element just encoded, reused for each element.
        int seqlen;
        // Running count of every byte this call writes, returned so that an enclosing encoder can
        // write the length ahead of it.
        int totlen = 0;

        // Elements are written from tag 61 down to tag 1, and each value before its own tag and
        // length, so the buffer is filled from the back: the finished bytes then read in ascending
        // tag order with every header ahead of its contents, which is the order decode expects.
        if (swaptionDetails != null)
        {
            // false asks the value for its contents only; the context tag written next takes the
            // place of its own tag.
            seqlen = swaptionDetails.encode(buffer, false);
            totlen += seqlen;
            // The header reuses seqlen as its length, and the header's own size is added to totlen
            // as well; form 32 here must match the form decode expects for tag 61.
            totlen += buffer.encodeTagAndLength((short)128, (short)32, 61, seqlen);
        }

        if (sellGuiReference != null)
        {
            seqlen = sellGuiReference.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 60, seqlen);
        }

        if (buyGuiReference != null)
        {
            seqlen = buyGuiReference.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 59, seqlen);
        }

        if (forwardValue != null)
        {
            seqlen = forwardValue.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)32, 58, seqlen);
        }

        if (forwardPrice != null)
        {
            seqlen = forwardPrice.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)32, 57, seqlen);
        }

        if (externalTradeId != null)
        {
            seqlen = externalTradeId.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 56, seqlen);
        }

        if (sellAcceptAllowed != null)
        {
            seqlen = sellAcceptAllowed.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 55, seqlen);
        }

        if (buyAcceptAllowed != null)
        {
            seqlen = buyAcceptAllowed.encode(buffer, false);
            totlen += seqlen;
            // A boolean is written whenever the field is non-null, whatever its value.
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 54, seqlen);
        }

        if (sellTraderUserName != null)
        {
            seqlen = sellTraderUserName.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 53, seqlen);
        }

        if (buyTraderUserName != null)
        {
            seqlen = buyTraderUserName.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 52, seqlen);
        }

        if (sellBrokerUserName != null)
        {
            seqlen = sellBrokerUserName.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 51, seqlen);
        }

        if (buyBrokerUserName != null)
        {
            seqlen = buyBrokerUserName.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 50, seqlen);
        }

        if (documentation != null)
        {
            seqlen = documentation.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 49, seqlen);
        }

        if (endEndRolls != null)
        {
            seqlen = endEndRolls.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 48, seqlen);
        }

        if (fixingHolidays != null)
        {
            seqlen = fixingHolidays.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 47, seqlen);
        }

        if (fixedPaymentConvention != null)
        {
            seqlen = fixedPaymentConvention.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 46, seqlen);
        }

        if (floatingPaymentConvention != null)
        {
            seqlen = floatingPaymentConvention.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 45, seqlen);
        }

        if (floatingRateBasis != null)
        {
            seqlen = floatingRateBasis.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 44, seqlen);
        }

        if (floatingRatePaymentFreq != null)
        {
            seqlen = floatingRatePaymentFreq.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 43, seqlen);
        }

        if (floatingRateIndex != null)
        {
            seqlen = floatingRateIndex.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 42, seqlen);
        }

        if (paymentHolidays2 != null)
        {
            seqlen = paymentHolidays2.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 41, seqlen);
        }

        if (fixedRateBasis != null)
        {
            seqlen = fixedRateBasis.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 40, seqlen);
        }

        if (startDate != null)
        {
            seqlen = startDate.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 39, seqlen);
        }

        if (currency != null)
        {
            seqlen = currency.encode(buffer, false);
            totlen += seqlen;
            // No length bound is applied while encoding; the 0..3 check on currency happens only
            // in decode.
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 38, seqlen);
        }

        if (breakClauseFreq != null)
        {
            seqlen = breakClauseFreq.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 37, seqlen);
        }

        if (breakClauseYrsStart != null)
        {
            seqlen = breakClauseYrsStart.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 36, seqlen);
        }

        if (fixedRatePayFreq != null)
        {
            seqlen = fixedRatePayFreq.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 35, seqlen);
        }

        if (maturityDate != null)
        {
            seqlen = maturityDate.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 34, seqlen);
        }

        if (finalPaymentOffset != null)
        {
            seqlen = finalPaymentOffset.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 33, seqlen);
        }

        if (recSwiftCode != null)
        {
            seqlen = recSwiftCode.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 32, seqlen);
        }

        if (paySwiftCode != null)
        {
            seqlen = paySwiftCode.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 31, seqlen);
        }

        if (fixedRatePeriodEnd != null)
        {
            seqlen = fixedRatePeriodEnd.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 30, seqlen);
        }

        if (fixingDateOffset != null)
        {
            seqlen = fixingDateOffset.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 28, seqlen);
        }

        if (stub != null)
        {
            seqlen = stub.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 27, seqlen);
        }

        // bond2Details is written before bond1Details because writing runs back to front.
        if (bond2Details != null)
        {
            seqlen = bond2Details.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)32, 25, seqlen);
        }

        if (bond1Details != null)
        {
            seqlen = bond1Details.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)32, 24, seqlen);
        }

        // Nothing is written for tags 22, 26 or 29, matching decode.
        if (bondExchangeFlag != null)
        {
            seqlen = bondExchangeFlag.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 23, seqlen);
        }

        if (floatingVia != null)
        {
            seqlen = floatingVia.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 21, seqlen);
        }

        if (fixedVia != null)
        {
            seqlen = fixedVia.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 20, seqlen);
        }

        if (immRolls != null)
        {
            seqlen = immRolls.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 19, seqlen);
        }

        if (fltgBroRate != null)
        {
            seqlen = fltgBroRate.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)32, 18, seqlen);
        }

        if (fixedBroRate != null)
        {
            seqlen = fixedBroRate.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)32, 17, seqlen);
        }

        if (notes != null)
        {
            seqlen = notes.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 16, seqlen);
        }

        if (breakClauseRefBanksText != null)
        {
            seqlen = breakClauseRefBanksText.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 15, seqlen);
        }

        if (compoundingPeriod != null)
        {
            seqlen = compoundingPeriod.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 14, seqlen);
        }

        if (breakClauseOptMan != null)
        {
            seqlen = breakClauseOptMan.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 13, seqlen);
        }

        if (fltgBroCurrency != null)
        {
            seqlen = fltgBroCurrency.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 12, seqlen);
        }

        if (fltgBroAmt != null)
        {
            seqlen = fltgBroAmt.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)32, 11, seqlen);
        }

        if (fixedBroCurrency != null)
        {
            seqlen = fixedBroCurrency.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 10, seqlen);
        }

        if (fixedBroAmt != null)
        {
            seqlen = fixedBroAmt.encode(buffer, false);
            totlen += seqlen;
            // Form 32 keeps this header constructed, as decode requires for tag 9.
            totlen += buffer.encodeTagAndLength((short)128, (short)32, 9, seqlen);
        }

        if (law != null)
        {
            seqlen = law.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 8, seqlen);
        }

        if (floatingIndexRef != null)
        {
            seqlen = floatingIndexRef.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 7, seqlen);
        }

        if (paymentHolidays != null)
        {
            seqlen = paymentHolidays.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 6, seqlen);
        }

        if (floatingPaymtSchedule != null)
        {
            seqlen = floatingPaymtSchedule.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 5, seqlen);
        }

        if (fixedPaymtSchedule != null)
        {
            seqlen = fixedPaymtSchedule.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 4, seqlen);
        }

        if (unadjustedMaturityDate != null)
        {
            seqlen = unadjustedMaturityDate.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 3, seqlen);
        }

        if (sellSTPVersion != null)
        {
            seqlen = sellSTPVersion.encode(buffer, false);
            totlen += seqlen;
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 2, seqlen);
        }

        // Written last, so it ends up first in the output.
        if (buySTPVersion != null)
        {
            seqlen = buySTPVersion.encode(buffer, false);
            totlen += seqlen;
            // If buySTPVersion is the only present field and its contents take 1 byte, seqlen is
            // 1, the one-byte tag and one-byte length add 2, and totlen becomes 3.
            totlen += buffer.encodeTagAndLength((short)128, (short)0, 1, seqlen);
        }


        // With explicit tagging the SEQUENCE header wraps all elements; in the example above it
        // adds 2 more bytes for a return value of 5. An empty record returns 0 without it, or 2
        // with it.
        if (explicit)
        {
            totlen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totlen);
        }
        // The count covers only the bytes written by this call, not anything the buffer held
        // before.
        return totlen;
    }

    /**
     * Writes a readable nested dump: varName and an opening brace at level, each present element
     * under its field name at level + 1, then a closing brace.
     */
    public void print(PrintStream ps, String varName, int level)
    {
        indent(ps, level);
        ps.println(varName + " {");
        // Absent elements are skipped entirely rather than printed as empty; the order follows
        // field declaration, which is also ascending tag order.
        if (buySTPVersion != null)
        {
            buySTPVersion.print(ps, "buySTPVersion", level + 1);
        }
        if (sellSTPVersion != null)
        {
            sellSTPVersion.print(ps, "sellSTPVersion", level + 1);
        }
        if (unadjustedMaturityDate != null)
        {
            unadjustedMaturityDate.print(ps, "unadjustedMaturityDate", level + 1);
        }
        if (fixedPaymtSchedule != null)
        {
            fixedPaymtSchedule.print(ps, "fixedPaymtSchedule", level + 1);
        }
        if (floatingPaymtSchedule != null)
        {
            floatingPaymtSchedule.print(ps, "floatingPaymtSchedule", level + 1);
        }
        if (paymentHolidays != null)
        {
            paymentHolidays.print(ps, "paymentHolidays", level + 1);
        }
        if (floatingIndexRef != null)
        {
            floatingIndexRef.print(ps, "floatingIndexRef", level + 1);
        }
        if (law != null)
        {
            law.print(ps, "law", level + 1);
        }
        if (fixedBroAmt != null)
        {
            fixedBroAmt.print(ps, "fixedBroAmt", level + 1);
        }
        if (fixedBroCurrency != null)
        {
            fixedBroCurrency.print(ps, "fixedBroCurrency", level + 1);
        }
        if (fltgBroAmt != null)
        {
            fltgBroAmt.print(ps, "fltgBroAmt", level + 1);
        }
        if (fltgBroCurrency != null)
        {
            fltgBroCurrency.print(ps, "fltgBroCurrency", level + 1);
        }
        if (breakClauseOptMan != null)
        {
            breakClauseOptMan.print(ps, "breakClauseOptMan", level + 1);
        }
        if (compoundingPeriod != null)
        {
            compoundingPeriod.print(ps, "compoundingPeriod", level + 1);
        }
        if (breakClauseRefBanksText != null)
        {
            breakClauseRefBanksText.print(ps, "breakClauseRefBanksText", level + 1);
        }
        if (notes != null)
        {
            notes.print(ps, "notes", level + 1);
        }
        if (fixedBroRate != null)
        {
            fixedBroRate.print(ps, "fixedBroRate", level + 1);
        }
        if (fltgBroRate != null)
        {
            fltgBroRate.print(ps, "fltgBroRate", level + 1);
        }
        if (immRolls != null)
        {
            immRolls.print(ps, "immRolls", level + 1);
        }
        if (fixedVia != null)
        {
            fixedVia.print(ps, "fixedVia", level + 1);
        }
        if (floatingVia != null)
        {
            floatingVia.print(ps, "floatingVia", level + 1);
        }
        if (bondExchangeFlag != null)
        {
            bondExchangeFlag.print(ps, "bondExchangeFlag", level + 1);
        }
        // Nested structures are printed by their own print, given level + 1 as their starting
        // depth.
        if (bond1Details != null)
        {
            bond1Details.print(ps, "bond1Details", level + 1);
        }
        if (bond2Details != null)
        {
            bond2Details.print(ps, "bond2Details", level + 1);
        }
        if (stub != null)
        {
            stub.print(ps, "stub", level + 1);
        }
        if (fixingDateOffset != null)
        {
            fixingDateOffset.print(ps, "fixingDateOffset", level + 1);
        }
        if (fixedRatePeriodEnd != null)
        {
            fixedRatePeriodEnd.print(ps, "fixedRatePeriodEnd", level + 1);
        }
        if (paySwiftCode != null)
        {
            paySwiftCode.print(ps, "paySwiftCode", level + 1);
        }
        if (recSwiftCode != null)
        {
            recSwiftCode.print(ps, "recSwiftCode", level + 1);
        }
        if (finalPaymentOffset != null)
        {
            finalPaymentOffset.print(ps, "finalPaymentOffset", level + 1);
        }
        if (maturityDate != null)
        {
            maturityDate.print(ps, "maturityDate", level + 1);
        }
        if (fixedRatePayFreq != null)
        {
            fixedRatePayFreq.print(ps, "fixedRatePayFreq", level + 1);
        }
        if (breakClauseYrsStart != null)
        {
            breakClauseYrsStart.print(ps, "breakClauseYrsStart", level + 1);
        }
        if (breakClauseFreq != null)
        {
            breakClauseFreq.print(ps, "breakClauseFreq", level + 1);
        }
        if (currency != null)
        {
            currency.print(ps, "currency", level + 1);
        }
        if (startDate != null)
        {
            startDate.print(ps, "startDate", level + 1);
        }
        if (fixedRateBasis != null)
        {
            fixedRateBasis.print(ps, "fixedRateBasis", level + 1);
        }
        if (paymentHolidays2 != null)
        {
            paymentHolidays2.print(ps, "paymentHolidays2", level + 1);
        }
        if (floatingRateIndex != null)
        {
            floatingRateIndex.print(ps, "floatingRateIndex", level + 1);
        }
        if (floatingRatePaymentFreq != null)
        {
            floatingRatePaymentFreq.print(ps, "floatingRatePaymentFreq", level + 1);
        }
        if (floatingRateBasis != null)
        {
            floatingRateBasis.print(ps, "floatingRateBasis", level + 1);
        }
        if (floatingPaymentConvention != null)
        {
            floatingPaymentConvention.print(ps, "floatingPaymentConvention", level + 1);
        }
        if (fixedPaymentConvention != null)
        {
            fixedPaymentConvention.print(ps, "fixedPaymentConvention", level + 1);
        }
        if (fixingHolidays != null)
        {
            fixingHolidays.print(ps, "fixingHolidays", level + 1);
        }
        if (endEndRolls != null)
        {
            endEndRolls.print(ps, "endEndRolls", level + 1);
        }
        if (documentation != null)
        {
            documentation.print(ps, "documentation", level + 1);
        }
        if (buyBrokerUserName != null)
        {
            buyBrokerUserName.print(ps, "buyBrokerUserName", level + 1);
        }
        if (sellBrokerUserName != null)
        {
            sellBrokerUserName.print(ps, "sellBrokerUserName", level + 1);
        }
        if (buyTraderUserName != null)
        {
            buyTraderUserName.print(ps, "buyTraderUserName", level + 1);
        }
        if (sellTraderUserName != null)
        {
            sellTraderUserName.print(ps, "sellTraderUserName", level + 1);
        }
        if (buyAcceptAllowed != null)
        {
            buyAcceptAllowed.print(ps, "buyAcceptAllowed", level + 1);
        }
        if (sellAcceptAllowed != null)
        {
            sellAcceptAllowed.print(ps, "sellAcceptAllowed", level + 1);
        }
        if (externalTradeId != null)
        {
            externalTradeId.print(ps, "externalTradeId", level + 1);
        }
        if (forwardPrice != null)
        {
            forwardPrice.print(ps, "forwardPrice", level + 1);
        }
        if (forwardValue != null)
        {
            forwardValue.print(ps, "forwardValue", level + 1);
        }
        if (buyGuiReference != null)
        {
            buyGuiReference.print(ps, "buyGuiReference", level + 1);
        }
        if (sellGuiReference != null)
        {
            sellGuiReference.print(ps, "sellGuiReference", level + 1);
        }
        if (swaptionDetails != null)
        {
            swaptionDetails.print(ps, "swaptionDetails", level + 1);
        }
        // The closing brace is indented at the caller's level so it lines up with the opening
        // line.
        indent(ps, level);
        ps.println("}");
    }
}
