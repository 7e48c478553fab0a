/*
 * Holds the entries of a BER SET OF quote update elements as an array. decode reads one entry
 * after another until the SET's length or its end-of-contents marker is reached, collects them in
 * a list and then copies them into a new array. encode walks the array from last to first and then
 * adds the SET header. print lists each entry at the caller's level, with its index in brackets.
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

public class AmpQuoteUpdateList extends Asn1Type {


  public AmpQuoteUpdateList() {
    elements = null;
  }
  
  /**
   * Creates an array of nelem null slots. Each slot must be filled before encode or print is
   * called.
   */
  public AmpQuoteUpdateList(int nelem) {
    elements = new AmpQuoteUpdateList_element[nelem];
  }

  public AmpQuoteUpdateList(
    AmpQuoteUpdateList_element[] elements) {

    this.elements = elements;
  }

  protected AmpQuoteUpdateList_element[] elements;

  public AmpQuoteUpdateList_element[] getElements() {
    return elements;
  }

  public void setElements(AmpQuoteUpdateList_element[] v) {
    elements = v;
  }

  public void decode(Asn1BerDecodeBuffer _aBuf, boolean explTag, int implicitLen)
    throws Asn1Exception, IOException {

    int parsedTag;

    if (explTag) {
      parsedTag = matchTag(_aBuf, Asn1Tag.SET);
    } else {
      parsedTag = implicitLen;
    }

    LinkedList _aList = new LinkedList();
    Asn1Type _aVal;
    Asn1BerDecodeContext _aContext = new Asn1BerDecodeContext(_aBuf, parsedTag);
    int i = 0;

    // An empty SET leaves the loop at once and produces a zero-length array rather than null.
    while (!_aContext.expired()) {
      _aVal = new AmpQuoteUpdateList_element();
      ((AmpQuoteUpdateList_element)_aVal).decode(_aBuf, true, i);
      _aList.add(_aVal);
    }
    elements = new AmpQuoteUpdateList_element[_aList.size()];
    _aList.toArray(elements);

    // Consumes the end-of-contents marker when this method read the SET header and the length was
    // of the -9999 kind.
    if (explTag && parsedTag == -9999) matchTag(_aBuf, Asn1Tag.EOC);
  } // decode()

  public int encode(Asn1BerEncodeBuffer _aBuf, boolean explTag)
    throws Asn1Exception {

    int _aLenBytes;
    int _aSeqLen = 0;

    // Going last to first puts the entries in array order in the finished output. For example, [a,
    // b] writes b first and then a in front of it. A null array, such as one from the no-argument
    // constructor that was never set, throws NullPointerException.
    for (int i = elements.length - 1; i >= 0; i--) {
      _aSeqLen += elements[i].encode(_aBuf, true);
    }

    if (explTag) {
      _aLenBytes = _aBuf.encodeTagAndLength(Asn1Tag.SET, _aSeqLen);
      _aSeqLen += _aLenBytes;
    }
    return _aSeqLen;
  } // encode()

  public void print(PrintStream _ps, String name, int level)  {

    // A null array prints nothing here, while encode fails on one.
    if (elements != null) {
      String aName;
      for (int i = 0; i < elements.length; i++) {
        aName = name + "[" + i + "]";
        // Entries are printed at the caller's level, each named with its index, and no braces are
        // printed around the list.
        elements[i].print(_ps, aName, level);
      }
    }
  } // print()

}
