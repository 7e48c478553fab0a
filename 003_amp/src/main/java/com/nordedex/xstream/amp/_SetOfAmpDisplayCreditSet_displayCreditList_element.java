/*
 * Carries AmpDisplayCreditSet_displayCreditList_element values in an array and maps it to a
 * BER-encoded ASN.1 SET OF through the asn1j runtime. decode reads the SET header when asked,
 * decodes tagged elements until the length context is exhausted and stores them as a new array.
 * encode writes them out behind a SET header and reports the byte total.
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

public class _SetOfAmpDisplayCreditSet_displayCreditList_element
  extends Asn1Type
{
  protected AmpDisplayCreditSet_displayCreditList_element[] elements;
  
  public _SetOfAmpDisplayCreditSet_displayCreditList_element()
  {
    this.elements = null;
  }
  
  public _SetOfAmpDisplayCreditSet_displayCreditList_element(int len)
  {
    this.elements = new AmpDisplayCreditSet_displayCreditList_element[len];
  }
  
  public _SetOfAmpDisplayCreditSet_displayCreditList_element(AmpDisplayCreditSet_displayCreditList_element[] data)
  {
    this.elements = data;
  }
  
  /**
   * Returns the live array, not a copy, so changes made through it alter what encode writes.
   */
  public AmpDisplayCreditSet_displayCreditList_element[] getElements()
  {
    return this.elements;
  }
  
  public void setElements(AmpDisplayCreditSet_displayCreditList_element[] data)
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
      AmpDisplayCreditSet_displayCreditList_element __elem = new AmpDisplayCreditSet_displayCreditList_element();
      
      __elem.decode(__b, true, 0);
      list.add(__elem);
    }
    // Sizing the array from the list after the loop gives exactly one slot per decoded element; a
    // SET with no content yields length zero.
    this.elements = new AmpDisplayCreditSet_displayCreditList_element[list.size()];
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
    // The header is added only when explicit, and only after the contents, since its length field
    // is the total of those contents.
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
        String arrayVar = _var + "[" + idx + "]";
        
        this.elements[idx].print(_ps, arrayVar, i);
      }
    }
  }
}
