/*
 * Holds a request made of a board identifier, an optional settlement date and a yield, and
 * converts it to and from BER. decode reads the three members in a fixed order inside a SEQUENCE.
 * encode writes them in the reverse order, so that the SEQUENCE header can follow its contents.
 * print writes an indented text dump, and the getters and setters act directly on the same three
 * fields.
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

public class AmpSecBoardConvertYieldPriceReq extends Asn1Type {

    //**********************************************************************
    //
    // Member variables
    //
    //**********************************************************************

    protected AmpSecBoardId secBoardId;
    /**
     * Null means absent: encode leaves the member out and hasSettleDate returns false.
     */
    protected AmpDate settleDate;  // OPTIONAL
    protected AmpYield yield;

    //**********************************************************************
    //
    // Constructors
    //
    //**********************************************************************

    public AmpSecBoardConvertYieldPriceReq() {
    }

    /**
     * Passing null for tgtVal1 builds a request with no settlement date.
     */
    public AmpSecBoardConvertYieldPriceReq(AmpSecBoardId tgtVal0, AmpDate tgtVal1, AmpYield tgtVal2)
    {
        secBoardId = tgtVal0;
        settleDate = tgtVal1;
        yield = tgtVal2;
    }

    /**
     * Leaves settleDate null, so it is omitted on encode.
     */
    public AmpSecBoardConvertYieldPriceReq(AmpSecBoardId tgtVal0, AmpYield tgtVal1)
    {
        secBoardId = tgtVal0;
        yield = tgtVal1;
    }

    /**
     * Wraps the long in a new AmpDate, so this form always includes a settlement date.
     */
    public AmpSecBoardConvertYieldPriceReq(AmpSecBoardId tgtVal0, long tgtVal1, AmpYield tgtVal2)
    {
        secBoardId = tgtVal0;
        settleDate = new AmpDate(tgtVal1);
        yield = tgtVal2;
    }

    /**
     * Clears all members. decode calls this first, so an optional member missing from the input
     * ends up null rather than keeping an earlier value.
     */
    public void init() {
        secBoardId = null;
        settleDate = null;
        yield = null;
    }

    public AmpSecBoardId getSecBoardId() {
        return secBoardId;
    }

    public void setSecBoardId(AmpSecBoardId val) {
        secBoardId = val;
    }

    public AmpDate getSettleDate() {
        return settleDate;
    }

    public void setSettleDate(AmpDate val) {
        settleDate = val;
    }

    public void setSettleDate(long val)
    {
        settleDate = new AmpDate(val);
    }

    public boolean hasSettleDate()
    {
        return (settleDate != null);
    }

    public AmpYield getYield() {
        return yield;
    }

    public void setYield(AmpYield val) {
        yield = val;
    }

    //**********************************************************************
    //
    // Encode/decode support methods
    //
    //**********************************************************************

    public void decode(Asn1BerDecodeBuffer bb, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException
    {
        Asn1BerDecodeContext con_;
        int elmLen_;
        int explicitLen_;
        IntHolder elmLenHldr_ = new IntHolder();

        // With explicit set, the outer SEQUENCE tag is read here and its length bounds the
        // context. Otherwise the caller has already consumed the tag and supplies the length.
        explicitLen_ = (explicit) ?
            matchTag (bb, Asn1Tag.SEQUENCE) : implicitLen;

        init();
        con_ = new Asn1BerDecodeContext (bb, explicitLen_);

        // Universal constructed tag 16 is SEQUENCE. secBoardId is required, so a mismatch fails
        // the whole decode.
        if (!con_.matchElemTag ((short)0, (short)32, 16, elmLenHldr_, false)) {
            throw new Asn1MissingRequiredException (bb);
        }

        elmLen_ = elmLenHldr_.value;
        secBoardId = new AmpSecBoardId();
        secBoardId.decode (bb, true, elmLen_);

        // Universal primitive tag 2 is INTEGER. If the next element is not one, settleDate is
        // taken as absent and decoding moves on to yield.
        if (con_.matchElemTag ((short)0, (short)0, 2, elmLenHldr_, false)) {
            elmLen_ = elmLenHldr_.value;
            settleDate = new AmpDate();
            settleDate.decode (bb, true, elmLen_);
        }

        // yield carries the same SEQUENCE tag as secBoardId, so only its position tells them
        // apart.
        if (!con_.matchElemTag ((short)0, (short)32, 16, elmLenHldr_, false)) {
            throw new Asn1MissingRequiredException (bb);
        }

        elmLen_ = elmLenHldr_.value;
        yield = new AmpYield();
        yield.decode (bb, true, elmLen_);

        // A leftover element with one of this type's own tags means a member was repeated or out
        // of order. For example, the input SEQUENCE, SEQUENCE, INTEGER fills secBoardId and yield
        // and skips settleDate. The INTEGER is then left over here, which throws.
        if (! con_.expired()) {
            Asn1Tag tag_ = bb.peekTag();

            if (tag_.equals ((short)0, (short)32, 16)||
                tag_.equals ((short)0, (short)0, 2)) {
                throw new Asn1SeqOrderException();
            }

        }

        // An indefinite-length outer SEQUENCE ends with an end-of-contents marker, which must be
        // consumed before the next value is read.
        if (explicit && explicitLen_ == Asn1Type.INDEFINITE_LENGTH) {
            matchTag (bb, Asn1Tag.EOC);
        }
    }

    /**
     * Members are encoded in reverse of decode order. The SEQUENCE tag and length come last
     * because they need the summed content length. secBoardId and yield are dereferenced without a
     * null check, so both must be set. Returns the bytes written, including the header only when
     * explicit is true.
     */
    public int encode(Asn1BerEncodeBuffer bb, boolean explicit)
        throws Asn1Exception
    {
        int seqlen_ = 0;

        seqlen_ += yield.encode (bb, true);

        if (settleDate != null) {
            seqlen_ += settleDate.encode (bb, true);
        }

        seqlen_ += secBoardId.encode (bb, true);

        if (explicit) {
            seqlen_ += bb.encodeTagAndLength (Asn1Tag.SEQUENCE, seqlen_);
        }

        return seqlen_;
    }

    //**********************************************************************
    //
    // Print method
    //
    //**********************************************************************

    public void print (PrintStream ps, String valName, int indent)
    {
        // Only non-null members are printed, each one indent level deeper than the braces.
        indent (ps, indent);
        ps.println (valName + " {");

        if (secBoardId != null) {
            secBoardId.print (ps, "secBoardId", indent + 1);
        }
        if (settleDate != null) {
            settleDate.print (ps, "settleDate", indent + 1);
        }
        if (yield != null) {
            yield.print (ps, "yield", indent + 1);
        }

        indent (ps, indent);
        ps.println ("}");
    }

}
