/*
 * Holds one entry that links a security code, board and firm to an analytical factor and a
 * loan-equivalence collateral value, and converts it to and from BER. All five fields are optional
 * and use implicit context-specific tags [1] to [5]: the three identifiers are primitive and the
 * two nested values are constructed. decode fills the fields in tag order, checks the identifier
 * lengths, and rejects a repeated or out-of-order element. encode writes the present fields last
 * to first into the buffer, then the optional SEQUENCE header. print lists only the fields that
 * are present.
 */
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

public class AmpSecSetAnalyticalFactorBySecBoardFirm extends Asn1Type {

    /**
     * A null field means the field is absent, and the has methods, encode and print all treat it
     * that way.
     */
    protected AmpSecurityCode secCode;
    protected AmpBoardId boardId;
    protected AmpFirmId firmId;
    protected AmpAnalyticalFactor_v1 hedgeFactor;
    protected AmpLoanEquivalenceCollateral loanEquivCollateral;


    public AmpSecSetAnalyticalFactorBySecBoardFirm() {}


    public AmpSecSetAnalyticalFactorBySecBoardFirm(AmpSecurityCode secCode, AmpBoardId boardId, AmpFirmId firmId, AmpAnalyticalFactor_v1 hedgeFactor, AmpLoanEquivalenceCollateral loanEquivCollateral) {
        this.secCode = secCode;
        this.boardId = boardId;
        this.firmId = firmId;
        this.hedgeFactor = hedgeFactor;
        this.loanEquivCollateral = loanEquivCollateral;
    }


    /**
     * Wraps the raw identifier bytes in their code types; the factor and collateral objects are
     * stored as passed.
     */
    public AmpSecSetAnalyticalFactorBySecBoardFirm(byte[] secCode, byte[] boardId, byte[] firmId, AmpAnalyticalFactor_v1 hedgeFactor, AmpLoanEquivalenceCollateral loanEquivCollateral) {
        this.secCode = new AmpSecurityCode(secCode);
        this.boardId = new AmpBoardId(boardId);
        this.firmId = new AmpFirmId(firmId);
        this.hedgeFactor = hedgeFactor;
        this.loanEquivCollateral = loanEquivCollateral;
    }


    /**
     * initializes all member variables
     */

    public void init()
    {
        // decode calls this before reading, because an optional field is assigned only when its
        // tag is found, so values from an earlier decode must not remain.
        secCode = null;
        boardId = null;
        firmId = null;
        hedgeFactor = null;
        loanEquivCollateral = null;
    }


    public AmpSecurityCode getSecCode() {
        return secCode;
    }


    public void setSecCode(AmpSecurityCode value) {
        secCode = value;
    }


    public void setSecCode(byte[] value) {
        secCode = new AmpSecurityCode(value);
    }


    public boolean hasSecCode() {
        return (secCode != null);
    }


    public AmpBoardId getBoardId() {
        return boardId;
    }


    public void setBoardId(AmpBoardId value) {
        boardId = value;
    }


    public void setBoardId(byte[] value) {
        boardId = new AmpBoardId(value);
    }


    public boolean hasBoardId() {
        return (boardId != null);
    }


    public AmpFirmId getFirmId() {
        return firmId;
    }


    public void setFirmId(AmpFirmId value) {
        firmId = value;
    }


    public void setFirmId(byte[] value) {
        firmId = new AmpFirmId(value);
    }


    public boolean hasFirmId() {
        return (firmId != null);
    }


    public AmpAnalyticalFactor_v1 getHedgeFactor() {
        return hedgeFactor;
    }


    public void setHedgeFactor(AmpAnalyticalFactor_v1 value) {
        hedgeFactor = value;
    }


    public boolean hasHedgeFactor() {
        return (hedgeFactor != null);
    }


    public AmpLoanEquivalenceCollateral getLoanEquivCollateral() {
        return loanEquivCollateral;
    }


    public void setLoanEquivCollateral(AmpLoanEquivalenceCollateral value) {
        loanEquivCollateral = value;
    }


    public boolean hasLoanEquivCollateral() {
        return (loanEquivCollateral != null);
    }


    public void decode(Asn1BerDecodeBuffer _b,
                       boolean explicit,
                       int _len) throws
        Asn1Exception,
        IOException
    {
        int _bytesDecoded = 0;
        if (explicit)
        {
            _bytesDecoded = matchTag (_b, Asn1Tag.SEQUENCE);
            // The value matchTag returns becomes the content length that bounds the context, in
            // place of the caller's length.
            _len = _bytesDecoded;
        }
        init();


        Asn1BerDecodeContext _context = new Asn1BerDecodeContext (_b, _len);
        IntHolder _lenHolder = new IntHolder();

        // Context class 0x80, primitive form, tag [1]. secCode is decoded with explicit false
        // because the context tag stands in for its own tag, and it uses the length just matched.
        // A code of 101 bytes fails the 0 to 100 check and raises a constraint violation.
        if (_context.matchElemTag((short)0x80, (short)0x00, 1, _lenHolder, true)) {
        secCode = new AmpSecurityCode();
        secCode.decode(_b, false, _lenHolder.value);
        if ((secCode.getLength() < 0)||(secCode.getLength() > 100))
            throw new Asn1ConsVioException("secCode.getLength()", secCode.getLength());
        } // end if

        if (_context.matchElemTag((short)0x80, (short)0x00, 2, _lenHolder, true)) {
        boardId = new AmpBoardId();
        boardId.decode(_b, false, _lenHolder.value);
        // boardId must be 0 to 20 long, so a 21-byte board id is rejected here even though it
        // decoded.
        if ((boardId.getLength() < 0)||(boardId.getLength() > 20))
            throw new Asn1ConsVioException("boardId.getLength()", boardId.getLength());
        } // end if

        if (_context.matchElemTag((short)0x80, (short)0x00, 3, _lenHolder, true)) {
        firmId = new AmpFirmId();
        firmId.decode(_b, false, _lenHolder.value);
        // firmId is limited to a length of 0 to 30.
        if ((firmId.getLength() < 0)||(firmId.getLength() > 30))
            throw new Asn1ConsVioException("firmId.getLength()", firmId.getLength());
        } // end if

        // Tags [4] and [5] carry the constructed bit 0x20, so their content may use indefinite
        // length.
        if (_context.matchElemTag((short)0x80, (short)0x20, 4, _lenHolder, true)) {
        hedgeFactor = new AmpAnalyticalFactor_v1();
        hedgeFactor.decode(_b, false, _lenHolder.value);
        // For an indefinite-length field, the end-of-contents marker follows the content and is
        // consumed here, so the next tag match starts at the following element.
        if (_lenHolder.value == Asn1Type.INDEFINITE_LENGTH)
        {
            _bytesDecoded += matchTag (_b, Asn1Tag.EOC);
        }
        } // end if

        if (_context.matchElemTag((short)0x80, (short)0x20, 5, _lenHolder, true)) {
        loanEquivCollateral = new AmpLoanEquivalenceCollateral();
        loanEquivCollateral.decode(_b, false, _lenHolder.value);
        if (_lenHolder.value == Asn1Type.INDEFINITE_LENGTH)
        {
            _bytesDecoded += matchTag (_b, Asn1Tag.EOC);
        }
        } // end if

        // Leftover content is checked after the fifth field. Any of the five known tags at this
        // point means a duplicate or an out-of-order element and is rejected; other tags are left
        // unread.
        if (!_context.expired()) {
        Asn1Tag _nextTag = _b.peekTag();
        if (_nextTag.equals((short)0x80, (short)0x00, 1))
            throw new Asn1SeqOrderException();
        if (_nextTag.equals((short)0x80, (short)0x00, 2))
            throw new Asn1SeqOrderException();
        if (_nextTag.equals((short)0x80, (short)0x00, 3))
            throw new Asn1SeqOrderException();
        if (_nextTag.equals((short)0x80, (short)0x20, 4))
            throw new Asn1SeqOrderException();
        if (_nextTag.equals((short)0x80, (short)0x20, 5))
            throw new Asn1SeqOrderException();
        } // end if

        // An explicit SEQUENCE of indefinite length ends with its own end-of-contents marker,
        // which is read after all the fields.
        if (explicit && (_len == Asn1Type.INDEFINITE_LENGTH))
        {
            _bytesDecoded += matchTag (_b, Asn1Tag.EOC);
        }
    }




    public int encode(Asn1BerEncodeBuffer _b,
                      boolean explicit)
        throws Asn1Exception
    {
        int _totalBytesEncoded = 0;
        int _componentBytesEncoded = 0;

    // Fields are written last to first, each tag and length after its content, so the buffer fills
    // back to front and reads on the wire in tag order [1] to [5].
    if (loanEquivCollateral != null) {
    _componentBytesEncoded = loanEquivCollateral.encode(_b, false);
    _totalBytesEncoded += _componentBytesEncoded;
    _totalBytesEncoded += _b.encodeTagAndLength ((short)0x80,
                                                     (short)0x20,
                                                     5,
                                                     _componentBytesEncoded);
    } // end if

    if (hedgeFactor != null) {
    _componentBytesEncoded = hedgeFactor.encode(_b, false);
    _totalBytesEncoded += _componentBytesEncoded;
    _totalBytesEncoded += _b.encodeTagAndLength ((short)0x80,
                                                     (short)0x20,
                                                     4,
                                                     _componentBytesEncoded);
    } // end if

    if (firmId != null) {
    _componentBytesEncoded = firmId.encode(_b, false);
    _totalBytesEncoded += _componentBytesEncoded;
    _totalBytesEncoded += _b.encodeTagAndLength ((short)0x80,
                                                     (short)0x00,
                                                     3,
                                                     _componentBytesEncoded);
    } // end if

    if (boardId != null) {
    _componentBytesEncoded = boardId.encode(_b, false);
    _totalBytesEncoded += _componentBytesEncoded;
    _totalBytesEncoded += _b.encodeTagAndLength ((short)0x80,
                                                     (short)0x00,
                                                     2,
                                                     _componentBytesEncoded);
    } // end if

    if (secCode != null) {
    _componentBytesEncoded = secCode.encode(_b, false);
    _totalBytesEncoded += _componentBytesEncoded;
    // Example: a 3-byte secCode adds 3 bytes of content plus a 2-byte header (tag 0x81, length 3),
    // 5 bytes in all.
    _totalBytesEncoded += _b.encodeTagAndLength ((short)0x80,
                                                     (short)0x00,
                                                     1,
                                                     _componentBytesEncoded);
    } // end if

        if (explicit)
        {

        // The outer length covers every field and field header written above. Its own header bytes
        // are then added, so the return value counts the whole encoding.
        _totalBytesEncoded += _b.encodeTagAndLength (Asn1Tag.SEQUENCE,
                                                         _totalBytesEncoded);
        }
        return _totalBytesEncoded;
    }


    public void print(PrintStream _ps, String _varName, int _level)
    {
        indent(_ps, _level);


        _ps.println (_varName + " {");

    // Absent fields are skipped, so an empty object prints only the two brace lines; fields print
    // one level deeper.
    if (secCode != null)
        secCode.print (_ps, "secCode", _level + 1);

    if (boardId != null)
        boardId.print (_ps, "boardId", _level + 1);

    if (firmId != null)
        firmId.print (_ps, "firmId", _level + 1);

    if (hedgeFactor != null)
        hedgeFactor.print (_ps, "hedgeFactor", _level + 1);

    if (loanEquivCollateral != null)
        loanEquivCollateral.print (_ps, "loanEquivCollateral", _level + 1);

        indent(_ps, _level);
        _ps.println ("}");
    } // end print




} // end class AmpSecSetAnalyticalFactorBySecBoardFirm
