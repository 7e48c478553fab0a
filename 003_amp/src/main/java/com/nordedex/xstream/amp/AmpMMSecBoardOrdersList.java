/*
 * Holds a SET OF AmpMMSecBoardOrdersList_element as an array. decode reads elements until the SET
 * contents run out and keeps them in input order. encode writes them back to front so the output
 * keeps that order, and print lists each one by index.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;

/** AMP MMSecBoardOrdersList */
public class AmpMMSecBoardOrdersList
   extends com.solnero.asn1j.runtime.Asn1Type
{

   /**
    * Null after the no-argument constructor; encode then throws NullPointerException, while print
    * prints nothing.
    */
   protected  AmpMMSecBoardOrdersList_element elements[];

   public AmpMMSecBoardOrdersList()
   {
      elements = null;
   }

   /**
    * Allocates elementCount null slots, which must all be filled before encode.
    */
   public AmpMMSecBoardOrdersList(int elementCount)
   {
      elements = new AmpMMSecBoardOrdersList_element[elementCount];
   }

   public AmpMMSecBoardOrdersList(AmpMMSecBoardOrdersList_element[] els)
   {
      elements = els;
   }

   public AmpMMSecBoardOrdersList_element[] getElements()
   {
      return elements;
   }

   public void setElements(AmpMMSecBoardOrdersList_element[] els)
   {
      elements = els;
   }


   public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
      throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException
   {
      int len;

      // The SET tag, not SEQUENCE, is matched when explicit is true.
      len = (explicit) ? matchTag(buf, Asn1Tag.SET) : implicitLen;
      java.util.LinkedList _xOf_elements = new java.util.LinkedList();
      Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(buf, len);

      // Each element carries its own header, so it is decoded with explicit true and a length of
      // 0; empty contents give a zero-length array.
      for (; !ctxt.expired(); ) {
          AmpMMSecBoardOrdersList_element elementsListItem = new AmpMMSecBoardOrdersList_element ();
          elementsListItem.decode (buf, true, 0);
          _xOf_elements.add (elementsListItem);
      }

      // toArray fills the pre-sized array in the order the elements were read.
      elements = new AmpMMSecBoardOrdersList_element[_xOf_elements.size ()];
      _xOf_elements.toArray (elements);
      if (explicit && (len == -9999)) {
          matchTag (buf, Asn1Tag.EOC);
      }

   }

   public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
      throws com.solnero.asn1j.runtime.Asn1Exception
   {
      int totLenOfContents = 0;

    // Going from the last index down is needed because each encode writes in front of what was
    // written before, so decoding yields elements[0] first.
    for (int i = elements.length-1; i >= 0; i--) {
        int aLenOfType = elements[i].encode (buf, true);
        totLenOfContents += aLenOfType;
    }
    if (explicit) {
        totLenOfContents += buf.encodeTagAndLength (Asn1Tag.SET, totLenOfContents);
    }

    return totLenOfContents;
   }

   public void print(java.io.PrintStream ps, String varName, int level)
   {
      if (elements != null) {
          for (int i = 0; i < elements.length; i++) {
              String _sTmp = varName + "[" + i + "]";
              // Elements are printed at the caller's level with no enclosing braces, named
              // varName[0], varName[1] and so on.
              elements[i].print(ps, _sTmp, level);
          }
      }
   }
}
