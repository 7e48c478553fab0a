/*
 * Encodes and decodes a request of two optional fields, a security code and a board id, each under
 * a primitive context tag. decode resets both fields through init, reads tag [1] and then tag [2],
 * enforces a length limit on each, and rejects a leftover known tag. encode writes boardId before
 * secCode because the buffer is built from the end. The byte[] constructor and setters wrap raw
 * bytes in the field types.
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

public class AmpOrderbookAllByOrderReq extends Asn1Type {

  protected AmpSecurityCode secCode;
  protected AmpBoardId boardId;


  public AmpOrderbookAllByOrderReq () {
  }

  public AmpOrderbookAllByOrderReq (AmpSecurityCode secCode, AmpBoardId boardId)
  {
    this.secCode = secCode;
    this.boardId = boardId;
  }

  public AmpOrderbookAllByOrderReq (byte[] secCode, byte[] boardId)
  {
    this.secCode = new AmpSecurityCode(secCode);
    this.boardId = new AmpBoardId(boardId);
  }

  public void init()
  {
    secCode = null;
    boardId = null;
  }

  public AmpSecurityCode getSecCode()
  {
    return secCode;
  }

  public void setSecCode(AmpSecurityCode secCode)
  {
    this.secCode= secCode;
  }

  public void setSecCode(byte[] secCode)
  {
    this.secCode= new AmpSecurityCode(secCode);
  }

  public boolean hasSecCode()
  {
    return (this.secCode != null);
  }

  public AmpBoardId getBoardId()
  {
    return boardId;
  }

  public void setBoardId(AmpBoardId boardId)
  {
    this.boardId= boardId;
  }

  public void setBoardId(byte[] boardId)
  {
    this.boardId= new AmpBoardId(boardId);
  }

  public boolean hasBoardId()
  {
    return (this.boardId != null);
  }


  public void decode (Asn1BerDecodeBuffer _decodebuf, boolean stagOpt, int implicitLen)
    throws
      Asn1Exception, java.io.IOException
  {
    int totLen;

    if (stagOpt) totLen = matchTag (_decodebuf, Asn1Tag.SEQUENCE);     
    else totLen = implicitLen;

    init();

    Asn1BerDecodeContext _lcontext;
    _lcontext = new Asn1BerDecodeContext (_decodebuf, totLen);

    IntHolder _lenHolder = new IntHolder();

    // secCode sits under primitive context tag [1] (class 128, form 0), which replaces its own
    // tag. The match consumes the tag and length, and the child decodes that many content bytes
    // with stagOpt false.
    if (_lcontext.matchElemTag ((short)128, (short)0, 1, _lenHolder, true))
    {
      secCode = new AmpSecurityCode();
      secCode.decode (_decodebuf, false, _lenHolder.value);
      // The length must lie in 0..100. A field with length 101 is decoded in full and then
      // rejected with Asn1ConsVioException, which names the offending length.
      if ((this.secCode.getLength()<0||this.secCode.getLength()>100))
      {
        throw new Asn1ConsVioException("secCode.getLength()",
          this.secCode.getLength());
      }
    }
    else
    {
      secCode = null;    }

    if (_lcontext.matchElemTag ((short)128, (short)0, 2, _lenHolder, true))
    {
      boardId = new AmpBoardId();
      boardId.decode (_decodebuf, false, _lenHolder.value);
      // boardId has the tighter limit of 0..20, checked the same way after it is decoded.
      if ((this.boardId.getLength()<0||this.boardId.getLength()>20))
      {
        throw new Asn1ConsVioException("boardId.getLength()",
          this.boardId.getLength());
      }
    }
    else
    {
      boardId = null;    }

    // A [1] or [2] tag still within the outer length means a field repeated or came out of order.
    if (!_lcontext.expired() &&
      (_decodebuf.peekTag().equals ((short)128, (short)0, 1) ||
       _decodebuf.peekTag().equals ((short)128, (short)0, 2))) {
      throw new Asn1SeqOrderException();
    }

    // -9999 marks an indefinite length
    if (stagOpt && (totLen == -9999)) {
      matchTag (_decodebuf, Asn1Tag.EOC);
    }
  }


  public int encode (Asn1BerEncodeBuffer _encodebuf, boolean stagOpt)
    throws Asn1Exception
  {
    int size = 0;


    // boardId goes into the buffer first because the buffer is filled back to front, so secCode
    // still precedes it in the output. No length check runs on encode, so the limits of 100 and 20
    // are enforced only when decoding.
    if(boardId != null)
    {
      int sizeBefore = size;
      size += boardId.encode(_encodebuf, false);
      // size - sizeBefore is boardId's content length alone. With 3 content bytes, the [2] header
      // gets length 3.
      size += _encodebuf.encodeTagAndLength((short)128, (short)0, 2, size - sizeBefore);
    }

    if(secCode != null)
    {
      int sizeBefore = size;
      size += secCode.encode(_encodebuf, false);
      size += _encodebuf.encodeTagAndLength((short)128, (short)0, 1, size - sizeBefore);
    }

    if (stagOpt) size += _encodebuf.encodeTagAndLength (Asn1Tag.SEQUENCE,
      size);
    return size;
  }


  public void print (java.io.PrintStream _outstream, String _fieldname,
    int _indent)
  {
    indent (_outstream, _indent);
    _outstream.println(_fieldname + " {");
    // Absent fields are skipped rather than printed as empty.
    if (secCode != null)
      secCode.print (_outstream, "secCode", _indent+1);
    if (boardId != null)
      boardId.print (_outstream, "boardId", _indent+1);
    indent (_outstream, _indent);
    _outstream.println ("}");
  }
}
