/*
 * Holds one trade report as a 45-field ASN.1 SEQUENCE and converts it to and from BER bytes
 * through the ASN.1 runtime. decode() first clears every field with init(). It then reads the
 * elements in a fixed order, fills an optional field only when its tag comes next, and throws when
 * a required element is missing or a length-bounded value breaks its bounds. encode() writes the
 * same elements in reverse order and needs the eight required fields to be non-null; print() dumps
 * the non-null fields as an indented tree. The accessors simply expose the fields, and has-methods
 * exist only for the optional ones.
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
 * Extends the runtime's Asn1Type, which supplies the matchTag and indent helpers used by decode
 * and print; decode and encode override the base entry points.
 */
public class AmpTradeRepStatic_v4 extends Asn1Type {

    /**
     * Optional; context tag [1], primitive, so no end-of-contents handling is needed when it is
     * decoded.
     */
    protected AmpInteger chainId;

    /**
     * Optional; context tag [2], constructed, so an indefinite length is possible and decode then
     * consumes an end-of-contents marker after it.
     */
    protected AmpOrderId buyOrderId;

    /**
     * Optional; context tag [3], constructed, handled like buyOrderId.
     */
    protected AmpOrderId sellOrderId;

    /**
     * Required; travels under its own universal SEQUENCE tag rather than a context tag, so decode
     * can tell it apart from secBoardId, price, quantity and value only by position.
     */
    protected AmpDateTimeMS time;

    /**
     * Optional; context tag [4], constructed.
     */
    protected AmpQuoteId quoteId;

    /**
     * Optional; context tag [5], primitive; after decode its getLength() must lie in 0..255.
     */
    protected AmpBrokerRef buyBrokerRef;

    /**
     * Optional; context tag [6], primitive; length bound 0..255, as for buyBrokerRef.
     */
    protected AmpBrokerRef sellBrokerRef;

    /**
     * Optional; context tag [7], primitive; decode rejects a getLength() outside 0..30.
     */
    protected AmpUserId buyTraderId;

    /**
     * Optional; context tag [8], primitive; length bound 0..30.
     */
    protected AmpUserId sellTraderId;

    /**
     * Optional; context tag [9], primitive; length bound 0..30.
     */
    protected AmpUserId buyOperatorId;

    /**
     * Optional; context tag [10], primitive; length bound 0..30.
     */
    protected AmpUserId sellOperatorId;

    /**
     * Optional; context tag [11], primitive; length bound 0..30, the same bound as the link-broker
     * firm ids of the same type.
     */
    protected AmpFirmId buyFirmId;

    /**
     * Optional; context tag [12], primitive; length bound 0..30.
     */
    protected AmpFirmId sellFirmId;

    /**
     * Optional; context tag [13], primitive; length bound 0..12.
     */
    protected AmpTrdAccId buyTrdAccId;

    /**
     * Optional; context tag [14], primitive; length bound 0..12.
     */
    protected AmpTrdAccId sellTrdAccId;

    /**
     * Optional; context tag [15], primitive; length bound 0..255.
     */
    protected AmpTrdAccName buyTrdAccName;

    /**
     * Optional; context tag [16], primitive; length bound 0..255.
     */
    protected AmpTrdAccName sellTrdAccName;

    /**
     * Required; universal SEQUENCE tag, the second of the five same-tagged required elements.
     */
    protected AmpSecBoardId secBoardId;

    /**
     * Required; universal tag 4 (OCTET STRING), primitive; decode accepts a getLength() only in
     * 0..12.
     */
    protected AmpInstrId instrId;

    /**
     * Required; universal SEQUENCE tag, the third of the same-tagged required elements.
     */
    protected AmpPrice price;

    /**
     * Required; universal SEQUENCE tag, fourth of the same-tagged group.
     */
    protected AmpQuantity quantity;

    /**
     * Required; universal SEQUENCE tag, fifth and last of the same-tagged group, read just before
     * the optional settlementValue.
     */
    protected AmpLargePrice value;

    /**
     * Optional; context tag [17], constructed, and the same type as value but told apart by its
     * tag.
     */
    protected AmpLargePrice settlementValue;

    /**
     * Optional; context tag [18], primitive; the tightest bound in the record, 0..4.
     */
    protected AmpTradeSourceId tradeSourceId;

    /**
     * Optional; context tag [19], primitive; length bound 0..30.
     */
    protected AmpTradeSourceName tradeSourceName;

    /**
     * Optional; context tag [20], constructed; the nested record decodes and encodes its own
     * content.
     */
    protected AmpTradeRepStaticDetails_v1 details;

    /**
     * Optional; context tag [21], primitive; length bound 0..20.
     */
    protected AmpExternalId buyExtOrderId;

    /**
     * Optional; context tag [22], primitive; length bound 0..20.
     */
    protected AmpExternalId sellExtOrderId;

    /**
     * Optional; context tag [23], constructed, and the same type as price.
     */
    protected AmpPrice underlyingPrice;

    /**
     * Required; universal tag 2 (INTEGER), primitive, which differs from buyOrderId's context tag
     * [2] only by tag class.
     */
    protected AmpDate settleDate;

    /**
     * Optional; context tag [24], primitive; length bound 0..30.
     */
    protected AmpFirmId buyLinkBrokerFirmId;

    /**
     * Optional; context tag [25], primitive; length bound 0..30.
     */
    protected AmpFirmId sellLinkBrokerFirmId;

    /**
     * Optional; context tag [26], constructed.
     */
    protected AmpOrderId buyStrategyOrderId;

    /**
     * Optional; context tag [27], constructed.
     */
    protected AmpOrderId sellStrategyOrderId;

    /**
     * Optional; context tag [28], constructed.
     */
    protected AmpTradeId originalTradeId;

    /**
     * Required; universal tag 1 (BOOLEAN), which is distinct from chainId's context tag [1] by
     * class.
     */
    protected AmpBoolean isAutoTrade;

    /**
     * Optional; context tag [29], primitive, and carried as an implicitly tagged boolean.
     */
    protected AmpBoolean isBuyOrderPublic;

    /**
     * Optional; context tag [30], primitive.
     */
    protected AmpBoolean isSellOrderPublic;

    /**
     * Optional; context tag [31], constructed; tag numbers from 31 up need the multi-byte
     * identifier form in BER.
     */
    protected AmpTrdAccChoice venue;

    /**
     * Optional; context tag [32], primitive; length bound 0..30.
     */
    protected AmpTradeRef transactionReference;

    /**
     * Optional; context tag [33], primitive, with no bound check on decode.
     */
    protected AmpOrderVerb reportOrderVerb;

    /**
     * Optional; context tag [34], constructed, and the same type as venue and sellCounterparty.
     */
    protected AmpTrdAccChoice buyCounterparty;

    /**
     * Optional; context tag [35], constructed.
     */
    protected AmpTrdAccChoice sellCounterparty;

    /**
     * Optional; context tag [36], constructed.
     */
    protected AmpTradeConditions tradeConditions;

    /**
     * Optional; context tag [37], the highest tag; it is the last element decode reads and the
     * first one encode writes.
     */
    protected AmpDateTimeMS tradeTime;

    /**
     * Leaves every field null; the required fields must be set before encode, and decode fills
     * them itself.
     */
    public AmpTradeRepStatic_v4() {
    }

    /**
     * Stores every argument reference as given, with no wrapping, copying or bound checks; a null
     * passed for an optional field leaves it absent, while a null for a required field makes a
     * later encode fail.
     */
    public AmpTradeRepStatic_v4(AmpInteger aChainId, AmpOrderId aBuyOrderId, AmpOrderId aSellOrderId, AmpDateTimeMS aTime, AmpQuoteId aQuoteId, AmpBrokerRef aBuyBrokerRef, AmpBrokerRef aSellBrokerRef, AmpUserId aBuyTraderId, AmpUserId aSellTraderId, AmpUserId aBuyOperatorId, AmpUserId aSellOperatorId, AmpFirmId aBuyFirmId, AmpFirmId aSellFirmId, AmpTrdAccId aBuyTrdAccId, AmpTrdAccId aSellTrdAccId, AmpTrdAccName aBuyTrdAccName, AmpTrdAccName aSellTrdAccName, AmpSecBoardId aSecBoardId, AmpInstrId aInstrId, AmpPrice aPrice, AmpQuantity aQuantity, AmpLargePrice aValue, AmpLargePrice aSettlementValue, AmpTradeSourceId aTradeSourceId, AmpTradeSourceName aTradeSourceName, AmpTradeRepStaticDetails_v1 aDetails, AmpExternalId aBuyExtOrderId, AmpExternalId aSellExtOrderId, AmpPrice aUnderlyingPrice, AmpDate aSettleDate, AmpFirmId aBuyLinkBrokerFirmId, AmpFirmId aSellLinkBrokerFirmId, AmpOrderId aBuyStrategyOrderId, AmpOrderId aSellStrategyOrderId, AmpTradeId aOriginalTradeId, AmpBoolean aIsAutoTrade, AmpBoolean aIsBuyOrderPublic, AmpBoolean aIsSellOrderPublic, AmpTrdAccChoice aVenue, AmpTradeRef aTransactionReference, AmpOrderVerb aReportOrderVerb, AmpTrdAccChoice aBuyCounterparty, AmpTrdAccChoice aSellCounterparty, AmpTradeConditions aTradeConditions, AmpDateTimeMS aTradeTime) {
        chainId = aChainId;
        buyOrderId = aBuyOrderId;
        sellOrderId = aSellOrderId;
        time = aTime;
        quoteId = aQuoteId;
        buyBrokerRef = aBuyBrokerRef;
        sellBrokerRef = aSellBrokerRef;
        buyTraderId = aBuyTraderId;
        sellTraderId = aSellTraderId;
        buyOperatorId = aBuyOperatorId;
        sellOperatorId = aSellOperatorId;
        buyFirmId = aBuyFirmId;
        sellFirmId = aSellFirmId;
        buyTrdAccId = aBuyTrdAccId;
        sellTrdAccId = aSellTrdAccId;
        buyTrdAccName = aBuyTrdAccName;
        sellTrdAccName = aSellTrdAccName;
        secBoardId = aSecBoardId;
        instrId = aInstrId;
        price = aPrice;
        quantity = aQuantity;
        value = aValue;
        settlementValue = aSettlementValue;
        tradeSourceId = aTradeSourceId;
        tradeSourceName = aTradeSourceName;
        details = aDetails;
        buyExtOrderId = aBuyExtOrderId;
        sellExtOrderId = aSellExtOrderId;
        underlyingPrice = aUnderlyingPrice;
        settleDate = aSettleDate;
        buyLinkBrokerFirmId = aBuyLinkBrokerFirmId;
        sellLinkBrokerFirmId = aSellLinkBrokerFirmId;
        buyStrategyOrderId = aBuyStrategyOrderId;
        sellStrategyOrderId = aSellStrategyOrderId;
        originalTradeId = aOriginalTradeId;
        isAutoTrade = aIsAutoTrade;
        isBuyOrderPublic = aIsBuyOrderPublic;
        isSellOrderPublic = aIsSellOrderPublic;
        venue = aVenue;
        transactionReference = aTransactionReference;
        reportOrderVerb = aReportOrderVerb;
        buyCounterparty = aBuyCounterparty;
        sellCounterparty = aSellCounterparty;
        tradeConditions = aTradeConditions;
        tradeTime = aTradeTime;
    }

    /**
     * Sets exactly the eight required fields, so encode works on the result, and leaves all 37
     * optional fields null and absent.
     */
    public AmpTradeRepStatic_v4(AmpDateTimeMS aTime, AmpSecBoardId aSecBoardId, AmpInstrId aInstrId, AmpPrice aPrice, AmpQuantity aQuantity, AmpLargePrice aValue, AmpDate aSettleDate, AmpBoolean aIsAutoTrade) {
        time = aTime;
        secBoardId = aSecBoardId;
        instrId = aInstrId;
        price = aPrice;
        quantity = aQuantity;
        value = aValue;
        settleDate = aSettleDate;
        isAutoTrade = aIsAutoTrade;
    }

    /**
     * Convenience form that wraps each long, boolean, int and byte[] argument in a new field
     * object. Because a new object is always created, every wrapped optional field ends up
     * non-null: its has-method returns true and encode writes it even when the raw argument was
     * null. Arguments that are already field types are stored as given.
     */
    public AmpTradeRepStatic_v4(long aChainId, AmpOrderId aBuyOrderId, AmpOrderId aSellOrderId, AmpDateTimeMS aTime, AmpQuoteId aQuoteId, byte[] aBuyBrokerRef, byte[] aSellBrokerRef, byte[] aBuyTraderId, byte[] aSellTraderId, byte[] aBuyOperatorId, byte[] aSellOperatorId, byte[] aBuyFirmId, byte[] aSellFirmId, byte[] aBuyTrdAccId, byte[] aSellTrdAccId, byte[] aBuyTrdAccName, byte[] aSellTrdAccName, AmpSecBoardId aSecBoardId, byte[] aInstrId, AmpPrice aPrice, AmpQuantity aQuantity, AmpLargePrice aValue, AmpLargePrice aSettlementValue, byte[] aTradeSourceId, byte[] aTradeSourceName, AmpTradeRepStaticDetails_v1 aDetails, byte[] aBuyExtOrderId, byte[] aSellExtOrderId, AmpPrice aUnderlyingPrice, long aSettleDate, byte[] aBuyLinkBrokerFirmId, byte[] aSellLinkBrokerFirmId, AmpOrderId aBuyStrategyOrderId, AmpOrderId aSellStrategyOrderId, AmpTradeId aOriginalTradeId, boolean aIsAutoTrade, boolean aIsBuyOrderPublic, boolean aIsSellOrderPublic, AmpTrdAccChoice aVenue, byte[] aTransactionReference, int aReportOrderVerb, AmpTrdAccChoice aBuyCounterparty, AmpTrdAccChoice aSellCounterparty, AmpTradeConditions aTradeConditions, AmpDateTimeMS aTradeTime) {
        // The long chain id is boxed into a new AmpInteger, so chainId is always present after
        // this constructor.
        chainId = new AmpInteger(aChainId);
        buyOrderId = aBuyOrderId;
        sellOrderId = aSellOrderId;
        time = aTime;
        quoteId = aQuoteId;
        buyBrokerRef = new AmpBrokerRef(aBuyBrokerRef);
        sellBrokerRef = new AmpBrokerRef(aSellBrokerRef);
        buyTraderId = new AmpUserId(aBuyTraderId);
        sellTraderId = new AmpUserId(aSellTraderId);
        buyOperatorId = new AmpUserId(aBuyOperatorId);
        sellOperatorId = new AmpUserId(aSellOperatorId);
        buyFirmId = new AmpFirmId(aBuyFirmId);
        sellFirmId = new AmpFirmId(aSellFirmId);
        buyTrdAccId = new AmpTrdAccId(aBuyTrdAccId);
        sellTrdAccId = new AmpTrdAccId(aSellTrdAccId);
        buyTrdAccName = new AmpTrdAccName(aBuyTrdAccName);
        sellTrdAccName = new AmpTrdAccName(aSellTrdAccName);
        secBoardId = aSecBoardId;
        instrId = new AmpInstrId(aInstrId);
        price = aPrice;
        quantity = aQuantity;
        value = aValue;
        settlementValue = aSettlementValue;
        tradeSourceId = new AmpTradeSourceId(aTradeSourceId);
        tradeSourceName = new AmpTradeSourceName(aTradeSourceName);
        details = aDetails;
        buyExtOrderId = new AmpExternalId(aBuyExtOrderId);
        sellExtOrderId = new AmpExternalId(aSellExtOrderId);
        underlyingPrice = aUnderlyingPrice;
        // The long settle date becomes a new AmpDate, which satisfies the settleDate requirement
        // of encode.
        settleDate = new AmpDate(aSettleDate);
        buyLinkBrokerFirmId = new AmpFirmId(aBuyLinkBrokerFirmId);
        sellLinkBrokerFirmId = new AmpFirmId(aSellLinkBrokerFirmId);
        buyStrategyOrderId = aBuyStrategyOrderId;
        sellStrategyOrderId = aSellStrategyOrderId;
        originalTradeId = aOriginalTradeId;
        // All three booleans are wrapped, so the optional public flags are always present as well
        // as the required auto-trade flag.
        isAutoTrade = new AmpBoolean(aIsAutoTrade);
        isBuyOrderPublic = new AmpBoolean(aIsBuyOrderPublic);
        isSellOrderPublic = new AmpBoolean(aIsSellOrderPublic);
        venue = aVenue;
        transactionReference = new AmpTradeRef(aTransactionReference);
        reportOrderVerb = new AmpOrderVerb(aReportOrderVerb);
        buyCounterparty = aBuyCounterparty;
        sellCounterparty = aSellCounterparty;
        tradeConditions = aTradeConditions;
        tradeTime = aTradeTime;
    }

    /**
     * Required-only form taking raw instrument bytes, a long settle date and a primitive boolean,
     * each wrapped in a new field object; the optional fields stay null.
     */
    public AmpTradeRepStatic_v4(AmpDateTimeMS aTime, AmpSecBoardId aSecBoardId, byte[] aInstrId, AmpPrice aPrice, AmpQuantity aQuantity, AmpLargePrice aValue, long aSettleDate, boolean aIsAutoTrade) {
        time = aTime;
        secBoardId = aSecBoardId;
        instrId = new AmpInstrId(aInstrId);
        price = aPrice;
        quantity = aQuantity;
        value = aValue;
        settleDate = new AmpDate(aSettleDate);
        isAutoTrade = new AmpBoolean(aIsAutoTrade);
    }

    /**
     * Resets all 45 fields to null. decode calls it first, so optional elements absent from the
     * input read as absent rather than keeping values from an earlier decode into this object.
     */
    public void init() {
        chainId = null;
        buyOrderId = null;
        sellOrderId = null;
        time = null;
        quoteId = null;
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
        buyTrdAccName = null;
        sellTrdAccName = null;
        secBoardId = null;
        instrId = null;
        price = null;
        quantity = null;
        value = null;
        settlementValue = null;
        tradeSourceId = null;
        tradeSourceName = null;
        details = null;
        buyExtOrderId = null;
        sellExtOrderId = null;
        underlyingPrice = null;
        settleDate = null;
        buyLinkBrokerFirmId = null;
        sellLinkBrokerFirmId = null;
        buyStrategyOrderId = null;
        sellStrategyOrderId = null;
        originalTradeId = null;
        isAutoTrade = null;
        isBuyOrderPublic = null;
        isSellOrderPublic = null;
        venue = null;
        transactionReference = null;
        reportOrderVerb = null;
        buyCounterparty = null;
        sellCounterparty = null;
        tradeConditions = null;
        tradeTime = null;
    }

    public AmpInteger getChainId() {
        return chainId;
    }

    /**
     * Stores the reference as given; passing null makes the chain id absent, so encode skips it
     * and hasChainId() returns false.
     */
    public void setChainId(AmpInteger aChainId) {
        chainId = aChainId;
    }

    /**
     * Wraps the primitive in a new AmpInteger, so the field is always present afterwards.
     */
    public void setChainId(long aChainId) {
        chainId = new AmpInteger(aChainId);
    }

    /**
     * Presence test used by callers; encode and print run the same null check on the field.
     */
    public boolean hasChainId() {
        return chainId != null;
    }

    public AmpOrderId getBuyOrderId() {
        return buyOrderId;
    }

    public void setBuyOrderId(AmpOrderId aBuyOrderId) {
        buyOrderId = aBuyOrderId;
    }

    public boolean hasBuyOrderId() {
        return buyOrderId != null;
    }

    public AmpOrderId getSellOrderId() {
        return sellOrderId;
    }

    public void setSellOrderId(AmpOrderId aSellOrderId) {
        sellOrderId = aSellOrderId;
    }

    public boolean hasSellOrderId() {
        return sellOrderId != null;
    }

    public AmpDateTimeMS getTime() {
        return time;
    }

    /**
     * time has no has-method because encode writes it without a null check, so it must be set
     * before encoding.
     */
    public void setTime(AmpDateTimeMS aTime) {
        time = aTime;
    }

    public AmpQuoteId getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(AmpQuoteId aQuoteId) {
        quoteId = aQuoteId;
    }

    public boolean hasQuoteId() {
        return quoteId != null;
    }

    public AmpBrokerRef getBuyBrokerRef() {
        return buyBrokerRef;
    }

    public void setBuyBrokerRef(AmpBrokerRef aBuyBrokerRef) {
        buyBrokerRef = aBuyBrokerRef;
    }

    /**
     * The byte[] overloads, this and those below, always build a new wrapper, so after any of them
     * the has-method returns true even for an empty array; decode's length bound is not checked
     * here.
     */
    public void setBuyBrokerRef(byte[] aBuyBrokerRef) {
        buyBrokerRef = new AmpBrokerRef(aBuyBrokerRef);
    }

    public boolean hasBuyBrokerRef() {
        return buyBrokerRef != null;
    }

    public AmpBrokerRef getSellBrokerRef() {
        return sellBrokerRef;
    }

    public void setSellBrokerRef(AmpBrokerRef aSellBrokerRef) {
        sellBrokerRef = aSellBrokerRef;
    }

    public void setSellBrokerRef(byte[] aSellBrokerRef) {
        sellBrokerRef = new AmpBrokerRef(aSellBrokerRef);
    }

    public boolean hasSellBrokerRef() {
        return sellBrokerRef != null;
    }

    public AmpUserId getBuyTraderId() {
        return buyTraderId;
    }

    public void setBuyTraderId(AmpUserId aBuyTraderId) {
        buyTraderId = aBuyTraderId;
    }

    /**
     * The 0..30 length bound is enforced only when decoding, not when this setter wraps the bytes.
     */
    public void setBuyTraderId(byte[] aBuyTraderId) {
        buyTraderId = new AmpUserId(aBuyTraderId);
    }

    public boolean hasBuyTraderId() {
        return buyTraderId != null;
    }

    public AmpUserId getSellTraderId() {
        return sellTraderId;
    }

    public void setSellTraderId(AmpUserId aSellTraderId) {
        sellTraderId = aSellTraderId;
    }

    public void setSellTraderId(byte[] aSellTraderId) {
        sellTraderId = new AmpUserId(aSellTraderId);
    }

    public boolean hasSellTraderId() {
        return sellTraderId != null;
    }

    public AmpUserId getBuyOperatorId() {
        return buyOperatorId;
    }

    public void setBuyOperatorId(AmpUserId aBuyOperatorId) {
        buyOperatorId = aBuyOperatorId;
    }

    public void setBuyOperatorId(byte[] aBuyOperatorId) {
        buyOperatorId = new AmpUserId(aBuyOperatorId);
    }

    public boolean hasBuyOperatorId() {
        return buyOperatorId != null;
    }

    public AmpUserId getSellOperatorId() {
        return sellOperatorId;
    }

    public void setSellOperatorId(AmpUserId aSellOperatorId) {
        sellOperatorId = aSellOperatorId;
    }

    public void setSellOperatorId(byte[] aSellOperatorId) {
        sellOperatorId = new AmpUserId(aSellOperatorId);
    }

    public boolean hasSellOperatorId() {
        return sellOperatorId != null;
    }

    public AmpFirmId getBuyFirmId() {
        return buyFirmId;
    }

    public void setBuyFirmId(AmpFirmId aBuyFirmId) {
        buyFirmId = aBuyFirmId;
    }

    public void setBuyFirmId(byte[] aBuyFirmId) {
        buyFirmId = new AmpFirmId(aBuyFirmId);
    }

    public boolean hasBuyFirmId() {
        return buyFirmId != null;
    }

    public AmpFirmId getSellFirmId() {
        return sellFirmId;
    }

    public void setSellFirmId(AmpFirmId aSellFirmId) {
        sellFirmId = aSellFirmId;
    }

    public void setSellFirmId(byte[] aSellFirmId) {
        sellFirmId = new AmpFirmId(aSellFirmId);
    }

    public boolean hasSellFirmId() {
        return sellFirmId != null;
    }

    public AmpTrdAccId getBuyTrdAccId() {
        return buyTrdAccId;
    }

    public void setBuyTrdAccId(AmpTrdAccId aBuyTrdAccId) {
        buyTrdAccId = aBuyTrdAccId;
    }

    /**
     * The 0..12 bound applies on decode only; a longer array is accepted here but would be
     * rejected when read back.
     */
    public void setBuyTrdAccId(byte[] aBuyTrdAccId) {
        buyTrdAccId = new AmpTrdAccId(aBuyTrdAccId);
    }

    public boolean hasBuyTrdAccId() {
        return buyTrdAccId != null;
    }

    public AmpTrdAccId getSellTrdAccId() {
        return sellTrdAccId;
    }

    public void setSellTrdAccId(AmpTrdAccId aSellTrdAccId) {
        sellTrdAccId = aSellTrdAccId;
    }

    public void setSellTrdAccId(byte[] aSellTrdAccId) {
        sellTrdAccId = new AmpTrdAccId(aSellTrdAccId);
    }

    public boolean hasSellTrdAccId() {
        return sellTrdAccId != null;
    }

    public AmpTrdAccName getBuyTrdAccName() {
        return buyTrdAccName;
    }

    public void setBuyTrdAccName(AmpTrdAccName aBuyTrdAccName) {
        buyTrdAccName = aBuyTrdAccName;
    }

    public void setBuyTrdAccName(byte[] aBuyTrdAccName) {
        buyTrdAccName = new AmpTrdAccName(aBuyTrdAccName);
    }

    public boolean hasBuyTrdAccName() {
        return buyTrdAccName != null;
    }

    public AmpTrdAccName getSellTrdAccName() {
        return sellTrdAccName;
    }

    public void setSellTrdAccName(AmpTrdAccName aSellTrdAccName) {
        sellTrdAccName = aSellTrdAccName;
    }

    public void setSellTrdAccName(byte[] aSellTrdAccName) {
        sellTrdAccName = new AmpTrdAccName(aSellTrdAccName);
    }

    public boolean hasSellTrdAccName() {
        return sellTrdAccName != null;
    }

    public AmpSecBoardId getSecBoardId() {
        return secBoardId;
    }

    /**
     * No has-method exists for secBoardId; it is one of the required SEQUENCE-tagged fields that
     * encode always writes.
     */
    public void setSecBoardId(AmpSecBoardId aSecBoardId) {
        secBoardId = aSecBoardId;
    }

    public AmpInstrId getInstrId() {
        return instrId;
    }

    public void setInstrId(AmpInstrId aInstrId) {
        instrId = aInstrId;
    }

    /**
     * The 0..12 bound on instrId is checked only on decode.
     */
    public void setInstrId(byte[] aInstrId) {
        instrId = new AmpInstrId(aInstrId);
    }

    public AmpPrice getPrice() {
        return price;
    }

    /**
     * Required: encode calls price.encode without checking for null.
     */
    public void setPrice(AmpPrice aPrice) {
        price = aPrice;
    }

    public AmpQuantity getQuantity() {
        return quantity;
    }

    /**
     * Required: quantity is always written by encode.
     */
    public void setQuantity(AmpQuantity aQuantity) {
        quantity = aQuantity;
    }

    public AmpLargePrice getValue() {
        return value;
    }

    /**
     * Required: value is always written by encode, just before the required quantity in output
     * order.
     */
    public void setValue(AmpLargePrice aValue) {
        value = aValue;
    }

    public AmpLargePrice getSettlementValue() {
        return settlementValue;
    }

    public void setSettlementValue(AmpLargePrice aSettlementValue) {
        settlementValue = aSettlementValue;
    }

    /**
     * settlementValue shares value's type, but only this one is optional and is written under
     * context tag [17].
     */
    public boolean hasSettlementValue() {
        return settlementValue != null;
    }

    public AmpTradeSourceId getTradeSourceId() {
        return tradeSourceId;
    }

    public void setTradeSourceId(AmpTradeSourceId aTradeSourceId) {
        tradeSourceId = aTradeSourceId;
    }

    /**
     * The 0..4 bound on tradeSourceId is enforced only when decoding.
     */
    public void setTradeSourceId(byte[] aTradeSourceId) {
        tradeSourceId = new AmpTradeSourceId(aTradeSourceId);
    }

    public boolean hasTradeSourceId() {
        return tradeSourceId != null;
    }

    public AmpTradeSourceName getTradeSourceName() {
        return tradeSourceName;
    }

    public void setTradeSourceName(AmpTradeSourceName aTradeSourceName) {
        tradeSourceName = aTradeSourceName;
    }

    public void setTradeSourceName(byte[] aTradeSourceName) {
        tradeSourceName = new AmpTradeSourceName(aTradeSourceName);
    }

    public boolean hasTradeSourceName() {
        return tradeSourceName != null;
    }

    public AmpTradeRepStaticDetails_v1 getDetails() {
        return details;
    }

    public void setDetails(AmpTradeRepStaticDetails_v1 aDetails) {
        details = aDetails;
    }

    /**
     * Presence of the nested details record decides whether encode emits context tag [20].
     */
    public boolean hasDetails() {
        return details != null;
    }

    public AmpExternalId getBuyExtOrderId() {
        return buyExtOrderId;
    }

    public void setBuyExtOrderId(AmpExternalId aBuyExtOrderId) {
        buyExtOrderId = aBuyExtOrderId;
    }

    public void setBuyExtOrderId(byte[] aBuyExtOrderId) {
        buyExtOrderId = new AmpExternalId(aBuyExtOrderId);
    }

    public boolean hasBuyExtOrderId() {
        return buyExtOrderId != null;
    }

    public AmpExternalId getSellExtOrderId() {
        return sellExtOrderId;
    }

    public void setSellExtOrderId(AmpExternalId aSellExtOrderId) {
        sellExtOrderId = aSellExtOrderId;
    }

    public void setSellExtOrderId(byte[] aSellExtOrderId) {
        sellExtOrderId = new AmpExternalId(aSellExtOrderId);
    }

    public boolean hasSellExtOrderId() {
        return sellExtOrderId != null;
    }

    public AmpPrice getUnderlyingPrice() {
        return underlyingPrice;
    }

    public void setUnderlyingPrice(AmpPrice aUnderlyingPrice) {
        underlyingPrice = aUnderlyingPrice;
    }

    public boolean hasUnderlyingPrice() {
        return underlyingPrice != null;
    }

    public AmpDate getSettleDate() {
        return settleDate;
    }

    public void setSettleDate(AmpDate aSettleDate) {
        settleDate = aSettleDate;
    }

    /**
     * The long is wrapped in a new AmpDate; settleDate has no has-method because encode always
     * writes it.
     */
    public void setSettleDate(long aSettleDate) {
        settleDate = new AmpDate(aSettleDate);
    }

    public AmpFirmId getBuyLinkBrokerFirmId() {
        return buyLinkBrokerFirmId;
    }

    public void setBuyLinkBrokerFirmId(AmpFirmId aBuyLinkBrokerFirmId) {
        buyLinkBrokerFirmId = aBuyLinkBrokerFirmId;
    }

    public void setBuyLinkBrokerFirmId(byte[] aBuyLinkBrokerFirmId) {
        buyLinkBrokerFirmId = new AmpFirmId(aBuyLinkBrokerFirmId);
    }

    public boolean hasBuyLinkBrokerFirmId() {
        return buyLinkBrokerFirmId != null;
    }

    public AmpFirmId getSellLinkBrokerFirmId() {
        return sellLinkBrokerFirmId;
    }

    public void setSellLinkBrokerFirmId(AmpFirmId aSellLinkBrokerFirmId) {
        sellLinkBrokerFirmId = aSellLinkBrokerFirmId;
    }

    public void setSellLinkBrokerFirmId(byte[] aSellLinkBrokerFirmId) {
        sellLinkBrokerFirmId = new AmpFirmId(aSellLinkBrokerFirmId);
    }

    public boolean hasSellLinkBrokerFirmId() {
        return sellLinkBrokerFirmId != null;
    }

    public AmpOrderId getBuyStrategyOrderId() {
        return buyStrategyOrderId;
    }

    public void setBuyStrategyOrderId(AmpOrderId aBuyStrategyOrderId) {
        buyStrategyOrderId = aBuyStrategyOrderId;
    }

    public boolean hasBuyStrategyOrderId() {
        return buyStrategyOrderId != null;
    }

    public AmpOrderId getSellStrategyOrderId() {
        return sellStrategyOrderId;
    }

    public void setSellStrategyOrderId(AmpOrderId aSellStrategyOrderId) {
        sellStrategyOrderId = aSellStrategyOrderId;
    }

    public boolean hasSellStrategyOrderId() {
        return sellStrategyOrderId != null;
    }

    public AmpTradeId getOriginalTradeId() {
        return originalTradeId;
    }

    public void setOriginalTradeId(AmpTradeId aOriginalTradeId) {
        originalTradeId = aOriginalTradeId;
    }

    public boolean hasOriginalTradeId() {
        return originalTradeId != null;
    }

    public AmpBoolean getIsAutoTrade() {
        return isAutoTrade;
    }

    public void setIsAutoTrade(AmpBoolean aIsAutoTrade) {
        isAutoTrade = aIsAutoTrade;
    }

    /**
     * Wraps the primitive; isAutoTrade is required and has no has-method.
     */
    public void setIsAutoTrade(boolean aIsAutoTrade) {
        isAutoTrade = new AmpBoolean(aIsAutoTrade);
    }

    public AmpBoolean getIsBuyOrderPublic() {
        return isBuyOrderPublic;
    }

    public void setIsBuyOrderPublic(AmpBoolean aIsBuyOrderPublic) {
        isBuyOrderPublic = aIsBuyOrderPublic;
    }

    /**
     * After this overload the optional flag is always present and is encoded under context tag
     * [29].
     */
    public void setIsBuyOrderPublic(boolean aIsBuyOrderPublic) {
        isBuyOrderPublic = new AmpBoolean(aIsBuyOrderPublic);
    }

    public boolean hasIsBuyOrderPublic() {
        return isBuyOrderPublic != null;
    }

    public AmpBoolean getIsSellOrderPublic() {
        return isSellOrderPublic;
    }

    public void setIsSellOrderPublic(AmpBoolean aIsSellOrderPublic) {
        isSellOrderPublic = aIsSellOrderPublic;
    }

    public void setIsSellOrderPublic(boolean aIsSellOrderPublic) {
        isSellOrderPublic = new AmpBoolean(aIsSellOrderPublic);
    }

    public boolean hasIsSellOrderPublic() {
        return isSellOrderPublic != null;
    }

    public AmpTrdAccChoice getVenue() {
        return venue;
    }

    public void setVenue(AmpTrdAccChoice aVenue) {
        venue = aVenue;
    }

    public boolean hasVenue() {
        return venue != null;
    }

    public AmpTradeRef getTransactionReference() {
        return transactionReference;
    }

    public void setTransactionReference(AmpTradeRef aTransactionReference) {
        transactionReference = aTransactionReference;
    }

    /**
     * The 0..30 bound on transactionReference is checked only on decode.
     */
    public void setTransactionReference(byte[] aTransactionReference) {
        transactionReference = new AmpTradeRef(aTransactionReference);
    }

    public boolean hasTransactionReference() {
        return transactionReference != null;
    }

    public AmpOrderVerb getReportOrderVerb() {
        return reportOrderVerb;
    }

    public void setReportOrderVerb(AmpOrderVerb aReportOrderVerb) {
        reportOrderVerb = aReportOrderVerb;
    }

    /**
     * The int is wrapped in a new AmpOrderVerb without range checking here or in decode.
     */
    public void setReportOrderVerb(int aReportOrderVerb) {
        reportOrderVerb = new AmpOrderVerb(aReportOrderVerb);
    }

    public boolean hasReportOrderVerb() {
        return reportOrderVerb != null;
    }

    public AmpTrdAccChoice getBuyCounterparty() {
        return buyCounterparty;
    }

    public void setBuyCounterparty(AmpTrdAccChoice aBuyCounterparty) {
        buyCounterparty = aBuyCounterparty;
    }

    public boolean hasBuyCounterparty() {
        return buyCounterparty != null;
    }

    public AmpTrdAccChoice getSellCounterparty() {
        return sellCounterparty;
    }

    public void setSellCounterparty(AmpTrdAccChoice aSellCounterparty) {
        sellCounterparty = aSellCounterparty;
    }

    public boolean hasSellCounterparty() {
        return sellCounterparty != null;
    }

    public AmpTradeConditions getTradeConditions() {
        return tradeConditions;
    }

    public void setTradeConditions(AmpTradeConditions aTradeConditions) {
        tradeConditions = aTradeConditions;
    }

    public boolean hasTradeConditions() {
        return tradeConditions != null;
    }

    public AmpDateTimeMS getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(AmpDateTimeMS aTradeTime) {
        tradeTime = aTradeTime;
    }

    /**
     * tradeTime is optional; encode writes it first and decode reads it last.
     */
    public boolean hasTradeTime() {
        return tradeTime != null;
    }

    /**
     * With explicit true the SEQUENCE tag is read here; with false the caller has already consumed
     * it and passes the content length in len. Elements must appear in the fixed order below. Each
     * optional one is taken only if its tag is next, so an element out of place is either left for
     * the trailing check or makes a later required match fail. Any exception from an element
     * leaves this object partly filled.
     */
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len) throws Asn1Exception, IOException {
        Asn1BerDecodeContext context;
        IntHolder elemLen;

        // matchTag consumes the universal SEQUENCE tag and its length, and returns the content
        // length, which may be the indefinite-length mark checked at the end.
        len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : len;

        // Must run before any element is read so that skipped optional fields end up null.
        init();

        // The context limits element matching to the len bytes of this sequence, and expired()
        // later reports when they are used up.
        context = new Asn1BerDecodeContext(buffer, len);
        // One holder is reused for every element; each successful match overwrites it with that
        // element's content length.
        elemLen = new IntHolder();

        // With the last argument true the tag and length are consumed, so the element decodes only
        // its content (explicit false); a non-matching tag leaves the field null.
        if (context.matchElemTag((short)128, (short)0, 1, elemLen, true)) {
            chainId = new AmpInteger();
            chainId.decode(buffer, false, elemLen.value);
        }

        // Constructed implicit elements may use indefinite length, which is why this branch,
        // unlike the primitive ones, checks for an end-of-contents marker after the content.
        if (context.matchElemTag((short)128, (short)32, 2, elemLen, true)) {
            buyOrderId = new AmpOrderId();
            buyOrderId.decode(buffer, false, elemLen.value);
            // -9999 marks an indefinite length; consume the end-of-contents marker
            if (elemLen.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // Same pattern as buyOrderId, under context tag [3].
        if (context.matchElemTag((short)128, (short)32, 3, elemLen, true)) {
            sellOrderId = new AmpOrderId();
            sellOrderId.decode(buffer, false, elemLen.value);
            if (elemLen.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // With the last argument false the tag is only checked, not consumed, so the element is
        // decoded with explicit true and reads its own universal SEQUENCE tag. Since five required
        // elements share this tag, any of them matches here; the order of the calls alone decides
        // which field gets which value.
        if (context.matchElemTag((short)0, (short)32, 16, elemLen, false)) {
            time = new AmpDateTimeMS();
            time.decode(buffer, true, elemLen.value);
        }
        else {
            // Required element absent or out of place: decoding stops here with no further fields
            // filled.
            throw new Asn1MissingRequiredException(buffer);
        }

        // Optional constructed element with context tag [4]; indefinite length ends with an
        // end-of-contents marker.
        if (context.matchElemTag((short)128, (short)32, 4, elemLen, true)) {
            quoteId = new AmpQuoteId();
            quoteId.decode(buffer, false, elemLen.value);
            if (elemLen.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // Primitive context element, so no end-of-contents handling; its length is checked after
        // decoding.
        if (context.matchElemTag((short)128, (short)0, 5, elemLen, true)) {
            buyBrokerRef = new AmpBrokerRef();
            buyBrokerRef.decode(buffer, false, elemLen.value);

            // Rejects lengths outside 0..255; for example a 256-byte value throws a constraint
            // violation carrying the offending length.
            if (buyBrokerRef.getLength() < 0 || buyBrokerRef.getLength() > 255) {
                throw new Asn1ConsVioException("buyBrokerRef.getLength()", buyBrokerRef.getLength());
            }
        }

        if (context.matchElemTag((short)128, (short)0, 6, elemLen, true)) {
            sellBrokerRef = new AmpBrokerRef();
            sellBrokerRef.decode(buffer, false, elemLen.value);

            if (sellBrokerRef.getLength() < 0 || sellBrokerRef.getLength() > 255) {
                throw new Asn1ConsVioException("sellBrokerRef.getLength()", sellBrokerRef.getLength());
            }
        }

        // Trader, operator and firm ids below all apply the same 0..30 bound after decoding.
        if (context.matchElemTag((short)128, (short)0, 7, elemLen, true)) {
            buyTraderId = new AmpUserId();
            buyTraderId.decode(buffer, false, elemLen.value);

            if (buyTraderId.getLength() < 0 || buyTraderId.getLength() > 30) {
                throw new Asn1ConsVioException("buyTraderId.getLength()", buyTraderId.getLength());
            }
        }

        if (context.matchElemTag((short)128, (short)0, 8, elemLen, true)) {
            sellTraderId = new AmpUserId();
            sellTraderId.decode(buffer, false, elemLen.value);

            if (sellTraderId.getLength() < 0 || sellTraderId.getLength() > 30) {
                throw new Asn1ConsVioException("sellTraderId.getLength()", sellTraderId.getLength());
            }
        }

        if (context.matchElemTag((short)128, (short)0, 9, elemLen, true)) {
            buyOperatorId = new AmpUserId();
            buyOperatorId.decode(buffer, false, elemLen.value);

            if (buyOperatorId.getLength() < 0 || buyOperatorId.getLength() > 30) {
                throw new Asn1ConsVioException("buyOperatorId.getLength()", buyOperatorId.getLength());
            }
        }

        if (context.matchElemTag((short)128, (short)0, 10, elemLen, true)) {
            sellOperatorId = new AmpUserId();
            sellOperatorId.decode(buffer, false, elemLen.value);

            if (sellOperatorId.getLength() < 0 || sellOperatorId.getLength() > 30) {
                throw new Asn1ConsVioException("sellOperatorId.getLength()", sellOperatorId.getLength());
            }
        }

        if (context.matchElemTag((short)128, (short)0, 11, elemLen, true)) {
            buyFirmId = new AmpFirmId();
            buyFirmId.decode(buffer, false, elemLen.value);

            if (buyFirmId.getLength() < 0 || buyFirmId.getLength() > 30) {
                throw new Asn1ConsVioException("buyFirmId.getLength()", buyFirmId.getLength());
            }
        }

        if (context.matchElemTag((short)128, (short)0, 12, elemLen, true)) {
            sellFirmId = new AmpFirmId();
            sellFirmId.decode(buffer, false, elemLen.value);

            if (sellFirmId.getLength() < 0 || sellFirmId.getLength() > 30) {
                throw new Asn1ConsVioException("sellFirmId.getLength()", sellFirmId.getLength());
            }
        }

        // The two trading-account ids are bounded to 0..12.
        if (context.matchElemTag((short)128, (short)0, 13, elemLen, true)) {
            buyTrdAccId = new AmpTrdAccId();
            buyTrdAccId.decode(buffer, false, elemLen.value);

            if (buyTrdAccId.getLength() < 0 || buyTrdAccId.getLength() > 12) {
                throw new Asn1ConsVioException("buyTrdAccId.getLength()", buyTrdAccId.getLength());
            }
        }

        if (context.matchElemTag((short)128, (short)0, 14, elemLen, true)) {
            sellTrdAccId = new AmpTrdAccId();
            sellTrdAccId.decode(buffer, false, elemLen.value);

            if (sellTrdAccId.getLength() < 0 || sellTrdAccId.getLength() > 12) {
                throw new Asn1ConsVioException("sellTrdAccId.getLength()", sellTrdAccId.getLength());
            }
        }

        // The two account names are bounded to 0..255.
        if (context.matchElemTag((short)128, (short)0, 15, elemLen, true)) {
            buyTrdAccName = new AmpTrdAccName();
            buyTrdAccName.decode(buffer, false, elemLen.value);

            if (buyTrdAccName.getLength() < 0 || buyTrdAccName.getLength() > 255) {
                throw new Asn1ConsVioException("buyTrdAccName.getLength()", buyTrdAccName.getLength());
            }
        }

        if (context.matchElemTag((short)128, (short)0, 16, elemLen, true)) {
            sellTrdAccName = new AmpTrdAccName();
            sellTrdAccName.decode(buffer, false, elemLen.value);

            if (sellTrdAccName.getLength() < 0 || sellTrdAccName.getLength() > 255) {
                throw new Asn1ConsVioException("sellTrdAccName.getLength()", sellTrdAccName.getLength());
            }
        }

        // Second SEQUENCE-tagged required element; it matches only because time has already
        // consumed the earlier one.
        if (context.matchElemTag((short)0, (short)32, 16, elemLen, false)) {
            secBoardId = new AmpSecBoardId();
            secBoardId.decode(buffer, true, elemLen.value);
        }
        else {
            throw new Asn1MissingRequiredException(buffer);
        }

        // Universal OCTET STRING tag (class 0, primitive, number 4), checked without consuming so
        // instrId reads its own tag.
        if (context.matchElemTag((short)0, (short)0, 4, elemLen, false)) {
            instrId = new AmpInstrId();
            instrId.decode(buffer, true, elemLen.value);

            // Bound 0..12: a 13-byte instrument id throws a constraint violation even though the
            // tag matched.
            if (instrId.getLength() < 0 || instrId.getLength() > 12) {
                throw new Asn1ConsVioException("instrId.getLength()", instrId.getLength());
            }
        }
        else {
            throw new Asn1MissingRequiredException(buffer);
        }

        // Third SEQUENCE-tagged required element, again told apart only by position.
        if (context.matchElemTag((short)0, (short)32, 16, elemLen, false)) {
            price = new AmpPrice();
            price.decode(buffer, true, elemLen.value);
        }
        else {
            throw new Asn1MissingRequiredException(buffer);
        }

        // Fourth SEQUENCE-tagged required element.
        if (context.matchElemTag((short)0, (short)32, 16, elemLen, false)) {
            quantity = new AmpQuantity();
            quantity.decode(buffer, true, elemLen.value);
        }
        else {
            throw new Asn1MissingRequiredException(buffer);
        }

        // Fifth and last SEQUENCE-tagged required element; after it the only universal tags still
        // expected are INTEGER for settleDate and BOOLEAN for isAutoTrade.
        if (context.matchElemTag((short)0, (short)32, 16, elemLen, false)) {
            value = new AmpLargePrice();
            value.decode(buffer, true, elemLen.value);
        }
        else {
            throw new Asn1MissingRequiredException(buffer);
        }

        // Context tag [17] distinguishes this optional price-like value from the required value
        // read just before.
        if (context.matchElemTag((short)128, (short)32, 17, elemLen, true)) {
            settlementValue = new AmpLargePrice();
            settlementValue.decode(buffer, false, elemLen.value);
            if (elemLen.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // Bound 0..4: a 5-byte source id throws.
        if (context.matchElemTag((short)128, (short)0, 18, elemLen, true)) {
            tradeSourceId = new AmpTradeSourceId();
            tradeSourceId.decode(buffer, false, elemLen.value);

            if (tradeSourceId.getLength() < 0 || tradeSourceId.getLength() > 4) {
                throw new Asn1ConsVioException("tradeSourceId.getLength()", tradeSourceId.getLength());
            }
        }

        if (context.matchElemTag((short)128, (short)0, 19, elemLen, true)) {
            tradeSourceName = new AmpTradeSourceName();
            tradeSourceName.decode(buffer, false, elemLen.value);

            if (tradeSourceName.getLength() < 0 || tradeSourceName.getLength() > 30) {
                throw new Asn1ConsVioException("tradeSourceName.getLength()", tradeSourceName.getLength());
            }
        }

        // The nested details record decodes its own content; indefinite length is closed here.
        if (context.matchElemTag((short)128, (short)32, 20, elemLen, true)) {
            details = new AmpTradeRepStaticDetails_v1();
            details.decode(buffer, false, elemLen.value);
            if (elemLen.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // Both external order ids are bounded to 0..20.
        if (context.matchElemTag((short)128, (short)0, 21, elemLen, true)) {
            buyExtOrderId = new AmpExternalId();
            buyExtOrderId.decode(buffer, false, elemLen.value);

            if (buyExtOrderId.getLength() < 0 || buyExtOrderId.getLength() > 20) {
                throw new Asn1ConsVioException("buyExtOrderId.getLength()", buyExtOrderId.getLength());
            }
        }

        if (context.matchElemTag((short)128, (short)0, 22, elemLen, true)) {
            sellExtOrderId = new AmpExternalId();
            sellExtOrderId.decode(buffer, false, elemLen.value);

            if (sellExtOrderId.getLength() < 0 || sellExtOrderId.getLength() > 20) {
                throw new Asn1ConsVioException("sellExtOrderId.getLength()", sellExtOrderId.getLength());
            }
        }

        if (context.matchElemTag((short)128, (short)32, 23, elemLen, true)) {
            underlyingPrice = new AmpPrice();
            underlyingPrice.decode(buffer, false, elemLen.value);
            if (elemLen.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // Universal INTEGER tag (class 0, primitive, number 2); buyOrderId's context tag [2]
        // cannot be confused with it because the tag classes differ.
        if (context.matchElemTag((short)0, (short)0, 2, elemLen, false)) {
            settleDate = new AmpDate();
            settleDate.decode(buffer, true, elemLen.value);
        }
        else {
            throw new Asn1MissingRequiredException(buffer);
        }

        // Link-broker firm ids reuse the firm-id type and its 0..30 bound.
        if (context.matchElemTag((short)128, (short)0, 24, elemLen, true)) {
            buyLinkBrokerFirmId = new AmpFirmId();
            buyLinkBrokerFirmId.decode(buffer, false, elemLen.value);

            if (buyLinkBrokerFirmId.getLength() < 0 || buyLinkBrokerFirmId.getLength() > 30) {
                throw new Asn1ConsVioException("buyLinkBrokerFirmId.getLength()", buyLinkBrokerFirmId.getLength());
            }
        }

        if (context.matchElemTag((short)128, (short)0, 25, elemLen, true)) {
            sellLinkBrokerFirmId = new AmpFirmId();
            sellLinkBrokerFirmId.decode(buffer, false, elemLen.value);

            if (sellLinkBrokerFirmId.getLength() < 0 || sellLinkBrokerFirmId.getLength() > 30) {
                throw new Asn1ConsVioException("sellLinkBrokerFirmId.getLength()", sellLinkBrokerFirmId.getLength());
            }
        }

        // Context tags [26] to [28] are constructed optional elements with end-of-contents
        // handling.
        if (context.matchElemTag((short)128, (short)32, 26, elemLen, true)) {
            buyStrategyOrderId = new AmpOrderId();
            buyStrategyOrderId.decode(buffer, false, elemLen.value);
            if (elemLen.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        if (context.matchElemTag((short)128, (short)32, 27, elemLen, true)) {
            sellStrategyOrderId = new AmpOrderId();
            sellStrategyOrderId.decode(buffer, false, elemLen.value);
            if (elemLen.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        if (context.matchElemTag((short)128, (short)32, 28, elemLen, true)) {
            originalTradeId = new AmpTradeId();
            originalTradeId.decode(buffer, false, elemLen.value);
            if (elemLen.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // Universal BOOLEAN tag (class 0, number 1), required; chainId's context tag [1] does not
        // match it.
        if (context.matchElemTag((short)0, (short)0, 1, elemLen, false)) {
            isAutoTrade = new AmpBoolean();
            isAutoTrade.decode(buffer, true, elemLen.value);
        }
        else {
            throw new Asn1MissingRequiredException(buffer);
        }

        // Primitive context tag [29]; primitive elements have definite length, so no
        // end-of-contents check follows.
        if (context.matchElemTag((short)128, (short)0, 29, elemLen, true)) {
            isBuyOrderPublic = new AmpBoolean();
            isBuyOrderPublic.decode(buffer, false, elemLen.value);
        }

        if (context.matchElemTag((short)128, (short)0, 30, elemLen, true)) {
            isSellOrderPublic = new AmpBoolean();
            isSellOrderPublic.decode(buffer, false, elemLen.value);
        }

        // Tag [31] and above use BER's multi-byte tag form, which the runtime's tag matching
        // handles.
        if (context.matchElemTag((short)128, (short)32, 31, elemLen, true)) {
            venue = new AmpTrdAccChoice();
            venue.decode(buffer, false, elemLen.value);
            if (elemLen.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // Bound 0..30 on the transaction reference.
        if (context.matchElemTag((short)128, (short)0, 32, elemLen, true)) {
            transactionReference = new AmpTradeRef();
            transactionReference.decode(buffer, false, elemLen.value);

            if (transactionReference.getLength() < 0 || transactionReference.getLength() > 30) {
                throw new Asn1ConsVioException("transactionReference.getLength()", transactionReference.getLength());
            }
        }

        // Decoded as a primitive context element without any range check.
        if (context.matchElemTag((short)128, (short)0, 33, elemLen, true)) {
            reportOrderVerb = new AmpOrderVerb();
            reportOrderVerb.decode(buffer, false, elemLen.value);
        }

        // Counterparty choices, like venue, are constructed and may use indefinite length.
        if (context.matchElemTag((short)128, (short)32, 34, elemLen, true)) {
            buyCounterparty = new AmpTrdAccChoice();
            buyCounterparty.decode(buffer, false, elemLen.value);
            if (elemLen.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        if (context.matchElemTag((short)128, (short)32, 35, elemLen, true)) {
            sellCounterparty = new AmpTrdAccChoice();
            sellCounterparty.decode(buffer, false, elemLen.value);
            if (elemLen.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        if (context.matchElemTag((short)128, (short)32, 36, elemLen, true)) {
            tradeConditions = new AmpTradeConditions();
            tradeConditions.decode(buffer, false, elemLen.value);
            if (elemLen.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // Last element in the fixed order; after it only unknown elements or the end of the
        // sequence may follow.
        if (context.matchElemTag((short)128, (short)32, 37, elemLen, true)) {
            tradeTime = new AmpDateTimeMS();
            tradeTime.decode(buffer, false, elemLen.value);
            if (elemLen.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // Bytes remain inside this sequence: a tag that is not one of this record's own is left
        // unread and raises nothing here.
        if (!context.expired()) {
            Asn1Tag tag = buffer.peekTag();

            // The next tag belongs to an element of this record, so it appeared after its slot;
            // for example a buyBrokerRef [5] after tradeTime lands here. This includes a sixth
            // universal SEQUENCE.
            if (tag.equals((short)128, (short)0, 1) || tag.equals((short)128, (short)32, 2) || tag.equals((short)128, (short)32, 3) || tag.equals((short)0, (short)32, 16) || tag.equals((short)128, (short)32, 4) || tag.equals((short)128, (short)0, 5) || tag.equals((short)128, (short)0, 6) || tag.equals((short)128, (short)0, 7) || tag.equals((short)128, (short)0, 8) || tag.equals((short)128, (short)0, 9) || tag.equals((short)128, (short)0, 10) || tag.equals((short)128, (short)0, 11) || tag.equals((short)128, (short)0, 12) || tag.equals((short)128, (short)0, 13) || tag.equals((short)128, (short)0, 14) || tag.equals((short)128, (short)0, 15) || tag.equals((short)128, (short)0, 16) || tag.equals((short)0, (short)0, 4) || tag.equals((short)128, (short)32, 17) || tag.equals((short)128, (short)0, 18) || tag.equals((short)128, (short)0, 19) || tag.equals((short)128, (short)32, 20) || tag.equals((short)128, (short)0, 21) || tag.equals((short)128, (short)0, 22) || tag.equals((short)128, (short)32, 23) || tag.equals((short)0, (short)0, 2) || tag.equals((short)128, (short)0, 24) || tag.equals((short)128, (short)0, 25) || tag.equals((short)128, (short)32, 26) || tag.equals((short)128, (short)32, 27) || tag.equals((short)128, (short)32, 28) || tag.equals((short)0, (short)0, 1) || tag.equals((short)128, (short)0, 29) || tag.equals((short)128, (short)0, 30) || tag.equals((short)128, (short)32, 31) || tag.equals((short)128, (short)0, 32) || tag.equals((short)128, (short)0, 33) || tag.equals((short)128, (short)32, 34) || tag.equals((short)128, (short)32, 35) || tag.equals((short)128, (short)32, 36) || tag.equals((short)128, (short)32, 37)) {
                throw new Asn1SeqOrderException();
            }
        }

        // An explicitly tagged sequence read with indefinite length ends with its own
        // end-of-contents marker, which must be consumed so the caller's next read starts after
        // it.
        if (explicit && len == -9999) {
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    /**
     * Writes this record and returns the number of bytes written. Elements go in reverse of
     * decode's order, and each tag and length is written after its content, which fits a buffer
     * filled from its end toward its start. The result therefore reads in decode's order. The
     * eight required fields are encoded without null checks and must be set beforehand.
     */
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        int len = 0;

        if (this.tradeTime != null) {
            // Content is encoded with explicit false because the context tag [37] written next
            // replaces the element's own tag.
            int size = this.tradeTime.encode(buffer, false);
            // The total grows by content plus header. For example, 8 content bytes under tag [37]
            // take a two-byte identifier (high-tag form) and a one-byte length, adding 11.
            len += size + buffer.encodeTagAndLength((short)128, (short)32, 37, size);
        }
        if (this.tradeConditions != null) {
            int size = this.tradeConditions.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)32, 36, size);
        }
        if (this.sellCounterparty != null) {
            int size = this.sellCounterparty.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)32, 35, size);
        }
        if (this.buyCounterparty != null) {
            int size = this.buyCounterparty.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)32, 34, size);
        }
        if (this.reportOrderVerb != null) {
            int size = this.reportOrderVerb.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 33, size);
        }
        if (this.transactionReference != null) {
            int size = this.transactionReference.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 32, size);
        }
        if (this.venue != null) {
            int size = this.venue.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)32, 31, size);
        }
        if (this.isSellOrderPublic != null) {
            int size = this.isSellOrderPublic.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 30, size);
        }
        if (this.isBuyOrderPublic != null) {
            int size = this.isBuyOrderPublic.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 29, size);
        }
        // Required field encoded with explicit true so it writes its own universal BOOLEAN tag;
        // its return value already includes the header.
        len += this.isAutoTrade.encode(buffer, true);
        // Optional fields between the required ones are skipped entirely when null, matching
        // decode's optional matching.
        if (this.originalTradeId != null) {
            int size = this.originalTradeId.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)32, 28, size);
        }
        if (this.sellStrategyOrderId != null) {
            int size = this.sellStrategyOrderId.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)32, 27, size);
        }
        if (this.buyStrategyOrderId != null) {
            int size = this.buyStrategyOrderId.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)32, 26, size);
        }
        if (this.sellLinkBrokerFirmId != null) {
            int size = this.sellLinkBrokerFirmId.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 25, size);
        }
        if (this.buyLinkBrokerFirmId != null) {
            int size = this.buyLinkBrokerFirmId.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 24, size);
        }
        // Required settleDate writes its own universal INTEGER tag.
        len += this.settleDate.encode(buffer, true);
        if (this.underlyingPrice != null) {
            int size = this.underlyingPrice.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)32, 23, size);
        }
        if (this.sellExtOrderId != null) {
            int size = this.sellExtOrderId.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 22, size);
        }
        if (this.buyExtOrderId != null) {
            int size = this.buyExtOrderId.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 21, size);
        }
        if (this.details != null) {
            int size = this.details.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)32, 20, size);
        }
        if (this.tradeSourceName != null) {
            int size = this.tradeSourceName.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 19, size);
        }
        if (this.tradeSourceId != null) {
            int size = this.tradeSourceId.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 18, size);
        }
        if (this.settlementValue != null) {
            int size = this.settlementValue.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)32, 17, size);
        }
        // The five required SEQUENCE-tagged fields and instrId are written in reverse of decode
        // order, so on the wire value follows quantity, price, instrId and secBoardId as decode
        // expects.
        len += this.value.encode(buffer, true);
        len += this.quantity.encode(buffer, true);
        len += this.price.encode(buffer, true);
        len += this.instrId.encode(buffer, true);
        len += this.secBoardId.encode(buffer, true);
        // Tags below 31 fit in one identifier byte; for example a 10-byte account name under [16]
        // adds 10 + 1 + 1 = 12.
        if (this.sellTrdAccName != null) {
            int size = this.sellTrdAccName.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 16, size);
        }
        if (this.buyTrdAccName != null) {
            int size = this.buyTrdAccName.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 15, size);
        }
        if (this.sellTrdAccId != null) {
            int size = this.sellTrdAccId.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 14, size);
        }
        if (this.buyTrdAccId != null) {
            int size = this.buyTrdAccId.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 13, size);
        }
        if (this.sellFirmId != null) {
            int size = this.sellFirmId.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 12, size);
        }
        if (this.buyFirmId != null) {
            int size = this.buyFirmId.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 11, size);
        }
        if (this.sellOperatorId != null) {
            int size = this.sellOperatorId.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 10, size);
        }
        if (this.buyOperatorId != null) {
            int size = this.buyOperatorId.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 9, size);
        }
        if (this.sellTraderId != null) {
            int size = this.sellTraderId.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 8, size);
        }
        if (this.buyTraderId != null) {
            int size = this.buyTraderId.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 7, size);
        }
        if (this.sellBrokerRef != null) {
            int size = this.sellBrokerRef.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 6, size);
        }
        if (this.buyBrokerRef != null) {
            int size = this.buyBrokerRef.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 5, size);
        }
        if (this.quoteId != null) {
            int size = this.quoteId.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)32, 4, size);
        }
        // Required time goes after quoteId in the buffer, placing it before quoteId on the wire,
        // right after sellOrderId.
        len += this.time.encode(buffer, true);
        if (this.sellOrderId != null) {
            int size = this.sellOrderId.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)32, 3, size);
        }
        if (this.buyOrderId != null) {
            int size = this.buyOrderId.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)32, 2, size);
        }
        // Written last, so chainId comes first on the wire. For example 3 content bytes under
        // primitive tag [1] add 5.
        if (this.chainId != null) {
            int size = this.chainId.encode(buffer, false);
            len += size + buffer.encodeTagAndLength((short)128, (short)0, 1, size);
        }

        // When explicit, the whole content is wrapped in a universal SEQUENCE header. For example
        // 40 content bytes gain a tag byte and a one-byte length, so 42 is returned. Without
        // explicit the caller must add its own tag.
        if (explicit) {
            len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
        }

        return len;
    }

    /**
     * Writes varName and an opening brace at the given indent, then each non-null field one level
     * deeper in decode order, then a closing brace; null fields, required or not, are silently
     * left out.
     */
    public void print(PrintStream ps, String varName, int level) {
        indent(ps, level);
        ps.println(varName + " {");

        // Each field prints itself under its Java field name, nesting deeper for constructed
        // values.
        if (this.chainId != null) {
            this.chainId.print(ps, "chainId", level + 1);
        }
        if (this.buyOrderId != null) {
            this.buyOrderId.print(ps, "buyOrderId", level + 1);
        }
        if (this.sellOrderId != null) {
            this.sellOrderId.print(ps, "sellOrderId", level + 1);
        }
        if (this.time != null) {
            this.time.print(ps, "time", level + 1);
        }
        if (this.quoteId != null) {
            this.quoteId.print(ps, "quoteId", level + 1);
        }
        if (this.buyBrokerRef != null) {
            this.buyBrokerRef.print(ps, "buyBrokerRef", level + 1);
        }
        if (this.sellBrokerRef != null) {
            this.sellBrokerRef.print(ps, "sellBrokerRef", level + 1);
        }
        if (this.buyTraderId != null) {
            this.buyTraderId.print(ps, "buyTraderId", level + 1);
        }
        if (this.sellTraderId != null) {
            this.sellTraderId.print(ps, "sellTraderId", level + 1);
        }
        if (this.buyOperatorId != null) {
            this.buyOperatorId.print(ps, "buyOperatorId", level + 1);
        }
        if (this.sellOperatorId != null) {
            this.sellOperatorId.print(ps, "sellOperatorId", level + 1);
        }
        if (this.buyFirmId != null) {
            this.buyFirmId.print(ps, "buyFirmId", level + 1);
        }
        if (this.sellFirmId != null) {
            this.sellFirmId.print(ps, "sellFirmId", level + 1);
        }
        if (this.buyTrdAccId != null) {
            this.buyTrdAccId.print(ps, "buyTrdAccId", level + 1);
        }
        if (this.sellTrdAccId != null) {
            this.sellTrdAccId.print(ps, "sellTrdAccId", level + 1);
        }
        if (this.buyTrdAccName != null) {
            this.buyTrdAccName.print(ps, "buyTrdAccName", level + 1);
        }
        if (this.sellTrdAccName != null) {
            this.sellTrdAccName.print(ps, "sellTrdAccName", level + 1);
        }
        if (this.secBoardId != null) {
            this.secBoardId.print(ps, "secBoardId", level + 1);
        }
        if (this.instrId != null) {
            this.instrId.print(ps, "instrId", level + 1);
        }
        if (this.price != null) {
            this.price.print(ps, "price", level + 1);
        }
        if (this.quantity != null) {
            this.quantity.print(ps, "quantity", level + 1);
        }
        if (this.value != null) {
            this.value.print(ps, "value", level + 1);
        }
        if (this.settlementValue != null) {
            this.settlementValue.print(ps, "settlementValue", level + 1);
        }
        if (this.tradeSourceId != null) {
            this.tradeSourceId.print(ps, "tradeSourceId", level + 1);
        }
        if (this.tradeSourceName != null) {
            this.tradeSourceName.print(ps, "tradeSourceName", level + 1);
        }
        if (this.details != null) {
            this.details.print(ps, "details", level + 1);
        }
        if (this.buyExtOrderId != null) {
            this.buyExtOrderId.print(ps, "buyExtOrderId", level + 1);
        }
        if (this.sellExtOrderId != null) {
            this.sellExtOrderId.print(ps, "sellExtOrderId", level + 1);
        }
        if (this.underlyingPrice != null) {
            this.underlyingPrice.print(ps, "underlyingPrice", level + 1);
        }
        if (this.settleDate != null) {
            this.settleDate.print(ps, "settleDate", level + 1);
        }
        if (this.buyLinkBrokerFirmId != null) {
            this.buyLinkBrokerFirmId.print(ps, "buyLinkBrokerFirmId", level + 1);
        }
        if (this.sellLinkBrokerFirmId != null) {
            this.sellLinkBrokerFirmId.print(ps, "sellLinkBrokerFirmId", level + 1);
        }
        if (this.buyStrategyOrderId != null) {
            this.buyStrategyOrderId.print(ps, "buyStrategyOrderId", level + 1);
        }
        if (this.sellStrategyOrderId != null) {
            this.sellStrategyOrderId.print(ps, "sellStrategyOrderId", level + 1);
        }
        if (this.originalTradeId != null) {
            this.originalTradeId.print(ps, "originalTradeId", level + 1);
        }
        if (this.isAutoTrade != null) {
            this.isAutoTrade.print(ps, "isAutoTrade", level + 1);
        }
        if (this.isBuyOrderPublic != null) {
            this.isBuyOrderPublic.print(ps, "isBuyOrderPublic", level + 1);
        }
        if (this.isSellOrderPublic != null) {
            this.isSellOrderPublic.print(ps, "isSellOrderPublic", level + 1);
        }
        if (this.venue != null) {
            this.venue.print(ps, "venue", level + 1);
        }
        if (this.transactionReference != null) {
            this.transactionReference.print(ps, "transactionReference", level + 1);
        }
        if (this.reportOrderVerb != null) {
            this.reportOrderVerb.print(ps, "reportOrderVerb", level + 1);
        }
        if (this.buyCounterparty != null) {
            this.buyCounterparty.print(ps, "buyCounterparty", level + 1);
        }
        if (this.sellCounterparty != null) {
            this.sellCounterparty.print(ps, "sellCounterparty", level + 1);
        }
        if (this.tradeConditions != null) {
            this.tradeConditions.print(ps, "tradeConditions", level + 1);
        }
        if (this.tradeTime != null) {
            this.tradeTime.print(ps, "tradeTime", level + 1);
        }

        // The closing brace is indented to the same level as the opening line so nested records
        // line up.
        indent(ps, level);
        ps.println("}");
    }
}
