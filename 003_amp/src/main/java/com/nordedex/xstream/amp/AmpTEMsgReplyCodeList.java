/*
 * Holds a SET OF reply codes as a plain array. decode reads elements until the SET's length runs
 * out and replaces the array. encode writes the array back last to first and then puts the SET tag
 * and total length in front. print shows each element on its own line.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

public class AmpTEMsgReplyCodeList
    extends Asn1Type
{
  /**
   * Null after the no-argument constructor until decode or setElements fills it; getElements
   * returns this same array, so changes made through it show up in later encodes.
   */
  protected AmpTEMsgReplyCode elements[];


  public
  AmpTEMsgReplyCodeList ()
  {
    elements = null;
  }


  public
  AmpTEMsgReplyCodeList (int nelements)
  {
    elements = new AmpTEMsgReplyCode[nelements];
  }


  public
  AmpTEMsgReplyCodeList (AmpTEMsgReplyCode[] elem)
  {
    elements = elem;
  }


  public AmpTEMsgReplyCode[]
  getElements()
  {
    return elements;
  }


  public void
  setElements (AmpTEMsgReplyCode[] elem)
  {
    this.elements = elem;
  }


  public void
  decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implTaglen)
    throws Asn1Exception, IOException
  {
    // When explicit, the SET tag is matched here and its length read; otherwise the caller has
    // already taken the tag and passes the length in.
    int len = explicit ? matchTag (buffer, Asn1Tag.SET) : implTaglen;
    LinkedList list = new LinkedList ();
    Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, len);

    while ((! context.expired ()))
    {
      AmpTEMsgReplyCode value = new AmpTEMsgReplyCode ();
      // Each element is decoded with its own tag, and one invalid code aborts the whole list with
      // Asn1InvalidEnumException.
      value.decode (buffer, true, 0);
      list.add (value);
    }

    // An empty SET gives a zero-length array, not null.
    elements = new AmpTEMsgReplyCode[list.size ()];
    list.toArray (elements);

    if (explicit)
    {
      // -9999 marks an indefinite length
      if (len == -9999)
      { matchTag (buffer, Asn1Tag.EOC); }
    }
  }


  public int
  encode (Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    int totalLength  = 0;

    // Elements are written last to first, and the tag and length are written after them yet must
    // come out in front, which works because the buffer fills from the back; the order on the wire
    // matches the array.
    for (int i = elements.length - 1; i >= 0; --i)
    {
      totalLength += elements[i].encode (buffer, true);
    }

    if (explicit)
    { totalLength += buffer.encodeTagAndLength (Asn1Tag.SET, totalLength); }

    return totalLength;
  }


  public void
  print (PrintStream ps, String varName, int indent)
  {
    // A null array prints nothing, not even the variable name.
    if (elements != null)
    {
      for (int i = 0; i < elements.length; ++i)
      { elements[i].print (ps, varName + "[" + i + "]", indent); }
    }
  }
}
