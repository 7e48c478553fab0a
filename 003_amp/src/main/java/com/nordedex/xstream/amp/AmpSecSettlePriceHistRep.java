/*
 * Carries one settlement price history record (identifier, security code, time, price and price
 * type) as a five-field BER SEQUENCE, using the asn1j runtime. decode reads the fields in that
 * order and requires all of them. It matches tags for INTEGER, OCTET STRING, two constructed
 * SEQUENCEs and ENUMERATED, and caps the code at 100 bytes. encode writes the fields in reverse
 * because the header is added after the contents. Setters and constructors store the given
 * references; the convenience forms only wrap longs, ints and byte arrays, and time and price are
 * always supplied as objects.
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

public class AmpSecSettlePriceHistRep extends Asn1Type
{
  protected AmpSettlementPriceType priceType;

  protected AmpPrice price;

  protected AmpDateTime time;

  protected AmpSecurityCode secCode;

  protected AmpSecSettlePriceHistId secSettlePriceHistId;

  public AmpSecSettlePriceHistRep()
  {
  }

  public AmpSecSettlePriceHistRep(AmpSecSettlePriceHistId secSettlePriceHistId,
                                  AmpSecurityCode secCode,
                                  AmpDateTime time, AmpPrice price,
                                  AmpSettlementPriceType priceType)
  {
    this.secSettlePriceHistId = secSettlePriceHistId;
    this.secCode = secCode;
    this.time = time;
    this.price = price;
    this.priceType = priceType;
  }

  /**
   * Builds the identifier, code and type wrappers from primitives; time and price are stored
   * exactly as given.
   */
  public AmpSecSettlePriceHistRep(long secSettlePriceHistId,
                                  byte[] secCode,
                                  AmpDateTime time, AmpPrice price,
                                  int priceType)
  {
    this.secSettlePriceHistId = new AmpSecSettlePriceHistId(secSettlePriceHistId);
    this.secCode = new AmpSecurityCode(secCode);
    this.time = time;
    this.price = price;
    this.priceType = new AmpSettlementPriceType(priceType);
  }

  /**
   * Called at the start of decode so that every field is null unless this message supplies it.
   */
  public void init()
  {
    secSettlePriceHistId = null;
    secCode = null;
    time = null;
    price = null;
    priceType = null;
  }

  public AmpSecSettlePriceHistId getSecSettlePriceHistId()
  {
    return secSettlePriceHistId;
  }

  public void setSecSettlePriceHistId(AmpSecSettlePriceHistId
                                      secSettlePriceHistId)
  {
    this.secSettlePriceHistId = secSettlePriceHistId;
  }

  public void setSecSettlePriceHistId(long secSettlePriceHistId)
  {
    this.secSettlePriceHistId = new AmpSecSettlePriceHistId(secSettlePriceHistId);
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

  public AmpDateTime getTime()
  {
    return time;
  }

  public void setTime(AmpDateTime time)
  {
    this.time = time;
  }

  public AmpPrice getPrice()
  {
    return price;
  }

  public void setPrice(AmpPrice price)
  {
    this.price = price;
  }

  public AmpSettlementPriceType getPriceType()
  {
    return priceType;
  }

  public void setPriceType(AmpSettlementPriceType priceType)
  {
    this.priceType = priceType;
  }

  public void setPriceType(int priceType)
  {
    this.priceType = new AmpSettlementPriceType(priceType);
  }

  public void decode(Asn1BerDecodeBuffer __b, boolean explicit,
                     int implicitLen) throws Asn1Exception, IOException
  {
    // Reads the SEQUENCE header only when explicit; otherwise implicitLen is the content length
    // supplied by an enclosing decoder.
    int tlen =
      explicit ? matchTag(__b, Asn1Tag.SEQUENCE) : implicitLen;

    init();
    Asn1BerDecodeContext context =
      new Asn1BerDecodeContext(__b, tlen);
    IntHolder l = new IntHolder();

    // Each element is matched in turn, and any step that finds a different tag throws
    // Asn1MissingRequiredException, so this method never returns normally with a field missing.
    if (context.matchElemTag ((short)0, (short)0, 2, l, false))
    {
      secSettlePriceHistId = new AmpSecSettlePriceHistId();
      secSettlePriceHistId.decode(__b, true, l.value);

      if (!context.matchElemTag (
        (short)0, (short)0, 4, l, false))
      {
        throw new Asn1MissingRequiredException (__b);
      }
      secCode = new AmpSecurityCode();
      secCode.decode(__b, true, l.value);
      // The code must report a length of 0..100; for example, 101 raises Asn1ConsVioException.
      if (secCode.getLength () < 0 ||
          secCode.getLength () > 100)
        throw new Asn1ConsVioException
          ("secCode.getLength()", secCode.getLength());

      // time and price both use the constructed SEQUENCE tag, so the tag check cannot tell them
      // apart; only their position does, and their order must be kept.
      if (!context.matchElemTag ((short)0, (short)32, 16, l, false))
      {
        throw new Asn1MissingRequiredException (__b);
      }
      time = new AmpDateTime();
      time.decode(__b, true, l.value);

      if (!context.matchElemTag ((short)0, (short)32, 16, l, false))
      {
        throw new Asn1MissingRequiredException (__b);
      }
      price = new AmpPrice();
      price.decode(__b, true, l.value);

      // The price type, an ENUMERATED element, is required as well; the else branch below throws
      // if it is absent.
      if (context.matchElemTag (
        (short)0, (short)0, 10, l, false))
      {
        priceType = new AmpSettlementPriceType();
        priceType.decode(__b, true, l.value);

        // Trailing content is checked against all four tags used above, and any of them
        // reappearing counts as a repeated or misplaced field.
        if (!context.expired())
        {
          Asn1Tag t = __b.peekTag();
          if (t.equals ((short)0, (short)0, 2))
          {
            throw new Asn1SeqOrderException ();
          }
          if (t.equals ((short)0, (short)0, 4))
          {
            throw new Asn1SeqOrderException ();
          }
          if (t.equals ((short)0, (short)32, 16))
          {
            throw new Asn1SeqOrderException ();
          }
          if (t.equals ((short)0, (short)0, 10))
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
    } else {
      throw new Asn1MissingRequiredException (__b);
    }
  }

  public int encode(Asn1BerEncodeBuffer __b, boolean explicit)
    throws Asn1Exception
  {
    int tlen = 0;

    // Encoded last-first because the buffer is filled from the end, so the identifier ends up
    // first on the wire. All five fields must be non-null, or the call fails here.
    tlen += priceType.encode (__b, true);
    tlen += price.encode (__b, true);
    tlen += time.encode (__b, true);
    tlen += secCode.encode (__b, true);
    tlen += secSettlePriceHistId.encode (__b, true);
    if (explicit) {
      tlen += __b.encodeTagAndLength (Asn1Tag.SEQUENCE, tlen);
    }
    return tlen;
  }

  public void print(PrintStream __out, String varName, int level)
  {
    indent(__out, level);
    __out.println(varName + " {");

    // Printed in wire order; null fields are skipped.
    if (secSettlePriceHistId != null) {
        secSettlePriceHistId.print(__out, "secSettlePriceHistId", level + 1);
    }
    if (secCode != null) {
        secCode.print(__out, "secCode", level + 1);
    }
    if (time != null) {
        time.print(__out, "time", level + 1);
    }
    if (price != null) {
        price.print(__out, "price", level + 1);
    }
    if (priceType != null) {
        priceType.print(__out, "priceType", level + 1);
    }
    indent(__out, level);
    __out.println("}");
  }
}
