/*
 * Moves an array of AmpStrategyIdGet_legInstrList_element values to and from a BER SET OF. decode
 * gathers entries from the buffer until the SET ends and stores them as a new array. encode emits
 * them from last to first, then the SET header, and returns the byte count. print shows each entry
 * with an indexed id.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

/**
	Represents the ASN.1 type "_SetOf".  This type is used by the compiler
	to represent ASN.1 constructed record/set types that contain a 
	set of unnamed elements of a particular type.
*/
public class _SetOfAmpStrategyIdGet_legInstrList_element extends Asn1Type { 


  public _SetOfAmpStrategyIdGet_legInstrList_element() {
	  }

  public _SetOfAmpStrategyIdGet_legInstrList_element(int t) {
    this.elements = new AmpStrategyIdGet_legInstrList_element[t];
  }

  public _SetOfAmpStrategyIdGet_legInstrList_element(AmpStrategyIdGet_legInstrList_element[] t) {
    this.elements = t;
  }

  public AmpStrategyIdGet_legInstrList_element[] getElements() {
    return elements;
  }

  /**
   * Keeps the given reference; a null array makes encode fail and print output nothing.
   */
  public void setElements(AmpStrategyIdGet_legInstrList_element[] elements) {
    this.elements = elements;
  }

  public void decode(Asn1BerDecodeBuffer decodeBuffer,
    boolean explicit, int implicitLength)
      throws Asn1Exception, java.io.IOException
  {
    int len;

    if (explicit)
      len = matchTag (decodeBuffer, Asn1Tag.SET);
    else
      len = implicitLength;

    LinkedList arrayList = new LinkedList();
	Asn1BerDecodeContext subDecodeBuf = new Asn1BerDecodeContext (decodeBuffer, len);
	AmpStrategyIdGet_legInstrList_element val;
	// Each pass decodes one complete entry, tag included, so the buffer advances until the context
	// reports that the SET is used up.
	while (!subDecodeBuf.expired()) 
	{
	  val = new AmpStrategyIdGet_legInstrList_element (); 
	  val.decode (decodeBuffer, true, 0);
	
	  arrayList.add(val);
	}

    elements = new AmpStrategyIdGet_legInstrList_element[arrayList.size()];
    arrayList.toArray(elements);

    if (explicit && len == Asn1Type.INDEFINITE_LENGTH)
      matchTag (decodeBuffer, Asn1Tag.EOC);
    
  }
  
  public int encode(Asn1BerEncodeBuffer encodeBuffer,
    boolean explicit)
    throws Asn1Exception
  {
    int aggrLen = 0;

    // Example with three entries: they are encoded in the order 2, 1, 0, and since the buffer
    // grows towards the front, the bytes end up in the order 0, 1, 2.
    for(int i = elements.length - 1; i >= 0 ; --i){
      aggrLen += elements[i].encode (encodeBuffer, true);
    }

    if (explicit)
      aggrLen += encodeBuffer.encodeTagAndLength(Asn1Tag.SET, aggrLen);

    return aggrLen;
    
  }

  public void print(java.io.PrintStream pw, String printId, int indent) {
    
    if (elements != null){
      for(int i = 0; i < elements.length ; i++){
        String elemId = printId+ "[" + i + "]";
        elements[i].print(pw, elemId, indent);
      }
    }
    
  }
  
  protected AmpStrategyIdGet_legInstrList_element[] elements;

}
