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
 * A BER SEQUENCE of two required elements, key then volume, both under the universal SEQUENCE tag.
 * Encode dereferences both, so both must be set first.
 */
public class AmpMktSummByPriceChangeRep   extends Asn1Type {

  /**
   * AMP_MktSummByPriceChangeRep sequence element.
   */
  protected AmpMktSummByPriceKey mktSummByPriceKey;

  /**
   * AMP_MktSummByPriceChangeRep sequence element.
   */
  protected AmpLargeQty volume;

  /**
   * Default constructor.
   */
  public AmpMktSummByPriceChangeRep () {
  }

  /**
   * Explicit constructor.
   * @param mktSummByPriceKey  AMP_MktSummByPriceChangeRep sequence value.
   * @param volume             AMP_MktSummByPriceChangeRep sequence value.
   */
  public AmpMktSummByPriceChangeRep (
    AmpMktSummByPriceKey mktSummByPriceKey, AmpLargeQty volume
  ) {
    this.mktSummByPriceKey = mktSummByPriceKey;
    this.volume = volume;
  }

  /**
   * Force initialization of object.
   */
  public void init () {
    this.mktSummByPriceKey = null;
    this.volume = null;
  }

  /**
   * This method returns the mktSummByPriceKey value.
   *
   * @see #setMktSummByPriceKey
   *
   * @return AmpMktSummByPriceKey Return the mktSummByPriceKey value.
   */
  public AmpMktSummByPriceKey getMktSummByPriceKey () {
    return this.mktSummByPriceKey;
  }

  /**
   * This method sets the mktSummByPriceKey value.
   *
   * @see #getMktSummByPriceKey
   *
   * @param mktSummByPriceKey  AMP_MktSummByPriceChangeRep sequence value.
   */
  public void setMktSummByPriceKey (AmpMktSummByPriceKey mktSummByPriceKey) {
    this.mktSummByPriceKey = mktSummByPriceKey;
  }

  /**
   * This method returns the volume value.
   *
   * @see #setVolume
   *
   * @return AmpLargeQty Return the volume value.
   */
  public AmpLargeQty getVolume () {
    return this.volume;
  }

  /**
   * This method sets the volume value.
   *
   * @see #getVolume
   *
   * @param volume  AMP_MktSummByPriceChangeRep sequence value.
   */
  public void setVolume (AmpLargeQty volume) {
    this.volume = volume;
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
    // Clearing first means nothing from an earlier decode survives; if volume is missing,
    // mktSummByPriceKey stays set from this decode while the exception is thrown.
    init ();

    Asn1BerDecodeContext  ctxt = new Asn1BerDecodeContext (buffer, dataLen);
    IntHolder seqElemLen = new IntHolder();

    // universal constructed SEQUENCE
    if (ctxt.matchElemTag ((short)0, (short)32, 16, seqElemLen, false)) {
      mktSummByPriceKey = new AmpMktSummByPriceKey();

      mktSummByPriceKey.decode
        (buffer, true, seqElemLen.value);
    }
    else {
      // Missing required field
      throw new Asn1MissingRequiredException (buffer);
    }

    // Same tag as the key, so order alone separates the two; the first SEQUENCE is always taken as
    // the key.
    if (ctxt.matchElemTag ((short)0, (short)32, 16, seqElemLen, false)) {
      volume = new AmpLargeQty();

      volume.decode
        (buffer, true, seqElemLen.value);
    }
    else {
      // Missing required field
      throw new Asn1MissingRequiredException (buffer);
    }
    // A third SEQUENCE left in the content is rejected as an extra or misplaced element; leftover
    // content with any other tag passes unchecked.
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

    // Written in reverse because the buffer fills from the end; on the wire the key still comes
    // before volume.
    bytesEncoded += volume.encode
      (buffer, true);



    bytesEncoded += mktSummByPriceKey.encode
      (buffer, true);


    // At this point bytesEncoded holds only the content length, which the SEQUENCE header needs
    // before it can be written.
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

    if (mktSummByPriceKey != null) {
      mktSummByPriceKey.print (out, "mktSummByPriceKey", indent + 1);
    }

    if (volume != null) {
      volume.print (out, "volume", indent + 1);
    }


    indent (out, indent); out.println ("}");
  }
}
