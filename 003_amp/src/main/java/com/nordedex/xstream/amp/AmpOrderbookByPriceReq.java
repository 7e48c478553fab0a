/*
 * Codes a BER SEQUENCE with one required element, secBoardId, carried under the universal SEQUENCE
 * tag (16, constructed), which the child reads and writes itself. decode clears the field, reads
 * it, throws when it is absent and throws when a second one follows. encode writes it
 * unconditionally and then adds the outer SEQUENCE header when __explicit is true.
 */
package com.nordedex.xstream.amp;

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

public class AmpOrderbookByPriceReq extends Asn1Type {

    public AmpOrderbookByPriceReq() {
    }

    public AmpOrderbookByPriceReq(AmpSecBoardId secBoardId){
        this.secBoardId = secBoardId;
    }

    public void init() {
        secBoardId = null;
    }

    public AmpSecBoardId getSecBoardId() {
        return secBoardId;
    }

    public void setSecBoardId(AmpSecBoardId secBoardId) {
        this.secBoardId = secBoardId;
    }

    protected AmpSecBoardId secBoardId;

    public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int __len)
            throws Asn1Exception, IOException {
        if (__explicit) {
            __len = matchTag(__b, Asn1Tag.SEQUENCE);
        }
        init();
        Asn1BerDecodeContext __ctxt =
                new Asn1BerDecodeContext(__b, __len);

        IntHolder __lenHolder = new IntHolder ();

        // The tag is only checked here (false), and the child, decoded with explicit true,
        // consumes it.
        if (__ctxt.matchElemTag(
                (short) (0x00), (short) (0x20), 16, __lenHolder, false)) {
            secBoardId = new AmpSecBoardId();
            secBoardId.decode(__b, true, __lenHolder.value);
        }
        // An empty body, or one whose first element is not a SEQUENCE, leaves the field null and
        // fails here.
        if (secBoardId == null) {
            throw new Asn1MissingRequiredException(__b);
        }
        if (!__ctxt.expired()) {
            Asn1Tag tag = __b.peekTag();
            // A second SEQUENCE element after the first is treated as out of order.
            if (tag.equals((short) (0x00), (short) (0x20), 16)) {
                throw new Asn1SeqOrderException();
            }
        }
        if (__explicit && __len == -9999) {
            matchTag(__b, Asn1Tag.EOC);
        }
    }

    public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
            throws Asn1Exception {
        int ret = 0;

        int tmpLen;

        // The field is required, so it is encoded without a null check and must be set before
        // encode is called.
        tmpLen = secBoardId.encode(__b, true);
        ret += tmpLen;

        if (__explicit) {
            ret += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, ret);
        }
        return ret;
    }

    public void print(PrintStream _ps, String tagName, int indent) {
        indent(_ps, indent);
        _ps.println(tagName + " {");
        if (secBoardId != null) {
            secBoardId.print(_ps, "secBoardId", indent + 1);
        }
        indent(_ps, indent);
        _ps.println("}");
    }

}
