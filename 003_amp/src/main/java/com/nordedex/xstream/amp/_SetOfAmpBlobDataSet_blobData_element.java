/*
 * Holds an array of AmpBlobDataSet_blobData_element values and converts it to and from a
 * BER-encoded ASN.1 SET OF using the asn1j runtime buffers. decode fills the array by reading
 * elements until the length context runs out. encode writes the elements back and returns the byte
 * count, and print writes each entry under an indexed name. The constructors and accessors store
 * and return the caller's array itself, with no copy.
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

public class _SetOfAmpBlobDataSet_blobData_element
  extends Asn1Type
{
  protected AmpBlobDataSet_blobData_element[] elements;
  
  public _SetOfAmpBlobDataSet_blobData_element()
  {
    this.elements = null;
  }
  
  public _SetOfAmpBlobDataSet_blobData_element(int len)
  {
    this.elements = new AmpBlobDataSet_blobData_element[len];
  }
  
  public _SetOfAmpBlobDataSet_blobData_element(AmpBlobDataSet_blobData_element[] data)
  {
    this.elements = data;
  }
  
  public AmpBlobDataSet_blobData_element[] getElements()
  {
    return this.elements;
  }
  
  public void setElements(AmpBlobDataSet_blobData_element[] data)
  {
    this.elements = data;
  }
  
  /**
   * With __explicit false, the caller has already read the SET header and passes its length in
   * __len; each element is always decoded with its own tag, and an empty SET yields a zero-length
   * array, not null.
   */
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
      AmpBlobDataSet_blobData_element __elem = new AmpBlobDataSet_blobData_element();
      
      __elem.decode(__b, true, 0);
      list.add(__elem);
    }
    this.elements = new AmpBlobDataSet_blobData_element[list.size()];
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
    
    // Encodes from the last element to the first and adds the SET tag and length only after the
    // contents, because the header's length is the byte total of those contents; elements and each
    // entry must be non-null.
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
        String arrayVar = _var + "[" + idx + "]";
        
        this.elements[idx].print(_ps, arrayVar, i);
      }
    }
  }
}
