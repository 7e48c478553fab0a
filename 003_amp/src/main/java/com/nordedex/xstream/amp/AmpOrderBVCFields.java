/*
 * Groups six optional order attributes into a BER SEQUENCE and converts them to and from BER: two
 * flags, two firm ids, a broker reference and an external trading account id. Each field sits
 * under a primitive context-specific tag, [2] to [7] in declaration order, and decode passes each
 * match's length to the child as an implicit length. decode then checks the size bounds of the
 * string fields. decode starts with init, reads tags in ascending order and rejects a known tag
 * that appears late. encode writes from [7] down to [2] so the wire order matches, and print shows
 * the fields that are set.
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

/** This class represents an ASN.1 type. */
public class AmpOrderBVCFields extends Asn1Type {
    public AmpOrderBVCFields() {
    }

    /**
     * Wraps each primitive and byte array in its field type, so all six fields end up set; length
     * bounds are enforced only when decoding.
     */
    public AmpOrderBVCFields(final boolean marketAtBest, final boolean orBetter,
            final byte[] preArrangedFirmId_, final byte[] giveUpFirmId_,
            final byte[] giveUpRef_, final byte[] extTrdAccId_) {
        this.marketAtBest = new AmpBoolean(marketAtBest);
        this.orBetter = new AmpBoolean(orBetter);
        this.preArrangedFirmId = new AmpFirmId(preArrangedFirmId_);
        this.giveUpFirmId = new AmpFirmId(giveUpFirmId_);
        this.giveUpRef = new AmpBrokerRef(giveUpRef_);
        this.extTrdAccId = new AmpTrdAccId(extTrdAccId_);
    }

    public AmpOrderBVCFields(final AmpBoolean marketAtBest, final AmpBoolean orBetter,
            final AmpFirmId preArrangedFirmId, final AmpFirmId giveUpFirmId,
            final AmpBrokerRef giveUpRef, final AmpTrdAccId extTrdAccId) {
        this.marketAtBest = marketAtBest;
        this.orBetter = orBetter;
        this.preArrangedFirmId = preArrangedFirmId;
        this.giveUpFirmId = giveUpFirmId;
        this.giveUpRef = giveUpRef;
        this.extTrdAccId = extTrdAccId;
    }

    /**
     * Resets all six fields to null before decode, so fields missing from the input read as
     * absent.
     */
    public void init() {
        marketAtBest = null;
        orBetter = null;
        preArrangedFirmId = null;
        giveUpFirmId = null;
        giveUpRef = null;
        extTrdAccId = null;
    }

    public AmpBoolean getMarketAtBest() {
        return marketAtBest;
    }

    /**
     * Each field has a primitive setter and a wrapper setter; the primitive form always builds a
     * new wrapper.
     */
    public void setMarketAtBest(final boolean v) {
        marketAtBest = new AmpBoolean(v);
    }

    public void setMarketAtBest(final AmpBoolean v) {
        marketAtBest = v;
    }

    public boolean hasMarketAtBest() {
        return marketAtBest != null;
    }

    public AmpBoolean getOrBetter() {
        return orBetter;
    }

    public void setOrBetter(final boolean v) {
        orBetter = new AmpBoolean(v);
    }

    public void setOrBetter(final AmpBoolean v) {
        orBetter = v;
    }

    public boolean hasOrBetter() {
        return orBetter != null;
    }

    public AmpFirmId getPreArrangedFirmId() {
        return preArrangedFirmId;
    }

    public void setPreArrangedFirmId(final byte[] v) {
        preArrangedFirmId = new AmpFirmId(v);
    }

    public void setPreArrangedFirmId(final AmpFirmId v) {
        preArrangedFirmId = v;
    }

    public boolean hasPreArrangedFirmId() {
        return preArrangedFirmId != null;
    }

    public AmpFirmId getGiveUpFirmId() {
        return giveUpFirmId;
    }

    public void setGiveUpFirmId(final byte[] v) {
        giveUpFirmId = new AmpFirmId(v);
    }

    public void setGiveUpFirmId(final AmpFirmId v) {
        giveUpFirmId = v;
    }

    public boolean hasGiveUpFirmId() {
        return giveUpFirmId != null;
    }

    public AmpBrokerRef getGiveUpRef() {
        return giveUpRef;
    }

    public void setGiveUpRef(final byte[] v) {
        giveUpRef = new AmpBrokerRef(v);
    }

    public void setGiveUpRef(final AmpBrokerRef v) {
        giveUpRef = v;
    }

    public boolean hasGiveUpRef() {
        return giveUpRef != null;
    }

    public AmpTrdAccId getExtTrdAccId() {
        return extTrdAccId;
    }

    public void setExtTrdAccId(final byte[] v) {
        extTrdAccId = new AmpTrdAccId(v);
    }

    public void setExtTrdAccId(final AmpTrdAccId v) {
        extTrdAccId = v;
    }

    public boolean hasExtTrdAccId() {
        return extTrdAccId != null;
    }

    @Override
    public void decode(final Asn1BerDecodeBuffer decodeBuffer,
            final boolean explicit, final int implicitLen) throws Asn1Exception, IOException {
        // With explicit true the outer SEQUENCE header is read here; a result of -9999 signals an
        // indefinite length, which is closed at the end.
        int explicit_len =
                explicit ? matchTag(decodeBuffer, Asn1Tag.SEQUENCE) : implicitLen;

        init();

        Asn1BerDecodeContext invokeContext =
            new Asn1BerDecodeContext(decodeBuffer, explicit_len);

        IntHolder intHolder = new IntHolder();

        // The flags use tags [2] and [3] with class 128 and form 0. As with every field of this
        // sequence, the child gets explicit false and the element length left in intHolder.
        if (invokeContext.matchElemTag((short)128, (short)0, 2, intHolder, true)) {
            marketAtBest = new AmpBoolean();
            marketAtBest.decode(decodeBuffer, false, intHolder.value);
        }

        if (invokeContext.matchElemTag((short)128, (short)0, 3, intHolder, true)) {
            orBetter = new AmpBoolean();
            orBetter.decode(decodeBuffer, false, intHolder.value);
        }

        // Both firm ids share the 0 to 30 byte bound; a decoded id of 31 bytes throws
        // Asn1ConsVioException naming the field and its length.
        if (invokeContext.matchElemTag((short)128, (short)0, 4, intHolder, true)) {
            preArrangedFirmId = new AmpFirmId();
            preArrangedFirmId.decode(decodeBuffer, false, intHolder.value);
            if (((preArrangedFirmId.getLength() < 0) || (preArrangedFirmId.getLength() > 30)))
                throw new Asn1ConsVioException("preArrangedFirmId.getLength()", preArrangedFirmId.getLength());
        }

        if (invokeContext.matchElemTag((short)128, (short)0, 5, intHolder, true)) {
            giveUpFirmId = new AmpFirmId();
            giveUpFirmId.decode(decodeBuffer, false, intHolder.value);
            if (((giveUpFirmId.getLength() < 0) || (giveUpFirmId.getLength() > 30)))
                throw new Asn1ConsVioException("giveUpFirmId.getLength()", giveUpFirmId.getLength());
        }

        // The broker reference allows up to 255 bytes, the widest bound here, so 256 bytes is
        // rejected.
        if (invokeContext.matchElemTag((short)128, (short)0, 6, intHolder, true)) {
            giveUpRef = new AmpBrokerRef();
            giveUpRef.decode(decodeBuffer, false, intHolder.value);
            if (((giveUpRef.getLength() < 0) || (giveUpRef.getLength() > 255)))
                throw new Asn1ConsVioException("giveUpRef.getLength()", giveUpRef.getLength());
        }

        // The account id allows at most 12 bytes; a 13-byte value fails with Asn1ConsVioException
        // after it has been decoded.
        if (invokeContext.matchElemTag((short)128, (short)0, 7, intHolder, true)) {
            extTrdAccId = new AmpTrdAccId();
            extTrdAccId.decode(decodeBuffer, false, intHolder.value);
            if (((extTrdAccId.getLength() < 0) || (extTrdAccId.getLength() > 12)))
                throw new Asn1ConsVioException("extTrdAccId.getLength()", extTrdAccId.getLength());
        }

        // Tags are matched in ascending order, so a tag that shows up after a higher one is caught
        // here. Example: [4] then [2] skips both flags, decodes preArrangedFirmId, finds no match
        // for [5] to [7], leaves [2] next and throws Asn1SeqOrderException.
        if (!invokeContext.expired()) {
            Asn1Tag newTag = decodeBuffer.peekTag();

            if (newTag.equals((short)128, (short)0, 2) ||
                newTag.equals((short)128, (short)0, 3) ||
                newTag.equals((short)128, (short)0, 4) ||
                newTag.equals((short)128, (short)0, 5) ||
                newTag.equals((short)128, (short)0, 6) ||
                newTag.equals((short)128, (short)0, 7)) {
                throw new Asn1SeqOrderException();
            }
        }
        // -9999 marks an indefinite length, closed by an end-of-contents tag
        if (explicit && explicit_len == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
    }

    /** Encodes this object. */
    @Override
    public int encode(final Asn1BerEncodeBuffer encodeBuffer, final boolean explicit) throws Asn1Exception {
        // Fields are written from [7] down to [2] because the buffer grows toward its start. Each
        // child encodes only its content, and the [n] tag and length go in front of it. Example: a
        // 12-byte account id counts 12 plus a 2-byte header, 14 in all.
        int total_len = 0;

        if (extTrdAccId != null) {
            int len =
                extTrdAccId.encode(encodeBuffer, false);
            total_len += len +
                encodeBuffer.encodeTagAndLength(
                    (short)128, (short)0, 7,
                    len);
        }

        if (giveUpRef != null) {
            int len =
                giveUpRef.encode(encodeBuffer, false);
            total_len += len +
                encodeBuffer.encodeTagAndLength(
                    (short)128, (short)0, 6,
                    len);
        }

        if (giveUpFirmId != null) {
            int len =
                giveUpFirmId.encode(encodeBuffer, false);
            total_len += len +
                encodeBuffer.encodeTagAndLength(
                    (short)128, (short)0, 5,
                    len);
        }

        if (preArrangedFirmId != null) {
            int len =
                preArrangedFirmId.encode(encodeBuffer, false);
            total_len += len +
                encodeBuffer.encodeTagAndLength(
                    (short)128, (short)0, 4,
                    len);
        }

        if (orBetter != null) {
            int len =
                orBetter.encode(encodeBuffer, false);
            total_len += len +
                encodeBuffer.encodeTagAndLength(
                    (short)128, (short)0, 3,
                    len);
        }

        // Written last, marketAtBest ends up first in the output, matching the first tag decode
        // looks for.
        if (marketAtBest != null) {
            int len =
                marketAtBest.encode(encodeBuffer, false);
            total_len += len +
                encodeBuffer.encodeTagAndLength(
                    (short)128, (short)0, 2,
                    len);
        }

        // The SEQUENCE header covers the sum of the field encodings; for example, fields totalling
        // 20 bytes get a 2-byte header and 22 is returned.
        if (explicit) {
            total_len +=
                encodeBuffer.encodeTagAndLength(
                    Asn1Tag.SEQUENCE,
                    total_len);
        }
        return total_len;
    }

    /** Prints this object. */
    @Override
    public void print(final PrintStream outputStream, final String tagName, final int indentLevel) {
        indent(outputStream, indentLevel);
        outputStream.println(tagName + " {");
        if (marketAtBest != null) {
            marketAtBest.print(outputStream, "marketAtBest", indentLevel + 1);
        }
        if (orBetter != null) {
            orBetter.print(outputStream, "orBetter", indentLevel + 1);
        }
        if (preArrangedFirmId != null) {
            preArrangedFirmId.print(outputStream, "preArrangedFirmId", indentLevel + 1);
        }
        if (giveUpFirmId != null) {
            giveUpFirmId.print(outputStream, "giveUpFirmId", indentLevel + 1);
        }
        if (giveUpRef != null) {
            giveUpRef.print(outputStream, "giveUpRef", indentLevel + 1);
        }
        if (extTrdAccId != null) {
            extTrdAccId.print(outputStream, "extTrdAccId", indentLevel + 1);
        }
        indent(outputStream, indentLevel);
        outputStream.println("}");
    }

    /**
     * Every field is optional: null means absent, and encode and print skip it.
     */
    protected AmpBoolean marketAtBest;
    protected AmpBoolean orBetter;
    protected AmpFirmId preArrangedFirmId;
    protected AmpFirmId giveUpFirmId;
    protected AmpBrokerRef giveUpRef;
    protected AmpTrdAccId extTrdAccId;
}
