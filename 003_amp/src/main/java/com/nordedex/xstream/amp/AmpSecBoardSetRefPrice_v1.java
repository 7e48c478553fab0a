/*
 * Wraps one list of reference-price updates as the single member of a BER SEQUENCE. Decoding fills
 * valuesList from the buffer, encoding writes it back in front of the buffer's existing contents,
 * and print shows it as a nested block.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpSecBoardSetRefPrice_v1 extends Asn1Type{
	
	/**
	 * Null until set or decoded. encode uses it with no null test, so a value must be present
	 * before encoding.
	 */
	protected AmpSecBoardSetRefPriceList valuesList;
	
	/** Empty constructor */
	public AmpSecBoardSetRefPrice_v1 () {}

    /** Constructor from fields */
    public AmpSecBoardSetRefPrice_v1
	(AmpSecBoardSetRefPriceList dvaluesList) { 
        valuesList = dvaluesList;
    }

    /** Init method */
        public void init () {
	  	
            valuesList = null;
        }

    /* Get & Set methods */ 

    /** Get valuesList field */ 
        public AmpSecBoardSetRefPriceList getValuesList () {
		return valuesList;
	}
    
    /** Set valuesList field */
        public void
	setValuesList (AmpSecBoardSetRefPriceList dvaluesList) { 
	    valuesList = dvaluesList;
    }
    
    /* Decode methods */    

    	public void decode (
			Asn1BerDecodeBuffer _decodeBuf, boolean matchTag, int implTaglen) 
				throws Asn1Exception, IOException {
 			int dataLen = implTaglen;

        if (matchTag) 
            dataLen = matchTag (_decodeBuf, Asn1Tag.SEQUENCE);

        // Dropping the old list first means a decode that fails before the list is read leaves
        // null rather than stale data.
        init();
            Asn1BerDecodeContext _dContextConstrType =
                new Asn1BerDecodeContext (_decodeBuf, dataLen);

        // Start sequence
        IntHolder _elemLen = 
		         new IntHolder();
				
	// A SET (universal constructed tag 17) is required here. The false flag leaves the tag in
	// place for the list's decode, which checks it itself because it is called with matchTag true.
	if (! _dContextConstrType.matchElemTag ((short)0, (short)32, 17, _elemLen, 
		    false))
	         throw new Asn1MissingRequiredException (_decodeBuf);
            valuesList = new AmpSecBoardSetRefPriceList ();
            valuesList.decode (_decodeBuf, true, _elemLen.value);
	    
        // A second SET before the sequence ends is a duplicate member, and the input is rejected
        // as out of order.
        if (!_dContextConstrType.expired() && _decodeBuf.peekTag().equals((short)0, (short)32, 17))
                throw new Asn1SeqOrderException();

        // -9999 marks an indefinite length
        if (matchTag && (dataLen == -9999))
            matchTag (_decodeBuf, Asn1Tag.EOC);
    }

 /* Encode methods */ 
        public int encode (Asn1BerEncodeBuffer _berBuf, boolean matchTag) throws Asn1Exception {
	    int _totalLen = 0;
	   
			    // Because the buffer grows from the end, the list is written first and the
			    // SEQUENCE header, sized by the list's byte count, is put in front of it only when
			    // matchTag is true.
			    _totalLen += valuesList.encode(_berBuf, true);

	    if (matchTag) 
			_totalLen += _berBuf.encodeTagAndLength (Asn1Tag.SEQUENCE,
					    _totalLen);
	    
	    return _totalLen;
	}
	

    	/*
         * Debug methods
         */

        public void print (PrintStream _outS, String _fieldName,
				int _indentLevel) {
	        // Output is "name {", the list one level deeper, then "}". With no list, only the
	        // braces appear.
	        indent (_outS, _indentLevel);
	        _outS.println (_fieldName + " {");
	    
	        if (valuesList != null)
			valuesList.print (_outS, "valuesList", _indentLevel + 1);

	    indent (_outS, _indentLevel);
	    _outS.println ("}");
	}

		}
