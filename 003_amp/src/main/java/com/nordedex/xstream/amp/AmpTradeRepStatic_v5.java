/*
 * Holds one trade report record as forty-eight typed fields and converts it to and from ASN.1 BER
 * through the asn1j runtime. Eight fields are required. The two short constructors set exactly
 * those eight, encode writes them with no null check, decode throws Asn1MissingRequiredException
 * when any is absent, and they are the only fields without a has method. The other forty are
 * optional, each under its own context-specific tag numbered 1 to 40 in field order. decode clears
 * the record with init and refills it in field order, encode walks the fields backwards, and print
 * lists whichever fields are non-null.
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
 * Instances are mutable and have no synchronization. Getters hand back the stored field objects
 * and setters store the given ones as they are, so one wrapper object placed in two records is
 * shared by both, and a change made through either is seen by both.
 */
public class AmpTradeRepStatic_v5 extends Asn1Type {

    /**
     * Optional, under context tag [1] in primitive form. Decode applies no length limit and no
     * end-of-contents check to it, because BER never gives a primitive encoding an indefinite
     * length.
     */
    protected AmpInteger chainId;
    /**
     * Optional. buyOrderId and sellOrderId use context tags [2] and [3] in constructed form, so
     * either may arrive with indefinite length, and decode then consumes the closing
     * end-of-contents marker after the inner value.
     */
    protected AmpOrderId buyOrderId;
    protected AmpOrderId sellOrderId;
    /**
     * Required, and the first required element of the sequence. It carries the universal SEQUENCE
     * tag rather than a context tag, so decode tells it apart from secBoardId, price, quantity and
     * value, which carry the same tag, only by its position.
     */
    protected AmpDateTimeMS time;
    /**
     * Optional, constructed [4]. It is the first element decode tests for after time has been
     * found.
     */
    protected AmpQuoteId quoteId;
    /**
     * Optional broker references under primitive tags [5] and [6]. Decode rejects a decoded length
     * outside 0 to 255 with Asn1ConsVioException.
     */
    protected AmpBrokerRef buyBrokerRef;
    protected AmpBrokerRef sellBrokerRef;
    /**
     * Trader ids under [7] and [8] and operator ids under [9] and [10] share AmpUserId and share
     * the decode limit of 0 to 30.
     */
    protected AmpUserId buyTraderId;
    protected AmpUserId sellTraderId;
    protected AmpUserId buyOperatorId;
    protected AmpUserId sellOperatorId;
    /**
     * Firm ids under [11] and [12], limited to 0 to 30 on decode. buyLinkBrokerFirmId and
     * sellLinkBrokerFirmId reuse this type under [24] and [25] with the same limit.
     */
    protected AmpFirmId buyFirmId;
    protected AmpFirmId sellFirmId;
    /**
     * TrdAcc ids under [13] and [14] are limited to 0 to 12 on decode. The names under [15] and
     * [16] allow 0 to 255.
     */
    protected AmpTrdAccId buyTrdAccId;
    protected AmpTrdAccId sellTrdAccId;
    protected AmpTrdAccName buyTrdAccName;
    protected AmpTrdAccName sellTrdAccName;
    /**
     * Required, universal SEQUENCE. Its presence decides whether decode reads the rest of the
     * record at all, because every later element is read inside the branch that matched it.
     */
    protected AmpSecBoardId secBoardId;
    /**
     * Required. It is the only element here with the universal OCTET STRING tag (4), and decode
     * limits its length to 0 to 12.
     */
    protected AmpInstrId instrId;
    /**
     * price, quantity and value are required and each carries the universal SEQUENCE tag. They
     * must therefore appear in exactly this order after instrId, since nothing else separates
     * them.
     */
    protected AmpPrice price;
    protected AmpQuantity quantity;
    protected AmpLargePrice value;
    /**
     * Optional, constructed [17]. It shares AmpLargePrice with value, and only the tag tells the
     * two apart on the wire.
     */
    protected AmpLargePrice settlementValue;
    /**
     * Optional source id under [18], limited to 0 to 4 on decode. The source name under [19] is
     * limited to 0 to 30.
     */
    protected AmpTradeSourceId tradeSourceId;
    protected AmpTradeSourceName tradeSourceName;
    /**
     * Optional nested record under constructed tag [20]. Its own decode and encode handle
     * everything inside it.
     */
    protected AmpTradeRepStaticDetails_v1 details;
    /**
     * External order ids under [21] and [22], each limited to 0 to 20 on decode.
     */
    protected AmpExternalId buyExtOrderId;
    protected AmpExternalId sellExtOrderId;
    /**
     * Optional, constructed [23]. It shares AmpPrice with the required price field and is kept
     * apart from it only by the tag.
     */
    protected AmpPrice underlyingPrice;
    /**
     * Required, universal INTEGER tag (2). The long-taking constructor and setter wrap a raw
     * number in AmpDate.
     */
    protected AmpDate settleDate;
    protected AmpFirmId buyLinkBrokerFirmId;
    protected AmpFirmId sellLinkBrokerFirmId;
    /**
     * Strategy order ids under constructed [26] and [27], and originalTradeId under [28]. All
     * three may use indefinite length.
     */
    protected AmpOrderId buyStrategyOrderId;
    protected AmpOrderId sellStrategyOrderId;
    protected AmpTradeId originalTradeId;
    /**
     * Required, universal BOOLEAN tag (1). It is the last required element, and every element
     * after it is optional.
     */
    protected AmpBoolean isAutoTrade;
    /**
     * Optional flags under primitive [29] and [30]. Unlike isAutoTrade, they use context tags and
     * have has methods, so "absent" and "false" stay distinct.
     */
    protected AmpBoolean isBuyOrderPublic;
    protected AmpBoolean isSellOrderPublic;
    /**
     * venue [31], buyCounterparty [34] and sellCounterparty [35] all hold AmpTrdAccChoice and are
     * told apart only by tag.
     */
    protected AmpTrdAccChoice venue;
    /**
     * Optional, primitive [32]. Its limit of 0 to 100 is the widest text limit checked in this
     * record.
     */
    protected AmpTransactionRef transactionReference;
    /**
     * Optional, primitive [33]. The int setter and the long-form constructor wrap a raw int, and
     * decode applies no range check to it.
     */
    protected AmpOrderVerb reportOrderVerb;
    protected AmpTrdAccChoice buyCounterparty;
    protected AmpTrdAccChoice sellCounterparty;
    /**
     * tradeConditions [36], tradeTime [37] and siteSpecific [38] are constructed. tradeTime shares
     * AmpDateTimeMS with the required time, but it is optional and context-tagged.
     */
    protected AmpTradeConditions tradeConditions;
    protected AmpDateTimeMS tradeTime;
    protected AmpTradeSiteSpecificFields siteSpecific;
    /**
     * Short broker refs under [39] and [40], limited to 0 to 32. [40] is the last tag decode
     * accepts.
     */
    protected AmpShortBrokerRef buyShortBrokerRef;
    protected AmpShortBrokerRef sellShortBrokerRef;


    /**
     * Leaves every field null. Such a record cannot be encoded until the eight required fields are
     * set, and it is the starting point for decode.
     */
    public AmpTradeRepStatic_v5() {
    }

    /**
     * Stores each argument as given, with no copy and no checks. A null leaves that field absent,
     * which is fine for optional fields, but for time, secBoardId, instrId, price, quantity,
     * value, settleDate or isAutoTrade it makes encode throw a NullPointerException.
     */
    public AmpTradeRepStatic_v5(
            AmpInteger chainId,
            AmpOrderId buyOrderId,
            AmpOrderId sellOrderId,
            AmpDateTimeMS time,
            AmpQuoteId quoteId,
            AmpBrokerRef buyBrokerRef,
            AmpBrokerRef sellBrokerRef,
            AmpUserId buyTraderId,
            AmpUserId sellTraderId,
            AmpUserId buyOperatorId,
            AmpUserId sellOperatorId,
            AmpFirmId buyFirmId,
            AmpFirmId sellFirmId,
            AmpTrdAccId buyTrdAccId,
            AmpTrdAccId sellTrdAccId,
            AmpTrdAccName buyTrdAccName,
            AmpTrdAccName sellTrdAccName,
            AmpSecBoardId secBoardId,
            AmpInstrId instrId,
            AmpPrice price,
            AmpQuantity quantity,
            AmpLargePrice value,
            AmpLargePrice settlementValue,
            AmpTradeSourceId tradeSourceId,
            AmpTradeSourceName tradeSourceName,
            AmpTradeRepStaticDetails_v1 details,
            AmpExternalId buyExtOrderId,
            AmpExternalId sellExtOrderId,
            AmpPrice underlyingPrice,
            AmpDate settleDate,
            AmpFirmId buyLinkBrokerFirmId,
            AmpFirmId sellLinkBrokerFirmId,
            AmpOrderId buyStrategyOrderId,
            AmpOrderId sellStrategyOrderId,
            AmpTradeId originalTradeId,
            AmpBoolean isAutoTrade,
            AmpBoolean isBuyOrderPublic,
            AmpBoolean isSellOrderPublic,
            AmpTrdAccChoice venue,
            AmpTransactionRef transactionReference,
            AmpOrderVerb reportOrderVerb,
            AmpTrdAccChoice buyCounterparty,
            AmpTrdAccChoice sellCounterparty,
            AmpTradeConditions tradeConditions,
            AmpDateTimeMS tradeTime,
            AmpTradeSiteSpecificFields siteSpecific,
            AmpShortBrokerRef buyShortBrokerRef,
            AmpShortBrokerRef sellShortBrokerRef) {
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
        this.venue = venue;
        this.transactionReference = transactionReference;
        this.reportOrderVerb = reportOrderVerb;
        this.buyCounterparty = buyCounterparty;
        this.sellCounterparty = sellCounterparty;
        this.tradeConditions = tradeConditions;
        this.tradeTime = tradeTime;
        this.siteSpecific = siteSpecific;
        this.buyShortBrokerRef = buyShortBrokerRef;
        this.sellShortBrokerRef = sellShortBrokerRef;
    }

    /**
     * Sets exactly the eight fields that encode writes unconditionally. The result therefore
     * encodes as a minimal record with all forty optional elements left out, provided none of
     * these arguments is null.
     */
    public AmpTradeRepStatic_v5(
            AmpDateTimeMS time,
            AmpSecBoardId secBoardId,
            AmpInstrId instrId,
            AmpPrice price,
            AmpQuantity quantity,
            AmpLargePrice value,
            AmpDate settleDate,
            AmpBoolean isAutoTrade) {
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
     * Takes the same fields in the same order as the all-object constructor, but plain long, int,
     * boolean and byte[] arguments are wrapped in their Amp types. Wrapping always produces an
     * object, so every wrapped optional field ends up non-null: its has method returns true and
     * encode writes it, even for a null array. Only optional fields passed as objects, such as
     * buyOrderId, quoteId, details or venue, can be left absent by passing null.
     */
    public AmpTradeRepStatic_v5(
            long chainId,
            AmpOrderId buyOrderId,
            AmpOrderId sellOrderId,
            AmpDateTimeMS time,
            AmpQuoteId quoteId,
            byte[] buyBrokerRef,
            byte[] sellBrokerRef,
            byte[] buyTraderId,
            byte[] sellTraderId,
            byte[] buyOperatorId,
            byte[] sellOperatorId,
            byte[] buyFirmId,
            byte[] sellFirmId,
            byte[] buyTrdAccId,
            byte[] sellTrdAccId,
            byte[] buyTrdAccName,
            byte[] sellTrdAccName,
            AmpSecBoardId secBoardId,
            byte[] instrId,
            AmpPrice price,
            AmpQuantity quantity,
            AmpLargePrice value,
            AmpLargePrice settlementValue,
            byte[] tradeSourceId,
            byte[] tradeSourceName,
            AmpTradeRepStaticDetails_v1 details,
            byte[] buyExtOrderId,
            byte[] sellExtOrderId,
            AmpPrice underlyingPrice,
            long settleDate,
            byte[] buyLinkBrokerFirmId,
            byte[] sellLinkBrokerFirmId,
            AmpOrderId buyStrategyOrderId,
            AmpOrderId sellStrategyOrderId,
            AmpTradeId originalTradeId,
            boolean isAutoTrade,
            boolean isBuyOrderPublic,
            boolean isSellOrderPublic,
            AmpTrdAccChoice venue,
            byte[] transactionReference,
            int reportOrderVerb,
            AmpTrdAccChoice buyCounterparty,
            AmpTrdAccChoice sellCounterparty,
            AmpTradeConditions tradeConditions,
            AmpDateTimeMS tradeTime,
            AmpTradeSiteSpecificFields siteSpecific,
            byte[] buyShortBrokerRef,
            byte[] sellShortBrokerRef) {
        // chainId is wrapped even though it is optional, so every record built through this
        // constructor carries a [1] element.
        this.chainId = new AmpInteger(chainId);
        this.buyOrderId = buyOrderId;
        this.sellOrderId = sellOrderId;
        this.time = time;
        this.quoteId = quoteId;
        // No length limit is applied when wrapping. The limits in decode are the only length
        // checks in this class, so an array that is too long is accepted here and rejected only
        // when read back.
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
        this.buyTrdAccName = new AmpTrdAccName(buyTrdAccName);
        this.sellTrdAccName = new AmpTrdAccName(sellTrdAccName);
        this.secBoardId = secBoardId;
        this.instrId = new AmpInstrId(instrId);
        this.price = price;
        this.quantity = quantity;
        this.value = value;
        this.settlementValue = settlementValue;
        this.tradeSourceId = new AmpTradeSourceId(tradeSourceId);
        this.tradeSourceName = new AmpTradeSourceName(tradeSourceName);
        this.details = details;
        this.buyExtOrderId = new AmpExternalId(buyExtOrderId);
        this.sellExtOrderId = new AmpExternalId(sellExtOrderId);
        this.underlyingPrice = underlyingPrice;
        // settleDate is required, so wrapping the long here guarantees that encode finds a
        // non-null value for it.
        this.settleDate = new AmpDate(settleDate);
        this.buyLinkBrokerFirmId = new AmpFirmId(buyLinkBrokerFirmId);
        this.sellLinkBrokerFirmId = new AmpFirmId(sellLinkBrokerFirmId);
        this.buyStrategyOrderId = buyStrategyOrderId;
        this.sellStrategyOrderId = sellStrategyOrderId;
        this.originalTradeId = originalTradeId;
        // The three booleans always become AmpBoolean objects, so [29] and [30] are written even
        // when false.
        this.isAutoTrade = new AmpBoolean(isAutoTrade);
        this.isBuyOrderPublic = new AmpBoolean(isBuyOrderPublic);
        this.isSellOrderPublic = new AmpBoolean(isSellOrderPublic);
        this.venue = venue;
        this.transactionReference = new AmpTransactionRef(transactionReference);
        // reportOrderVerb is likewise always present in the encoding when this constructor is
        // used.
        this.reportOrderVerb = new AmpOrderVerb(reportOrderVerb);
        this.buyCounterparty = buyCounterparty;
        this.sellCounterparty = sellCounterparty;
        this.tradeConditions = tradeConditions;
        this.tradeTime = tradeTime;
        this.siteSpecific = siteSpecific;
        this.buyShortBrokerRef = new AmpShortBrokerRef(buyShortBrokerRef);
        this.sellShortBrokerRef = new AmpShortBrokerRef(sellShortBrokerRef);
    }

    /**
     * Counterpart of the eight-argument constructor in which instrId, settleDate and isAutoTrade
     * are wrapped from raw values. time, secBoardId, price, quantity and value must still be
     * non-null for encode to work.
     */
    public AmpTradeRepStatic_v5(
            AmpDateTimeMS time,
            AmpSecBoardId secBoardId,
            byte[] instrId,
            AmpPrice price,
            AmpQuantity quantity,
            AmpLargePrice value,
            long settleDate,
            boolean isAutoTrade) {
        this.time = time;
        this.secBoardId = secBoardId;
        this.instrId = new AmpInstrId(instrId);
        this.price = price;
        this.quantity = quantity;
        this.value = value;
        this.settleDate = new AmpDate(settleDate);
        this.isAutoTrade = new AmpBoolean(isAutoTrade);
    }

    /**
     * Resets all forty-eight fields to null. decode calls it before reading so that no value from
     * an earlier decode of this instance survives. Afterwards the record is not encodable: encode
     * reaches isAutoTrade first among the required fields and throws there.
     */
    public void init() {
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
        this.venue = null;
        this.transactionReference = null;
        this.reportOrderVerb = null;
        this.buyCounterparty = null;
        this.sellCounterparty = null;
        this.tradeConditions = null;
        this.tradeTime = null;
        this.siteSpecific = null;
        this.buyShortBrokerRef = null;
        this.sellShortBrokerRef = null;
    }

    /**
     * The getter returns the stored object itself, so changes made through it change this record.
     * An absent optional field reads as null.
     */
    public AmpInteger getChainId() {
        return chainId;
    }

    public void setChainId(AmpInteger value) {
        this.chainId = value;
    }

    /**
     * Convenience overload that wraps a raw long and so always makes [1] present. The AmpInteger
     * overload also accepts null, which drops the element from the encoding.
     */
    public void setChainId(long value) {
        this.chainId = new AmpInteger(value);
    }

    /**
     * Presence test for an optional element. It is true exactly when the field is non-null, which
     * is also the condition encode uses to write [1].
     */
    public boolean hasChainId() {
        return (this.chainId != null);
    }

    public AmpOrderId getBuyOrderId() {
        return buyOrderId;
    }

    public void setBuyOrderId(AmpOrderId value) {
        this.buyOrderId = value;
    }

    /**
     * Like every has method here, it only checks for null and says nothing about the content of
     * the stored object.
     */
    public boolean hasBuyOrderId() {
        return (this.buyOrderId != null);
    }

    public AmpOrderId getSellOrderId() {
        return sellOrderId;
    }

    public void setSellOrderId(AmpOrderId value) {
        this.sellOrderId = value;
    }

    public boolean hasSellOrderId() {
        return (this.sellOrderId != null);
    }

    public AmpDateTimeMS getTime() {
        return time;
    }

    /**
     * time has no has method because it is required. Setting it to null is allowed here, but
     * encode then throws.
     */
    public void setTime(AmpDateTimeMS value) {
        this.time = value;
    }

    public AmpQuoteId getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(AmpQuoteId value) {
        this.quoteId = value;
    }

    public boolean hasQuoteId() {
        return (this.quoteId != null);
    }

    public AmpBrokerRef getBuyBrokerRef() {
        return buyBrokerRef;
    }

    /**
     * The byte[] overloads always build a new wrapper, so even an empty array marks the field
     * present. To omit [5], pass null to the typed overload instead.
     */
    public void setBuyBrokerRef(byte[] value) {
        this.buyBrokerRef = new AmpBrokerRef(value);
    }

    public void setBuyBrokerRef(AmpBrokerRef value) {
        this.buyBrokerRef = value;
    }

    public boolean hasBuyBrokerRef() {
        return (this.buyBrokerRef != null);
    }

    public AmpBrokerRef getSellBrokerRef() {
        return sellBrokerRef;
    }

    public void setSellBrokerRef(byte[] value) {
        this.sellBrokerRef = new AmpBrokerRef(value);
    }

    public void setSellBrokerRef(AmpBrokerRef value) {
        this.sellBrokerRef = value;
    }

    public boolean hasSellBrokerRef() {
        return (this.sellBrokerRef != null);
    }

    public AmpUserId getBuyTraderId() {
        return buyTraderId;
    }

    /**
     * Stores the array in a new AmpUserId without checking it against the 0 to 30 limit that
     * decode enforces.
     */
    public void setBuyTraderId(byte[] value) {
        this.buyTraderId = new AmpUserId(value);
    }

    public void setBuyTraderId(AmpUserId value) {
        this.buyTraderId = value;
    }

    public boolean hasBuyTraderId() {
        return (this.buyTraderId != null);
    }

    public AmpUserId getSellTraderId() {
        return sellTraderId;
    }

    public void setSellTraderId(byte[] value) {
        this.sellTraderId = new AmpUserId(value);
    }

    public void setSellTraderId(AmpUserId value) {
        this.sellTraderId = value;
    }

    public boolean hasSellTraderId() {
        return (this.sellTraderId != null);
    }

    public AmpUserId getBuyOperatorId() {
        return buyOperatorId;
    }

    public void setBuyOperatorId(byte[] value) {
        this.buyOperatorId = new AmpUserId(value);
    }

    public void setBuyOperatorId(AmpUserId value) {
        this.buyOperatorId = value;
    }

    public boolean hasBuyOperatorId() {
        return (this.buyOperatorId != null);
    }

    public AmpUserId getSellOperatorId() {
        return sellOperatorId;
    }

    public void setSellOperatorId(byte[] value) {
        this.sellOperatorId = new AmpUserId(value);
    }

    public void setSellOperatorId(AmpUserId value) {
        this.sellOperatorId = value;
    }

    public boolean hasSellOperatorId() {
        return (this.sellOperatorId != null);
    }

    public AmpFirmId getBuyFirmId() {
        return buyFirmId;
    }

    /**
     * Same wrapping rule as the other byte[] setters: the field becomes present whatever the array
     * holds.
     */
    public void setBuyFirmId(byte[] value) {
        this.buyFirmId = new AmpFirmId(value);
    }

    public void setBuyFirmId(AmpFirmId value) {
        this.buyFirmId = value;
    }

    public boolean hasBuyFirmId() {
        return (this.buyFirmId != null);
    }

    public AmpFirmId getSellFirmId() {
        return sellFirmId;
    }

    public void setSellFirmId(byte[] value) {
        this.sellFirmId = new AmpFirmId(value);
    }

    public void setSellFirmId(AmpFirmId value) {
        this.sellFirmId = value;
    }

    public boolean hasSellFirmId() {
        return (this.sellFirmId != null);
    }

    public AmpTrdAccId getBuyTrdAccId() {
        return buyTrdAccId;
    }

    public void setBuyTrdAccId(byte[] value) {
        this.buyTrdAccId = new AmpTrdAccId(value);
    }

    public void setBuyTrdAccId(AmpTrdAccId value) {
        this.buyTrdAccId = value;
    }

    public boolean hasBuyTrdAccId() {
        return (this.buyTrdAccId != null);
    }

    public AmpTrdAccId getSellTrdAccId() {
        return sellTrdAccId;
    }

    public void setSellTrdAccId(byte[] value) {
        this.sellTrdAccId = new AmpTrdAccId(value);
    }

    public void setSellTrdAccId(AmpTrdAccId value) {
        this.sellTrdAccId = value;
    }

    public boolean hasSellTrdAccId() {
        return (this.sellTrdAccId != null);
    }

    public AmpTrdAccName getBuyTrdAccName() {
        return buyTrdAccName;
    }

    public void setBuyTrdAccName(byte[] value) {
        this.buyTrdAccName = new AmpTrdAccName(value);
    }

    public void setBuyTrdAccName(AmpTrdAccName value) {
        this.buyTrdAccName = value;
    }

    public boolean hasBuyTrdAccName() {
        return (this.buyTrdAccName != null);
    }

    public AmpTrdAccName getSellTrdAccName() {
        return sellTrdAccName;
    }

    public void setSellTrdAccName(byte[] value) {
        this.sellTrdAccName = new AmpTrdAccName(value);
    }

    public void setSellTrdAccName(AmpTrdAccName value) {
        this.sellTrdAccName = value;
    }

    public boolean hasSellTrdAccName() {
        return (this.sellTrdAccName != null);
    }

    public AmpSecBoardId getSecBoardId() {
        return secBoardId;
    }

    /**
     * Required. Decode throws Asn1MissingRequiredException when the element after the optional [4]
     * to [16] run is not a universal SEQUENCE.
     */
    public void setSecBoardId(AmpSecBoardId value) {
        this.secBoardId = value;
    }

    public AmpInstrId getInstrId() {
        return instrId;
    }

    /**
     * The 0 to 12 limit is checked only by decode, not by this setter or by encode.
     */
    public void setInstrId(byte[] value) {
        this.instrId = new AmpInstrId(value);
    }

    public void setInstrId(AmpInstrId value) {
        this.instrId = value;
    }

    public AmpPrice getPrice() {
        return price;
    }

    public void setPrice(AmpPrice value) {
        this.price = value;
    }

    public AmpQuantity getQuantity() {
        return quantity;
    }

    public void setQuantity(AmpQuantity value) {
        this.quantity = value;
    }

    public AmpLargePrice getValue() {
        return value;
    }

    /**
     * The parameter has the same name as the field, so the this qualifier is what directs the
     * assignment to the field.
     */
    public void setValue(AmpLargePrice value) {
        this.value = value;
    }

    public AmpLargePrice getSettlementValue() {
        return settlementValue;
    }

    /**
     * Passing null drops [17] from the encoding, and hasSettlementValue then returns false.
     */
    public void setSettlementValue(AmpLargePrice value) {
        this.settlementValue = value;
    }

    public boolean hasSettlementValue() {
        return (this.settlementValue != null);
    }

    public AmpTradeSourceId getTradeSourceId() {
        return tradeSourceId;
    }

    public void setTradeSourceId(byte[] value) {
        this.tradeSourceId = new AmpTradeSourceId(value);
    }

    public void setTradeSourceId(AmpTradeSourceId value) {
        this.tradeSourceId = value;
    }

    public boolean hasTradeSourceId() {
        return (this.tradeSourceId != null);
    }

    public AmpTradeSourceName getTradeSourceName() {
        return tradeSourceName;
    }

    public void setTradeSourceName(byte[] value) {
        this.tradeSourceName = new AmpTradeSourceName(value);
    }

    public void setTradeSourceName(AmpTradeSourceName value) {
        this.tradeSourceName = value;
    }

    public boolean hasTradeSourceName() {
        return (this.tradeSourceName != null);
    }

    /**
     * Returns the nested record itself, so edits made to it appear in the next encode of this
     * record.
     */
    public AmpTradeRepStaticDetails_v1 getDetails() {
        return details;
    }

    public void setDetails(AmpTradeRepStaticDetails_v1 value) {
        this.details = value;
    }

    public boolean hasDetails() {
        return (this.details != null);
    }

    public AmpExternalId getBuyExtOrderId() {
        return buyExtOrderId;
    }

    public void setBuyExtOrderId(byte[] value) {
        this.buyExtOrderId = new AmpExternalId(value);
    }

    public void setBuyExtOrderId(AmpExternalId value) {
        this.buyExtOrderId = value;
    }

    public boolean hasBuyExtOrderId() {
        return (this.buyExtOrderId != null);
    }

    public AmpExternalId getSellExtOrderId() {
        return sellExtOrderId;
    }

    public void setSellExtOrderId(byte[] value) {
        this.sellExtOrderId = new AmpExternalId(value);
    }

    public void setSellExtOrderId(AmpExternalId value) {
        this.sellExtOrderId = value;
    }

    public boolean hasSellExtOrderId() {
        return (this.sellExtOrderId != null);
    }

    public AmpPrice getUnderlyingPrice() {
        return underlyingPrice;
    }

    public void setUnderlyingPrice(AmpPrice value) {
        this.underlyingPrice = value;
    }

    public boolean hasUnderlyingPrice() {
        return (this.underlyingPrice != null);
    }

    public AmpDate getSettleDate() {
        return settleDate;
    }

    /**
     * Wraps the raw long in a new AmpDate. What the number stands for is left to that type.
     */
    public void setSettleDate(long value) {
        this.settleDate = new AmpDate(value);
    }

    public void setSettleDate(AmpDate value) {
        this.settleDate = value;
    }

    public AmpFirmId getBuyLinkBrokerFirmId() {
        return buyLinkBrokerFirmId;
    }

    public void setBuyLinkBrokerFirmId(byte[] value) {
        this.buyLinkBrokerFirmId = new AmpFirmId(value);
    }

    public void setBuyLinkBrokerFirmId(AmpFirmId value) {
        this.buyLinkBrokerFirmId = value;
    }

    public boolean hasBuyLinkBrokerFirmId() {
        return (this.buyLinkBrokerFirmId != null);
    }

    public AmpFirmId getSellLinkBrokerFirmId() {
        return sellLinkBrokerFirmId;
    }

    public void setSellLinkBrokerFirmId(byte[] value) {
        this.sellLinkBrokerFirmId = new AmpFirmId(value);
    }

    public void setSellLinkBrokerFirmId(AmpFirmId value) {
        this.sellLinkBrokerFirmId = value;
    }

    public boolean hasSellLinkBrokerFirmId() {
        return (this.sellLinkBrokerFirmId != null);
    }

    public AmpOrderId getBuyStrategyOrderId() {
        return buyStrategyOrderId;
    }

    public void setBuyStrategyOrderId(AmpOrderId value) {
        this.buyStrategyOrderId = value;
    }

    public boolean hasBuyStrategyOrderId() {
        return (this.buyStrategyOrderId != null);
    }

    public AmpOrderId getSellStrategyOrderId() {
        return sellStrategyOrderId;
    }

    public void setSellStrategyOrderId(AmpOrderId value) {
        this.sellStrategyOrderId = value;
    }

    public boolean hasSellStrategyOrderId() {
        return (this.sellStrategyOrderId != null);
    }

    public AmpTradeId getOriginalTradeId() {
        return originalTradeId;
    }

    public void setOriginalTradeId(AmpTradeId value) {
        this.originalTradeId = value;
    }

    public boolean hasOriginalTradeId() {
        return (this.originalTradeId != null);
    }

    public AmpBoolean getIsAutoTrade() {
        return isAutoTrade;
    }

    /**
     * isAutoTrade is required, so unlike isBuyOrderPublic it has no has method, and encode writes
     * it under its own universal tag.
     */
    public void setIsAutoTrade(boolean value) {
        this.isAutoTrade = new AmpBoolean(value);
    }

    public void setIsAutoTrade(AmpBoolean value) {
        this.isAutoTrade = value;
    }

    public AmpBoolean getIsBuyOrderPublic() {
        return isBuyOrderPublic;
    }

    /**
     * The boolean overload always makes the flag present, including for false. Only null leaves
     * [29] out, which lets a reader tell "false" from "not given".
     */
    public void setIsBuyOrderPublic(boolean value) {
        this.isBuyOrderPublic = new AmpBoolean(value);
    }

    public void setIsBuyOrderPublic(AmpBoolean value) {
        this.isBuyOrderPublic = value;
    }

    public boolean hasIsBuyOrderPublic() {
        return (this.isBuyOrderPublic != null);
    }

    public AmpBoolean getIsSellOrderPublic() {
        return isSellOrderPublic;
    }

    public void setIsSellOrderPublic(boolean value) {
        this.isSellOrderPublic = new AmpBoolean(value);
    }

    public void setIsSellOrderPublic(AmpBoolean value) {
        this.isSellOrderPublic = value;
    }

    public boolean hasIsSellOrderPublic() {
        return (this.isSellOrderPublic != null);
    }

    public AmpTrdAccChoice getVenue() {
        return venue;
    }

    public void setVenue(AmpTrdAccChoice value) {
        this.venue = value;
    }

    /**
     * venue and both counterparties share AmpTrdAccChoice. On decode, the tag alone decides which
     * of the three fields receives the value.
     */
    public boolean hasVenue() {
        return (this.venue != null);
    }

    public AmpTransactionRef getTransactionReference() {
        return transactionReference;
    }

    public void setTransactionReference(byte[] value) {
        this.transactionReference = new AmpTransactionRef(value);
    }

    public void setTransactionReference(AmpTransactionRef value) {
        this.transactionReference = value;
    }

    public boolean hasTransactionReference() {
        return (this.transactionReference != null);
    }

    public AmpOrderVerb getReportOrderVerb() {
        return reportOrderVerb;
    }

    /**
     * Wraps the int. Decode reads [33] with no range check, so accepted values are whatever
     * AmpOrderVerb allows.
     */
    public void setReportOrderVerb(int value) {
        this.reportOrderVerb = new AmpOrderVerb(value);
    }

    public void setReportOrderVerb(AmpOrderVerb value) {
        this.reportOrderVerb = value;
    }

    public boolean hasReportOrderVerb() {
        return (this.reportOrderVerb != null);
    }

    public AmpTrdAccChoice getBuyCounterparty() {
        return buyCounterparty;
    }

    public void setBuyCounterparty(AmpTrdAccChoice value) {
        this.buyCounterparty = value;
    }

    public boolean hasBuyCounterparty() {
        return (this.buyCounterparty != null);
    }

    public AmpTrdAccChoice getSellCounterparty() {
        return sellCounterparty;
    }

    public void setSellCounterparty(AmpTrdAccChoice value) {
        this.sellCounterparty = value;
    }

    public boolean hasSellCounterparty() {
        return (this.sellCounterparty != null);
    }

    public AmpTradeConditions getTradeConditions() {
        return tradeConditions;
    }

    public void setTradeConditions(AmpTradeConditions value) {
        this.tradeConditions = value;
    }

    public boolean hasTradeConditions() {
        return (this.tradeConditions != null);
    }

    public AmpDateTimeMS getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(AmpDateTimeMS value) {
        this.tradeTime = value;
    }

    /**
     * Independent of time: every encodable record has time, but tradeTime only when [37] is
     * present.
     */
    public boolean hasTradeTime() {
        return (this.tradeTime != null);
    }

    public AmpTradeSiteSpecificFields getSiteSpecific() {
        return siteSpecific;
    }

    public void setSiteSpecific(AmpTradeSiteSpecificFields value) {
        this.siteSpecific = value;
    }

    public boolean hasSiteSpecific() {
        return (this.siteSpecific != null);
    }

    public AmpShortBrokerRef getBuyShortBrokerRef() {
        return buyShortBrokerRef;
    }

    public void setBuyShortBrokerRef(byte[] value) {
        this.buyShortBrokerRef = new AmpShortBrokerRef(value);
    }

    public void setBuyShortBrokerRef(AmpShortBrokerRef value) {
        this.buyShortBrokerRef = value;
    }

    public boolean hasBuyShortBrokerRef() {
        return (this.buyShortBrokerRef != null);
    }

    public AmpShortBrokerRef getSellShortBrokerRef() {
        return sellShortBrokerRef;
    }

    public void setSellShortBrokerRef(byte[] value) {
        this.sellShortBrokerRef = new AmpShortBrokerRef(value);
    }

    public void setSellShortBrokerRef(AmpShortBrokerRef value) {
        this.sellShortBrokerRef = value;
    }

    /**
     * True for any non-null wrapper, even one built from an empty array through the byte[] setter.
     */
    public boolean hasSellShortBrokerRef() {
        return (this.sellShortBrokerRef != null);
    }

    /**
     * Reads one record from buffer. With explicit true, the outer SEQUENCE tag is matched first
     * and its length replaces reclen. With explicit false, the caller has already consumed a tag
     * and passes the content length. Elements are matched strictly in field order. An optional
     * element that does not match is skipped without reading, and the next check tests the same
     * pending tag again.
     */
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int reclen)
            throws Asn1Exception, IOException {
        // seqLen may be -9999. It bounds subContext and, when this method matched the outer tag
        // itself, decides whether a closing end-of-contents marker is read at the end.
        int seqLen = reclen;
        if (explicit == true) {
            seqLen = matchTag(buffer, Asn1Tag.SEQUENCE);
        }

        // Clearing first matters because optional elements missing from this encoding are never
        // assigned below, so without it values from a previous decode of this instance would
        // remain. If a later step throws, the fields read so far stay set and the rest stay null.
        init();

        // subContext covers the seqLen content of this sequence. Its expired check near the end
        // tells whether any of that content is still unread.
        Asn1BerDecodeContext subContext = new Asn1BerDecodeContext(buffer, seqLen);
        // lenHolder is reused by every match. Each successful matchElemTag leaves the matched
        // element's content length in it, and the decode call that follows receives that length
        // and compares it with -9999.
        IntHolder lenHolder = new IntHolder();

        // tag classes: 128 = context-specific, 0 = universal; forms: 0 = primitive, 32 = constructed;
        // a length of -9999 marks indefinite-length encoding
        if (subContext.matchElemTag((short) 128,
                (short) 0, 1,
                lenHolder, true)) {
            // The context tag replaces AmpInteger's own tag, so the inner decode runs with
            // explicit false and the [1] content length. No end-of-contents check follows, because
            // the tag is primitive.
            chainId = new AmpInteger();
            chainId.decode(buffer, false, lenHolder.value);
        }
        // [1], [2] and [3] are all optional. If buyOrderId is missing, the same element is tested
        // against [3] next. An element that matches none of them must be the time SEQUENCE, or the
        // final else throws.
        if (subContext.matchElemTag((short) 128,
                (short) 32, 2,
                lenHolder, true)) {
            buyOrderId = new AmpOrderId();
            buyOrderId.decode(buffer, false, lenHolder.value);
            // With a constructed context tag, the inner decode runs with explicit false and does
            // not consume its own closing marker. When [2] used indefinite length, this method
            // reads the end-of-contents itself, and the same pattern follows every constructed
            // context tag below.
            if (lenHolder.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }
        if (subContext.matchElemTag((short) 128,
                (short) 32, 3,
                lenHolder, true)) {
            sellOrderId = new AmpOrderId();
            sellOrderId.decode(buffer, false, lenHolder.value);
            if (lenHolder.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }
        // time is required. When the next element is not a universal constructed SEQUENCE (tag
        // 16), control goes to the final else and Asn1MissingRequiredException is thrown. For
        // example, input holding [1] and then [4] fails here because [4] is not that tag.
        // Everything after time is decoded inside this branch.
        if (subContext.matchElemTag((short) 0,
                (short) 32, 16,
                lenHolder, false)) {
            time = new AmpDateTimeMS();
            // Universal-tagged elements are decoded with explicit true, so AmpDateTimeMS reads its
            // own SEQUENCE tag. This pairs with the false flag given to matchElemTag just above,
            // and context-tagged elements use the opposite pairing.
            time.decode(buffer, true, lenHolder.value);
            // From here to [16], each optional element is tested only after time has been found,
            // in tag order. A missing one is simply passed over.
            if (subContext.matchElemTag((short) 128,
                    (short) 32, 4,
                    lenHolder, true)) {
                quoteId = new AmpQuoteId();
                quoteId.decode(buffer, false, lenHolder.value);
                if (lenHolder.value == -9999) {
                    matchTag(buffer, Asn1Tag.EOC);
                }
            }
            // Primitive [5] is decoded with explicit false. Since primitive encodings always have
            // a definite length, only the size check follows, with no end-of-contents check.
            if (subContext.matchElemTag((short) 128,
                    (short) 0, 5,
                    lenHolder, true)) {
                buyBrokerRef = new AmpBrokerRef();
                buyBrokerRef.decode(buffer, false, lenHolder.value);
                // A broker ref whose length is below 0 or above 255 aborts the whole decode with
                // Asn1ConsVioException, which carries the field name and the offending length. A
                // length of exactly 255 passes and 256 fails.
                if ((buyBrokerRef.getLength() < 0) || (buyBrokerRef.getLength() > 255)) {
                    throw new Asn1ConsVioException("buyBrokerRef.getLength()",
                            buyBrokerRef.getLength());
                }
            }
            if (subContext.matchElemTag((short) 128,
                    (short) 0, 6,
                    lenHolder, true)) {
                sellBrokerRef = new AmpBrokerRef();
                sellBrokerRef.decode(buffer, false, lenHolder.value);
                if ((sellBrokerRef.getLength() < 0) || (sellBrokerRef.getLength() > 255)) {
                    throw new Asn1ConsVioException("sellBrokerRef.getLength()",
                            sellBrokerRef.getLength());
                }
            }
            if (subContext.matchElemTag((short) 128,
                    (short) 0, 7,
                    lenHolder, true)) {
                buyTraderId = new AmpUserId();
                buyTraderId.decode(buffer, false, lenHolder.value);
                // User ids are capped at 30. A trader id of length 31 throws here even when the
                // rest of the encoding is well formed.
                if ((buyTraderId.getLength() < 0) || (buyTraderId.getLength() > 30)) {
                    throw new Asn1ConsVioException("buyTraderId.getLength()",
                            buyTraderId.getLength());
                }
            }
            if (subContext.matchElemTag((short) 128,
                    (short) 0, 8,
                    lenHolder, true)) {
                sellTraderId = new AmpUserId();
                sellTraderId.decode(buffer, false, lenHolder.value);
                if ((sellTraderId.getLength() < 0) || (sellTraderId.getLength() > 30)) {
                    throw new Asn1ConsVioException("sellTraderId.getLength()",
                            sellTraderId.getLength());
                }
            }
            if (subContext.matchElemTag((short) 128,
                    (short) 0, 9,
                    lenHolder, true)) {
                buyOperatorId = new AmpUserId();
                buyOperatorId.decode(buffer, false, lenHolder.value);
                if ((buyOperatorId.getLength() < 0) || (buyOperatorId.getLength() > 30)) {
                    throw new Asn1ConsVioException("buyOperatorId.getLength()",
                            buyOperatorId.getLength());
                }
            }
            if (subContext.matchElemTag((short) 128,
                    (short) 0, 10,
                    lenHolder, true)) {
                sellOperatorId = new AmpUserId();
                sellOperatorId.decode(buffer, false, lenHolder.value);
                if ((sellOperatorId.getLength() < 0) || (sellOperatorId.getLength() > 30)) {
                    throw new Asn1ConsVioException("sellOperatorId.getLength()",
                            sellOperatorId.getLength());
                }
            }
            if (subContext.matchElemTag((short) 128,
                    (short) 0, 11,
                    lenHolder, true)) {
                buyFirmId = new AmpFirmId();
                buyFirmId.decode(buffer, false, lenHolder.value);
                // Firm ids use the same 0 to 30 range as user ids.
                if ((buyFirmId.getLength() < 0) || (buyFirmId.getLength() > 30)) {
                    throw new Asn1ConsVioException("buyFirmId.getLength()",
                            buyFirmId.getLength());
                }
            }
            if (subContext.matchElemTag((short) 128,
                    (short) 0, 12,
                    lenHolder, true)) {
                sellFirmId = new AmpFirmId();
                sellFirmId.decode(buffer, false, lenHolder.value);
                if ((sellFirmId.getLength() < 0) || (sellFirmId.getLength() > 30)) {
                    throw new Asn1ConsVioException("sellFirmId.getLength()",
                            sellFirmId.getLength());
                }
            }
            if (subContext.matchElemTag((short) 128,
                    (short) 0, 13,
                    lenHolder, true)) {
                buyTrdAccId = new AmpTrdAccId();
                buyTrdAccId.decode(buffer, false, lenHolder.value);
                // TrdAcc ids allow at most 12, so a length of 13 throws Asn1ConsVioException.
                if ((buyTrdAccId.getLength() < 0) || (buyTrdAccId.getLength() > 12)) {
                    throw new Asn1ConsVioException("buyTrdAccId.getLength()",
                            buyTrdAccId.getLength());
                }
            }
            if (subContext.matchElemTag((short) 128,
                    (short) 0, 14,
                    lenHolder, true)) {
                sellTrdAccId = new AmpTrdAccId();
                sellTrdAccId.decode(buffer, false, lenHolder.value);
                if ((sellTrdAccId.getLength() < 0) || (sellTrdAccId.getLength() > 12)) {
                    throw new Asn1ConsVioException("sellTrdAccId.getLength()",
                            sellTrdAccId.getLength());
                }
            }
            if (subContext.matchElemTag((short) 128,
                    (short) 0, 15,
                    lenHolder, true)) {
                buyTrdAccName = new AmpTrdAccName();
                buyTrdAccName.decode(buffer, false, lenHolder.value);
                // TrdAcc names allow up to 255, the same as broker refs.
                if ((buyTrdAccName.getLength() < 0) || (buyTrdAccName.getLength() > 255)) {
                    throw new Asn1ConsVioException("buyTrdAccName.getLength()",
                            buyTrdAccName.getLength());
                }
            }
            if (subContext.matchElemTag((short) 128,
                    (short) 0, 16,
                    lenHolder, true)) {
                sellTrdAccName = new AmpTrdAccName();
                sellTrdAccName.decode(buffer, false, lenHolder.value);
                if ((sellTrdAccName.getLength() < 0) || (sellTrdAccName.getLength() > 255)) {
                    throw new Asn1ConsVioException("sellTrdAccName.getLength()",
                            sellTrdAccName.getLength());
                }
            }
            // secBoardId is the second required element and also uses the SEQUENCE tag. All
            // optional elements between time and here ([4] to [16]) are context-tagged, so a
            // SEQUENCE seen at this point can only be secBoardId. If there is none, the else near
            // the end of this method throws Asn1MissingRequiredException.
            if (subContext.matchElemTag((short) 0,
                    (short) 32, 16,
                    lenHolder, false)) {
                secBoardId = new AmpSecBoardId();
                secBoardId.decode(buffer, true, lenHolder.value);
                // instrId must directly follow secBoardId. A missing or differently tagged element
                // throws Asn1MissingRequiredException instead of being skipped.
                if (subContext.matchElemTag((short) 0,
                        (short) 0, 4,
                        lenHolder, false)) {
                    instrId = new AmpInstrId();
                    instrId.decode(buffer, true, lenHolder.value);
                    if ((instrId.getLength() < 0) || (instrId.getLength() > 12)) {
                        throw new Asn1ConsVioException("instrId.getLength()",
                                instrId.getLength());
                    }
                } else {
                    throw new Asn1MissingRequiredException(buffer);
                }
                // price, quantity and value carry the same SEQUENCE tag, so each match only checks
                // that the next element is a SEQUENCE and assigns it by position. Nothing at this
                // level tells the three apart.
                if (subContext.matchElemTag((short) 0,
                        (short) 32, 16,
                        lenHolder, false)) {
                    price = new AmpPrice();
                    price.decode(buffer, true, lenHolder.value);
                } else {
                    throw new Asn1MissingRequiredException(buffer);
                }
                if (subContext.matchElemTag((short) 0,
                        (short) 32, 16,
                        lenHolder, false)) {
                    quantity = new AmpQuantity();
                    quantity.decode(buffer, true, lenHolder.value);
                } else {
                    throw new Asn1MissingRequiredException(buffer);
                }
                if (subContext.matchElemTag((short) 0,
                        (short) 32, 16,
                        lenHolder, false)) {
                    value = new AmpLargePrice();
                    value.decode(buffer, true, lenHolder.value);
                } else {
                    throw new Asn1MissingRequiredException(buffer);
                }
                // settlementValue is optional and shares value's type, so it gets its own
                // constructed tag [17]. If the sender used indefinite length, the closing marker
                // is read just below.
                if (subContext.matchElemTag((short) 128,
                        (short) 32, 17,
                        lenHolder, true)) {
                    settlementValue = new AmpLargePrice();
                    settlementValue.decode(buffer, false, lenHolder.value);
                    if (lenHolder.value == -9999) {
                        matchTag(buffer, Asn1Tag.EOC);
                    }
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 0, 18,
                        lenHolder, true)) {
                    tradeSourceId = new AmpTradeSourceId();
                    tradeSourceId.decode(buffer, false, lenHolder.value);
                    // This is the tightest limit in the record: a source id of length 5 already
                    // throws.
                    if ((tradeSourceId.getLength() < 0) || (tradeSourceId.getLength() > 4)) {
                        throw new Asn1ConsVioException("tradeSourceId.getLength()",
                                tradeSourceId.getLength());
                    }
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 0, 19,
                        lenHolder, true)) {
                    tradeSourceName = new AmpTradeSourceName();
                    tradeSourceName.decode(buffer, false, lenHolder.value);
                    if ((tradeSourceName.getLength() < 0) || (tradeSourceName.getLength() > 30)) {
                        throw new Asn1ConsVioException("tradeSourceName.getLength()",
                                tradeSourceName.getLength());
                    }
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 32, 20,
                        lenHolder, true)) {
                    details = new AmpTradeRepStaticDetails_v1();
                    // The nested record is read with explicit false and the [20] content length,
                    // the same way this class is read when another type tags it by context.
                    details.decode(buffer, false, lenHolder.value);
                    if (lenHolder.value == -9999) {
                        matchTag(buffer, Asn1Tag.EOC);
                    }
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 0, 21,
                        lenHolder, true)) {
                    buyExtOrderId = new AmpExternalId();
                    buyExtOrderId.decode(buffer, false, lenHolder.value);
                    // External order ids allow at most 20, for both [21] and [22].
                    if ((buyExtOrderId.getLength() < 0) || (buyExtOrderId.getLength() > 20)) {
                        throw new Asn1ConsVioException("buyExtOrderId.getLength()",
                                buyExtOrderId.getLength());
                    }
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 0, 22,
                        lenHolder, true)) {
                    sellExtOrderId = new AmpExternalId();
                    sellExtOrderId.decode(buffer, false, lenHolder.value);
                    if ((sellExtOrderId.getLength() < 0) || (sellExtOrderId.getLength() > 20)) {
                        throw new Asn1ConsVioException("sellExtOrderId.getLength()",
                                sellExtOrderId.getLength());
                    }
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 32, 23,
                        lenHolder, true)) {
                    underlyingPrice = new AmpPrice();
                    underlyingPrice.decode(buffer, false, lenHolder.value);
                    if (lenHolder.value == -9999) {
                        matchTag(buffer, Asn1Tag.EOC);
                    }
                }
                // settleDate (universal INTEGER 2) is required. A sender may omit any of [17] to
                // [23] before it, but never settleDate itself.
                if (subContext.matchElemTag((short) 0,
                        (short) 0, 2,
                        lenHolder, false)) {
                    settleDate = new AmpDate();
                    settleDate.decode(buffer, true, lenHolder.value);
                } else {
                    throw new Asn1MissingRequiredException(buffer);
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 0, 24,
                        lenHolder, true)) {
                    buyLinkBrokerFirmId = new AmpFirmId();
                    buyLinkBrokerFirmId.decode(buffer, false, lenHolder.value);
                    // Link broker firm ids reuse AmpFirmId and its 0 to 30 range.
                    if ((buyLinkBrokerFirmId.getLength() < 0) || (buyLinkBrokerFirmId.getLength() > 30)) {
                        throw new Asn1ConsVioException("buyLinkBrokerFirmId.getLength()",
                                buyLinkBrokerFirmId.getLength());
                    }
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 0, 25,
                        lenHolder, true)) {
                    sellLinkBrokerFirmId = new AmpFirmId();
                    sellLinkBrokerFirmId.decode(buffer, false, lenHolder.value);
                    if ((sellLinkBrokerFirmId.getLength() < 0) || (sellLinkBrokerFirmId.getLength() > 30)) {
                        throw new Asn1ConsVioException("sellLinkBrokerFirmId.getLength()",
                                sellLinkBrokerFirmId.getLength());
                    }
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 32, 26,
                        lenHolder, true)) {
                    // Strategy order ids under [26] and [27] follow the constructed pattern,
                    // including the end-of-contents read for indefinite length.
                    buyStrategyOrderId = new AmpOrderId();
                    buyStrategyOrderId.decode(buffer, false, lenHolder.value);
                    if (lenHolder.value == -9999) {
                        matchTag(buffer, Asn1Tag.EOC);
                    }
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 32, 27,
                        lenHolder, true)) {
                    sellStrategyOrderId = new AmpOrderId();
                    sellStrategyOrderId.decode(buffer, false, lenHolder.value);
                    if (lenHolder.value == -9999) {
                        matchTag(buffer, Asn1Tag.EOC);
                    }
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 32, 28,
                        lenHolder, true)) {
                    originalTradeId = new AmpTradeId();
                    originalTradeId.decode(buffer, false, lenHolder.value);
                    if (lenHolder.value == -9999) {
                        matchTag(buffer, Asn1Tag.EOC);
                    }
                }
                // isAutoTrade is the last required element. A record that ends right after
                // settleDate, or after [28], fails here.
                if (subContext.matchElemTag((short) 0,
                        (short) 0, 1,
                        lenHolder, false)) {
                    isAutoTrade = new AmpBoolean();
                    isAutoTrade.decode(buffer, true, lenHolder.value);
                } else {
                    throw new Asn1MissingRequiredException(buffer);
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 0, 29,
                        lenHolder, true)) {
                    isBuyOrderPublic = new AmpBoolean();
                    // The flags [29] and [30] are primitive and carry no length check.
                    isBuyOrderPublic.decode(buffer, false, lenHolder.value);
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 0, 30,
                        lenHolder, true)) {
                    isSellOrderPublic = new AmpBoolean();
                    isSellOrderPublic.decode(buffer, false, lenHolder.value);
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 32, 31,
                        lenHolder, true)) {
                    venue = new AmpTrdAccChoice();
                    // AmpTrdAccChoice decodes whichever alternative it holds from the [31]
                    // content. The same type is read again for [34] and [35].
                    venue.decode(buffer, false, lenHolder.value);
                    if (lenHolder.value == -9999) {
                        matchTag(buffer, Asn1Tag.EOC);
                    }
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 0, 32,
                        lenHolder, true)) {
                    transactionReference = new AmpTransactionRef();
                    transactionReference.decode(buffer, false, lenHolder.value);
                    // transactionReference allows lengths from 0 to 100.
                    if ((transactionReference.getLength() < 0) || (transactionReference.getLength() > 100)) {
                        throw new Asn1ConsVioException("transactionReference.getLength()",
                                transactionReference.getLength());
                    }
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 0, 33,
                        lenHolder, true)) {
                    reportOrderVerb = new AmpOrderVerb();
                    // [33] is read with no range or length check at this level.
                    reportOrderVerb.decode(buffer, false, lenHolder.value);
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 32, 34,
                        lenHolder, true)) {
                    buyCounterparty = new AmpTrdAccChoice();
                    buyCounterparty.decode(buffer, false, lenHolder.value);
                    if (lenHolder.value == -9999) {
                        matchTag(buffer, Asn1Tag.EOC);
                    }
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 32, 35,
                        lenHolder, true)) {
                    sellCounterparty = new AmpTrdAccChoice();
                    sellCounterparty.decode(buffer, false, lenHolder.value);
                    if (lenHolder.value == -9999) {
                        matchTag(buffer, Asn1Tag.EOC);
                    }
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 32, 36,
                        lenHolder, true)) {
                    tradeConditions = new AmpTradeConditions();
                    tradeConditions.decode(buffer, false, lenHolder.value);
                    if (lenHolder.value == -9999) {
                        matchTag(buffer, Asn1Tag.EOC);
                    }
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 32, 37,
                        lenHolder, true)) {
                    tradeTime = new AmpDateTimeMS();
                    // tradeTime is read like time, but under context tag [37] with explicit false
                    // instead of its universal tag.
                    tradeTime.decode(buffer, false, lenHolder.value);
                    if (lenHolder.value == -9999) {
                        matchTag(buffer, Asn1Tag.EOC);
                    }
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 32, 38,
                        lenHolder, true)) {
                    siteSpecific = new AmpTradeSiteSpecificFields();
                    siteSpecific.decode(buffer, false, lenHolder.value);
                    if (lenHolder.value == -9999) {
                        matchTag(buffer, Asn1Tag.EOC);
                    }
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 0, 39,
                        lenHolder, true)) {
                    buyShortBrokerRef = new AmpShortBrokerRef();
                    buyShortBrokerRef.decode(buffer, false, lenHolder.value);
                    // Short broker refs allow at most 32, for both [39] and [40].
                    if ((buyShortBrokerRef.getLength() < 0) || (buyShortBrokerRef.getLength() > 32)) {
                        throw new Asn1ConsVioException("buyShortBrokerRef.getLength()",
                                buyShortBrokerRef.getLength());
                    }
                }
                if (subContext.matchElemTag((short) 128,
                        (short) 0, 40,
                        lenHolder, true)) {
                    sellShortBrokerRef = new AmpShortBrokerRef();
                    sellShortBrokerRef.decode(buffer, false, lenHolder.value);
                    if ((sellShortBrokerRef.getLength() < 0) || (sellShortBrokerRef.getLength() > 32)) {
                        throw new Asn1ConsVioException("sellShortBrokerRef.getLength()",
                                sellShortBrokerRef.getLength());
                    }
                }
                // After [40], every known element has had its chance. If content remains and the
                // next tag is one this record knows, that element is out of order or repeated, and
                // Asn1SeqOrderException is thrown. For example, a second [1] placed after
                // sellShortBrokerRef matches the first test. A tag not in this list raises nothing
                // here and is left unread.
                if (subContext.expired() == false) {
                    Asn1Tag tag = buffer.peekTag();
                    // The list covers every tag this method accepts: context tags 1 to 40 with
                    // their forms, plus the universal SEQUENCE, OCTET STRING, INTEGER and BOOLEAN
                    // tags. Each universal tag is listed once even though SEQUENCE is used five
                    // times.
                    if (tag.equals((short) 128, (short) 0, 1)
                            || tag.equals((short) 128, (short) 32, 2)
                            || tag.equals((short) 128, (short) 32, 3)
                            || tag.equals((short) 0, (short) 32, 16)
                            || tag.equals((short) 128, (short) 32, 4)
                            || tag.equals((short) 128, (short) 0, 5)
                            || tag.equals((short) 128, (short) 0, 6)
                            || tag.equals((short) 128, (short) 0, 7)
                            || tag.equals((short) 128, (short) 0, 8)
                            || tag.equals((short) 128, (short) 0, 9)
                            || tag.equals((short) 128, (short) 0, 10)
                            || tag.equals((short) 128, (short) 0, 11)
                            || tag.equals((short) 128, (short) 0, 12)
                            || tag.equals((short) 128, (short) 0, 13)
                            || tag.equals((short) 128, (short) 0, 14)
                            || tag.equals((short) 128, (short) 0, 15)
                            || tag.equals((short) 128, (short) 0, 16)
                            || tag.equals((short) 0, (short) 0, 4)
                            || tag.equals((short) 128, (short) 32, 17)
                            || tag.equals((short) 128, (short) 0, 18)
                            || tag.equals((short) 128, (short) 0, 19)
                            || tag.equals((short) 128, (short) 32, 20)
                            || tag.equals((short) 128, (short) 0, 21)
                            || tag.equals((short) 128, (short) 0, 22)
                            || tag.equals((short) 128, (short) 32, 23)
                            || tag.equals((short) 0, (short) 0, 2)
                            || tag.equals((short) 128, (short) 0, 24)
                            || tag.equals((short) 128, (short) 0, 25)
                            || tag.equals((short) 128, (short) 32, 26)
                            || tag.equals((short) 128, (short) 32, 27)
                            || tag.equals((short) 128, (short) 32, 28)
                            || tag.equals((short) 0, (short) 0, 1)
                            || tag.equals((short) 128, (short) 0, 29)
                            || tag.equals((short) 128, (short) 0, 30)
                            || tag.equals((short) 128, (short) 32, 31)
                            || tag.equals((short) 128, (short) 0, 32)
                            || tag.equals((short) 128, (short) 0, 33)
                            || tag.equals((short) 128, (short) 32, 34)
                            || tag.equals((short) 128, (short) 32, 35)
                            || tag.equals((short) 128, (short) 32, 36)
                            || tag.equals((short) 128, (short) 32, 37)
                            || tag.equals((short) 128, (short) 32, 38)
                            || tag.equals((short) 128, (short) 0, 39)
                            || tag.equals((short) 128, (short) 0, 40)) {
                        throw new Asn1SeqOrderException();
                    }
                }
                // This method reads the matching end-of-contents for an indefinite length only
                // when it consumed the outer tag itself. With explicit false, that marker belongs
                // to the caller, just as this method reads it for its own constructed children.
                if ((explicit == true) && (seqLen == -9999)) {
                    matchTag(buffer, Asn1Tag.EOC);
                }
            } else {
                // Reached when secBoardId is missing after time.
                throw new Asn1MissingRequiredException(buffer);
            }
        } else {
            // Reached when time, the first required element, is not the next SEQUENCE after the
            // optional [1] to [3].
            throw new Asn1MissingRequiredException(buffer);
        }


    }

    /**
     * Writes the record and returns the number of bytes it added. Fields go in reverse, [40]
     * first, because each element's tag and length are written after its content, which only works
     * if the buffer grows toward its start. The finished bytes therefore read in field order, as
     * decode expects. Optional fields are written only when non-null, and the eight required ones
     * unconditionally.
     */
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {

        // bytesEncoded sums each element's full size, tags and lengths included. With explicit
        // true, this total becomes the content length of the outer SEQUENCE.
        int bytesEncoded = 0;

        if (sellShortBrokerRef != null) {
            // The content is written with explicit false, so AmpShortBrokerRef leaves out its own
            // tag and the context tag [40] replaces it. BER writes tag numbers above 30 in two
            // bytes, so 10 content bytes plus the two-byte tag and a one-byte length make
            // explicitLen1 13.
            int explicitLen1 = sellShortBrokerRef.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 40, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (buyShortBrokerRef != null) {
            int explicitLen1 = buyShortBrokerRef.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 39, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (siteSpecific != null) {
            // Constructed context tags set form bit 32, matching the constructed form decode tests
            // for [38]. The nested value's own SEQUENCE tag is left out because of explicit false.
            int explicitLen1 = siteSpecific.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 32, 38, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (tradeTime != null) {
            int explicitLen1 = tradeTime.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 32, 37, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (tradeConditions != null) {
            int explicitLen1 = tradeConditions.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 32, 36, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (sellCounterparty != null) {
            // The counterparties go out as [35] and then [34], so that buyCounterparty comes first
            // in the finished bytes.
            int explicitLen1 = sellCounterparty.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 32, 35, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (buyCounterparty != null) {
            int explicitLen1 = buyCounterparty.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 32, 34, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (reportOrderVerb != null) {
            int explicitLen1 = reportOrderVerb.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 33, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (transactionReference != null) {
            int explicitLen1 = transactionReference.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 32, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (venue != null) {
            int explicitLen1 = venue.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 32, 31, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (isSellOrderPublic != null) {
            // Flags are written only when the wrapper exists, so a record built through the
            // boolean setters always carries [29] and [30].
            int explicitLen1 = isSellOrderPublic.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 30, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (isBuyOrderPublic != null) {
            int explicitLen1 = isBuyOrderPublic.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 29, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        // isAutoTrade is required and is written with explicit true, so it carries its own
        // universal BOOLEAN tag. A null field throws a NullPointerException here, after [29] to
        // [40] have already been written to the buffer.
        bytesEncoded += isAutoTrade.encode(buffer, true);
        if (originalTradeId != null) {
            int explicitLen1 = originalTradeId.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 32, 28, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (sellStrategyOrderId != null) {
            int explicitLen1 = sellStrategyOrderId.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 32, 27, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (buyStrategyOrderId != null) {
            int explicitLen1 = buyStrategyOrderId.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 32, 26, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (sellLinkBrokerFirmId != null) {
            int explicitLen1 = sellLinkBrokerFirmId.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 25, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (buyLinkBrokerFirmId != null) {
            int explicitLen1 = buyLinkBrokerFirmId.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 24, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        // settleDate is written under its own universal INTEGER tag. Like the other required
        // fields, it must be non-null.
        bytesEncoded += settleDate.encode(buffer, true);
        if (underlyingPrice != null) {
            int explicitLen1 = underlyingPrice.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 32, 23, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (sellExtOrderId != null) {
            int explicitLen1 = sellExtOrderId.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 22, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (buyExtOrderId != null) {
            int explicitLen1 = buyExtOrderId.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 21, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (details != null) {
            int explicitLen1 = details.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 32, 20, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (tradeSourceName != null) {
            int explicitLen1 = tradeSourceName.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 19, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (tradeSourceId != null) {
            int explicitLen1 = tradeSourceId.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 18, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (settlementValue != null) {
            // settlementValue goes out under constructed [17] right after the required value in
            // byte order, which is the position decode checks for it.
            int explicitLen1 = settlementValue.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 32, 17, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        // These five required values are written back to back under their own universal tags. Four
        // of them share the SEQUENCE tag, so this order must mirror decode's positional matching
        // exactly.
        bytesEncoded += value.encode(buffer, true);
        bytesEncoded += quantity.encode(buffer, true);
        bytesEncoded += price.encode(buffer, true);
        bytesEncoded += instrId.encode(buffer, true);
        bytesEncoded += secBoardId.encode(buffer, true);
        if (sellTrdAccName != null) {
            // From [16] down to [5] the tags are primitive, matching the primitive form decode
            // tests for the id and name fields.
            int explicitLen1 = sellTrdAccName.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 16, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (buyTrdAccName != null) {
            int explicitLen1 = buyTrdAccName.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 15, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (sellTrdAccId != null) {
            int explicitLen1 = sellTrdAccId.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 14, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (buyTrdAccId != null) {
            int explicitLen1 = buyTrdAccId.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 13, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (sellFirmId != null) {
            int explicitLen1 = sellFirmId.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 12, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (buyFirmId != null) {
            int explicitLen1 = buyFirmId.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 11, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (sellOperatorId != null) {
            int explicitLen1 = sellOperatorId.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 10, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (buyOperatorId != null) {
            int explicitLen1 = buyOperatorId.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 9, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (sellTraderId != null) {
            int explicitLen1 = sellTraderId.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 8, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (buyTraderId != null) {
            int explicitLen1 = buyTraderId.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 7, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (sellBrokerRef != null) {
            int explicitLen1 = sellBrokerRef.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 6, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        // For tags up to 30, the tag takes one byte. For example, a 10-byte buyBrokerRef content
        // gets one tag byte and one short-form length byte, and explicitLen1 becomes 12.
        if (buyBrokerRef != null) {
            int explicitLen1 = buyBrokerRef.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 5, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (quoteId != null) {
            // quoteId is the only constructed context tag between time and secBoardId.
            int explicitLen1 = quoteId.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 32, 4, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        // time is the last required field written. If it is null, the exception comes after almost
        // the whole record is already in the buffer.
        bytesEncoded += time.encode(buffer, true);
        if (sellOrderId != null) {
            int explicitLen1 = sellOrderId.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 32, 3, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        if (buyOrderId != null) {
            int explicitLen1 = buyOrderId.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 32, 2, explicitLen1);
            bytesEncoded += explicitLen1;
        }
        // chainId is written last, so it appears first in the output, as the first element decode
        // tests for.
        if (chainId != null) {
            int explicitLen1 = chainId.encode(buffer, false);
            explicitLen1 += buffer.encodeTagAndLength((short) 128,
                    (short) 0, 1, explicitLen1);
            bytesEncoded += explicitLen1;
        }

        // With explicit true, the outer SEQUENCE tag and a definite length covering everything
        // written so far are prepended. For 200 content bytes, BER needs a long-form length (0x81
        // then 200), so tag and length add 3 bytes and the method returns 203. With explicit
        // false, the caller supplies the tag.
        if (explicit == true) {
            bytesEncoded += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
                    bytesEncoded);
        }

        return bytesEncoded;
    }


    /**
     * Writes a brace-delimited block: the name and an opening brace at the given indent level, one
     * entry per non-null field one level deeper in field order, then the closing brace. An absent
     * field prints nothing, so the output does not distinguish an omitted element from one never
     * set.
     */
    public void print(PrintStream s, String name, int level) {
        indent(s, level);
        s.println(name + " {");
        // Each child prints itself using the field name as its label. Nested types such as details
        // or siteSpecific indent their own members further.
        if (chainId != null) {
            chainId.print(s, "chainId", level + 1);
        }

        if (buyOrderId != null) {
            buyOrderId.print(s, "buyOrderId", level + 1);
        }


        if (sellOrderId != null) {
            sellOrderId.print(s, "sellOrderId", level + 1);
        }


        if (time != null) {
            time.print(s, "time", level + 1);

        }
        if (quoteId != null) {
            quoteId.print(s, "quoteId", level + 1);

        }
        if (buyBrokerRef != null) {
            buyBrokerRef.print(s, "buyBrokerRef", level + 1);

        }
        if (sellBrokerRef != null) {
            sellBrokerRef.print(s, "sellBrokerRef", level + 1);

        }
        if (buyTraderId != null) {
            buyTraderId.print(s, "buyTraderId", level + 1);

        }
        if (sellTraderId != null) {
            sellTraderId.print(s, "sellTraderId", level + 1);

        }
        if (buyOperatorId != null) {
            buyOperatorId.print(s, "buyOperatorId", level + 1);

        }
        if (sellOperatorId != null) {
            sellOperatorId.print(s, "sellOperatorId", level + 1);

        }
        if (buyFirmId != null) {
            buyFirmId.print(s, "buyFirmId", level + 1);

        }
        if (sellFirmId != null) {
            sellFirmId.print(s, "sellFirmId", level + 1);

        }
        if (buyTrdAccId != null) {
            buyTrdAccId.print(s, "buyTrdAccId", level + 1);

        }
        if (sellTrdAccId != null) {
            sellTrdAccId.print(s, "sellTrdAccId", level + 1);

        }
        if (buyTrdAccName != null) {
            buyTrdAccName.print(s, "buyTrdAccName", level + 1);

        }
        if (sellTrdAccName != null) {
            sellTrdAccName.print(s, "sellTrdAccName", level + 1);

        }
        if (secBoardId != null) {
            secBoardId.print(s, "secBoardId", level + 1);

        }
        if (instrId != null) {
            instrId.print(s, "instrId", level + 1);

        }
        if (price != null) {
            price.print(s, "price", level + 1);

        }
        if (quantity != null) {
            quantity.print(s, "quantity", level + 1);

        }
        if (value != null) {
            value.print(s, "value", level + 1);

        }
        if (settlementValue != null) {
            settlementValue.print(s, "settlementValue", level + 1);

        }
        if (tradeSourceId != null) {
            tradeSourceId.print(s, "tradeSourceId", level + 1);

        }
        if (tradeSourceName != null) {
            tradeSourceName.print(s, "tradeSourceName", level + 1);

        }
        if (details != null) {
            details.print(s, "details", level + 1);

        }
        if (buyExtOrderId != null) {
            buyExtOrderId.print(s, "buyExtOrderId", level + 1);

        }
        if (sellExtOrderId != null) {
            sellExtOrderId.print(s, "sellExtOrderId", level + 1);

        }
        if (underlyingPrice != null) {
            underlyingPrice.print(s, "underlyingPrice", level + 1);

        }
        if (settleDate != null) {
            settleDate.print(s, "settleDate", level + 1);

        }
        if (buyLinkBrokerFirmId != null) {
            buyLinkBrokerFirmId.print(s, "buyLinkBrokerFirmId", level + 1);

        }
        if (sellLinkBrokerFirmId != null) {
            sellLinkBrokerFirmId.print(s, "sellLinkBrokerFirmId", level + 1);

        }
        if (buyStrategyOrderId != null) {
            buyStrategyOrderId.print(s, "buyStrategyOrderId", level + 1);

        }
        if (sellStrategyOrderId != null) {
            sellStrategyOrderId.print(s, "sellStrategyOrderId", level + 1);

        }
        if (originalTradeId != null) {
            originalTradeId.print(s, "originalTradeId", level + 1);

        }
        // Required fields are null-checked here too, so a partly built record can still be printed
        // even though encode would fail on it.
        if (isAutoTrade != null) {
            isAutoTrade.print(s, "isAutoTrade", level + 1);

        }
        if (isBuyOrderPublic != null) {
            isBuyOrderPublic.print(s, "isBuyOrderPublic", level + 1);

        }
        if (isSellOrderPublic != null) {
            isSellOrderPublic.print(s, "isSellOrderPublic", level + 1);

        }
        if (venue != null) {
            venue.print(s, "venue", level + 1);

        }
        if (transactionReference != null) {
            transactionReference.print(s, "transactionReference", level + 1);

        }
        if (reportOrderVerb != null) {
            reportOrderVerb.print(s, "reportOrderVerb", level + 1);

        }
        if (buyCounterparty != null) {
            buyCounterparty.print(s, "buyCounterparty", level + 1);

        }
        if (sellCounterparty != null) {
            sellCounterparty.print(s, "sellCounterparty", level + 1);

        }
        if (tradeConditions != null) {
            tradeConditions.print(s, "tradeConditions", level + 1);

        }
        if (tradeTime != null) {
            tradeTime.print(s, "tradeTime", level + 1);

        }
        if (siteSpecific != null) {
            siteSpecific.print(s, "siteSpecific", level + 1);

        }
        if (buyShortBrokerRef != null) {
            buyShortBrokerRef.print(s, "buyShortBrokerRef", level + 1);

        }
        if (sellShortBrokerRef != null) {
            sellShortBrokerRef.print(s, "sellShortBrokerRef", level + 1);

        }
        // The closing brace goes at the same indent level as the opening line, so nested records
        // line up.
        indent(s, level);
        s.println("}");
    }
}
