/*
 * Models a BER SEQUENCE of two required fields: strategyType as a universal ENUMERATED and
 * legInstrList as a SET of leg instrument entries. decode takes them in that order and throws when
 * either is missing or appears again afterward. encode writes legInstrList before strategyType,
 * because each field goes into the buffer ahead of what precedes it on the wire, and it checks
 * neither field for null. print skips null fields.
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

public class AmpStrategyIdGet extends Asn1Type {
    protected AmpStrategyType strategyType;

    protected _SetOfAmpStrategyIdGet_legInstrList_element legInstrList;

    public AmpStrategyIdGet() {
    }

    public AmpStrategyIdGet(AmpStrategyType strategyType, _SetOfAmpStrategyIdGet_legInstrList_element legInstrList) {
        this.strategyType = strategyType;
        this.legInstrList = legInstrList;
    }

    /**
     * The int strategy type is wrapped in a new AmpStrategyType; the list is stored as given.
     */
    public AmpStrategyIdGet(int strategyType, _SetOfAmpStrategyIdGet_legInstrList_element legInstrList) {
        this.strategyType = new AmpStrategyType(strategyType);
        this.legInstrList = legInstrList;
    }

    public void init() {
        strategyType = null;
        legInstrList = null;
    }

    public AmpStrategyType getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(AmpStrategyType value) {
        strategyType = value;
    }
    public void setStrategyType(int value) {
        strategyType = new AmpStrategyType(value);
    }

    public _SetOfAmpStrategyIdGet_legInstrList_element getLegInstrList() {
        return legInstrList;
    }

    public void setLegInstrList(_SetOfAmpStrategyIdGet_legInstrList_element value) {
        legInstrList = value;
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicit_len) throws Asn1Exception, IOException {
        int implicit_seqlen = implicit_len;
        if (explicit) {
            implicit_seqlen = matchTag (buf, Asn1Tag.SEQUENCE);
        }
        init();
        Asn1BerDecodeContext ctx = new Asn1BerDecodeContext (buf, implicit_seqlen);
        IntHolder l = new IntHolder();
        // Universal primitive tag 10 is ENUMERATED; the value keeps its own tag, so the nested
        // decode runs with explicit set to true.
        if (false == ctx.matchElemTag ((short)0x00, (short)0x00, 10, l, false)) {
            throw new Asn1MissingRequiredException (buf);
        }
        strategyType = new AmpStrategyType ();
        strategyType.decode (buf, true, l.value);
        // Tag 17 with constructed form is the SET holding the leg entries; the set type then
        // decodes its own tag and length.
        if (false == ctx.matchElemTag ((short)0x00, (short)0x20, 17, l, false)) {
            throw new Asn1MissingRequiredException (buf);
        }
        legInstrList = new _SetOfAmpStrategyIdGet_legInstrList_element ();
        legInstrList.decode (buf, true, l.value);
        // Only an ENUMERATED or SET tag still inside the sequence counts as an ordering error.
        if (false == ctx.expired() &&
                (buf.peekTag().equals ((short)0x00, (short)0x00, 10) ||
                        buf.peekTag().equals ((short)0x00, (short)0x20, 17))) {
            throw new Asn1SeqOrderException ();
        }
        if (explicit && implicit_seqlen == -9999) matchTag (buf, Asn1Tag.EOC);
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
        // Both fields must be set before encoding; a null one throws a NullPointerException.
        int total = 0;
        {
            int totalTemp = legInstrList.encode (buf, true);
            total += totalTemp;
        }
        {
            // Written after the list so that it precedes the list in the output, matching the
            // order decode expects.
            int totalTemp = strategyType.encode (buf, true);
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
        if (strategyType != null) strategyType.print (ps, "strategyType", indent_level+1);
        if (legInstrList != null) legInstrList.print (ps, "legInstrList", indent_level+1);
        indent (ps, indent_level);
        ps.println ("}");
    }
}
