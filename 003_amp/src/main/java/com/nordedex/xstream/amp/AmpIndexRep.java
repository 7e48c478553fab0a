/*
 * Holds a BER SEQUENCE of a board identifier and three large-price values for market cap, cap
 * value and base value, all required. decode reads them in that order and fails when any is
 * missing. encode writes them in reverse and then the SEQUENCE header. print lists whichever
 * members are non-null.
 */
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

public class AmpIndexRep extends Asn1Type 
{
    protected AmpSecBoardId secBoardId;
    protected AmpLargePrice marketCap;
    protected AmpLargePrice capValue;
    protected AmpLargePrice baseValue;

    public AmpIndexRep () {}

    public AmpIndexRep
        (AmpSecBoardId secBoardId, AmpLargePrice marketCap, 
                AmpLargePrice capValue, AmpLargePrice baseValue)
    {
        this.secBoardId = secBoardId;
        this.marketCap = marketCap;
        this.capValue = capValue;
        this.baseValue = baseValue;
    }

    /**
     * decode calls this first, so no member from an earlier decode remains in the result.
     */
    public void init ()
    {
        secBoardId = null;
        marketCap = null;
        capValue = null;
        baseValue = null;
    }

    // Accessor methods
    public AmpSecBoardId getSecBoardId ()
    {
        return secBoardId;
    }

    public void setSecBoardId (AmpSecBoardId secBoardId)
    {
        this.secBoardId = secBoardId;
    }

    public AmpLargePrice getMarketCap ()
    {
        return marketCap;
    }

    public void setMarketCap (AmpLargePrice marketCap)
    {
        this.marketCap = marketCap;
    }

    public AmpLargePrice getCapValue ()
    {
        return capValue;
    }

    public void setCapValue (AmpLargePrice capValue)
    {
        this.capValue = capValue;
    }

    public AmpLargePrice getBaseValue ()
    {
        return baseValue;
    }

    public void setBaseValue (AmpLargePrice baseValue)
    {
        this.baseValue = baseValue;
    }

    public void decode (Asn1BerDecodeBuffer b,
                        boolean explicit, int implicitLen)
        throws Asn1Exception, IOException
    {
        // Explicit tag
        int llen;
        // An explicit tag means the SEQUENCE header is matched here. Otherwise implicitLen is the
        // content length the caller already read.
        if (explicit) {
            llen = matchTag (b, Asn1Tag.SEQUENCE );
        } else { // implicit tag
            llen = implicitLen;
        }

        init ();
        // Bounds member reads to llen bytes so the trailing check can tell whether content is
        // left.
        Asn1BerDecodeContext subCtxt =
            new Asn1BerDecodeContext (b, llen);
        IntHolder elmtLen =  new IntHolder();
        // Every member here carries the universal SEQUENCE tag, so each step only confirms that
        // another SEQUENCE follows. A missing one raises Asn1MissingRequiredException.
        if (subCtxt.matchElemTag
            ((short) 0, (short) 32, 16, elmtLen, false)) {
            secBoardId = new AmpSecBoardId ();
            secBoardId.decode (b, true, elmtLen.value);
        } else
            throw new Asn1MissingRequiredException (b);

        if (subCtxt.matchElemTag
            ((short) 0, (short) 32, 16, elmtLen, false)) {
            // marketCap, capValue and baseValue share the AmpLargePrice type and tag, so their
            // meaning rests on position alone. Reordering them on one side only would silently
            // swap values.
            marketCap = new AmpLargePrice ();
            marketCap.decode (b, true, elmtLen.value);
        } else
            throw new Asn1MissingRequiredException (b);

        if (subCtxt.matchElemTag
            ((short) 0, (short) 32, 16, elmtLen, false)) {
            capValue = new AmpLargePrice ();
            capValue.decode (b, true, elmtLen.value);
        } else
            throw new Asn1MissingRequiredException (b);

        if (subCtxt.matchElemTag
            ((short) 0, (short) 32, 16, elmtLen, false)) {
            baseValue = new AmpLargePrice ();
            baseValue.decode (b, true, elmtLen.value);
        } else
            throw new Asn1MissingRequiredException (b);

        // A further SEQUENCE after baseValue indicates a repeated or misplaced member and fails
        // the decode. Other tags are not read here.
        if (!subCtxt.expired ()) {
            Asn1Tag peekTag = b.peekTag ();
            if (peekTag.equals ((short) 0, (short) 32, 16)
               ) {
                throw new Asn1SeqOrderException();
            } 
        }

        // indefinite length: consume the end-of-contents marker
        if (explicit && llen == -9999) {
            // Only a value that matched its own indefinite-length header consumes the closing
            // end-of-contents marker.
            matchTag (b, Asn1Tag.EOC);
        }
    } // decode

    /**
     * All four members must be non-null. They are written baseValue first and secBoardId last,
     * then the header carrying the summed length. For example, 10 + 9 + 9 + 9 = 37 content bytes
     * and a two-byte header return 39.
     */
    public int encode (Asn1BerEncodeBuffer b, boolean explicit)
        throws Asn1Exception
    {
        int bytesEncoded = 0;
        bytesEncoded += baseValue.encode (b, true);
        bytesEncoded += capValue.encode (b, true);
        bytesEncoded += marketCap.encode (b, true);
        bytesEncoded += secBoardId.encode (b, true);
        // With explicit false the caller wraps the returned content in its own tag and length.
        if (explicit) {
            bytesEncoded += b.encodeTagAndLength
                (Asn1Tag.SEQUENCE,bytesEncoded);
        }
        return bytesEncoded;
    }

    // The print methods provide an ASN.1-like display format
    public void print (PrintStream ps, String varName, int indentLevel)
    {
        // Null members are skipped; each present one is printed one level deeper than the braces.
        indent (ps, indentLevel);
        ps.println (varName + " {");
        if (secBoardId != null) {
            secBoardId.print (ps, "secBoardId", indentLevel + 1);
        }
        if (marketCap != null) {
            marketCap.print (ps, "marketCap", indentLevel + 1);
        }
        if (capValue != null) {
            capValue.print (ps, "capValue", indentLevel + 1);
        }
        if (baseValue != null) {
            baseValue.print (ps, "baseValue", indentLevel + 1);
        }
        indent (ps, indentLevel);
        ps.println ("}");
    } // print

} // AmpIndexRep
