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

/**
 * secBoardId, buySell, firmId and entryTime are required. Only origOrderId may be absent, so it
 * alone has a presence check.
 */
public class AmpMDSOrderRepStatic extends Asn1Type {
	/**
	 * Id of the market segment.
	 */
	protected AmpSecBoardId secBoardId;

	/**
	 * Indicates if Order is Buy or Sell
	 */
	protected AmpOrderVerb buySell;

	/**
	 * The firm entering the order (should not exceed 30 characters).
	 */
	protected AmpFirmId firmId;

	/**
	 * Order Entry Time
	 */
	protected AmpDateTimeMS entryTime;

	/**
	 * Original order id (optional).
	 */
	protected AmpOrderId origOrderId;


	public AmpMDSOrderRepStatic () {
	}

	/**
	 * Constructor for AmpMDSOrderRepStatic to be used if the class contains the 
	 * OPTIONAL tag.
	 */
	public AmpMDSOrderRepStatic (AmpSecBoardId secBoardId, AmpOrderVerb buySell, AmpFirmId firmId, AmpDateTimeMS entryTime, AmpOrderId origOrderId) {
		this.secBoardId = secBoardId;
		this.buySell = buySell;
		this.firmId = firmId;
		this.entryTime = entryTime;
		this.origOrderId = origOrderId;
	}

	/**
	 * Constructor for AmpMDSOrderRepStatic to be used if the class does not contain the 
	 * OPTIONAL tag.
	 */
	public AmpMDSOrderRepStatic (AmpSecBoardId secBoardId, AmpOrderVerb buySell, AmpFirmId firmId, AmpDateTimeMS entryTime) {
		// origOrderId stays null, so encode omits tag [1].
		this.secBoardId = secBoardId;
		this.buySell = buySell;
		this.firmId = firmId;
		this.entryTime = entryTime;
	}

	/**
	 * Constructor for Asn1CharacterString enumerated and Asn1BitString values.
	 */
	public AmpMDSOrderRepStatic (
		AmpSecBoardId secBoardId,	
		int buySell,    
		byte[] firmId,	
		AmpDateTimeMS entryTime,	
		AmpOrderId origOrderId	){
		// firmId is wrapped without the 0 to 30 length check that decode applies.
		super();
		this.secBoardId = secBoardId;
		this.buySell = new AmpOrderVerb(buySell);
		this.firmId = new AmpFirmId(firmId);
		this.entryTime = entryTime;	
		this.origOrderId = origOrderId;

	}

	/**
	 * Constructor for Asn1CharacterString enumerated and Asn1BitString values
	 * but does not contain the OPTIONAL element.
	 */
	public AmpMDSOrderRepStatic (
		AmpSecBoardId secBoardId,	
		int buySell,    
		byte[] firmId,	
		AmpDateTimeMS entryTime	){
		super();
		this.secBoardId = secBoardId;
		this.buySell = new AmpOrderVerb(buySell);
		this.firmId = new AmpFirmId(firmId);
		this.entryTime = entryTime;	

	}

	// Initialize all elements
	public void init() {
		secBoardId = null;
		buySell = null;
		firmId = null;
		entryTime = null;
		origOrderId = null;
	}

	/** Get secBoardId value without converting. */
	public AmpSecBoardId getSecBoardId() {
		return secBoardId;
	}
	    
	/** Set secBoardId value without converting. */
	public void setSecBoardId(AmpSecBoardId v) {
		secBoardId = v;
	}
	    
	/** Get buySell value without converting. */
	public AmpOrderVerb getBuySell() {
		return buySell;
	}
	    
	/** Set buySell value without converting. */
	public void setBuySell(AmpOrderVerb v) {
		buySell = v;
	}

	/** Set buySell value from int. */
	public void setBuySell(int v) {
		this.buySell = new AmpOrderVerb(v);
	}
	    
	/** Get firmId value without converting. */
	public AmpFirmId getFirmId() {
		return firmId;
	}
	    
	/** Set firmId value without converting. */
	public void setFirmId(AmpFirmId v) {
		firmId = v;
	}
	    
	/** Set firmId value from byte[]. */
	public void setFirmId(byte[] v) {
		this.firmId = new AmpFirmId(v);
	}
		
	/** Get entryTime value without converting. */
	public AmpDateTimeMS getEntryTime() {
		return entryTime;
	}
	    
	/** Set entryTime value without converting. */
	public void setEntryTime(AmpDateTimeMS v) {
		entryTime = v;
	}
		
	/** Get origOrderId value without converting. */
	public AmpOrderId getOrigOrderId() {
		return origOrderId;
	}
	    
	/** Set origOrderId value without converting. */
	public void setOrigOrderId(AmpOrderId v) {
		origOrderId = v;
	}
		
	/** Return true if origOrderId has been initialized. */
	public boolean hasOrigOrderId() {
		return (origOrderId != null);
	}
	    

	/**
	 * Decodes AmpMDSOrderRepStatic.
	 *
	 * @param buffer   The source buffer.
	 * @throws Asn1Exception if an error occurs while decoding.
	 */
	public void decode(
		Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
	throws
	Asn1Exception, IOException {
		if (explicit) {
			implicitLen = matchTag( buffer, Asn1Tag.SEQUENCE );
		}

		// Call local class initialization method.
		init();

		Asn1BerDecodeContext context =
					new Asn1BerDecodeContext(buffer, implicitLen);

		IntHolder lenHolder = new IntHolder();
		// secBoardId and entryTime both use the universal SEQUENCE tag (16, constructed), so only
		// their position tells them apart. Reordering these matches would decode one as the other.
		// A required element that does not match throws Asn1MissingRequiredException.
		if (context.matchElemTag(
					(short)0x0000, (short)0x0020, 16, lenHolder, false)
		   ) {
			secBoardId = new AmpSecBoardId();
			secBoardId.decode(
				buffer, true, lenHolder.value );
		}
		else {
			throw new Asn1MissingRequiredException(buffer);
		}

		// Universal tag 10 is ENUMERATED.
		if (context.matchElemTag(
					(short)0x0000, (short)0x0000, 10, lenHolder, false)
		   ) {
			buySell = new AmpOrderVerb();
			buySell.decode(
				buffer, true, lenHolder.value );
		}
		else {
			throw new Asn1MissingRequiredException(buffer);
		}

		// Universal tag 4 is OCTET STRING. The decoded firmId length must be 0 to 30.
		if (context.matchElemTag(
					(short)0x0000, (short)0x0000, 4, lenHolder, false)
		   ) {
			firmId = new AmpFirmId();
			firmId.decode(
				buffer, true, lenHolder.value );
			if (firmId.getLength() < 0 || firmId.getLength() > 30) {
				throw new Asn1ConsVioException(
					"firmId.getLength()", firmId.getLength());
			}

		}
		else {
			throw new Asn1MissingRequiredException(buffer);
		}

		if (context.matchElemTag(
					(short)0x0000, (short)0x0020, 16, lenHolder, false)
		   ) {
			entryTime = new AmpDateTimeMS();
			entryTime.decode(
				buffer, true, lenHolder.value );
		}
		else {
			throw new Asn1MissingRequiredException(buffer);
		}

		// -9999 marks an indefinite length
		if (context.matchElemTag(
					(short)0x0080, (short)0x0020, 1, lenHolder, true)
		   ) {
			// origOrderId is the only context-tagged element, [1] constructed, and is decoded
			// implicitly.
			origOrderId = new AmpOrderId();
			origOrderId.decode(
				buffer, false, lenHolder.value );
			if (lenHolder.value == -9999)
				matchTag( buffer, Asn1Tag.EOC );
		}

		// If there are any remaining elements, then they
		//  cannot be one of the elements specified in the
		//  element sequence.
		if (!context.expired()) {
			/* Check if good sequence handed back to us */
			Asn1Tag t = buffer.peekTag();
			 // A leftover SEQUENCE tag counts as out of order, because it could only be a repeat
			 // of secBoardId or entryTime.
			 if(  (t.equals((short)0x0000, (short)0x0020, 16))  
						|| (t.equals((short)0x0000, (short)0x0000, 10))  
						|| (t.equals((short)0x0000, (short)0x0000, 4))  
						|| (t.equals((short)0x0080, (short)0x0020, 1)) ) {
				throw new Asn1SeqOrderException();
			}
		}

		if (explicit && implicitLen == -9999) {
			// end-of-contents octets
			matchTag( buffer, Asn1Tag.EOC );
		}

	} // end decode method


	/**
	 * Encodes AmpMDSOrderRepStatic.
	 *
	 * @param buffer   The destination buffer.
	 * @return int The number of bytes encoded.
	 * @throws Asn1Exception if an error occurs while encoding.
	 */
	public int encode(
			Asn1BerEncodeBuffer buffer, boolean explicit)
	throws
	Asn1Exception {
		// The buffer fills back to front, so the optional [1] is written first and secBoardId
		// last, giving the declared order in the output.
		int bytesEncoded = 0;

		// Encode origOrderId if encoding implicitly and AmpMDSOrderRepStatic.origOrderId
		// is initialized.
		if (origOrderId != null) {
				int explicitLen = origOrderId.encode( buffer, false );
				bytesEncoded += explicitLen;
				bytesEncoded += buffer.encodeTagAndLength((short)0x80, (short)0x0020, 1, explicitLen);
		}

		// Encode the required elements entryTime, firmId, buySell and secBoardId.
		bytesEncoded += entryTime.encode( buffer, true );
		// entryTime, firmId, buySell and secBoardId are dereferenced without a null check. All
		// four must be set before encoding, or a NullPointerException results.
		bytesEncoded += firmId.encode( buffer, true );
		bytesEncoded += buySell.encode( buffer, true );
		bytesEncoded += secBoardId.encode( buffer, true );

		if (explicit) {
			bytesEncoded += buffer.encodeTagAndLength( Asn1Tag.SEQUENCE, bytesEncoded );
		}

		return bytesEncoded;
	} // end encode


	/**
	 * @see Asn1Type#print(PrintStream, String, int)
	 */
	 public void print( PrintStream out, String label, int indent ) {
		indent( out, indent );
		out.println( label + " {" );

			if (secBoardId != null) {
				secBoardId.print( out, "secBoardId", indent+1 );
			}

			if (buySell != null) {
				buySell.print( out, "buySell", indent+1 );
			}

			if (firmId != null) {
				firmId.print( out, "firmId", indent+1 );
			}

			if (entryTime != null) {
				entryTime.print( out, "entryTime", indent+1 );
			}

			if (origOrderId != null) {
				origOrderId.print( out, "origOrderId", indent+1 );
			}

		indent( out, indent );
		out.println( "}" );
	} // end print

} // end class AmpMDSOrderRepStatic
