/*
 * Holds a record of four required fields and two optional ones and converts it to and from BER.
 * decode reads secBoardId, buySell, firmId and entryTime in that fixed order under their universal
 * tags and throws Asn1MissingRequiredException as soon as one is absent. It then reads the
 * optional context tags [1] isMarketMaker and [2] origOrderId. encode writes the same elements,
 * and print lists the set fields as an indented tree. The required fields have no has methods, and
 * encode expects them to be non-null.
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

public class AmpSurveillanceOrderRepStatic_v1 extends Asn1Type {
    /**
     * secBoardId, buySell, firmId and entryTime are required; isMarketMaker and origOrderId may be
     * null.
     */
    protected AmpSecBoardId secBoardId;
    protected AmpOrderVerb buySell;
    protected AmpFirmId firmId;
    protected AmpDateTimeMS entryTime;
    protected AmpBoolean isMarketMaker;
    protected AmpOrderId origOrderId;

    public AmpSurveillanceOrderRepStatic_v1() {
    }

    public AmpSurveillanceOrderRepStatic_v1(AmpSecBoardId secBoardId, AmpOrderVerb buySell, AmpFirmId firmId, AmpDateTimeMS entryTime, AmpBoolean isMarketMaker, AmpOrderId origOrderId) {
        this.secBoardId = secBoardId;
        this.buySell = buySell;
        this.firmId = firmId;
        this.entryTime = entryTime;
        this.isMarketMaker = isMarketMaker;
        this.origOrderId = origOrderId;
    }

    /**
     * Leaves isMarketMaker and origOrderId null.
     */
    public AmpSurveillanceOrderRepStatic_v1(AmpSecBoardId secBoardId, AmpOrderVerb buySell, AmpFirmId firmId, AmpDateTimeMS entryTime) {
        this.secBoardId = secBoardId;
        this.buySell = buySell;
        this.firmId = firmId;
        this.entryTime = entryTime;
    }

    /**
     * Builds new field objects for buySell, firmId and isMarketMaker. firmId's 0 to 30 length
     * bound is checked only when decoding.
     */
    public AmpSurveillanceOrderRepStatic_v1(AmpSecBoardId secBoardId, int buySell, byte[] firmId, AmpDateTimeMS entryTime, boolean isMarketMaker, AmpOrderId origOrderId) {
        this.secBoardId = secBoardId;
        this.buySell = new AmpOrderVerb(buySell);
        this.firmId = new AmpFirmId(firmId);
        this.entryTime = entryTime;
        this.isMarketMaker = new AmpBoolean(isMarketMaker);
        this.origOrderId = origOrderId;
    }

    public AmpSurveillanceOrderRepStatic_v1(AmpSecBoardId secBoardId, int buySell, byte[] firmId, AmpDateTimeMS entryTime) {
        this.secBoardId = secBoardId;
        this.buySell = new AmpOrderVerb(buySell);
        this.firmId = new AmpFirmId(firmId);
        this.entryTime = entryTime;
    }

    /**
     * Nulls all six fields, the required ones included, so a required field stays null until
     * decode or a setter fills it.
     */
    public void init() {
        this.secBoardId = null;
        this.buySell = null;
        this.firmId = null;
        this.entryTime = null;
        this.isMarketMaker = null;
        this.origOrderId = null;
    }

    public AmpSecBoardId getSecBoardId() {
        return this.secBoardId;
    }

    public void setSecBoardId(AmpSecBoardId secBoardId) {
        this.secBoardId = secBoardId;
    }

    public AmpOrderVerb getBuySell() {
        return this.buySell;
    }

    public void setBuySell(AmpOrderVerb buySell) {
        this.buySell = buySell;
    }

    public void setBuySell(int buySell) {
        this.buySell = new AmpOrderVerb(buySell);
    }

    public AmpFirmId getFirmId() {
        return this.firmId;
    }

    public void setFirmId(AmpFirmId firmId) {
        this.firmId = firmId;
    }

    public void setFirmId(byte[] firmId) {
        this.firmId = new AmpFirmId(firmId);
    }

    public AmpDateTimeMS getEntryTime() {
        return this.entryTime;
    }

    public void setEntryTime(AmpDateTimeMS entryTime) {
        this.entryTime = entryTime;
    }

    public AmpBoolean getIsMarketMaker() {
        return this.isMarketMaker;
    }

    public void setIsMarketMaker(AmpBoolean isMarketMaker) {
        this.isMarketMaker = isMarketMaker;
    }

    public void setIsMarketMaker(boolean isMarketMaker) {
        this.isMarketMaker = new AmpBoolean(isMarketMaker);
    }

    public boolean hasIsMarketMaker() {
        return this.isMarketMaker != null;
    }

    public AmpOrderId getOrigOrderId() {
        return this.origOrderId;
    }

    public void setOrigOrderId(AmpOrderId origOrderId) {
        this.origOrderId = origOrderId;
    }

    public boolean hasOrigOrderId() {
        return this.origOrderId != null;
    }

    /**
     * Each required element sits in a nested if. When a match fails, control drops to the
     * Asn1MissingRequiredException at the end of that level. secBoardId and entryTime both use
     * universal tag 16 (SEQUENCE, constructed), so only their position tells them apart.
     */
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int p_length) throws Asn1Exception, IOException {
        int l_length = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : p_length;
        init();
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, l_length);
        IntHolder lengthHolder = new IntHolder();

        if(context.matchElemTag((short)0, (short)0x20, 16, lengthHolder, false)) {
            this.secBoardId = new AmpSecBoardId();
            // The required elements are decoded with explicit true, matching the encode(buffer,
            // true) calls that write them.
            this.secBoardId.decode(buffer, true, lengthHolder.value);
            if(context.matchElemTag((short)0, (short)0, 10, lengthHolder, false)) {
                this.buySell = new AmpOrderVerb();
                this.buySell.decode(buffer, true, lengthHolder.value);
                if(context.matchElemTag((short)0, (short)0, 4, lengthHolder, false)) {
                    this.firmId = new AmpFirmId();
                    this.firmId.decode(buffer, true, lengthHolder.value);
                    // firmId must be 0 to 30 bytes long, or Asn1ConsVioException is thrown with
                    // the bad length.
                    if(this.firmId.getLength() < 0 || this.firmId.getLength() > 30) {
                        throw new Asn1ConsVioException("firmId.getLength()", this.firmId.getLength());
                    }

                    if(context.matchElemTag((short)0, (short)0x20, 16, lengthHolder, false)) {
                        this.entryTime = new AmpDateTimeMS();
                        this.entryTime.decode(buffer, true, lengthHolder.value);
                        if(context.matchElemTag((short)0x80, (short)0, 1, lengthHolder, true)) {
                            this.isMarketMaker = new AmpBoolean();
                            this.isMarketMaker.decode(buffer, false, lengthHolder.value);
                        }

                        if(context.matchElemTag((short)0x80, (short)0x20, 2, lengthHolder, true)) {
                            this.origOrderId = new AmpOrderId();
                            this.origOrderId.decode(buffer, false, lengthHolder.value);
                            // With an ordinary length, origOrderId goes straight to the order
                            // check and return inside this block. With -9999, the end-of-contents
                            // marker closing origOrderId is read first, and control falls through
                            // to the identical tail below.
                            if(lengthHolder.value != -9999) {
                                if(!context.expired()) {
                                    Asn1Tag tag = buffer.peekTag();
                                    // The checked tags include universal 16, 10 and 4 as well as
                                    // [1] and [2]. So a required or optional element that repeats
                                    // after the last field read raises Asn1SeqOrderException.
                                    if(tag.equals((short)0, (short)0x20, 16) || tag.equals((short)0, (short)0, 10) || tag.equals((short)0, (short)0, 4) || tag.equals((short)0x80, (short)0, 1) || tag.equals((short)0x80, (short)0x20, 2)) {
                                        throw new Asn1SeqOrderException();
                                    }
                                }

                                if(explicit && l_length == -9999) {
                                    matchTag(buffer, Asn1Tag.EOC);
                                }
                                return;
                            }

                            matchTag(buffer, Asn1Tag.EOC);
                        }

                        if(!context.expired()) {
                            Asn1Tag tag = buffer.peekTag();
                            if(tag.equals((short)0, (short)0x20, 16) || tag.equals((short)0, (short)0, 10) || tag.equals((short)0, (short)0, 4) || tag.equals((short)0x80, (short)0, 1) || tag.equals((short)0x80, (short)0x20, 2)) {
                                throw new Asn1SeqOrderException();
                            }
                        }

                        if(explicit && l_length == -9999) {
                            matchTag(buffer, Asn1Tag.EOC);
                        }
                        return;
                    }

                    // Reached when entryTime's SEQUENCE tag does not follow firmId. The throws
                    // below cover a missing firmId, buySell and secBoardId in turn.
                    throw new Asn1MissingRequiredException(buffer);
                }

                throw new Asn1MissingRequiredException(buffer);
            }

            throw new Asn1MissingRequiredException(buffer);
        }

        throw new Asn1MissingRequiredException(buffer);
    }

    /**
     * Optional fields go in first, [2] then [1], followed by the required ones from entryTime back
     * to secBoardId, the reverse of decode's reading order. The required fields have no null
     * check, so a null one throws NullPointerException.
     */
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        int length = 0;
        int explicitLength = 0;
        if(this.origOrderId != null) {
            explicitLength = this.origOrderId.encode(buffer, false);
            length += explicitLength + buffer.encodeTagAndLength((short)0x80, (short)0x20, 2, explicitLength);
        }

        if(this.isMarketMaker != null) {
            explicitLength = this.isMarketMaker.encode(buffer, false);
            length += explicitLength + buffer.encodeTagAndLength((short)0x80, (short)0, 1, explicitLength);
        }

        // Each required element is encoded with explicit true, so its returned count covers its
        // own header as well as its content.
        length += this.entryTime.encode(buffer, true);
        length += this.firmId.encode(buffer, true);
        length += this.buySell.encode(buffer, true);
        length += this.secBoardId.encode(buffer, true);
        // Outer SEQUENCE header only when explicit is true, mirroring decode.
        if(explicit) {
            length += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length);
        }

        return length;
    }

    /**
     * Prints the set fields in declaration order between a tagName line and a closing brace, each
     * one level deeper. A null field, required or not, prints nothing.
     */
    public void print(PrintStream out, String tagName, int indent) {
        indent(out, indent);
        out.println("" + tagName + " {");
        if(this.secBoardId != null) {
            this.secBoardId.print(out, "secBoardId", indent + 1);
        }
        if(this.buySell != null) {
            this.buySell.print(out, "buySell", indent + 1);
        }
        if(this.firmId != null) {
            this.firmId.print(out, "firmId", indent + 1);
        }
        if(this.entryTime != null) {
            this.entryTime.print(out, "entryTime", indent + 1);
        }
        if(this.isMarketMaker != null) {
            this.isMarketMaker.print(out, "isMarketMaker", indent + 1);
        }
        if(this.origOrderId != null) {
            this.origOrderId.print(out, "origOrderId", indent + 1);
        }
        indent(out, indent);
        out.println("}");
    }
}
