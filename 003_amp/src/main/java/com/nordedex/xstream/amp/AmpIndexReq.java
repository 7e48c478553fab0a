/*
 * Represents an empty BER SEQUENCE with no members. decode matches its header and reads no
 * content. encode emits nothing, or a zero-length SEQUENCE header when explicit is true.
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

public class AmpIndexReq extends Asn1Type 
{
    public AmpIndexReq () {}

    public void init ()
    {
    }

    /**
     * When explicit is true the SEQUENCE header is matched, and an indefinite length also has its
     * end-of-contents marker consumed. No content is read in any case.
     */
    public void decode (Asn1BerDecodeBuffer b,
                        boolean explicit, int implicitLen)
        throws Asn1Exception, IOException
    {
        // Explicit tag
        int llen;
        if (explicit) {
            llen = matchTag (b, Asn1Tag.SEQUENCE );
        } else { // implicit tag
            llen = implicitLen;
        }

        init ();
        Asn1BerDecodeContext subCtxt =
            new Asn1BerDecodeContext (b, llen);
        IntHolder elmtLen =  new IntHolder();
        if (!subCtxt.expired ()) {
        }

        // indefinite length: consume the end-of-contents marker
        if (explicit && llen == -9999) {
            matchTag (b, Asn1Tag.EOC);
        }
    } // decode

    /**
     * bytesEncoded is still 0 when the header is written, so an explicit encoding is just a tag
     * and a zero length, two bytes in BER short form. Non-explicit returns 0.
     */
    public int encode (Asn1BerEncodeBuffer b, boolean explicit)
        throws Asn1Exception
    {
        int bytesEncoded = 0;
        if (explicit) {
            bytesEncoded += b.encodeTagAndLength
                (Asn1Tag.SEQUENCE,bytesEncoded);
        }
        return bytesEncoded;
    }

    // The print methods provide an ASN.1-like display format
    public void print (PrintStream ps, String varName, int indentLevel)
    {
        // Prints an empty pair of braces at the given indent.
        indent (ps, indentLevel);
        ps.println (varName + " {");
        indent (ps, indentLevel);
        ps.println ("}");
    } // print

} // AmpIndexReq
