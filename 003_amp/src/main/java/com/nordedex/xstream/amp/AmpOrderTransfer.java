package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * SEQUENCE of a required toUserId OCTET STRING of at most 30 bytes, followed by a required
 * orderId.
 */
public class AmpOrderTransfer extends Asn1Type {

  protected AmpUserId toUserId;
  protected AmpOrderId orderId;



  public AmpOrderTransfer () {
  }

  public AmpOrderTransfer (AmpUserId toUserId, AmpOrderId orderId) {

    this.toUserId = toUserId;
    this.orderId = orderId;
  }

  /**
   * Wraps the raw bytes in an AmpUserId. The 30-byte limit is not checked here.
   */
  public AmpOrderTransfer (byte[] toUserId, AmpOrderId orderId) {

    this.toUserId = new AmpUserId (toUserId);
    this.orderId = orderId;
  }


  public void init () {

    toUserId = null;
    orderId = null;
  }

  public AmpUserId getToUserId () {

    return toUserId;
  }

  public void setToUserId (AmpUserId val) {

    this.toUserId = val;
  }

  /**
   * Not checked against the 30-byte limit, which only decode enforces.
   */
  public void setToUserId (byte[] val) {

    this.toUserId = new AmpUserId (val);
  }

  public AmpOrderId getOrderId () {

    return orderId;
  }

  public void setOrderId (AmpOrderId val) {

    this.orderId = val;
  }


  /**
   *  Decodes the SEQUENCE instance from an input stream.
   *
   *  @param      buffer     The stream from which the SEQUENCE instance
   *                           will be decoded.
   *  @param      explicit   true if the encoding of the instance
   *                           includes an initial tag and length,
   *                           false if only the element data
   *                           is encoded.
   *  @param      len        The length of the component being decoded
   *                           if explicit is false, otherwise,
   *                           the value is ignored.
   */
  public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int len)
    throws Asn1Exception, java.io.IOException
  {
    if (explicit) {
      len = matchTag (buffer, Asn1Tag.SEQUENCE);
    }

    // Cleared first, so a failed decode leaves no fields from a previous message.
    init ();

    Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, len);
    IntHolder lenHolder = new IntHolder ();


    // toUserId must come first as a primitive universal OCTET STRING (tag 4).
    if (context.matchElemTag ((short) 0, (short) 0, 0x04,
                              lenHolder, false))
    {
      // --> toUserId

      toUserId = new AmpUserId ();
      toUserId.decode (buffer, true, lenHolder.value);

      // Lengths 0 through 30 are accepted. A 31-byte id is read in full and then fails here.
      if ((toUserId.getLength() < 0) || (toUserId.getLength() > 30))
      {
        throw new Asn1ConsVioException ("toUserId.getLength()", toUserId.getLength());
      }

      // orderId follows as a constructed universal SEQUENCE (tag 16).
      if (context.matchElemTag ((short) 0, (short) 32, 0x10,
                                lenHolder, false))
      {
        // --> orderId

        orderId = new AmpOrderId ();
        orderId.decode (buffer, true, lenHolder.value);



        // A second toUserId or orderId after the expected components is reported as an order
        // error. Other tags pass without error.
        if (! context.expired ())
        {
          // Decode tag for error handling.
          Asn1Tag tag = buffer.peekTag ();

          if (tag.equals ((short) 0, (short) 0, 0x04) ||
              tag.equals ((short) 0, (short) 32, 0x10))
          {
            throw new Asn1SeqOrderException ();
          }
        }
      }
      else
      {
        throw new Asn1MissingRequiredException (buffer);
      }
    }
    else
    {
      throw new Asn1MissingRequiredException (buffer);
    }

    // Only when this method read the SEQUENCE tag itself does it own the end-of-contents marker of
    // an indefinite length.
    if (explicit) {
      // indefinite length
      if (len == -9999) {
        matchTag (buffer, Asn1Tag.EOC);
      }
    }
  }

  /**
   *  Encodes the SEQUENCE instance to an output stream.
   *
   *  @param      buffer     The stream to which the SEQUENCE instance
   *                           will be encoded.
   *  @param      explicit   true if the encoding of the instance
   *                        should include an initial tag and length,
   *                        false if only the contents should be encoded.
   *  @return     The total number of bytes encoded.
   */
  public int encode
    (Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    int totalLength = 0;
    int componentLength;



    // Encoded in reverse because the buffer fills from the end: orderId first, then toUserId in
    // front of it. Both fields must be set, and the 30-byte bound is not rechecked here.
    componentLength = orderId.encode (buffer,true);
    totalLength += componentLength;
    

    componentLength = toUserId.encode (
      buffer,true);
    totalLength += componentLength;
    


    // Encode length and tag.
    if (explicit) {
      totalLength += buffer.encodeTagAndLength (
        Asn1Tag.SEQUENCE, totalLength);
    }
    return totalLength;
  }


  /**
   *  Prints the SEQUENCE to the specified output stream.
   *
   *  @param      strm     The output stream to which the SEQUENCE
   *                         will be printed.
   *  @param      elemName The name to use for this type instance,
   *                       or null if no name is available.
   *  @param      indent   The logical indentation level to use
   *                         when printing.
   */
  public void print (java.io.PrintStream strm, String elemName, int indent)
  {
    indent (strm, indent);
    strm.println (elemName + " {");


    // Null fields are skipped.
    if (toUserId != null) {
      toUserId.print (strm, "toUserId", indent+1);
    }

    if (orderId != null) {
      orderId.print (strm, "orderId", indent+1);
    }


    indent (strm, indent);
    strm.println ("}");
  }

}
