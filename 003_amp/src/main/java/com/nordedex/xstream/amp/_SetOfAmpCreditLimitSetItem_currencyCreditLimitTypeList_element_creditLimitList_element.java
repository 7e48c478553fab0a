/*
 * Wraps an array of
 * AmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element objects as an
 * ASN.1 SET OF and converts it to and from BER with the asn1j runtime. Callers either supply the
 * array through a constructor or setElements and then call encode, or create an empty instance and
 * call decode, which replaces the array. print dumps each entry for diagnostics.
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

public class _SetOfAmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element
  extends Asn1Type
{
  protected AmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element[] elements;
  
  public _SetOfAmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element()
  {
    this.elements = null;
  }
  
  public _SetOfAmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element(int len)
  {
    this.elements = new AmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element[len];
  }
  
  public _SetOfAmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element(AmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element[] data)
  {
    this.elements = data;
  }
  
  public AmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element[] getElements()
  {
    return this.elements;
  }
  
  public void setElements(AmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element[] data)
  {
    this.elements = data;
  }
  
  public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int __len)
    throws Asn1Exception, IOException
  {
    // totalLen is the content length, taken from __len when the caller has read the tag, or else
    // from the SET header matched just below.
    int totalLen = __len;
    
    if (__explicit) {
      totalLen = matchTag(__b, Asn1Tag.SET);
    }
    LinkedList list = new LinkedList();
    Asn1BerDecodeContext __jctx = new Asn1BerDecodeContext(__b, totalLen);
    // Each pass decodes one tagged element and appends it, so the order of elements on the wire is
    // kept in the array.
    while (!__jctx.expired())
    {
      AmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element __elem = new AmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element();
      
      __elem.decode(__b, true, 0);
      list.add(__elem);
    }
    this.elements = new AmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element[list.size()];
    list.toArray(this.elements);
    // indefinite length: consume the end-of-contents marker
    if ((__explicit) && (totalLen == -9999)) {
      matchTag(__b, Asn1Tag.EOC);
    }
  }
  
  /**
   * With __explicit false, only the contents are written, and the caller must add a matching tag
   * and length; the return value then counts content bytes alone.
   */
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
    return _totalLen;
  }
  
  /**
   * Does nothing when elements is null; otherwise it names entries _var[0], _var[1] and so on and
   * passes the indent i unchanged.
   */
  public void print(PrintStream _ps, String _var, int i)
  {
    if (this.elements != null) {
      for (int idx = 0; idx < this.elements.length; idx++)
      {
        String arrayVar = _var + "[" + idx + "]";
        
        this.elements[idx].print(_ps, arrayVar, i);
      }
    }
  }
}
