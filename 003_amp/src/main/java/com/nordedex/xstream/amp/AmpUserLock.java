/*
 * An empty BER SEQUENCE with no fields. decode only matches the SEQUENCE header and, for the
 * indefinite-length form, its end-of-contents marker. encode writes at most a tag and a zero
 * length.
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

public class AmpUserLock extends Asn1Type
{
    public AmpUserLock ()
    {
    }

    public void init()
    {
    }

    public void decode (Asn1BerDecodeBuffer buffer,
                        boolean explicit, int implicitLen)
        throws Asn1Exception, IOException
    {
        // -9999 marks an indefinite-length sequence
        int seqTerm = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;
        init();
        Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(buffer, seqTerm);

        IntHolder implLen = new IntHolder();
        if (!ctxt.expired()) { }

        // Without this, an indefinite-length lock would leave its end marker in the buffer for
        // whatever is decoded next.
        if (explicit && seqTerm == -9999) matchTag(buffer, Asn1Tag.EOC);
    }

    public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
        throws Asn1Exception
    {
        int bytesEncoded = 0;
        // When explicit, the output is the SEQUENCE tag plus a length of 0. When implicit, nothing
        // is written and 0 is returned.
        if (explicit) bytesEncoded += buffer.encodeTagAndLength
          (Asn1Tag.SEQUENCE, bytesEncoded);
        return bytesEncoded;
    }

    public void print (PrintStream ps, String fieldName, int indentLevel)
    {
        indent(ps, indentLevel);
        ps.println(fieldName + " {");
        indent(ps, indentLevel);
        ps.println("}");
    }

}
