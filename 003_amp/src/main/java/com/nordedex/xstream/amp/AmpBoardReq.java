/*
 * Represents a request with no fields, encoded in BER as an empty SEQUENCE. decode only consumes
 * the header and, for an indefinite length, the end-of-contents marker, while encode writes just
 * the header.
 */
package com.nordedex.xstream.amp;

/**
 * Request for board representations; an empty SEQUENCE.
 */
public class AmpBoardReq extends com.solnero.asn1j.runtime.Asn1Type {

  /**
   * Has no fields to clear.
   */
  public void init () {
  }

  public void decode (com.solnero.asn1j.runtime.Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {
    int seqTagLen;

    if (explicit) {
      seqTagLen = matchTag (buf, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
    }
    else {
      seqTagLen = implicitLen;
    }

    init ();

    com.solnero.asn1j.runtime.Asn1BerDecodeContext ctxt;
    ctxt = new com.solnero.asn1j.runtime.Asn1BerDecodeContext (buf, seqTagLen);
    com.solnero.asn1j.runtime.IntHolder l = new com.solnero.asn1j.runtime.IntHolder ();

    if (!ctxt.expired ()) {
    }

    // -9999 marks an indefinite length
    if (explicit && (seqTagLen == -9999)) {
      matchTag (buf, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }
  }

  /**
   * With explicit set, the result is the SEQUENCE tag and a zero length, two bytes in short form;
   * with explicit false nothing is written and 0 is returned.
   */
  public int encode (com.solnero.asn1j.runtime.Asn1BerEncodeBuffer buf, boolean explicit) throws com.solnero.asn1j.runtime.Asn1Exception {
    int bytesEncoded;
    int seqLen;

    seqLen = 0;

    bytesEncoded = seqLen;

    if (explicit) {
      bytesEncoded += buf.encodeTagAndLength (com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, seqLen);
    }

    return (bytesEncoded);
  }

  /**
   * Prints an empty block: the name with an opening brace, then the closing brace at the same
   * indent.
   */
  public void print (java.io.PrintStream ps, String varName, int indent) {
    indent (ps, indent);
    ps.println (varName + " {");

    indent (ps, indent);
    ps.println ("}");
  }
}
