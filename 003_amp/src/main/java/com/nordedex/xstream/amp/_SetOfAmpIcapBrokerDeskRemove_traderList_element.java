/*
 * Reads and writes an array of AmpIcapBrokerDeskRemove_traderList_element values as a BER SET OF,
 * and each value does its own encoding, decoding and printing. decode fills the array from the
 * buffer, encode writes it back with an optional SET header, and print lists it entry by entry.
 * All three work on the one shared array.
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
public class _SetOfAmpIcapBrokerDeskRemove_traderList_element extends Asn1Type { 


  public _SetOfAmpIcapBrokerDeskRemove_traderList_element() {
	  }

  /**
   * Creates t empty slots; encode fails on any slot left null, so fill them all first.
   */
  public _SetOfAmpIcapBrokerDeskRemove_traderList_element(int t) {
    this.elements = new AmpIcapBrokerDeskRemove_traderList_element[t];
  }

  public _SetOfAmpIcapBrokerDeskRemove_traderList_element(AmpIcapBrokerDeskRemove_traderList_element[] t) {
    this.elements = t;
  }

  public AmpIcapBrokerDeskRemove_traderList_element[] getElements() {
    return elements;
  }

  public void setElements(AmpIcapBrokerDeskRemove_traderList_element[] elements) {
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
	// Tracks the extent given by len, so the loop stops at the end of this SET's contents.
	Asn1BerDecodeContext subDecodeBuf = new Asn1BerDecodeContext (decodeBuffer, len);
	AmpIcapBrokerDeskRemove_traderList_element val;
	while (!subDecodeBuf.expired()) 
	{
	  val = new AmpIcapBrokerDeskRemove_traderList_element (); 
	  val.decode (decodeBuffer, true, 0);
	
	  arrayList.add(val);
	}

    // An empty SET leaves a zero-length array, not null, and it replaces any earlier contents.
    elements = new AmpIcapBrokerDeskRemove_traderList_element[arrayList.size()];
    arrayList.toArray(elements);

    if (explicit && len == Asn1Type.INDEFINITE_LENGTH)
      matchTag (decodeBuffer, Asn1Tag.EOC);
    
  }
  
  public int encode(Asn1BerEncodeBuffer encodeBuffer,
    boolean explicit)
    throws Asn1Exception
  {
    int aggrLen = 0;

    for(int i = elements.length - 1; i >= 0 ; --i){
      aggrLen += elements[i].encode (encodeBuffer, true);
    }

    if (explicit)
      aggrLen += encodeBuffer.encodeTagAndLength(Asn1Tag.SET, aggrLen);

    // Example: two entries of 5 and 7 bytes give 12, and with explicit set and a 2-byte header, 14
    // is returned.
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
  
  protected AmpIcapBrokerDeskRemove_traderList_element[] elements;

}
