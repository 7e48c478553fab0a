/*
 * Answers a status query as a BER SEQUENCE of two required fields, a session id followed by a
 * ReplicaStatus. Decode reads them in that order, resets the object first, fails when either is
 * missing and rejects a repeat of either tag. Encode writes status then session_id into the
 * backward-filling buffer, so session_id comes out first. Print dumps whichever fields are set
 * inside braces.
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
 ** The ReplicaStatusReplyHeader type
 **/
public class ReplicaStatusReplyHeader extends Asn1Type {

    // Member variables
    public SessionId session_id;

    public ReplicaStatus status;

    // Constructors
    public ReplicaStatusReplyHeader() {
    }

    public ReplicaStatusReplyHeader(SessionId session_id, ReplicaStatus status) {
        this.session_id = session_id;
        this.status = status;
    }

    /**
     * Raw values are only wrapped here; the session id length and status range are checked when
     * encode or decode runs on the wrapped objects.
     */
    public ReplicaStatusReplyHeader(byte[] session_id, int status) {
        this.session_id = new SessionId(session_id);
        this.status = new ReplicaStatus(status);
    }

    public void init() {
        session_id = null;
        status = null;
    }

    // decode
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
            throws Asn1Exception, IOException {

        Asn1BerDecodeContext ctxt;
        int decodeLen = implicitLen;
        IntHolder implicitLenHolder = new IntHolder();
        if (explicit)
            decodeLen = matchTag(buffer, Asn1Tag.SEQUENCE);

        // Resetting before reading ensures that a failed decode leaves no field from a previous
        // message in the object.
        init();
        ctxt = new Asn1BerDecodeContext(buffer, decodeLen);

        // universal, primitive, OCTET STRING
        if (ctxt.matchElemTag((short) 0, (short) 0,
                4, implicitLenHolder, false)) {

            session_id = new SessionId();

            // SessionId.decode also enforces its 0–64 byte limit, so an oversized id fails here
            // before the status is looked at.
            session_id.decode(buffer, true, implicitLenHolder.value);
        } else
            throw new Asn1MissingRequiredException(buffer);

        // universal, primitive, ENUMERATED
        if (ctxt.matchElemTag((short) 0, (short) 0,
                10, implicitLenHolder, false)) {

            status = new ReplicaStatus();

            // ReplicaStatus.decode throws for values outside 0–3, so the reply is rejected as soon
            // as an unknown status is read.
            status.decode(buffer, true, implicitLenHolder.value);
        } else
            throw new Asn1MissingRequiredException(buffer);

        // Reject repeated or out-of-order elements
        if (!ctxt.expired()) {
            // Any further OCTET STRING or ENUMERATED tag inside the SEQUENCE means a duplicated
            // field and raises Asn1SeqOrderException; other tags are not rejected by this check.
            Asn1Tag identifier = buffer.peekTag();

            if (identifier.equals((short) 0, (short) 0,
                    4) ||
                    identifier.equals((short) 0, (short) 0,
                            10))
                throw new Asn1SeqOrderException();
        }

        // -9999 marks an indefinite length
        if (explicit && decodeLen == -9999) {
            // An indefinite-length SEQUENCE ends in an end-of-contents marker, which must be
            // consumed so the buffer is left after this header.
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    // encode
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {

        // Sums the bytes of each field, and later of the header, so the caller learns the full
        // encoded size.
        int reverseOffset = 0;

        reverseOffset += status.encode(buffer, true);


        reverseOffset += session_id.encode(buffer, true);


        // Encode tag and length
        if (explicit)
            reverseOffset += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
                    reverseOffset);

        // Includes the SEQUENCE tag and length only when explicit is true.
        return reverseOffset;
    }


    // print
    public void print(PrintStream ps, String identifier, int level) {
        indent(ps, level);
        ps.println(identifier + " {");
        if (session_id != null)
            session_id.print(ps, "session_id", level + 1);
        if (status != null)
            status.print(ps, "status", level + 1);
        indent(ps, level);
        ps.println("}");
    }

}
