/*
 * Holds a security code together with its quote bases as a two-field BER SEQUENCE, and converts it
 * to and from bytes through the asn1j runtime. decode reads the code and then the quote bases,
 * both as universal OCTET STRING elements, in that fixed order, and checks each one's length.
 * encode writes the two fields in reverse order, because the SEQUENCE header is written after its
 * contents. print dumps the tree for debugging. Both elements are required on the wire. The
 * constructors, setters and init only assign or clear the two references.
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

public class AmpSecSetQuoteBases extends Asn1Type
{
  /**
   * The second element on the wire, after secCode; decode accepts a reported length from 0 to 20.
   */
  protected AmpQuoteBases quoteBases;

  protected AmpSecurityCode secCode;

  public AmpSecSetQuoteBases()
  {
  }

  public AmpSecSetQuoteBases(AmpSecurityCode secCode, AmpQuoteBases quoteBases)
  {
    this.secCode = secCode;
    this.quoteBases = quoteBases;
  }

  public AmpSecSetQuoteBases(byte[] secCode, byte[] quoteBases)
  {
    this.secCode = new AmpSecurityCode(secCode);
    this.quoteBases = new AmpQuoteBases(quoteBases);
  }

  /**
   * decode calls this first so that a reused object never keeps a field from an earlier message.
   */
  public void init()
  {
    secCode = null;
    quoteBases = null;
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

  public AmpQuoteBases getQuoteBases()
  {
    return quoteBases;
  }

  public void setQuoteBases(AmpQuoteBases quoteBases)
  {
    this.quoteBases = quoteBases;
  }

  public void setQuoteBases(byte[] quoteBases)
  {
    this.quoteBases = new AmpQuoteBases(quoteBases);
  }

  public void decode(Asn1BerDecodeBuffer __b, boolean explicit,
                     int implicitLen) throws Asn1Exception, IOException
  {
    // When explicit is set, the SEQUENCE tag and its length are read here; otherwise the caller
    // has already consumed the tag and passes the content length in.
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
      // A length outside 0..100 is rejected before quote bases are read: a 101-byte code raises
      // Asn1ConsVioException.
      if (secCode.getLength() < 0 ||
          secCode.getLength() > 100)
        throw new Asn1ConsVioException
          ("secCode.getLength()", secCode.getLength());

      if (!context.matchElemTag (
        (short)0, (short)0, 4, l, false))
      {
        throw new Asn1MissingRequiredException (__b);
      }
      quoteBases = new AmpQuoteBases();
      quoteBases.decode(__b, true, l.value);
      if (quoteBases.getLength () < 0 ||
          quoteBases.getLength () > 20)
        throw new Asn1ConsVioException
          ("quoteBases.getLength()", quoteBases.getLength());

      // Remaining content is checked only for another OCTET STRING, which would be a repeated
      // field and raises Asn1SeqOrderException; other tags are not inspected.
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

    // The buffer fills back to front, as the header written after the contents shows, so quote
    // bases come before the code here. Both fields must be non-null before encoding.
    tlen += quoteBases.encode (__b, true);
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

    // Null fields are skipped, so a partly built object can still be printed.
    if (secCode != null) {
        secCode.print(__out, "secCode", level + 1);
    }
    if (quoteBases != null) {
        quoteBases.print(__out, "quoteBases", level + 1);
    }
    indent(__out, level);
    __out.println("}");
  }
}
