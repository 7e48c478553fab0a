/*
 * Holds one reference-price update for a security board as a BER SEQUENCE: a required board id and
 * price, plus an optional time and message text. decode reads the fields in the fixed order board
 * id, [1] price, [2] time, [3] text. encode writes them last to first because its buffer grows
 * from the end, and print dumps whichever fields are present. A null field means the optional part
 * is absent; hasTime and hasMessageText test for this, and encode skips such fields.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpSecBoardSetRefPrice extends Asn1Type{
	
	/**
	 * This required field is encoded with its own universal SEQUENCE tag, not a context tag.
	 */
	protected AmpSecBoardId secBoardId;
	protected AmpPrice refPrice;
	protected AmpDateTime time;
	protected AmpBCMsgText messageText;

	/** Empty constructor */
	public AmpSecBoardSetRefPrice () {}

    /** Constructor from fields */
    public AmpSecBoardSetRefPrice (
			AmpSecBoardId dsecBoardId, 
			AmpPrice drefPrice, 
			AmpDateTime dtime, 
			AmpBCMsgText dmessageText) { 
        secBoardId = dsecBoardId;
        refPrice = drefPrice;
        time = dtime;
        messageText = dmessageText;
    }

    /** Constructor from fields */
    public AmpSecBoardSetRefPrice (
			AmpSecBoardId dsecBoardId, 
			AmpPrice drefPrice) { 
        secBoardId = dsecBoardId;
        refPrice = drefPrice;
        // Both optional fields are left absent, so encode writes only the board id and the price.
        time = null;
        messageText = null;
    }

  /** Constructor from fields */
    public AmpSecBoardSetRefPrice (
			AmpSecBoardId dsecBoardId, 
			AmpPrice drefPrice, 
			AmpDateTime dtime, 
			byte[] dmessageText) { 
        secBoardId = dsecBoardId;
        refPrice = drefPrice;
        time = dtime;
        // The raw bytes are wrapped as they are. The 0 to 640 length limit is applied only when
        // decoding, not here.
        messageText = new AmpBCMsgText(dmessageText);
    }	

    /** Init method */
        public void init () {
	  	
            secBoardId = null;
            refPrice = null;
            time = null;
            messageText = null;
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
    
    /** Get refPrice field */ 
        public AmpPrice getRefPrice () {
		return refPrice;
	}
    
    /** Set refPrice field */
        public void
	setRefPrice (AmpPrice drefPrice) { 
	    refPrice = drefPrice;
    }
    
    /** Get time field */ 
        public AmpDateTime getTime () {
		return time;
	}
    
    /** Set time field */
        public void
	setTime (AmpDateTime dtime) { 
	    time = dtime;
    }
    
    /** Has time field? */
        public boolean hasTime() {return (time != null);}
    
    /** Get messageText field */ 
        public AmpBCMsgText getMessageText () {
		return messageText;
	}
    
    /** Set messageText field */
        public void
	setMessageText (AmpBCMsgText dmessageText) { 
	    messageText = dmessageText;
    }
    
    /** Set messageText field */
        public void
	setMessageText (byte[] dmessageText) { 
	    messageText = new AmpBCMsgText(dmessageText);
    }
    
    /** Has messageText field? */
        public boolean hasMessageText() {return (messageText != null);}
    
    /* Decode methods */    

    	public void decode (
			Asn1BerDecodeBuffer _decodeBuf, boolean matchTag, int implTaglen) 
				throws Asn1Exception, IOException {
 			int dataLen = implTaglen;

        if (matchTag) 
            dataLen = matchTag (_decodeBuf, Asn1Tag.SEQUENCE);

        // Resets all four fields so that optional ones missing from this input read as null
        // instead of keeping values from an earlier decode.
        init();
            Asn1BerDecodeContext _dContextConstrType =
                new Asn1BerDecodeContext (_decodeBuf, dataLen);

        // Start sequence
        IntHolder _elemLen = 
		         new IntHolder();
				
	// The board id must come first, with the universal constructed tag 16. Passing false leaves
	// that tag for the id's own decode, which is called with matchTag true and checks it there.
	if (! _dContextConstrType.matchElemTag ((short)0, (short)32, 16, _elemLen, 
		    false))
	         throw new Asn1MissingRequiredException (_decodeBuf);
            secBoardId = new AmpSecBoardId ();
            secBoardId.decode (_decodeBuf, true, _elemLen.value);
	    
		
				
	// The price is required under context tag [1]. Here the tag and length are taken, so the price
	// decodes with matchTag false over _elemLen.value bytes. A missing price, or any other tag in
	// this position, throws missing-required.
	if (! _dContextConstrType.matchElemTag ((short)128, (short)32, 1, _elemLen, 
		    true))
	         throw new Asn1MissingRequiredException (_decodeBuf);
            refPrice = new AmpPrice ();
            refPrice.decode (_decodeBuf, false, _elemLen.value);
	    // -9999 marks an indefinite length
	    if (_elemLen.value == -9999)
	        matchTag (_decodeBuf, Asn1Tag.EOC);
	    
		
				
					// The time is optional under [2]. If the next tag is not [2], this block is
					// skipped and time stays null from init.
					if (_dContextConstrType.matchElemTag ((short)128, (short)32, 2, _elemLen, 
		    true)) { 
            time = new AmpDateTime ();
            time.decode (_decodeBuf, false, _elemLen.value);
	    if (_elemLen.value == -9999)
	        matchTag (_decodeBuf, Asn1Tag.EOC);
	    
	}
			
				
					// The text uses a primitive-form [3] tag (form 0). BER allows only definite
					// lengths for primitive encodings, so no end-of-contents check follows.
					if (_dContextConstrType.matchElemTag ((short)128, (short)0, 3, _elemLen, 
		    true)) { 
            messageText = new AmpBCMsgText ();
            messageText.decode (_decodeBuf, false, _elemLen.value);
	    // Accepted lengths run from 0 to 640 inclusive: a 640-byte text passes, while 641 throws
	    // Asn1ConsVioException naming the length.
	    if ((messageText.getLength() < 0) || (messageText.getLength() > 640))
		    throw new Asn1ConsVioException(
				    "messageText.getLength()", 
				     messageText.getLength());
	}
			
	    
        // Leftover bytes that start with one of this sequence's own tags mean a field is repeated
        // or out of place. For example, with id, [1], [3], [2]: the [2] check sees [3] and is
        // skipped, [3] is read, then [2] remains, matches here and is rejected.
        if (!_dContextConstrType.expired() && 
		 ( _decodeBuf.peekTag().equals((short)0, (short)32, 16)
		|| _decodeBuf.peekTag().equals((short)128, (short)32, 1)
		|| _decodeBuf.peekTag().equals((short)128, (short)32, 2)
		|| _decodeBuf.peekTag().equals((short)128, (short)0, 3)))
                throw new Asn1SeqOrderException();

        // Only when this type matched its own tag with an indefinite length is the closing
        // end-of-contents marker read, after all the fields.
        if (matchTag && (dataLen == -9999))
            matchTag (_decodeBuf, Asn1Tag.EOC);
    }

 /* Encode methods */ 
        public int encode (Asn1BerEncodeBuffer _berBuf, boolean matchTag) throws Asn1Exception {
	    int _totalLen = 0;
	   
			    // Each write lands in front of the previous one, so writing text, time, price, id
			    // in that order produces bytes in the order id, [1], [2], [3], which is what
			    // decode expects.
			    if (messageText != null) {
			    int messageTextLen = messageText.encode (_berBuf, false);
			    // The tag and length bytes are added to the content length. For example, 20 bytes
			    // of text with a one-byte tag and a one-byte length give 22.
			    messageTextLen += 
		_berBuf.encodeTagAndLength ((short)128, (short)0, 3, 
					    messageTextLen);

					_totalLen += messageTextLen;
				    }
				
			    if (time != null) {
			    int timeLen = time.encode (_berBuf, false);
			    timeLen += 
		_berBuf.encodeTagAndLength ((short)128, (short)32, 2, 
					    timeLen);

					_totalLen += timeLen;
				    }
				
			    // refPrice and secBoardId are written with no null test, so both must be set
			    // before encoding.
			    int refPriceLen = refPrice.encode (_berBuf, false);
			    refPriceLen += 
		_berBuf.encodeTagAndLength ((short)128, (short)32, 1, 
					    refPriceLen);

				_totalLen += refPriceLen;
			
			    // The id writes its own SEQUENCE header (matchTag true), matching how decode reads
			    // it, and its returned length includes that header.
			    _totalLen += secBoardId.encode(_berBuf, true);

	    // The outer SEQUENCE header is put in front only when matchTag is true, as happens when
	    // the list encodes each element.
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
	    
	        // Null fields are left out, so a partly filled object can still be printed.
	        if (secBoardId != null)
			secBoardId.print (_outS, "secBoardId", _indentLevel + 1);
	    
	        if (refPrice != null)
			refPrice.print (_outS, "refPrice", _indentLevel + 1);
	    
	        if (time != null)
			time.print (_outS, "time", _indentLevel + 1);
	    
	        if (messageText != null)
			messageText.print (_outS, "messageText", _indentLevel + 1);
	    indent (_outS, _indentLevel);
	    _outS.println ("}");
	}

		}
