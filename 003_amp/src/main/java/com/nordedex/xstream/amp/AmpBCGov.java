/*
 * Models an ASN.1 SEQUENCE holding one required INTEGER, timedOutPort. decode clears the field,
 * reads the header and the INTEGER, raises Asn1MissingRequiredException when the INTEGER is absent
 * and Asn1SeqOrderException when a second INTEGER follows. encode writes the INTEGER and then, if
 * explicit, the SEQUENCE header; print shows the field when it is set.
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

public class AmpBCGov extends Asn1Type {
    protected AmpInteger timedOutPort;

    public AmpBCGov() {
    }

    public AmpBCGov(AmpInteger timedOutPort) {
        this.timedOutPort = timedOutPort;
    }

    /**
     * Wraps the raw number, so new AmpBCGov(5) holds an AmpInteger of 5.
     */
    public AmpBCGov(long timedOutPort) {
        this.timedOutPort = new AmpInteger(timedOutPort);
    }

    public void init() {
        timedOutPort = null;
    }

    public AmpInteger getTimedOutPort() {
        return timedOutPort;
    }

    public void setTimedOutPort(AmpInteger timedOutPort) {
        this.timedOutPort = timedOutPort;
    }

    public void setTimedOutPort(long timedOutPort) {
        this.timedOutPort = new AmpInteger(timedOutPort);
    }
    
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException {
        int sequenceLen = (explicit) ? matchTag(buf, Asn1Tag.SEQUENCE) : implicitLen;

        // Clears timedOutPort first, so a decode that fails before the INTEGER leaves the field
        // null instead of keeping an earlier value.
        init();

        Asn1BerDecodeContext s = new Asn1BerDecodeContext(buf, sequenceLen);
        IntHolder l = new IntHolder();

        int timedOutPortTag = 0;
        
        int timedOutPortTagClass = 0;
        // universal INTEGER (tag 2)
        boolean seqDone = s.matchElemTag((short)timedOutPortTagClass,
                                         (short)timedOutPortTag,
                                         2, l, false);

        // The field is required; an empty SEQUENCE or one that starts with another tag stops
        // decoding here.
        if (seqDone == false) {
            throw new Asn1MissingRequiredException(buf);
        }

        timedOutPort = new AmpInteger();
        timedOutPort.decode(buf, true, l.value);

        // Remaining content is only peeked at: a second INTEGER is treated as a repeated field and
        // rejected, while other tags pass this check.
        seqDone = s.expired();
        if (seqDone == false) {
            Asn1Tag nextTag = buf.peekTag();

            if (nextTag.equals((short)timedOutPortTagClass,
                               (short)timedOutPortTag,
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
        
        int componentsLen = 0;
        
        // timedOutPort must be non-null or this throws NullPointerException; its byte count
        // becomes the content length for the header that follows.
        componentsLen += timedOutPort.encode(buf, true);

        if (explicit) {
            componentsLen += 
               buf.encodeTagAndLength(Asn1Tag.SEQUENCE, componentsLen);
        }

        return componentsLen;
    }

    public void print(PrintStream ps, String tag, int indent) {
        indent(ps, indent);
        ps.println(tag + " {");

        // The field is printed one level deeper than the braces.
        if (timedOutPort != null) {
            timedOutPort.print(ps, "timedOutPort", indent+1);
        }

        indent(ps, indent);
        ps.println("}");
    }
}
