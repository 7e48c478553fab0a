/*
 * Encodes and decodes a BER SEQUENCE that holds one required field, session_id, tagged as a
 * universal primitive OCTET STRING. decode reads the outer SEQUENCE tag when explicit, clears the
 * field, then decodes the session identifier. encode writes the field and then, when explicit, the
 * SEQUENCE tag and length. print dumps the value as an indented brace block.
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

public class InsertRequestHeader extends Asn1Type {

    /**
     * Null until a constructor or decode sets it; encode calls a method on it, so it must be set
     * before encoding.
     */
    public SessionId session_id;

    public InsertRequestHeader() {
    }

    public InsertRequestHeader(
        SessionId session_id
    ) {
        this.session_id = session_id;
    }

    public InsertRequestHeader(
        byte[] session_id
    ) {
        this.session_id = new SessionId(session_id);
    }

    public void init() {
        session_id = null;
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int expLen)
        throws Asn1Exception, IOException {
        int elemLen;
        if (explicit)
            elemLen = matchTag(buf, Asn1Tag.SEQUENCE);
        else
            elemLen = expLen;

        // Clearing first means a decode that throws on a missing field leaves session_id null
        // rather than holding a value from an earlier decode of the same object.
        init();

        Asn1BerDecodeContext dc =
            new Asn1BerDecodeContext(buf, elemLen);
        IntHolder elemLenH = new IntHolder();

        if (!dc.matchElemTag ((short)0, (short)0, 4, elemLenH, false))
            throw new Asn1MissingRequiredException (buf);
        session_id = new SessionId ();
        session_id.decode(buf, true, elemLenH.value);

        // A second OCTET STRING tag after the single field means a repeated or misplaced element,
        // so the decode is rejected as out of order.
        if (!dc.expired() &&
            buf.peekTag().equals ((short)0, (short)0, 4))
            throw new Asn1SeqOrderException ();

        // indefinite length: consume the end-of-contents marker
        if (explicit && elemLen == -9999)
            matchTag (buf, Asn1Tag.EOC);

    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
        throws Asn1Exception  {

        int len = 0;
        len += session_id.encode(buf, true);

        // The tag and length are written after the contents, so the buffer fills from its end
        // backwards; the returned len counts the contents plus this header.
        if (explicit)
            len += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
        return len;

    }


    public void print(PrintStream out, String varName, int level) {
        indent(out, level);
        out.println(varName + " {");
        if (session_id != null) {
            session_id.print(out, "session_id", level + 1);
        }
        indent(out, level);
        out.println("}");

    }

}
