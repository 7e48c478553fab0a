/*
 * Carries the latest trade figures for one security board as a BER SEQUENCE: a required board id,
 * then optional [1] last price, [2] last yield, [3] last quantity and [4] today's volume. decode
 * reads them in that order and leaves missing ones null. encode emits them in reverse because its
 * buffer is filled back to front, and print dumps whatever is set. Each has method tests for null,
 * the same test encode uses to leave a field out.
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

public class AmpSecBoardSetTradeData extends Asn1Type{
	
	/**
	 * The only required member; encode uses it without a null test.
	 */
	protected AmpSecBoardId secBoardId;
	protected AmpPrice lastPrice;
	protected AmpYield lastYield;
	/**
	 * Both quantity fields share one type and are told apart only by their context tags, [3] here
	 * and [4] for volumeToday.
	 */
	protected AmpQuantity lastQuantity;
	protected AmpQuantity volumeToday;
	
	/** Empty constructor */
	public AmpSecBoardSetTradeData () {}

    /** Constructor from fields */
    public AmpSecBoardSetTradeData (
			AmpSecBoardId dsecBoardId, 
			AmpPrice dlastPrice, 
			AmpYield dlastYield, 
			AmpQuantity dlastQuantity, 
			AmpQuantity dvolumeToday) { 
        secBoardId = dsecBoardId;
        lastPrice = dlastPrice;
        lastYield = dlastYield;
        lastQuantity = dlastQuantity;
        volumeToday = dvolumeToday;
    }

    /** Constructor from fields */
    public AmpSecBoardSetTradeData (
			AmpSecBoardId dsecBoardId) { 
        // Every trade figure is left absent, so encoding this object yields just the board id
        // inside the SEQUENCE.
        secBoardId = dsecBoardId;
        lastPrice = null;
        lastYield = null;
        lastQuantity = null;
        volumeToday = null;
    }

    /** Init method */
        public void init () {
	  	
            secBoardId = null;
            lastPrice = null;
            lastYield = null;
            lastQuantity = null;
            volumeToday = null;
        }

    /* Get & Set methods */ 

    /** Get secBoardId field */ 
        public AmpSecBoardId getSecBoardId () {
		return secBoardId;
	}
    
    /** Set secBoardId field */
        public void
	setSecBoardId (AmpSecBoardId dsecBoardId) { 
	    secBoardId = dsecBoardId;
    }
    
    /** Get lastPrice field */ 
        public AmpPrice getLastPrice () {
		return lastPrice;
	}
    
    /** Set lastPrice field */
        public void
	setLastPrice (AmpPrice dlastPrice) { 
	    lastPrice = dlastPrice;
    }
    
    /** Has lastPrice field? */
        public boolean hasLastPrice() {return (lastPrice != null);}
    
    /** Get lastYield field */ 
        public AmpYield getLastYield () {
		return lastYield;
	}
    
    /** Set lastYield field */
        public void
	setLastYield (AmpYield dlastYield) { 
	    lastYield = dlastYield;
    }
    
    /** Has lastYield field? */
        public boolean hasLastYield() {return (lastYield != null);}
    
    /** Get lastQuantity field */ 
        public AmpQuantity getLastQuantity () {
		return lastQuantity;
	}
    
    /** Set lastQuantity field */
        public void
	setLastQuantity (AmpQuantity dlastQuantity) { 
	    lastQuantity = dlastQuantity;
    }
    
    /** Has lastQuantity field? */
        public boolean hasLastQuantity() {return (lastQuantity != null);}
    
    /** Get volumeToday field */ 
        public AmpQuantity getVolumeToday () {
		return volumeToday;
	}
    
    /** Set volumeToday field */
        public void
	setVolumeToday (AmpQuantity dvolumeToday) { 
	    volumeToday = dvolumeToday;
    }
    
    /** Has volumeToday field? */
        public boolean hasVolumeToday() {return (volumeToday != null);}
    
    /* Decode methods */    

    	public void decode (
			Asn1BerDecodeBuffer _decodeBuf, boolean matchTag, int implTaglen) 
				throws Asn1Exception, IOException {
 			int dataLen = implTaglen;

        if (matchTag) 
            dataLen = matchTag (_decodeBuf, Asn1Tag.SEQUENCE);

        // Clears all fields before reading so that values from a previous decode cannot remain in
        // fields this input leaves out.
        init();
            Asn1BerDecodeContext _dContextConstrType =
                new Asn1BerDecodeContext (_decodeBuf, dataLen);

        // Start sequence
        IntHolder _elemLen = 
		         new IntHolder();
				
	// The board id comes first, with universal constructed tag 16. false leaves the tag for the
	// id's decode, which matches it itself.
	if (! _dContextConstrType.matchElemTag ((short)0, (short)32, 16, _elemLen, 
		    false))
	         throw new Asn1MissingRequiredException (_decodeBuf);
            secBoardId = new AmpSecBoardId ();
            secBoardId.decode (_decodeBuf, true, _elemLen.value);
	    
		
				
					// On a [1] match, the context tag and length are taken here and the price
					// decodes over _elemLen.value bytes without a tag of its own. Otherwise
					// lastPrice stays null and the next check looks at the same tag.
					if (_dContextConstrType.matchElemTag ((short)128, (short)32, 1, _elemLen, 
		    true)) { 
            lastPrice = new AmpPrice ();
            lastPrice.decode (_decodeBuf, false, _elemLen.value);
	    // -9999 marks an indefinite length
	    if (_elemLen.value == -9999)
	        matchTag (_decodeBuf, Asn1Tag.EOC);
	    
	}
			
				
					// Each optional check moves past a field only when its tag matches, so fields
					// may be skipped but not reordered.
					if (_dContextConstrType.matchElemTag ((short)128, (short)32, 2, _elemLen, 
		    true)) { 
            lastYield = new AmpYield ();
            lastYield.decode (_decodeBuf, false, _elemLen.value);
	    if (_elemLen.value == -9999)
	        matchTag (_decodeBuf, Asn1Tag.EOC);
	    
	}
			
				
					if (_dContextConstrType.matchElemTag ((short)128, (short)32, 3, _elemLen, 
		    true)) { 
            lastQuantity = new AmpQuantity ();
            lastQuantity.decode (_decodeBuf, false, _elemLen.value);
	    if (_elemLen.value == -9999)
	        matchTag (_decodeBuf, Asn1Tag.EOC);
	    
	}
			
				
					// The last optional field; after it, only the order check and the outer
					// end-of-contents remain.
					if (_dContextConstrType.matchElemTag ((short)128, (short)32, 4, _elemLen, 
		    true)) { 
            volumeToday = new AmpQuantity ();
            volumeToday.decode (_decodeBuf, false, _elemLen.value);
	    if (_elemLen.value == -9999)
	        matchTag (_decodeBuf, Asn1Tag.EOC);
	    
	}
			
	    
        // Take id, [3], [1]: the [1] and [2] checks miss, [3] is read, [4] misses, and the
        // leftover [1] matches here, so the input is rejected as out of order rather than left
        // unread. A repeated [3] fails the same way.
        if (!_dContextConstrType.expired() && 
		 ( _decodeBuf.peekTag().equals((short)0, (short)32, 16)
		|| _decodeBuf.peekTag().equals((short)128, (short)32, 1)
		|| _decodeBuf.peekTag().equals((short)128, (short)32, 2)
		|| _decodeBuf.peekTag().equals((short)128, (short)32, 3)
		|| _decodeBuf.peekTag().equals((short)128, (short)32, 4)))
                throw new Asn1SeqOrderException();

        // If the outer tag was matched with an indefinite length, its end-of-contents marker is
        // read after the fields.
        if (matchTag && (dataLen == -9999))
            matchTag (_decodeBuf, Asn1Tag.EOC);
    }

 /* Encode methods */ 
        public int encode (Asn1BerEncodeBuffer _berBuf, boolean matchTag) throws Asn1Exception {
	    int _totalLen = 0;
	   
			    // Fields are written from [4] down to the id because each write goes in front of
			    // the last, so the bytes come out id, [1], [2], [3], [4], the order decode
			    // expects.
			    if (volumeToday != null) {
			    int volumeTodayLen = volumeToday.encode (_berBuf, false);
			    // The field's length grows by its tag and length bytes. For example, a 9-byte
			    // volume with a one-byte tag and a one-byte length adds 11 to _totalLen.
			    volumeTodayLen += 
		_berBuf.encodeTagAndLength ((short)128, (short)32, 4, 
					    volumeTodayLen);

					_totalLen += volumeTodayLen;
				    }
				
			    if (lastQuantity != null) {
			    int lastQuantityLen = lastQuantity.encode (_berBuf, false);
			    lastQuantityLen += 
		_berBuf.encodeTagAndLength ((short)128, (short)32, 3, 
					    lastQuantityLen);

					_totalLen += lastQuantityLen;
				    }
				
			    if (lastYield != null) {
			    int lastYieldLen = lastYield.encode (_berBuf, false);
			    lastYieldLen += 
		_berBuf.encodeTagAndLength ((short)128, (short)32, 2, 
					    lastYieldLen);

					_totalLen += lastYieldLen;
				    }
				
			    if (lastPrice != null) {
			    int lastPriceLen = lastPrice.encode (_berBuf, false);
			    lastPriceLen += 
		_berBuf.encodeTagAndLength ((short)128, (short)32, 1, 
					    lastPriceLen);

					_totalLen += lastPriceLen;
				    }
				
			    // The id writes its own SEQUENCE header, so the length it returns already includes
			    // that header.
			    _totalLen += secBoardId.encode(_berBuf, true);

	    // _totalLen now covers every field present. The outer SEQUENCE header is put in front of
	    // them only when matchTag is true.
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
	        indent (_outS, _indentLevel);
	        _outS.println (_fieldName + " {");
	    
	        // Fields print in decode order, each one level deeper, and null ones are skipped.
	        if (secBoardId != null)
			secBoardId.print (_outS, "secBoardId", _indentLevel + 1);
	    
	        if (lastPrice != null)
			lastPrice.print (_outS, "lastPrice", _indentLevel + 1);
	    
	        if (lastYield != null)
			lastYield.print (_outS, "lastYield", _indentLevel + 1);
	    
	        if (lastQuantity != null)
			lastQuantity.print (_outS, "lastQuantity", _indentLevel + 1);
	    
	        if (volumeToday != null)
			volumeToday.print (_outS, "volumeToday", _indentLevel + 1);
	    indent (_outS, _indentLevel);
	    _outS.println ("}");
	}

		}
