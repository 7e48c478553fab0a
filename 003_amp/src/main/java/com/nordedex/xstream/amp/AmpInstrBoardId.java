/*
 * Maps a BER SEQUENCE of two required OCTET STRING members, instrId followed by boardId, to and
 * from Java objects. decode clears both members through init, then reads them in order and
 * enforces sizes of 0 to 12 bytes for instrId and 0 to 20 bytes for boardId. encode writes the
 * members and then the outer header, and print writes whichever members are set.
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

public class AmpInstrBoardId extends Asn1Type {
    /**
     * Member instrId
     */
    protected AmpInstrId instrId;
    /**
     * Member boardId
     */
    protected AmpBoardId boardId;

    public AmpInstrBoardId() {
        super();

    }

    public AmpInstrBoardId(AmpInstrId instrId, AmpBoardId boardId) {
        super();

        this.instrId = instrId;
        this.boardId = boardId;
    }

    /**
     * Builds both members from raw octets, each wrapped in its OCTET STRING type.
     */
    public AmpInstrBoardId(byte[] instrId, byte[] boardId) {
        super();
        this.instrId = new AmpInstrId(instrId);
        this.boardId = new AmpBoardId(boardId);
    }



    public void init() {
        instrId = null;

        boardId = null;

    }

    /**
     * Gets the instrId member
     *
     * @return AmpInstrId
     * @see #setInstrId
     * @see #init
     */
    public AmpInstrId getInstrId() {
        return instrId;
    }

    /**
     * Sets the instrId member
     *
     * @see #getInstrId
     * @see #init
     */
    public void setInstrId(AmpInstrId instrId) {
        this.instrId = instrId;
    }

    /** Sets the instrId member */
    public void setInstrId(byte[] instrId) {
        this.instrId = new AmpInstrId(instrId);
    }

    /**
     * Gets the boardId member
     *
     * @return AmpBoardId
     * @see #setBoardId
     * @see #init
     */
    public AmpBoardId getBoardId() {
        return boardId;
    }

    /**
     * Sets the boardId member
     *
     * @see #getBoardId
     * @see #init
     */
    public void setBoardId(AmpBoardId boardId) {
        this.boardId = boardId;
    }

    /** Sets the boardId member */
    public void setBoardId(byte[] boardId) {
        this.boardId = new AmpBoardId(boardId);
    }

    @SuppressWarnings("Duplicates")
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int elemLen)
        throws Asn1Exception, IOException
  {
    int decodeLength = elemLen;
    if (explicit) {
      decodeLength = matchTag( buf, Asn1Tag.SEQUENCE);
    }
    // init runs before reading, so a decode that throws partway leaves earlier members set; for
    // example, a missing boardId leaves instrId decoded and boardId null.
    this.init();
    {
      Asn1BerDecodeContext seqContext =
          new Asn1BerDecodeContext(buf, decodeLength);
      IntHolder lenH = new IntHolder();

      // Universal class 0, primitive form 0 and tag number 4 identify an OCTET STRING; a first
      // element with any other tag fails with Asn1MissingRequiredException.
      if (seqContext.matchElemTag((short)0, (short)0, 4, lenH, false)) {
        instrId = new AmpInstrId();
        instrId.decode(buf, true, lenH.value);

          // Size rule for instrId: 12 bytes passes, while 13 throws Asn1ConsVioException carrying
          // 13.
          if (instrId.getLength() >= 0 && instrId.getLength() <= 12) {

              if (seqContext.matchElemTag((short)0, (short)0, 4, lenH, false)) {
                  boardId = new AmpBoardId();
                  boardId.decode(buf, true, lenH.value);

                  // boardId may hold up to 20 bytes; 21 or more is a constraint violation.
                  if (boardId.getLength() >= 0 && boardId.getLength() <= 20) {

                    // A third OCTET STRING after boardId is rejected as out of order; trailing
                    // elements with other tags are not checked here.
                    if (!seqContext.expired()
                        && buf.peekTag().equals((short)0, (short)0, 4)) {
                      throw new Asn1SeqOrderException();
                    }
                  } else {
                    throw new Asn1ConsVioException("boardId.getLength()", boardId.getLength());
                  }
              } else {
                  throw new Asn1MissingRequiredException(buf);
              }
          } else {
              throw new Asn1ConsVioException("instrId.getLength()", instrId.getLength());
          }
      } else {
          throw new Asn1MissingRequiredException(buf);
      }
    }
    // -9999 marks an indefinite length
    if (explicit && decodeLength == -9999) {
      matchTag(buf, Asn1Tag.EOC);
    }
  }


    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
        throws Asn1Exception
  {
    int codeSize = 0;

    // Both members must be non-null, or this throws NullPointerException. They are written in
    // reverse of decode order, and the SEQUENCE header comes last with their summed size as its
    // length, which fits a buffer filled from the end so that instrId still precedes boardId in
    // the output.
    codeSize += boardId.encode(buffer, true);


    codeSize += instrId.encode(buffer, true);

    if (explicit) {
      codeSize += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, codeSize);
    }

    return codeSize;
  }


  /**
   * Prints this object as ASN.1 text.
   */
  public void print(PrintStream _ps, String _varName, int _indent)
  {
    indent(_ps,_indent);
    _ps.println (_varName + " {");

    // Members that are null, for example after init, are left out of the printed text.
    if (instrId != null)
      instrId.print(_ps,"instrId",_indent + 1);

    if (boardId != null)
      boardId.print(_ps,"boardId",_indent + 1);

    indent(_ps,_indent);
    _ps.println("}");
  }
}
