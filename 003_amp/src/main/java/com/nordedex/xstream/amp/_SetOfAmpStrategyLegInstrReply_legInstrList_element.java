/*
 * Serialises an array of AmpStrategyLegInstrReply_legInstrList_element values as a BER SET OF and
 * rebuilds it on decode. The entries do the real coding and printing, while this type handles the
 * SET tag and length, the loop over the contents, and the closing marker of an indefinite-length
 * SET. The one array field links all the methods.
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
public class _SetOfAmpStrategyLegInstrReply_legInstrList_element extends Asn1Type { 


  public _SetOfAmpStrategyLegInstrReply_legInstrList_element() {
	  }

  public _SetOfAmpStrategyLegInstrReply_legInstrList_element(int t) {
    this.elements = new AmpStrategyLegInstrReply_legInstrList_element[t];
  }

  /**
   * No copy is made; the array passed in is the one encoded and printed.
   */
  public _SetOfAmpStrategyLegInstrReply_legInstrList_element(AmpStrategyLegInstrReply_legInstrList_element[] t) {
    this.elements = t;
  }

  public AmpStrategyLegInstrReply_legInstrList_element[] getElements() {
    return elements;
  }

  public void setElements(AmpStrategyLegInstrReply_legInstrList_element[] elements) {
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
	AmpStrategyLegInstrReply_legInstrList_element val;
	while (!subDecodeBuf.expired()) 
	{
	  val = new AmpStrategyLegInstrReply_legInstrList_element (); 
	  // Passing true makes each entry read its own tag and length from the buffer.
	  val.decode (decodeBuffer, true, 0);
	
	  arrayList.add(val);
	}

    elements = new AmpStrategyLegInstrReply_legInstrList_element[arrayList.size()];
    arrayList.toArray(elements);

    if (explicit && len == Asn1Type.INDEFINITE_LENGTH)
      matchTag (decodeBuffer, Asn1Tag.EOC);
    
  }
  
  public int encode(Asn1BerEncodeBuffer encodeBuffer,
    boolean explicit)
    throws Asn1Exception
  {
    // Sums the byte counts returned by each entry's encode, plus the header when explicit is set,
    // to give the full size written.
    int aggrLen = 0;

    for(int i = elements.length - 1; i >= 0 ; --i){
      aggrLen += elements[i].encode (encodeBuffer, true);
    }

    if (explicit)
      aggrLen += encodeBuffer.encodeTagAndLength(Asn1Tag.SET, aggrLen);

    return aggrLen;
    
  }

  /**
   * Delegates to each entry's print with ids such as name[1]; the indent is passed through
   * unchanged.
   */
  public void print(java.io.PrintStream pw, String printId, int indent) {
    
    if (elements != null){
      for(int i = 0; i < elements.length ; i++){
        String elemId = printId+ "[" + i + "]";
        elements[i].print(pw, elemId, indent);
      }
    }
    
  }
  
  protected AmpStrategyLegInstrReply_legInstrList_element[] elements;

}
