/*
 * Models a request whose BER SEQUENCE has no elements. Decoding only consumes the outer header and
 * any closing EOC, encoding writes at most an empty SEQUENCE header, and printing shows an empty
 * pair of braces. There are no fields, so init has nothing to reset.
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

public class AmpInstrReq extends Asn1Type 
{
    // Default constructor
    public AmpInstrReq() 
    {
    }

    // Initialization method
    public void init() 
    {
    }
    

    // Decode method for BER decoding; the sequence has no elements
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implictLength) throws Asn1Exception, IOException 
    {
        int explicitLength;

        if (explicit) 
        {
            // With explicit set, the SEQUENCE tag is consumed and its length is kept for the EOC
            // check below.
            explicitLength = matchTag(buffer, Asn1Tag.SEQUENCE);
        }
        else
        {
            explicitLength = implictLength;
        }
        
        init();

        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, explicitLength);

        IntHolder listLength = new IntHolder();

        if (!context.expired()) 
        {
        }
        
        // The EOC is matched only when the header read here gave a length of -9999.
        if (explicit && explicitLength == -9999) 
        {
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    // Encode method for BER encoding
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception 
    {
        int explicitLength = 0;

        if (explicit) 
        {
            // explicitLength is still 0 here, so an explicit encode writes a SEQUENCE tag with a
            // zero length (two bytes) and returns 2, while a non-explicit encode writes nothing
            // and returns 0.
            explicitLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, explicitLength);
        }
        return explicitLength;
    }

    // Print method for debugging
    public void print(PrintStream out, String varName, int level) 
    {
        indent(out, level);
        out.println(varName + " {");
        
        indent(out, level);
        out.println("}");
    }

}
