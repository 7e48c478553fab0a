/*
 * Encodes and decodes a BER SEQUENCE with no members. decode consumes only the outer tag and, when
 * present, the closing end-of-contents marker. encode writes only a SEQUENCE header with length
 * zero. print shows an empty pair of braces.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpCurrencyReq extends Asn1Type {

    public void init() {
    }

    /**
     * With explicit true, the SEQUENCE tag is matched here. Otherwise len is taken as the content
     * length. No member is read in either case.
     */
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len)
            throws Asn1Exception, IOException {
        int seqLen = 0;

        if (explicit == true) {
            seqLen = super.matchTag(buffer, Asn1Tag.SEQUENCE);
        } else {
            seqLen = len;
        }
        init();

        Asn1BerDecodeContext _context =
                new Asn1BerDecodeContext(buffer, seqLen);
        IntHolder _elemLen = new IntHolder();

        if (_context.expired() == false) {
        }


        // A length of -9999 goes with content closed by an end-of-contents marker, which is
        // consumed so the buffer ends up after this value.
        if (explicit == true && seqLen == -9999) {
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    /**
     * With explicit true, the result is a header alone: a one-byte tag and a zero length, so 2 is
     * returned. With explicit false, nothing is written and 0 is returned.
     */
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {
        int _totalLen = 0;


        if (explicit == true) {
            _totalLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, _totalLen);
        }

        return _totalLen;
    }

    public void print(PrintStream out, String varName, int level) {
        indent(out, level);
        out.println(varName + " {");
        indent(out, level);
        out.println("}");
    }
}
