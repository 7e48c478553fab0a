/*
 * Holds a BER SET OF bulk transaction replies as a plain array. decode reads choices until the SET
 * content is used up and replaces the array with what it found. encode writes every element, and
 * print lists them by index.
 */
package com.nordedex.xstream.amp;

/**
 * SET OF bulk transaction replies.
 */
public class AmpBulkTransRepChoiceList_v1 extends com.solnero.asn1j.runtime.Asn1Type {
  /**
   * Null after the no-argument constructor; a successful decode replaces it with a new array,
   * which has zero length when the SET is empty.
   */
  protected com.nordedex.xstream.amp.AmpBulkTransRepChoice[] elements;

  public AmpBulkTransRepChoiceList_v1 () {
    elements = null;
  }

  public AmpBulkTransRepChoiceList_v1 (AmpBulkTransRepChoice[] value) {
    elements = value;
  }

  /**
   * Allocates size empty slots, and each must be filled before encode, which calls encode on every
   * element.
   */
  public AmpBulkTransRepChoiceList_v1 (int size) {
    elements = new AmpBulkTransRepChoice[size];
  }

  public AmpBulkTransRepChoice[] getElements () {
    return elements;
  }

  public void setElements (AmpBulkTransRepChoice[] value) {
    elements = value;
  }

  public void decode (com.solnero.asn1j.runtime.Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {
    int sequenceLen;

    if (explicit) {
      sequenceLen = matchTag (buf, com.solnero.asn1j.runtime.Asn1Tag.SET);
    }
    else {
      sequenceLen = implicitLen;
    }

    java.util.LinkedList tmpList = new java.util.LinkedList ();

    com.solnero.asn1j.runtime.Asn1BerDecodeContext ctxt = new com.solnero.asn1j.runtime.Asn1BerDecodeContext (buf, sequenceLen);
    // Each pass decodes one choice, which reads its own context tag, so the true and 0 arguments
    // do not affect it; the loop ends when the SET's content length is used up.
    while (!ctxt.expired ()) {
      AmpBulkTransRepChoice tmpElement;

      tmpElement = new AmpBulkTransRepChoice ();

      tmpElement.decode (buf, true, 0);
      tmpList.add (tmpElement);
    }

    // Copying into an array of exactly the list's size keeps the elements in wire order.
    elements = new AmpBulkTransRepChoice [tmpList.size ()];
    tmpList.toArray (elements);

    // -9999 marks an indefinite length
    if (explicit && (sequenceLen == -9999)) {
      matchTag (buf, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }
  }

  public int encode (com.solnero.asn1j.runtime.Asn1BerEncodeBuffer buf, boolean explicit) throws com.solnero.asn1j.runtime.Asn1Exception {
    int bytesEncoded;
    int sequenceLen;

    sequenceLen = 0;

    // Going from the last index back to 0 keeps array order on the wire, since the buffer builds
    // back to front; elements and every entry must be non-null.
    for (int i = elements.length - 1; i >= 0; i--) {
      sequenceLen += elements[i].encode (buf, true);
    }

    bytesEncoded = sequenceLen;

    if (explicit) {
      bytesEncoded += buf.encodeTagAndLength (com.solnero.asn1j.runtime.Asn1Tag.SET, sequenceLen);
    }

    return (bytesEncoded);
  }

  /**
   * Prints each element at the given indent as varName[i], with no enclosing block, and prints
   * nothing for a null or empty array.
   */
  public void print (java.io.PrintStream ps, String varName, int indent) {
    if ((elements != null) && (elements.length > 0)) {
      for (int i = 0; i < elements.length; i++) {
        String elemName = varName + "[" + i + "]";

        elements[i].print (ps, elemName, indent);
      }
    }
  }
}
