/*
 * Represents an empty BER SEQUENCE with no fields. encode writes only the SEQUENCE tag with length
 * zero when explicit is true. decode reads that tag, does not look at any contents, and consumes
 * the end-of-contents marker when the length was indefinite.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class DelimiterReplyHeader extends Asn1Type {


    /**
    * Constructor.  Sets all fields to <b>null</b>.
    */
    public DelimiterReplyHeader() {}

    public void init() {}

    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException {
        int len;

        if (explicit) {
            len = matchTag(buffer, Asn1Tag.SEQUENCE);
        } else {
            len = implicitLen;
        }
        init();
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
        IntHolder implTag = new IntHolder();

        if (!context.expired()) {
        }

        // indefinite length: consume the end-of-contents marker
        if (explicit && len == -9999) {
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception {
        int size = 0;

        if (explicit) {
            // With size still 0 this writes 30 00, so an explicit encode returns 2 and a
            // non-explicit one returns 0.
            size += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
        }
        return size;

    }

    /**
     * Prints only the name and an empty pair of braces, on two lines at the given indent.
     */
    public void print(PrintStream out, String varName, int level) {

        indent(out, level);
        out.println(varName + " {");

        indent(out, level);
        out.println("}");
    }

}
