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

/**
 * SEQUENCE of two required components in fixed order: orderId, then the numTicks INTEGER.
 */
public class AmpOrderTickUpDown extends Asn1Type {

  protected AmpOrderId orderId;
  protected AmpInteger numTicks;



  public AmpOrderTickUpDown () {
  }

  public AmpOrderTickUpDown (AmpOrderId orderId, AmpInteger numTicks) {

    this.orderId = orderId;
    this.numTicks = numTicks;
  }

  public AmpOrderTickUpDown (AmpOrderId orderId, long numTicks) {

    this.orderId = orderId;
    this.numTicks = new AmpInteger (numTicks);
  }


  public void init () {

    orderId = null;
    numTicks = null;
  }

  public AmpOrderId getOrderId () {

    return orderId;
  }

  public void setOrderId (AmpOrderId val) {

    this.orderId = val;
  }

  public AmpInteger getNumTicks () {

    return numTicks;
  }

  public void setNumTicks (AmpInteger val) {

    this.numTicks = val;
  }

  public void setNumTicks (long val) {

    this.numTicks = new AmpInteger (val);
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

    // Fields are cleared first, so a decode that fails part way leaves nulls rather than values
    // from an earlier message.
    init ();

    Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, len);
    IntHolder lenHolder = new IntHolder ();


    // orderId is expected as a universal constructed SEQUENCE (tag 16). If it is absent, a
    // missing-required error is raised.
    if (context.matchElemTag ((short) 0, (short) 32, 0x10,
                              lenHolder, false))
    {
      // --> orderId

      orderId = new AmpOrderId ();
      orderId.decode (buffer, true, lenHolder.value);

      // numTicks must follow as a primitive universal INTEGER (tag 2).
      if (context.matchElemTag ((short) 0, (short) 0, 0x02,
                                lenHolder, false))
      {
        // --> numTicks

        numTicks = new AmpInteger ();
        numTicks.decode (buffer, true, lenHolder.value);



        // Leftover content that starts with either component's tag means a repeated or misplaced
        // component and is an ordering error. Other trailing tags raise nothing here.
        if (! context.expired ())
        {
          // Decode tag for error handling.
          Asn1Tag tag = buffer.peekTag ();

          if (tag.equals ((short) 0, (short) 32, 0x10) ||
              tag.equals ((short) 0, (short) 0, 0x02))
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

    // Only when this method read the outer tag itself does it own the end-of-contents marker of an
    // indefinite length.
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



    // The buffer is filled back to front, so the last component, numTicks, is encoded first and
    // orderId lands ahead of it. Both fields must be non-null.
    componentLength = numTicks.encode (buffer,true);
    totalLength += componentLength;
    

    componentLength = orderId.encode (buffer,true);
    totalLength += componentLength;
    


    // Encode length and tag.
    if (explicit) {
      // The length covers both components. For example, 7 bytes of contents add a 1-byte tag and
      // 1-byte length, returning 9.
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


    // Unset fields are left out of the printout.
    if (orderId != null) {
      orderId.print (strm, "orderId", indent+1);
    }

    if (numTicks != null) {
      numTicks.print (strm, "numTicks", indent+1);
    }


    indent (strm, indent);
    strm.println ("}");
  }

}
