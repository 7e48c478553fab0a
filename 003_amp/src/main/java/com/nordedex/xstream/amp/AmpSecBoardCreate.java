/*
 * Carries a required security plus an optional board identifier and optional first and last
 * effective dates, and converts them to and from BER. The optional members use context-specific
 * implicit tags [1], [2] and [3], while security keeps its universal SEQUENCE tag, so decode can
 * tell from the tag which member comes next. decode reads in field order and checks the board
 * identifier length. encode writes in reverse order and puts each context tag after its content. A
 * null field means the member is absent in encode, decode and print alike.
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

public class AmpSecBoardCreate extends Asn1Type {

    //**********************************************************************
    //
    // Member variables
    //
    //**********************************************************************

    protected AmpBoardId boardId;  // OPTIONAL
    /**
     * Required: decode fails without it, and encode dereferences it without a check.
     */
    protected AmpSecurity security;
    protected AmpDate firstEffectiveDate;  // OPTIONAL
    protected AmpDate lastEffectiveDate;  // OPTIONAL

    //**********************************************************************
    //
    // Constructors
    //
    //**********************************************************************

    public AmpSecBoardCreate() {
    }

    /**
     * Any of tgtVal0, tgtVal2 and tgtVal3 may be null to leave that optional member out.
     */
    public AmpSecBoardCreate(AmpBoardId tgtVal0, AmpSecurity tgtVal1,
                             AmpDate tgtVal2, AmpDate tgtVal3)
    {
        boardId = tgtVal0;
        security = tgtVal1;
        firstEffectiveDate = tgtVal2;
        lastEffectiveDate = tgtVal3;
    }

    /**
     * Sets only the required member; the three optional ones stay absent.
     */
    public AmpSecBoardCreate(AmpSecurity tgtVal0)
    {
        security = tgtVal0;
    }

    /**
     * Wraps the byte array in an AmpBoardId and each long in an AmpDate, so this form always sets
     * all four members.
     */
    public AmpSecBoardCreate(byte[] tgtVal0, AmpSecurity tgtVal1, long tgtVal2,
                             long tgtVal3)
    {
        boardId = new AmpBoardId(tgtVal0);
        security = tgtVal1;
        firstEffectiveDate = new AmpDate(tgtVal2);
        lastEffectiveDate = new AmpDate(tgtVal3);
    }

    /**
     * Resets every member to absent. decode runs this before reading, so a reused object keeps
     * nothing from an earlier value.
     */
    public void init() {
        boardId = null;
        security = null;
        firstEffectiveDate = null;
        lastEffectiveDate = null;
    }

    public AmpBoardId getBoardId() {
        return boardId;
    }

    public void setBoardId(AmpBoardId val) {
        boardId = val;
    }

    public void setBoardId(byte[] val)
    {
        boardId = new AmpBoardId(val);
    }

    public boolean hasBoardId()
    {
        return (boardId != null);
    }

    public AmpSecurity getSecurity() {
        return security;
    }

    public void setSecurity(AmpSecurity val) {
        security = val;
    }

    public AmpDate getFirstEffectiveDate() {
        return firstEffectiveDate;
    }

    public void setFirstEffectiveDate(AmpDate val) {
        firstEffectiveDate = val;
    }

    public void setFirstEffectiveDate(long val)
    {
        firstEffectiveDate = new AmpDate(val);
    }

    public boolean hasFirstEffectiveDate()
    {
        return (firstEffectiveDate != null);
    }

    public AmpDate getLastEffectiveDate() {
        return lastEffectiveDate;
    }

    public void setLastEffectiveDate(AmpDate val) {
        lastEffectiveDate = val;
    }

    public void setLastEffectiveDate(long val)
    {
        lastEffectiveDate = new AmpDate(val);
    }

    public boolean hasLastEffectiveDate()
    {
        return (lastEffectiveDate != null);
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

        // When explicit, the SEQUENCE tag is read here and its length is used. Otherwise the
        // caller passes the length of an already consumed tag.
        explicitLen_ = (explicit) ?
            matchTag (bb, Asn1Tag.SEQUENCE) : implicitLen;

        init();
        con_ = new Asn1BerDecodeContext (bb, explicitLen_);

        // Class 128 is context-specific and form 0 is primitive, so this matches [1]. The content
        // is decoded with explicit false because the [1] tag stands in for the identifier's own
        // tag.
        if (con_.matchElemTag ((short)128, (short)0, 1, elmLenHldr_, true)) {
            elmLen_ = elmLenHldr_.value;
            boardId = new AmpBoardId();
            boardId.decode (bb, false, elmLen_);
            // A negative length or one above 20 is rejected as a constraint violation. For
            // example, a 21-byte identifier throws while a 20-byte one passes.
            if (boardId.getLength() < 0 || boardId.getLength() > 20) {
                throw new Asn1ConsVioException("boardId.getLength()", boardId.getLength());
            }
        }

        // security is the only required member; a missing universal SEQUENCE here aborts the
        // decode.
        if (!con_.matchElemTag ((short)0, (short)32, 16, elmLenHldr_, false)) {
            throw new Asn1MissingRequiredException (bb);
        }

        elmLen_ = elmLenHldr_.value;
        security = new AmpSecurity();
        security.decode (bb, true, elmLen_);

        // [2] and [3] both hold an AmpDate, so only the tag number decides which date is which. A
        // lone [3] leaves firstEffectiveDate null.
        if (con_.matchElemTag ((short)128, (short)0, 2, elmLenHldr_, true)) {
            elmLen_ = elmLenHldr_.value;
            firstEffectiveDate = new AmpDate();
            firstEffectiveDate.decode (bb, false, elmLen_);
        }

        if (con_.matchElemTag ((short)128, (short)0, 3, elmLenHldr_, true)) {
            elmLen_ = elmLenHldr_.value;
            lastEffectiveDate = new AmpDate();
            lastEffectiveDate.decode (bb, false, elmLen_);
        }

        // A leftover element with any of the four member tags means a repeat or a wrong order. For
        // example, with [3] before [2], the [2] check fails, [3] is read as lastEffectiveDate, and
        // the [2] left over here throws.
        if (! con_.expired()) {
            Asn1Tag tag_ = bb.peekTag();

            if (tag_.equals ((short)128, (short)0, 1)||
                tag_.equals ((short)0, (short)32, 16)||
                tag_.equals ((short)128, (short)0, 2)||
                tag_.equals ((short)128, (short)0, 3)) {
                throw new Asn1SeqOrderException();
            }

        }

        // Consumes the end-of-contents marker that closes an indefinite-length outer SEQUENCE.
        if (explicit && explicitLen_ == Asn1Type.INDEFINITE_LENGTH) {
            matchTag (bb, Asn1Tag.EOC);
        }
    }

    /**
     * Contents are written in reverse of decode order. Each optional member is encoded without its
     * own tag, and then its context tag and a length equal to taglen_ are added. Both parts count
     * toward seqlen_. The return value is the total bytes written, including the SEQUENCE header
     * only when explicit is true.
     */
    public int encode(Asn1BerEncodeBuffer bb, boolean explicit)
        throws Asn1Exception
    {
        int seqlen_ = 0;

        if (lastEffectiveDate != null) {
            int taglen_ = 0;
            taglen_ += lastEffectiveDate.encode (bb, false);
            seqlen_ += taglen_ + bb.encodeTagAndLength ((short)128, (short)0, 3, taglen_);
        }

        if (firstEffectiveDate != null) {
            int taglen_ = 0;
            taglen_ += firstEffectiveDate.encode (bb, false);
            seqlen_ += taglen_ + bb.encodeTagAndLength ((short)128, (short)0, 2, taglen_);
        }

        seqlen_ += security.encode (bb, true);

        if (boardId != null) {
            int taglen_ = 0;
            taglen_ += boardId.encode (bb, false);
            seqlen_ += taglen_ + bb.encodeTagAndLength ((short)128, (short)0, 1, taglen_);
        }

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
        // Prints non-null members only, one level deeper than the surrounding braces.
        indent (ps, indent);
        ps.println (valName + " {");

        if (boardId != null) {
            boardId.print (ps, "boardId", indent + 1);
        }
        if (security != null) {
            security.print (ps, "security", indent + 1);
        }
        if (firstEffectiveDate != null) {
            firstEffectiveDate.print (ps, "firstEffectiveDate", indent + 1);
        }
        if (lastEffectiveDate != null) {
            lastEffectiveDate.print (ps, "lastEffectiveDate", indent + 1);
        }

        indent (ps, indent);
        ps.println ("}");
    }

}
