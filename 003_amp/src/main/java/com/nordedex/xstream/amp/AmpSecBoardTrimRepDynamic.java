/*
 * Holds nine optional component values and converts them to and from BER through the asn1j
 * runtime. decode clears every field with init, then tries tags 1 to 9 in ascending order and
 * decodes each present field's content implicitly under its tag. encode writes the present fields
 * back in descending order, each content followed by its tag-and-length header, with an optional
 * SEQUENCE header at the end. A caller uses the has methods after decode to learn which fields
 * arrived. print dumps the present fields as an indented block.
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
 * Null means "not present" for every field: encode and print skip a null field, and decode leaves
 * a field null when its tag is absent.
 */
public class AmpSecBoardTrimRepDynamic extends Asn1Type {

    /**
     * bidPrice through openQuantity are carried under tag numbers 1 to 6 with form value 32, and
     * inheritedState, sessionName and updateTime under 7 to 9 with form value 0; decode, encode
     * and the order check all repeat these pairs and must stay in step.
     */
    protected AmpPrice bidPrice;
    protected AmpQuantity bidDepth;
    protected AmpPrice offerPrice;
    protected AmpQuantity offerDepth;
    protected AmpPrice openPrice;
    protected AmpQuantity openQuantity;
    protected AmpTradingStateId inheritedState;
    protected AmpSessionName sessionName;
    protected AmpShortInterval updateTime;

    public AmpSecBoardTrimRepDynamic() {
    }

    /**
     * Stores the given references as they are; any may be null to leave that field absent from the
     * encoding.
     */
    public AmpSecBoardTrimRepDynamic(AmpPrice bidPrice, AmpQuantity bidDepth,
            AmpPrice offerPrice, AmpQuantity offerDepth, AmpPrice openPrice,
            AmpQuantity openQuantity, AmpTradingStateId inheritedState, AmpSessionName sessionName,
            AmpShortInterval updateTime) {
        this.bidPrice = bidPrice;
        this.bidDepth = bidDepth;
        this.offerPrice = offerPrice;
        this.offerDepth = offerDepth;
        this.openPrice = openPrice;
        this.openQuantity = openQuantity;
        this.inheritedState = inheritedState;
        this.sessionName = sessionName;
        this.updateTime = updateTime;
    }

    /**
     * The first six values are stored as given, while the last three are wrapped in new holder
     * objects, so inheritedState, sessionName and updateTime are never null after this
     * constructor.
     */
    public AmpSecBoardTrimRepDynamic(AmpPrice bidPrice, AmpQuantity bidDepth, AmpPrice offerPrice,
            AmpQuantity offerDepth, AmpPrice openPrice, AmpQuantity openQuantity,
            byte[] inheritedState, byte[] sessionName, long updateTime) {
        this.bidPrice = bidPrice;
        this.bidDepth = bidDepth;
        this.offerPrice = offerPrice;
        this.offerDepth = offerDepth;
        this.openPrice = openPrice;
        this.openQuantity = openQuantity;
        this.inheritedState = new AmpTradingStateId(
            inheritedState);
        this.sessionName = new AmpSessionName(
            sessionName);
        this.updateTime = new AmpShortInterval(
            updateTime);
    }

    /**
     * decode calls this first so that an object reused for a second message keeps no value from
     * the first when a field is absent.
     */
    public void init() {
        this.bidPrice = null;
        this.bidDepth = null;
        this.offerPrice = null;
        this.offerDepth = null;
        this.openPrice = null;
        this.openQuantity = null;
        this.inheritedState = null;
        this.sessionName = null;
        this.updateTime = null;
    }

    public AmpPrice getBidPrice() {
        return bidPrice;
    }

    public void setBidPrice(AmpPrice bidPrice) {
        this.bidPrice = bidPrice;
    }

    public boolean hasBidPrice() {
        return (bidPrice != null);
    }

    public AmpQuantity getBidDepth() {
        return bidDepth;
    }

    public void setBidDepth(AmpQuantity bidDepth) {
        this.bidDepth = bidDepth;
    }

    public boolean hasBidDepth() {
        return (bidDepth != null);
    }

    public AmpPrice getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(AmpPrice offerPrice) {
        this.offerPrice = offerPrice;
    }

    public boolean hasOfferPrice() {
        return (offerPrice != null);
    }

    public AmpQuantity getOfferDepth() {
        return offerDepth;
    }

    public void setOfferDepth(AmpQuantity offerDepth) {
        this.offerDepth = offerDepth;
    }

    public boolean hasOfferDepth() {
        return (offerDepth != null);
    }

    public AmpPrice getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(AmpPrice openPrice) {
        this.openPrice = openPrice;
    }

    public boolean hasOpenPrice() {
        return (openPrice != null);
    }

    public AmpQuantity getOpenQuantity() {
        return openQuantity;
    }

    public void setOpenQuantity(AmpQuantity openQuantity) {
        this.openQuantity = openQuantity;
    }

    public boolean hasOpenQuantity() {
        return (openQuantity != null);
    }

    public AmpTradingStateId getInheritedState() {
        return inheritedState;
    }

    public void setInheritedState(AmpTradingStateId inheritedState) {
        this.inheritedState = inheritedState;
    }

    /**
     * Wraps the bytes in a new holder; no length check is made here, and only decode enforces the
     * 0 to 1 limit.
     */
    public void setInheritedState(byte[] inheritedState) {
        this.inheritedState = new AmpTradingStateId(
            inheritedState);
    }

    public boolean hasInheritedState() {
        return (inheritedState != null);
    }

    public AmpSessionName getSessionName() {
        return sessionName;
    }

    public void setSessionName(AmpSessionName sessionName) {
        this.sessionName = sessionName;
    }

    /**
     * Wraps the bytes in a new holder; the 0 to 30 length limit is checked only by decode.
     */
    public void setSessionName(byte[] sessionName) {
        this.sessionName = new AmpSessionName(
            sessionName);
    }

    public boolean hasSessionName() {
        return (sessionName != null);
    }

    public AmpShortInterval getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(AmpShortInterval updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Wraps the long in a new AmpShortInterval, so hasUpdateTime returns true afterwards.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = new AmpShortInterval(updateTime);
    }

    public boolean hasUpdateTime() {
        return (updateTime != null);
    }

    /**
     * Fields are read in tag order 1 to 9. Each is taken only if the next tag matches, so a
     * skipped field stays null and the next tag is tried. When explicit is false, implicitLen carries
     * the content length already read by the caller, not a tag.
     */
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
            throws Asn1Exception, IOException {
        // With explicit true, matchTag reads the outer SEQUENCE tag and returns its content
        // length; otherwise the caller has already consumed that tag and passes the length in.
        int len = explicit ? matchTag(buf, Asn1Tag.SEQUENCE) : implicitLen;
        init();
        // The context ties the following matchElemTag calls and the expired check to this
        // sequence's length len.
        Asn1BerDecodeContext xd = new Asn1BerDecodeContext(buf, len);
        // Every matchElemTag call reuses lenHolder, which receives the content length of the tag
        // just matched.
        IntHolder lenHolder = new IntHolder();

        // The length in lenHolder is handed to the field's decode as its implicit length; when
        // that value is -9999, an end-of-contents tag is consumed after the content, and tags 2 to
        // 6 below follow the same pattern.
        if (xd.matchElemTag((short) 128, (short) 32, 1, lenHolder, true)) {
            this.bidPrice = new AmpPrice();
            this.bidPrice.decode(buf, false, lenHolder.value);
            if (lenHolder.value == -9999) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }

        if (xd.matchElemTag((short) 128, (short) 32, 2, lenHolder, true)) {
            this.bidDepth = new AmpQuantity();
            this.bidDepth.decode(buf, false, lenHolder.value);
            if (lenHolder.value == -9999) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }

        if (xd.matchElemTag((short) 128, (short) 32, 3, lenHolder, true)) {
            this.offerPrice = new AmpPrice();
            this.offerPrice.decode(buf, false, lenHolder.value);
            if (lenHolder.value == -9999) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }

        if (xd.matchElemTag((short) 128, (short) 32, 4, lenHolder, true)) {
            this.offerDepth = new AmpQuantity();
            this.offerDepth.decode(buf, false, lenHolder.value);
            if (lenHolder.value == -9999) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }

        if (xd.matchElemTag((short) 128, (short) 32, 5, lenHolder, true)) {
            this.openPrice = new AmpPrice();
            this.openPrice.decode(buf, false, lenHolder.value);
            if (lenHolder.value == -9999) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }

        if (xd.matchElemTag((short) 128, (short) 32, 6, lenHolder, true)) {
            this.openQuantity = new AmpQuantity();
            this.openQuantity.decode(buf, false, lenHolder.value);
            if (lenHolder.value == -9999) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }

        // From tag 7 on the form value is 0 rather than 32, and no end-of-contents tag is matched
        // after the content.
        if (xd.matchElemTag((short) 128, (short) 0, 7, lenHolder, true)) {
            this.inheritedState = new AmpTradingStateId();
            this.inheritedState.decode(buf, false, lenHolder.value);

            // A decoded state id whose length is outside 0 to 1 aborts the decode; for example a
            // length of 2 throws Asn1ConsVioException carrying that length, and the fields after
            // it are not read.
            if (this.inheritedState.getLength() < 0
                    || this.inheritedState.getLength() > 1)
                throw new Asn1ConsVioException(
                    "inheritedState.getLength()",
                    this.inheritedState.getLength());
        }

        if (xd.matchElemTag((short) 128, (short) 0, 8, lenHolder, true)) {
            this.sessionName = new AmpSessionName();
            this.sessionName.decode(buf, false, lenHolder.value);

            // Same check with an upper limit of 30, so a 31-long session name stops the decode
            // here.
            if (this.sessionName.getLength() < 0
                    || this.sessionName.getLength() > 30)
                throw new Asn1ConsVioException(
                    "sessionName.getLength()",
                    this.sessionName.getLength());
        }

        if (xd.matchElemTag((short) 128, (short) 0, 9, lenHolder, true)) {
            this.updateTime = new AmpShortInterval();
            this.updateTime.decode(buf, false, lenHolder.value);
        }

        // Content left after the nine attempts is checked for a known field tag, which can only be
        // there because of an out-of-order field. For example with tag 2 followed by tag 1, the
        // tag 1 attempt fails, tag 2 is read into bidDepth, then tag 1 remains and
        // Asn1SeqOrderException is thrown. Any other tag raises no error here.
        if (!xd.expired()) {
            Asn1Tag tag = buf.peekTag();
            if (tag.equals((short) 128, (short) 32, 1)
                    || tag.equals((short) 128, (short) 32, 2)
                    || tag.equals((short) 128, (short) 32, 3)
                    || tag.equals((short) 128, (short) 32, 4)
                    || tag.equals((short) 128, (short) 32, 5)
                    || tag.equals((short) 128, (short) 32, 6)
                    || tag.equals((short) 128, (short) 0, 7)
                    || tag.equals((short) 128, (short) 0, 8)
                    || tag.equals((short) 128, (short) 0, 9))
                throw new Asn1SeqOrderException();
        }

        // Only an explicit decode whose SEQUENCE length came back as -9999 consumes a closing
        // end-of-contents tag here.
        if (explicit && len == -9999) {
            matchTag(buf, Asn1Tag.EOC);
        }
    }

    /**
     * Returns the number of bytes written, including every tag-and-length header. Fields are
     * handled from updateTime back to bidPrice, each content written before its header, which is
     * the exact reverse of decode's reading order; the two orders must stay mirrored.
     */
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
            throws Asn1Exception {
        int len = 0;
        int totlen = 0;

        if (updateTime != null) {
            len = updateTime.encode(buf, false);
            // totlen adds both the content length and the header size that encodeTagAndLength
            // returns; for example a 3-byte content under a 2-byte header adds 5.
            totlen += len +
                buf.encodeTagAndLength((short) 128, (short) 0,
                    9, len);
        }

        if (sessionName != null) {
            len = sessionName.encode(buf, false);
            totlen += len +
                buf.encodeTagAndLength((short) 128, (short) 0,
                    8, len);
        }

        if (inheritedState != null) {
            len = inheritedState.encode(buf, false);
            totlen += len +
                buf.encodeTagAndLength((short) 128, (short) 0,
                    7, len);
        }

        if (openQuantity != null) {
            len = openQuantity.encode(buf, false);
            totlen += len +
                buf.encodeTagAndLength((short) 128, (short) 32, 6, len);
        }

        if (openPrice != null) {
            len = openPrice.encode(buf, false);
            totlen += len +
                buf.encodeTagAndLength((short) 128, (short) 32, 5, len);
        }

        if (offerDepth != null) {
            len = offerDepth.encode(buf, false);
            totlen += len +
                buf.encodeTagAndLength((short) 128, (short) 32, 4, len);
        }

        if (offerPrice != null) {
            len = offerPrice.encode(buf, false);
            totlen += len +
                buf.encodeTagAndLength((short) 128, (short) 32, 3, len);
        }

        if (bidDepth != null) {
            len = bidDepth.encode(buf, false);
            totlen += len +
                buf.encodeTagAndLength((short) 128, (short) 32, 2, len);
        }

        if (bidPrice != null) {
            len = bidPrice.encode(buf, false);
            totlen += len +
                buf.encodeTagAndLength((short) 128, (short) 32, 1, len);
        }

        // The SEQUENCE header's length is totlen, the sum of every field written above, so this
        // step must come after all of them.
        if (explicit) {
            totlen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totlen);
        }
        return totlen;
    }

    /**
     * Prints fname and an opening brace at the given depth, each present field one level deeper in
     * declaration order, then the closing brace; null fields produce no line.
     */
    public void print(PrintStream ps, String fname, int indent) {
        indent(ps, indent);
        ps.println(fname + " {");

        if (this.bidPrice != null) {
            this.bidPrice.print(ps, "bidPrice", indent + 1);
        }

        if (this.bidDepth != null) {
            this.bidDepth.print(ps, "bidDepth", indent + 1);
        }

        if (this.offerPrice != null) {
            this.offerPrice.print(ps, "offerPrice", indent + 1);
        }

        if (this.offerDepth != null) {
            this.offerDepth.print(ps, "offerDepth", indent + 1);
        }

        if (this.openPrice != null) {
            this.openPrice.print(ps, "openPrice", indent + 1);
        }

        if (this.openQuantity != null) {
            this.openQuantity.print(ps, "openQuantity", indent + 1);
        }

        if (this.inheritedState != null) {
            this.inheritedState.print(ps, "inheritedState", indent + 1);
        }

        if (this.sessionName != null) {
            this.sessionName.print(ps, "sessionName", indent + 1);
        }

        if (this.updateTime != null) {
            this.updateTime.print(ps, "updateTime", indent + 1);
        }

        indent(ps, indent);
        ps.println("}");
    }
}
