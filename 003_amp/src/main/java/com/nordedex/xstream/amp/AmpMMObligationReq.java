/*
 * Represents an ASN.1 SEQUENCE with no fields, so this request carries nothing beyond its own tag
 * and length. Encoding with explicitTag writes only a SEQUENCE tag with zero length. Decoding
 * checks that tag and, when the length is -9999, also consumes a closing EOC tag.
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

public class AmpMMObligationReq extends Asn1Type
{

    public AmpMMObligationReq()
    {
    }


    public void init()
    {
    }

    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean explicitTag, int i)
        throws Asn1Exception, IOException
    {
        int j;
        if(explicitTag)
            j = matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE);
        else
            j = i;
        init();
        Asn1BerDecodeContext asn1berdecodecontext = new Asn1BerDecodeContext(asn1BerDecodeBuffer, j);
        IntHolder intholder = new IntHolder();
        if(!asn1berdecodecontext.expired()) { }
        if(explicitTag && j == -9999)
            matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
    }

    /**
     * Returns the number of bytes written. With explicitTag false nothing is written and 0 is
     * returned, so any tag must come from the caller.
     */
    public int encode(Asn1BerEncodeBuffer asn1berencodebuffer, boolean explicitTag)
        throws Asn1Exception
    {
        int j = 0;
        if(explicitTag)
            j += asn1berencodebuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, j);
        return j;
    }

    /**
     * Prints the name and an empty pair of braces at the given indent level.
     */
    public void print(PrintStream printstream, String s, int i)
    {
        indent(printstream, i);
        printstream.println((new StringBuffer()).append(s).append(" {").toString());
        indent(printstream, i);
        printstream.println("}");
    }
}
