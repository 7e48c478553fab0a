/*
 * Holds one order record of up to ten optional elements and converts it to and from BER as a
 * SEQUENCE whose elements carry context-specific tags [1] to [10]. Callers either fill it through
 * the constructors and setters, or create it empty and call decode, which clears every field and
 * then reads the elements in tag order. encode writes the same elements from last to first into a
 * backward-filling buffer and returns the byte count. print writes a nested, indented text dump. A
 * null field stands for an absent element throughout, so the has methods, encode and print all
 * skip nulls.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpOrderbookIcapOrder_v1 extends Asn1Type {
    /**
     * Any field may be null, meaning the element is absent. decode leaves a field null when its
     * tag is not found, and encode and print skip null fields, so none of the ten is required.
     */
    protected AmpOrderbookOrderDetails details;
    protected AmpSecBoardId trackedSecBoardId;
    protected AmpBoolean hidden;
    protected AmpQuantity restrictedDepth;
    protected AmpTextStr autoOrManual;
    protected AmpBoolean stale;
    protected AmpBoolean shared;
    protected AmpTextStr specialOrderType;
    protected AmpDisplayCredit orderTradability;
    protected AmpInteger nLevelImpChainLength;
    public AmpOrderbookIcapOrder_v1(AmpOrderbookOrderDetails details, AmpSecBoardId trackedSecBoardId, AmpBoolean hidden, AmpQuantity restrictedDepth, AmpTextStr autoOrManual, AmpBoolean stale, AmpBoolean shared, AmpTextStr specialOrderType, AmpDisplayCredit orderTradability,

    AmpInteger nLevelImpChainLength) {

        this.details = details;
        this.trackedSecBoardId = trackedSecBoardId;
        this.hidden = hidden;
        this.restrictedDepth = restrictedDepth;
        this.autoOrManual = autoOrManual;
        this.stale = stale;
        this.shared = shared;
        this.specialOrderType = specialOrderType;
        this.orderTradability = orderTradability;
        this.nLevelImpChainLength = nLevelImpChainLength;
    }

    /**
     * Wraps each primitive argument in its Amp type, so every field except details,
     * trackedSecBoardId and restrictedDepth ends up non-null. Those three are stored as passed and
     * may still be null.
     */
    public AmpOrderbookIcapOrder_v1(AmpOrderbookOrderDetails details, AmpSecBoardId trackedSecBoardId, boolean hidden, AmpQuantity restrictedDepth, byte[] autoOrManual, boolean stale, boolean shared, byte[] specialOrderType, int orderTradability,

    long nLevelImpChainLength) {

        this.details = details;
        this.trackedSecBoardId = trackedSecBoardId;
        this.hidden = new AmpBoolean(hidden);
        this.restrictedDepth = restrictedDepth;
        this.autoOrManual = new AmpTextStr(autoOrManual);
        this.stale = new AmpBoolean(stale);
        this.shared = new AmpBoolean(shared);
        this.specialOrderType = new AmpTextStr(specialOrderType);
        this.orderTradability = new AmpDisplayCredit(orderTradability);
        this.nLevelImpChainLength = new AmpInteger(nLevelImpChainLength);
    }

    /**
     * Leaves every field null, ready for decode to fill the object afterwards.
     */
    public AmpOrderbookIcapOrder_v1() {
    }

    /**
     * Clears all fields so that a decode into a reused object does not keep elements from an
     * earlier message that the new one omits.
     */
    public void init() {

        this.details = null;
        this.trackedSecBoardId = null;
        this.hidden = null;
        this.restrictedDepth = null;
        this.autoOrManual = null;
        this.stale = null;
        this.shared = null;
        this.specialOrderType = null;
        this.orderTradability = null;
        this.nLevelImpChainLength = null;
    }

    public AmpOrderbookOrderDetails getDetails() {

        return this.details;
    }

    public void setDetails(AmpOrderbookOrderDetails value) {

        this.details = value;
    }

    public boolean hasDetails() {

        return this.details != null;
    }

    public AmpSecBoardId getTrackedSecBoardId() {

        return this.trackedSecBoardId;
    }

    public void setTrackedSecBoardId(AmpSecBoardId value) {

        this.trackedSecBoardId = value;
    }

    public boolean hasTrackedSecBoardId() {

        return this.trackedSecBoardId != null;
    }

    public AmpBoolean getHidden() {

        return this.hidden;
    }

    public void setHidden(AmpBoolean value) {

        this.hidden = value;
    }

    /**
     * Wraps the primitive in a new AmpBoolean, whereas the AmpBoolean overload stores the given
     * object itself.
     */
    public void setHidden(boolean value) {

        this.hidden = new AmpBoolean(value);
    }

    public boolean hasHidden() {

        return this.hidden != null;
    }

    public AmpQuantity getRestrictedDepth() {

        return this.restrictedDepth;
    }

    public void setRestrictedDepth(AmpQuantity value) {

        this.restrictedDepth = value;
    }

    public boolean hasRestrictedDepth() {

        return this.restrictedDepth != null;
    }

    public AmpTextStr getAutoOrManual() {

        return this.autoOrManual;
    }

    public void setAutoOrManual(AmpTextStr value) {

        this.autoOrManual = value;
    }

    public void setAutoOrManual(byte[] value) {

        this.autoOrManual = new AmpTextStr(value);
    }

    public boolean hasAutoOrManual() {

        return this.autoOrManual != null;
    }

    public AmpBoolean getStale() {

        return this.stale;
    }

    public void setStale(AmpBoolean value) {

        this.stale = value;
    }

    public void setStale(boolean value) {

        this.stale = new AmpBoolean(value);
    }

    public boolean hasStale() {

        return this.stale != null;
    }

    public AmpBoolean getShared() {

        return this.shared;
    }

    public void setShared(AmpBoolean value) {

        this.shared = value;
    }

    public void setShared(boolean value) {

        this.shared = new AmpBoolean(value);
    }

    public boolean hasShared() {

        return this.shared != null;
    }

    public AmpTextStr getSpecialOrderType() {

        return this.specialOrderType;
    }

    public void setSpecialOrderType(AmpTextStr value) {

        this.specialOrderType = value;
    }

    public void setSpecialOrderType(byte[] value) {

        this.specialOrderType = new AmpTextStr(value);
    }

    public boolean hasSpecialOrderType() {

        return this.specialOrderType != null;
    }

    public AmpDisplayCredit getOrderTradability() {

        return this.orderTradability;
    }

    public void setOrderTradability(AmpDisplayCredit value) {

        this.orderTradability = value;
    }

    public void setOrderTradability(int value) {

        this.orderTradability = new AmpDisplayCredit(value);
    }

    public boolean hasOrderTradability() {

        return this.orderTradability != null;
    }

    public AmpInteger getNLevelImpChainLength() {

        return this.nLevelImpChainLength;
    }

    public void setNLevelImpChainLength(AmpInteger value) {

        this.nLevelImpChainLength = value;
    }

    public void setNLevelImpChainLength(long value) {

        this.nLevelImpChainLength = new AmpInteger(value);
    }

    public boolean hasNLevelImpChainLength() {

        return this.nLevelImpChainLength != null;
    }

    /**
     * Reads the SEQUENCE contents into this object. With explicit true the method first reads its
     * own SEQUENCE tag and takes the length from it. With explicit false the caller has already
     * read an implicit tag and passes the content length in implicitLength. Elements are matched
     * one by one in tag order [1] to [10], and each is optional, so an empty SEQUENCE decodes to
     * an object with every field null.
     */
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {

        int length;

        if(explicit) {

            implicitLength = this.matchTag(buffer, Asn1Tag.SEQUENCE);
            length = implicitLength;
        } else {

            length = implicitLength;
        }

        // Fields are cleared only after the outer tag is matched and before any element is read,
        // so a decode that throws part way can leave earlier fields set and later ones null.
        this.init();
        // The context tracks the end of this SEQUENCE's contents, which expired() checks after the
        // element pass.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, length);
        IntHolder elemLength = new IntHolder();

        // Tag class 128 is context-specific and form 32 is constructed, so this matches [1] as a
        // constructed element. The inner value is then decoded implicitly with the length read
        // here.
        if(context.matchElemTag((short) 128, (short) 32, 1, elemLength, true)) {

            this.details = new AmpOrderbookOrderDetails();
            this.details.decode(buffer, false, elemLength.value);

            // -9999 marks an indefinite length that ends with an EOC tag
            if(elemLength.value == -9999) {

                this.matchTag(buffer, Asn1Tag.EOC);
            }
        }

        if(context.matchElemTag((short) 128, (short) 32, 2, elemLength, true)) {

            this.trackedSecBoardId = new AmpSecBoardId();
            this.trackedSecBoardId.decode(buffer, false, elemLength.value);

            if(elemLength.value == -9999) {

                this.matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // The primitive-form elements, such as [3] here, have no EOC check. BER allows indefinite
        // length only for constructed encodings, which is why only [1], [2] and [4] test for
        // -9999.
        if(context.matchElemTag((short) 128, (short) 0, 3, elemLength, true)) {

            this.hidden = new AmpBoolean();
            this.hidden.decode(buffer, false, elemLength.value);
        }

        if(context.matchElemTag((short) 128, (short) 32, 4, elemLength, true)) {

            this.restrictedDepth = new AmpQuantity();
            this.restrictedDepth.decode(buffer, false, elemLength.value);

            if(elemLength.value == -9999) {

                this.matchTag(buffer, Asn1Tag.EOC);
            }
        }

        if(context.matchElemTag((short) 128, (short) 0, 5, elemLength, true)) {

            this.autoOrManual = new AmpTextStr();
            this.autoOrManual.decode(buffer, false, elemLength.value);
        }

        if(context.matchElemTag((short) 128, (short) 0, 6, elemLength, true)) {

            this.stale = new AmpBoolean();
            this.stale.decode(buffer, false, elemLength.value);
        }

        if(context.matchElemTag((short) 128, (short) 0, 7, elemLength, true)) {

            this.shared = new AmpBoolean();
            this.shared.decode(buffer, false, elemLength.value);
        }

        if(context.matchElemTag((short) 128, (short) 0, 8, elemLength, true)) {

            this.specialOrderType = new AmpTextStr();
            this.specialOrderType.decode(buffer, false, elemLength.value);
        }

        if(context.matchElemTag((short) 128, (short) 0, 9, elemLength, true)) {

            this.orderTradability = new AmpDisplayCredit();
            this.orderTradability.decode(buffer, false, elemLength.value);
        }

        if(context.matchElemTag((short) 128, (short) 0, 10, elemLength, true)) {

            this.nLevelImpChainLength = new AmpInteger();
            this.nLevelImpChainLength.decode(buffer, false, elemLength.value);
        }

        // An element tag still present after the ten checks means an element came out of order or
        // was repeated. For example, with [3] followed by [2], the pass matches [3], misses [2]
        // and every later tag, then sees [2] here and throws Asn1SeqOrderException. A tag outside
        // this set does not raise the exception here.
        if(!context.expired()) {

            Asn1Tag tag = buffer.peekTag();

            if(tag.equals((short) 128, (short) 32, 1) || tag.equals((short) 128, (short) 32, 2) || tag.equals((short) 128, (short) 0, 3) || tag.equals((short) 128, (short) 32, 4)

                    || tag.equals((short) 128, (short) 0, 5) || tag.equals((short) 128, (short) 0, 6) || tag.equals((short) 128, (short) 0, 7) || tag.equals((short) 128, (short) 0, 8)

                    || tag.equals((short) 128, (short) 0, 9) || tag.equals((short) 128, (short) 0, 10)) {

                throw new Asn1SeqOrderException();
            }
        }

        // Only in explicit mode does this method own the outer tag, so only then does it consume
        // the closing EOC of an indefinite length. In implicit mode the caller does that, just as
        // this method does for [1] above.
        if(explicit) {

            if(length == -9999) {

                this.matchTag(buffer, Asn1Tag.EOC);
            }
        }
    }

    /**
     * Writes the present elements into the buffer and returns the number of bytes written,
     * including the outer SEQUENCE tag and length when explicit is true. Each element is encoded
     * without its own tag and then given its context-specific tag [n], with the same class and
     * form that decode expects. The two methods stay in step only while the tag numbers and forms
     * match in both.
     */
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {

        int totalLength = 0;
        int encoded;

        // BER is encoded backwards, so elements are written last to first
        if(this.nLevelImpChainLength != null) {

            encoded = this.nLevelImpChainLength.encode(buffer, false);
            // The count adds the element's content bytes to the bytes of the tag and length placed
            // in front of them. For example, 5 content bytes behind a 2-byte tag and length add 7
            // to totalLength.
            totalLength += encoded + buffer.encodeTagAndLength((short) 128, (short) 0, 10, encoded);
        }

        if(this.orderTradability != null) {

            encoded = this.orderTradability.encode(buffer, false);
            totalLength += encoded + buffer.encodeTagAndLength((short) 128, (short) 0, 9, encoded);
        }

        if(this.specialOrderType != null) {

            encoded = this.specialOrderType.encode(buffer, false);
            totalLength += encoded + buffer.encodeTagAndLength((short) 128, (short) 0, 8, encoded);
        }

        if(this.shared != null) {

            encoded = this.shared.encode(buffer, false);
            totalLength += encoded + buffer.encodeTagAndLength((short) 128, (short) 0, 7, encoded);
        }

        if(this.stale != null) {

            encoded = this.stale.encode(buffer, false);
            totalLength += encoded + buffer.encodeTagAndLength((short) 128, (short) 0, 6, encoded);
        }

        if(this.autoOrManual != null) {

            encoded = this.autoOrManual.encode(buffer, false);
            totalLength += encoded + buffer.encodeTagAndLength((short) 128, (short) 0, 5, encoded);
        }

        if(this.restrictedDepth != null) {

            encoded = this.restrictedDepth.encode(buffer, false);
            totalLength += encoded + buffer.encodeTagAndLength((short) 128, (short) 32, 4, encoded);
        }

        if(this.hidden != null) {

            encoded = this.hidden.encode(buffer, false);
            totalLength += encoded + buffer.encodeTagAndLength((short) 128, (short) 0, 3, encoded);
        }

        if(this.trackedSecBoardId != null) {

            encoded = this.trackedSecBoardId.encode(buffer, false);
            totalLength += encoded + buffer.encodeTagAndLength((short) 128, (short) 32, 2, encoded);
        }

        // details is written last so that it ends up first in the output, matching the [1]-first
        // order that decode reads.
        if(this.details != null) {

            encoded = this.details.encode(buffer, false);
            totalLength += encoded + buffer.encodeTagAndLength((short) 128, (short) 32, 1, encoded);
        }

        // The SEQUENCE header is written after all elements because its length is the sum of their
        // sizes. The header's own bytes are then added to the returned total.
        if(explicit) {

            totalLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLength);
        }

        return totalLength;
    }

    /**
     * Prints name and an opening brace at the given indent, then each present element one level
     * deeper in tag order, then the closing brace. Absent elements produce no line.
     */
    public void print(PrintStream stream, String name, int level) {

        indent(stream, level);
        stream.println(name + " {");

        if(this.details != null) {

            this.details.print(stream, "details", level + 1);
        }

        if(this.trackedSecBoardId != null) {

            this.trackedSecBoardId.print(stream, "trackedSecBoardId", level + 1);
        }

        if(this.hidden != null) {

            this.hidden.print(stream, "hidden", level + 1);
        }

        if(this.restrictedDepth != null) {

            this.restrictedDepth.print(stream, "restrictedDepth", level + 1);
        }

        if(this.autoOrManual != null) {

            this.autoOrManual.print(stream, "autoOrManual", level + 1);
        }

        if(this.stale != null) {

            this.stale.print(stream, "stale", level + 1);
        }

        if(this.shared != null) {

            this.shared.print(stream, "shared", level + 1);
        }

        if(this.specialOrderType != null) {

            this.specialOrderType.print(stream, "specialOrderType", level + 1);
        }

        if(this.orderTradability != null) {

            this.orderTradability.print(stream, "orderTradability", level + 1);
        }

        if(this.nLevelImpChainLength != null) {

            this.nLevelImpChainLength.print(stream, "nLevelImpChainLength", level + 1);
        }

        indent(stream, level);
        stream.println("}");
    }
}
