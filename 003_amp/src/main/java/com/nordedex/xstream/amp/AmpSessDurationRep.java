package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * SEQUENCE of two required components, sessDurationId then sessDurationName. Both carry universal
 * tag number 4.
 */
public class AmpSessDurationRep extends Asn1Type
{
  protected AmpSessDurationId sessDurationId;
  protected AmpSessDurationName sessDurationName;

  /**
   * Constructor.
   */
  public AmpSessDurationRep ()
  {
  }

  public AmpSessDurationRep (AmpSessDurationId sessDurationId, AmpSessDurationName sessDurationName)
  {
    this.sessDurationId = sessDurationId;
    this.sessDurationName = sessDurationName;
  }

  /**
   * Lengths are not checked when building from byte arrays. The 12 and 80 character limits apply
   * only on encode and decode.
   */
  public AmpSessDurationRep (byte[] sessDurationId, byte[] sessDurationName)
  {
    this.sessDurationId = new AmpSessDurationId (sessDurationId);
    this.sessDurationName = new AmpSessDurationName (sessDurationName);
  }

  /**
   * Called at the start of decode so that values from an earlier decode do not survive into this
   * one.
   */
  public void init ()
  {
    sessDurationId = null;
    sessDurationName = null;
  }

  public AmpSessDurationId getSessDurationId ()
  {
    return sessDurationId;
  }

  public void setSessDurationId (AmpSessDurationId value)
  {
    sessDurationId = value;
  }

  public void setSessDurationId (byte[] value)
  {
    sessDurationId = new AmpSessDurationId (value);
  }

  public AmpSessDurationName getSessDurationName ()
  {
    return sessDurationName;
  }

  public void setSessDurationName (AmpSessDurationName value)
  {
    sessDurationName = value;
  }

  public void setSessDurationName (byte[] value)
  {
    sessDurationName = new AmpSessDurationName (value);
  }

  /**
   * Decode the element from the input stream.
   *
   * @param b     The decode buffer.
   * @param elemTag  true if the tag and length should be decoded,
   * otherwise false.
   * @param elemLen  The length of the encoded element.
   */
  public void decode (Asn1BerDecodeBuffer b, boolean elemTag, int elemLen)
     throws Asn1Exception, java.io.IOException
  {
    if (elemTag == true) {
      elemLen = matchTag (b, Asn1Tag.SEQUENCE);
    }
    init();
    Asn1BerDecodeContext seqContext = new Asn1BerDecodeContext (b, elemLen);

    IntHolder componentLen = new IntHolder();

    // Both components have the same tag, so only their position tells them apart. The id must come
    // first.
    if (seqContext.matchElemTag ((short)0, (short)0, 4, componentLen, false)) {
      sessDurationId = new AmpSessDurationId();
      sessDurationId.decode (b, true, componentLen.value);

      if (sessDurationId.getLength() < 0 || sessDurationId.getLength() > 12) {
        throw new Asn1ConsVioException ("sessDurationId.getLength()", sessDurationId.getLength());
      }
    }
    else {
      // If the id is missing this throws at once, and the name is never read.
      throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (b);
    }

    if (seqContext.matchElemTag ((short)0, (short)0, 4, componentLen, false)) {
      sessDurationName = new AmpSessDurationName();
      sessDurationName.decode (b, true, componentLen.value);

      if (sessDurationName.getLength() < 0 || sessDurationName.getLength() > 80) {
        throw new Asn1ConsVioException ("sessDurationName.getLength()", sessDurationName.getLength());
      }
    }
    else {
      throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (b);
    }

    // A third element tagged 4 is reported as an order error. Any other trailing tag is left
    // unread.
    if (! (seqContext.expired())) {
      Asn1Tag nextTag = b.peekTag();
      if ((nextTag.equals ((short)0, (short)0, 4) || false)) {
        throw new Asn1SeqOrderException ();
      }
    }

    // -9999 marks an indefinite length encoding
    if (elemTag == true && elemLen == -9999) {
      matchTag (b, Asn1Tag.EOC);
    }
  }

  /**
   * Encode the element to the output stream.
   *
   * @param b     The encode buffer.
   * @param elemTag  true if the tag and length should be encoded,
   * otherwise false.
   */
  public int encode (Asn1BerEncodeBuffer b, boolean elemTag)
     throws Asn1Exception
  {
    int nOctets = 0;

    // The BER buffer fills from the end, so the name is encoded first to put the id first on the
    // wire. Both fields must be non-null here.
    nOctets += sessDurationName.encode (b, true);

    nOctets += sessDurationId.encode (b, true);
    if (elemTag == true) {
      // nOctets now holds the content length of both components, which becomes the SEQUENCE
      // length.
      nOctets += b.encodeTagAndLength (Asn1Tag.SEQUENCE, nOctets);
    }
    return nOctets;
  }

  /**
   * Print the element's value to a stream.
   *
   * @param  strm    The print stream.
   * @param  varName The variable name used when printing.
   * @param  level   The indentation level.
   */
  public void print (java.io.PrintStream strm, String varName, int level)
  {
    indent (strm, level);
    strm.println (varName + " {");

    // Null components are skipped, so a freshly constructed value still prints.
    if (sessDurationId != null) {
      sessDurationId.print (strm, "sessDurationId", level + 1);
    }

    if (sessDurationName != null) {
      sessDurationName.print (strm, "sessDurationName", level + 1);
    }

    indent (strm, level);
    strm.println ("}");
  }
}
