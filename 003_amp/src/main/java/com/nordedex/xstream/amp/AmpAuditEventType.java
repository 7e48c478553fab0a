/*
 * Models a required pair of INTEGERs, a group identifier then a type identifier, as one ASN.1
 * SEQUENCE. decode clears the fields through init(), reads both in that order and rejects a
 * trailing INTEGER. encode writes them in reverse order with the SEQUENCE header last and returns
 * the byte count. print lists them in decode order and skips any that are null.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpAuditEventType extends Asn1Type {
    protected AmpAuditEventGroupId eventGroupId;
    protected AmpAuditEventTypeId eventTypeId;

    public AmpAuditEventType() {
    }
    
    public AmpAuditEventType (AmpAuditEventGroupId eventGroupId, AmpAuditEventTypeId eventTypeId) {
        this.eventGroupId = eventGroupId;
        this.eventTypeId = eventTypeId;
    }

    /**
     * Wraps raw numbers in the field types, so new AmpAuditEventType(3, 7) holds group 3 and type
     * 7.
     */
    public AmpAuditEventType(long eventGroupId, long eventTypeId) {
        this.eventGroupId = new AmpAuditEventGroupId(eventGroupId);
        this.eventTypeId = new AmpAuditEventTypeId(eventTypeId);
    }
    
    /**
     * decode calls this before reading, so values from an earlier decode are dropped and a failed
     * decode leaves unread fields null.
     */
    public void init() {
        eventGroupId = null;
        eventTypeId = null;
    }

    public AmpAuditEventGroupId getEventGroupId() {
        return eventGroupId;
    }

    public void setEventGroupId(AmpAuditEventGroupId eventGroupId) {
        this.eventGroupId = eventGroupId;
    }
    
    public void setEventGroupId(long eventGroupId) {
        this.eventGroupId = new AmpAuditEventGroupId(eventGroupId);
    }

    public AmpAuditEventTypeId getEventTypeId() {
        return eventTypeId;
    }

    public void setEventTypeId(AmpAuditEventTypeId eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    public void setEventTypeId(long eventTypeId) {
        this.eventTypeId = new AmpAuditEventTypeId(eventTypeId);
    }
    
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException {
        int sequenceLen = (explicit) ? matchTag(buf, Asn1Tag.SEQUENCE) : implicitLen;

        init();

        Asn1BerDecodeContext s = new Asn1BerDecodeContext(buf, sequenceLen);
        IntHolder l = new IntHolder();

        // Both identifiers use the same universal INTEGER match, so only their position tells them
        // apart; the element length found is left in l and passed to the field's decode.
        int eventGroupIdTag = 0;
        int eventGroupIdTagClass = 0;

        // universal INTEGER (tag 2)
        boolean seqDone = s.matchElemTag((short)eventGroupIdTagClass,
                                         (short)eventGroupIdTag,
                                         2, l, false);

        // A false match means the group identifier is absent or another element comes first; the
        // field is required, so decoding stops.
        if (seqDone == false) {
            throw new Asn1MissingRequiredException(buf);
        }

        eventGroupId = new AmpAuditEventGroupId();
        eventGroupId.decode(buf, true, l.value);

        int eventTypeIdTag = 0;
        int eventTypeIdTagClass = 0;

        seqDone = s.matchElemTag((short)eventTypeIdTagClass,
                                 (short)eventTypeIdTag,
                                 2, l, false);

        if (seqDone == false) {
            throw new Asn1MissingRequiredException(buf);
        }

        eventTypeId = new AmpAuditEventTypeId();
        eventTypeId.decode(buf, true, l.value);

        // Once both fields are read, any remaining content is peeked at, not consumed. Another
        // INTEGER there means an extra or repeated identifier and raises Asn1SeqOrderException,
        // while any other tag passes this check.
        seqDone = s.expired();
        if (seqDone == false) {
            Asn1Tag nextTag = buf.peekTag();

            if (nextTag.equals((short)eventGroupIdTagClass,
                               (short)eventGroupIdTag,
                               2)) {
                throw new Asn1SeqOrderException();
            }
        }
        
        // -9999 marks an indefinite-length encoding
        if (explicit && ((sequenceLen == -9999))) {
            matchTag(buf, Asn1Tag.EOC);
        }
    }

    public int encode(Asn1BerEncodeBuffer buf,
                      boolean explicit)
        throws Asn1Exception {
        
        // Fields are written type first, then group, the reverse of decode order; both must be
        // non-null or the call throws NullPointerException.
        int componentsLen = 0;
        componentsLen += eventTypeId.encode(buf, true);
        componentsLen += eventGroupId.encode(buf, true);

        if (explicit) {
            componentsLen += 
               buf.encodeTagAndLength(Asn1Tag.SEQUENCE, componentsLen);
        }

        return componentsLen;
    }

    /**
     * Each field that is present prints one level deeper than the braces.
     */
    public void print(PrintStream ps, String tag, int indent) {
        indent(ps, indent);
        ps.println(tag + " {");

        if (eventGroupId != null) {
            eventGroupId.print(ps, "eventGroupId", indent+1);
        }
        if (eventTypeId != null) {
            eventTypeId.print(ps, "eventTypeId", indent+1);
        }

        indent(ps, indent);
        ps.println("}");
    }
}
