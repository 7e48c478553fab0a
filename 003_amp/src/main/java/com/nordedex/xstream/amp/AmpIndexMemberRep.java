/*
 * Holds a BER SEQUENCE of an index member identifier, a weight and a price, all required, and
 * converts it to and from the ASN.1 runtime's buffers. decode reads the three members in that
 * order and fails on any missing one. encode writes them in reverse order and then the SEQUENCE
 * header.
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

public class AmpIndexMemberRep extends Asn1Type 
{
    protected AmpIndexSecBoardId indexSecBoardId;
    protected AmpPrice weight;
    protected AmpPrice price;

    public AmpIndexMemberRep () {}

    public AmpIndexMemberRep
        (AmpIndexSecBoardId indexSecBoardId, AmpPrice weight, 
                AmpPrice price)
    {
        this.indexSecBoardId = indexSecBoardId;
        this.weight = weight;
        this.price = price;
    }

    /**
     * decode calls this first, so every member it returns comes from the current message.
     */
    public void init ()
    {
        indexSecBoardId = null;
        weight = null;
        price = null;
    }

    // Accessor methods
    public AmpIndexSecBoardId getIndexSecBoardId ()
    {
        return indexSecBoardId;
    }

    public void setIndexSecBoardId (AmpIndexSecBoardId indexSecBoardId)
    {
        this.indexSecBoardId = indexSecBoardId;
    }

    public AmpPrice getWeight ()
    {
        return weight;
    }

    public void setWeight (AmpPrice weight)
    {
        this.weight = weight;
    }

    public AmpPrice getPrice ()
    {
        return price;
    }

    public void setPrice (AmpPrice price)
    {
        this.price = price;
    }

    public void decode (Asn1BerDecodeBuffer b,
                        boolean explicit, int implicitLen)
        throws Asn1Exception, IOException
    {
        // Explicit tag
        int llen;
        // With an explicit tag the SEQUENCE header is matched here. Otherwise the caller has
        // consumed it and passes the content length.
        if (explicit) {
            llen = matchTag (b, Asn1Tag.SEQUENCE );
        } else { // implicit tag
            llen = implicitLen;
        }

        init ();
        // Limits member matching to llen bytes so the trailing check knows where this SEQUENCE
        // ends.
        Asn1BerDecodeContext subCtxt =
            new Asn1BerDecodeContext (b, llen);
        IntHolder elmtLen =  new IntHolder();
        // All three members use the universal SEQUENCE tag, so each match only checks that another
        // constructed SEQUENCE comes next. A missing one at any position raises
        // Asn1MissingRequiredException.
        if (subCtxt.matchElemTag
            ((short) 0, (short) 32, 16, elmtLen, false)) {
            indexSecBoardId = new AmpIndexSecBoardId ();
            indexSecBoardId.decode (b, true, elmtLen.value);
        } else
            throw new Asn1MissingRequiredException (b);

        if (subCtxt.matchElemTag
            ((short) 0, (short) 32, 16, elmtLen, false)) {
            // weight and price are both AmpPrice and share one tag, so only their order tells them
            // apart. Swapping them on both the encode and decode side would go undetected.
            weight = new AmpPrice ();
            weight.decode (b, true, elmtLen.value);
        } else
            throw new Asn1MissingRequiredException (b);

        if (subCtxt.matchElemTag
            ((short) 0, (short) 32, 16, elmtLen, false)) {
            price = new AmpPrice ();
            price.decode (b, true, elmtLen.value);
        } else
            throw new Asn1MissingRequiredException (b);

        // Another SEQUENCE after the price means an extra or repeated member, so decoding fails.
        // Other tags are left unread.
        if (!subCtxt.expired ()) {
            Asn1Tag peekTag = b.peekTag ();
            if (peekTag.equals ((short) 0, (short) 32, 16)
               ) {
                throw new Asn1SeqOrderException();
            } 
        }

        // indefinite length: consume the end-of-contents marker
        if (explicit && llen == -9999) {
            // The end-of-contents marker belongs to this value only when it matched its own
            // indefinite-length header.
            matchTag (b, Asn1Tag.EOC);
        }
    } // decode

    /**
     * All three members must be non-null before calling. They are written price first and
     * identifier last, then the header with the summed length. For example, 12 + 7 + 7 = 26
     * content bytes take a two-byte header, giving 28.
     */
    public int encode (Asn1BerEncodeBuffer b, boolean explicit)
        throws Asn1Exception
    {
        int bytesEncoded = 0;
        bytesEncoded += price.encode (b, true);
        bytesEncoded += weight.encode (b, true);
        bytesEncoded += indexSecBoardId.encode (b, true);
        if (explicit) {
            bytesEncoded += b.encodeTagAndLength
                (Asn1Tag.SEQUENCE,bytesEncoded);
        }
        return bytesEncoded;
    }

    // The print methods provide an ASN.1-like display format
    public void print (PrintStream ps, String varName, int indentLevel)
    {
        // Null members are skipped; the others are nested one indent level deeper.
        indent (ps, indentLevel);
        ps.println (varName + " {");
        if (indexSecBoardId != null) {
            indexSecBoardId.print (ps, "indexSecBoardId", indentLevel + 1);
        }
        if (weight != null) {
            weight.print (ps, "weight", indentLevel + 1);
        }
        if (price != null) {
            price.print (ps, "price", indentLevel + 1);
        }
        indent (ps, indentLevel);
        ps.println ("}");
    } // print

} // AmpIndexMemberRep
