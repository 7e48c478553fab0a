/*
 * Holds one BER-encoded SEQUENCE with five fields and converts it to and from bytes through the
 * asn1j runtime. The fields are mmGroupId, boardId, optional instrId, optional secCode and
 * newStatus. decode clears every field with init, then reads the fields in a fixed order. It
 * checks each string length against its bound and throws when a required field is missing or when
 * one of the sequence's own tags appears again after the last field. encode writes the same fields
 * in reverse order and returns the byte count, so mmGroupId, boardId and newStatus must be set
 * before it is called. print dumps the fields that are set as an indented tree.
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

/**
 * Each field is held as a wrapper object, and null means an optional field is absent; hasInstrId
 * and hasSecCode test exactly that.
 */
public class AmpMMObligChangeStatus
    extends Asn1Type {

  public AmpMMObligChangeStatus() {
  }

  public AmpMMObligChangeStatus(AmpMMGroupId mmGroupId,
                           AmpBoardId boardId,
                           AmpInstrId instrId,
                           AmpSecurityCode secCode,
                           AmpSuspensionStatus newStatus) {
    this.mmGroupId = mmGroupId;
    this.boardId = boardId;
    this.instrId = instrId;
    this.secCode = secCode;
    this.newStatus = newStatus;
  }

  /**
   * Leaves instrId and secCode null, so encode omits them and both has methods return false.
   */
  public AmpMMObligChangeStatus(AmpMMGroupId mmGroupId,
                           AmpBoardId boardId,
                           AmpSuspensionStatus newStatus) {
    this.mmGroupId = mmGroupId;
    this.boardId = boardId;
    this.newStatus = newStatus;
  }

  /**
   * Every field becomes a new wrapper object, so instrId and secCode are present afterwards:
   * hasInstrId and hasSecCode return true and encode writes both. Use the three-array form to
   * leave them out.
   */
  public AmpMMObligChangeStatus(byte[] paramMmGroupId,
                           byte[] paramBoardId,
                           byte[] paramInstrId,
                           byte[] paramSecCode,
                           int paramNewStatus) {
    mmGroupId = new AmpMMGroupId(paramMmGroupId);
    boardId = new AmpBoardId(paramBoardId);
    instrId = new AmpInstrId(paramInstrId);
    secCode = new AmpSecurityCode(paramSecCode);
    newStatus = new AmpSuspensionStatus(paramNewStatus);
  }

  public AmpMMObligChangeStatus(byte[] paramMmGroupId,
                           byte[] paramBoardId,
                           int paramNewStatus) {
    mmGroupId = new AmpMMGroupId(paramMmGroupId);
    boardId = new AmpBoardId(paramBoardId);
    newStatus = new AmpSuspensionStatus(paramNewStatus);
  }


  /**
   * decode calls this before reading, so optional fields missing from a new message end up null
   * rather than keeping values from an earlier decode.
   */
  public void init() {
    mmGroupId = null;
    boardId = null;
    instrId = null;
    secCode = null;
    newStatus = null;
  }


  public AmpMMGroupId getMmGroupId() {
    return mmGroupId;
  }

  public void setMmGroupId(AmpMMGroupId mmGroupId) {
    this.mmGroupId = mmGroupId;
  }

  public void setMmGroupId(byte[] paramMmGroupId) {
    mmGroupId = new AmpMMGroupId(paramMmGroupId);
  }

  public AmpBoardId getBoardId() {
    return boardId;
  }

  public void setBoardId(AmpBoardId boardId) {
    this.boardId = boardId;
  }

  public void setBoardId(byte[] paramBoardId) {
    boardId = new AmpBoardId(paramBoardId);
  }

  public AmpInstrId getInstrId() {
    return instrId;
  }

  public void setInstrId(AmpInstrId instrId) {
    this.instrId = instrId;
  }

  public void setInstrId(byte[] paramInstrId) {
    instrId = new AmpInstrId(paramInstrId);
  }

  public boolean hasInstrId() {
    return instrId != null;
  }

  public AmpSecurityCode getSecCode() {
    return secCode;
  }

  public void setSecCode(AmpSecurityCode secCode) {
    this.secCode = secCode;
  }

  public void setSecCode(byte[] paramSecCode) {
    secCode = new AmpSecurityCode(paramSecCode);
  }

  public boolean hasSecCode() {
    return secCode != null;
  }

  public AmpSuspensionStatus getNewStatus() {
    return newStatus;
  }

  public void setNewStatus(AmpSuspensionStatus newStatus) {
    this.newStatus = newStatus;
  }

  public void setNewStatus(int paramNewStatus) {
    newStatus = new AmpSuspensionStatus(paramNewStatus);
  }

  /**
   * With explicit true, the outer SEQUENCE tag is read here and its length replaces vlen. With
   * explicit false, the caller has already read the tag and passes the contents length in vlen.
   * The nested ifs make mmGroupId and then boardId mandatory, and a miss at either one throws
   * Asn1MissingRequiredException.
   */
  public void decode(Asn1BerDecodeBuffer pBuf, boolean explicit, int vlen) throws
      Asn1Exception, IOException {
    int mlen=0, tlen=vlen;

    if (explicit == true) {
      tlen = matchTag(pBuf, Asn1Tag.SEQUENCE); // DECODE SEQUENCE TAG
    }

    init();

    // The context is built over the tlen bytes of this sequence; matchElemTag tests the next tag
    // within it and expired() later reports whether any of those bytes remain.
    Asn1BerDecodeContext pCtxt1 = new Asn1BerDecodeContext(pBuf, tlen);
     IntHolder mlenHolder2 = new IntHolder();
    // Universal class 0, primitive form 0, tag 4 is an OCTET STRING. mmGroupId carries its own
    // universal tag, so it is decoded with explicit true.
    if (pCtxt1.matchElemTag ((short) 0, (short) 0, 4,
                            mlenHolder2,false) == true) {
      mlen = mlenHolder2.value;

      mmGroupId=new AmpMMGroupId();
      mmGroupId.decode(pBuf, true, mlen);

      // The decoded length must lie in 0..30 inclusive; a length of 31 throws Asn1ConsVioException
      // naming the field.
      if ( (-0 <= mmGroupId.getLength() && mmGroupId.getLength()<= 30) ) {}
      else {
        throw new Asn1ConsVioException("mmGroupId.getLength()",mmGroupId.getLength());
      }

      if (pCtxt1.matchElemTag ((short) 0, (short) 0, 4,
                            mlenHolder2,false) == true) {
        mlen = mlenHolder2.value;

        boardId=new AmpBoardId();
        boardId.decode(pBuf, true, mlen);

        // boardId is limited to 0..20.
        if ( (-0 <= boardId.getLength() && boardId.getLength()<= 20) ) {}
        else {
          throw new Asn1ConsVioException("boardId.getLength()",boardId.getLength());
        }

        // Context-class tag [1] marks the optional instrId. That tag replaces the type's own, so
        // the field is decoded with explicit false. If the tag is absent, instrId stays null from
        // init and decoding moves on to [2].
        if (pCtxt1.matchElemTag ((short) 128, (short) 0, 1,
                              mlenHolder2,true) == true) {
          mlen = mlenHolder2.value;

          instrId=new AmpInstrId();
          instrId.decode(pBuf, false, mlen);

          if ( (-0 <= instrId.getLength() && instrId.getLength()<= 12) ) {}
          else {
            throw new Asn1ConsVioException("instrId.getLength()",instrId.getLength());
          }

        }

        if (pCtxt1.matchElemTag ((short) 128, (short) 0, 2,
                              mlenHolder2,true) == true) {
          mlen = mlenHolder2.value;

          secCode=new AmpSecurityCode();
          secCode.decode(pBuf, false, mlen);

          // secCode may be 0..100 long, the widest bound in this message.
          if ( (-0 <= secCode.getLength() && secCode.getLength()<= 100) ) {}
          else {
            throw new Asn1ConsVioException("secCode.getLength()",secCode.getLength());
          }

        }

        // Tag 10 is ENUMERATED. newStatus is required, so a message that ends after secCode throws
        // Asn1MissingRequiredException.
        if (pCtxt1.matchElemTag ((short) 0, (short) 0, 10,
                              mlenHolder2,false) == true) {
          mlen = mlenHolder2.value;

          newStatus=new AmpSuspensionStatus();
          newStatus.decode(pBuf, true, mlen);

        }
        else {
          throw new Asn1MissingRequiredException(pBuf);
        }

        // If bytes remain and the next tag is one of this sequence's own tags, the field is
        // repeated or out of place, and Asn1SeqOrderException is thrown. A second ENUMERATED after
        // newStatus is one example. Any other tag is left unread.
        if (pCtxt1.expired() == false) {
          Asn1Tag nextTag = pBuf.peekTag();
          if (nextTag.equals((short) 0,(short) 0,4)
              || nextTag.equals((short) 128,(short) 0,1)
              || nextTag.equals((short) 128,(short) 0,2)
              || nextTag.equals((short) 0,(short) 0,10))
          {
            throw new Asn1SeqOrderException();
          }
        }

      }
      else {
        throw new Asn1MissingRequiredException(pBuf);
      }

    }
    else {
      throw new Asn1MissingRequiredException(pBuf);
    }

    // A tlen of -9999 from matchTag means the sequence has no length of its own and is closed by
    // an end-of-contents marker, which is consumed here.
    if (explicit == true & tlen == -9999) {
       matchTag(pBuf,Asn1Tag.EOC);
    }

  }

  /**
   * Fields are written last to first: newStatus, secCode, instrId, boardId, mmGroupId, then the
   * SEQUENCE header. This is the reverse of decode order, so it relies on the buffer growing
   * toward the front. The return value is the total bytes written, including the header when
   * explicit is true.
   */
  public int encode(Asn1BerEncodeBuffer pBuf, boolean explicit)
                                                                          throws
      Asn1Exception {
    int enclen = 0, totlen = 0;

    totlen = 0;

    // newStatus, boardId and mmGroupId are encoded without null checks, so each must be set or a
    // NullPointerException results.
    enclen = newStatus.encode(pBuf, true);
    totlen += enclen;

    if (secCode!=null) {
      // The optional field is encoded without its own tag, and then the [2] tag and length are
      // written for the enclen bytes just produced. For example, 5 content bytes plus a 2-byte tag
      // and length add 7 to totlen.
      enclen = secCode.encode(pBuf, false);
      totlen = totlen + enclen;
      totlen += pBuf.encodeTagAndLength((short) 128, (short) 0, 2, enclen);
    }

    if (instrId!=null) {
      enclen = instrId.encode(pBuf, false);
      totlen = totlen + enclen;
      totlen += pBuf.encodeTagAndLength((short) 128, (short) 0, 1, enclen);
    }

    enclen = boardId.encode(pBuf, true);
    totlen += enclen;

    enclen = mmGroupId.encode(pBuf, true);
    totlen += enclen;

    if (explicit == true) {
      // The header length covers everything encoded so far, so the header must be written last.
      totlen += pBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, totlen);
    }

    return totlen;
  }

  /**
   * Prints the name and an opening brace at the given indent, each non-null field one level
   * deeper, and then a closing brace.
   */
  public void print(PrintStream pOut, String name, int level) {
    indent(pOut, level);
    pOut.println(name + " {");

    if (mmGroupId != null) {
      mmGroupId.print(pOut, "mmGroupId", level+1);
    }

    if (boardId != null) {
      boardId.print(pOut, "boardId", level+1);
    }

    if (instrId != null) {
      instrId.print(pOut, "instrId", level+1);
    }

    if (secCode != null) {
      secCode.print(pOut, "secCode", level+1);
    }

    if (newStatus != null) {
      newStatus.print(pOut, "newStatus", level+1);
    }

    indent(pOut, level);
    pOut.println("}");
  }

  /**
   * decode and encode require mmGroupId, boardId and newStatus; instrId and secCode are optional.
   */
  protected AmpMMGroupId mmGroupId;
  protected AmpBoardId boardId;
  protected AmpInstrId instrId;
  protected AmpSecurityCode secCode;
  protected AmpSuspensionStatus newStatus;

}
