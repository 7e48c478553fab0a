package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Dynamic java class for ASN.1 type AmpSummarySectorMarketBoardRep.
 */

public class AmpSummarySectorMarketBoardRep
	extends Asn1Type
{

    /**
     * Both fields are required. encode dereferences both, so each must be set before encoding.
     */
    protected AmpSummaryKey summaryKey;    /* required */
    protected AmpSummaryData summaryData;    /* required */

    public AmpSummarySectorMarketBoardRep() {}


    public AmpSummarySectorMarketBoardRep
    (
        AmpSummaryKey summaryKey,
        AmpSummaryData summaryData
    ) {
        this.summaryKey = summaryKey;
        this.summaryData = summaryData;
    }


    public void init()
    {
        summaryKey = null;
        summaryData = null;
    }


    /**
     * Gets field summaryKey.
     */
    public AmpSummaryKey getSummaryKey() {
        return summaryKey;
    }
    /**
     * Sets field summaryKey.
     */
    public void setSummaryKey(AmpSummaryKey summaryKey) {
        this.summaryKey = summaryKey;
    }

    /**
     * Gets field summaryData.
     */
    public AmpSummaryData getSummaryData() {
        return summaryData;
    }
    /**
     * Sets field summaryData.
     */
    public void setSummaryData(AmpSummaryData summaryData) {
        this.summaryData = summaryData;
    }

    /**
     * Decodes the data using BER with the specified decode buffer
     * and length.
     */
    public void decode (Asn1BerDecodeBuffer __b, boolean explicit, int implicitLen)
		throws Asn1Exception, IOException
	{
        Asn1BerDecodeContext __dc;
		int seqLen = explicit ? matchTag(__b, Asn1Tag.SEQUENCE) : implicitLen;

        init();
        __dc = new Asn1BerDecodeContext (__b, seqLen);
        IntHolder elemLen = new IntHolder();


        // Start to decode required field(s):
        if (__dc.matchElemTag ((short)0, (short)32, 16, elemLen, false)) {
            summaryKey = new AmpSummaryKey ();
            summaryKey.decode (__b, true, elemLen.value);
        } else {
            // A missing element fails the whole decode.
            throw new Asn1MissingRequiredException (__b);
        }

        // Start to decode required field(s):
        if (__dc.matchElemTag ((short)0, (short)32, 16, elemLen, false)) {
            summaryData = new AmpSummaryData ();
            summaryData.decode (__b, true, elemLen.value);
        } else {
            throw new Asn1MissingRequiredException (__b);
        }
        // Any further SEQUENCE left in this one after both elements is treated as out of order.
        if (!__dc.expired()) {
            // Check whether the next tag is one of this sequence's elements appearing out of order.
            Asn1Tag tmpTag = __b.peekTag ();
            // If it is, then throw an exception.
            if( tmpTag.equals ((short)0, (short)32, 16)) {
                throw new Asn1SeqOrderException ();
            }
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


        // The buffer fills backwards, so data is written before key and summaryKey comes first in
        // the output.
        seqLen += summaryData.encode(__b, true);
        seqLen += summaryKey.encode(__b, true);

        if (explicit) {
            seqLen += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, seqLen);
        }

        return seqLen;
	}


	/**
	 * Prints the value.
	 */
	public void print (PrintStream ps, String varName, int level)
    {
        // Null fields are skipped rather than printed.
        indent (ps, level);
        ps.println(varName + " {");

        if (summaryKey != null) {
            summaryKey.print (ps, "summaryKey", level + 1);
        }

        if (summaryData != null) {
            summaryData.print (ps, "summaryData", level + 1);
        }

        indent (ps, level);
        ps.println("}");
    }
}
