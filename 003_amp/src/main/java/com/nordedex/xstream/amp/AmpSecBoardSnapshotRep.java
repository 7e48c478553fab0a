/*
 * Holds a board snapshot reply and converts it to and from BER as a SEQUENCE. The reply has one
 * required board identifier and then an optional dynamics block. Decoding clears both fields,
 * reads the identifier, and then takes the dynamics only if a second SEQUENCE element follows.
 * Encoding writes the dynamics before the identifier and then adds the outer header. print walks
 * the same two fields for a nested text dump.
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

public class AmpSecBoardSnapshotRep extends Asn1Type {

    /**
     * Required on the wire: encode calls it without a null check, and decode throws
     * Asn1MissingRequiredException when it is absent.
     */
    protected AmpSecBoardId secBoardId;
    protected AmpSecBoardSnapshotRepDynamic dynamics;

    public AmpSecBoardSnapshotRep() {}

    public AmpSecBoardSnapshotRep(AmpSecBoardId secBoardId, AmpSecBoardSnapshotRepDynamic dynamics) {
        this.secBoardId = secBoardId;
        this.dynamics = dynamics;
    }

    public AmpSecBoardSnapshotRep(AmpSecBoardId secBoardId) {
        this.secBoardId = secBoardId;
    }

    public void init() {
        secBoardId = null;
        dynamics = null;
    }

    public AmpSecBoardId getSecBoardId() {
        return secBoardId;
    }

    public void setSecBoardId(AmpSecBoardId v) {
        secBoardId = v;
    }

    public AmpSecBoardSnapshotRepDynamic getDynamics() {
        return dynamics;
    }

    public void setDynamics(AmpSecBoardSnapshotRepDynamic v) {
        dynamics = v;
    }
    
    public boolean hasDynamics() {
        return dynamics != null;
    }

    /**
     * Both children are recognised only by the universal constructed tag 16 (SEQUENCE), so
     * position decides which field an element fills: the first such element is the identifier and
     * the second is the dynamics.
     */
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) 
        throws Asn1Exception, IOException {
        int seqTagAndLen;

        if (explicit) seqTagAndLen = matchTag(buf, Asn1Tag.SEQUENCE);
        else          seqTagAndLen = implicitLen;

        // Clears values left by an earlier decode into the same object; if a child decode throws,
        // the fields already read stay set.
        init();
        
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, seqTagAndLen);
        IntHolder lenHolder = new IntHolder();
        if (context.matchElemTag((short)0, (short)32,
                                 16, lenHolder, false)) {
          secBoardId = new AmpSecBoardId();
          secBoardId.decode(buf, true, lenHolder.value);

          if (context.matchElemTag((short)0, (short)32,
                                 16, lenHolder, false)) {
          dynamics = new AmpSecBoardSnapshotRepDynamic();
          dynamics.decode(buf, true, lenHolder.value);
          }

          // A third SEQUENCE element still inside the content is rejected as out of order, while
          // running out of content ends the sequence normally.
          if (context.expired ()) { /* Nothing more to do */ }
          else if (buf.peekTag().equals((short)0, (short)32,
                                 16))
            throw new Asn1SeqOrderException();
          
          // -9999 marks an indefinite length
          if (explicit && seqTagAndLen == -9999) 
             matchTag(buf, Asn1Tag.EOC);
        }
        else throw new Asn1MissingRequiredException(buf);
    }

    /**
     * Writes dynamics first and the identifier second, the reverse of decode order, which fits a
     * buffer that is filled from the end; the header is written last so that it lands in front.
     * With 30 content bytes and explicit set, the short-form header adds 2 bytes, giving 32.
     */
    public int encode(Asn1BerEncodeBuffer enc, boolean explicit) 
        throws Asn1Exception {
        int len = 0;
        int seqLen = 0;
        
        seqLen = dynamics != null ? dynamics.encode(enc,true) : 0;

        seqLen += secBoardId.encode(enc,true);

        if (explicit)
          len += enc.encodeTagAndLength(Asn1Tag.SEQUENCE, seqLen);
        len += seqLen;
        return len;
    }

    public void print(PrintStream out, String varName, int level) {
        indent(out, level); out.println(varName + " {");

        if (secBoardId != null)
          secBoardId.print(out, "secBoardId", level + 1);
        if (dynamics != null)
          dynamics.print(out, "dynamics", level + 1);
        indent(out, level); out.println("}");
    }
}
