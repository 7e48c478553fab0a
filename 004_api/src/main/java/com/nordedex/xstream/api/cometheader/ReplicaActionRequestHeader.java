/*
 * Carries a request to perform a replica action as a BER SEQUENCE of a session id, an action
 * enumeration and an optional integer expiry. Constructors without an expiry leave it null, and
 * encode and print then skip it. Decode sets it only when an INTEGER tag follows the action.
 * Decoding runs in field order, rejects missing required fields and repeated ones, and relies on
 * SessionId for the length limit and on ReplicaAction for the value range. Encoding writes the
 * fields in reverse so that they read in order.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 ** The ReplicaActionRequestHeader type
 **/
public class ReplicaActionRequestHeader extends Asn1Type {

    // Member variables
    public SessionId session_id;

    public ReplicaAction action;

    public Asn1Integer expiry;

    // Constructors
    public ReplicaActionRequestHeader() {
    }

    public ReplicaActionRequestHeader(SessionId session_id, ReplicaAction action, Asn1Integer expiry) {
        this.session_id = session_id;
        this.action = action;
        this.expiry = expiry;
    }

    /**
     * expiry stays null, so an encoded header from this constructor has just two elements.
     */
    public ReplicaActionRequestHeader(SessionId session_id, ReplicaAction action) {
        this.session_id = session_id;
        this.action = action;
    }

    /**
     * The int action is not range-checked here; for example, action 5 constructs fine but throws
     * Asn1InvalidEnumException when encode reaches ReplicaAction.
     */
    public ReplicaActionRequestHeader(byte[] session_id, int action, long expiry) {
        this.session_id = new SessionId(session_id);
        this.action = new ReplicaAction(action);
        this.expiry = new Asn1Integer(expiry);
    }

    public ReplicaActionRequestHeader(byte[] session_id, int action) {
        this.session_id = new SessionId(session_id);
        this.action = new ReplicaAction(action);
    }

    /**
     * Clears every field, including the optional expiry, so a decode that finds no INTEGER leaves
     * expiry null rather than keeping a stale value.
     */
    public void init() {
        session_id = null;
        action = null;
        expiry = null;
    }

    // decode
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
            throws Asn1Exception, IOException {

        Asn1BerDecodeContext ctxt;
        int decodeLen = implicitLen;
        IntHolder implicitLenHolder = new IntHolder();
        if (explicit)
            decodeLen = matchTag(buffer, Asn1Tag.SEQUENCE);

        init();
        ctxt = new Asn1BerDecodeContext(buffer, decodeLen);

        // universal, primitive, OCTET STRING
        if (ctxt.matchElemTag((short) 0, (short) 0,
                4, implicitLenHolder, false)) {

            // The session id is required; without a leading OCTET STRING, decoding stops with
            // Asn1MissingRequiredException.
            session_id = new SessionId();

            session_id.decode(buffer, true, implicitLenHolder.value);
        } else
            throw new Asn1MissingRequiredException(buffer);

        // universal, primitive, ENUMERATED
        if (ctxt.matchElemTag((short) 0, (short) 0,
                10, implicitLenHolder, false)) {

            // ReplicaAction.decode itself throws for an enumerated value outside its four
            // constants, so a header carrying action 4 fails here, while the session id has
            // already been read.
            action = new ReplicaAction();

            action.decode(buffer, true, implicitLenHolder.value);
        } else
            throw new Asn1MissingRequiredException(buffer);

        // optional: universal, primitive, INTEGER
        if (ctxt.matchElemTag((short) 0, (short) 0,
                2, implicitLenHolder, false)) {

            // Optional: if the next tag is not INTEGER, expiry keeps the null that init set and no
            // exception is raised.
            expiry = new Asn1Integer();

            expiry.decode(buffer, true, implicitLenHolder.value);
        }

        // Reject repeated or out-of-order elements
        if (!ctxt.expired()) {
            // Bytes left in the SEQUENCE that start with another OCTET STRING, ENUMERATED or
            // INTEGER tag mean a repeated field, for example a second expiry, and raise
            // Asn1SeqOrderException.
            Asn1Tag identifier = buffer.peekTag();

            if (identifier.equals((short) 0, (short) 0,
                    4) ||
                    identifier.equals((short) 0, (short) 0,
                            10) ||
                    identifier.equals((short) 0, (short) 0,
                            2))
                throw new Asn1SeqOrderException();
        }

        // -9999 marks an indefinite length
        if (explicit && decodeLen == -9999) {
            // Consumes the end-of-contents marker of an indefinite-length encoding so the caller's
            // buffer position lands after this header.
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    // encode
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {

        int reverseOffset = 0;

        // Mirrors the optional decode; because the buffer fills backwards, encoding expiry first
        // puts it last in the output.
        if (expiry != null)
            reverseOffset += expiry.encode(buffer, true);

        reverseOffset += action.encode(buffer, true);

        reverseOffset += session_id.encode(buffer, true);

        // Encode tag and length
        if (explicit)
            reverseOffset += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
                    reverseOffset);

        // Total bytes written, including the SEQUENCE tag and length only when explicit is true.
        return reverseOffset;
    }

    // print
    public void print(PrintStream ps, String identifier, int level) {
        indent(ps, level);
        ps.println(identifier + " {");
        if (session_id != null)
            session_id.print(ps, "session_id", level + 1);
        if (action != null)
            action.print(ps, "action", level + 1);
        if (expiry != null)
            expiry.print(ps, "expiry", level + 1);
        indent(ps, level);
        ps.println("}");
    }

}
