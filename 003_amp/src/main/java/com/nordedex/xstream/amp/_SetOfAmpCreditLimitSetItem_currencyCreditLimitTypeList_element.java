/*
 * Models an ASN.1 SET OF AmpCreditLimitSetItem_currencyCreditLimitTypeList_element as a plain
 * array, with BER decode and encode built on the asn1j runtime, plus a debug print. Decoding
 * collects elements in a LinkedList while the decode context has bytes left, then copies them into
 * an array of exactly that size. Encoding walks the same array and returns how many bytes it
 * wrote.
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

public class _SetOfAmpCreditLimitSetItem_currencyCreditLimitTypeList_element
  extends Asn1Type
{
  protected AmpCreditLimitSetItem_currencyCreditLimitTypeList_element[] elements;
  
  public _SetOfAmpCreditLimitSetItem_currencyCreditLimitTypeList_element()
  {
    this.elements = null;
  }
  
  /**
   * Entries of the new array start as null, and all must be set before encode, which calls encode
   * on each one.
   */
  public _SetOfAmpCreditLimitSetItem_currencyCreditLimitTypeList_element(int len)
  {
    this.elements = new AmpCreditLimitSetItem_currencyCreditLimitTypeList_element[len];
  }
  
  public _SetOfAmpCreditLimitSetItem_currencyCreditLimitTypeList_element(AmpCreditLimitSetItem_currencyCreditLimitTypeList_element[] data)
  {
    this.elements = data;
  }
  
  public AmpCreditLimitSetItem_currencyCreditLimitTypeList_element[] getElements()
  {
    return this.elements;
  }
  
  public void setElements(AmpCreditLimitSetItem_currencyCreditLimitTypeList_element[] data)
  {
    this.elements = data;
  }
  
  public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int __len)
    throws Asn1Exception, IOException
  {
    int totalLen = __len;
    
    if (__explicit) {
      totalLen = matchTag(__b, Asn1Tag.SET);
    }
    LinkedList list = new LinkedList();
    Asn1BerDecodeContext __jctx = new Asn1BerDecodeContext(__b, totalLen);
    while (!__jctx.expired())
    {
      AmpCreditLimitSetItem_currencyCreditLimitTypeList_element __elem = new AmpCreditLimitSetItem_currencyCreditLimitTypeList_element();
      
      __elem.decode(__b, true, 0);
      list.add(__elem);
    }
    this.elements = new AmpCreditLimitSetItem_currencyCreditLimitTypeList_element[list.size()];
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
    
    int i = this.elements.length - 1;
    for (; i >= 0; i--) {
      _totalLen += this.elements[i].encode(__b, true);
    }
    if (__explicit) {
      _totalLen += __b.encodeTagAndLength(Asn1Tag.SET, _totalLen);
    }
    // The result sums the element bytes and, when explicit, the header: two elements of 7 bytes
    // give 14, then 16 after a one-byte SET tag and a one-byte length.
    return _totalLen;
  }
  
  public void print(PrintStream _ps, String _var, int i)
  {
    // A null array prints nothing; otherwise each entry is printed as _var[idx] at the same indent
    // i.
    if (this.elements != null) {
      for (int idx = 0; idx < this.elements.length; idx++)
      {
        String arrayVar = _var + "[" + idx + "]";
        
        this.elements[idx].print(_ps, arrayVar, i);
      }
    }
  }
}
