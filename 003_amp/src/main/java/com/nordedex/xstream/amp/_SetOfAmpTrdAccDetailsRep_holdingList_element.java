/*
 * Wraps an array of AmpTrdAccDetailsRep_holdingList_element values so it can be read from and
 * written to BER as a SET OF. decode builds the array from the buffer, encode writes it back to
 * front with an optional SET header, and print walks it in order. Each entry handles its own bytes
 * and output.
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
public class _SetOfAmpTrdAccDetailsRep_holdingList_element extends Asn1Type { 


  public _SetOfAmpTrdAccDetailsRep_holdingList_element() {
	  }

  /**
   * A size of 0 gives an empty array that encodes as an empty SET; other sizes leave null slots
   * that must be filled.
   */
  public _SetOfAmpTrdAccDetailsRep_holdingList_element(int t) {
    this.elements = new AmpTrdAccDetailsRep_holdingList_element[t];
  }

  public _SetOfAmpTrdAccDetailsRep_holdingList_element(AmpTrdAccDetailsRep_holdingList_element[] t) {
    this.elements = t;
  }

  public AmpTrdAccDetailsRep_holdingList_element[] getElements() {
    return elements;
  }

  public void setElements(AmpTrdAccDetailsRep_holdingList_element[] elements) {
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

    // Entries are gathered in a list first, because their count is only known once the contents
    // are used up.
    LinkedList arrayList = new LinkedList();
	Asn1BerDecodeContext subDecodeBuf = new Asn1BerDecodeContext (decodeBuffer, len);
	AmpTrdAccDetailsRep_holdingList_element val;
	while (!subDecodeBuf.expired()) 
	{
	  val = new AmpTrdAccDetailsRep_holdingList_element (); 
	  val.decode (decodeBuffer, true, 0);
	
	  arrayList.add(val);
	}

    elements = new AmpTrdAccDetailsRep_holdingList_element[arrayList.size()];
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

    // The return value tells an enclosing encoder how many bytes were added; for example, entries
    // of 3 and 4 bytes plus a 2-byte header give 9.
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
  
  /**
   * Shared by every method; null until it is set, passed in or decoded.
   */
  protected AmpTrdAccDetailsRep_holdingList_element[] elements;

}
