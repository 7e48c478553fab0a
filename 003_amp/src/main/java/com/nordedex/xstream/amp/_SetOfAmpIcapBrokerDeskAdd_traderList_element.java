/*
 * Keeps an array of trader-list entries and converts it to and from BER as a SET OF, handing each
 * entry to its own encode, decode and print. Decoding reads entries until the enclosing length is
 * used up and then replaces the array; encoding walks the array backwards and then adds the SET
 * header. The array must be set before encode is called.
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
public class _SetOfAmpIcapBrokerDeskAdd_traderList_element extends Asn1Type { 


  public _SetOfAmpIcapBrokerDeskAdd_traderList_element() {
	  }

  public _SetOfAmpIcapBrokerDeskAdd_traderList_element(int t) {
    this.elements = new AmpIcapBrokerDeskAdd_traderList_element[t];
  }

  /**
   * Stores the caller's array itself, so changes made on either side are shared.
   */
  public _SetOfAmpIcapBrokerDeskAdd_traderList_element(AmpIcapBrokerDeskAdd_traderList_element[] t) {
    this.elements = t;
  }

  public AmpIcapBrokerDeskAdd_traderList_element[] getElements() {
    return elements;
  }

  public void setElements(AmpIcapBrokerDeskAdd_traderList_element[] elements) {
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
	AmpIcapBrokerDeskAdd_traderList_element val;
	while (!subDecodeBuf.expired()) 
	{
	  val = new AmpIcapBrokerDeskAdd_traderList_element (); 
	  val.decode (decodeBuffer, true, 0);
	
	  arrayList.add(val);
	}

    elements = new AmpIcapBrokerDeskAdd_traderList_element[arrayList.size()];
    arrayList.toArray(elements);

    // An indefinite-length SET ends with an end-of-contents marker, and it is consumed here only
    // when this method also read the header.
    if (explicit && len == Asn1Type.INDEFINITE_LENGTH)
      matchTag (decodeBuffer, Asn1Tag.EOC);
    
  }
  
  public int encode(Asn1BerEncodeBuffer encodeBuffer,
    boolean explicit)
    throws Asn1Exception
  {
    int aggrLen = 0;

    // The header is written after the contents but must come first, so the buffer fills from the
    // back; starting at the last entry keeps the wire order equal to the array order.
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
  
  protected AmpIcapBrokerDeskAdd_traderList_element[] elements;

}
