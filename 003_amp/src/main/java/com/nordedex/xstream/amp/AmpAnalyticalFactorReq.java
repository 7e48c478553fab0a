/*
 * Holds an analytical factor request with a single optional firmId, encoded as a primitive
 * context-specific [1] field inside a SEQUENCE. decode checks the decoded id's length against the
 * range 0 to 30. The byte-array constructor and setter wrap raw bytes in an AmpFirmId, so raw
 * bytes can be passed directly.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpAnalyticalFactorReq extends Asn1Type {
    protected AmpFirmId firmId;
    
    public AmpAnalyticalFactorReq() {
    }
    
    public AmpAnalyticalFactorReq(AmpFirmId _firmId) {
        firmId = _firmId;
    }
    
    /**
     * Wraps the bytes in a new AmpFirmId; the 0 to 30 length limit is checked only when decoding,
     * not here.
     */
    public AmpAnalyticalFactorReq(byte[] value) {
        firmId = new AmpFirmId(value);
    }
    
    public void init() {
        firmId = null;
    }
    
    public AmpFirmId getFirmId() {
        return firmId;
    }
    
    public void setFirmId(AmpFirmId value) {
        firmId = value;
    }
    
    public void setFirmId(byte[] value) {
        firmId = new AmpFirmId(value);
    }
    
    public boolean hasFirmId() {
        return (firmId != null);
    }
    
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
            throws Asn1Exception, IOException {
        if (explicit)
            implicitLen = matchTag(buf, Asn1Tag.SEQUENCE);
        
        init();
        for (Asn1BerDecodeContext con = new Asn1BerDecodeContext(buf, implicitLen);;) {
            IntHolder elemLen = new IntHolder();
            
            // Form 0 means primitive: firmId's bytes sit directly under the [1] tag, so unlike the
            // wrapped fields elsewhere, no end-of-contents tag follows it.
            if (con.matchElemTag((short) 128, (short) 0, 1, elemLen, true)) {
                firmId = new AmpFirmId();
                firmId.decode(buf, false, elemLen.value);
                // Example: a 31-byte id decodes fully and then raises Asn1ConsVioException, while
                // 30 bytes or an empty id pass.
                if (firmId.getLength() < 0 || firmId.getLength() > 30)
                    throw new Asn1ConsVioException("firmId.getLength()",
                            firmId.getLength());
            }
            // A second [1] after the first counts as out of order; any other remaining tag is left
            // unread.
            if (con.expired())
                break;
            com.solnero.asn1j.runtime.Asn1Tag tag = buf.peekTag();
            if (tag.equals((short) 128, (short) 0, 1))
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
        
        // An absent firmId produces just an empty SEQUENCE when explicit, or zero bytes otherwise.
        if (firmId != null) {
            int tempLen = firmId.encode(buf, false);
            _bytes += tempLen
                     +buf.encodeTagAndLength((short) 128, (short) 0, 1, tempLen);
        }
        if (explicit)
            _bytes += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, _bytes);
        return _bytes;
    }
    
    public void print(PrintStream out, String elemName, int indent) {
        indent(out, indent);
        out.println(elemName + " {");
        if (firmId != null)
            firmId.print(out, "firmId", indent + 1);
        indent(out, indent);
        out.println("}");
    }
    
}
