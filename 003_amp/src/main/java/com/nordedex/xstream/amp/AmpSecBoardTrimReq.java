/*
 * Encodes and decodes, in BER, a SEQUENCE that holds at most one optional board id element.
 * Decoding reads the outer SEQUENCE header only when explicit is true, clears the field, and
 * decodes the element if the next tag is a universal constructed SEQUENCE. It then rejects a
 * second element with the same tag and, for an indefinite outer length, consumes the
 * end-of-contents marker. Encoding runs in the opposite order: the element first, then the outer
 * header over it.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpSecBoardTrimReq
    extends Asn1Type
{
    protected AmpSecBoardId secBoardId;

    public AmpSecBoardTrimReq() {
    }

    public AmpSecBoardTrimReq(AmpSecBoardId boardId) {
        this.secBoardId = boardId;
    }

    public void init() {
        this.secBoardId = null;
    }

    public AmpSecBoardId getSecBoardId() {
        return this.secBoardId;
    }

    public void setSecBoardId(AmpSecBoardId boardId) {
        this.secBoardId = boardId;
    }

    public boolean hasSecBoardId() {
        return (this.secBoardId == null)?false:true;
    }

    public void decode(Asn1BerDecodeBuffer decBuf, boolean explicit, int implLen)
        throws Asn1Exception, IOException
    {
        int _datalen = 0;

        if(explicit)
            _datalen = matchTag(decBuf, Asn1Tag.SEQUENCE);
        else
            _datalen = implLen;

        // Clears the field first, so an object reused for a second decode does not keep a board id
        // when the new input has none.
        init();
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(decBuf, _datalen);

        IntHolder elemLen = new IntHolder();

        // universal constructed SEQUENCE tag
        if (context.matchElemTag((short)0,
                    (short)32, 16,
                    elemLen, false)) {
            this.secBoardId = new AmpSecBoardId();
            // Passes explicit as true, so the element reads its own SEQUENCE tag and length
            // itself.
            this.secBoardId.decode(decBuf, true, elemLen.value);
        }


        // Once the single optional element has been read, the same tag appearing again before the
        // content ends is reported as an order error.
        if (!context.expired() &&
            decBuf.peekTag().equals((short)0,
                (short)32, 16))
            throw new Asn1SeqOrderException();

        // -9999 marks an indefinite length
        if ((explicit) && (_datalen == -9999))
            matchTag(decBuf, Asn1Tag.EOC);
    }

    /**
     * The contents are written before the header because the buffer is filled from the back. The
     * length given to the header is the content byte count summed so far, and the return value
     * includes that header.
     */
    public int encode(Asn1BerEncodeBuffer reverseBuf, boolean explicit)
        throws Asn1Exception
    {
        int _totallen = 0;

        if (this.secBoardId != null)
            _totallen += this.secBoardId.encode(reverseBuf, true);

        // With explicit false, no header is written and the caller supplies the tag.
        if (explicit)
            _totallen += reverseBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _totallen);

        return _totallen;
    }

    public void print(PrintStream ps, String label, int indent)
    {
        indent(ps, indent);
        ps.println(label + " {");

        if(this.secBoardId != null)
            this.secBoardId.print(ps, "secBoardId", indent + 1);

        indent(ps, indent);
        ps.println("}");
    }
}
