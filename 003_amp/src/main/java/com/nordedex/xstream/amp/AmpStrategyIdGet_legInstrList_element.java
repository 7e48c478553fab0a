/*
 * Models one entry of the leg instrument list as a BER SEQUENCE holding a single required OCTET
 * STRING, legInstrId, of at most 12 bytes when decoded. decode requires the OCTET STRING, checks
 * its length and rejects a second one. encode writes the id and, if explicit, the SEQUENCE header,
 * without checking the length.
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

public class AmpStrategyIdGet_legInstrList_element extends Asn1Type {
    protected AmpInstrId legInstrId;

    public AmpStrategyIdGet_legInstrList_element() {
    }

    public AmpStrategyIdGet_legInstrList_element(AmpInstrId instrId) {
        legInstrId = instrId;
    }

    /**
     * The raw bytes are wrapped in a new AmpInstrId.
     */
    public AmpStrategyIdGet_legInstrList_element(byte[] instrId) {
        legInstrId = new AmpInstrId(instrId);
    }

    public void init() {
        legInstrId = null;
    }

    public AmpInstrId getLegInstrId() {
        return legInstrId;
    }

    public void setLegInstrId(AmpInstrId value) {
        legInstrId = value;
    }
    public void setLegInstrId(byte[] value) {
        legInstrId = new AmpInstrId(value);
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicit_len) throws Asn1Exception, IOException {
        int implicit_seqlen = implicit_len;
        if (explicit) {
            implicit_seqlen = matchTag (buf, Asn1Tag.SEQUENCE);
        }
        init();
        Asn1BerDecodeContext ctx = new Asn1BerDecodeContext (buf, implicit_seqlen);
        IntHolder l = new IntHolder();
        // Universal primitive tag 4 is an OCTET STRING; without it the entry is rejected as
        // missing a required field.
        if (false == ctx.matchElemTag ((short)0x00, (short)0x00, 4, l, false)) {
            throw new Asn1MissingRequiredException (buf);
        }
        legInstrId = new AmpInstrId ();
        legInstrId.decode (buf, true, l.value);
        // The 0 to 12 byte limit is checked here, after the value is fully read; e.g. a 13-byte id
        // throws a constraint error naming legInstrId.getLength().
        if ((legInstrId.getLength() < 0) ||
                (legInstrId.getLength() > 12)) {
            throw new Asn1ConsVioException ("legInstrId" + ".getLength()", legInstrId.getLength());
        }
        // A second OCTET STRING before the sequence ends is an ordering error, since the entry
        // holds exactly one.
        if (false == ctx.expired() &&
                buf.peekTag().equals ((short)0x00, (short)0x00, 4)) {
            throw new Asn1SeqOrderException ();
        }
        if (explicit && implicit_seqlen == -9999) matchTag (buf, Asn1Tag.EOC);
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
        int total = 0;
        {
            // legInstrId must be set before encoding; a null value throws a NullPointerException.
            int totalTemp = legInstrId.encode (buf, true);
            total += totalTemp;
        }
        // Only the explicit form adds a SEQUENCE header around the id; the implicit form returns
        // the byte count of the id alone.
        if (explicit) {
            total += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, total);
        }
        return total;
    }

    public void print(java.io.PrintStream ps, String fieldName, int indent_level) {
        indent (ps, indent_level);
        ps.println (fieldName + " {");
        if (legInstrId != null) legInstrId.print (ps, "legInstrId", indent_level+1);
        indent (ps, indent_level);
        ps.println ("}");
    }
}
