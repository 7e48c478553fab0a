/*
 * Holds either a bad or an OK reply to a bulk transaction and codes it as a BER CHOICE with
 * context-specific constructed tags: [1] for replyBad and [2] for replyOK. Setters store the value
 * under a selector, and typed getters return it only when that selector is active. decode and
 * encode translate between selector and tag, and print labels the reply through getElemName.
 */
package com.nordedex.xstream.amp;

/**
 * Reply to a bulk transaction: either a bad reply or an OK reply.
 */
public class AmpBulkTransRepChoice extends com.solnero.asn1j.runtime.Asn1Choice {
  /**
   * Here the selector values equal the wire tag numbers; tag [0] is not used and decode rejects
   * it.
   */
  public static final byte _REPLYBAD = 1;
  public static final byte _REPLYOK = 2;

  public AmpBulkTransRepChoice () {
  }

  public AmpBulkTransRepChoice (byte selector,
                                com.solnero.asn1j.runtime.Asn1Type value) {
    super();

    setElement (selector, value);
  }

  public String getElemName () {
    switch (choiceID) {
    case _REPLYBAD:
      return "replyBad";

    case _REPLYOK:
      return "replyOK";
    }
    return "UNDEFINED";
  }

  /**
   * Returns null when the OK alternative, or none, is held.
   */
  public AmpReplyBad getReplyBad () {
    if (choiceID == _REPLYBAD) {
      return (AmpReplyBad)element;
    }

    return null;
  }

  public void setReplyBad (AmpReplyBad value) {
    setElement (_REPLYBAD, value);
  }

  public boolean isReplyBad () {
    return (choiceID == _REPLYBAD);
  }

  public AmpReplyOK getReplyOK () {
    if (choiceID == _REPLYOK) {
      return (AmpReplyOK)element;
    }

    return null;
  }

  public void setReplyOK (AmpReplyOK value) {
    setElement (_REPLYOK, value);
  }

  public boolean isReplyOK () {
    return (choiceID == _REPLYOK);
  }

  /**
   * The reply's tag is read here and the element decodes only its content, with explicit false;
   * explicit and implicitLen play no part. A replyOK arrives as identifier octet 0xA2.
   */
  public void decode (com.solnero.asn1j.runtime.Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {
    com.solnero.asn1j.runtime.Asn1Tag tag;

    tag = new com.solnero.asn1j.runtime.Asn1Tag ();

    buf.mark (8);
    int bytesDecoded = buf.decodeTagAndLength (tag);

    // -9999 marks an indefinite length
    if (tag.equals ((short)128, (short)32, 1)) {
      setElement (_REPLYBAD, new AmpReplyBad ());
      element.decode (buf, false, bytesDecoded);

      if (bytesDecoded == -9999) {
        matchTag (buf, com.solnero.asn1j.runtime.Asn1Tag.EOC);
      }
    }
    else if (tag.equals ((short)128, (short)32, 2)) {
      setElement (_REPLYOK, new AmpReplyOK ());
      element.decode (buf, false, bytesDecoded);

      if (bytesDecoded == -9999) {
        matchTag (buf, com.solnero.asn1j.runtime.Asn1Tag.EOC);
      }
    }
    else {
      // Tag [0] and any tag other than [1] or [2] throw an invalid-choice exception.
      throw new com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException (buf, tag);
    }
  }

  /**
   * Writes the reply's content, then its [1] or [2] header in front of it; the return value is the
   * content length plus the header length.
   */
  public int encode (com.solnero.asn1j.runtime.Asn1BerEncodeBuffer buf, boolean explicit) throws com.solnero.asn1j.runtime.Asn1Exception {
    int bytesEncoded;
    int size;

    bytesEncoded = 0;
    switch (choiceID) {
    case _REPLYBAD:
      size = ((AmpReplyBad)element).encode (buf, false);
      bytesEncoded += size;
      bytesEncoded += buf.encodeTagAndLength ((short)128, (short)32, 1, size);

      break;

    case _REPLYOK:
      size = ((AmpReplyOK)element).encode (buf, false);
      bytesEncoded += size;
      bytesEncoded += buf.encodeTagAndLength ((short)128, (short)32, 2, size);

      break;

    // Reached when no reply is set, so encoding fails rather than writing an empty value.
    default:
      throw new com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException ();
    }

    return (bytesEncoded);
  }

  /**
   * Nests the held reply one level deeper, labelled replyBad or replyOK.
   */
  public void print (java.io.PrintStream ps, String varName, int indent) {
    indent (ps, indent);
    ps.println (varName + " {");

    if (element != null) {
      element.print (ps, getElemName (), indent + 1);
    }

    indent (ps, indent);
    ps.println ("}");
  }
}
