/*
 * Decodes and encodes a BER SEQUENCE of a session id, an exception type, a message and an optional
 * reply type, none of them context-tagged. session_id and message both carry universal tag 4, and
 * type and reply_type both carry tag 10 (ENUMERATED), so decode tells them apart purely by
 * position and reads them in declared order into the public fields. encode writes the fields last
 * to first and returns the byte count; the first three fields must be non-null. print shows
 * whichever fields are set.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class ExceptionReplyHeader extends Asn1Type {


    public SessionId session_id;
    public ExceptionType type;
    public Asn1OctetString message;
    /**
     * Null means absent; encode skips it, and decode leaves it null when no ENUMERATED follows the
     * message.
     */
    public ExceptionReplyType reply_type; // OPTIONAL

    /**
    * Constructor.  Sets all fields to <b>null</b>.
    */
    public ExceptionReplyHeader() {
    }

    /**
    * Constructor.  Sets all fields to the given values.
    */
    public ExceptionReplyHeader(SessionId session_id, ExceptionType type,
                                Asn1OctetString message, ExceptionReplyType reply_type) {
        this.session_id = session_id;
        this.type = type;
        this.message = message;
        this.reply_type = reply_type;
    }

    /**
    * Constructor that sets required fields only.
    */
    public ExceptionReplyHeader(SessionId session_id, ExceptionType type,
                                Asn1OctetString message) {
        this.session_id = session_id;
        this.type = type;
        this.message = message;
    }

    /**
    * Constructor.  Sets all fields to the given values.
    */
    public ExceptionReplyHeader(byte[] session_id, int type, byte[] message,
                                int reply_type) {
        // This form always creates reply_type, so the result encodes all four fields; the
        // three-argument form leaves reply_type absent.
        this.session_id = new SessionId(session_id);
        this.type = new ExceptionType(type);
        this.message = new Asn1OctetString(message);
        this.reply_type = new ExceptionReplyType(reply_type);
    }

    /**
    * Constructor that sets required fields only.
    */
    public ExceptionReplyHeader(byte[] session_id, int type, byte[] message) {
        this.session_id = new SessionId(session_id);
        this.type = new ExceptionType(type);
        this.message = new Asn1OctetString(message);
    }

    public void init() {
        session_id = null;
        type = null;
        message = null;
        reply_type = null;
    }

    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException {
        int len;
        IntHolder implTag = new IntHolder();

        if (explicit) {
            len = matchTag(buffer, Asn1Tag.SEQUENCE);
        } else {
            len = implicitLen;
        }
        // Clears earlier values so a reused object does not keep a reply_type from a previous
        // decode.
        init();
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);

        // Required fields must appear in the order OCTET STRING, ENUMERATED, OCTET STRING; a
        // mismatch at any of them throws Asn1MissingRequiredException.
        if (context.matchElemTag((short)0, (short)0,
                                 4, implTag, false)) {
            session_id = new SessionId();
            session_id.decode(buffer, true, implTag.value);
        } else {
            throw new Asn1MissingRequiredException(buffer);
        }

        if (context.matchElemTag((short)0, (short)0,
                                 10, implTag, false)) {
            type = new ExceptionType();
            type.decode(buffer, true, implTag.value);
        } else {
            throw new Asn1MissingRequiredException(buffer);
        }

        if (context.matchElemTag((short)0, (short)0,
                                 4, implTag, false)) {
            message = new Asn1OctetString();
            message.decode(buffer, true, implTag.value);
        } else {
            throw new Asn1MissingRequiredException(buffer);
        }

        // Optional: an ENUMERATED after the message is taken as reply_type, whose own decode
        // checks the value against the nine reply kinds.
        if (context.matchElemTag((short)0, (short)0,
                                 10, implTag, false)) {
            reply_type = new ExceptionReplyType();
            reply_type.decode(buffer, true, implTag.value);
        }

        // A further tag 4 or 10 here, such as a second ENUMERATED after reply_type, throws
        // Asn1SeqOrderException; other tags are not rejected.
        if (!context.expired()) {
            Asn1Tag tag = buffer.peekTag();
            if (tag.equals((short)0, (short)0, 4) ||
                tag.equals((short)0, (short)0, 10)) {
                throw new Asn1SeqOrderException();
            }
        }

        // indefinite length: consume the end-of-contents marker
        if (explicit && len == -9999) {
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception {
        int dataLen;

        int size = 0;

        // Written in reverse because each field's content goes into the buffer before its own tag
        // and length; the type and reply_type encodes throw Asn1InvalidEnumException for values
        // outside their enumerations.
        if (reply_type != null) {
            dataLen = reply_type.encode(buffer, true);
            size += dataLen;
        }

        // message, type and session_id have no null check, so all three must be set before
        // encoding.
        dataLen = message.encode(buffer, true);
        size += dataLen;

        dataLen = type.encode(buffer, true);
        size += dataLen;

        dataLen = session_id.encode(buffer, true);
        size += dataLen;


        if (explicit) {
            size += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
        }
        return size;

    }

    public void print(PrintStream out, String varName, int level) {

        indent(out, level);
        out.println(varName + " {");

        if (session_id != null) {
            session_id.print(out, "session_id", level+1);
        }

        if (type != null) {
            type.print(out, "type", level+1);
        }

        if (message != null) {
            message.print(out, "message", level+1);
        }

        if (reply_type != null) {
            reply_type.print(out, "reply_type", level+1);
        }

        indent(out, level);
        out.println("}");
    }

}
