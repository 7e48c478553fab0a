/*
 * Represents an ASN.1 SET OF AmpFirmCreditDetailSet_v1_trancheList_element as an array field, with
 * BER decode, BER encode and print methods over the asn1j runtime. Decoding overwrites the array
 * with newly decoded elements, encoding reads it without changing it, and printing lists each
 * entry by index.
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

public class _SetOfAmpFirmCreditDetailSet_v1_trancheList_element
  extends Asn1Type
{
  protected AmpFirmCreditDetailSet_v1_trancheList_element[] elements;
  
  /**
   * Leaves elements null, so decode or setElements must run before encode; print accepts null.
   */
  public _SetOfAmpFirmCreditDetailSet_v1_trancheList_element()
  {
    this.elements = null;
  }
  
  public _SetOfAmpFirmCreditDetailSet_v1_trancheList_element(int len)
  {
    this.elements = new AmpFirmCreditDetailSet_v1_trancheList_element[len];
  }
  
  public _SetOfAmpFirmCreditDetailSet_v1_trancheList_element(AmpFirmCreditDetailSet_v1_trancheList_element[] data)
  {
    this.elements = data;
  }
  
  public AmpFirmCreditDetailSet_v1_trancheList_element[] getElements()
  {
    return this.elements;
  }
  
  public void setElements(AmpFirmCreditDetailSet_v1_trancheList_element[] data)
  {
    this.elements = data;
  }
  
  public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int __len)
    throws Asn1Exception, IOException
  {
    int totalLen = __len;
    
    // When explicit, matchTag checks for the SET tag and returns the content length, which
    // replaces __len.
    if (__explicit) {
      totalLen = matchTag(__b, Asn1Tag.SET);
    }
    LinkedList list = new LinkedList();
    Asn1BerDecodeContext __jctx = new Asn1BerDecodeContext(__b, totalLen);
    while (!__jctx.expired())
    {
      AmpFirmCreditDetailSet_v1_trancheList_element __elem = new AmpFirmCreditDetailSet_v1_trancheList_element();
      
      __elem.decode(__b, true, 0);
      list.add(__elem);
    }
    this.elements = new AmpFirmCreditDetailSet_v1_trancheList_element[list.size()];
    list.toArray(this.elements);
    // indefinite length: consume the end-of-contents marker
    if ((__explicit) && (totalLen == -9999)) {
      matchTag(__b, Asn1Tag.EOC);
    }
  }
  
  public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
    throws Asn1Exception
  {
    int _totalLen = 0;
    
    // Iterates from the last index: with three elements, the encoding order is 2, 1, 0, and the
    // SET header is added after index 0 with the summed length.
    int i = this.elements.length - 1;
    for (; i >= 0; i--) {
      _totalLen += this.elements[i].encode(__b, true);
    }
    if (__explicit) {
      _totalLen += __b.encodeTagAndLength(Asn1Tag.SET, _totalLen);
    }
    return _totalLen;
  }
  
  public void print(PrintStream _ps, String _var, int i)
  {
    if (this.elements != null) {
      for (int idx = 0; idx < this.elements.length; idx++)
      {
        // With _var set to list, this builds names list[0], list[1] and so on, so each element
        // prints under its position.
        String arrayVar = _var + "[" + idx + "]";
        
        this.elements[idx].print(_ps, arrayVar, i);
      }
    }
  }
}
