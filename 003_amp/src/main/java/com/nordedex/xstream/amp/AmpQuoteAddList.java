/*
 * Holds a SET OF AmpQuoteAddList_element values as an array and converts it to and from BER.
 * decode keeps reading elements until the enclosing length is used up, collects them in a list and
 * then copies them into a new array; encode writes them back last to first so that they come out
 * in array order. print dumps each element under the given name plus its index.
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

public class AmpQuoteAddList extends Asn1Type
{
  protected AmpQuoteAddList_element[] elements;

  public AmpQuoteAddList()
  {
    this.elements = null;
  }

  public AmpQuoteAddList(int size) {
    this.elements = new AmpQuoteAddList_element[size];
  }

  public AmpQuoteAddList(AmpQuoteAddList_element[] elements) {
    this.elements = elements;
  }

  public AmpQuoteAddList_element[] getElements() {
    return this.elements;
  }

  public void setElements(AmpQuoteAddList_element[] elements) {
    this.elements = elements;
  }

  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
    throws Asn1Exception, IOException
  {
    int length = explicit ? matchTag(buffer, Asn1Tag.SET) : implicitLength;

    LinkedList list = new LinkedList();
    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, length);

    // Stays 0 because each element is decoded with explicit true and takes its length from its own
    // SEQUENCE header.
    int elementLength = 0;
    while (!context.expired()) {
      AmpQuoteAddList_element element = new AmpQuoteAddList_element();
      element.decode(buffer, true, elementLength);
      list.add(element);
    }

    // The array is replaced only after every element has decoded, so an exception leaves the
    // previous array; empty content yields a zero-length array.
    this.elements = new AmpQuoteAddList_element[list.size()];
    list.toArray(this.elements);

    // indefinite-length encoding is closed by an end-of-contents tag
    if ((explicit) && (length == -9999))
      matchTag(buffer, Asn1Tag.EOC);
  }

  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    int len = 0;
    // Reverse iteration suits the end-first buffer, so element 0 ends up first in the output;
    // elements must be non-null here.
    for (int j = this.elements.length - 1; j >= 0; j--) {
      len += this.elements[j].encode(buffer, true);
    }

    if (explicit) {
      len += buffer.encodeTagAndLength(Asn1Tag.SET, len);
    }

    return len;
  }

  public void print(PrintStream stream, String name, int indentLevel)
  {
    // The list prints no braces or indent of its own; entries appear as name[0], name[1] and so on
    // at the caller's level.
    if (this.elements != null)
      for (int i = 0; i < this.elements.length; i++) {
        String elementName = name + "[" + i + "]";
        this.elements[i].print(stream, elementName, indentLevel);
      }
  }
}
