/*
 * Holds one trade report as a BER-encoded ASN.1 SEQUENCE of seven required and ten optional
 * elements, and converts it to and from bytes through the Asn1 runtime buffers. decode reads the
 * elements in a fixed order from an Asn1BerDecodeBuffer, creating each field's own type and
 * letting it decode itself. encode walks the same fields in reverse into an Asn1BerEncodeBuffer
 * and returns the byte count it wrote. An optional element counts as present exactly when its
 * field is non-null, a rule shared by the has methods, encode and print. Required elements carry
 * their own universal tags, while each optional one carries a context tag numbered 1 to 10 in
 * place of its type's tag.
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

public class AmpMarketTradeRepStatic_v1 extends Asn1Type {

    /**
     * Required universal SEQUENCE, the first element read and the last written.
     */
    protected AmpSecBoardId secBoard;

    /**
     * Required OCTET STRING, limited to 0 to 12 bytes on decode; it shares universal tag 4 with
     * currencyId, which follows it.
     */
    protected AmpInstrId instrId;

    /**
     * Required OCTET STRING, limited to 0 to 3 bytes on decode.
     */
    protected AmpCurrencyId currencyId;

    /**
     * Required SEQUENCE; the same type is reused for the optional priceChange [2] and
     * underlyingPrice [7].
     */
    protected AmpPrice price;

    /**
     * Optional, under constructed context tag [1]; null means the element is absent and is neither
     * encoded nor printed.
     */
    protected AmpYield yield; // OPTIONAL

    protected AmpQuantity quantity;

    protected AmpLargePrice value;

    protected AmpDateTimeMS tradeTime;

    protected AmpPrice priceChange; // OPTIONAL

    /**
     * Optional primitive element under context tag [3], limited to 4 bytes on decode.
     */
    protected AmpTradeSourceId tradeSourceId; // OPTIONAL

    /**
     * Optional primitive element under context tag [4], limited to 30 bytes on decode.
     */
    protected AmpTradeSourceName tradeSourceName; // OPTIONAL

    /**
     * Optional primitive element under [5]; sellFirmId uses the same type under [6], and both are
     * limited to 30 bytes.
     */
    protected AmpFirmId buyFirmId; // OPTIONAL

    protected AmpFirmId sellFirmId; // OPTIONAL

    protected AmpPrice underlyingPrice; // OPTIONAL

    /**
     * Optional primitive element under [8]; decode checks no length bound for it.
     */
    protected AmpTextStr specialTradeType; // OPTIONAL

    /**
     * Optional constructed element under [9].
     */
    protected AmpTrdAccChoice venue; // OPTIONAL

    /**
     * Optional constructed element under [10], the last element of the SEQUENCE.
     */
    protected AmpTradeId originalTradeId; // OPTIONAL

    /**
    * Empty constructor
    */
    public AmpMarketTradeRepStatic_v1()
    {
    }

    /**
    * Full constructor
    */
    public AmpMarketTradeRepStatic_v1(AmpSecBoardId secBoard, AmpInstrId instrId, AmpCurrencyId currencyId, AmpPrice price, AmpYield yield, AmpQuantity quantity, AmpLargePrice value, AmpDateTimeMS tradeTime, AmpPrice priceChange, AmpTradeSourceId tradeSourceId, AmpTradeSourceName tradeSourceName, AmpFirmId buyFirmId, AmpFirmId sellFirmId, AmpPrice underlyingPrice, AmpTextStr specialTradeType, AmpTrdAccChoice venue, AmpTradeId originalTradeId)
    {
        // Stores the given references as they are, so a null optional argument leaves that element
        // absent, while a null required one makes encode fail later.
        this.secBoard = secBoard;
        this.instrId = instrId;
        this.currencyId = currencyId;
        this.price = price;
        this.yield = yield;
        this.quantity = quantity;
        this.value = value;
        this.tradeTime = tradeTime;
        this.priceChange = priceChange;
        this.tradeSourceId = tradeSourceId;
        this.tradeSourceName = tradeSourceName;
        this.buyFirmId = buyFirmId;
        this.sellFirmId = sellFirmId;
        this.underlyingPrice = underlyingPrice;
        this.specialTradeType = specialTradeType;
        this.venue = venue;
        this.originalTradeId = originalTradeId;
    }

    /**
    * Partial constructor
    */
    public AmpMarketTradeRepStatic_v1(AmpSecBoardId secBoard, AmpInstrId instrId, AmpCurrencyId currencyId, AmpPrice price, AmpQuantity quantity, AmpLargePrice value, AmpDateTimeMS tradeTime)
    {
        // Sets only the seven required elements, so every optional element stays null and is left
        // out of the encoding until its setter is called.
        this.secBoard = secBoard;
        this.instrId = instrId;
        this.currencyId = currencyId;
        this.price = price;
        this.quantity = quantity;
        this.value = value;
        this.tradeTime = tradeTime;
    }

    /**
    * Full constructor
    */
    public AmpMarketTradeRepStatic_v1(AmpSecBoardId secBoard, byte[] instrId, byte[] currencyId, AmpPrice price, AmpYield yield, AmpQuantity quantity, AmpLargePrice value, AmpDateTimeMS tradeTime, AmpPrice priceChange, byte[] tradeSourceId, byte[] tradeSourceName, byte[] buyFirmId, byte[] sellFirmId, AmpPrice underlyingPrice, byte[] specialTradeType, AmpTrdAccChoice venue, AmpTradeId originalTradeId)
    {
        // Wraps each byte array in its ASN.1 type. The optional ones among them (tradeSourceId,
        // tradeSourceName, buyFirmId, sellFirmId, specialTradeType) are always wrapped, so even a
        // null array gives a non-null field and the matching has method returns true; use the
        // typed constructor to leave them absent.
        this.secBoard = secBoard;
        this.instrId = new AmpInstrId(instrId);
        this.currencyId = new AmpCurrencyId(currencyId);
        this.price = price;
        this.yield = yield;
        this.quantity = quantity;
        this.value = value;
        this.tradeTime = tradeTime;
        this.priceChange = priceChange;
        this.tradeSourceId = new AmpTradeSourceId(tradeSourceId);
        this.tradeSourceName = new AmpTradeSourceName(tradeSourceName);
        this.buyFirmId = new AmpFirmId(buyFirmId);
        this.sellFirmId = new AmpFirmId(sellFirmId);
        this.underlyingPrice = underlyingPrice;
        this.specialTradeType = new AmpTextStr(specialTradeType);
        this.venue = venue;
        this.originalTradeId = originalTradeId;
    }

    /**
    * Partial constructor
    */
    public AmpMarketTradeRepStatic_v1(AmpSecBoardId secBoard, byte[] instrId, byte[] currencyId, AmpPrice price, AmpQuantity quantity, AmpLargePrice value, AmpDateTimeMS tradeTime)
    {
        // Same as the typed partial constructor, except that instrId and currencyId are built from
        // raw bytes.
        this.secBoard = secBoard;
        this.instrId = new AmpInstrId(instrId);
        this.currencyId = new AmpCurrencyId(currencyId);
        this.price = price;
        this.quantity = quantity;
        this.value = value;
        this.tradeTime = tradeTime;
    }

    /**
    * This method can be used to reinitialize an already allocated AmpMarketTradeRepStatic_v1
    */
    public void init()
    {
        // Clears every element so a reused object carries nothing over; decode calls this first,
        // which is why an optional element missing from the input reads back as null.
        secBoard = null;
        instrId = null;
        currencyId = null;
        price = null;
        yield = null;
        quantity = null;
        value = null;
        tradeTime = null;
        priceChange = null;
        tradeSourceId = null;
        tradeSourceName = null;
        buyFirmId = null;
        sellFirmId = null;
        underlyingPrice = null;
        specialTradeType = null;
        venue = null;
        originalTradeId = null;
    }

    /**
    * This element is REQUIRED
    */
    public AmpSecBoardId getSecBoard()
    {
        return secBoard;
    }

    /**
    * This element is REQUIRED
    */
    public void setSecBoard(AmpSecBoardId secBoard)
    {
        this.secBoard = secBoard;
    }

    /**
    * This element is REQUIRED
    */
    public AmpInstrId getInstrId()
    {
        return instrId;
    }

    /**
    * This element is REQUIRED
    */
    public void setInstrId(AmpInstrId instrId)
    {
        this.instrId = instrId;
    }

    /**
    * This element is REQUIRED
    */
    public void setInstrId(byte[] instrId)
    {
        // Wraps the array without checking its length; the 12-byte limit is enforced only when
        // decoding.
        this.instrId = new AmpInstrId(instrId);
    }

    /**
    * This element is REQUIRED
    */
    public AmpCurrencyId getCurrencyId()
    {
        return currencyId;
    }

    /**
    * This element is REQUIRED
    */
    public void setCurrencyId(AmpCurrencyId currencyId)
    {
        this.currencyId = currencyId;
    }

    /**
    * This element is REQUIRED
    */
    public void setCurrencyId(byte[] currencyId)
    {
        // No length check happens here; the 3-byte limit applies only in decode.
        this.currencyId = new AmpCurrencyId(currencyId);
    }

    /**
    * This element is REQUIRED
    */
    public AmpPrice getPrice()
    {
        return price;
    }

    /**
    * This element is REQUIRED
    */
    public void setPrice(AmpPrice price)
    {
        this.price = price;
    }

    public AmpYield getYield()
    {
        return yield;
    }

    public void setYield(AmpYield yield)
    {
        this.yield = yield;
    }

    public boolean hasYield()
    {
        // Presence test for the optional element; encode and print use the same null check, so
        // setYield(null) removes yield from their output.
        return (yield != null);
    }

    /**
    * This element is REQUIRED
    */
    public AmpQuantity getQuantity()
    {
        return quantity;
    }

    /**
    * This element is REQUIRED
    */
    public void setQuantity(AmpQuantity quantity)
    {
        this.quantity = quantity;
    }

    /**
    * This element is REQUIRED
    */
    public AmpLargePrice getValue()
    {
        return value;
    }

    /**
    * This element is REQUIRED
    */
    public void setValue(AmpLargePrice value)
    {
        this.value = value;
    }

    /**
    * This element is REQUIRED
    */
    public AmpDateTimeMS getTradeTime()
    {
        return tradeTime;
    }

    /**
    * This element is REQUIRED
    */
    public void setTradeTime(AmpDateTimeMS tradeTime)
    {
        this.tradeTime = tradeTime;
    }

    public AmpPrice getPriceChange()
    {
        return priceChange;
    }

    public void setPriceChange(AmpPrice priceChange)
    {
        this.priceChange = priceChange;
    }

    public boolean hasPriceChange()
    {
        return (priceChange != null);
    }

    public AmpTradeSourceId getTradeSourceId()
    {
        return tradeSourceId;
    }

    public void setTradeSourceId(AmpTradeSourceId tradeSourceId)
    {
        this.tradeSourceId = tradeSourceId;
    }

    public void setTradeSourceId(byte[] tradeSourceId)
    {
        // Always yields a non-null field, so hasTradeSourceId() becomes true even when the array
        // is null.
        this.tradeSourceId = new AmpTradeSourceId(tradeSourceId);
    }

    public boolean hasTradeSourceId()
    {
        return (tradeSourceId != null);
    }

    public AmpTradeSourceName getTradeSourceName()
    {
        return tradeSourceName;
    }

    public void setTradeSourceName(AmpTradeSourceName tradeSourceName)
    {
        this.tradeSourceName = tradeSourceName;
    }

    public void setTradeSourceName(byte[] tradeSourceName)
    {
        this.tradeSourceName = new AmpTradeSourceName(tradeSourceName);
    }

    public boolean hasTradeSourceName()
    {
        return (tradeSourceName != null);
    }

    public AmpFirmId getBuyFirmId()
    {
        return buyFirmId;
    }

    public void setBuyFirmId(AmpFirmId buyFirmId)
    {
        this.buyFirmId = buyFirmId;
    }

    public void setBuyFirmId(byte[] buyFirmId)
    {
        this.buyFirmId = new AmpFirmId(buyFirmId);
    }

    public boolean hasBuyFirmId()
    {
        return (buyFirmId != null);
    }

    public AmpFirmId getSellFirmId()
    {
        return sellFirmId;
    }

    public void setSellFirmId(AmpFirmId sellFirmId)
    {
        this.sellFirmId = sellFirmId;
    }

    public void setSellFirmId(byte[] sellFirmId)
    {
        this.sellFirmId = new AmpFirmId(sellFirmId);
    }

    public boolean hasSellFirmId()
    {
        return (sellFirmId != null);
    }

    public AmpPrice getUnderlyingPrice()
    {
        return underlyingPrice;
    }

    public void setUnderlyingPrice(AmpPrice underlyingPrice)
    {
        this.underlyingPrice = underlyingPrice;
    }

    public boolean hasUnderlyingPrice()
    {
        return (underlyingPrice != null);
    }

    public AmpTextStr getSpecialTradeType()
    {
        return specialTradeType;
    }

    public void setSpecialTradeType(AmpTextStr specialTradeType)
    {
        this.specialTradeType = specialTradeType;
    }

    public void setSpecialTradeType(byte[] specialTradeType)
    {
        // As with the other byte-array setters, the result is never null, so hasSpecialTradeType()
        // returns true afterwards.
        this.specialTradeType = new AmpTextStr(specialTradeType);
    }

    public boolean hasSpecialTradeType()
    {
        return (specialTradeType != null);
    }

    public AmpTrdAccChoice getVenue()
    {
        return venue;
    }

    public void setVenue(AmpTrdAccChoice venue)
    {
        this.venue = venue;
    }

    public boolean hasVenue()
    {
        return (venue != null);
    }

    public AmpTradeId getOriginalTradeId()
    {
        return originalTradeId;
    }

    public void setOriginalTradeId(AmpTradeId originalTradeId)
    {
        this.originalTradeId = originalTradeId;
    }

    public boolean hasOriginalTradeId()
    {
        return (originalTradeId != null);
    }

    /**
     * Reads this SEQUENCE from buffer. With explicit set, it first consumes the outer SEQUENCE tag
     * and takes len from it; otherwise len must be the content length the caller has already read.
     * Elements are matched strictly in declaration order: a required one throws
     * Asn1MissingRequiredException when its tag is not next, and an optional one is simply
     * skipped.
     */
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len) throws Asn1Exception, IOException
    {
        Asn1BerDecodeContext context = null;
        Asn1Tag tag = null;

        if (explicit) {
            // matchTag returns the content length, which replaces the caller's len; it may be the
            // indefinite-length marker that is checked at the end.
            len = matchTag(buffer, Asn1Tag.SEQUENCE);
        }

        init();

        // The context tracks how much of len has been consumed, which lets the final check know
        // whether any elements remain.
        context = new Asn1BerDecodeContext(buffer, len);
        IntHolder lenHolder = new IntHolder();

        // Class 0 with constructed bit 32 and number 16 is the universal SEQUENCE tag. secBoard,
        // price, quantity, value and tradeTime all carry it, so each match takes whatever SEQUENCE
        // comes next, and reordering these blocks would put values into the wrong fields.
        if (context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
            secBoard = new AmpSecBoardId();
            secBoard.decode(buffer, true, lenHolder.value);
        }
        else
            throw new Asn1MissingRequiredException(buffer);

        // Universal primitive tag 4 is an OCTET STRING; instrId and currencyId both use it, so the
        // first one found is taken as instrId.
        if (context.matchElemTag((short)0, (short)0, 4, lenHolder, false)) {
            instrId = new AmpInstrId();
            instrId.decode(buffer, true, lenHolder.value);

            // Example: a 13-byte value gives getLength() 13, which is above 12, and raises
            // Asn1ConsVioException naming the length.
            if ((instrId.getLength() < 0) || (instrId.getLength() > 12))
                throw new Asn1ConsVioException("instrId.getLength()", instrId.getLength());
        }
        else
            throw new Asn1MissingRequiredException(buffer);

        if (context.matchElemTag((short)0, (short)0, 4, lenHolder, false)) {
            currencyId = new AmpCurrencyId();
            currencyId.decode(buffer, true, lenHolder.value);

            // A currency value of up to 3 bytes passes, and 4 or more fails the same way.
            if ((currencyId.getLength() < 0) || (currencyId.getLength() > 3))
                throw new Asn1ConsVioException("currencyId.getLength()", currencyId.getLength());
        }
        else
            throw new Asn1MissingRequiredException(buffer);

        if (context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
            price = new AmpPrice();
            price.decode(buffer, true, lenHolder.value);
        }
        else
            throw new Asn1MissingRequiredException(buffer);

        // Class 128 is context-specific, so [1] marks yield. The context tag replaces the type's
        // own tag, which is why the inner decode runs with explicit false and reads only the
        // content.
        if (context.matchElemTag((short)128, (short)32, 1, lenHolder, true)) {
            yield = new AmpYield();
            yield.decode(buffer, false, lenHolder.value);

            // -9999 marks an indefinite length
            if (lenHolder.value == -9999) matchTag(buffer, Asn1Tag.EOC);
        }

        if (context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
            quantity = new AmpQuantity();
            quantity.decode(buffer, true, lenHolder.value);
        }
        else
            throw new Asn1MissingRequiredException(buffer);

        if (context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
            value = new AmpLargePrice();
            value.decode(buffer, true, lenHolder.value);
        }
        else
            throw new Asn1MissingRequiredException(buffer);

        if (context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
            tradeTime = new AmpDateTimeMS();
            tradeTime.decode(buffer, true, lenHolder.value);
        }
        else
            throw new Asn1MissingRequiredException(buffer);

        // Same pattern as yield, for [2]. When the element used an indefinite length, its
        // end-of-contents marker must be consumed here, or the next match would see that marker
        // instead of the following tag.
        if (context.matchElemTag((short)128, (short)32, 2, lenHolder, true)) {
            priceChange = new AmpPrice();
            priceChange.decode(buffer, false, lenHolder.value);

            if (lenHolder.value == -9999) matchTag(buffer, Asn1Tag.EOC);
        }

        // Tags [3] to [6] and [8] are primitive (form 0), and a primitive BER encoding always has
        // a definite length, so no end-of-contents marker is read after them.
        if (context.matchElemTag((short)128, (short)0, 3, lenHolder, true)) {
            tradeSourceId = new AmpTradeSourceId();
            tradeSourceId.decode(buffer, false, lenHolder.value);

            // tradeSourceId allows 0 to 4 bytes; tradeSourceName, buyFirmId and sellFirmId below
            // allow up to 30.
            if ((tradeSourceId.getLength() < 0) || (tradeSourceId.getLength() > 4))
                throw new Asn1ConsVioException("tradeSourceId.getLength()", tradeSourceId.getLength());
        }

        if (context.matchElemTag((short)128, (short)0, 4, lenHolder, true)) {
            tradeSourceName = new AmpTradeSourceName();
            tradeSourceName.decode(buffer, false, lenHolder.value);

            if ((tradeSourceName.getLength() < 0) || (tradeSourceName.getLength() > 30))
                throw new Asn1ConsVioException("tradeSourceName.getLength()", tradeSourceName.getLength());
        }

        if (context.matchElemTag((short)128, (short)0, 5, lenHolder, true)) {
            buyFirmId = new AmpFirmId();
            buyFirmId.decode(buffer, false, lenHolder.value);

            if ((buyFirmId.getLength() < 0) || (buyFirmId.getLength() > 30))
                throw new Asn1ConsVioException("buyFirmId.getLength()", buyFirmId.getLength());
        }

        if (context.matchElemTag((short)128, (short)0, 6, lenHolder, true)) {
            sellFirmId = new AmpFirmId();
            sellFirmId.decode(buffer, false, lenHolder.value);

            if ((sellFirmId.getLength() < 0) || (sellFirmId.getLength() > 30))
                throw new Asn1ConsVioException("sellFirmId.getLength()", sellFirmId.getLength());
        }

        if (context.matchElemTag((short)128, (short)32, 7, lenHolder, true)) {
            underlyingPrice = new AmpPrice();
            underlyingPrice.decode(buffer, false, lenHolder.value);

            if (lenHolder.value == -9999) matchTag(buffer, Asn1Tag.EOC);
        }

        if (context.matchElemTag((short)128, (short)0, 8, lenHolder, true)) {
            specialTradeType = new AmpTextStr();
            specialTradeType.decode(buffer, false, lenHolder.value);
        }

        // venue is constructed like [1], [2], [7] and [10], so it gets the same end-of-contents
        // handling.
        if (context.matchElemTag((short)128, (short)32, 9, lenHolder, true)) {
            venue = new AmpTrdAccChoice();
            venue.decode(buffer, false, lenHolder.value);

            if (lenHolder.value == -9999) matchTag(buffer, Asn1Tag.EOC);
        }

        if (context.matchElemTag((short)128, (short)32, 10, lenHolder, true)) {
            originalTradeId = new AmpTradeId();
            originalTradeId.decode(buffer, false, lenHolder.value);

            if (lenHolder.value == -9999) matchTag(buffer, Asn1Tag.EOC);
        }
        // When content remains after the last known element and the next tag is one this SEQUENCE
        // defines, that element appeared out of order (for example [1] after [10]) and
        // Asn1SeqOrderException is thrown; any other tag passes this check without error.
        if (!context.expired()) {
            tag = buffer.peekTag();
            if (tag.equals((short)0, (short)32, 16)||
                tag.equals((short)0, (short)0, 4)||
                tag.equals((short)128, (short)32, 1)||
                tag.equals((short)128, (short)32, 2)||
                tag.equals((short)128, (short)0, 3)||
                tag.equals((short)128, (short)0, 4)||
                tag.equals((short)128, (short)0, 5)||
                tag.equals((short)128, (short)0, 6)||
                tag.equals((short)128, (short)32, 7)||
                tag.equals((short)128, (short)0, 8)||
                tag.equals((short)128, (short)32, 9)||
                tag.equals((short)128, (short)32, 10))
            {
                throw new Asn1SeqOrderException();
            }
        }

        // An explicitly tagged SEQUENCE of indefinite length ends with its own end-of-contents
        // marker, which is read only after all elements.
        if (explicit && len == -9999)
            matchTag(buffer, Asn1Tag.EOC);

        return;
    }

    /**
     * Writes the SEQUENCE into buffer and returns the number of bytes added. Each element's
     * content goes in before its tag and length, so the buffer is filled from the back, and the
     * fields are visited last to first so that they come out in declaration order.
     */
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception
    {
        int totalLen = 0;
        int seqOrSetLen = 0;

        // An optional element is written only when it is non-null. Its content is encoded with
        // explicit false, then the constructed context tag [10] and the content length go in front
        // of it, and both byte counts are added to totalLen.
        if (originalTradeId != null) {
            int len = originalTradeId.encode(buffer, false);
            totalLen += len;
            totalLen += buffer.encodeTagAndLength((short)128, (short)32, 10, len);
        }


        if (venue != null) {
            int len = venue.encode(buffer, false);
            totalLen += len;
            totalLen += buffer.encodeTagAndLength((short)128, (short)32, 9, len);
        }


        // [8] is written as primitive (form 0), which matches the tag decode expects for
        // specialTradeType.
        if (specialTradeType != null) {
            int len = specialTradeType.encode(buffer, false);
            totalLen += len;
            totalLen += buffer.encodeTagAndLength((short)128, (short)0, 8, len);
        }


        if (underlyingPrice != null) {
            int len = underlyingPrice.encode(buffer, false);
            totalLen += len;
            totalLen += buffer.encodeTagAndLength((short)128, (short)32, 7, len);
        }


        if (sellFirmId != null) {
            int len = sellFirmId.encode(buffer, false);
            totalLen += len;
            totalLen += buffer.encodeTagAndLength((short)128, (short)0, 6, len);
        }


        if (buyFirmId != null) {
            int len = buyFirmId.encode(buffer, false);
            totalLen += len;
            totalLen += buffer.encodeTagAndLength((short)128, (short)0, 5, len);
        }


        if (tradeSourceName != null) {
            int len = tradeSourceName.encode(buffer, false);
            totalLen += len;
            totalLen += buffer.encodeTagAndLength((short)128, (short)0, 4, len);
        }


        if (tradeSourceId != null) {
            int len = tradeSourceId.encode(buffer, false);
            totalLen += len;
            totalLen += buffer.encodeTagAndLength((short)128, (short)0, 3, len);
        }


        if (priceChange != null) {
            int len = priceChange.encode(buffer, false);
            totalLen += len;
            totalLen += buffer.encodeTagAndLength((short)128, (short)32, 2, len);
        }


        // Required elements are encoded with explicit true, so each writes its own universal tag.
        // They are not null-checked, so all seven must be set before encode is called.
        seqOrSetLen = tradeTime.encode(buffer, true);
        totalLen += seqOrSetLen;

        seqOrSetLen = value.encode(buffer, true);
        totalLen += seqOrSetLen;

        seqOrSetLen = quantity.encode(buffer, true);
        totalLen += seqOrSetLen;



        // yield sits between price and quantity in the SEQUENCE, so in this reversed walk it is
        // written after quantity and before price.
        if (yield != null) {
            int len = yield.encode(buffer, false);
            totalLen += len;
            totalLen += buffer.encodeTagAndLength((short)128, (short)32, 1, len);
        }


        seqOrSetLen = price.encode(buffer, true);
        totalLen += seqOrSetLen;

        seqOrSetLen = currencyId.encode(buffer, true);
        totalLen += seqOrSetLen;

        seqOrSetLen = instrId.encode(buffer, true);
        totalLen += seqOrSetLen;

        seqOrSetLen = secBoard.encode(buffer, true);
        totalLen += seqOrSetLen;


        // Example: if the elements total 40 bytes, the one-byte SEQUENCE tag and a one-byte
        // short-form length add 2, and 42 is returned. With explicit false, only the 40 content
        // bytes are returned, for a caller that writes its own tag.
        if (explicit) {
            totalLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
        }

        return totalLen;
    }

    /**
     * Writes a brace-delimited block labelled with tab at the given indent, printing each non-null
     * element one level deeper under its field name; absent elements are left out.
     */
    public void print(PrintStream p, String tab, int indent)
    {
        indent(p, indent);
        p.println(tab + " {");

        if (secBoard != null) secBoard.print(p, "secBoard", indent+1);
        if (instrId != null) instrId.print(p, "instrId", indent+1);
        if (currencyId != null) currencyId.print(p, "currencyId", indent+1);
        if (price != null) price.print(p, "price", indent+1);
        if (yield != null) yield.print(p, "yield", indent+1);
        if (quantity != null) quantity.print(p, "quantity", indent+1);
        if (value != null) value.print(p, "value", indent+1);
        if (tradeTime != null) tradeTime.print(p, "tradeTime", indent+1);
        if (priceChange != null) priceChange.print(p, "priceChange", indent+1);
        if (tradeSourceId != null) tradeSourceId.print(p, "tradeSourceId", indent+1);
        if (tradeSourceName != null) tradeSourceName.print(p, "tradeSourceName", indent+1);
        if (buyFirmId != null) buyFirmId.print(p, "buyFirmId", indent+1);
        if (sellFirmId != null) sellFirmId.print(p, "sellFirmId", indent+1);
        if (underlyingPrice != null) underlyingPrice.print(p, "underlyingPrice", indent+1);
        if (specialTradeType != null) specialTradeType.print(p, "specialTradeType", indent+1);
        if (venue != null) venue.print(p, "venue", indent+1);
        if (originalTradeId != null) originalTradeId.print(p, "originalTradeId", indent+1);

        indent(p, indent);
        p.println("}");
    }
}
