/*
 * Models an ASN.1 SEQUENCE with no elements, so BER decoding and encoding handle only the outer
 * header. decode matches the SEQUENCE tag when explicit is set and reads the end-of-contents
 * marker after an indefinite length. encode writes at most a tag with a zero length, and print
 * emits just an opening and a closing brace under the tag.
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

public class AmpAuditEventTypeReq extends Asn1Type {

    public void init() {
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException {
        // When explicit is false no tag is read here, and the caller-supplied implicitLen is used
        // as the content length.
        int sequenceLen = (explicit) ? matchTag(buf, Asn1Tag.SEQUENCE) : implicitLen;

        init();

        Asn1BerDecodeContext s = new Asn1BerDecodeContext(buf, sequenceLen);
        IntHolder l = new IntHolder();

        boolean seqDone = s.expired();
        
        // -9999 marks an indefinite-length encoding
        if (explicit && ((sequenceLen == -9999))) {
            matchTag(buf, Asn1Tag.EOC);
        }
    }

    public int encode(Asn1BerEncodeBuffer buf,
                      boolean explicit)
        throws Asn1Exception {
        
        int componentsLen = 0;
        
        
        // Explicit encoding returns only the size of a SEQUENCE tag with zero length; otherwise 0
        // bytes are written and 0 is returned.
        if (explicit) {
            componentsLen += 
               buf.encodeTagAndLength(Asn1Tag.SEQUENCE, componentsLen);
        }

        return componentsLen;
    }

    public void print(PrintStream ps, String tag, int indent) {
        indent(ps, indent);
        ps.println(tag + " {");

        

        indent(ps, indent);
        ps.println("}");
    }
}
