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

/**
 * Dynamic java class for ASN.1 type AmpSummarySectorMarketBoardReq.
 */

public class AmpSummarySectorMarketBoardReq
	extends Asn1Type
{


    /**
     * This type has no fields, so its value is always an empty SEQUENCE.
     */
    public AmpSummarySectorMarketBoardReq() {}


    public void init()
    {
    }


    /**
     * Decodes the data using BER with the specified decode buffer
     * and length.
     */
    public void decode (Asn1BerDecodeBuffer __b, boolean explicit, int implicitLen)
		throws Asn1Exception, IOException
	{
        Asn1BerDecodeContext __dc;
		// Decoding only checks the header and, for indefinite length, the end-of-contents marker.
		int seqLen = explicit ? matchTag(__b, Asn1Tag.SEQUENCE) : implicitLen;

        init();
        __dc = new Asn1BerDecodeContext (__b, seqLen);
        IntHolder elemLen = new IntHolder();

        if (!__dc.expired()) {
        }

        // Match the end-of-contents bytes if indefinite encoding (length -9999):
        if (explicit && seqLen == -9999) {
            matchTag (__b, Asn1Tag.EOC);
        }
    }


    /**
     * Encodes the data using BER with the specified encode buffer.
     */
    public int encode(Asn1BerEncodeBuffer __b, boolean explicit) throws Asn1Exception
    {
        int seqLen = 0;


        if (explicit) {
            // With explicit set, the output is only the tag and a zero length, so the method
            // returns 2. Otherwise it writes nothing and returns 0.
            seqLen += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, seqLen);
        }

        return seqLen;
	}


	/**
	 * Prints the value.
	 */
	public void print (PrintStream ps, String varName, int level)
    {
        indent (ps, level);
        ps.println(varName + " {");

        indent (ps, level);
        ps.println("}");
    }
}
