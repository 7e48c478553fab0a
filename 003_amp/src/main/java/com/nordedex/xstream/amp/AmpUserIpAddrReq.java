/*
 * Wraps a single required AmpUserId in a BER SEQUENCE. decode clears the field and reads one
 * element with the tag of class 0, form 0 and number 4. It checks that its getLength() is within 0
 * to 30 and refuses a second such element. encode writes the user id and then, when explicit, the
 * SEQUENCE tag and length around it.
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

public class AmpUserIpAddrReq extends Asn1Type
{
    protected AmpUserId userId;
    public AmpUserIpAddrReq ()
    {
    }

    public AmpUserIpAddrReq (AmpUserId userId)
    {
        this.userId = userId;
    }

    public AmpUserIpAddrReq (byte[] userId)
    {
        this.userId = new AmpUserId(userId);
    }

    public void init()
    {
        userId = null;
    }

    public AmpUserId getUserId()
    {
        return (userId);
    }

    public void setUserId (AmpUserId userId)
    {
        this.userId = userId;
    }

    public void setUserId (byte[] userId)
    {
        this.userId = new AmpUserId(userId);
    }

    public void decode (Asn1BerDecodeBuffer buffer,
                        boolean explicit, int implicitLen)
        throws Asn1Exception, IOException
    {
        // -9999 marks an indefinite-length sequence
        int seqTerm = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;
        init();
        Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(buffer, seqTerm);

        IntHolder implLen = new IntHolder();
        // An empty sequence, or a first element without this tag, ends decoding with
        // Asn1MissingRequiredException.
        if (ctxt.matchElemTag((short)0, (short)0, 4, implLen, false))
        {
            userId = new AmpUserId();
            userId.decode(buffer, true, implLen.value);
            // AmpUserId.decode applies the same 0 to 30 bound, so this repeats a check that has
            // already passed.
            if (!((userId.getLength() >= 0) && (userId.getLength() <= 30))) throw new
              Asn1ConsVioException("userId.getLength()", userId.getLength());
        }
        else throw new Asn1MissingRequiredException(buffer);

        // Only one user id is allowed: a second one while content remains raises
        // Asn1SeqOrderException.
        if (!ctxt.expired() && buffer.peekTag().equals((short)0, (short)0, 4))
            throw new Asn1SeqOrderException();

        // For the indefinite-length explicit form, this consumes the end-of-contents marker that
        // closes the sequence.
        if (explicit && seqTerm == -9999) matchTag(buffer, Asn1Tag.EOC);
    }

    public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
        throws Asn1Exception
    {
        int bytesEncoded = 0;
        // userId must be set. bytesEncoded then holds its full encoded size, which becomes the
        // sequence length below.
        bytesEncoded += userId.encode(buffer, true);
        if (explicit) bytesEncoded += buffer.encodeTagAndLength
          (Asn1Tag.SEQUENCE, bytesEncoded);
        return bytesEncoded;
    }

    public void print (PrintStream ps, String fieldName, int indentLevel)
    {
        indent(ps, indentLevel);
        ps.println(fieldName + " {");
        // A null userId is skipped, so an unset request prints as just the opening and closing
        // braces.
        if (userId != null) userId.print(ps, "userId", indentLevel+1);
        indent(ps, indentLevel);
        ps.println("}");
    }
}
