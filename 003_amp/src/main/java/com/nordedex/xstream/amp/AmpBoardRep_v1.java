/*
 * Holds one board reply record and converts it to and from BER as a SEQUENCE of four required
 * fields followed by one optional name. decode clears the fields with init, then reads boardId,
 * boardState, boardGroupId, orderMethods and boardName strictly in that order, checking each
 * length-limited field against its limit. encode writes the same fields back and skips boardName
 * when it is null. The constructors and setters fill the same five fields that decode, encode and
 * print share, so a null boardName is how the optional field is marked absent.
 */
package com.nordedex.xstream.amp;

/**
 * A trading board: its id, current trading state, board group,
 * order methods and an optional board name.
 */
public class AmpBoardRep_v1 extends com.solnero.asn1j.runtime.Asn1Type {
  /**
   * Required; decode accepts a length of at most 20.
   */
  protected AmpBoardId boardId;
  /**
   * Required; decode accepts a length of at most 1.
   */
  protected AmpTradingStateId boardState;
  /**
   * Required; decode accepts a length of at most 12.
   */
  protected AmpBoardGroupId boardGroupId;
  /**
   * Required; it is read from a universal tag 3 element, the BIT STRING tag, and decode applies no
   * size check to it.
   */
  protected AmpOrderMethods orderMethods;
  /**
   * Optional; null means the field is absent on the wire, and decode accepts a length of at most
   * 30.
   */
  protected AmpBoardName boardName;

  public AmpBoardRep_v1 () {
  }

  public AmpBoardRep_v1 (AmpBoardId boardId, AmpTradingStateId boardState,
                         AmpBoardGroupId boardGroupId,
                         AmpOrderMethods orderMethods, AmpBoardName boardName) {
    this.boardId = boardId;
    this.boardState = boardState;
    this.boardGroupId = boardGroupId;
    this.orderMethods = orderMethods;
    this.boardName = boardName;
  }

  /**
   * Leaves boardName null, so encode omits the optional field.
   */
  public AmpBoardRep_v1 (AmpBoardId boardId, AmpTradingStateId boardState,
                         AmpBoardGroupId boardGroupId,
                         AmpOrderMethods orderMethods) {
    this.boardId = boardId;
    this.boardState = boardState;
    this.boardGroupId = boardGroupId;
    this.orderMethods = orderMethods;
  }

  /**
   * Wraps each array in its field type, while orderMethods is taken as given.
   */
  public AmpBoardRep_v1 (byte[] boardId, byte[] boardState,
                         byte[] boardGroupId, AmpOrderMethods orderMethods,
                         byte[] boardName) {
    this.boardId = new AmpBoardId (boardId);
    this.boardState = new AmpTradingStateId (boardState);
    this.boardGroupId = new AmpBoardGroupId (boardGroupId);
    this.orderMethods = orderMethods;
    this.boardName = new AmpBoardName (boardName);
  }

  /**
   * Same as the five-argument byte-array form but without a board name, so the optional field
   * stays absent.
   */
  public AmpBoardRep_v1 (byte[] boardId, byte[] boardState,
                         byte[] boardGroupId, AmpOrderMethods orderMethods) {
    this.boardId = new AmpBoardId (boardId);
    this.boardState = new AmpTradingStateId (boardState);
    this.boardGroupId = new AmpBoardGroupId (boardGroupId);
    this.orderMethods = orderMethods;
  }

  /**
   * Clearing every field lets decode start clean. Without it, a boardName from an earlier decode
   * of the same object would remain when new input omits the name.
   */
  public void init () {
    boardId = null;
    boardState = null;
    boardGroupId = null;
    orderMethods = null;
    boardName = null;
  }

  public AmpBoardId getBoardId () {
    return boardId;
  }

  public void setBoardId (AmpBoardId value) {
    boardId = value;
  }

  public void setBoardId (byte[] value) {
    boardId = new AmpBoardId (value);
  }

  public AmpTradingStateId getBoardState () {
    return boardState;
  }

  public void setBoardState (AmpTradingStateId value) {
    boardState = value;
  }

  public void setBoardState (byte[] value) {
    boardState = new AmpTradingStateId (value);
  }

  public AmpBoardGroupId getBoardGroupId () {
    return boardGroupId;
  }

  public void setBoardGroupId (AmpBoardGroupId value) {
    boardGroupId = value;
  }

  public void setBoardGroupId (byte[] value) {
    boardGroupId = new AmpBoardGroupId (value);
  }

  public AmpOrderMethods getOrderMethods () {
    return orderMethods;
  }

  public void setOrderMethods (AmpOrderMethods value) {
    orderMethods = value;
  }

  public AmpBoardName getBoardName () {
    return boardName;
  }

  public void setBoardName (AmpBoardName value) {
    boardName = value;
  }

  public void setBoardName (byte[] value) {
    boardName = new AmpBoardName (value);
  }

  /**
   * encode uses the same null test to decide whether the name is written.
   */
  public boolean
  hasBoardName () {
    return (boardName != null);
  }

  public void decode (com.solnero.asn1j.runtime.Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {
    int seqTagLen;

    // With explicit set, the SEQUENCE header is read here and its content length drives the
    // context. Otherwise the caller has already read an implicit tag and passes that length in.
    if (explicit) {
      seqTagLen = matchTag (buf, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
    }
    else {
      seqTagLen = implicitLen;
    }

    // Runs only after the header has matched, so a failed tag match leaves the previous field
    // values in place.
    init ();

    com.solnero.asn1j.runtime.Asn1BerDecodeContext ctxt;
    // The context limits reads to this sequence's content, so the optional boardName test and the
    // trailing check below stop at its end.
    ctxt = new com.solnero.asn1j.runtime.Asn1BerDecodeContext (buf, seqTagLen);
    com.solnero.asn1j.runtime.IntHolder l = new com.solnero.asn1j.runtime.IntHolder ();

    // Each required field must come next in order, with a universal primitive tag 4, the OCTET
    // STRING tag; any other tag here throws a missing-required error.
    if (ctxt.matchElemTag ((short)0, (short)0, 4, l, false)) {
      boardId = new AmpBoardId ();
      boardId.decode (buf, true, l.value);
      // The limit is checked only after the field is fully decoded. For example, a 21-long boardId
      // is read and then rejected with a constraint violation carrying 21.
      if ((boardId.getLength () > 20) || (boardId.getLength () < 0))
        throw new com.solnero.asn1j.runtime.Asn1ConsVioException ("boardId.getLength()", boardId.getLength ());
    }
    else
      throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (buf);

    if (ctxt.matchElemTag ((short)0, (short)0, 4, l, false)) {
      boardState = new AmpTradingStateId ();
      boardState.decode (buf, true, l.value);
      if ((boardState.getLength () > 1) || (boardState.getLength () < 0))
        throw new com.solnero.asn1j.runtime.Asn1ConsVioException ("boardState.getLength()", boardState.getLength ());
    }
    else
      throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (buf);

    if (ctxt.matchElemTag ((short)0, (short)0, 4, l, false)) {
      boardGroupId = new AmpBoardGroupId ();
      boardGroupId.decode (buf, true, l.value);
      if ((boardGroupId.getLength () > 12) || (boardGroupId.getLength () < 0))
        throw new com.solnero.asn1j.runtime.Asn1ConsVioException ("boardGroupId.getLength()", boardGroupId.getLength ());
    }
    else
      throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (buf);

    // orderMethods must carry tag 3, so a tag 4 element in this position is reported as missing.
    if (ctxt.matchElemTag ((short)0, (short)0, 3, l, false)) {
      orderMethods = new AmpOrderMethods ();
      orderMethods.decode (buf, true, l.value);
    }
    else
      throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (buf);

    // There is no else branch, so when tag 4 is not next, boardName stays null from init.
    if (ctxt.matchElemTag ((short)0, (short)0, 4, l, false)) {
      boardName = new AmpBoardName ();
      boardName.decode (buf, true, l.value);
      if ((boardName.getLength () > 30) || (boardName.getLength () < 0))
        throw new com.solnero.asn1j.runtime.Asn1ConsVioException ("boardName.getLength()", boardName.getLength ());
    }

    // If content remains and the next tag is one of the field tags, a field came out of order or
    // was repeated, such as a second boardName, and the sequence-order exception reports it.
    if (!ctxt.expired ()) {
      com.solnero.asn1j.runtime.Asn1Tag tag = buf.peekTag ();
      if (tag.equals ((short)0, (short)0, 4) || tag.equals ((short)0, (short)0, 3)) {
        throw new com.solnero.asn1j.runtime.Asn1SeqOrderException ();
      }
    }

    // -9999 marks an indefinite length
    if (explicit && (seqTagLen == -9999)) {
      matchTag (buf, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }
  }

  /**
   * Fields are written last to first, with the SEQUENCE header after them, so the buffer builds
   * output back to front and boardId comes first on the wire, matching decode. boardId,
   * boardState, boardGroupId and orderMethods must be non-null before this is called; only
   * boardName is tested.
   */
  public int encode (com.solnero.asn1j.runtime.Asn1BerEncodeBuffer buf, boolean explicit) throws com.solnero.asn1j.runtime.Asn1Exception {
    int bytesEncoded;
    int seqLen;

    seqLen = 0;

    if (boardName != null) {
      seqLen += boardName.encode (buf, true);
    }

    seqLen += orderMethods.encode (buf, true);

    seqLen += boardGroupId.encode (buf, true);

    seqLen += boardState.encode (buf, true);

    seqLen += boardId.encode (buf, true);

    bytesEncoded = seqLen;

    // When explicit is false the caller supplies its own tag, and the result counts only the field
    // bytes.
    if (explicit) {
      bytesEncoded += buf.encodeTagAndLength (com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, seqLen);
    }

    return (bytesEncoded);
  }

  /**
   * Writes a brace-delimited block with each non-null field nested one level deeper; absent fields
   * are left out rather than printed as null.
   */
  public void print (java.io.PrintStream ps, String varName, int indent) {
    indent (ps, indent);
    ps.println (varName + " {");

    if (boardId != null) {
      boardId.print (ps, "boardId", indent + 1);
    }

    if (boardState != null) {
      boardState.print (ps, "boardState", indent + 1);
    }

    if (boardGroupId != null) {
      boardGroupId.print (ps, "boardGroupId", indent + 1);
    }

    if (orderMethods != null) {
      orderMethods.print (ps, "orderMethods", indent + 1);
    }

    if (boardName != null) {
      boardName.print (ps, "boardName", indent + 1);
    }

    indent (ps, indent);
    ps.println ("}");
  }
}
