/*
 * Maps one BER-encoded ASN.1 SEQUENCE record onto twenty-four typed fields, with decode filling
 * them from a decode buffer and encode writing them back out. A field left null is an absent
 * element. Two fields are required and carry their own universal tags; the other twenty-two are
 * optional and tagged context-specific [1] to [22]. Decode reads the elements in ascending tag
 * order, checks the length limits on the required instrId and on secRemarks, state and
 * inheritedState, and rejects a known tag that shows up out of place. Encode walks the same fields
 * from last to first, and print lists the fields that are present.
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

public class AmpMDSSecBoardRep
    extends Asn1Type
{
    /**
     * Every field is one element of the sequence, and null means the element is absent; the
     * has-methods, encode and print all test for that null. secClassId and instrId have no
     * has-method because decode requires them and encode writes them unconditionally.
     */
    protected AmpSecBoardId secBoardId;
    /**
     * Required element matched by decode under universal tag 10, with no context tag of its own.
     */
    protected AmpSecClassId secClassId;
    /**
     * Required element matched under universal tag 4; decode accepts a length from 0 to 12 only.
     */
    protected AmpInstrId instrId;
    /**
     * Optional primitive element [2]; decode accepts a length from 0 to 8 only.
     */
    protected AmpSecurityRemarks secRemarks;
    protected AmpQuantity qtyMultiplier;
    /**
     * Optional primitive element [4], limited on decode to a length of 0 or 1. The universal tag 4
     * of instrId does not clash with it because the tag classes differ.
     */
    protected AmpTradingStateId state;
    /**
     * Optional primitive element [5], with the same 0-to-1 length limit as state.
     */
    protected AmpTradingStateId inheritedState;
    protected AmpPrice bidPrice;
    protected AmpQuantity bidDepth;
    protected AmpPrice offerPrice;
    protected AmpQuantity offerDepth;
    protected AmpPrice refPrice;
    protected AmpPrice openPrice;
    protected AmpPrice highPrice;
    protected AmpPrice lowPrice;
    protected AmpPrice closePrice;
    protected AmpPrice lastPrice;
    protected AmpPrice changePrice;
    /**
     * Optional primitive element [17]; decode reads no end-of-contents marker after it.
     */
    protected AmpInteger numTrades;
    protected AmpLargeQty volumeToday;
    protected AmpLargePrice valueToday;
    protected AmpLargeQty foreignBuyVolume;
    protected AmpLargeQty foreignSellVolume;
    protected AmpLargePrice individualIndexValue;


    /**
     * Leaves every field null, which is the state decode starts from anyway. secClassId and
     * instrId must be set before encode is called, because encode dereferences both without a null
     * check.
     */
    public AmpMDSSecBoardRep()
    {
    }


    /**
     * Stores each argument reference as given. Passing null for an optional element leaves it
     * absent, while null for secClassId or instrId makes a later encode fail.
     */
    public AmpMDSSecBoardRep(
        AmpSecBoardId secBoardId_,
        AmpSecClassId secClassId_,
        AmpInstrId instrId_,
        AmpSecurityRemarks secRemarks_,
        AmpQuantity qtyMultiplier_,
        AmpTradingStateId state_,
        AmpTradingStateId inheritedState_,
        AmpPrice bidPrice_,
        AmpQuantity bidDepth_,
        AmpPrice offerPrice_,
        AmpQuantity offerDepth_,
        AmpPrice refPrice_,
        AmpPrice openPrice_,
        AmpPrice highPrice_,
        AmpPrice lowPrice_,
        AmpPrice closePrice_,
        AmpPrice lastPrice_,
        AmpPrice changePrice_,
        AmpInteger numTrades_,
        AmpLargeQty volumeToday_,
        AmpLargePrice valueToday_,
        AmpLargeQty foreignBuyVolume_,
        AmpLargeQty foreignSellVolume_,
        AmpLargePrice individualIndexValue_)
    {
        secBoardId = secBoardId_;
        secClassId = secClassId_;
        instrId = instrId_;
        secRemarks = secRemarks_;
        qtyMultiplier = qtyMultiplier_;
        state = state_;
        inheritedState = inheritedState_;
        bidPrice = bidPrice_;
        bidDepth = bidDepth_;
        offerPrice = offerPrice_;
        offerDepth = offerDepth_;
        refPrice = refPrice_;
        openPrice = openPrice_;
        highPrice = highPrice_;
        lowPrice = lowPrice_;
        closePrice = closePrice_;
        lastPrice = lastPrice_;
        changePrice = changePrice_;
        numTrades = numTrades_;
        volumeToday = volumeToday_;
        valueToday = valueToday_;
        foreignBuyVolume = foreignBuyVolume_;
        foreignSellVolume = foreignSellVolume_;
        individualIndexValue = individualIndexValue_;
    }


    /**
     * Sets only the two required elements, so the result encodes as the smallest valid sequence,
     * with every optional element absent.
     */
    public AmpMDSSecBoardRep(
        AmpSecClassId secClassId_,
        AmpInstrId instrId_)
    {
        secClassId = secClassId_;
        instrId = instrId_;
    }


    /**
     * Builds the wrapper types from plain values for the identifier, remarks, state and
     * trade-count elements and stores the other arguments as given. Because secRemarks, state,
     * inheritedState and numTrades are always constructed here, their has-methods return true
     * afterwards, whatever array or number is passed.
     */
    public AmpMDSSecBoardRep(
        AmpSecBoardId secBoardId_,
        int secClassId_,
        byte[] instrId_,
        byte[] secRemarks_,
        AmpQuantity qtyMultiplier_,
        byte[] state_,
        byte[] inheritedState_,
        AmpPrice bidPrice_,
        AmpQuantity bidDepth_,
        AmpPrice offerPrice_,
        AmpQuantity offerDepth_,
        AmpPrice refPrice_,
        AmpPrice openPrice_,
        AmpPrice highPrice_,
        AmpPrice lowPrice_,
        AmpPrice closePrice_,
        AmpPrice lastPrice_,
        AmpPrice changePrice_,
        long numTrades_,
        AmpLargeQty volumeToday_,
        AmpLargePrice valueToday_,
        AmpLargeQty foreignBuyVolume_,
        AmpLargeQty foreignSellVolume_,
        AmpLargePrice individualIndexValue_)
    {
        secBoardId = secBoardId_;
        secClassId = new AmpSecClassId(secClassId_);
        instrId = new AmpInstrId(instrId_);
        secRemarks = new AmpSecurityRemarks(secRemarks_);
        qtyMultiplier = qtyMultiplier_;
        this.state = new AmpTradingStateId(state_);
        inheritedState = new AmpTradingStateId(inheritedState_);
        bidPrice = bidPrice_;
        bidDepth = bidDepth_;
        offerPrice = offerPrice_;
        offerDepth = offerDepth_;
        refPrice = refPrice_;
        openPrice = openPrice_;
        highPrice = highPrice_;
        lowPrice = lowPrice_;
        closePrice = closePrice_;
        lastPrice = lastPrice_;
        changePrice = changePrice_;
        numTrades = new AmpInteger(numTrades_);
        volumeToday = volumeToday_;
        valueToday = valueToday_;
        foreignBuyVolume = foreignBuyVolume_;
        foreignSellVolume = foreignSellVolume_;
        individualIndexValue = individualIndexValue_;
    }


    /**
     * Same as the two-argument constructor, but wraps an int and a byte array into the required
     * identifier types.
     */
    public AmpMDSSecBoardRep(
        int secClassId_,
        byte[] instrId_)
    {
        secClassId = new AmpSecClassId(secClassId_);
        instrId = new AmpInstrId(instrId_);
    }

    /**
     * Nulls every field, which marks every element absent. Decode calls this first, so an optional
     * element from an earlier decode cannot survive into a message that lacks it.
     */
    public void init()
    {
        secBoardId = null;
        secClassId = null;
        instrId = null;
        secRemarks = null;
        qtyMultiplier = null;
        state = null;
        inheritedState = null;
        bidPrice = null;
        bidDepth = null;
        offerPrice = null;
        offerDepth = null;
        refPrice = null;
        openPrice = null;
        highPrice = null;
        lowPrice = null;
        closePrice = null;
        lastPrice = null;
        changePrice = null;
        numTrades = null;
        volumeToday = null;
        valueToday = null;
        foreignBuyVolume = null;
        foreignSellVolume = null;
        individualIndexValue = null;
    }


    public AmpSecBoardId getSecBoardId()
    {
        return secBoardId;
    }


    public void setSecBoardId(AmpSecBoardId secBoardId_)
    {
        secBoardId = secBoardId_;
    }


    /**
     * Presence test; a null secBoardId is skipped by encode and print and means tag [1] was not
     * found on decode.
     */
    public boolean hasSecBoardId()
    {
        return (secBoardId != null);
    }

    public AmpSecClassId getSecClassId()
    {
        return secClassId;
    }

    /**
     * Accepts null, but secClassId is required, so encode fails until a non-null value is set
     * again.
     */
    public void setSecClassId(AmpSecClassId secClassId_)
    {
        secClassId = secClassId_;
    }

    /**
     * Stores a newly built wrapper, so an object obtained earlier from getSecClassId is not
     * changed by this call.
     */
    public void setSecClassId(int secClassId_)
    {
        secClassId = new AmpSecClassId(secClassId_);
    }

    public AmpInstrId getInstrId()
    {
        return instrId;
    }

    public void setInstrId(AmpInstrId instrId_)
    {
        instrId = instrId_;
    }

    /**
     * The byte length is not checked here; the 0-to-12 limit is enforced only when decode reads
     * instrId.
     */
    public void setInstrId(byte[] instrId_)
    {
        instrId = new AmpInstrId(instrId_);
    }


    public AmpSecurityRemarks getSecRemarks()
    {
        return secRemarks;
    }


    public void setSecRemarks(AmpSecurityRemarks secRemarks_)
    {
        secRemarks = secRemarks_;
    }


    /**
     * Always stores a new wrapper, so hasSecRemarks becomes true. The 0-to-8 limit is checked only
     * on decode.
     */
    public void setSecRemarks(byte[] secRemarks_)
    {
        secRemarks = new AmpSecurityRemarks(secRemarks_);
    }


    public boolean hasSecRemarks()
    {
        return (secRemarks != null);
    }

    public AmpQuantity getQtyMultiplier()
    {
        return qtyMultiplier;
    }


    public void setQtyMultiplier(AmpQuantity qtyMultiplier_)
    {
        qtyMultiplier = qtyMultiplier_;
    }


    public boolean hasQtyMultiplier()
    {
        return (qtyMultiplier != null);
    }

    public AmpTradingStateId getState()
    {
        return state;
    }


    public void setState(AmpTradingStateId state_)
    {
        state = state_;
    }


    /**
     * Always leaves state present; the 0-to-1 length limit is checked only on decode.
     */
    public void setState(byte[] state_)
    {
        state = new AmpTradingStateId(state_);
    }


    public boolean hasState()
    {
        return (state != null);
    }

    public AmpTradingStateId getInheritedState()
    {
        return inheritedState;
    }


    public void setInheritedState(AmpTradingStateId inheritedState_)
    {
        inheritedState = inheritedState_;
    }


    /**
     * Always leaves inheritedState present, with the same decode-only length limit as state.
     */
    public void setInheritedState(byte[] inheritedState_)
    {
        inheritedState = new AmpTradingStateId(inheritedState_);
    }


    public boolean hasInheritedState()
    {
        return (inheritedState != null);
    }

    public AmpPrice getBidPrice()
    {
        return bidPrice;
    }


    public void setBidPrice(AmpPrice bidPrice_)
    {
        bidPrice = bidPrice_;
    }


    public boolean hasBidPrice()
    {
        return (bidPrice != null);
    }

    public AmpQuantity getBidDepth()
    {
        return bidDepth;
    }


    public void setBidDepth(AmpQuantity bidDepth_)
    {
        bidDepth = bidDepth_;
    }


    public boolean hasBidDepth()
    {
        return (bidDepth != null);
    }

    public AmpPrice getOfferPrice()
    {
        return offerPrice;
    }


    public void setOfferPrice(AmpPrice offerPrice_)
    {
        offerPrice = offerPrice_;
    }


    public boolean hasOfferPrice()
    {
        return (offerPrice != null);
    }

    public AmpQuantity getOfferDepth()
    {
        return offerDepth;
    }


    public void setOfferDepth(AmpQuantity offerDepth_)
    {
        offerDepth = offerDepth_;
    }


    public boolean hasOfferDepth()
    {
        return (offerDepth != null);
    }

    public AmpPrice getRefPrice()
    {
        return refPrice;
    }


    public void setRefPrice(AmpPrice refPrice_)
    {
        refPrice = refPrice_;
    }


    public boolean hasRefPrice()
    {
        return (refPrice != null);
    }

    public AmpPrice getOpenPrice()
    {
        return openPrice;
    }


    public void setOpenPrice(AmpPrice openPrice_)
    {
        openPrice = openPrice_;
    }


    public boolean hasOpenPrice()
    {
        return (openPrice != null);
    }

    public AmpPrice getHighPrice()
    {
        return highPrice;
    }


    public void setHighPrice(AmpPrice highPrice_)
    {
        highPrice = highPrice_;
    }


    public boolean hasHighPrice()
    {
        return (highPrice != null);
    }

    public AmpPrice getLowPrice()
    {
        return lowPrice;
    }


    public void setLowPrice(AmpPrice lowPrice_)
    {
        lowPrice = lowPrice_;
    }


    public boolean hasLowPrice()
    {
        return (lowPrice != null);
    }

    public AmpPrice getClosePrice()
    {
        return closePrice;
    }


    public void setClosePrice(AmpPrice closePrice_)
    {
        closePrice = closePrice_;
    }


    public boolean hasClosePrice()
    {
        return (closePrice != null);
    }

    public AmpPrice getLastPrice()
    {
        return lastPrice;
    }


    public void setLastPrice(AmpPrice lastPrice_)
    {
        lastPrice = lastPrice_;
    }


    public boolean hasLastPrice()
    {
        return (lastPrice != null);
    }

    public AmpPrice getChangePrice()
    {
        return changePrice;
    }


    public void setChangePrice(AmpPrice changePrice_)
    {
        changePrice = changePrice_;
    }


    public boolean hasChangePrice()
    {
        return (changePrice != null);
    }

    public AmpInteger getNumTrades()
    {
        return numTrades;
    }


    public void setNumTrades(AmpInteger numTrades_)
    {
        numTrades = numTrades_;
    }


    /**
     * Always makes numTrades present, even for zero.
     */
    public void setNumTrades(long numTrades_)
    {
        numTrades = new AmpInteger(numTrades_);
    }


    public boolean hasNumTrades()
    {
        return (numTrades != null);
    }

    public AmpLargeQty getVolumeToday()
    {
        return volumeToday;
    }


    public void setVolumeToday(AmpLargeQty volumeToday_)
    {
        volumeToday = volumeToday_;
    }


    public boolean hasVolumeToday()
    {
        return (volumeToday != null);
    }

    public AmpLargePrice getValueToday()
    {
        return valueToday;
    }


    public void setValueToday(AmpLargePrice valueToday_)
    {
        valueToday = valueToday_;
    }


    public boolean hasValueToday()
    {
        return (valueToday != null);
    }

    public AmpLargeQty getForeignBuyVolume()
    {
        return foreignBuyVolume;
    }


    public void setForeignBuyVolume(AmpLargeQty foreignBuyVolume_)
    {
        foreignBuyVolume = foreignBuyVolume_;
    }


    public boolean hasForeignBuyVolume()
    {
        return (foreignBuyVolume != null);
    }

    public AmpLargeQty getForeignSellVolume()
    {
        return foreignSellVolume;
    }


    public void setForeignSellVolume(AmpLargeQty foreignSellVolume_)
    {
        foreignSellVolume = foreignSellVolume_;
    }


    public boolean hasForeignSellVolume()
    {
        return (foreignSellVolume != null);
    }

    public AmpLargePrice getIndividualIndexValue()
    {
        return individualIndexValue;
    }


    public void setIndividualIndexValue(AmpLargePrice individualIndexValue_)
    {
        individualIndexValue = individualIndexValue_;
    }


    public boolean hasIndividualIndexValue()
    {
        return (individualIndexValue != null);
    }


    /**
     * Reads the elements in the fixed order of their tags. Each optional element is read only if
     * the next tag in the sequence matches it; otherwise the field stays null and the same tag is
     * tried against the next element. A missing required element, a length limit breached, or a
     * known tag left over at the end raises an exception, and the fields set by then keep their
     * values.
     */
    public void decode(Asn1BerDecodeBuffer _b, boolean explicit, int expectedLen)
         throws IOException, Asn1Exception
    {
        // With explicit set, the SEQUENCE tag is read here and its length used. Otherwise the
        // caller has already consumed the tag and passes the content length in expectedLen.
        int seqLen = (explicit) ? (matchTag(_b, Asn1Tag.SEQUENCE))
                                : expectedLen;
        // The reset must precede the matching below, since absent elements are recognised only by
        // staying null.
        init();

        // The context bounds the matching to seqLen bytes, so elements after this sequence in the
        // buffer are never taken for members of it.
        Asn1BerDecodeContext context =
            new Asn1BerDecodeContext(_b, seqLen);
        // One holder is reused for all elements; each successful matchElemTag overwrites it with
        // that element's content length before the inner decode reads it.
        IntHolder lenHolder =
            new IntHolder();
        // Class 128 is context-specific and form 32 is constructed, so this matches tag [1]. With
        // the last argument true, a mismatch just returns false; for example, a message that opens
        // with universal tag 10 skips this block and leaves secBoardId null.
        if (context.matchElemTag((short)128, (short)32, 1, lenHolder, true)) {
            secBoardId = new AmpSecBoardId();
            // Passing false means the [1] tag just matched is the element's only tag, so the inner
            // decode starts directly at its content with the length given.
            secBoardId.decode(_b, false, lenHolder.value);
            // When the length comes back as -9999, the element's content is closed by an
            // end-of-contents marker. That marker is consumed here so the next match starts at the
            // following element. The same step follows each constructed optional element below.
            if (lenHolder.value == -9999)
                matchTag(_b, Asn1Tag.EOC);
        }

        // The last argument false marks a required element: class 0 is universal, so this expects
        // universal tag 10, and a mismatch aborts the whole decode.
        if (!context.matchElemTag((short)0, (short)0, 10, lenHolder, false))
            throw new Asn1MissingRequiredException(_b);
        secClassId = new AmpSecClassId();
        // Decoded with explicit true, since the inner type reads its own universal tag rather than
        // relying on a context tag.
        secClassId.decode(_b, true, lenHolder.value);

        if (!context.matchElemTag((short)0, (short)0, 4, lenHolder, false))
            throw new Asn1MissingRequiredException(_b);
        instrId = new AmpInstrId();
        instrId.decode(_b, true, lenHolder.value);
        // Rejects an instrId whose length falls outside 0 to 12; for example, a 13-byte value
        // fails here even though it decoded.
        if (instrId.getLength() < 0 || instrId.getLength() > 12)
            throw new Asn1ConsVioException("instrId.getLength()", instrId.getLength());

        // Form 0 is primitive, so no end-of-contents check follows. Only the 0-to-8 length limit
        // applies.
        if (context.matchElemTag((short)128, (short)0, 2, lenHolder, true)) {
            secRemarks = new AmpSecurityRemarks();
            secRemarks.decode(_b, false, lenHolder.value);
            if (secRemarks.getLength() < 0 || secRemarks.getLength() > 8)
                throw new Asn1ConsVioException("secRemarks.getLength()", secRemarks.getLength());
        }

        if (context.matchElemTag((short)128, (short)32, 3, lenHolder, true)) {
            qtyMultiplier = new AmpQuantity();
            qtyMultiplier.decode(_b, false, lenHolder.value);
            if (lenHolder.value == -9999)
                matchTag(_b, Asn1Tag.EOC);
        }

        // Context [4] is told apart from instrId's universal 4 by tag class alone, so the class
        // argument here must not change.
        if (context.matchElemTag((short)128, (short)0, 4, lenHolder, true)) {
            state = new AmpTradingStateId();
            state.decode(_b, false, lenHolder.value);
            if (state.getLength() < 0 || state.getLength() > 1)
                throw new Asn1ConsVioException("state.getLength()", state.getLength());
        }

        if (context.matchElemTag((short)128, (short)0, 5, lenHolder, true)) {
            inheritedState = new AmpTradingStateId();
            inheritedState.decode(_b, false, lenHolder.value);
            if (inheritedState.getLength() < 0 || inheritedState.getLength() > 1)
                throw new Asn1ConsVioException("inheritedState.getLength()", inheritedState.getLength());
        }

        if (context.matchElemTag((short)128, (short)32, 6, lenHolder, true)) {
            bidPrice = new AmpPrice();
            bidPrice.decode(_b, false, lenHolder.value);
            if (lenHolder.value == -9999)
                matchTag(_b, Asn1Tag.EOC);
        }

        if (context.matchElemTag((short)128, (short)32, 7, lenHolder, true)) {
            bidDepth = new AmpQuantity();
            bidDepth.decode(_b, false, lenHolder.value);
            if (lenHolder.value == -9999)
                matchTag(_b, Asn1Tag.EOC);
        }

        if (context.matchElemTag((short)128, (short)32, 8, lenHolder, true)) {
            offerPrice = new AmpPrice();
            offerPrice.decode(_b, false, lenHolder.value);
            if (lenHolder.value == -9999)
                matchTag(_b, Asn1Tag.EOC);
        }

        if (context.matchElemTag((short)128, (short)32, 9, lenHolder, true)) {
            offerDepth = new AmpQuantity();
            offerDepth.decode(_b, false, lenHolder.value);
            if (lenHolder.value == -9999)
                matchTag(_b, Asn1Tag.EOC);
        }

        // Context [10] is distinct from secClassId's universal 10 for the same reason.
        if (context.matchElemTag((short)128, (short)32, 10, lenHolder, true)) {
            refPrice = new AmpPrice();
            refPrice.decode(_b, false, lenHolder.value);
            if (lenHolder.value == -9999)
                matchTag(_b, Asn1Tag.EOC);
        }

        if (context.matchElemTag((short)128, (short)32, 11, lenHolder, true)) {
            openPrice = new AmpPrice();
            openPrice.decode(_b, false, lenHolder.value);
            if (lenHolder.value == -9999)
                matchTag(_b, Asn1Tag.EOC);
        }

        if (context.matchElemTag((short)128, (short)32, 12, lenHolder, true)) {
            highPrice = new AmpPrice();
            highPrice.decode(_b, false, lenHolder.value);
            if (lenHolder.value == -9999)
                matchTag(_b, Asn1Tag.EOC);
        }

        if (context.matchElemTag((short)128, (short)32, 13, lenHolder, true)) {
            lowPrice = new AmpPrice();
            lowPrice.decode(_b, false, lenHolder.value);
            if (lenHolder.value == -9999)
                matchTag(_b, Asn1Tag.EOC);
        }

        if (context.matchElemTag((short)128, (short)32, 14, lenHolder, true)) {
            closePrice = new AmpPrice();
            closePrice.decode(_b, false, lenHolder.value);
            if (lenHolder.value == -9999)
                matchTag(_b, Asn1Tag.EOC);
        }

        if (context.matchElemTag((short)128, (short)32, 15, lenHolder, true)) {
            lastPrice = new AmpPrice();
            lastPrice.decode(_b, false, lenHolder.value);
            if (lenHolder.value == -9999)
                matchTag(_b, Asn1Tag.EOC);
        }

        if (context.matchElemTag((short)128, (short)32, 16, lenHolder, true)) {
            changePrice = new AmpPrice();
            changePrice.decode(_b, false, lenHolder.value);
            if (lenHolder.value == -9999)
                matchTag(_b, Asn1Tag.EOC);
        }

        // Primitive [17], read with no length limit and no end-of-contents step.
        if (context.matchElemTag((short)128, (short)0, 17, lenHolder, true)) {
            numTrades = new AmpInteger();
            numTrades.decode(_b, false, lenHolder.value);
        }

        if (context.matchElemTag((short)128, (short)32, 18, lenHolder, true)) {
            volumeToday = new AmpLargeQty();
            volumeToday.decode(_b, false, lenHolder.value);
            if (lenHolder.value == -9999)
                matchTag(_b, Asn1Tag.EOC);
        }

        if (context.matchElemTag((short)128, (short)32, 19, lenHolder, true)) {
            valueToday = new AmpLargePrice();
            valueToday.decode(_b, false, lenHolder.value);
            if (lenHolder.value == -9999)
                matchTag(_b, Asn1Tag.EOC);
        }

        if (context.matchElemTag((short)128, (short)32, 20, lenHolder, true)) {
            foreignBuyVolume = new AmpLargeQty();
            foreignBuyVolume.decode(_b, false, lenHolder.value);
            if (lenHolder.value == -9999)
                matchTag(_b, Asn1Tag.EOC);
        }

        if (context.matchElemTag((short)128, (short)32, 21, lenHolder, true)) {
            foreignSellVolume = new AmpLargeQty();
            foreignSellVolume.decode(_b, false, lenHolder.value);
            if (lenHolder.value == -9999)
                matchTag(_b, Asn1Tag.EOC);
        }

        // Last element the sequence may hold; once it is tried, all remaining bytes in the context
        // are left over.
        if (context.matchElemTag((short)128, (short)32, 22, lenHolder, true)) {
            individualIndexValue = new AmpLargePrice();
            individualIndexValue.decode(_b, false, lenHolder.value);
            if (lenHolder.value == -9999)
                matchTag(_b, Asn1Tag.EOC);
        }

        // a known element left over means the elements came out of order
        if (!context.expired()) {
            // Peeking does not consume the tag. A leftover tag that is not in the list below
            // raises nothing here.
            Asn1Tag bt = _b.peekTag();
            // A known tag still present after the ordered pass must have come after a later
            // element. For example, [6] placed after [8] is skipped when [6] is tried, [8] is then
            // read, and [6] is caught here.
            if (bt.equals((short)128, (short)32, 1))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)0, (short)0, 10))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)0, (short)0, 4))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)128, (short)0, 2))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)128, (short)32, 3))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)128, (short)0, 4))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)128, (short)0, 5))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)128, (short)32, 6))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)128, (short)32, 7))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)128, (short)32, 8))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)128, (short)32, 9))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)128, (short)32, 10))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)128, (short)32, 11))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)128, (short)32, 12))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)128, (short)32, 13))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)128, (short)32, 14))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)128, (short)32, 15))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)128, (short)32, 16))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)128, (short)0, 17))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)128, (short)32, 18))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)128, (short)32, 19))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)128, (short)32, 20))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)128, (short)32, 21))
                throw new Asn1SeqOrderException();
            if (bt.equals((short)128, (short)32, 22))
                throw new Asn1SeqOrderException();
        }

        // An outer sequence of indefinite length ends with its own end-of-contents marker, which
        // is read only when this method consumed the SEQUENCE tag itself.
        if (explicit && seqLen == -9999)
            matchTag(_b, Asn1Tag.EOC);
    }


    /**
     * Returns the number of bytes written. The elements are visited from [22] down to [1], and
     * each one's content is written before its tag and length, so the buffer fills back to front
     * and reads in ascending tag order, which is the order decode expects. No length limits are
     * checked here.
     */
    public int encode(Asn1BerEncodeBuffer _b, boolean explicit)
         throws Asn1Exception
    {
        // Running total of content plus tag-and-length bytes across all elements present; it
        // becomes the SEQUENCE length if explicit is set.
        int seqLen = 0;

        // Encoded with explicit false, so the context tag [22] written next is the element's only
        // tag, which matches the way decode reads it.
        if (individualIndexValue != null) {
            int inSeqLen = individualIndexValue.encode(_b, false);
            // The element adds its content length plus the header bytes it gets. For example, 5
            // content bytes under a one-byte tag and a one-byte length add 7.
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)32, 22, inSeqLen);
        }
        if (foreignSellVolume != null) {
            int inSeqLen = foreignSellVolume.encode(_b, false);
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)32, 21, inSeqLen);
        }
        if (foreignBuyVolume != null) {
            int inSeqLen = foreignBuyVolume.encode(_b, false);
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)32, 20, inSeqLen);
        }
        if (valueToday != null) {
            int inSeqLen = valueToday.encode(_b, false);
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)32, 19, inSeqLen);
        }
        if (volumeToday != null) {
            int inSeqLen = volumeToday.encode(_b, false);
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)32, 18, inSeqLen);
        }
        // numTrades gets the primitive form 0 for [17], matching the flags decode checks.
        if (numTrades != null) {
            int inSeqLen = numTrades.encode(_b, false);
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)0, 17, inSeqLen);
        }
        if (changePrice != null) {
            int inSeqLen = changePrice.encode(_b, false);
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)32, 16, inSeqLen);
        }
        if (lastPrice != null) {
            int inSeqLen = lastPrice.encode(_b, false);
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)32, 15, inSeqLen);
        }
        if (closePrice != null) {
            int inSeqLen = closePrice.encode(_b, false);
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)32, 14, inSeqLen);
        }
        if (lowPrice != null) {
            int inSeqLen = lowPrice.encode(_b, false);
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)32, 13, inSeqLen);
        }
        if (highPrice != null) {
            int inSeqLen = highPrice.encode(_b, false);
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)32, 12, inSeqLen);
        }
        if (openPrice != null) {
            int inSeqLen = openPrice.encode(_b, false);
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)32, 11, inSeqLen);
        }
        if (refPrice != null) {
            int inSeqLen = refPrice.encode(_b, false);
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)32, 10, inSeqLen);
        }
        if (offerDepth != null) {
            int inSeqLen = offerDepth.encode(_b, false);
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)32, 9, inSeqLen);
        }
        if (offerPrice != null) {
            int inSeqLen = offerPrice.encode(_b, false);
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)32, 8, inSeqLen);
        }
        if (bidDepth != null) {
            int inSeqLen = bidDepth.encode(_b, false);
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)32, 7, inSeqLen);
        }
        if (bidPrice != null) {
            int inSeqLen = bidPrice.encode(_b, false);
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)32, 6, inSeqLen);
        }
        if (inheritedState != null) {
            int inSeqLen = inheritedState.encode(_b, false);
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)0, 5, inSeqLen);
        }
        if (state != null) {
            int inSeqLen = state.encode(_b, false);
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)0, 4, inSeqLen);
        }
        if (qtyMultiplier != null) {
            int inSeqLen = qtyMultiplier.encode(_b, false);
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)32, 3, inSeqLen);
        }
        if (secRemarks != null) {
            int inSeqLen = secRemarks.encode(_b, false);
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)0, 2, inSeqLen);
        }
        // Written unconditionally and with their own universal tags, so a null secClassId or
        // instrId throws here. instrId goes first so that secClassId precedes it in the output.
        seqLen += instrId.encode(_b, true);
        seqLen += secClassId.encode(_b, true);
        // Written last, so [1] ends up as the first element of the sequence.
        if (secBoardId != null) {
            int inSeqLen = secBoardId.encode(_b, false);
            seqLen += inSeqLen + _b.encodeTagAndLength(
                (short)128, (short)32, 1, inSeqLen);
        }

        // The SEQUENCE header is prepended only when explicit is set; otherwise the caller
        // supplies the enclosing tag and uses the returned length.
        if (explicit)
            seqLen += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, seqLen);
        // When explicit is set, the value includes the SEQUENCE header bytes; otherwise it is the
        // content length alone.
        return seqLen;
    }

    /**
     * Print PDU (used for debugging)
     */
    public void print(PrintStream _ps, String fieldName, int level)
    {
        // Prints the field name and an opening brace at the given depth, then each present element
        // one level deeper in tag order, then a closing brace. Absent elements are left out
        // entirely.
        indent(_ps, level);
        _ps.println(fieldName + " {");

        // The null checks mirror encode, so the printout lists exactly the elements that would be
        // encoded.
        if (secBoardId != null)
            secBoardId.print(_ps, "secBoardId", level + 1);
        if (secClassId != null)
            secClassId.print(_ps, "secClassId", level + 1);
        if (instrId != null)
            instrId.print(_ps, "instrId", level + 1);
        if (secRemarks != null)
            secRemarks.print(_ps, "secRemarks", level + 1);
        if (qtyMultiplier != null)
            qtyMultiplier.print(_ps, "qtyMultiplier", level + 1);
        if (state != null)
            state.print(_ps, "state", level + 1);
        if (inheritedState != null)
            inheritedState.print(_ps, "inheritedState", level + 1);
        if (bidPrice != null)
            bidPrice.print(_ps, "bidPrice", level + 1);
        if (bidDepth != null)
            bidDepth.print(_ps, "bidDepth", level + 1);
        if (offerPrice != null)
            offerPrice.print(_ps, "offerPrice", level + 1);
        if (offerDepth != null)
            offerDepth.print(_ps, "offerDepth", level + 1);
        if (refPrice != null)
            refPrice.print(_ps, "refPrice", level + 1);
        if (openPrice != null)
            openPrice.print(_ps, "openPrice", level + 1);
        if (highPrice != null)
            highPrice.print(_ps, "highPrice", level + 1);
        if (lowPrice != null)
            lowPrice.print(_ps, "lowPrice", level + 1);
        if (closePrice != null)
            closePrice.print(_ps, "closePrice", level + 1);
        if (lastPrice != null)
            lastPrice.print(_ps, "lastPrice", level + 1);
        if (changePrice != null)
            changePrice.print(_ps, "changePrice", level + 1);
        if (numTrades != null)
            numTrades.print(_ps, "numTrades", level + 1);
        if (volumeToday != null)
            volumeToday.print(_ps, "volumeToday", level + 1);
        if (valueToday != null)
            valueToday.print(_ps, "valueToday", level + 1);
        if (foreignBuyVolume != null)
            foreignBuyVolume.print(_ps, "foreignBuyVolume", level + 1);
        if (foreignSellVolume != null)
            foreignSellVolume.print(_ps, "foreignSellVolume", level + 1);
        if (individualIndexValue != null)
            individualIndexValue.print(_ps, "individualIndexValue", level + 1);
        // Indents at the caller's level, so the closing brace lines up with the opening line.
        indent(_ps, level);
        _ps.println("}");
    }

}
