/*
 * Codes a BER SEQUENCE that has a single optional element, secBoardId, carried under context tag
 * [1] in constructed form. decode clears the field with init, reads [1] if it comes next and
 * rejects a second [1]. An empty body is accepted and leaves secBoardId null. encode writes the
 * element only when set, then adds the SEQUENCE header when asked.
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

public class AmpOrderbookByOrderReq_v4 extends Asn1Type {

    public AmpOrderbookByOrderReq_v4(){}
    public AmpOrderbookByOrderReq_v4(AmpSecBoardId secBoardId){
        this.secBoardId = secBoardId;
    }

    /**
     * Called first in decode, so a reused instance drops any secBoardId from an earlier message.
     */
    public void init() {
        secBoardId = null;
    }

    public AmpSecBoardId getSecBoardId() {
        return secBoardId;
    }
    public void setSecBoardId(AmpSecBoardId secBoardId) {
        this.secBoardId = secBoardId;
    }
    public boolean hasSecBoardId() {
        return (secBoardId != null);
    }
    protected AmpSecBoardId secBoardId;

    /**
     * __explicit true means the SEQUENCE tag is matched here and its length used; otherwise __len
     * is the caller's already-read length.
     */
    public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int __len)
            throws Asn1Exception, IOException {
        if (__explicit) {
            __len = matchTag(__b, Asn1Tag.SEQUENCE);
        }
        init();
        Asn1BerDecodeContext __ctxt =
                new Asn1BerDecodeContext(__b, __len);

        IntHolder __lenHolder = new IntHolder ();

        if (__ctxt.matchElemTag(
                (short) (0x80), (short) (0x20), 1, __lenHolder, true)) {
            secBoardId = new AmpSecBoardId();
            // The element is implicitly tagged, so the child decodes only its contents with the
            // length stored in __lenHolder.
            secBoardId.decode(__b, false, __lenHolder.value);
            // A length of -9999 means an EOC tag follows the element contents and is consumed
            // here.
            if (__lenHolder.value == -9999) {
                matchTag(__b, Asn1Tag.EOC);
            }
        }
        // A body carrying [1] twice reads the first and then throws here on the second.
        if (!__ctxt.expired()) {
            Asn1Tag tag = __b.peekTag();
            if (tag.equals ((short) (0x80), (short) (0x20), 1) ) {
                throw new Asn1SeqOrderException ();
            }
        }
        if (__explicit && __len == -9999) {
            matchTag(__b, Asn1Tag.EOC);
        }
    }

    /**
     * With secBoardId null, the count is 0, or just the SEQUENCE header size when __explicit is
     * true.
     */
    public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
            throws Asn1Exception {
        int ret = 0;

        if (secBoardId != null) {
            int tmpLen = secBoardId.encode(__b, false);
            tmpLen += __b.encodeTagAndLength((short) (0x80), (short) (0x20), 1, tmpLen);
            ret += tmpLen;
        }
        if (__explicit) {
            ret += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, ret);
        }
        return ret;
    }

    /**
     * Prints the element only when it is set, indented one level inside the braces.
     */
    public void print(PrintStream _ps, String tagName, int indent) {
        indent(_ps, indent);
        _ps.println(tagName + " {");
        if (secBoardId != null) {
            secBoardId.print(_ps, "secBoardId", indent+1);
        }
        indent(_ps, indent);
        _ps.println("}");
    }

}
