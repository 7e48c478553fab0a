/*
 * Holds an ordered array of reference-price updates, encoded as a BER SET. decode reads elements
 * one after another until the enclosing length is used up and stores them in input order. encode
 * writes them back in that same order, and print lists each element under an indexed name.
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

public class AmpSecBoardSetRefPriceList extends Asn1Type{
	
	/**
	 * Null until it is set or decoded. encode needs it to be non-null, while print skips a null
	 * array.
	 */
	protected AmpSecBoardSetRefPrice elements[];
	
	/** Empty constructor */
	public AmpSecBoardSetRefPriceList () {
            elements = null;
        }

    /**
     * Constructor that sets the size of the sequence-of.
     */
	public AmpSecBoardSetRefPriceList (int size) {
            elements = new AmpSecBoardSetRefPrice[size];
        }

    /** Constructor from fields */
    public AmpSecBoardSetRefPriceList
	(AmpSecBoardSetRefPrice delements[]) { 
        elements = delements;
    }

    /* Get & set methods */

     /** Get elements field */
        public AmpSecBoardSetRefPrice[] getElements () {
	    return elements;
    }

    /** Set elements field */
        public void setElements (AmpSecBoardSetRefPrice delements[]) {
	    elements = delements;
    }

	
	/* Decode methods */    

	    public void decode (Asn1BerDecodeBuffer _decodeBuf, boolean matchTag, int implTaglen)
				throws Asn1Exception, IOException
	{
	    int dataLen = implTaglen;
		
	    if (matchTag)
	       dataLen = matchTag (_decodeBuf, Asn1Tag.SET);
	       
	    // Start list
	    LinkedList _list = new LinkedList ();

	    int _numEls = 0;
	    Asn1BerDecodeContext _dContextConstrType =
		new Asn1BerDecodeContext (_decodeBuf, dataLen);

	    // The loop runs until the SET's bytes are used up. An empty SET gives a zero-length array,
	    // not null.
	    while (! (_dContextConstrType.expired())) {
    	        
		AmpSecBoardSetRefPrice elemElem =
		    new AmpSecBoardSetRefPrice();
		// With matchTag true, each element reads its own SEQUENCE tag and length, so the length
		// argument passed here is overwritten and not used.
		elemElem.decode(_decodeBuf, true, _numEls);
  		_list.add (elemElem);	  
			
	    }
	    	      
	    // Read list into array
	    elements = new AmpSecBoardSetRefPrice[_list.size()];    
	    _list.toArray(elements);

	    // -9999 marks an indefinite length
	    if (matchTag && (dataLen == -9999))
		matchTag (_decodeBuf, Asn1Tag.EOC);
	}


 /* Encode methods */ 

        public int encode (Asn1BerEncodeBuffer _berBuf, boolean matchTag) throws Asn1Exception {
	    int _totalLen = 0;
	    int i;

	  
	    int _tmpLen;
	    // The loop runs from the last element down because each encode goes in front of what is
	    // already written; element 0 therefore comes first in the output, which is the order
	    // decode restores. Every element must be non-null.
	    for (i = elements.length - 1; i >= 0; i--) {
	      _tmpLen = elements[i].encode (_berBuf, true);
	      _totalLen += _tmpLen;
	    }

	    if (matchTag) 
		_totalLen += _berBuf.encodeTagAndLength (Asn1Tag.SET,
							     _totalLen);

	    return _totalLen;
	}
	

    	/*
         * Debug methods
         */

        public void print (PrintStream _outS, String _fieldName,
				int _indentLevel) {
	    int i;
	    
	    if (elements != null) {
	    	// Each element prints at the caller's indent under a name such as "valuesList[0]",
	    	// "valuesList[1]", with no surrounding brace block.
	    	for (i = 0; i < elements.length; i++) {
	    	    String _elemName = _fieldName+"["+i+"]";
	        	elements[i].print (_outS, _elemName, _indentLevel);
           	}
	    }

	}

		}
