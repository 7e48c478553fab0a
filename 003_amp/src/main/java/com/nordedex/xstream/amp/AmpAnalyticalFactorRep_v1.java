/*
 * Carries an analytical factor report: a SEQUENCE of four optional fields. These are a security
 * board id, a hedge factor, and two collateral values of the same type that are told apart only by
 * their context tags [2] and [3]. decode tries each field once in fixed order, leaves any absent
 * one null, and rejects a known tag seen after its slot has passed. encode walks the same fields
 * in reverse because the buffer is filled back to front. Any subset of the fields may be present,
 * and the has methods report which are set.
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

public class AmpAnalyticalFactorRep_v1 extends Asn1Type {
    /**
     * Optional here, unlike in the leg element, so a report may omit it; it is encoded with its
     * own SEQUENCE tag.
     */
    protected AmpSecBoardId secBoardId;
    protected AmpAnalyticalFactor_v1 hedgeFactor;
    /**
     * Both collateral fields share one type, and only the wrapper tag, [2] for this one and [3]
     * for the override, tells them apart on the wire. Swapping the tags in decode or encode would
     * swap the values.
     */
    protected AmpLoanEquivalenceCollateral loanEquivCollateral;
    protected AmpLoanEquivalenceCollateral loanEquivOverrideCollateral;
    
    public AmpAnalyticalFactorRep_v1() {
    }
    
    public AmpAnalyticalFactorRep_v1(AmpSecBoardId _secBoardId,
            AmpAnalyticalFactor_v1 _hedgeFactor,
            AmpLoanEquivalenceCollateral _loanEquivCollateral,
            AmpLoanEquivalenceCollateral _loanEquivOverrideCollateral) {
        secBoardId = _secBoardId;
        hedgeFactor = _hedgeFactor;
        loanEquivCollateral = _loanEquivCollateral;
        loanEquivOverrideCollateral = _loanEquivOverrideCollateral;
    }
    
    public void init() {
        secBoardId = null;
        hedgeFactor = null;
        loanEquivCollateral = null;
        loanEquivOverrideCollateral = null;
    }
    
    public AmpSecBoardId getSecBoardId() {
        return secBoardId;
    }
    
    public void setSecBoardId(AmpSecBoardId value) {
        secBoardId = value;
    }
    
    public boolean hasSecBoardId() {
        return (secBoardId != null);
    }
    
    public AmpAnalyticalFactor_v1 getHedgeFactor() {
        return hedgeFactor;
    }
    
    public void setHedgeFactor(AmpAnalyticalFactor_v1 value) {
        hedgeFactor = value;
    }
    
    public boolean hasHedgeFactor() {
        return (hedgeFactor != null);
    }
    
    public AmpLoanEquivalenceCollateral getLoanEquivCollateral() {
        return loanEquivCollateral;
    }
    
    public void setLoanEquivCollateral(AmpLoanEquivalenceCollateral value) {
        loanEquivCollateral = value;
    }
    
    public boolean hasLoanEquivCollateral() {
        return (loanEquivCollateral != null);
    }
    
    public AmpLoanEquivalenceCollateral getLoanEquivOverrideCollateral() {
        return loanEquivOverrideCollateral;
    }
    
    public void setLoanEquivOverrideCollateral(AmpLoanEquivalenceCollateral value) {
        loanEquivOverrideCollateral = value;
    }
    
    public boolean hasLoanEquivOverrideCollateral() {
        return (loanEquivOverrideCollateral != null);
    }
    
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
            throws Asn1Exception, IOException {
        if (explicit)
            implicitLen = matchTag(buf, Asn1Tag.SEQUENCE);
        
        // Resets all four fields first, so any field missing from the input reads back as null
        // rather than as a value from a previous decode.
        init();
        // The body runs once per call in practice: every path ends in break or a throw, and the
        // loop only gives the tag checks a common exit.
        for (Asn1BerDecodeContext con = new Asn1BerDecodeContext(buf, implicitLen);;) {
            IntHolder elemLen = new IntHolder();
            
            if (con.matchElemTag((short) 0, (short) 32, 16, elemLen, false)) {
                secBoardId = new AmpSecBoardId();
                secBoardId.decode(buf, true, elemLen.value);
            }
            // Each optional field sits in a constructed context-specific wrapper, and its value is
            // decoded implicitly inside it. A wrapper of indefinite length (-9999) needs its
            // end-of-contents tag matched here rather than by the inner decode.
            if (con.matchElemTag((short) 128, (short) 32, 1, elemLen, true)) {
                hedgeFactor = new AmpAnalyticalFactor_v1();
                hedgeFactor.decode(buf, false, elemLen.value);
                if (elemLen.value == -9999)
                    matchTag(buf, Asn1Tag.EOC);
            }
            if (con.matchElemTag((short) 128, (short) 32, 2, elemLen, true)) {
                loanEquivCollateral = new AmpLoanEquivalenceCollateral();
                loanEquivCollateral.decode(buf, false, elemLen.value);
                if (elemLen.value == -9999)
                    matchTag(buf, Asn1Tag.EOC);
            }
            if (con.matchElemTag((short) 128, (short) 32, 3, elemLen, true)) {
                loanEquivOverrideCollateral = new AmpLoanEquivalenceCollateral();
                loanEquivOverrideCollateral.decode(buf, false, elemLen.value);
                if (elemLen.value == -9999)
                    matchTag(buf, Asn1Tag.EOC);
            }
            // Example: if the input holds [2] and then secBoardId, the [2] is read and
            // secBoardId's slot has passed. Peeking the SEQUENCE tag then raises
            // Asn1SeqOrderException, whereas an unknown tag simply ends decoding.
            if (con.expired())
                break;
            com.solnero.asn1j.runtime.Asn1Tag tag = buf.peekTag();
            if (tag.equals((short) 0, (short) 32, 16)
                  || tag.equals((short) 128, (short) 32, 1)
                  || tag.equals((short) 128, (short) 32, 2)
                  || tag.equals((short) 128, (short) 32, 3))
                throw new Asn1SeqOrderException();
            else
                break;
        }
        
        if (explicit && implicitLen == -9999)
            matchTag(buf, Asn1Tag.EOC);
    }
    
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
            throws Asn1Exception {
        int _bytes = 0;
        
        // Fields are written from the last to the first, each wrapper tag right after its content,
        // so the output reads secBoardId, [1], [2], [3] in order. tempLen is the inner length each
        // wrapper carries.
        if (loanEquivOverrideCollateral != null) {
            int tempLen = loanEquivOverrideCollateral.encode(buf, false);
            _bytes += tempLen
                     +buf.encodeTagAndLength((short) 128, (short) 32, 3, tempLen);
        }
        if (loanEquivCollateral != null) {
            int tempLen = loanEquivCollateral.encode(buf, false);
            _bytes += tempLen
                     +buf.encodeTagAndLength((short) 128, (short) 32, 2, tempLen);
        }
        if (hedgeFactor != null) {
            int tempLen = hedgeFactor.encode(buf, false);
            _bytes += tempLen
                     +buf.encodeTagAndLength((short) 128, (short) 32, 1, tempLen);
        }
        if (secBoardId != null)
            _bytes += secBoardId.encode(buf, true);
        if (explicit)
            _bytes += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, _bytes);
        return _bytes;
    }
    
    /**
     * Prints only the fields that are set, each one level deeper than the braces.
     */
    public void print(PrintStream out, String elemName, int indent) {
        indent(out, indent);
        out.println(elemName + " {");
        if (secBoardId != null)
            secBoardId.print(out, "secBoardId", indent + 1);
        if (hedgeFactor != null)
            hedgeFactor.print(out, "hedgeFactor", indent + 1);
        if (loanEquivCollateral != null)
            loanEquivCollateral.print(out, "loanEquivCollateral", indent + 1);
        if (loanEquivOverrideCollateral != null)
            loanEquivOverrideCollateral.print(out, "loanEquivOverrideCollateral",
                    indent + 1);
        indent(out, indent);
        out.println("}");
    }
    
}
