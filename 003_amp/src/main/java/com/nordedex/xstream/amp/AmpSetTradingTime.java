package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * SEQUENCE of a required time with universal tag 2, then an optional dateOrDays inside an explicit
 * constructed context tag [1].
 */
public class AmpSetTradingTime extends Asn1Type
{
  protected AmpTime time;
  protected AmpDateOrDaysChoice dateOrDays;

  /**
   * Constructor.
   */
  public AmpSetTradingTime ()
  {
  }

  public AmpSetTradingTime (AmpTime time, AmpDateOrDaysChoice dateOrDays)
  {
    this.time = time;
    this.dateOrDays = dateOrDays;
  }

  /**
   * dateOrDays stays null here, so it is left out of the encoding.
   */
  public AmpSetTradingTime (AmpTime time)
  {
    this.time = time;
  }

  public AmpSetTradingTime (long time, AmpDateOrDaysChoice dateOrDays)
  {
    this.time = new AmpTime (time);
    this.dateOrDays = dateOrDays;
  }

  public AmpSetTradingTime (long time)
  {
    this.time = new AmpTime (time);
  }

  public void init ()
  {
    time = null;
    dateOrDays = null;
  }

  public AmpTime getTime ()
  {
    return time;
  }

  public void setTime (AmpTime value)
  {
    time = value;
  }

  public void setTime (long value)
  {
    time = new AmpTime (value);
  }

  public AmpDateOrDaysChoice getDateOrDays ()
  {
    return dateOrDays;
  }

  public void setDateOrDays (AmpDateOrDaysChoice value)
  {
    dateOrDays = value;
  }

  public boolean hasDateOrDays ()
  {
    return dateOrDays != null;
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

    if (seqContext.matchElemTag ((short)0, (short)0, 2, componentLen, false)) {
      time = new AmpTime();
      time.decode (b, true, componentLen.value);
    }
    else {
      throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (b);
    }

    // The outer [1] wrapper is matched here. The choice inside is decoded with elemTag false,
    // within the wrapper's length.
    if (seqContext.matchElemTag ((short)128, (short)32, 1, componentLen, true)) {
      dateOrDays = new AmpDateOrDaysChoice();
      dateOrDays.decode (b, false, componentLen.value);
      // -9999 marks an indefinite length encoding
      if (componentLen.value == -9999) {
        // This closes an indefinite-length [1] wrapper. It is separate from the EOC that closes
        // the outer SEQUENCE.
        matchTag (b, Asn1Tag.EOC);
      }
    }

    // A repeated time or [1] element after the known fields is an order error. Any other trailing
    // tag is left unread.
    if (! (seqContext.expired())) {
      Asn1Tag nextTag = b.peekTag();
      if ((nextTag.equals ((short)0, (short)0, 2) ||
        nextTag.equals ((short)128, (short)32, 1))) {
        throw new Asn1SeqOrderException ();
      }
    }

    // This closes an indefinite-length outer SEQUENCE, after any EOC of the optional wrapper.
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
    // Encoded first because the buffer fills from the end, so the [1] wrapper lands after time on
    // the wire.
    if (dateOrDays != null) {
      int seqSize, totalSize = 0;
      seqSize = dateOrDays.encode (b, false);
      nOctets += seqSize;
      // Example: a 5-octet choice gets a 2-octet [1] tag and length, so nOctets becomes 7.
      totalSize += nOctets;
      totalSize += b.encodeTagAndLength ((short)128, (short)32, 1, nOctets);
      nOctets = totalSize;
    }

    // time is required. Encoding with a null time fails here.
    nOctets += time.encode (b, true);
    if (elemTag == true) {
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

    if (time != null) {
      time.print (strm, "time", level + 1);
    }

    if (dateOrDays != null) {
      dateOrDays.print (strm, "dateOrDays", level + 1);
    }

    indent (strm, level);
    strm.println ("}");
  }
}
