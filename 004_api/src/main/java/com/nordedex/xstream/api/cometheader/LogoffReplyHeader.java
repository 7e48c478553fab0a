/*
 * Encodes and decodes a BER SEQUENCE of three required fields in order: a session identifier and a
 * message, both tagged as OCTET STRING, with a BOOLEAN success flag between them. decode matches
 * each tag in turn, throws Asn1MissingRequiredException at the first gap, then rejects a trailing
 * OCTET STRING or BOOLEAN. encode writes message, success and session_id in that order into the
 * backward-filled buffer so they read in declared order, then adds the SEQUENCE header when
 * explicit.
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

public class LogoffReplyHeader extends Asn1Type {

    public SessionId session_id;
    public Asn1Boolean success;
    public Asn1OctetString message;

    public LogoffReplyHeader() {
    }

    public LogoffReplyHeader(
        SessionId session_id,
        Asn1Boolean success,
        Asn1OctetString message
    ) {
        this.session_id = session_id;
        this.success = success;
        this.message = message;
    }

    /**
     * Wraps plain Java values: the boolean becomes an Asn1Boolean and the two arrays become the
     * octet string types.
     */
    public LogoffReplyHeader(
        byte[] session_id,
        boolean success,
        byte[] message
    ) {
        this.session_id = new SessionId(session_id);
        this.success = new Asn1Boolean(success);
        this.message = new Asn1OctetString(message);
    }

    public void init() {
        session_id = null;
        success = null;
        message = null;
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int expLen)
        throws Asn1Exception, IOException {
        int elemLen;
        if (explicit)
            elemLen = matchTag(buf, Asn1Tag.SEQUENCE);
        else
            elemLen = expLen;

        // Clearing all three fields first keeps a failed decode from mixing new values with ones
        // left over from earlier use of the same object.
        init();

        Asn1BerDecodeContext dc =
            new Asn1BerDecodeContext(buf, elemLen);
        IntHolder elemLenH = new IntHolder();

        if (!dc.matchElemTag ((short)0, (short)0, 4, elemLenH, false))
            throw new Asn1MissingRequiredException (buf);
        session_id = new SessionId ();
        session_id.decode(buf, true, elemLenH.value);
        // Tag number 1 is the universal BOOLEAN tag, so success must sit between the two octet
        // strings; a reply that puts message before success fails here.
        if (!dc.matchElemTag ((short)0, (short)0, 1, elemLenH, false))
            throw new Asn1MissingRequiredException (buf);
        success = new Asn1Boolean ();
        success.decode(buf, true, elemLenH.value);
        if (!dc.matchElemTag ((short)0, (short)0, 4, elemLenH, false))
            throw new Asn1MissingRequiredException (buf);
        message = new Asn1OctetString ();
        message.decode(buf, true, elemLenH.value);

        // If either tag the fields use appears again after message, the field is duplicated or out
        // of order, and this is reported as a sequence-order error.
        if (!dc.expired()) {
        Asn1Tag tag = buf.peekTag();
        if (tag.equals ((short)0, (short)0, 4) ||
        tag.equals ((short)0, (short)0, 1))
            throw new Asn1SeqOrderException ();
            }

        // indefinite length: consume the end-of-contents marker
        if (explicit && elemLen == -9999)
            matchTag (buf, Asn1Tag.EOC);

    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
        throws Asn1Exception  {

        int len = 0;
        len += message.encode(buf, true);

        len += success.encode(buf, true);

        len += session_id.encode(buf, true);

        if (explicit)
            len += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
        return len;

    }


    /**
     * Prints a brace block that names each field that is set, one level deeper than varName, and
     * skips the null ones.
     */
    public void print(PrintStream out, String varName, int level) {
        indent(out, level);
        out.println(varName + " {");
        if (session_id != null) {
            session_id.print(out, "session_id", level + 1);
        }
        if (success != null) {
            success.print(out, "success", level + 1);
        }
        if (message != null) {
            message.print(out, "message", level + 1);
        }
        indent(out, level);
        out.println("}");

    }

}
