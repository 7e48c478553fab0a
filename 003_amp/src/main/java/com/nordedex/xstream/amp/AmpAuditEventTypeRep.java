/*
 * Models a five-element ASN.1 SEQUENCE: an index INTEGER, a nested AmpAuditEventType, a type
 * description, an optional display mode and a group description. decode clears all fields, reads
 * the elements in that fixed order, enforces a length of 0 to 40 on both descriptions and rejects
 * trailing elements whose tags belong to an earlier position. encode writes the same elements in
 * reverse order, skips displayMode when it is null and adds the SEQUENCE header last. print lists
 * whichever fields are set.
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

public class AmpAuditEventTypeRep extends Asn1Type {
    protected AmpInteger typeIndex;
    protected AmpAuditEventType eventType;
    protected AmpAuditEventDesc eventTypeDesc;
    /**
     * This is the only optional element; null means absent, and encode then leaves it out of the
     * output.
     */
    protected AmpDisplayMode displayMode;
    protected AmpAuditEventDesc eventGroupDesc;

    public AmpAuditEventTypeRep() {
    }

    public AmpAuditEventTypeRep(AmpInteger typeIndex, AmpAuditEventType eventType, AmpAuditEventDesc eventTypeDesc,
                                AmpDisplayMode displayMode, AmpAuditEventDesc eventGroupDesc) {
        this.typeIndex = typeIndex;
        this.eventType = eventType;
        this.eventTypeDesc = eventTypeDesc;
        this.displayMode = displayMode;
        this.eventGroupDesc = eventGroupDesc;
    }

    /**
     * Leaves displayMode null, so the encoded SEQUENCE carries four elements instead of five.
     */
    public AmpAuditEventTypeRep(AmpInteger typeIndex, AmpAuditEventType eventType, AmpAuditEventDesc eventTypeDesc,
                                AmpAuditEventDesc eventGroupDesc) {
        this.typeIndex = typeIndex;
        this.eventType = eventType;
        this.eventTypeDesc = eventTypeDesc;
        this.eventGroupDesc = eventGroupDesc;
    }

    /**
     * Wraps the raw index, descriptions and display mode in their field types; eventType is stored
     * as given.
     */
    public AmpAuditEventTypeRep (long typeIndex, AmpAuditEventType eventType, byte[] eventTypeDesc,
                                 int displayMode, byte[] eventGroupDesc) {
        this.typeIndex = new AmpInteger(typeIndex);
        this.eventType = eventType;
        this.eventTypeDesc = new AmpAuditEventDesc(eventTypeDesc);
        this.displayMode = new AmpDisplayMode(displayMode);
        this.eventGroupDesc = new AmpAuditEventDesc(eventGroupDesc);
    }

    public AmpAuditEventTypeRep (long typeIndex, AmpAuditEventType eventType, byte[] eventTypeDesc,
                                 byte[] eventGroupDesc) {
        this.typeIndex = new AmpInteger(typeIndex);
        this.eventType = eventType;
        this.eventTypeDesc = new AmpAuditEventDesc(eventTypeDesc);
        this.eventGroupDesc = new AmpAuditEventDesc(eventGroupDesc);
    }

    public void init() {
        typeIndex = null;
        eventType = null;
        eventTypeDesc = null;
        displayMode = null;
        eventGroupDesc = null;
    }

    public AmpInteger getTypeIndex() {
        return typeIndex;
    }

    public void setTypeIndex(AmpInteger typeIndex) {
        this.typeIndex = typeIndex;
    }

    public void setTypeIndex(long typeIndex) {
        this.typeIndex = new AmpInteger(typeIndex);
    }

    public AmpAuditEventType getEventType() {
        return eventType;
    }

    public void setEventType(AmpAuditEventType eventType) {
        this.eventType = eventType;
    }

    public AmpAuditEventDesc getEventTypeDesc() {
        return eventTypeDesc;
    }

    public void setEventTypeDesc(AmpAuditEventDesc eventTypeDesc) {
        this.eventTypeDesc = eventTypeDesc;
    }

    public void setEventTypeDesc(byte[] eventTypeDesc) {
        this.eventTypeDesc = new AmpAuditEventDesc(eventTypeDesc);
    }
    
    public AmpDisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(AmpDisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = new AmpDisplayMode(displayMode);
    }
    
    /**
     * True only when a display mode has been set or decoded.
     */
    public boolean hasDisplayMode() {
        return displayMode != null;
    }

    public AmpAuditEventDesc getEventGroupDesc() {
        return eventGroupDesc;
    }

    public void setEventGroupDesc(AmpAuditEventDesc eventGroupDesc) {
        this.eventGroupDesc = eventGroupDesc;
    }

    public void setEventGroupDesc(byte[] eventGroupDesc) {
        this.eventGroupDesc = new AmpAuditEventDesc(eventGroupDesc);
    }
    
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException {
        int sequenceLen = (explicit) ? matchTag(buf, Asn1Tag.SEQUENCE) : implicitLen;

        // Clearing first matters most for displayMode: if a reused object decodes input without
        // that element, a value from an earlier decode would otherwise remain.
        init();

        Asn1BerDecodeContext s = new Asn1BerDecodeContext(buf, sequenceLen);
        IntHolder l = new IntHolder();

        int typeIndexTag = 0;
        
        int typeIndexTagClass = 0;
        // universal INTEGER (tag 2)
        boolean seqDone = s.matchElemTag((short)typeIndexTagClass,
                                         (short)typeIndexTag,
                                         2, l, false);

        // The index must come first; if the first element is not an INTEGER, decoding stops here
        // and every field is still null from init().
        if (seqDone == false) {
            throw new Asn1MissingRequiredException(buf);
        }

        typeIndex = new AmpInteger();
        typeIndex.decode(buf, true, l.value);
        
        // universal constructed SEQUENCE (form 32, tag 16)
        seqDone = s.matchElemTag((short)0,
                                 (short)32,
                                 16,
                                 l, false);

        if (seqDone == false) {
            throw new Asn1MissingRequiredException(buf);
        }

        // The nested type is matched as a constructed SEQUENCE, and its length is handed to
        // AmpAuditEventType.decode, which reads its two identifiers.
        eventType = new AmpAuditEventType();
        eventType.decode(buf, true, l.value);
        
        int eventTypeDescTag = 0;
        
        int eventTypeDescTagClass = 0;
        // universal OCTET STRING (tag 4)
        seqDone = s.matchElemTag((short)eventTypeDescTagClass,
                                 (short)eventTypeDescTag,
                                 4, l, false);

        if (seqDone == false) {
            throw new Asn1MissingRequiredException(buf);
        }

        eventTypeDesc = new AmpAuditEventDesc();
        eventTypeDesc.decode(buf, true, l.value);

        // Checked right after the decode, so a description of length 41 fails before displayMode
        // or eventGroupDesc is read; length 0, an empty description, is accepted.
        if (!(eventTypeDesc.getLength() >= 0 && eventTypeDesc.getLength() <= 40)) {
            throw new Asn1ConsVioException("eventTypeDesc.getLength()", eventTypeDesc.getLength());
        }
        
        int displayModeTag = 0;

        int displayModeTagClass = 0;
        // universal ENUMERATED (tag 10), optional
        seqDone = s.matchElemTag((short)displayModeTagClass,
                                 (short)displayModeTag,
                                 10, l, false);

        // When the next element is not an ENUMERATED the match reports false, displayMode stays
        // null and hasDisplayMode() returns false; no error is raised because the element is
        // optional.
        if (seqDone) {
            displayMode = new AmpDisplayMode();
            displayMode.decode(buf, true, l.value);
        }
        
        int eventGroupDescTag = 0;
        int eventGroupDescTagClass = 0;

        // The group description has the same OCTET STRING tag as the type description, so only its
        // position after the optional display mode tells the two apart.
        seqDone = s.matchElemTag((short)eventGroupDescTagClass,
                                 (short)eventGroupDescTag,
                                 4, l, false);

        if (seqDone == false) {
            throw new Asn1MissingRequiredException(buf);
        }

        eventGroupDesc = new AmpAuditEventDesc();
        eventGroupDesc.decode(buf, true, l.value);

        // Same bound of 0 to 40 as the type description.
        if (!(eventGroupDesc.getLength() >= 0 && eventGroupDesc.getLength() <= 40)) {
            throw new Asn1ConsVioException("eventGroupDesc.getLength()", eventGroupDesc.getLength());
        }

        seqDone = s.expired();
        if (seqDone == false) {
            Asn1Tag nextTag = buf.peekTag();

            // A leftover element tagged like any of the first four positions is a repeated or
            // misplaced element and raises Asn1SeqOrderException. The group description's OCTET
            // STRING tag is already covered by the type description check, and other tags pass.
            if (nextTag.equals((short)typeIndexTagClass,
                               (short)typeIndexTag,
                               2) ||
                nextTag.equals((short)0,
                               (short)32,
                               16) ||
                nextTag.equals((short)eventTypeDescTagClass,
                               (short)eventTypeDescTag,
                               4) ||
                nextTag.equals((short)displayModeTagClass,
                               (short)displayModeTag,
                               10)) {
                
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
        
        int componentsLen = 0;

        // Writes in reverse of decode order: group description, optional display mode, type
        // description, nested type, then index. Every field except displayMode must be non-null,
        // or the call throws NullPointerException.
        componentsLen += eventGroupDesc.encode(buf, true);
        
        if (displayMode != null) {
            componentsLen += displayMode.encode(buf, true);
        }

        componentsLen += eventTypeDesc.encode(buf, true);
        componentsLen += eventType.encode(buf, true);
        componentsLen += typeIndex.encode(buf, true);

        // The header is added only after all content, because its length field needs the summed
        // content size held in componentsLen.
        if (explicit) {
            componentsLen += 
               buf.encodeTagAndLength(Asn1Tag.SEQUENCE, componentsLen);
        }

        return componentsLen;
    }

    /**
     * Each field prints only when non-null, so an object that is only partly built or decoded
     * still prints.
     */
    public void print(PrintStream ps, String tag, int indent) {
        indent(ps, indent);
        ps.println(tag + " {");

        if (typeIndex != null) {
            typeIndex.print(ps, "typeIndex", indent+1);
        }
        
        if (eventType != null) {
            eventType.print(ps, "eventType", indent+1);
        }
        if (eventTypeDesc != null) {
            eventTypeDesc.print(ps, "eventTypeDesc", indent+1);
        }
        
        if (displayMode != null) {
            displayMode.print(ps, "displayMode", indent+1);
            
        }

        if (eventGroupDesc != null) {
            eventGroupDesc.print(ps, "eventGroupDesc", indent+1);
        }

        indent(ps, indent);
        ps.println("}");
    }
}
