/*
 * Holds a pair of AmpIpAddress values, fromIPAddr and toIPAddr, and converts them to and from a
 * BER SEQUENCE. decode reads both in that order. Each one is required and must have a getLength()
 * from 0 to 16. encode writes them so that fromIPAddr comes first in the output. The constructors
 * and setters only store or wrap the values, and print lists whichever fields are set.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpUserIpAddrRep extends Asn1Type
{
    protected AmpIpAddress fromIPAddr;
    protected AmpIpAddress toIPAddr;
    public AmpUserIpAddrRep ()
    {
    }

    public AmpUserIpAddrRep (AmpIpAddress fromIPAddr, AmpIpAddress toIPAddr)
    {
        this.fromIPAddr = fromIPAddr;
        this.toIPAddr = toIPAddr;
    }

    public AmpUserIpAddrRep (byte[] fromIPAddr, byte[] toIPAddr)
    {
        this.fromIPAddr = new AmpIpAddress(fromIPAddr);
        this.toIPAddr = new AmpIpAddress(toIPAddr);
    }

    /**
     * decode calls this first, so a decode that fails partway never leaves addresses from an
     * earlier message in either field.
     */
    public void init()
    {
        fromIPAddr = null;
        toIPAddr = null;
    }

    public AmpIpAddress getFromIPAddr()
    {
        return (fromIPAddr);
    }

    public void setFromIPAddr (AmpIpAddress fromIPAddr)
    {
        this.fromIPAddr = fromIPAddr;
    }

    public void setFromIPAddr (byte[] fromIPAddr)
    {
        this.fromIPAddr = new AmpIpAddress(fromIPAddr);
    }

    public AmpIpAddress getToIPAddr()
    {
        return (toIPAddr);
    }

    public void setToIPAddr (AmpIpAddress toIPAddr)
    {
        this.toIPAddr = toIPAddr;
    }

    public void setToIPAddr (byte[] toIPAddr)
    {
        this.toIPAddr = new AmpIpAddress(toIPAddr);
    }

    public void decode (Asn1BerDecodeBuffer buffer,
                        boolean explicit, int implicitLen)
        throws Asn1Exception, IOException
    {
        // -9999 marks an indefinite-length sequence
        int seqTerm = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;
        init();
        // The context is bounded by seqTerm, so expired() can later tell whether the sequence
        // still has content.
        Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(buffer, seqTerm);

        IntHolder implLen = new IntHolder();
        // Each address must carry the tag with class 0, form 0 and number 4; implLen receives its
        // length, which is passed on to the element's decode. A missing tag raises
        // Asn1MissingRequiredException.
        if (ctxt.matchElemTag((short)0, (short)0, 4, implLen, false))
        {
            fromIPAddr = new AmpIpAddress();
            fromIPAddr.decode(buffer, true, implLen.value);
            if (!((fromIPAddr.getLength() >= 0) && (fromIPAddr.getLength() <= 16))) throw new
              Asn1ConsVioException("fromIPAddr.getLength()",
                                   fromIPAddr.getLength());
        }
        else throw new Asn1MissingRequiredException(buffer);

        if (ctxt.matchElemTag((short)0, (short)0, 4, implLen, false))
        {
            toIPAddr = new AmpIpAddress();
            toIPAddr.decode(buffer, true, implLen.value);
            if (!((toIPAddr.getLength() >= 0) && (toIPAddr.getLength() <= 16))) throw new
              Asn1ConsVioException("toIPAddr.getLength()",
                                   toIPAddr.getLength());
        }
        else throw new Asn1MissingRequiredException(buffer);

        // If the sequence still has content and the next element has the same tag as an address,
        // that third address is reported as out of order. Other trailing elements are not checked
        // here.
        if (!ctxt.expired() && buffer.peekTag().equals((short)0, (short)0, 4))
            throw new Asn1SeqOrderException();

        // For an explicit indefinite-length sequence, the end-of-contents marker is consumed so
        // the buffer sits just after this value.
        if (explicit && seqTerm == -9999) matchTag(buffer, Asn1Tag.EOC);
    }

    public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
        throws Asn1Exception
    {
        int bytesEncoded = 0;
        // The buffer is filled back to front, so toIPAddr is encoded before fromIPAddr to put
        // fromIPAddr first, matching decode. Both fields must be set.
        bytesEncoded += toIPAddr.encode(buffer, true);
        bytesEncoded += fromIPAddr.encode(buffer, true);
        // The SEQUENCE tag and length are written last because the length is the byte count of the
        // two addresses just encoded; the returned total includes them.
        if (explicit) bytesEncoded += buffer.encodeTagAndLength
          (Asn1Tag.SEQUENCE, bytesEncoded);
        return bytesEncoded;
    }

    public void print (PrintStream ps, String fieldName, int indentLevel)
    {
        indent(ps, indentLevel);
        ps.println(fieldName + " {");
        if (fromIPAddr != null) fromIPAddr.print(ps, "fromIPAddr",
                                                 indentLevel+1);
        if (toIPAddr != null) toIPAddr.print(ps, "toIPAddr", indentLevel+1);
        indent(ps, indentLevel);
        ps.println("}");
    }

}
