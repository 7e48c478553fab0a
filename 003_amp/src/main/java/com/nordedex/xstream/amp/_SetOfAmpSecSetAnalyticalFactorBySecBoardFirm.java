/*
 * Encodes and decodes a BER SET OF whose entries are AmpSecSetAnalyticalFactorBySecBoardFirm
 * values, held in one array. Each entry codes and prints itself; this type only loops over them,
 * tracks the SET's extent on decode, and adds or checks the SET header. The array has to exist
 * before encode, since encode reads its length.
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
public class _SetOfAmpSecSetAnalyticalFactorBySecBoardFirm extends Asn1Type { 


  /**
   * Leaves the array null, so decode or setElements must run before encode.
   */
  public _SetOfAmpSecSetAnalyticalFactorBySecBoardFirm() {
	  }

  public _SetOfAmpSecSetAnalyticalFactorBySecBoardFirm(int t) {
    this.elements = new AmpSecSetAnalyticalFactorBySecBoardFirm[t];
  }

  public _SetOfAmpSecSetAnalyticalFactorBySecBoardFirm(AmpSecSetAnalyticalFactorBySecBoardFirm[] t) {
    this.elements = t;
  }

  public AmpSecSetAnalyticalFactorBySecBoardFirm[] getElements() {
    return elements;
  }

  public void setElements(AmpSecSetAnalyticalFactorBySecBoardFirm[] elements) {
    this.elements = elements;
  }

  /**
   * Sets elements to a fresh array that holds the decoded entries in wire order.
   */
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
	AmpSecSetAnalyticalFactorBySecBoardFirm val;
	while (!subDecodeBuf.expired()) 
	{
	  val = new AmpSecSetAnalyticalFactorBySecBoardFirm (); 
	  val.decode (decodeBuffer, true, 0);
	
	  arrayList.add(val);
	}

    elements = new AmpSecSetAnalyticalFactorBySecBoardFirm[arrayList.size()];
    arrayList.toArray(elements);

    // Without this step, an indefinite-length SET would leave its end-of-contents marker unread,
    // and the next field would decode from the wrong place.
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

    // When explicit is false, only the contents are written, and the caller must add any tag and
    // length.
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
  
  protected AmpSecSetAnalyticalFactorBySecBoardFirm[] elements;

}
