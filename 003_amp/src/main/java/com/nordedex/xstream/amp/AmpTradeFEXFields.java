/*
 * Holds the ten optional components of a BER SEQUENCE and converts them to and from bytes through
 * the runtime buffers. Each component carries a context-specific tag numbered 1 to 10 in
 * declaration order, and only negDealPhysical uses the constructed form. decode reads the
 * components in ascending tag order, skips absent ones and checks length limits. encode writes
 * them in descending order into a buffer that grows toward its front, so the bytes come out in the
 * same ascending layout. Null means absent: the has methods, encode and print all test for null.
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

public class AmpTradeFEXFields extends Asn1Type {
    /**
     * Buy and sell trading account types, tags 1 and 2; decode rejects a length outside 0 to 1.
     */
    protected AmpTrdAccType buyTrdAccTypeId;
    protected AmpTrdAccType sellTrdAccTypeId;
    /**
     * Buy and sell external user ids, tags 3 and 4; decode rejects a length outside 0 to 30.
     */
    protected AmpExtUserId buyExternalUserId;
    protected AmpExtUserId sellExternalUserId;
    /**
     * Market maker flags for each side, tags 5 and 6; decode applies no length check to them.
     */
    protected AmpBoolean isBuyMarketMaker;
    protected AmpBoolean isSellMarketMaker;
    /**
     * Tag 7, decoded without any length check in this class.
     */
    protected AmpExerciseType exerciseType;
    /**
     * Buy and sell clearing codes, tags 8 and 9; decode rejects a length outside 0 to 20.
     */
    protected AmpClearingCode buyClearingCode;
    protected AmpClearingCode sellClearingCode;
    /**
     * Tag 10, constructed form. It is the only component with no raw-value constructor or setter,
     * so it is always supplied as a built object.
     */
    protected AmpNegDealPhysical negDealPhysical;

    public AmpTradeFEXFields() {
    }

    /**
     * Stores the given objects as they are; any argument may be null to leave that component
     * absent.
     */
    public AmpTradeFEXFields(AmpTrdAccType buyTrdAccTypeId, AmpTrdAccType sellTrdAccTypeId, AmpExtUserId buyExternalUserId, AmpExtUserId sellExternalUserId, AmpBoolean isBuyMarketMaker, AmpBoolean isSellMarketMaker, AmpExerciseType exerciseType, AmpClearingCode buyClearingCode, AmpClearingCode sellClearingCode, AmpNegDealPhysical negDealPhysical) {
        this.buyTrdAccTypeId = buyTrdAccTypeId;
        this.sellTrdAccTypeId = sellTrdAccTypeId;
        this.buyExternalUserId = buyExternalUserId;
        this.sellExternalUserId = sellExternalUserId;
        this.isBuyMarketMaker = isBuyMarketMaker;
        this.isSellMarketMaker = isSellMarketMaker;
        this.exerciseType = exerciseType;
        this.buyClearingCode = buyClearingCode;
        this.sellClearingCode = sellClearingCode;
        this.negDealPhysical = negDealPhysical;
    }

    /**
     * Wraps each raw value in a new component object, so every field except negDealPhysical is
     * non-null afterwards. negDealPhysical is stored as passed and may be null.
     */
    public AmpTradeFEXFields(byte[] buyTrdAccTypeIdValue, byte[] sellTrdAccTypeIdValue, byte[] buyExternalUserIdValue, byte[] sellExternalUserIdValue, boolean isBuyMarketMakerValue, boolean isSellMarketMakerValue, int exerciseTypeValue, byte[] buyClearingCodeValue, byte[] sellClearingCodeValue, AmpNegDealPhysical negDealPhysicalValue) {
        this.buyTrdAccTypeId = new AmpTrdAccType(buyTrdAccTypeIdValue);
        this.sellTrdAccTypeId = new AmpTrdAccType(sellTrdAccTypeIdValue);
        this.buyExternalUserId = new AmpExtUserId(buyExternalUserIdValue);
        this.sellExternalUserId = new AmpExtUserId(sellExternalUserIdValue);
        this.isBuyMarketMaker = new AmpBoolean(isBuyMarketMakerValue);
        this.isSellMarketMaker = new AmpBoolean(isSellMarketMakerValue);
        this.exerciseType = new AmpExerciseType(exerciseTypeValue);
        this.buyClearingCode = new AmpClearingCode(buyClearingCodeValue);
        this.sellClearingCode = new AmpClearingCode(sellClearingCodeValue);
        this.negDealPhysical = negDealPhysicalValue;
    }

    /**
     * Marks every component absent. decode calls this first because it never assigns absent
     * elements, so values from an earlier decode of the same object would otherwise remain.
     */
    public void init() {
        this.buyTrdAccTypeId = null;
        this.sellTrdAccTypeId = null;
        this.buyExternalUserId = null;
        this.sellExternalUserId = null;
        this.isBuyMarketMaker = null;
        this.isSellMarketMaker = null;
        this.exerciseType = null;
        this.buyClearingCode = null;
        this.sellClearingCode = null;
        this.negDealPhysical = null;
    }

    public AmpTrdAccType getBuyTrdAccTypeId() {
        return this.buyTrdAccTypeId;
    }

    /**
     * The object setters store the given reference itself, and passing null makes the component
     * absent again.
     */
    public void setBuyTrdAccTypeId(AmpTrdAccType value) {
        this.buyTrdAccTypeId = value;
    }

    /**
     * The byte-array setters wrap the value in a new component object, so the field is non-null
     * afterwards.
     */
    public void setBuyTrdAccTypeId(byte[] value) {
        this.buyTrdAccTypeId = new AmpTrdAccType(value);
    }

    /**
     * Presence means a non-null field, the same test that encode and print apply.
     */
    public boolean hasBuyTrdAccTypeId() {
        return this.buyTrdAccTypeId != null;
    }

    public AmpTrdAccType getSellTrdAccTypeId() {
        return this.sellTrdAccTypeId;
    }

    public void setSellTrdAccTypeId(AmpTrdAccType value) {
        this.sellTrdAccTypeId = value;
    }

    public void setSellTrdAccTypeId(byte[] value) {
        this.sellTrdAccTypeId = new AmpTrdAccType(value);
    }

    public boolean hasSellTrdAccTypeId() {
        return this.sellTrdAccTypeId != null;
    }

    public AmpExtUserId getBuyExternalUserId() {
        return this.buyExternalUserId;
    }

    public void setBuyExternalUserId(AmpExtUserId value) {
        this.buyExternalUserId = value;
    }

    public void setBuyExternalUserId(byte[] value) {
        this.buyExternalUserId = new AmpExtUserId(value);
    }

    public boolean hasBuyExternalUserId() {
        return this.buyExternalUserId != null;
    }

    public AmpExtUserId getSellExternalUserId() {
        return this.sellExternalUserId;
    }

    public void setSellExternalUserId(AmpExtUserId value) {
        this.sellExternalUserId = value;
    }

    public void setSellExternalUserId(byte[] value) {
        this.sellExternalUserId = new AmpExtUserId(value);
    }

    public boolean hasSellExternalUserId() {
        return this.sellExternalUserId != null;
    }

    public AmpBoolean getIsBuyMarketMaker() {
        return this.isBuyMarketMaker;
    }

    public void setIsBuyMarketMaker(AmpBoolean value) {
        this.isBuyMarketMaker = value;
    }

    public void setIsBuyMarketMaker(boolean value) {
        this.isBuyMarketMaker = new AmpBoolean(value);
    }

    public boolean hasIsBuyMarketMaker() {
        return this.isBuyMarketMaker != null;
    }

    public AmpBoolean getIsSellMarketMaker() {
        return this.isSellMarketMaker;
    }

    public void setIsSellMarketMaker(AmpBoolean value) {
        this.isSellMarketMaker = value;
    }

    public void setIsSellMarketMaker(boolean value) {
        this.isSellMarketMaker = new AmpBoolean(value);
    }

    public boolean hasIsSellMarketMaker() {
        return this.isSellMarketMaker != null;
    }

    public AmpExerciseType getExerciseType() {
        return this.exerciseType;
    }

    public void setExerciseType(AmpExerciseType value) {
        this.exerciseType = value;
    }

    public void setExerciseType(int value) {
        this.exerciseType = new AmpExerciseType(value);
    }

    public boolean hasExerciseType() {
        return this.exerciseType != null;
    }

    public AmpClearingCode getBuyClearingCode() {
        return this.buyClearingCode;
    }

    public void setBuyClearingCode(AmpClearingCode value) {
        this.buyClearingCode = value;
    }

    public void setBuyClearingCode(byte[] value) {
        this.buyClearingCode = new AmpClearingCode(value);
    }

    public boolean hasBuyClearingCode() {
        return this.buyClearingCode != null;
    }

    public AmpClearingCode getSellClearingCode() {
        return this.sellClearingCode;
    }

    public void setSellClearingCode(AmpClearingCode value) {
        this.sellClearingCode = value;
    }

    public void setSellClearingCode(byte[] value) {
        this.sellClearingCode = new AmpClearingCode(value);
    }

    public boolean hasSellClearingCode() {
        return this.sellClearingCode != null;
    }

    public AmpNegDealPhysical getNegDealPhysical() {
        return this.negDealPhysical;
    }

    public void setNegDealPhysical(AmpNegDealPhysical value) {
        this.negDealPhysical = value;
    }

    public boolean hasNegDealPhysical() {
        return this.negDealPhysical != null;
    }

    /**
     * With explicit true, this reads the outer SEQUENCE tag and takes the length from it.
     * Otherwise the caller has already consumed the tag and passes typeLength. Each component is
     * optional and is matched only in tag order 1 to 10.
     */
    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean explicit, int typeLength) throws Asn1Exception, IOException {
        int decodeLength = explicit ? matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE) : typeLength;
        init();
        // Bounds tag matching to decodeLength bytes; expired() later reports whether that span is
        // used up.
        Asn1BerDecodeContext asn1BerDecodeContext = new Asn1BerDecodeContext(asn1BerDecodeBuffer, decodeLength);
        // Receives the content length of each matched element and is reused for every component.
        IntHolder lengthHolder = new IntHolder();
        // Class 128 is context-specific and form 0 is primitive. The component is decoded with
        // explicit false because this context tag stands in for its own tag.
        if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 0, 1, lengthHolder, true)) {
            this.buyTrdAccTypeId = new AmpTrdAccType();
            this.buyTrdAccTypeId.decode(asn1BerDecodeBuffer, false, lengthHolder.value);
            // A value longer than 1, for example 2 bytes, throws here and aborts the decode,
            // leaving earlier components already assigned on this object.
            if (this.buyTrdAccTypeId.getLength() < 0 || this.buyTrdAccTypeId.getLength() > 1) {
                throw new Asn1ConsVioException("buyTrdAccTypeId.getLength()", this.buyTrdAccTypeId.getLength());
            }
        }
        if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 0, 2, lengthHolder, true)) {
            this.sellTrdAccTypeId = new AmpTrdAccType();
            this.sellTrdAccTypeId.decode(asn1BerDecodeBuffer, false, lengthHolder.value);
            if (this.sellTrdAccTypeId.getLength() < 0 || this.sellTrdAccTypeId.getLength() > 1) {
                throw new Asn1ConsVioException("sellTrdAccTypeId.getLength()", this.sellTrdAccTypeId.getLength());
            }
        }
        if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 0, 3, lengthHolder, true)) {
            this.buyExternalUserId = new AmpExtUserId();
            this.buyExternalUserId.decode(asn1BerDecodeBuffer, false, lengthHolder.value);
            // Example: a 31-byte id throws here, while a 30-byte id is kept.
            if (this.buyExternalUserId.getLength() < 0 || this.buyExternalUserId.getLength() > 30) {
                throw new Asn1ConsVioException("buyExternalUserId.getLength()", this.buyExternalUserId.getLength());
            }
        }
        if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 0, 4, lengthHolder, true)) {
            this.sellExternalUserId = new AmpExtUserId();
            this.sellExternalUserId.decode(asn1BerDecodeBuffer, false, lengthHolder.value);
            if (this.sellExternalUserId.getLength() < 0 || this.sellExternalUserId.getLength() > 30) {
                throw new Asn1ConsVioException("sellExternalUserId.getLength()", this.sellExternalUserId.getLength());
            }
        }
        if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 0, 5, lengthHolder, true)) {
            this.isBuyMarketMaker = new AmpBoolean();
            this.isBuyMarketMaker.decode(asn1BerDecodeBuffer, false, lengthHolder.value);
        }
        if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 0, 6, lengthHolder, true)) {
            this.isSellMarketMaker = new AmpBoolean();
            this.isSellMarketMaker.decode(asn1BerDecodeBuffer, false, lengthHolder.value);
        }
        if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 0, 7, lengthHolder, true)) {
            this.exerciseType = new AmpExerciseType();
            this.exerciseType.decode(asn1BerDecodeBuffer, false, lengthHolder.value);
        }
        if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 0, 8, lengthHolder, true)) {
            this.buyClearingCode = new AmpClearingCode();
            this.buyClearingCode.decode(asn1BerDecodeBuffer, false, lengthHolder.value);
            // Same pattern with a bound of 20: a 21-byte clearing code fails, a 20-byte one
            // passes.
            if (this.buyClearingCode.getLength() < 0 || this.buyClearingCode.getLength() > 20) {
                throw new Asn1ConsVioException("buyClearingCode.getLength()", this.buyClearingCode.getLength());
            }
        }
        if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 0, 9, lengthHolder, true)) {
            this.sellClearingCode = new AmpClearingCode();
            this.sellClearingCode.decode(asn1BerDecodeBuffer, false, lengthHolder.value);
            if (this.sellClearingCode.getLength() < 0 || this.sellClearingCode.getLength() > 20) {
                throw new Asn1ConsVioException("sellClearingCode.getLength()", this.sellClearingCode.getLength());
            }
        }
        // Form 32 is the constructed encoding, so tag 10 is matched only in that form.
        if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 32, 10, lengthHolder, true)) {
            this.negDealPhysical = new AmpNegDealPhysical();
            this.negDealPhysical.decode(asn1BerDecodeBuffer, false, lengthHolder.value);
            // A content length of -9999 marks indefinite length, so the end-of-contents marker
            // that closes this element must be consumed before the next tag is examined.
            if (lengthHolder.value == -9999) {
                matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
            }
        }
        // If bytes remain, a known component tag here must have followed a later one, for example
        // tag 3 after tag 5, and is rejected as out of order. Any other tag raises nothing here.
        if (!asn1BerDecodeContext.expired()) {
            Asn1Tag nextTag = asn1BerDecodeBuffer.peekTag();
            if (nextTag.equals((short) 128, (short) 0, 1) || nextTag.equals((short) 128, (short) 0, 2) || nextTag.equals((short) 128, (short) 0, 3) || nextTag.equals((short) 128, (short) 0, 4) || nextTag.equals((short) 128, (short) 0, 5) || nextTag.equals((short) 128, (short) 0, 6) || nextTag.equals((short) 128, (short) 0, 7) || nextTag.equals((short) 128, (short) 0, 8) || nextTag.equals((short) 128, (short) 0, 9) || nextTag.equals((short) 128, (short) 32, 10)) {
                throw new Asn1SeqOrderException();
            }
        }
        // Only a SEQUENCE header that this method read itself, with indefinite length, has a
        // closing marker for it to consume.
        if (explicit && decodeLength == -9999) {
            matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
        }
    }

    /**
     * Returns the number of bytes written. Components go in from tag 10 down to tag 1 because each
     * tag and length is written after its content, so the buffer grows toward the front and the
     * result reads in ascending tag order as decode expects.
     */
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean explicit) throws Asn1Exception {
        int totalLength = 0;
        int componentLength;
        // An absent component writes neither tag nor content.
        if (this.negDealPhysical != null) {
            componentLength = this.negDealPhysical.encode(asn1BerEncodeBuffer, false);
            totalLength += componentLength + asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 32, 10, componentLength);
        }
        if (this.sellClearingCode != null) {
            componentLength = this.sellClearingCode.encode(asn1BerEncodeBuffer, false);
            totalLength += componentLength + asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 0, 9, componentLength);
        }
        if (this.buyClearingCode != null) {
            componentLength = this.buyClearingCode.encode(asn1BerEncodeBuffer, false);
            totalLength += componentLength + asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 0, 8, componentLength);
        }
        if (this.exerciseType != null) {
            componentLength = this.exerciseType.encode(asn1BerEncodeBuffer, false);
            // Example: an exerciseType with 1 content byte gains a 1-byte tag and a 1-byte length,
            // adding 3. If it is the only component and explicit is true, the SEQUENCE header adds
            // 2 more and the method returns 5.
            totalLength += componentLength + asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 0, 7, componentLength);
        }
        if (this.isSellMarketMaker != null) {
            componentLength = this.isSellMarketMaker.encode(asn1BerEncodeBuffer, false);
            totalLength += componentLength + asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 0, 6, componentLength);
        }
        if (this.isBuyMarketMaker != null) {
            componentLength = this.isBuyMarketMaker.encode(asn1BerEncodeBuffer, false);
            totalLength += componentLength + asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 0, 5, componentLength);
        }
        if (this.sellExternalUserId != null) {
            componentLength = this.sellExternalUserId.encode(asn1BerEncodeBuffer, false);
            totalLength += componentLength + asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 0, 4, componentLength);
        }
        if (this.buyExternalUserId != null) {
            componentLength = this.buyExternalUserId.encode(asn1BerEncodeBuffer, false);
            totalLength += componentLength + asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 0, 3, componentLength);
        }
        if (this.sellTrdAccTypeId != null) {
            componentLength = this.sellTrdAccTypeId.encode(asn1BerEncodeBuffer, false);
            totalLength += componentLength + asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 0, 2, componentLength);
        }
        if (this.buyTrdAccTypeId != null) {
            componentLength = this.buyTrdAccTypeId.encode(asn1BerEncodeBuffer, false);
            totalLength += componentLength + asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 0, 1, componentLength);
        }
        // The SEQUENCE header covers everything written above, so it must come last in this
        // front-growing buffer.
        if (explicit) {
            totalLength += asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLength);
        }
        return totalLength;
    }

    /**
     * Prints a name line, then each present component one level deeper in tag order, then a
     * closing brace at the starting indentation; absent components print nothing.
     */
    public void print(PrintStream printStream, String name, int indentation) {
        indent(printStream, indentation);
        printStream.println(new StringBuffer().append(name).append(" {").toString());
        if (this.buyTrdAccTypeId != null) {
            this.buyTrdAccTypeId.print(printStream, "buyTrdAccTypeId", indentation + 1);
        }
        if (this.sellTrdAccTypeId != null) {
            this.sellTrdAccTypeId.print(printStream, "sellTrdAccTypeId", indentation + 1);
        }
        if (this.buyExternalUserId != null) {
            this.buyExternalUserId.print(printStream, "buyExternalUserId", indentation + 1);
        }
        if (this.sellExternalUserId != null) {
            this.sellExternalUserId.print(printStream, "sellExternalUserId", indentation + 1);
        }
        if (this.isBuyMarketMaker != null) {
            this.isBuyMarketMaker.print(printStream, "isBuyMarketMaker", indentation + 1);
        }
        if (this.isSellMarketMaker != null) {
            this.isSellMarketMaker.print(printStream, "isSellMarketMaker", indentation + 1);
        }
        if (this.exerciseType != null) {
            this.exerciseType.print(printStream, "exerciseType", indentation + 1);
        }
        if (this.buyClearingCode != null) {
            this.buyClearingCode.print(printStream, "buyClearingCode", indentation + 1);
        }
        if (this.sellClearingCode != null) {
            this.sellClearingCode.print(printStream, "sellClearingCode", indentation + 1);
        }
        if (this.negDealPhysical != null) {
            this.negDealPhysical.print(printStream, "negDealPhysical", indentation + 1);
        }
        indent(printStream, indentation);
        printStream.println("}");
    }
}
