/*
 * Pairs a security code with its remarks as a two-field BER SEQUENCE, and moves it between object
 * and bytes through the asn1j runtime. decode expects the code and then the remarks, both
 * universal OCTET STRING elements, and rejects a code longer than 100 or remarks longer than 8.
 * encode emits them last-first, since the sequence header is prepended after the contents are
 * written. Neither element is optional when decoding, so both fields must be set before encode.
 * print lists whichever fields are present.
 */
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

import java.io.IOException;
import java.io.PrintStream;

public class AmpSecSetRemarks extends Asn1Type
{
  /**
   * The second element of the sequence; its length is limited to 0..8 when decoding.
   */
  protected AmpSecurityRemarks secRemarks;

  protected AmpSecurityCode secCode;

  public AmpSecSetRemarks()
  {
  }

  public AmpSecSetRemarks(AmpSecurityCode secCode, AmpSecurityRemarks secRemarks)
  {
    this.secCode = secCode;
    this.secRemarks = secRemarks;
  }

  public AmpSecSetRemarks(byte[] secCode, byte[] secRemarks)
  {
    this.secCode = new AmpSecurityCode(secCode);
    this.secRemarks = new AmpSecurityRemarks(secRemarks);
  }

  /**
   * Clears both references so that decode starts from an empty object even when the instance is
   * reused.
   */
  public void init()
  {
    secCode = null;
    secRemarks = null;
  }

  public AmpSecurityCode getSecCode()
  {
    return secCode;
  }

  public void setSecCode(AmpSecurityCode secCode)
  {
    this.secCode = secCode;
  }

  public void setSecCode(byte[] secCode)
  {
    this.secCode = new AmpSecurityCode(secCode);
  }

  public AmpSecurityRemarks getSecRemarks()
  {
    return secRemarks;
  }

  public void setSecRemarks(AmpSecurityRemarks secRemarks)
  {
    this.secRemarks = secRemarks;
  }

  public void setSecRemarks(byte[] secRemarks)
  {
    this.secRemarks = new AmpSecurityRemarks(secRemarks);
  }

  public void decode(Asn1BerDecodeBuffer __b, boolean explicit,
                     int implicitLen) throws Asn1Exception, IOException
  {
    // If explicit is false, the caller has matched the tag and implicitLen is the content length;
    // if explicit is true, the tag is matched here.
    int tlen =
      explicit ? matchTag(__b, Asn1Tag.SEQUENCE) : implicitLen;

    init();
    Asn1BerDecodeContext context =
      new Asn1BerDecodeContext(__b, tlen);
    IntHolder l = new IntHolder();

    if (context.matchElemTag (
      (short)0, (short)0, 4, l, false))
    {
      secCode = new AmpSecurityCode();
      secCode.decode(__b, true, l.value);
      // An out-of-range code, for example 120 bytes, stops decoding with Asn1ConsVioException
      // before the remarks are touched.
      if (secCode.getLength() < 0 ||
          secCode.getLength() > 100)
        throw new Asn1ConsVioException
          ("secCode.getLength()", secCode.getLength());

      if (!context.matchElemTag (
        (short)0, (short)0, 4, l, false))
      {
        throw new Asn1MissingRequiredException (__b);
      }
      secRemarks = new AmpSecurityRemarks();
      secRemarks.decode(__b, true, l.value);
      // The remarks limit is much tighter than the code's: 9 bytes already fails.
      if (secRemarks.getLength () < 0 ||
          secRemarks.getLength () > 8)
        throw new Asn1ConsVioException
          ("secRemarks.getLength()", secRemarks.getLength());

      // Only a further OCTET STRING is treated as a sequence-order error; any other trailing tag
      // is left alone.
      if (!context.expired())
      {
        Asn1Tag t = __b.peekTag();
        if (t.equals ((short)0, (short)0, 4))
        {
          throw new Asn1SeqOrderException ();
        }
      }
      // -9999 marks an indefinite-length encoding
      if (explicit && tlen == -9999) {
        matchTag (__b, Asn1Tag.EOC);
      }
      return;
    } else {
      throw new Asn1MissingRequiredException (__b);
    }
  }

  public int encode(Asn1BerEncodeBuffer __b, boolean explicit)
    throws Asn1Exception
  {
    int tlen = 0;

    // Reverse of decode order because the encode buffer grows from the end; swapping these two
    // lines would put the remarks first on the wire.
    tlen += secRemarks.encode (__b, true);
    tlen += secCode.encode (__b, true);
    if (explicit) {
      tlen += __b.encodeTagAndLength (Asn1Tag.SEQUENCE, tlen);
    }
    return tlen;
  }

  public void print(PrintStream __out, String varName, int level)
  {
    indent(__out, level);
    __out.println(varName + " {");

    if (secCode != null) {
        secCode.print(__out, "secCode", level + 1);
    }
    if (secRemarks != null) {
        secRemarks.print(__out, "secRemarks", level + 1);
    }
    indent(__out, level);
    __out.println("}");
  }
}
