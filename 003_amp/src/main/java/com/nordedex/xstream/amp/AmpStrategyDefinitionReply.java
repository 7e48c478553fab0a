/*
 * Models a BER SEQUENCE of three required fields, each carrying its own universal tag: secBoardId
 * as a nested SEQUENCE, infoMessage as an OCTET STRING of at most 1024 bytes when decoded, and
 * replyCode as an INTEGER. decode reads them in that order and throws when one is missing or when
 * a field tag reappears afterwards. encode writes them in reverse order, since each field's bytes
 * go in before the header that encloses them. The byte[] and long overloads wrap raw values in
 * AmpReplyMessage and AmpInteger.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;

public class AmpStrategyDefinitionReply extends Asn1Type {
    protected AmpSecBoardId secBoardId;

    protected AmpReplyMessage infoMessage;

    protected AmpInteger replyCode;

    public AmpStrategyDefinitionReply() {
    }

    public AmpStrategyDefinitionReply(AmpSecBoardId secBoardId, AmpReplyMessage infoMessage, AmpInteger replyCode) {
        this.secBoardId = secBoardId;
        this.infoMessage = infoMessage;
        this.replyCode = replyCode;
    }

    /**
     * The raw bytes and the number are wrapped in new AmpReplyMessage and AmpInteger objects;
     * secBoardId is stored as given.
     */
    public AmpStrategyDefinitionReply(AmpSecBoardId secBoardId, byte[] infoMessage, long replyCode) {
        this.secBoardId = secBoardId;
        this.infoMessage = new AmpReplyMessage(infoMessage);
        this.replyCode = new AmpInteger(replyCode);
    }

    public void init() {
        secBoardId = null;
        infoMessage = null;
        replyCode = null;
    }

    public AmpSecBoardId getSecBoardId() {
        return secBoardId;
    }

    public void setSecBoardId(AmpSecBoardId value) {
        secBoardId = value;
    }

    public AmpReplyMessage getInfoMessage() {
        return infoMessage;
    }

    public void setInfoMessage(AmpReplyMessage value) {
        infoMessage = value;
    }
    public void setInfoMessage(byte[] value) {
        infoMessage = new AmpReplyMessage(value);
    }

    public AmpInteger getReplyCode() {
        return replyCode;
    }

    public void setReplyCode(AmpInteger value) {
        replyCode = value;
    }

    public void setReplyCode(long value) {
        replyCode = new AmpInteger(value);
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicit_len) throws Asn1Exception, IOException {
        int implicit_seqlen = implicit_len;
        if (explicit) {
            implicit_seqlen = matchTag (buf, Asn1Tag.SEQUENCE);
        }
        init();
        Asn1BerDecodeContext ctx = new Asn1BerDecodeContext (buf, implicit_seqlen);
        IntHolder l = new IntHolder();
        // Universal class 0x00 with constructed form and tag 16 is a SEQUENCE; without it the
        // reply is incomplete, so decoding stops with a missing-required error.
        if (false == ctx.matchElemTag ((short)0x00, (short)0x20, 16, l, false)) {
            throw new Asn1MissingRequiredException (buf);
        }
        secBoardId = new AmpSecBoardId ();
        // The nested value reads its own tag, hence explicit is true here, and it gets the length
        // from this match.
        secBoardId.decode (buf, true, l.value);
        if (false == ctx.matchElemTag ((short)0x00, (short)0x00, 4, l, false)) {
            throw new Asn1MissingRequiredException (buf);
        }
        infoMessage = new AmpReplyMessage();
        infoMessage.decode (buf, true, l.value);
        // The limit is checked after the value is fully read, so a 1025-byte message is consumed
        // from the buffer and then rejected with a constraint error naming
        // infoMessage.getLength(). encode applies no such check.
        if ((infoMessage.getLength() < 0) ||
                (infoMessage.getLength() > 1024)) {
            throw new Asn1ConsVioException ("infoMessage" + ".getLength()", infoMessage.getLength());
        }
        // Tag 2 in the universal class is an INTEGER.
        if (false == ctx.matchElemTag ((short)0x00, (short)0x00, 2, l, false)) {
            throw new Asn1MissingRequiredException (buf);
        }
        replyCode = new AmpInteger ();
        replyCode.decode (buf, true, l.value);
        // After the three fields, any further SEQUENCE, OCTET STRING or INTEGER at this level is
        // treated as an ordering error rather than skipped.
        if (false == ctx.expired() &&
                (buf.peekTag().equals ((short)0x00, (short)0x20, 16) ||
                        buf.peekTag().equals ((short)0x00, (short)0x00, 4) ||
                        buf.peekTag().equals ((short)0x00, (short)0x00, 2))) {
            throw new Asn1SeqOrderException ();
        }
        if (explicit && implicit_seqlen == -9999) matchTag (buf, Asn1Tag.EOC);
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
        // No field is null-checked here, so all three must be set before encoding, or a
        // NullPointerException is thrown.
        int total = 0;
        {
            int totalTemp = replyCode.encode (buf, true);
            total += totalTemp;
        }
        {
            int totalTemp = infoMessage.encode (buf, true);
            total += totalTemp;
        }
        {
            // secBoardId is written last so that it comes first, ahead of infoMessage and
            // replyCode, matching the order decode expects.
            int totalTemp = secBoardId.encode (buf, true);
            total += totalTemp;
        }
        if (explicit) {
            total += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, total);
        }
        return total;
    }

    public void print(java.io.PrintStream ps, String fieldName, int indent_level) {
        indent (ps, indent_level);
        ps.println (fieldName + " {");
        if (secBoardId != null) secBoardId.print (ps, "secBoardId", indent_level+1);
        if (infoMessage != null) infoMessage.print (ps, "infoMessage", indent_level+1);
        if (replyCode != null) replyCode.print (ps, "replyCode", indent_level+1);
        indent (ps, indent_level);
        ps.println ("}");
    }
}
