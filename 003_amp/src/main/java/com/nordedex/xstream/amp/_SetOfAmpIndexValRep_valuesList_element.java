/*
 * Turns a BER SET OF into an array of AmpIndexValRep_valuesList_element values and back, with each
 * value doing its own coding and printing. decode collects entries until the SET's contents run
 * out, and encode writes them with an optional SET tag and length. The array is the only state,
 * and every method reads or replaces it.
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
public class _SetOfAmpIndexValRep_valuesList_element extends Asn1Type { 


  public _SetOfAmpIndexValRep_valuesList_element() {
	  }

  public _SetOfAmpIndexValRep_valuesList_element(int t) {
    this.elements = new AmpIndexValRep_valuesList_element[t];
  }

  public _SetOfAmpIndexValRep_valuesList_element(AmpIndexValRep_valuesList_element[] t) {
    this.elements = t;
  }

  /**
   * Returns the live array, not a copy; it is null after the no-arg constructor until it is set or
   * decoded.
   */
  public AmpIndexValRep_valuesList_element[] getElements() {
    return elements;
  }

  public void setElements(AmpIndexValRep_valuesList_element[] elements) {
    this.elements = elements;
  }

  public void decode(Asn1BerDecodeBuffer decodeBuffer,
    boolean explicit, int implicitLength)
      throws Asn1Exception, java.io.IOException
  {
    int len;

    // With explicit, the SET tag is checked and its length read; otherwise the caller has already
    // read the tag and passes the length in.
    if (explicit)
      len = matchTag (decodeBuffer, Asn1Tag.SET);
    else
      len = implicitLength;

    LinkedList arrayList = new LinkedList();
	Asn1BerDecodeContext subDecodeBuf = new Asn1BerDecodeContext (decodeBuffer, len);
	AmpIndexValRep_valuesList_element val;
	while (!subDecodeBuf.expired()) 
	{
	  val = new AmpIndexValRep_valuesList_element (); 
	  val.decode (decodeBuffer, true, 0);
	
	  arrayList.add(val);
	}

    elements = new AmpIndexValRep_valuesList_element[arrayList.size()];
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

    return aggrLen;
    
  }

  public void print(java.io.PrintStream pw, String printId, int indent) {
    
    // A null array prints nothing; each entry is labelled with the given id plus its index, such
    // as list[0], at the same indent.
    if (elements != null){
      for(int i = 0; i < elements.length ; i++){
        String elemId = printId+ "[" + i + "]";
        elements[i].print(pw, elemId, indent);
      }
    }
    
  }
  
  protected AmpIndexValRep_valuesList_element[] elements;

}
