/*
 * Holds three optional members, a security identifier type, a security code and a board
 * identifier, and converts them to and from BER as a SEQUENCE whose members carry primitive
 * context-specific tags 1, 2 and 3. Callers fill the fields through a constructor or the setters
 * and then call encode. Alternatively they call decode, which first clears every field and then
 * reads whichever tagged members are present, in tag order. The has methods report which members
 * are present, and print writes an indented text dump of the same fields.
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

public class AmpSecBoardSnapshotReq extends Asn1Type {

    /**
     * Sent under context-specific tag 1. Decode rejects a value whose length is outside 0 to 30.
     * Null means absent, and encode and print skip it.
     */
    protected AmpSecurityIdType secCodeType;

    /**
     * Sent under tag 2; decode accepts a length of 0 to 100 only.
     */
    protected AmpSecurityCode secCode;

    /**
     * Sent under tag 3; decode accepts a length of 0 to 20 only.
     */
    protected AmpBoardId boardId;

    public AmpSecBoardSnapshotReq() {
    }

    /** 
     * Initialize an AmpSecBoardSnapshotReq object 
     */
    public AmpSecBoardSnapshotReq(AmpSecurityIdType secCodeType, AmpSecurityCode secCode, AmpBoardId boardId) {
        // Stores the given references as they are. Any argument may be null, which leaves that
        // member absent from the next encode.
        this.secCodeType = secCodeType;
        this.secCode = secCode;
        this.boardId = boardId;
    }

    /** 
     * Initialize an AmpSecBoardSnapshotReq object 
     */
    public AmpSecBoardSnapshotReq(byte[] secCodeType, byte[] secCode, byte[] boardId) {
        // Wraps each array through its field type's byte-array constructor. The 30, 100 and 20
        // length limits are enforced only in decode, not here.
        this.secCodeType = new AmpSecurityIdType(secCodeType);
        this.secCode = new AmpSecurityCode(secCode);
        this.boardId = new AmpBoardId(boardId);
    }

    /**
     * Marks every member absent. Decode calls this first so that a reused instance keeps no values
     * from an earlier message.
     */
    public void init() {
        secCodeType = null;
        secCode = null;
        boardId = null;
    }

    public AmpSecurityIdType getSecCodeType() {
        return secCodeType;
    }

    public void setSecCodeType(AmpSecurityIdType secCodeType) {
        this.secCodeType = secCodeType;
    }

    public void setSecCodeType(byte[] secCodeType) {
        this.secCodeType = new AmpSecurityIdType(secCodeType);
    }

    public boolean hasSecCodeType() {
        return (secCodeType != null);
    }

    public AmpSecurityCode getSecCode() {
        return secCode;
    }

    public void setSecCode(AmpSecurityCode secCode) {
        this.secCode = secCode;
    }

    public void setSecCode(byte[] secCode) {
        this.secCode = new AmpSecurityCode(secCode);
    }

    public boolean hasSecCode() {
        return (secCode != null);
    }

    public AmpBoardId getBoardId() {
        return boardId;
    }

    public void setBoardId(AmpBoardId boardId) {
        this.boardId = boardId;
    }

    public void setBoardId(byte[] boardId) {
        this.boardId = new AmpBoardId(boardId);
    }

    public boolean hasBoardId() {
        return (boardId != null);
    }

    /**
     * BER decode.
     */
    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int implicitLen) throws Asn1Exception, IOException {
        // In explicit mode, matchTag consumes the outer SEQUENCE tag and returns its content
        // length. Otherwise the caller has already read the tag and passes the length in as
        // implicitLen.
        int _len = (_explicit) ? super.matchTag(_b, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE) : implicitLen;
        this.init();
        // The context bounds member matching to _len bytes, so matchElemTag stops at the end of
        // this SEQUENCE.
        Asn1BerDecodeContext _c = new Asn1BerDecodeContext(_b, _len);
        IntHolder inner_len = new IntHolder();
        Asn1Tag _newTag;
        // Each member is optional. A non-matching tag leaves the field null, and the next check
        // runs at the same position, so members must arrive in ascending tag order.
        if (_c.matchElemTag((short) 128, (short) 0, 1, inner_len, true)) {
            secCodeType = new AmpSecurityIdType();
            secCodeType.decode(_b, false, inner_len.value);
            // The length is checked only after the value has been decoded. Example: a 31-byte
            // value gives getLength() 31 and raises Asn1ConsVioException carrying 31.
            if ((secCodeType.getLength() < 0) || (secCodeType.getLength() > 30)) {
                throw new Asn1ConsVioException("secCodeType.getLength()", secCodeType.getLength());
            }
        }
        if (_c.matchElemTag((short) 128, (short) 0, 2, inner_len, true)) {
            secCode = new AmpSecurityCode();
            secCode.decode(_b, false, inner_len.value);
            if ((secCode.getLength() < 0) || (secCode.getLength() > 100)) {
                throw new Asn1ConsVioException("secCode.getLength()", secCode.getLength());
            }
        }
        if (_c.matchElemTag((short) 128, (short) 0, 3, inner_len, true)) {
            boardId = new AmpBoardId();
            boardId.decode(_b, false, inner_len.value);
            if ((boardId.getLength() < 0) || (boardId.getLength() > 20)) {
                throw new Asn1ConsVioException("boardId.getLength()", boardId.getLength());
            }
        }
        // A leftover tag 1, 2 or 3 means a member is repeated or out of order. For input [2] then
        // [1], the tag-1 check fails, [2] is read, the tag-3 check fails, and the peek sees [1]
        // and throws Asn1SeqOrderException.
        if (!_c.expired()) {
            _newTag = _b.peekTag();
            if ((_newTag.equals((short) 128, (short) 0, 1) || _newTag.equals((short) 128, (short) 0, 2) || _newTag.equals((short) 128, (short) 0, 3))) {
                throw new Asn1SeqOrderException();
            }
        }
        // When the outer length came back as -9999, an EOC tag follows the contents and is
        // consumed here.
        if (_explicit && (_len == -9999)) {
            super.matchTag(_b, Asn1Tag.EOC);
        }
    }

    /**
     * BER encode.
     */
    public int encode(Asn1BerEncodeBuffer _b, boolean _explicit) throws Asn1Exception {
        // Members are written from tag 3 down to tag 1, each body before its tag and length, so
        // the buffer is filled back to front and the bytes come out in tag order 1, 2, 3.
        int _elemLen, _contentsLen = 0;
        if (boardId != null) {
            _elemLen = boardId.encode(_b, false);
            _contentsLen += _elemLen;
            // The header size returned by encodeTagAndLength is added as well, so the total counts
            // whole members. Example: a 5-byte boardId adds 5 plus a 2-byte header (tag byte and
            // short length), 7 in all.
            _contentsLen += _b.encodeTagAndLength((short) 128, (short) 0, 3, _elemLen);
        }
        if (secCode != null) {
            _elemLen = secCode.encode(_b, false);
            _contentsLen += _elemLen;
            _contentsLen += _b.encodeTagAndLength((short) 128, (short) 0, 2, _elemLen);
        }
        if (secCodeType != null) {
            _elemLen = secCodeType.encode(_b, false);
            _contentsLen += _elemLen;
            _contentsLen += _b.encodeTagAndLength((short) 128, (short) 0, 1, _elemLen);
        }
        // Without _explicit, the caller writes its own outer tag, and the returned count covers
        // the contents only.
        if (_explicit) {
            _contentsLen += _b.encodeTagAndLength(com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, _contentsLen);
        }
        return _contentsLen;
    }

    /**
     * Prints _varName and the braces at _level and each present member one level deeper; absent
     * members are left out.
     */
    public void print(PrintStream _ps, String _varName, int _level) {
        super.indent(_ps, _level);
        _ps.println(_varName + " {");
        if (secCodeType != null) {
            secCodeType.print(_ps, "secCodeType", _level + 1);
        }
        if (secCode != null) {
            secCode.print(_ps, "secCode", _level + 1);
        }
        if (boardId != null) {
            boardId.print(_ps, "boardId", _level + 1);
        }
        super.indent(_ps, _level);
        _ps.println("}");
    }
}
