/*
 * Models an empty BER SEQUENCE. decode only consumes the outer tag and, in the indefinite-length
 * case, its end-of-contents marker; encode emits at most a SEQUENCE tag with zero length; print
 * shows an empty pair of braces.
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

public class AmpStatsReq extends Asn1Type {
    public void init() {
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicit_len) throws Asn1Exception, IOException {
        int implicit_seqlen = implicit_len;
        if (explicit) {
            implicit_seqlen = matchTag (buf, Asn1Tag.SEQUENCE);
        }
        init();
        Asn1BerDecodeContext ctx = new Asn1BerDecodeContext (buf, implicit_seqlen);
        IntHolder l = new IntHolder();
        if (false == ctx.expired()) {
        }
        // With an explicit tag and a -9999 length, the closing end-of-contents tag has to be
        // matched so that the buffer is left just past this value.
        if (explicit && implicit_seqlen == -9999) matchTag (buf, Asn1Tag.EOC);
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
        int total = 0;
        if (explicit) {
            // total is still 0 here, so an explicit encode writes only the tag and a zero length.
            total += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, total);
        }
        return total;
    }

    public void print(java.io.PrintStream ps, String fieldName, int indent_level) {
        indent (ps, indent_level);
        ps.println (fieldName + " {");
        indent (ps, indent_level);
        ps.println ("}");
    }
}
