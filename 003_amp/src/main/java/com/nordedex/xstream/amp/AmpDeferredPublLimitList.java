/*
 * Holds an array of limit entries carried under a BER SET tag. decode reads entries until the
 * bounded content is used up and collects them in a list, because the count is not known in
 * advance. It then copies the list into the array. encode writes the entries from the highest
 * index down and adds the SET header last. print labels each entry with its index.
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

public class AmpDeferredPublLimitList extends Asn1Type {

  protected AmpDeferredPublLimit [] elements;

  public AmpDeferredPublLimitList() {
    this.elements = null;
  }


  /**
   * The array starts with n null slots, and each slot must be filled before encode.
   */
  public AmpDeferredPublLimitList(int n) {
    elements = new AmpDeferredPublLimit[n];
  }

  public AmpDeferredPublLimitList(AmpDeferredPublLimit[] elements) {
    this.elements = elements;
  }



  public AmpDeferredPublLimit [] getElements() { return elements; }


  public void setElements(AmpDeferredPublLimit [] elements) { this.elements = elements; }















  public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int implicitLen)
    throws Asn1Exception, IOException {
    int __totalLen, lenimplicit;

    // Check implicit tag

    if (__explicit) {
      lenimplicit = matchTag(__b, Asn1Tag.SET);
    }
    else lenimplicit = implicitLen;
    LinkedList __q = new LinkedList ();
    // Create context item
    Asn1BerDecodeContext __bc = new Asn1BerDecodeContext(__b, lenimplicit);

    // Decode elements

    __totalLen = 0;
    while (!__bc.expired()) {
      AmpDeferredPublLimit __el = new AmpDeferredPublLimit();
      // Each entry is decoded with explicit true, so it reads its own SEQUENCE header. The 0
      // passed as the length is therefore not used.
      __el.decode (__b, true, __totalLen);
      __q.add (__el);
    }
    // Copy the decoded elements into the array
    elements = new AmpDeferredPublLimit[__q.size()];
    // An empty SET yields a zero-length array, not null.
    __q.toArray (elements);


    // Process explicit tag
    if (__explicit && lenimplicit == -9999) {
      matchTag(__b,Asn1Tag.EOC);
    }
  }

  public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
    throws Asn1Exception {
    int lenimplicit = 0;

    // Writing from the last index down keeps index order in the output, since each later write
    // lands in front of the earlier ones. The array and all of its entries must be non-null.
    for (int i = elements.length-1; i >= 0; i--) {
      lenimplicit += elements[i].encode(__b, true);
    }

    // Explicit tag ?
    if (__explicit) {
      lenimplicit += __b.encodeTagAndLength(Asn1Tag.SET, lenimplicit);
    }

    return lenimplicit;
  }

  /**
   * No enclosing braces are printed. Each entry prints at the same level under a title such as
   * "limits[0]", and a null array prints nothing.
   */
  public void print(PrintStream __out, String __title, int __level) {
    String __s;
    if (elements != null) {
      for (int i = 0; i < elements.length; i++) {
        __s = __title + "[" + i + "]";
        elements[i].print(__out, __s, __level);
      }
    }

  }
}
