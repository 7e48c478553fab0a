/*
 * Holds one BER-encoded SEQUENCE of ten fields and converts it to and from bytes through the asn1j
 * runtime. The fields are firmId, groupId, six optional context-tagged fields, enableMMTakenOut
 * and status. decode clears the fields with init and reads them in a fixed order, checking string
 * lengths against per-field bounds. It consumes an end-of-contents marker after either constructed
 * field when its length was -9999, and it throws when a required field is missing or one of the
 * sequence's tags reappears at the end. encode writes the fields in reverse order and needs
 * firmId, groupId, enableMMTakenOut and status to be non-null. print writes the fields that are
 * present as an indented tree.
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

public class AmpMMObligation
    extends Asn1Type {

  public AmpMMObligation() {
  }

  /**
   * Passing null for any of the six optional arguments leaves that field absent; encode requires
   * the other four.
   */
  public AmpMMObligation(AmpFirmId firmId, AmpMMGroupId groupId,
                     AmpSecurityIdType secCodeType,
                     AmpSecurityCode secCode, AmpInstrId instrId, AmpBoardId boardId,
                     AmpLookupValueStructure widthLv, AmpQuantity depth,
                     AmpBoolean enableMMTakenOut, AmpSuspensionStatus status) {
    this.firmId = firmId;
    this.groupId = groupId;
    this.secCodeType = secCodeType;
    this.secCode = secCode;
    this.instrId = instrId;
    this.boardId = boardId;
    this.widthLv = widthLv;
    this.depth = depth;
    this.enableMMTakenOut = enableMMTakenOut;
    this.status = status;
  }

  /**
   * Leaves all six optional fields null, so encode writes only firmId, groupId, enableMMTakenOut
   * and status.
   */
  public AmpMMObligation(AmpFirmId firmId, AmpMMGroupId groupId,
                     AmpBoolean enableMMTakenOut, AmpSuspensionStatus status) {
    this.firmId = firmId;
    this.groupId = groupId;
    this.enableMMTakenOut = enableMMTakenOut;
    this.status = status;
  }

  /**
   * The six byte arrays, the boolean and the int are each wrapped in a new object, so secCodeType,
   * secCode, instrId and boardId are present afterwards. widthLv and depth are stored as passed
   * and stay absent if null.
   */
  public AmpMMObligation(byte[] paramFirmId, byte[] paramGroupId,
                     byte[] paramSecCodeType,
                     byte[] paramSecCode,
                     byte[] paramInstrId,
                     byte[] paramBoardId,
                     AmpLookupValueStructure paramWidthLv, AmpQuantity paramDepth,
                     boolean paramEnableMMTakenOut, int paramStatus) {

    firmId = new AmpFirmId(paramFirmId);
    groupId = new AmpMMGroupId(paramGroupId);
    secCodeType = new AmpSecurityIdType(paramSecCodeType);
    secCode = new AmpSecurityCode(paramSecCode);
    instrId = new AmpInstrId(paramInstrId);
    boardId = new AmpBoardId(paramBoardId);
    widthLv = paramWidthLv;
    depth = paramDepth;
    enableMMTakenOut = new AmpBoolean(paramEnableMMTakenOut);
    status = new AmpSuspensionStatus(paramStatus);

  }

  public AmpMMObligation(byte[] paramFirmId, byte[] paramGroupId,
                     boolean paramEnableMMTakenOut, int paramStatus) {

    firmId = new AmpFirmId(paramFirmId);
    groupId = new AmpMMGroupId(paramGroupId);
    enableMMTakenOut = new AmpBoolean(paramEnableMMTakenOut);
    status = new AmpSuspensionStatus(paramStatus);

  }


  /**
   * decode calls this first, so optional fields that are not in the incoming message are null
   * instead of holding values from a previous decode.
   */
  public void init() {
    firmId = null;
    groupId = null;
    secCodeType = null;
    secCode = null;
    instrId = null;
    boardId = null;
    widthLv = null;
    depth = null;
    enableMMTakenOut = null;
    status = null;
  }


  public AmpFirmId getFirmId() {
    return firmId;
  }

  public void setFirmId(AmpFirmId firmId) {
    this.firmId = firmId;
  }

  public void setFirmId(byte[] paramFirmId) {
    firmId = new AmpFirmId(paramFirmId);
  }

  public AmpMMGroupId getGroupId() {
    return groupId;
  }

  public void setGroupId(AmpMMGroupId groupId) {
    this.groupId = groupId;
  }

  public void setGroupId(byte[] paramGroupId) {
    groupId = new AmpMMGroupId(paramGroupId);
  }

  public AmpSecurityIdType getSecCodeType() {
    return secCodeType;
  }

  public void setSecCodeType(AmpSecurityIdType secCodeType) {
    this.secCodeType = secCodeType;
  }

  public void setSecCodeType(byte[] paramSecCodeType) {
    secCodeType = new AmpSecurityIdType(paramSecCodeType);
  }

  public boolean hasSecCodeType() {
    return secCodeType != null;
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

  public AmpBoardId getBoardId() {
    return boardId;
  }

  public void setBoardId(AmpBoardId boardId) {
    this.boardId = boardId;
  }

  public void setBoardId(byte[] paramBoardId) {
    boardId = new AmpBoardId(paramBoardId);
  }

  public boolean hasBoardId() {
    return boardId != null;
  }

  public AmpLookupValueStructure getWidthLv() {
    return widthLv;
  }

  public void setWidthLv(AmpLookupValueStructure widthLv) {
    this.widthLv = widthLv;
  }

  public boolean hasWidthLv() {
    return widthLv != null;
  }

  public AmpQuantity getDepth() {
    return depth;
  }

  public void setDepth(AmpQuantity depth) {
    this.depth = depth;
  }

  public boolean hasDepth() {
    return depth != null;
  }

  public AmpBoolean getEnableMMTakenOut() {
    return enableMMTakenOut;
  }

  public void setEnableMMTakenOut(AmpBoolean enableMMTakenOut) {
    this.enableMMTakenOut = enableMMTakenOut;
  }

  /**
   * Replaces the field with a new AmpBoolean rather than changing the existing object, so a caller
   * still holding the old object sees no change.
   */
  public void setEnableMMTakenOut(boolean enable) {
    enableMMTakenOut = new AmpBoolean(enable);
  }

  public AmpSuspensionStatus getStatus() {
    return status;
  }

  public void setStatus(AmpSuspensionStatus status) {
    this.status = status;
  }

  public void setStatus(int paramStatus) {
    status = new AmpSuspensionStatus(paramStatus);
  }

  /**
   * With explicit true the outer SEQUENCE tag is read here and its length replaces vlen; otherwise
   * vlen is the contents length supplied by the caller. firmId and groupId sit in nested ifs, so
   * either one missing throws Asn1MissingRequiredException before anything else is tried.
   */
  public void decode(Asn1BerDecodeBuffer pBuf, boolean explicit, int vlen) throws
      Asn1Exception, IOException {
    int mlen=0, tlen=vlen;

    if (explicit == true) {
      tlen = matchTag(pBuf, Asn1Tag.SEQUENCE); // DECODE SEQUENCE TAG
    }

    init();

    Asn1BerDecodeContext pCtxt1 = new Asn1BerDecodeContext(pBuf, tlen);
    IntHolder mlenHolder2 = new IntHolder();

    // Universal tag 4 is an OCTET STRING; firmId must be 0..30 long.
    if (pCtxt1.matchElemTag ((short) 0, (short) 0, 4,
                            mlenHolder2,false) == true) {
      mlen = mlenHolder2.value;

      firmId=new AmpFirmId();
      firmId.decode(pBuf, true, mlen);

      if ( (-0 <= firmId.getLength() && firmId.getLength()<= 30) ) {}
      else {
        throw new Asn1ConsVioException("firmId.getLength()",firmId.getLength());
      }

      // groupId uses the same universal tag 4 as firmId, so the two are told apart only by their
      // order.
      if (pCtxt1.matchElemTag ((short) 0, (short) 0, 4,
                            mlenHolder2,false) == true) {
        mlen = mlenHolder2.value;

        groupId=new AmpMMGroupId();
        groupId.decode(pBuf, true, mlen);

        if ( (-0 <= groupId.getLength() && groupId.getLength()<= 30) ) {}
        else {
          throw new Asn1ConsVioException("groupId.getLength()",groupId.getLength());
        }

        // The optional fields [1] to [4] are each tried in turn. An absent tag leaves the field
        // null and moves on, so input carrying [2] then [4] fills only secCode and boardId. Their
        // context tag stands in for the type's own tag, which is why they are decoded with
        // explicit false.
        if (pCtxt1.matchElemTag ((short) 128, (short) 0, 1,
                              mlenHolder2,true) == true) {
          mlen = mlenHolder2.value;

          secCodeType=new AmpSecurityIdType();
          secCodeType.decode(pBuf, false, mlen);

          // secCodeType is bounded at 0..30.
          if ( (-0 <= secCodeType.getLength() && secCodeType.getLength()<= 30) ) {}
          else {
            throw new Asn1ConsVioException("secCodeType.getLength()", secCodeType.getLength());
          }

        }

        if (pCtxt1.matchElemTag ((short) 128, (short) 0, 2,
                              mlenHolder2,true) == true) {
          mlen = mlenHolder2.value;

          secCode=new AmpSecurityCode();
          secCode.decode(pBuf, false, mlen);

          if ( (-0 <= secCode.getLength() && secCode.getLength()<= 100) ) {}
          else {
            throw new Asn1ConsVioException("secCode.getLength()",secCode.getLength());
          }

        }

        if (pCtxt1.matchElemTag ((short) 128, (short) 0, 3,
                              mlenHolder2,true) == true) {
          mlen = mlenHolder2.value;

          instrId=new AmpInstrId();
          instrId.decode(pBuf, false, mlen);

          // instrId is bounded at 0..12.
          if ( (-0 <= instrId.getLength() && instrId.getLength()<= 12) ) {}
          else {
            throw new Asn1ConsVioException("instrId.getLength()",instrId.getLength());
          }

        }

        if (pCtxt1.matchElemTag ((short) 128, (short) 0, 4,
                              mlenHolder2,true) == true) {
          mlen = mlenHolder2.value;

          boardId=new AmpBoardId();
          boardId.decode(pBuf, false, mlen);

          // boardId is bounded at 0..20; it is optional here but required in
          // AmpMMObligChangeStatus.
          if ( (-0 <= boardId.getLength() && boardId.getLength()<= 20) ) {}
          else {
            throw new Asn1ConsVioException("boardId.getLength()",boardId.getLength());
          }

        }

        // Form 32 marks [5] as constructed, so widthLv holds a nested structure rather than a
        // string and gets no length check.
        if (pCtxt1.matchElemTag ((short) 128, (short) 32, 5,
                              mlenHolder2,true) == true) {
          mlen = mlenHolder2.value;

          widthLv=new AmpLookupValueStructure();
          widthLv.decode(pBuf, false, mlen);

          // An mlen of -9999 means the [5] element has no length and ends with an end-of-contents
          // marker. That marker must be consumed here, or the next matchElemTag would see it
          // instead of the next field's tag.
          if (mlen == -9999) { // END OF CONTENTS
            matchTag(pBuf,Asn1Tag.EOC);
          }

        }

        // depth follows the same pattern as widthLv, with constructed tag [6].
        if (pCtxt1.matchElemTag ((short) 128, (short) 32, 6,
                              mlenHolder2,true) == true) {
          mlen = mlenHolder2.value;

          depth=new AmpQuantity();
          depth.decode(pBuf, false, mlen);

          if (mlen == -9999) { // END OF CONTENTS
            matchTag(pBuf,Asn1Tag.EOC);
          }

        }

        // Universal tag 1 is BOOLEAN, told apart from context tag [1] by its class.
        // enableMMTakenOut is required.
        if (pCtxt1.matchElemTag ((short) 0, (short) 0, 1,
                              mlenHolder2,false) == true) {
          mlen = mlenHolder2.value;

          enableMMTakenOut=new AmpBoolean();
          enableMMTakenOut.decode(pBuf, true, mlen);

        }
        else {
          throw new Asn1MissingRequiredException(pBuf);
        }

        // Universal tag 10 is ENUMERATED; status is the last required field.
        if (pCtxt1.matchElemTag ((short) 0, (short) 0, 10,
                              mlenHolder2,false) == true) {
          mlen = mlenHolder2.value;

          status=new AmpSuspensionStatus();
          status.decode(pBuf, true, mlen);

        }
        else {
          throw new Asn1MissingRequiredException(pBuf);
        }

        // Nine tags are checked, one per field tag, because firmId and groupId share tag 4. A
        // match means a field repeats after status, and Asn1SeqOrderException is thrown.
        if (pCtxt1.expired() == false) {
          Asn1Tag nextTag = pBuf.peekTag();
          if (nextTag.equals((short) 0,(short) 0,4)
              || nextTag.equals((short) 128,(short) 0,1)
              || nextTag.equals((short) 128,(short) 0,2)
              || nextTag.equals((short) 128,(short) 0,3)
              || nextTag.equals((short) 128,(short) 0,4)
              || nextTag.equals((short) 128,(short) 32,5)
              || nextTag.equals((short) 128,(short) 32,6)
              || nextTag.equals((short) 0,(short) 0,1)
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

    // A -9999 outer length means the whole sequence ends with an end-of-contents marker, read here
    // after all fields.
    if (explicit == true & tlen == -9999) {
       matchTag(pBuf,Asn1Tag.EOC);
    }

  }

  /**
   * Fields are written from status back to firmId and then the SEQUENCE header, the reverse of
   * decode order, relying on the buffer growing toward the front. The returned total includes the
   * header only when explicit is true.
   */
  public int encode(Asn1BerEncodeBuffer pBuf, boolean explicit)
                                                                          throws
      Asn1Exception {
    int enclen = 0, totlen = 0;

    totlen = 0;

    // status, enableMMTakenOut, groupId and firmId are encoded without null checks and must be
    // set.
    enclen = status.encode(pBuf, true);
    totlen += enclen;

    enclen = enableMMTakenOut.encode(pBuf, true);
    totlen += enclen;

    if (depth!=null) {
      // Each optional field is encoded untagged and then given its context tag and length. For
      // example, 4 bytes of depth content plus a 2-byte constructed [6] tag and length add 6 to
      // totlen.
      enclen = depth.encode(pBuf, false);
      totlen = totlen + enclen;
      totlen += pBuf.encodeTagAndLength((short) 128, (short) 32, 6, enclen);
    }

    if (widthLv!=null) {
      enclen = widthLv.encode(pBuf, false);
      totlen = totlen + enclen;
      totlen += pBuf.encodeTagAndLength((short) 128, (short) 32, 5, enclen);
    }

    if (boardId!=null) {
      enclen = boardId.encode(pBuf, false);
      totlen = totlen + enclen;
      totlen += pBuf.encodeTagAndLength((short) 128, (short) 0, 4, enclen);
    }

    if (instrId!=null) {
      enclen = instrId.encode(pBuf, false);
      totlen = totlen + enclen;
      totlen += pBuf.encodeTagAndLength((short) 128, (short) 0, 3, enclen);
    }

    if (secCode!=null) {
      enclen = secCode.encode(pBuf, false);
      totlen = totlen + enclen;
      totlen += pBuf.encodeTagAndLength((short) 128, (short) 0, 2, enclen);
    }

    if (secCodeType!=null) {
      enclen = secCodeType.encode(pBuf, false);
      totlen = totlen + enclen;
      totlen += pBuf.encodeTagAndLength((short) 128, (short) 0, 1, enclen);
    }

    // firmId is written last, so it ends up first in the output, ahead of groupId, which is the
    // order decode expects.
    enclen = groupId.encode(pBuf, true);
    totlen += enclen;

    enclen = firmId.encode(pBuf, true);
    totlen += enclen;

    if (explicit == true) {
      // The header length covers all field bytes already written, so it has to be added after
      // them.
      totlen += pBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, totlen);
    }

    return totlen;
  }

  /**
   * Each non-null field is printed one level deeper than the braces around it; absent optional
   * fields are skipped.
   */
  public void print(PrintStream pOut, String name, int level) {
    indent(pOut, level);
    pOut.println(name + " {");

    if (firmId != null) {
      firmId.print(pOut, "firmId", level+1);
    }

    if (groupId != null) {
      groupId.print(pOut, "groupId", level+1);
    }

    if (secCodeType != null) {
      secCodeType.print(pOut, "secCodeType", level+1);
    }

    if (secCode != null) {
      secCode.print(pOut, "secCode", level+1);
    }

    if (instrId != null) {
      instrId.print(pOut, "instrId", level+1);
    }

    if (boardId != null) {
      boardId.print(pOut, "boardId", level+1);
    }

    if (widthLv != null) {
      widthLv.print(pOut, "widthLv", level+1);
    }

    if (depth != null) {
      depth.print(pOut, "depth", level+1);
    }

    if (enableMMTakenOut != null) {
      enableMMTakenOut.print(pOut, "enableMMTakenOut", level+1);
    }

    if (status != null) {
      status.print(pOut, "status", level+1);
    }

    indent(pOut, level);
    pOut.println("}");
  }

  /**
   * decode and encode require firmId, groupId, enableMMTakenOut and status; the other six are
   * optional and null when absent.
   */
  protected AmpFirmId firmId;
  protected AmpMMGroupId groupId;
  protected AmpSecurityIdType secCodeType;
  protected AmpSecurityCode secCode;
  protected AmpInstrId instrId;
  protected AmpBoardId boardId;
  protected AmpLookupValueStructure widthLv;
  protected AmpQuantity depth;
  protected AmpBoolean enableMMTakenOut;
  protected AmpSuspensionStatus status;

}
