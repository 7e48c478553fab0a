/*
 * Encodes and decodes a BER SEQUENCE of a protocol choice followed by message data. decode first
 * peeks at the next tag to check that a ProtocolChoice is present, then requires an OCTET STRING
 * for the data and rejects a second one. encode writes data and then protocol into the
 * backward-filled buffer, so protocol appears first, followed by the optional SEQUENCE header.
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

public class LoggingHeader extends Asn1Type {

    /**
     * Required; decode accepts it only under one of the three context-specific constructed tags
     * [0] to [2].
     */
    public ProtocolChoice protocol;
    public MessageData data;

    public LoggingHeader() {
    }

    public LoggingHeader(
        ProtocolChoice protocol,
        MessageData data
    ) {
        this.protocol = protocol;
        this.data = data;
    }

    public LoggingHeader(
        ProtocolChoice protocol,
        byte[] data
    ) {
        this.protocol = protocol;
        this.data = new MessageData(data);
    }

    public void init() {
        protocol = null;
        data = null;
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int expLen)
        throws Asn1Exception, IOException {
        int elemLen;
        if (explicit)
            elemLen = matchTag(buf, Asn1Tag.SEQUENCE);
        else
            elemLen = expLen;

        init();

        Asn1BerDecodeContext dc =
            new Asn1BerDecodeContext(buf, elemLen);
        IntHolder elemLenH = new IntHolder();

        // An empty sequence and a first tag outside the three accepted ones both raise
        // Asn1MissingRequiredException, because the protocol field has no default.
        if (!dc.expired()) {
        Asn1Tag tag = buf.peekTag();
 // Class 128 with form 32 is a context-specific constructed tag in BER, so only tags [0], [1] and
 // [2] qualify. The tag is only peeked here, which leaves ProtocolChoice to read it itself.
 if(tag.equals ((short)128, (short)32, 0) ||
 tag.equals ((short)128, (short)32, 1) ||
 tag.equals ((short)128, (short)32, 2)) {

        protocol = new ProtocolChoice ();
        protocol.decode(buf, true, elemLenH.value);
    }
    else
            throw new Asn1MissingRequiredException(buf);
        }
        else
            throw new Asn1MissingRequiredException(buf);

        // The data must follow directly as an OCTET STRING; any other tag here is treated as a
        // missing field.
        if (!dc.matchElemTag ((short)0, (short)0, 4, elemLenH, false))
            throw new Asn1MissingRequiredException (buf);
        data = new MessageData ();
        data.decode(buf, true, elemLenH.value);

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
        // Data is written before protocol because the buffer fills backwards, which puts protocol
        // and then data on the wire, the order decode expects.
        len += data.encode(buf, true);
        len += protocol.encode(buf, true);

        if (explicit)
            len += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
        return len;

    }


    public void print(PrintStream out, String varName, int level) {
        indent(out, level);
        out.println(varName + " {");
        if (protocol != null) {
            protocol.print(out, "protocol", level + 1);
        }
        if (data != null) {
            data.print(out, "data", level + 1);
        }
        indent(out, level);
        out.println("}");

    }

}
