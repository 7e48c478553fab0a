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
 * A BER SEQUENCE of three required elements, decoded in the order minStepArrayId, from, value. All
 * three must be set before encode, which dereferences each without a null check.
 */
public class AmpMinStepArrayRep_v1   extends Asn1Type {

  /**
   * AMP_MinStepArrayRep_v1 sequence element.
   */
  protected AmpLookupValueArrayId minStepArrayId;

  /**
   * AMP_MinStepArrayRep_v1 sequence element.
   */
  protected AmpFixedReal from;

  /**
   * AMP_MinStepArrayRep_v1 sequence element.
   */
  protected AmpFixedReal value;

  /**
   * Default constructor.
   */
  public AmpMinStepArrayRep_v1 () {
  }

  /**
   * Explicit constructor.
   * @param minStepArrayId     AMP_MinStepArrayRep_v1 sequence value.
   * @param from               AMP_MinStepArrayRep_v1 sequence value.
   * @param value              AMP_MinStepArrayRep_v1 sequence value.
   */
  public AmpMinStepArrayRep_v1 (
    AmpLookupValueArrayId minStepArrayId, AmpFixedReal from, AmpFixedReal value
  ) {
    this.minStepArrayId = minStepArrayId;
    this.from = from;
    this.value = value;
  }

  /**
   * Explicit constructor.
   * @param minStepArrayId     AMP_MinStepArrayRep_v1 sequence value.
   * @param from               AMP_MinStepArrayRep_v1 sequence value.
   * @param value              AMP_MinStepArrayRep_v1 sequence value.
   */
  public AmpMinStepArrayRep_v1 (
    long minStepArrayId, AmpFixedReal from, AmpFixedReal value
  ) {
    // This overload always wraps the number in a new AmpLookupValueArrayId, so the field is never
    // null after this constructor.
    this.minStepArrayId = new AmpLookupValueArrayId(minStepArrayId);
    this.from = from;
    this.value = value;
  }

  /**
   * Force initialization of object.
   */
  public void init () {
    // Decode calls this first so no field from an earlier decode survives; a decode that fails
    // midway leaves set only the fields read so far.
    this.minStepArrayId = null;
    this.from = null;
    this.value = null;
  }

  /**
   * This method returns the minStepArrayId value.
   *
   * @see #setMinStepArrayId
   *
   * @return AmpLookupValueArrayId Return the minStepArrayId value.
   */
  public AmpLookupValueArrayId getMinStepArrayId () {
    return this.minStepArrayId;
  }

  /**
   * This method sets the minStepArrayId value.
   *
   * @see #getMinStepArrayId
   *
   * @param minStepArrayId  AMP_MinStepArrayRep_v1 sequence value.
   */
  public void setMinStepArrayId (AmpLookupValueArrayId minStepArrayId) {
    this.minStepArrayId = minStepArrayId;
  }

  /**
   * This method sets the minStepArrayId value.
   *
   * @see #getMinStepArrayId
   *
   * @param minStepArrayId  AMP_MinStepArrayRep_v1 sequence value.
   */
  public void setMinStepArrayId (long minStepArrayId) {
    this.minStepArrayId = new AmpLookupValueArrayId(minStepArrayId);
  }

  /**
   * This method returns the from value.
   *
   * @see #setFrom
   *
   * @return AmpFixedReal Return the from value.
   */
  public AmpFixedReal getFrom () {
    return this.from;
  }

  /**
   * This method sets the from value.
   *
   * @see #getFrom
   *
   * @param from  AMP_MinStepArrayRep_v1 sequence value.
   */
  public void setFrom (AmpFixedReal from) {
    this.from = from;
  }

  /**
   * This method returns the value value.
   *
   * @see #setValue
   *
   * @return AmpFixedReal Return the value value.
   */
  public AmpFixedReal getValue () {
    return this.value;
  }

  /**
   * This method sets the value value.
   *
   * @see #getValue
   *
   * @param value  AMP_MinStepArrayRep_v1 sequence value.
   */
  public void setValue (AmpFixedReal value) {
    this.value = value;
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
    init ();

    Asn1BerDecodeContext  ctxt = new Asn1BerDecodeContext (buffer, dataLen);
    IntHolder seqElemLen = new IntHolder();

    // universal primitive INTEGER
    if (ctxt.matchElemTag ((short)0, (short)0, 2, seqElemLen, false)) {
      minStepArrayId = new AmpLookupValueArrayId();

      minStepArrayId.decode
        (buffer, true, seqElemLen.value);
    }
    else {
      // Missing required field
      throw new Asn1MissingRequiredException (buffer);
    }

    // universal constructed SEQUENCE
    if (ctxt.matchElemTag ((short)0, (short)32, 16, seqElemLen, false)) {
      from = new AmpFixedReal();

      from.decode
        (buffer, true, seqElemLen.value);
    }
    else {
      // Missing required field
      throw new Asn1MissingRequiredException (buffer);
    }

    // from and value carry the same universal SEQUENCE tag, so only their position tells them
    // apart; swapping the order here or in encode would swap their meaning.
    if (ctxt.matchElemTag ((short)0, (short)32, 16, seqElemLen, false)) {
      value = new AmpFixedReal();

      value.decode
        (buffer, true, seqElemLen.value);
    }
    else {
      // Missing required field
      throw new Asn1MissingRequiredException (buffer);
    }
    // Content left after the three fields that starts with one of this sequence's own element tags
    // is a repeated or misplaced element and is rejected. Any other leftover tag is not checked
    // here.
    if (!ctxt.expired()) {
      Asn1Tag peek = buffer.peekTag();
      if (peek.equals ((short)0, (short)0, 2) ||
          peek.equals ((short)0, (short)32, 16)) {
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

    // Fields are written last to first because the encode buffer builds the output from the end
    // backward; on the wire they still read minStepArrayId, from, value.
    bytesEncoded += value.encode
      (buffer, true);



    bytesEncoded += from.encode
      (buffer, true);



    bytesEncoded += minStepArrayId.encode
      (buffer, true);


    // The SEQUENCE header is written last, once its content length is known. With encodeTag false
    // the caller supplies the tag, as with implicit tagging.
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
    // Null fields are skipped, so a partly built or partly decoded object still prints.
    indent (out, indent); out.println (varName + " {");

    if (minStepArrayId != null) {
      minStepArrayId.print (out, "minStepArrayId", indent + 1);
    }

    if (from != null) {
      from.print (out, "from", indent + 1);
    }

    if (value != null) {
      value.print (out, "value", indent + 1);
    }


    indent (out, indent); out.println ("}");
  }
}
