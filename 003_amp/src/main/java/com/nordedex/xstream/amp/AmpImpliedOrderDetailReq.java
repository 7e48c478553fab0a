/*
 * Holds a BER SEQUENCE made of a board identifier, an order verb and an optional implied order id,
 * and converts it to and from the ASN.1 runtime's buffers. decode reads the three members in fixed
 * order and fails when either required one is missing. encode writes them back in reverse order,
 * followed by the SEQUENCE header. A null impliedOrderId means the optional member is absent, and
 * both encode and print respect that.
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

public class AmpImpliedOrderDetailReq extends Asn1Type
{
    protected AmpSecBoardId secBoardId;
    protected AmpOrderVerb orderVerb;
    protected AmpOrderId impliedOrderId;

    public AmpImpliedOrderDetailReq () {}

    public AmpImpliedOrderDetailReq
        (AmpSecBoardId secBoardId, AmpOrderVerb orderVerb,
                AmpOrderId impliedOrderId)
    {
        this.secBoardId = secBoardId;
        this.orderVerb = orderVerb;
        this.impliedOrderId = impliedOrderId;
    }

    /**
     * Leaves impliedOrderId null, so this request is encoded without the optional member.
     */
    public AmpImpliedOrderDetailReq
        (AmpSecBoardId secBoardId, AmpOrderVerb orderVerb)
    {
        this.secBoardId = secBoardId;
        this.orderVerb = orderVerb;
    }

    /**
     * Same as the three-argument form, but wraps a raw int verb in a new AmpOrderVerb.
     */
    public AmpImpliedOrderDetailReq
        (AmpSecBoardId secBoardId, int orderVerb,
                AmpOrderId impliedOrderId)
    {
        this.secBoardId = secBoardId;
        this.orderVerb = new AmpOrderVerb(orderVerb);
        this.impliedOrderId = impliedOrderId;
    }

    public AmpImpliedOrderDetailReq
        (AmpSecBoardId secBoardId, int orderVerb)
    {
        this.secBoardId = secBoardId;
        this.orderVerb = new AmpOrderVerb(orderVerb);
    }

    /**
     * decode calls this first, so a value from an earlier decode cannot survive into a message
     * that omits the optional member.
     */
    public void init ()
    {
        secBoardId = null;
        orderVerb = null;
        impliedOrderId = null;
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

    public AmpOrderVerb getOrderVerb ()
    {
        return orderVerb;
    }

    public void setOrderVerb (AmpOrderVerb orderVerb)
    {
        this.orderVerb = orderVerb;
    }

    public void setOrderVerb (int orderVerb)
    {
        this.orderVerb = new AmpOrderVerb(orderVerb);
    }

    public AmpOrderId getImpliedOrderId ()
    {
        return impliedOrderId;
    }

    public void setImpliedOrderId (AmpOrderId impliedOrderId)
    {
        this.impliedOrderId = impliedOrderId;
    }

    /**
     * encode uses the same null test to decide whether to write the optional member.
     */
    public boolean hasImpliedOrderId ()
    {
        return (impliedOrderId != null);

    }

    public void decode (Asn1BerDecodeBuffer b,
                        boolean explicit, int implicitLen)
        throws Asn1Exception, IOException
    {
        // Explicit tag
        int llen;
        // With an explicit tag the SEQUENCE header is matched here and its length is used.
        // Otherwise the caller has already consumed the header and passes the content length in.
        if (explicit) {
            llen = matchTag (b, Asn1Tag.SEQUENCE );
        } else { // implicit tag
            llen = implicitLen;
        }

        init ();
        // The context bounds the member reads to llen bytes, so optional-member detection and the
        // trailing check stop at the end of this SEQUENCE.
        Asn1BerDecodeContext subCtxt =
            new Asn1BerDecodeContext (b, llen);
        IntHolder elmtLen =  new IntHolder();
        if (subCtxt.matchElemTag
            ((short) 0, (short) 32, 16, elmtLen, false)) {
            secBoardId = new AmpSecBoardId ();
            secBoardId.decode (b, true, elmtLen.value);
        } else
            throw new Asn1MissingRequiredException (b);

        // Universal primitive tag 10 is ENUMERATED, the encoding expected for the verb.
        if (subCtxt.matchElemTag
            ((short) 0, (short) 0, 10, elmtLen, false)) {
            orderVerb = new AmpOrderVerb ();
            orderVerb.decode (b, true, elmtLen.value);
        } else
            throw new Asn1MissingRequiredException (b);

        // secBoardId and impliedOrderId both carry the universal SEQUENCE tag, so the optional
        // member is recognised only by position: a SEQUENCE directly after the verb is taken as
        // impliedOrderId.
        if (subCtxt.matchElemTag
            ((short) 0, (short) 32, 16, elmtLen, false)) {
            impliedOrderId = new AmpOrderId ();
            impliedOrderId.decode (b, true, elmtLen.value);
        }

        // If content remains and the next tag is one this type already reads, a member is repeated
        // or out of order, so decoding fails. Other tags are not read here.
        if (!subCtxt.expired ()) {
            Asn1Tag peekTag = b.peekTag ();
            if (peekTag.equals ((short) 0, (short) 32, 16)
                || peekTag.equals ((short) 0, (short) 0, 10)
               ) {
                throw new Asn1SeqOrderException();
            } 
        }

        // indefinite length: consume the end-of-contents marker
        if (explicit && llen == -9999) {
            // Only an explicitly tagged value matched its own header, so only then does it consume
            // the end-of-contents octets that close an indefinite length.
            matchTag (b, Asn1Tag.EOC);
        }
    } // decode

    /**
     * secBoardId and orderVerb must be set before calling; only impliedOrderId is checked for
     * null. Members are written last to first and the header after them with the summed content
     * length, so the buffer fills from back to front. For example, contents of 5, 3 and 8 bytes
     * give 16, and a two-byte header makes 18.
     */
    public int encode (Asn1BerEncodeBuffer b, boolean explicit)
        throws Asn1Exception
    {
        int bytesEncoded = 0;
        if (impliedOrderId != null) { // OPTIONAL
            bytesEncoded += impliedOrderId.encode (b, true);
        }
        bytesEncoded += orderVerb.encode (b, true);
        bytesEncoded += secBoardId.encode (b, true);
        // With explicit false, the caller must supply its own tag and length around the returned
        // content count.
        if (explicit) {
            bytesEncoded += b.encodeTagAndLength
                (Asn1Tag.SEQUENCE,bytesEncoded);
        }
        return bytesEncoded;
    }

    // The print methods provide an ASN.1-like display format
    public void print (PrintStream ps, String varName, int indentLevel)
    {
        // Null members are skipped, so an absent impliedOrderId prints nothing. Each member is
        // indented one level deeper than the braces.
        indent (ps, indentLevel);
        ps.println (varName + " {");
        if (secBoardId != null) {
            secBoardId.print (ps, "secBoardId", indentLevel + 1);
        }
        if (orderVerb != null) {
            orderVerb.print (ps, "orderVerb", indentLevel + 1);
        }
        if (impliedOrderId != null) {
            impliedOrderId.print (ps, "impliedOrderId", indentLevel + 1);
        }
        indent (ps, indentLevel);
        ps.println ("}");
    } // print

} // AmpImpliedOrderDetailReq
