package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * A BER SEQUENCE of two required elements, secBoardId then price, both under the universal
 * SEQUENCE tag. Encode dereferences both, so both must be set first.
 */
public class AmpMktSummByPriceKey   extends Asn1Type {

  /**
   * AMP_MktSummByPriceKey sequence element.
   */
  protected AmpSecBoardId secBoardId;

  /**
   * AMP_MktSummByPriceKey sequence element.
   */
  protected AmpPrice price;

  /**
   * Default constructor.
   */
  public AmpMktSummByPriceKey () {
  }

  /**
   * Explicit constructor.
   * @param secBoardId         AMP_MktSummByPriceKey sequence value.
   * @param price              AMP_MktSummByPriceKey sequence value.
   */
  public AmpMktSummByPriceKey (
    AmpSecBoardId secBoardId, AmpPrice price) {
    this.secBoardId = secBoardId;
    this.price = price;
  }

  /**
   * Force initialization of object.
   */
  public void init () {
    this.secBoardId = null;
    this.price = null;
  }

  /**
   * This method returns the secBoardId value.
   *
   * @see #setSecBoardId
   *
   * @return AmpSecBoardId Return the secBoardId value.
   */
  public AmpSecBoardId getSecBoardId () {
    return this.secBoardId;
  }

  /**
   * This method sets the secBoardId value.
   *
   * @see #getSecBoardId
   *
   * @param secBoardId  AMP_MktSummByPriceKey sequence value.
   */
  public void setSecBoardId (AmpSecBoardId secBoardId) {
    this.secBoardId = secBoardId;
  }

  /**
   * This method returns the price value.
   *
   * @see #setPrice
   *
   * @return AmpPrice Return the price value.
   */
  public AmpPrice getPrice () {
    return this.price;
  }

  /**
   * This method sets the price value.
   *
   * @see #getPrice
   *
   * @param price  AMP_MktSummByPriceKey sequence value.
   */
  public void setPrice (AmpPrice price) {
    this.price = price;
  }

  /**
   * Decode this object from the BER-encoded input stream.
   *
   * @param  buffer      The BER decode buffer input stream.
   * @param  decodeTag   Decode the tag if true; else ignore the tag.
   * @param  elemLen     The length of this element.
   * @exception Asn1Exception If the object could not be decoded from
   * the input stream.
   * @exception IOException An I/O error occurred while reading the encoded object.
   *
   */
  public void decode (Asn1BerDecodeBuffer buffer, boolean decodeTag, int elemLen)
    throws Asn1Exception, IOException {
    int dataLen = elemLen;
    if (decodeTag) dataLen = matchTag (buffer, Asn1Tag.SEQUENCE);
    // Clears both fields so no value from an earlier decode survives; if price is missing,
    // secBoardId remains set from this decode when the exception is thrown.
    init ();

    Asn1BerDecodeContext  ctxt = new Asn1BerDecodeContext (buffer, dataLen);
    IntHolder seqElemLen = new IntHolder();

    // universal constructed SEQUENCE
    if (ctxt.matchElemTag ((short)0, (short)32, 16, seqElemLen, false)) {
      secBoardId = new AmpSecBoardId();

      secBoardId.decode
        (buffer, true, seqElemLen.value);
    }
    else {
      // Missing required field
      throw new Asn1MissingRequiredException (buffer);
    }

    // price has the same tag as secBoardId, so position is the only thing telling them apart.
    if (ctxt.matchElemTag ((short)0, (short)32, 16, seqElemLen, false)) {
      price = new AmpPrice();

      price.decode
        (buffer, true, seqElemLen.value);
    }
    else {
      // Missing required field
      throw new Asn1MissingRequiredException (buffer);
    }
    // A further SEQUENCE in the content is rejected as an extra element; leftover content with
    // another tag is not checked.
    if (!ctxt.expired()) {
      Asn1Tag peek = buffer.peekTag();
      if (peek.equals ((short)0, (short)32, 16)) {
        throw new Asn1SeqOrderException();
      }
    }

    // -9999 marks an indefinite length
    if (decodeTag && dataLen == -9999)
      matchTag (buffer, Asn1Tag.EOC);
  }

  /**
   * Encode this object into a BER-encoded output stream.
   *
   * @param  buffer      The output stream.
   * @param  encodeTag   Encode the tag if true; else don't encode the tag.
   * @exception Asn1Exception If the object could not be encoded into the
   * output stream.
   *
   */
  public int encode (Asn1BerEncodeBuffer buffer, boolean encodeTag) throws Asn1Exception {
    int bytesEncoded = 0;

    // Reverse order because the buffer fills from the end, so secBoardId still comes before price
    // in the output.
    bytesEncoded += price.encode
      (buffer, true);



    bytesEncoded += secBoardId.encode
      (buffer, true);


    if (encodeTag)
      bytesEncoded += buffer.encodeTagAndLength
        (Asn1Tag.SEQUENCE, bytesEncoded);
    return bytesEncoded;
  }

  /**
   * Print this object to the specified output stream.
   *
   * @param  out         The output stream.
   * @param  varName     The name of the variable/typename for this value.
   * @param  indent      The indentation level (for nice formatting).
   */
  public void print (PrintStream out, String varName, int indent) {
    indent (out, indent); out.println (varName + " {");

    if (secBoardId != null) {
      secBoardId.print (out, "secBoardId", indent + 1);
    }

    if (price != null) {
      price.print (out, "price", indent + 1);
    }


    indent (out, indent); out.println ("}");
  }
}
