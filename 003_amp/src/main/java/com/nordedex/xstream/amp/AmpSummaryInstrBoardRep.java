/*
 * Pairs an instrument board identifier with its summary data in a reply, carried as a BER SEQUENCE
 * of two constructed elements. decode clears both fields, then reads the identifier and the
 * AmpSummaryData in that order, passing each element's contents to that element's own decode.
 * encode writes them in reverse with the SEQUENCE header last. Both fields must be set before
 * encode, and print shows whichever are present.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * Class AmpSummaryInstrBoardRep specifies a data for an instrument board.
 */
public class AmpSummaryInstrBoardRep extends Asn1Type {

  /**
   * instrumentBoard identifier
   */
  protected AmpInstrBoardId instrBoardId;

  /**
   * instrument board summary data
   */
  protected AmpSummaryData summaryData;

  public AmpSummaryInstrBoardRep() {
  }

  /**
   * Stores both references as given without any check, so null is accepted here and only fails at
   * encode.
   */
  public AmpSummaryInstrBoardRep( AmpInstrBoardId instrBoardId,
                          AmpSummaryData summaryData ) {

    this.instrBoardId = instrBoardId;
    this.summaryData = summaryData;
  }

  public void init() {
    instrBoardId = null;
    summaryData = null;
  }

  /**
   * @return instrumentBoard identifier
   */
  public AmpInstrBoardId getInstrBoardId() {
    return instrBoardId;
  }

  /**
   * Set instrumentBoard identifier
   */
  public void setInstrBoardId(AmpInstrBoardId instrBoardId) {
    this.instrBoardId = instrBoardId;
  }

  /**
   * @return order book summary data
   */
  public AmpSummaryData getSummaryData() {
    return summaryData;
  }

  /**
   * Set order book summary data
   */
  public void setSummaryData(AmpSummaryData summaryData) {
    this.summaryData = summaryData;
  }

  public void decode(Asn1BerDecodeBuffer buffer,
                     boolean explicit, int tagLen)
       throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {

    int decodeLength = tagLen;

    if (explicit) {
      decodeLength = matchTag(buffer, Asn1Tag.SEQUENCE);
    }

    // Resets both fields, so a failed decode leaves any later field null rather than holding data
    // from a previous message.
    init();
    Asn1BerDecodeContext context =  new Asn1BerDecodeContext(buffer, decodeLength);

    IntHolder elemLen = new IntHolder();

    // Both elements share the constructed SEQUENCE tag, so they are told apart by position only:
    // the first match is always taken as the board identifier.
    if (context.matchElemTag((short)0, (short)32, 16, elemLen, false)) {
      instrBoardId = new AmpInstrBoardId();
      instrBoardId.decode(buffer, true, elemLen.value);
    } else throw new Asn1MissingRequiredException(buffer);

    if (context.matchElemTag((short)0, (short)32, 16, elemLen, false)) {
      summaryData = new AmpSummaryData();
      summaryData.decode(buffer, true, elemLen.value);
    } else throw new Asn1MissingRequiredException(buffer);

    // A third SEQUENCE element after the two expected ones raises Asn1SeqOrderException; other
    // trailing tags are not checked.
    if (!context.expired()) {
      Asn1Tag tag = buffer.peekTag();
      if (tag.equals((short)0, (short)32, 16)) {
        throw new Asn1SeqOrderException();
      }
    }

    if (explicit && decodeLength == -9999) matchTag(buffer, Asn1Tag.EOC);

  }

  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
       throws com.solnero.asn1j.runtime.Asn1Exception {

    int encodeLength = 0;

    // Encodes in reverse of the decode order, summaryData first, then adds the header once the
    // content length is known.
    encodeLength += summaryData.encode(buffer, true);

    encodeLength += instrBoardId.encode(buffer, true);

    if (explicit) encodeLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, encodeLength);

    return encodeLength;
  }

  public void print(java.io.PrintStream ps, String varName, int level) {
    indent(ps, level);ps.println(varName + " {");

    if (instrBoardId != null) {
      instrBoardId.print(ps, "instrBoardId", level+1);
    }

    if (summaryData != null) {
      summaryData.print(ps, "summaryData", level+1);
    }

    indent(ps, level);ps.println("}");
  }
}
