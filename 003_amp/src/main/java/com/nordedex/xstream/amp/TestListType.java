/*
 * Holds a list of TestOrderEntry records encoded in BER as a SET OF. decode reads entries until
 * the enclosing length is used up, then replaces elements with a fresh array; encode writes them
 * last to first into the backward-filled buffer, so they come out in array order.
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

public class TestListType extends Asn1Type {

  /**
   * Null until set or decoded; encode needs it non-null, and print skips it when null.
   */
  protected  TestOrderEntry elements[] ;

  public TestListType () {
    elements = null;
  }

  public TestListType (int numElements) {
    elements = new TestOrderEntry [numElements];
  }

  public TestListType (TestOrderEntry[] value) {
    elements = value;
  }

  public TestOrderEntry[] getElements () {
    return elements;
  }

  public void setElements (TestOrderEntry[] value) {
    elements = value;
  }

  public void decode (Asn1BerDecodeBuffer _bb, boolean _explTag, int implicitLen)
								throws Asn1Exception, IOException {
    int l = (_explTag) ? matchTag (_bb, Asn1Tag.SET) : implicitLen;
    LinkedList sqOf;
    sqOf = new LinkedList ();
    TestOrderEntry tmpItem;
    Asn1BerDecodeContext _bc;
    _bc = new Asn1BerDecodeContext (_bb, l);

      for (int i = 0;; i++) {
        if (_bc.expired ()) {
          break;
        }
        tmpItem = new TestOrderEntry ();
        // Each entry carries its own SEQUENCE tag, so _explTag is true and the index passed as
        // implicitLen is not read.
        tmpItem.decode (_bb, true, i);
        sqOf.add (tmpItem);
      }
      // An empty SET gives an array of length zero rather than null.
      elements = new TestOrderEntry [sqOf.size()];
      sqOf.toArray (elements);

    // indefinite length: consume the end-of-contents marker
    if (_explTag && l == -9999) {
      matchTag (_bb, Asn1Tag.EOC);
    }
  }

  public int encode (Asn1BerEncodeBuffer _bb, boolean _explTag) throws Asn1Exception {
    int xlen = 0;
    int _iLen;

      for (int i = elements.length-1; i >= 0; i--) {
        _iLen = elements[i].encode (_bb, true);
        xlen += _iLen;
      }

    if (_explTag) xlen += _bb.encodeTagAndLength (Asn1Tag.SET, xlen);

    return xlen;
  }

  public void print (PrintStream _outs, String _varName, int _level) {

    if (elements != null) {
      String _vn;
      for (int i = 0; i < elements.length; i++) {
        _vn = _varName + "[" + i + "]";
        // Entries print at the same level as the list, named like orders[0], orders[1].
        elements[i].print (_outs, _vn, _level);
      }
    }
  }
}
