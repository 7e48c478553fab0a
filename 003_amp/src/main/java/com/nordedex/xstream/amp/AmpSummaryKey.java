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

/**
 * Dynamic java class for ASN.1 type AmpSummaryKey.
 */

public class AmpSummaryKey
	extends Asn1Type
{

    /**
     * Each field is optional. Null means absent, so the field is left out of encoding and
     * printing, and its has method returns false.
     */
    protected AmpSectorId sectorId;    /* optional */
    protected AmpMarketId marketId;    /* optional */
    protected AmpBoardId boardId;    /* optional */

    public AmpSummaryKey() {}


    public AmpSummaryKey
    (
        AmpSectorId sectorId,
        AmpMarketId marketId,
        AmpBoardId boardId
    ) {
        this.sectorId = sectorId;
        this.marketId = marketId;
        this.boardId = boardId;
    }


    /**
     * Constructs with a byte array.
     */
    public AmpSummaryKey
    (
        byte[] sectorId,
        byte[] marketId,
        byte[] boardId
    ) {
        // All three fields are always set here, so a key built this way reports every field as
        // present.
        this.sectorId = new AmpSectorId(sectorId);
        this.marketId = new AmpMarketId(marketId);
        this.boardId = new AmpBoardId(boardId);
    }


    /**
     * Clears every field so that decode leaves absent optional elements null rather than keeping
     * values from an earlier decode.
     */
    public void init()
    {
        sectorId = null;
        marketId = null;
        boardId = null;
    }


    /**
     * Gets field sectorId.
     */
    public AmpSectorId getSectorId() {
        return sectorId;
    }
    /**
     * Sets field sectorId.
     */
    public void setSectorId(AmpSectorId sectorId) {
        this.sectorId = sectorId;
    }
    /**
     * Sets field sectorId with a byte array.
     */
    public void setSectorId(byte[] sectorId) {
        this.sectorId = new AmpSectorId(sectorId);
    }


    /**
     * Checks if field "sectorId" is present.
     */
    public boolean hasSectorId()
    {
        return sectorId != null;
    }

    /**
     * Gets field marketId.
     */
    public AmpMarketId getMarketId() {
        return marketId;
    }
    /**
     * Sets field marketId.
     */
    public void setMarketId(AmpMarketId marketId) {
        this.marketId = marketId;
    }
    /**
     * Sets field marketId with a byte array.
     */
    public void setMarketId(byte[] marketId) {
        this.marketId = new AmpMarketId(marketId);
    }


    /**
     * Checks if field "marketId" is present.
     */
    public boolean hasMarketId()
    {
        return marketId != null;
    }

    /**
     * Gets field boardId.
     */
    public AmpBoardId getBoardId() {
        return boardId;
    }
    /**
     * Sets field boardId.
     */
    public void setBoardId(AmpBoardId boardId) {
        this.boardId = boardId;
    }
    /**
     * Sets field boardId with a byte array.
     */
    public void setBoardId(byte[] boardId) {
        this.boardId = new AmpBoardId(boardId);
    }


    /**
     * Checks if field "boardId" is present.
     */
    public boolean hasBoardId()
    {
        return boardId != null;
    }

    /**
     * Decodes the data using BER with the specified decode buffer
     * and length.
     */
    public void decode (Asn1BerDecodeBuffer __b, boolean explicit, int implicitLen)
		throws Asn1Exception, IOException
	{
        Asn1BerDecodeContext __dc;
		// With explicit set, this reads the outer SEQUENCE tag and uses its length. Otherwise the
		// caller has already read the tag and passes the content length.
		int seqLen = explicit ? matchTag(__b, Asn1Tag.SEQUENCE) : implicitLen;

        init();
        __dc = new Asn1BerDecodeContext (__b, seqLen);
        IntHolder elemLen = new IntHolder();


        // Start to decode optional field(s):
        if (__dc.matchElemTag ((short)128, (short)0, 1, elemLen, true)) {
            sectorId = new AmpSectorId ();
            sectorId.decode (__b, false, elemLen.value);

            // Size limits are sectorId and marketId 0 to 4 and boardId 0 to 20. A value outside
            // its range fails the whole decode.
            if ( sectorId.getLength() < 0 ||  sectorId.getLength() > 4) {
                throw new Asn1ConsVioException ( "sectorId.getLength()",  sectorId.getLength());
            }
        }

        // Start to decode optional field(s):
        if (__dc.matchElemTag ((short)128, (short)0, 2, elemLen, true)) {
            marketId = new AmpMarketId ();
            marketId.decode (__b, false, elemLen.value);

            if ( marketId.getLength() < 0 ||  marketId.getLength() > 4) {
                throw new Asn1ConsVioException ( "marketId.getLength()",  marketId.getLength());
            }
        }

        // Start to decode optional field(s):
        if (__dc.matchElemTag ((short)128, (short)0, 3, elemLen, true)) {
            boardId = new AmpBoardId ();
            boardId.decode (__b, false, elemLen.value);

            if ( boardId.getLength() < 0 ||  boardId.getLength() > 20) {
                throw new Asn1ConsVioException ( "boardId.getLength()",  boardId.getLength());
            }
        }

        // Elements must come in tag order. If content remains and its next tag is one already
        // passed, the input is rejected as out of order instead of being skipped.
        if (!__dc.expired()) {
            // Check whether the next tag is one of this sequence's elements appearing out of order.
            Asn1Tag tmpTag = __b.peekTag ();
            // If it is, then throw an exception.
            if( tmpTag.equals ((short)128, (short)0, 1) ||tmpTag.equals ((short)128, (short)0, 2) ||tmpTag.equals ((short)128, (short)0, 3)) {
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
        // The encode buffer fills from the end backwards. Fields are written in reverse, boardId
        // first and sectorId last, so the output reads sectorId, marketId, boardId.
        int seqLen = 0;


        // Start to encode optional field(s):
        if (boardId != null) {
            int elemLen = boardId.encode(__b, false);
            // seqLen sums each element's content plus its tag and length bytes. For example, a
            // 3-byte boardId adds 3 + 2 = 5.
            seqLen += elemLen + __b.encodeTagAndLength ((short)128, (short)0, 3, elemLen);
        }

        // Start to encode optional field(s):
        if (marketId != null) {
            int elemLen = marketId.encode(__b, false);
            seqLen += elemLen + __b.encodeTagAndLength ((short)128, (short)0, 2, elemLen);
        }

        // Start to encode optional field(s):
        if (sectorId != null) {
            int elemLen = sectorId.encode(__b, false);
            seqLen += elemLen + __b.encodeTagAndLength ((short)128, (short)0, 1, elemLen);
        }

        if (explicit) {
            // The SEQUENCE header is added last so that its length covers every element already
            // written. The returned count includes the header.
            seqLen += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, seqLen);
        }

        return seqLen;
	}


	/**
	 * Prints the value.
	 */
	public void print (PrintStream ps, String varName, int level)
    {
        // Absent fields are skipped, and nested fields print one indent level deeper.
        indent (ps, level);
        ps.println(varName + " {");

        if (sectorId != null) {
            sectorId.print (ps, "sectorId", level + 1);
        }

        if (marketId != null) {
            marketId.print (ps, "marketId", level + 1);
        }

        if (boardId != null) {
            boardId.print (ps, "boardId", level + 1);
        }

        indent (ps, level);
        ps.println("}");
    }
}
