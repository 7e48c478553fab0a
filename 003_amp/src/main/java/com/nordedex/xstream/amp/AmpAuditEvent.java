/*
 * Holds one audit event as a BER SEQUENCE of thirteen members and converts it to and from bytes
 * through the asn1j runtime. decode reads the members in a fixed order. It throws when a required
 * member (typeIndex, eventType, eventTime, text) is missing or when a member's length is outside
 * its limit. encode writes the same members in the reverse order, each tag and length after its
 * contents. An optional member is present exactly when it is non-null, the same test used by the
 * has methods, encode and print. decode calls init first, so a reused instance keeps nothing from
 * an earlier decode.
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

public class AmpAuditEvent extends Asn1Type {
    /**
     * Required: decode throws Asn1MissingRequiredException without it, and encode calls it with no
     * null check, so it must be set before encoding.
     */
    protected AmpInteger typeIndex;
    /**
     * eventType and eventTime are both required and carry the same universal constructed tag 16,
     * so only their position tells them apart on the wire.
     */
    protected AmpAuditEventType eventType;
    protected AmpDateTime eventTime;
    /**
     * Optional; decoded only when a universal ENUMERATED tag (10) follows eventTime.
     */
    protected AmpDisplayMode displayMode;
    /**
     * The four id members use context tags [1] to [4], and decode accepts at most 30 bytes for
     * each.
     */
    protected AmpUserId toUserId;
    protected AmpFirmId toFirmId;
    protected AmpMMGroupId toMMGroupId;
    protected AmpUserId fromUserId;
    /**
     * toWhat and toWhom use constructed context tags [5] and [6]; they are optional and have no
     * length limit here.
     */
    protected AmpEventSubject toWhat;
    protected AmpEventSubject toWhom;
    /**
     * Required OCTET STRING; decode accepts 0 to 256 bytes.
     */
    protected AmpAuditEventText text;
    /**
     * Context tag [7]; decode accepts at most 128 bytes.
     */
    protected AmpUniqueKey actionTargetKey;
    /**
     * Context tag [8]; decode accepts at most 30 bytes.
     */
    protected AmpTableName actionTargetTable;

    /**
     * Leaves every member null; AmpAuditEventRep builds an instance this way and then calls decode
     * to fill it.
     */
    public AmpAuditEvent() {
    }

    /**
     * Stores each reference as given; any optional argument may be null and is then left out of
     * the encoding, but the four required ones must not be.
     */
    public AmpAuditEvent(AmpInteger typeIndex, AmpAuditEventType eventType,
            AmpDateTime eventTime, AmpDisplayMode displayMode,
            AmpUserId toUserId, AmpFirmId toFirmId, AmpMMGroupId toMMGroupId,
            AmpUserId fromUserId, AmpEventSubject toWhat,
            AmpEventSubject toWhom, AmpAuditEventText text,
            AmpUniqueKey actionTargetKey, AmpTableName actionTargetTable) {

        this.typeIndex = typeIndex;

        this.eventType = eventType;

        this.eventTime = eventTime;

        this.displayMode = displayMode;

        this.toUserId = toUserId;

        this.toFirmId = toFirmId;

        this.toMMGroupId = toMMGroupId;

        this.fromUserId = fromUserId;

        this.toWhat = toWhat;

        this.toWhom = toWhom;

        this.text = text;

        this.actionTargetKey = actionTargetKey;

        this.actionTargetTable = actionTargetTable;
    }

    /**
     * Sets only the four required members, so encode emits just typeIndex, eventType, eventTime
     * and text.
     */
    public AmpAuditEvent(AmpInteger typeIndex, AmpAuditEventType eventType,
            AmpDateTime eventTime, AmpAuditEventText text) {

        this.typeIndex = typeIndex;

        this.eventType = eventType;

        this.eventTime = eventTime;

        this.text = text;
    }

    /**
     * Wraps each raw value in its Amp type with new, so every wrapped optional member is non-null
     * and counts as present even when its array argument is null; only toWhat and toWhom can be
     * left absent here.
     */
    public AmpAuditEvent(long typeIndex, AmpAuditEventType eventType,
            AmpDateTime eventTime, int displayMode, byte[] toUserId,
            byte[] toFirmId, byte[] toMMGroupId, byte[] fromUserId,
            AmpEventSubject toWhat, AmpEventSubject toWhom, byte[] text,
            byte[] actionTargetKey, byte[] actionTargetTable) {

        this.typeIndex = new AmpInteger(typeIndex);

        this.eventType = eventType;

        this.eventTime = eventTime;

        this.displayMode = new AmpDisplayMode(displayMode);

        this.toUserId = new AmpUserId(toUserId);

        this.toFirmId = new AmpFirmId(toFirmId);

        this.toMMGroupId = new AmpMMGroupId(toMMGroupId);

        this.fromUserId = new AmpUserId(fromUserId);

        this.toWhat = toWhat;

        this.toWhom = toWhom;

        this.text = new AmpAuditEventText(text);

        this.actionTargetKey = new AmpUniqueKey(actionTargetKey);

        this.actionTargetTable = new AmpTableName(actionTargetTable);
    }

    /**
     * Raw-value form of the four-member constructor; the optional members stay null.
     */
    public AmpAuditEvent(long typeIndex, AmpAuditEventType eventType,
            AmpDateTime eventTime, byte[] text) {

        this.typeIndex = new AmpInteger(typeIndex);

        this.eventType = eventType;

        this.eventTime = eventTime;

        this.text = new AmpAuditEventText(text);
    }

    /**
     * Resets every member to absent, so any optional member that decode does not find ends up
     * null.
     */
    public void init() {
        typeIndex = null;
        eventType = null;
        eventTime = null;
        displayMode = null;
        toUserId = null;
        toFirmId = null;
        toMMGroupId = null;
        fromUserId = null;
        toWhat = null;
        toWhom = null;
        text = null;
        actionTargetKey = null;
        actionTargetTable = null;
    }

    public AmpInteger getTypeIndex() {
        return typeIndex;
    }

    public void setTypeIndex(AmpInteger typeIndex) {
        this.typeIndex = typeIndex;
    }

    public void setTypeIndex(long val) {
        typeIndex = new AmpInteger(val);
    }

    public AmpAuditEventType getEventType() {
        return eventType;
    }

    public void setEventType(AmpAuditEventType eventType) {
        this.eventType = eventType;
    }

    public AmpDateTime getEventTime() {
        return eventTime;
    }

    public void setEventTime(AmpDateTime eventTime) {
        this.eventTime = eventTime;
    }

    public AmpDisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(AmpDisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    public void setDisplayMode(int val) {
        displayMode = new AmpDisplayMode(val);
    }

    public boolean hasDisplayMode() {
        return (displayMode != null);
    }

    public AmpUserId getToUserId() {
        return toUserId;
    }

    public void setToUserId(AmpUserId toUserId) {
        this.toUserId = toUserId;
    }

    /**
     * This class checks the 30-byte limit only in decode; encode here does not check it again.
     */
    public void setToUserId(byte[] val) {
        toUserId = new AmpUserId(val);
    }

    public boolean hasToUserId() {
        return (toUserId != null);
    }

    public AmpFirmId getToFirmId() {
        return toFirmId;
    }

    public void setToFirmId(AmpFirmId toFirmId) {
        this.toFirmId = toFirmId;
    }

    public void setToFirmId(byte[] val) {
        toFirmId = new AmpFirmId(val);
    }

    public boolean hasToFirmId() {
        return (toFirmId != null);
    }

    public AmpMMGroupId getToMMGroupId() {
        return toMMGroupId;
    }

    public void setToMMGroupId(AmpMMGroupId toMMGroupId) {
        this.toMMGroupId = toMMGroupId;
    }

    public void setToMMGroupId(byte[] val) {
        toMMGroupId = new AmpMMGroupId(val);
    }

    public boolean hasToMMGroupId() {
        return (toMMGroupId != null);
    }

    public AmpUserId getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(AmpUserId fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setFromUserId(byte[] val) {
        fromUserId = new AmpUserId(val);
    }

    public boolean hasFromUserId() {
        return (fromUserId != null);
    }

    public AmpEventSubject getToWhat() {
        return toWhat;
    }

    public void setToWhat(AmpEventSubject toWhat) {
        this.toWhat = toWhat;
    }

    public boolean hasToWhat() {
        return (toWhat != null);
    }

    public AmpEventSubject getToWhom() {
        return toWhom;
    }

    public void setToWhom(AmpEventSubject toWhom) {
        this.toWhom = toWhom;
    }

    public boolean hasToWhom() {
        return (toWhom != null);
    }

    public AmpAuditEventText getText() {
        return text;
    }

    public void setText(AmpAuditEventText text) {
        this.text = text;
    }

    public void setText(byte[] val) {
        text = new AmpAuditEventText(val);
    }

    public AmpUniqueKey getActionTargetKey() {
        return actionTargetKey;
    }

    public void setActionTargetKey(AmpUniqueKey actionTargetKey) {
        this.actionTargetKey = actionTargetKey;
    }

    public void setActionTargetKey(byte[] val) {
        actionTargetKey = new AmpUniqueKey(val);
    }

    public boolean hasActionTargetKey() {
        return (actionTargetKey != null);
    }

    public AmpTableName getActionTargetTable() {
        return actionTargetTable;
    }

    public void setActionTargetTable(AmpTableName actionTargetTable) {
        this.actionTargetTable = actionTargetTable;
    }

    public void setActionTargetTable(byte[] val) {
        actionTargetTable = new AmpTableName(val);
    }

    public boolean hasActionTargetTable() {
        return (actionTargetTable != null);
    }

    /**
     * With explicit true this method reads the SEQUENCE tag and length itself; with false the
     * caller has already matched them and passes the content length in tlvByteCount.
     */
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int tlvByteCount)
            throws Asn1Exception, IOException {
        if (explicit) {
            // matchTag returns the content length, which may be INDEFINITE_LENGTH; it is kept for
            // the end-of-contents check at the end.
            tlvByteCount = matchTag(buf, Asn1Tag.SEQUENCE);
        }

        init();

        // The context limits tag matching to this SEQUENCE's contents, so a missing trailing
        // member is not confused with bytes that belong to the next element.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, tlvByteCount);

        // One holder is reused for every member; each successful match leaves that element's
        // length in lenHolder.value for the following decode call.
        IntHolder lenHolder = new IntHolder();
        // Universal primitive tag 2 (INTEGER).
        if (context.matchElemTag((short) 0x00, (short) 0x00, 0x02, lenHolder, false)) {
            typeIndex = new AmpInteger();
            typeIndex.decode(buf, true, lenHolder.value);
        } else {
            throw new Asn1MissingRequiredException(buf);
        }

        // Universal constructed tag 16; the first such element is always taken as eventType and
        // the second as eventTime, so swapping these two blocks would swap the values without any
        // error.
        if (context.matchElemTag((short) 0x00, (short) 0x20, 0x10, lenHolder, false)) {
            eventType = new AmpAuditEventType();
            eventType.decode(buf, true, lenHolder.value);
        } else {
            throw new Asn1MissingRequiredException(buf);
        }

        if (context.matchElemTag((short) 0x00, (short) 0x20, 0x10, lenHolder, false)) {
            eventTime = new AmpDateTime();
            eventTime.decode(buf, true, lenHolder.value);
        } else {
            throw new Asn1MissingRequiredException(buf);
        }

        // If no ENUMERATED tag is next, decoding moves on and displayMode stays null.
        if (context.matchElemTag((short) 0x00, (short) 0x00, 0x0a, lenHolder, false)) {
            displayMode = new AmpDisplayMode();
            displayMode.decode(buf, true, lenHolder.value);
        }

        // The context tag replaces the member type's own tag, so the member is decoded with
        // explicit false using the length from the match.
        if (context.matchElemTag((short) 0x80, (short) 0x00, 0x01, lenHolder, true)) {
            toUserId = new AmpUserId();
            toUserId.decode(buf, false, lenHolder.value);

            // For example, a 31-byte toUserId decodes and then fails here with
            // Asn1ConsVioException.
            if (toUserId.getLength() < 0 || toUserId.getLength() > 30) {
                throw new Asn1ConsVioException("toUserId.getLength()", toUserId.getLength());
            }
        }

        if (context.matchElemTag((short) 0x80, (short) 0x00, 0x02, lenHolder, true)) {
            toFirmId = new AmpFirmId();
            toFirmId.decode(buf, false, lenHolder.value);

            if (toFirmId.getLength() < 0 || toFirmId.getLength() > 30) {
                throw new Asn1ConsVioException("toFirmId.getLength()", toFirmId.getLength());
            }
        }

        if (context.matchElemTag((short) 0x80, (short) 0x00, 0x03, lenHolder, true)) {
            toMMGroupId = new AmpMMGroupId();
            toMMGroupId.decode(buf, false, lenHolder.value);

            if (toMMGroupId.getLength() < 0 || toMMGroupId.getLength() > 30) {
                throw new Asn1ConsVioException("toMMGroupId.getLength()",
                        toMMGroupId.getLength());
            }
        }

        if (context.matchElemTag((short) 0x80, (short) 0x00, 0x04, lenHolder, true)) {
            fromUserId = new AmpUserId();
            fromUserId.decode(buf, false, lenHolder.value);

            if (fromUserId.getLength() < 0 || fromUserId.getLength() > 30) {
                throw new Asn1ConsVioException("fromUserId.getLength()", fromUserId.getLength());
            }
        }

        // An inner decode with explicit false does not read an end-of-contents marker (this class
        // itself matches EOC only when explicit), so for an indefinite-length [5] the caller
        // matches it here.
        if (context.matchElemTag((short) 0x80, (short) 0x20, 0x05, lenHolder, true)) {
            toWhat = new AmpEventSubject();
            toWhat.decode(buf, false, lenHolder.value);
            if (lenHolder.value == Asn1Type.INDEFINITE_LENGTH) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }

        // Same end-of-contents handling as toWhat, for context tag [6].
        if (context.matchElemTag((short) 0x80, (short) 0x20, 0x06, lenHolder, true)) {
            toWhom = new AmpEventSubject();
            toWhom.decode(buf, false, lenHolder.value);
            if (lenHolder.value == Asn1Type.INDEFINITE_LENGTH) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }

        // Universal primitive tag 4 (OCTET STRING); a 257-byte text fails the limit check below.
        if (context.matchElemTag((short) 0x00, (short) 0x00, 0x04, lenHolder, false)) {
            text = new AmpAuditEventText();
            text.decode(buf, true, lenHolder.value);

            if (text.getLength() < 0 || text.getLength() > 256) {
                throw new Asn1ConsVioException("text.getLength()", text.getLength());
            }
        } else {
            throw new Asn1MissingRequiredException(buf);
        }

        if (context.matchElemTag((short) 0x80, (short) 0x00, 0x07, lenHolder, true)) {
            actionTargetKey = new AmpUniqueKey();
            actionTargetKey.decode(buf, false, lenHolder.value);

            if (actionTargetKey.getLength() < 0 || actionTargetKey.getLength() > 128) {
                throw new Asn1ConsVioException("actionTargetKey.getLength()",
                        actionTargetKey.getLength());
            }
        }

        if (context.matchElemTag((short) 0x80, (short) 0x00, 0x08, lenHolder, true)) {
            actionTargetTable = new AmpTableName();
            actionTargetTable.decode(buf, false, lenHolder.value);

            if (actionTargetTable.getLength() < 0 || actionTargetTable.getLength() > 30) {
                throw new Asn1ConsVioException("actionTargetTable.getLength()",
                        actionTargetTable.getLength());
            }
        }

        // Any unread member tag left in the contents means an element was duplicated or out of
        // order; for example, a second [8] after actionTargetTable throws Asn1SeqOrderException.
        // Tags that match no member are left unread.
        if (!context.expired()) {
            Asn1Tag tag = buf.peekTag();

            if (tag.equals((short) 0x00, (short) 0x00, 0x02) ||
                    tag.equals((short) 0x00, (short) 0x20, 0x10) ||
                    tag.equals((short) 0x00, (short) 0x00, 0x0a) ||
                    tag.equals((short) 0x80, (short) 0x00, 0x01) ||
                    tag.equals((short) 0x80, (short) 0x00, 0x02) ||
                    tag.equals((short) 0x80, (short) 0x00, 0x03) ||
                    tag.equals((short) 0x80, (short) 0x00, 0x04) ||
                    tag.equals((short) 0x80, (short) 0x20, 0x05) ||
                    tag.equals((short) 0x80, (short) 0x20, 0x06) ||
                    tag.equals((short) 0x00, (short) 0x00, 0x04) ||
                    tag.equals((short) 0x80, (short) 0x00, 0x07) ||
                    tag.equals((short) 0x80, (short) 0x00, 0x08))
                throw new Asn1SeqOrderException();
        }

        // An indefinite-length SEQUENCE read by this method must be closed by its end-of-contents
        // marker.
        if (explicit && tlvByteCount == Asn1Type.INDEFINITE_LENGTH) {
            matchTag(buf, Asn1Tag.EOC);
        }
    }

    /**
     * Returns the number of bytes written, including the SEQUENCE header when explicit is true.
     * Members are written last to first, the reverse of the order decode reads them, and each tag
     * and length is written after its contents, once cpBytes is known. A new member must be added
     * in the same reversed position.
     */
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
        int bytesEncoded = 0;
        int cpBytes;

        // Context-tagged members are encoded with explicit false and then wrapped in their [n] tag
        // using cpBytes as the length; the tag numbers and the constructed bit 0x20 on [5] and [6]
        // must match the ones decode expects.
        if (actionTargetTable != null) {
            cpBytes = actionTargetTable.encode(buf, false);
            bytesEncoded += cpBytes + buf.encodeTagAndLength((short) 0x80, (short) 0x00, 0x08,
                    cpBytes);
        }

        if (actionTargetKey != null) {
            cpBytes = actionTargetKey.encode(buf, false);
            bytesEncoded += cpBytes + buf.encodeTagAndLength((short) 0x80, (short) 0x00, 0x07,
                    cpBytes);
        }

        // text has no null check, and neither do eventTime, eventType and typeIndex below, so all
        // four must be set before encoding.
        bytesEncoded += text.encode(buf, true);

        if (toWhom != null) {
            cpBytes = toWhom.encode(buf, false);
            bytesEncoded += cpBytes + buf.encodeTagAndLength((short) 0x80, (short) 0x20, 0x06,
                    cpBytes);
        }

        if (toWhat != null) {
            cpBytes = toWhat.encode(buf, false);
            bytesEncoded += cpBytes + buf.encodeTagAndLength((short) 0x80, (short) 0x20, 0x05,
                    cpBytes);
        }

        if (fromUserId != null) {
            cpBytes = fromUserId.encode(buf, false);
            bytesEncoded += cpBytes + buf.encodeTagAndLength((short) 0x80, (short) 0x00, 0x04,
                    cpBytes);
        }

        if (toMMGroupId != null) {
            cpBytes = toMMGroupId.encode(buf, false);
            bytesEncoded += cpBytes + buf.encodeTagAndLength((short) 0x80, (short) 0x00, 0x03,
                    cpBytes);
        }

        if (toFirmId != null) {
            cpBytes = toFirmId.encode(buf, false);
            bytesEncoded += cpBytes + buf.encodeTagAndLength((short) 0x80, (short) 0x00, 0x02,
                    cpBytes);
        }

        if (toUserId != null) {
            cpBytes = toUserId.encode(buf, false);
            bytesEncoded += cpBytes + buf.encodeTagAndLength((short) 0x80, (short) 0x00, 0x01,
                    cpBytes);
        }

        // displayMode is written with its own universal ENUMERATED tag (explicit true), matching
        // how decode reads it.
        if (displayMode != null) {
            bytesEncoded += displayMode.encode(buf, true);
        }

        bytesEncoded += eventTime.encode(buf, true);
        bytesEncoded += eventType.encode(buf, true);
        bytesEncoded += typeIndex.encode(buf, true);

        if (explicit) {
            // The header's length covers every member byte counted so far; for members totalling
            // 40 bytes the header states 40, and the return value adds the header's own size.
            bytesEncoded += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, bytesEncoded);
        }

        return bytesEncoded;
    }

    /**
     * Writes the name and braces at indent and each present member at indent + 1, in decode order;
     * unlike encode, it also accepts null required members.
     */
    public void print(PrintStream ps, String name, int indent) {
        indent(ps, indent);
        ps.println(name + " {");

        if (typeIndex != null) {
            typeIndex.print(ps, "typeIndex", indent + 1);
        }

        if (eventType != null) {
            eventType.print(ps, "eventType", indent + 1);
        }

        if (eventTime != null) {
            eventTime.print(ps, "eventTime", indent + 1);
        }

        if (displayMode != null) {
            displayMode.print(ps, "displayMode", indent + 1);
        }

        if (toUserId != null) {
            toUserId.print(ps, "toUserId", indent + 1);
        }

        if (toFirmId != null) {
            toFirmId.print(ps, "toFirmId", indent + 1);
        }

        if (toMMGroupId != null) {
            toMMGroupId.print(ps, "toMMGroupId", indent + 1);
        }

        if (fromUserId != null) {
            fromUserId.print(ps, "fromUserId", indent + 1);
        }

        if (toWhat != null) {
            toWhat.print(ps, "toWhat", indent + 1);
        }

        if (toWhom != null) {
            toWhom.print(ps, "toWhom", indent + 1);
        }

        if (text != null) {
            text.print(ps, "text", indent + 1);
        }

        if (actionTargetKey != null) {
            actionTargetKey.print(ps, "actionTargetKey", indent + 1);
        }

        if (actionTargetTable != null) {
            actionTargetTable.print(ps, "actionTargetTable", indent + 1);
        }

        indent(ps, indent);
        ps.println("}");
    }
}
