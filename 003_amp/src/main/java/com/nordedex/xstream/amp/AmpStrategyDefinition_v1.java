/*
 * Models a BER SEQUENCE with an optional strategyType under implicit context tag [1] and a
 * required secBoardList encoded as a SET. decode reads the optional field first, then requires the
 * SET, then rejects either tag appearing again. encode writes secBoardList and then strategyType,
 * the reverse of wire order, because each value goes into the buffer before the header that wraps
 * it. A null strategyType means absent and is skipped by encode and print.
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

public class AmpStrategyDefinition_v1 extends Asn1Type {
    protected AmpStrategyType strategyType;

    protected LegSecBoardList_v1 secBoardList;

    public AmpStrategyDefinition_v1() {
    }

    public AmpStrategyDefinition_v1(AmpStrategyType strategyType, LegSecBoardList_v1 secBoardList) {
        this.strategyType = strategyType;
        this.secBoardList = secBoardList;
    }

    /**
     * Leaves strategyType null, so the encoding carries only the SET.
     */
    public AmpStrategyDefinition_v1(LegSecBoardList_v1 secBoardList) {
        this.secBoardList = secBoardList;
    }

    /**
     * The int is wrapped in a new AmpStrategyType.
     */
    public AmpStrategyDefinition_v1(int strategyType, LegSecBoardList_v1 secBoardList) {
        this.strategyType = new AmpStrategyType(strategyType);
        this.secBoardList = secBoardList;
    }

    public void init() {
        strategyType = null;
        secBoardList = null;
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

    public boolean hasStrategyType() {
        return 	(strategyType != null) ? true : false;
    }

    public LegSecBoardList_v1 getSecBoardList() {
        return secBoardList;
    }

    public void setSecBoardList(LegSecBoardList_v1 value) {
        secBoardList = value;
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicit_len) throws Asn1Exception, IOException {
        int implicit_seqlen = implicit_len;
        if (explicit) {
            implicit_seqlen = matchTag (buf, Asn1Tag.SEQUENCE);
        }
        init();
        Asn1BerDecodeContext ctx = new Asn1BerDecodeContext (buf, implicit_seqlen);
        IntHolder l = new IntHolder();
        // Class 0x80 with primitive form 0x00 makes [1] an implicit tag that replaces the value's
        // own tag, so decode is told explicit is false and is given the length from this match.
        if (true == ctx.matchElemTag ((short)0x80, (short)0x00, 1, l, true)) {
            strategyType = new AmpStrategyType ();
            strategyType.decode (buf, false, l.value);
        }
        // Universal constructed tag 17 is a SET; unlike [1], it must be present or decoding fails.
        if (false == ctx.matchElemTag ((short)0x00, (short)0x20, 17, l, false)) {
            throw new Asn1MissingRequiredException (buf);
        }
        secBoardList = new LegSecBoardList_v1 ();
        secBoardList.decode (buf, true, l.value);
        // A second [1] or SET left before the sequence ends fails the decode.
        if (false == ctx.expired() &&
                (buf.peekTag().equals ((short)0x80, (short)0x00, 1) ||
                        buf.peekTag().equals ((short)0x00, (short)0x20, 17))) {
            throw new Asn1SeqOrderException ();
        }
        if (explicit && implicit_seqlen == -9999) matchTag (buf, Asn1Tag.EOC);
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
        int total = 0;
        {
            // secBoardList is not null-checked and must be set before encoding.
            int totalTemp = secBoardList.encode (buf, true);
            total += totalTemp;
        }
        if (strategyType != null) {
            int totalTemp = strategyType.encode (buf, false);
            // The [1] header is written around the bare value; e.g. 1 content byte gains a 1-byte
            // tag and a 1-byte length, adding 3 to total.
            totalTemp += buf.encodeTagAndLength ((short)0x80, (short)0x00, 1, totalTemp);
            total += totalTemp;
        }
        if (explicit) {
            // The SEQUENCE header covers both fields, so it is written after them.
            total += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, total);
        }
        return total;
    }

    public void print(java.io.PrintStream ps, String fieldName, int indent_level) {
        indent (ps, indent_level);
        ps.println (fieldName + " {");
        if (strategyType != null) strategyType.print (ps, "strategyType", indent_level+1);
        if (secBoardList != null) secBoardList.print (ps, "secBoardList", indent_level+1);
        indent (ps, indent_level);
        ps.println ("}");
    }
}
