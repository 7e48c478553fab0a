/*
 * Holds the reply to a replica action as a SEQUENCE of three required fields (session id, success
 * flag and message) and moves it to and from BER. Decode reads the fields strictly in that order
 * and fails on any that is missing or repeated. Encode writes them last to first into the buffer,
 * so they come out in the order decode expects. Print writes an indented, brace-wrapped dump of
 * whichever fields are set.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Boolean;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 ** The ReplicaActionReplyHeader type
 **/
public class ReplicaActionReplyHeader extends Asn1Type {

    // Member variables
    public SessionId session_id;

    public Asn1Boolean success;

    public Asn1OctetString message;


    // Constructors
    public ReplicaActionReplyHeader() {
    }

    public ReplicaActionReplyHeader(SessionId session_id, Asn1Boolean success, Asn1OctetString message) {
        this.session_id = session_id;
        this.success = success;
        this.message = message;
    }

    /**
     * Wraps raw values without checking them; the 0–64 byte limit on the session id is enforced by
     * SessionId only when it is encoded or decoded.
     */
    public ReplicaActionReplyHeader(byte[] session_id, boolean success, byte[] message) {
        this.session_id = new SessionId(session_id);
        this.success = new Asn1Boolean(success);
        this.message = new Asn1OctetString(message);
    }

    /**
     * Called at the start of decode so that a reused object keeps no field from an earlier
     * message.
     */
    public void init() {
        session_id = null;
        success = null;
        message = null;
    }

    // decode
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
            throws Asn1Exception, IOException {

        Asn1BerDecodeContext ctxt;
        int decodeLen = implicitLen;
        IntHolder implicitLenHolder = new IntHolder();
        // When explicit, the outer SEQUENCE tag is consumed here, and its length (or -9999 for
        // indefinite form) bounds the context; otherwise the caller's implicitLen is used.
        if (explicit)
            decodeLen = matchTag(buffer, Asn1Tag.SEQUENCE);

        init();
        ctxt = new Asn1BerDecodeContext(buffer, decodeLen);

        // universal, primitive, OCTET STRING
        if (ctxt.matchElemTag((short) 0, (short) 0,
                4, implicitLenHolder, false)) {

            // All three members are required, so a missing tag ends decoding with
            // Asn1MissingRequiredException, and every field after it stays null from init.
            session_id = new SessionId();

            session_id.decode(buffer, true, implicitLenHolder.value);
        } else
            throw new Asn1MissingRequiredException(buffer);

        // universal, primitive, BOOLEAN
        if (ctxt.matchElemTag((short) 0, (short) 0,
                1, implicitLenHolder, false)) {

            // Session id and message share the OCTET STRING tag, so only their position tells them
            // apart; the BOOLEAN between them must match here for the message to be read as the
            // third field.
            success = new Asn1Boolean();

            success.decode(buffer, true, implicitLenHolder.value);
        } else
            throw new Asn1MissingRequiredException(buffer);

        // universal, primitive, OCTET STRING
        if (ctxt.matchElemTag((short) 0, (short) 0,
                4, implicitLenHolder, false)) {

            message = new Asn1OctetString();

            message.decode(buffer, true, implicitLenHolder.value);
        } else
            throw new Asn1MissingRequiredException(buffer);

        // Reject repeated or out-of-order elements
        if (!ctxt.expired()) {
            // Reached only when bytes remain inside the SEQUENCE; a further OCTET STRING or
            // BOOLEAN tag means a repeated field and raises Asn1SeqOrderException, while other
            // tags are not rejected by this check.
            Asn1Tag identifier = buffer.peekTag();

            if (identifier.equals((short) 0, (short) 0,
                    4) ||
                    identifier.equals((short) 0, (short) 0,
                            1))
                throw new Asn1SeqOrderException();
        }

        // -9999 marks an indefinite length
        if (explicit && decodeLen == -9999) {
            // For indefinite length, the end-of-contents marker is consumed here so the buffer is
            // left after this SEQUENCE for the caller.
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    // encode
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {

        // Running byte count; fields are encoded message first and session_id last because the
        // buffer fills backwards, which places session_id first in the output.
        int reverseOffset = 0;

        reverseOffset += message.encode(buffer, true);


        reverseOffset += success.encode(buffer, true);

        reverseOffset += session_id.encode(buffer, true);

        // Encode tag and length
        if (explicit)
            reverseOffset += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
                    reverseOffset);

        // The count includes the SEQUENCE header only when explicit is true, so a parent can add
        // it to its own content length.
        return reverseOffset;
    }


    // print
    public void print(PrintStream ps, String identifier, int level) {
        indent(ps, level);
        ps.println(identifier + " {");
        if (session_id != null)
            session_id.print(ps, "session_id", level + 1);
        if (success != null)
            success.print(ps, "success", level + 1);
        if (message != null)
            message.print(ps, "message", level + 1);
        indent(ps, level);
        ps.println("}");
    }

}
