/*
 * Wraps a single required session id in a BER SEQUENCE to ask for replica status. Decode consumes
 * the SEQUENCE tag when explicit, clears the field, reads the OCTET STRING and then rejects a
 * second one as out of order. Encode writes the session id and, when explicit, the SEQUENCE header
 * around it. Print shows the id inside braces, or empty braces when it is null.
 */
package com.nordedex.xstream.api.cometheader;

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

/**
 ** The ReplicaStatusRequestHeader type
 **/
public class ReplicaStatusRequestHeader extends Asn1Type {

    // Member variables
    public SessionId session_id;

    // Constructors
    public ReplicaStatusRequestHeader() {
    }

    public ReplicaStatusRequestHeader(SessionId session_id) {
        this.session_id = session_id;
    }

    /**
     * The byte array is wrapped unchecked; its 0–64 byte limit is enforced only when SessionId is
     * encoded or decoded.
     */
    public ReplicaStatusRequestHeader(byte[] session_id) {
        this.session_id = new SessionId(session_id);
    }

    /**
     * Run by decode before reading, so a failed decode leaves session_id null rather than stale.
     */
    public void init() {
        session_id = null;
    }

    // decode
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
            throws Asn1Exception, IOException {

        Asn1BerDecodeContext ctxt;
        int decodeLen = implicitLen;
        IntHolder implicitLenHolder = new IntHolder();
        // When explicit, the SEQUENCE tag is matched here and its length limits the context; an
        // implicit decode relies on implicitLen instead.
        if (explicit)
            decodeLen = matchTag(buffer, Asn1Tag.SEQUENCE);

        init();
        ctxt = new Asn1BerDecodeContext(buffer, decodeLen);

        // universal, primitive, OCTET STRING
        if (ctxt.matchElemTag((short) 0, (short) 0,
                4, implicitLenHolder, false)) {

            // The only member is required, so a SEQUENCE without a leading OCTET STRING fails with
            // Asn1MissingRequiredException.
            session_id = new SessionId();

            session_id.decode(buffer, true, implicitLenHolder.value);
        } else
            throw new Asn1MissingRequiredException(buffer);

        // Reject repeated or out-of-order elements
        if (!ctxt.expired()) {
            // A second OCTET STRING in the same SEQUENCE counts as a repeated session id and is
            // rejected.
            Asn1Tag identifier = buffer.peekTag();

            if (identifier.equals((short) 0, (short) 0,
                    4))
                throw new Asn1SeqOrderException();
        }

        // -9999 marks an indefinite length
        if (explicit && decodeLen == -9999) {
            // Consumes the end-of-contents marker of an indefinite-length SEQUENCE.
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    // encode
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {

        int reverseOffset = 0;

        reverseOffset += session_id.encode(buffer, true);


        // Encode tag and length
        if (explicit)
            reverseOffset += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
                    reverseOffset);

        // The count is the session id's bytes plus the SEQUENCE header when explicit is true.
        return reverseOffset;
    }

    // print
    public void print(PrintStream ps, String identifier, int level) {
        indent(ps, level);
        ps.println(identifier + " {");
        if (session_id != null)
            session_id.print(ps, "session_id", level + 1);
        indent(ps, level);
        ps.println("}");
    }

}
