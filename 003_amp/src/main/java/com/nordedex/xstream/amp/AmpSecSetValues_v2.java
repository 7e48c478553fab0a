/*
 * Wraps one values list, carried as a universal constructed SET element, inside a BER SEQUENCE,
 * and moves it between object and bytes through the asn1j runtime. decode insists on exactly that
 * single element, and encode writes it and then, if explicit, the header. No size limit is applied
 * to the list at this level.
 */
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

public class AmpSecSetValues_v2 extends Asn1Type
{
  protected AmpSecValuesList_v2 valuesList;

  public AmpSecSetValues_v2()
  {
  }

  public AmpSecSetValues_v2(AmpSecValuesList_v2 valuesList)
  {
    this.valuesList = valuesList;
  }

  public void init()
  {
    valuesList = null;
  }

  public AmpSecValuesList_v2 getValuesList()
  {
    return valuesList;
  }

  public void setValuesList(AmpSecValuesList_v2 valuesList)
  {
    this.valuesList = valuesList;
  }

  public void decode(Asn1BerDecodeBuffer __b, boolean explicit,
                     int implicitLen) throws Asn1Exception, IOException
  {
    // Explicit callers let this method read the SEQUENCE tag; implicit callers pass the content
    // length already read.
    int tlen =
      explicit ? matchTag(__b, Asn1Tag.SEQUENCE) : implicitLen;

    // Resets valuesList so that a failed or reused decode does not leave an old list behind.
    init();
    Asn1BerDecodeContext context =
      new Asn1BerDecodeContext(__b, tlen);
    IntHolder l = new IntHolder();

    // The list is the only element and is required; without it, Asn1MissingRequiredException is
    // thrown.
    if (context.matchElemTag ((short)0, (short)32, 17, l, false))
    {
      valuesList = new AmpSecValuesList_v2();
      valuesList.decode(__b, true, l.value);

      // A second SET tag after the list means a repeated element and is rejected as out of order.
      if (!context.expired())
      {
        Asn1Tag t = __b.peekTag();
        if (t.equals ((short)0, (short)32, 17))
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

    // valuesList must be set; its byte count becomes the content length used by the header below.
    tlen += valuesList.encode (__b, true);
    if (explicit) {
      tlen += __b.encodeTagAndLength (Asn1Tag.SEQUENCE, tlen);
    }
    return tlen;
  }

  public void print(PrintStream __out, String varName, int level)
  {
    indent(__out, level);
    __out.println(varName + " {");

    if (valuesList != null) {
        valuesList.print(__out, "valuesList", level + 1);
    }
    indent(__out, level);
    __out.println("}");
  }
}
