/*
 * Models a BER SEQUENCE with two optional fields: statics under context tag [1] and dynamics under
 * [2], each wrapped in a constructed tag around its own value. decode reads them in tag order and
 * rejects a repeated or misplaced field. encode writes them in reverse order, because each field's
 * contents go into the buffer before the tag and length that wrap them. A null field means absent:
 * encode and print skip it, and decode leaves it null when its tag is not found.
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

public class AmpStatsRep_v2 extends Asn1Type {
    protected AmpStatsRepStatic_v2 statics;

    protected AmpStatsRepDynamic dynamics;

    public AmpStatsRep_v2() {
    }

    public AmpStatsRep_v2(AmpStatsRepStatic_v2 statics, AmpStatsRepDynamic dynamics) {
        this.statics = statics;
        this.dynamics = dynamics;
    }

    public void init() {
        statics = null;
        dynamics = null;
    }

    public AmpStatsRepStatic_v2 getStatics() {
        return statics;
    }

    public void setStatics(AmpStatsRepStatic_v2 value) {
        statics = value;
    }

    public boolean hasStatics() {
        return 	(statics != null) ? true : false;
    }

    public AmpStatsRepDynamic getDynamics() {
        return dynamics;
    }

    public void setDynamics(AmpStatsRepDynamic value) {
        dynamics = value;
    }

    public boolean hasDynamics() {
        return 	(dynamics != null) ? true : false;
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicit_len) throws Asn1Exception, IOException {
        int implicit_seqlen = implicit_len;
        if (explicit) {
            // When explicit, the outer SEQUENCE tag is consumed here and its length bounds the
            // context; otherwise the caller-supplied implicit_len is used.
            implicit_seqlen = matchTag (buf, Asn1Tag.SEQUENCE);
        }
        // Clears both fields so that an object reused for decoding keeps nothing from an earlier
        // message when an element is missing.
        init();
        Asn1BerDecodeContext ctx = new Asn1BerDecodeContext (buf, implicit_seqlen);
        IntHolder l = new IntHolder();
        // Class 0x80 with form 0x20 is a constructed context-specific tag, so [1] wraps the inner
        // value; the inner decode is told not to expect a tag of its own and gets the wrapper's
        // length.
        if (true == ctx.matchElemTag ((short)0x80, (short)0x20, 1, l, true)) {
            statics = new AmpStatsRepStatic_v2 ();
            statics.decode (buf, false, l.value);
            // A length of -9999 from the tag match is followed by an end-of-contents tag, which
            // must be consumed here before the next field is looked for.
            if (l.value == -9999) matchTag (buf, Asn1Tag.EOC);
        }
        if (true == ctx.matchElemTag ((short)0x80, (short)0x20, 2, l, true)) {
            dynamics = new AmpStatsRepDynamic ();
            dynamics.decode (buf, false, l.value);
            if (l.value == -9999) matchTag (buf, Asn1Tag.EOC);
        }
        // Any [1] or [2] still left inside the sequence after both optional reads is a duplicate
        // or out-of-order field, so decoding fails instead of ignoring it.
        if (false == ctx.expired() &&
                (buf.peekTag().equals ((short)0x80, (short)0x20, 1) ||
                        buf.peekTag().equals ((short)0x80, (short)0x20, 2))) {
            throw new Asn1SeqOrderException ();
        }
        if (explicit && implicit_seqlen == -9999) matchTag (buf, Asn1Tag.EOC);
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
        int total = 0;
        if (dynamics != null) {
            // The inner value is written first, and its byte count becomes the length of the [2]
            // wrapper; e.g. 10 content bytes plus a 1-byte tag and a 1-byte length add 12 to
            // total.
            int totalTemp = dynamics.encode (buf, false);
            totalTemp += buf.encodeTagAndLength ((short)0x80, (short)0x20, 2, totalTemp);
            total += totalTemp;
        }
        if (statics != null) {
            int totalTemp = statics.encode (buf, false);
            totalTemp += buf.encodeTagAndLength ((short)0x80, (short)0x20, 1, totalTemp);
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
        if (statics != null) statics.print (ps, "statics", indent_level+1);
        if (dynamics != null) dynamics.print (ps, "dynamics", indent_level+1);
        indent (ps, indent_level);
        ps.println ("}");
    }
}
