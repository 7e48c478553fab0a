/*
 * Holds exactly one of three bulk order kinds and codes it in BER as a CHOICE, where each
 * alternative has its own context-specific constructed tag: [0] regular, [1] market maker, [2]
 * one-cancels-other. The selector constants name the alternative held; setters store a value under
 * its selector, and typed getters return it only when that selector is active. getElemName
 * supplies the label print uses. decode chooses the alternative from the tag it reads, and encode
 * chooses the tag from the current selector.
 */
package com.nordedex.xstream.amp;

/**
 * Bulk order: a regular, market maker or one-cancels-other bulk order.
 */
public class AmpBulkOrderChoice extends com.solnero.asn1j.runtime.Asn1Choice {
  /**
   * Selector values run from 1 to 3 while the wire tag numbers run from 0 to 2, so decode and
   * encode map each one to the other explicitly.
   */
  public static final byte _REGULAR = 1;
  public static final byte _MARKETMAKER = 2;
  public static final byte _ONECANCELSOTHER = 3;

  public AmpBulkOrderChoice () {
  }

  /**
   * The value must have the type that belongs to the selector, because the typed getters and
   * encode cast element according to the selector.
   */
  public AmpBulkOrderChoice (byte selector,
                             com.solnero.asn1j.runtime.Asn1Type value) {
    super();

    setElement (selector, value);
  }

  /**
   * Returns UNDEFINED for any selector other than the three constants.
   */
  public String getElemName () {
    switch (choiceID) {
    case _REGULAR:
      return "regular";

    case _MARKETMAKER:
      return "marketMaker";

    case _ONECANCELSOTHER:
      return "oneCancelsOther";
    }
    return "UNDEFINED";
  }

  /**
   * Returns null rather than throwing when a different alternative is held.
   */
  public AmpRegularBulkOrder getRegular () {
    if (choiceID == _REGULAR) {
      return (AmpRegularBulkOrder)element;
    }

    return null;
  }

  public void setRegular (AmpRegularBulkOrder value) {
    setElement (_REGULAR, value);
  }

  public boolean isRegular () {
    return (choiceID == _REGULAR);
  }

  public AmpMarketMakerBulkOrder getMarketMaker () {
    if (choiceID == _MARKETMAKER) {
      return (AmpMarketMakerBulkOrder)element;
    }

    return null;
  }

  public void setMarketMaker (AmpMarketMakerBulkOrder value) {
    setElement (_MARKETMAKER, value);
  }

  public boolean isMarketMaker () {
    return (choiceID == _MARKETMAKER);
  }

  public AmpOCOBulkOrder getOneCancelsOther () {
    if (choiceID == _ONECANCELSOTHER) {
      return (AmpOCOBulkOrder)element;
    }

    return null;
  }

  public void setOneCancelsOther (AmpOCOBulkOrder value) {
    setElement (_ONECANCELSOTHER, value);
  }

  public boolean isOneCancelsOther () {
    return (choiceID == _ONECANCELSOTHER);
  }

  /**
   * The CHOICE has no tag of its own, so explicit and implicitLen are ignored. The alternative's
   * tag is read here, and its content length is passed to the element, which decodes with explicit
   * false because this tag replaces its own.
   */
  public void decode (com.solnero.asn1j.runtime.Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {
    com.solnero.asn1j.runtime.Asn1Tag tag;

    tag = new com.solnero.asn1j.runtime.Asn1Tag ();

    buf.mark (8);
    int bytesDecoded = buf.decodeTagAndLength (tag);

    // -9999 marks an indefinite length
    if (tag.equals ((short)128, (short)32, 0)) {
      setElement (_REGULAR, new AmpRegularBulkOrder ());
      element.decode (buf, false, bytesDecoded);

      // For an indefinite-length alternative, the end-of-contents marker after the element is
      // matched here.
      if (bytesDecoded == -9999) {
        matchTag (buf, com.solnero.asn1j.runtime.Asn1Tag.EOC);
      }
    }
    else if (tag.equals ((short)128, (short)32, 1)) {
      setElement (_MARKETMAKER, new AmpMarketMakerBulkOrder ());
      element.decode (buf, false, bytesDecoded);

      if (bytesDecoded == -9999) {
        matchTag (buf, com.solnero.asn1j.runtime.Asn1Tag.EOC);
      }
    }
    else if (tag.equals ((short)128, (short)32, 2)) {
      setElement (_ONECANCELSOTHER, new AmpOCOBulkOrder ());
      element.decode (buf, false, bytesDecoded);

      if (bytesDecoded == -9999) {
        matchTag (buf, com.solnero.asn1j.runtime.Asn1Tag.EOC);
      }
    }
    else {
      // Any other tag, including a universal one, is rejected rather than skipped.
      throw new com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException (buf, tag);
    }
  }

  /**
   * Writes the element's content without its own tag, then the context tag and length in front of
   * it. For example, a regular order with 10 content bytes gets header 0xA0 0x0A and returns 12.
   */
  public int encode (com.solnero.asn1j.runtime.Asn1BerEncodeBuffer buf, boolean explicit) throws com.solnero.asn1j.runtime.Asn1Exception {
    int bytesEncoded;
    int size;

    bytesEncoded = 0;
    switch (choiceID) {
    case _REGULAR:
      size = ((AmpRegularBulkOrder)element).encode (buf, false);
      bytesEncoded += size;
      bytesEncoded += buf.encodeTagAndLength ((short)128, (short)32, 0, size);

      break;

    case _MARKETMAKER:
      size = ((AmpMarketMakerBulkOrder)element).encode (buf, false);
      bytesEncoded += size;
      bytesEncoded += buf.encodeTagAndLength ((short)128, (short)32, 1, size);

      break;

    case _ONECANCELSOTHER:
      size = ((AmpOCOBulkOrder)element).encode (buf, false);
      bytesEncoded += size;
      bytesEncoded += buf.encodeTagAndLength ((short)128, (short)32, 2, size);

      break;

    // Reached when no alternative is set, so encoding an empty choice throws.
    default:
      throw new com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException ();
    }

    return (bytesEncoded);
  }

  /**
   * Prints only the held alternative under its element name; an empty choice prints just the
   * braces.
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
