/*
 * Encodes and decodes a BER SEQUENCE that has no fields. decode only consumes the SEQUENCE tag
 * and, for indefinite length, the end-of-contents marker. encode writes at most a zero-length
 * SEQUENCE header, and print writes an empty brace pair.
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

public class AmpTrdAccTypeReq extends Asn1Type {

    public AmpTrdAccTypeReq() {
    } // constructor

    public void init() {
    } // init

    public void decode(Asn1BerDecodeBuffer buf, boolean explicitTagging,
        int tagLen) throws Asn1Exception, IOException {
        // The tag is consumed only with explicit tagging; otherwise the caller has read it.
        if (explicitTagging)
            tagLen = matchTag(buf, Asn1Tag.SEQUENCE);
        init();
        Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(buf, tagLen);
        IntHolder rlen = new IntHolder();

        if (!ctxt.expired()) {
        } // if
        // Reads the end-of-contents marker of an indefinite-length SEQUENCE; content bytes inside
        // the SEQUENCE are not read here.
        if (explicitTagging) {
            if (tagLen == Asn1Type.INDEFINITE_LENGTH)
                matchTag(buf, Asn1Tag.EOC);
        } // if
    } // decode

    public int encode(Asn1BerEncodeBuffer buf, boolean explicitTagging)
            throws Asn1Exception {
        int totalBytes = 0;

        // With explicit tagging the header carries length 0 and the return value is the header's
        // size; without it nothing is written and 0 is returned.
        if (explicitTagging) {
            totalBytes += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalBytes);
        } // if

        return totalBytes;
    } // encode

    /**
     * Opening and closing braces use the same indent, since there are no fields to nest.
     */
    public void print(PrintStream ps, String elemName, int indent) {
        indent(ps, indent); ps.println(elemName + " {");
        indent(ps, indent); ps.println("}");
    } // print

}
