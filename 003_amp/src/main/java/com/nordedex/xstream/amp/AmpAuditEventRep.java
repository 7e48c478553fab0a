/*
 * Pairs an event number with an AmpAuditEvent in a BER SEQUENCE and converts it to and from bytes.
 * Both members are optional: decode does not throw when either is absent, and encode skips a null
 * member. decode reads the INTEGER first and then the nested SEQUENCE, and it delegates the
 * event's contents to AmpAuditEvent.decode. encode writes them in the reverse order, then the
 * header.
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

public class AmpAuditEventRep extends Asn1Type {
    protected AmpAuditEventNumber eventNum;
    protected AmpAuditEvent auditEvent;

    /**
     * Leaves both members null; decode also starts from this state through init.
     */
    public AmpAuditEventRep() {
    }

    public AmpAuditEventRep(AmpAuditEventNumber eventNum, AmpAuditEvent auditEvent) {

        this.eventNum = eventNum;

        this.auditEvent = auditEvent;
    }

    public AmpAuditEventRep(long eventNum, AmpAuditEvent auditEvent) {

        this.eventNum = new AmpAuditEventNumber(eventNum);

        this.auditEvent = auditEvent;
    }

    /**
     * Clears both members so that a reused instance keeps no value that the current input lacks.
     */
    public void init() {
        eventNum = null;
        auditEvent = null;
    }

    public AmpAuditEventNumber getEventNum() {
        return eventNum;
    }

    public void setEventNum(AmpAuditEventNumber eventNum) {
        this.eventNum = eventNum;
    }

    public void setEventNum(long val) {
        eventNum = new AmpAuditEventNumber(val);
    }

    public boolean hasEventNum() {
        return (eventNum != null);
    }

    public AmpAuditEvent getAuditEvent() {
        return auditEvent;
    }

    public void setAuditEvent(AmpAuditEvent auditEvent) {
        this.auditEvent = auditEvent;
    }

    public boolean hasAuditEvent() {
        return (auditEvent != null);
    }

    /**
     * Follows the same tag and end-of-contents rules as AmpAuditEvent.decode, but never throws for
     * a missing member.
     */
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int tlvByteCount)
            throws Asn1Exception, IOException {
        if (explicit) {
            tlvByteCount = matchTag(buf, Asn1Tag.SEQUENCE);
        }

        init();

        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, tlvByteCount);

        IntHolder lenHolder = new IntHolder();
        // Universal INTEGER tag 2; if the next tag differs, eventNum stays null.
        if (context.matchElemTag((short) 0x00, (short) 0x00, 0x02, lenHolder, false)) {
            eventNum = new AmpAuditEventNumber();
            eventNum.decode(buf, true, lenHolder.value);
        }

        // Universal SEQUENCE tag 16; AmpAuditEvent.decode applies its own required-member and
        // length checks to the contents.
        if (context.matchElemTag((short) 0x00, (short) 0x20, 0x10, lenHolder, false)) {
            auditEvent = new AmpAuditEvent();
            auditEvent.decode(buf, true, lenHolder.value);
        }

        // A member tag still unread here means wrong order or a duplicate: for input SEQUENCE then
        // INTEGER, the INTEGER match fails, the event is decoded, and the leftover INTEGER throws
        // Asn1SeqOrderException.
        if (!context.expired()) {
            Asn1Tag tag = buf.peekTag();

            if (tag.equals((short) 0x00, (short) 0x00, 0x02) ||
                    tag.equals((short) 0x00, (short) 0x20, 0x10))
                throw new Asn1SeqOrderException();
        }

        // An indefinite-length outer SEQUENCE must end with its end-of-contents marker.
        if (explicit && tlvByteCount == Asn1Type.INDEFINITE_LENGTH) {
            matchTag(buf, Asn1Tag.EOC);
        }
    }

    /**
     * Writes auditEvent before eventNum, the reverse of decode order, so the event number comes
     * first in the output. With both members null and explicit true, the output is an empty
     * SEQUENCE header.
     */
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
        int bytesEncoded = 0;

        if (auditEvent != null) {
            bytesEncoded += auditEvent.encode(buf, true);
        }

        if (eventNum != null) {
            bytesEncoded += eventNum.encode(buf, true);
        }

        if (explicit) {
            bytesEncoded += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, bytesEncoded);
        }

        return bytesEncoded;
    }

    /**
     * Prints only the members that are present, at indent + 1, inside a named brace block.
     */
    public void print(PrintStream ps, String name, int indent) {
        indent(ps, indent);
        ps.println(name + " {");

        if (eventNum != null) {
            eventNum.print(ps, "eventNum", indent + 1);
        }

        if (auditEvent != null) {
            auditEvent.print(ps, "auditEvent", indent + 1);
        }

        indent(ps, indent);
        ps.println("}");
    }
}
