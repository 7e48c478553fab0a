package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * All eight elements are optional. A null field means the element is absent, and both encode and
 * print skip it. The elements carry context tags [1] to [8] in declaration order.
 */
public class AmpMDSOrderRepDynamic extends Asn1Type {
	/**
	 * User Id (should not exceed 30 characters)
	 */
	protected AmpUserId userId;

	/**
	 * Order Status
	 */
	protected AmpOrderStatus orderStatus;

	/**
	 * Price
	 */
	protected AmpPrice price;

	/**
	 * Quantity
	 */
	protected AmpQuantity quantity;

	/**
	 * Available balance of the Order
	 */
	protected AmpQuantity balance;

	/**
	 * Broker's Reference (should not exceed 255 characters)
	 */
	protected AmpBrokerRef brokerRef;

	/**
	 * Amendment Time
	 */
	protected AmpDateTimeMS amendTime;

	/**
	 * Trading Account Identifier
	 */
	protected AmpTrdAccId trdAccId;


	public AmpMDSOrderRepDynamic () {
	}

	/**
	 * Constructor for AmpMDSOrderRepDynamic to be used if the class contains the 
	 * OPTIONAL tag.
	 */
	public AmpMDSOrderRepDynamic (AmpUserId userId, AmpOrderStatus orderStatus, AmpPrice price, AmpQuantity quantity, AmpQuantity balance, AmpBrokerRef brokerRef, AmpDateTimeMS amendTime, AmpTrdAccId trdAccId) {
		// The references are stored as given. Any of them may be null, which means that element is
		// absent.
		this.userId = userId;
		this.orderStatus = orderStatus;
		this.price = price;
		this.quantity = quantity;
		this.balance = balance;
		this.brokerRef = brokerRef;
		this.amendTime = amendTime;
		this.trdAccId = trdAccId;
	}

	/**
	 * Constructor for Asn1CharacterString enumerated and Asn1BitString values.
	 */
	public AmpMDSOrderRepDynamic (
		byte[] userId,	
		int orderStatus,    
		AmpPrice price,	
		AmpQuantity quantity,	
		AmpQuantity balance,	
		byte[] brokerRef,	
		AmpDateTimeMS amendTime,	
		byte[] trdAccId	){
		// Each raw value is wrapped without a length check. The 30, 255 and 12 limits are enforced
		// only in decode.
		super();
		this.userId = new AmpUserId(userId);
		this.orderStatus = new AmpOrderStatus(orderStatus);
		this.price = price;	
		this.quantity = quantity;	
		this.balance = balance;	
		this.brokerRef = new AmpBrokerRef(brokerRef);
		this.amendTime = amendTime;	
		this.trdAccId = new AmpTrdAccId(trdAccId);

	}

	// Initialize all elements
	public void init() {
		// Every field is reset so one instance can be reused across decodes without keeping values
		// from an earlier message. After decoding, elements missing from the input stay null.
		userId = null;
		orderStatus = null;
		price = null;
		quantity = null;
		balance = null;
		brokerRef = null;
		amendTime = null;
		trdAccId = null;
	}

	/** Get userId value without converting. */
	public AmpUserId getUserId() {
		return userId;
	}
	    
	/** Set userId value without converting. */
	public void setUserId(AmpUserId v) {
		userId = v;
	}
	    
	/** Set userId value from byte[]. */
	public void setUserId(byte[] v) {
		this.userId = new AmpUserId(v);
	}
		
	/** Return true if userId has been initialized. */
	public boolean hasUserId() {
		return (userId != null);
	}
	    
	/** Get orderStatus value without converting. */
	public AmpOrderStatus getOrderStatus() {
		return orderStatus;
	}
	    
	/** Set orderStatus value without converting. */
	public void setOrderStatus(AmpOrderStatus v) {
		orderStatus = v;
	}

	/** Set orderStatus value from int. */
	public void setOrderStatus(int v) {
		this.orderStatus = new AmpOrderStatus(v);
	}
		
	/** Return true if orderStatus has been initialized. */
	public boolean hasOrderStatus() {
		return (orderStatus != null);
	}
	    
	/** Get price value without converting. */
	public AmpPrice getPrice() {
		return price;
	}
	    
	/** Set price value without converting. */
	public void setPrice(AmpPrice v) {
		price = v;
	}
		
	/** Return true if price has been initialized. */
	public boolean hasPrice() {
		return (price != null);
	}
	    
	/** Get quantity value without converting. */
	public AmpQuantity getQuantity() {
		return quantity;
	}
	    
	/** Set quantity value without converting. */
	public void setQuantity(AmpQuantity v) {
		quantity = v;
	}
		
	/** Return true if quantity has been initialized. */
	public boolean hasQuantity() {
		return (quantity != null);
	}
	    
	/** Get balance value without converting. */
	public AmpQuantity getBalance() {
		return balance;
	}
	    
	/** Set balance value without converting. */
	public void setBalance(AmpQuantity v) {
		balance = v;
	}
		
	/** Return true if balance has been initialized. */
	public boolean hasBalance() {
		return (balance != null);
	}
	    
	/** Get brokerRef value without converting. */
	public AmpBrokerRef getBrokerRef() {
		return brokerRef;
	}
	    
	/** Set brokerRef value without converting. */
	public void setBrokerRef(AmpBrokerRef v) {
		brokerRef = v;
	}
	    
	/** Set brokerRef value from byte[]. */
	public void setBrokerRef(byte[] v) {
		this.brokerRef = new AmpBrokerRef(v);
	}
		
	/** Return true if brokerRef has been initialized. */
	public boolean hasBrokerRef() {
		return (brokerRef != null);
	}
	    
	/** Get amendTime value without converting. */
	public AmpDateTimeMS getAmendTime() {
		return amendTime;
	}
	    
	/** Set amendTime value without converting. */
	public void setAmendTime(AmpDateTimeMS v) {
		amendTime = v;
	}
		
	/** Return true if amendTime has been initialized. */
	public boolean hasAmendTime() {
		return (amendTime != null);
	}
	    
	/** Get trdAccId value without converting. */
	public AmpTrdAccId getTrdAccId() {
		return trdAccId;
	}
	    
	/** Set trdAccId value without converting. */
	public void setTrdAccId(AmpTrdAccId v) {
		trdAccId = v;
	}
	    
	/** Set trdAccId value from byte[]. */
	public void setTrdAccId(byte[] v) {
		this.trdAccId = new AmpTrdAccId(v);
	}
		
	/** Return true if trdAccId has been initialized. */
	public boolean hasTrdAccId() {
		return (trdAccId != null);
	}
	    

	/**
	 * Decodes AmpMDSOrderRepDynamic.
	 *
	 * @param buffer   The source buffer.
	 * @throws Asn1Exception if an error occurs while decoding.
	 */
	public void decode(
		Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
	throws
	Asn1Exception, IOException {
		// When true, the outer SEQUENCE tag is read here and its length replaces implicitLen. When
		// false, the caller has already read an implicit tag and passes that length in.
		if (explicit) {
			implicitLen = matchTag( buffer, Asn1Tag.SEQUENCE );
		}

		// Call local class initialization method.
		init();

		// The context limits element matching to the SEQUENCE contents, so a missing optional
		// element is simply skipped.
		Asn1BerDecodeContext context =
					new Asn1BerDecodeContext(buffer, implicitLen);

		IntHolder lenHolder = new IntHolder();
		// Tag [1] is context class (0x80) and primitive form (0x0000). The element is decoded
		// implicitly, using the length taken from this tag.
		if (context.matchElemTag(
					(short)0x80, (short)0x0000, 1, lenHolder, true)
		   ) {
			userId = new AmpUserId();
			userId.decode(
				buffer, false, lenHolder.value );
			// A decoded userId length outside 0 to 30 throws Asn1ConsVioException; a length of 31
			// fails here.
			if (userId.getLength() < 0 || userId.getLength() > 30) {
				throw new Asn1ConsVioException(
					"userId.getLength()", userId.getLength());
			}

		}

		if (context.matchElemTag(
					(short)0x80, (short)0x0000, 2, lenHolder, true)
		   ) {
			orderStatus = new AmpOrderStatus();
			orderStatus.decode(
				buffer, false, lenHolder.value );
		}

		// -9999 marks an indefinite length
		if (context.matchElemTag(
					(short)0x80, (short)0x0020, 3, lenHolder, true)
		   ) {
			// Constructed tags [3], [4], [5] and [7] may carry an indefinite length. In that case
			// their end-of-contents octets must be consumed here, or the next tag match would see
			// them instead of the following element.
			price = new AmpPrice();
			price.decode(
				buffer, false, lenHolder.value );
			if (lenHolder.value == -9999)
				matchTag( buffer, Asn1Tag.EOC );
		}

		if (context.matchElemTag(
					(short)0x80, (short)0x0020, 4, lenHolder, true)
		   ) {
			quantity = new AmpQuantity();
			quantity.decode(
				buffer, false, lenHolder.value );
			if (lenHolder.value == -9999)
				matchTag( buffer, Asn1Tag.EOC );
		}

		if (context.matchElemTag(
					(short)0x80, (short)0x0020, 5, lenHolder, true)
		   ) {
			balance = new AmpQuantity();
			balance.decode(
				buffer, false, lenHolder.value );
			if (lenHolder.value == -9999)
				matchTag( buffer, Asn1Tag.EOC );
		}

		if (context.matchElemTag(
					(short)0x80, (short)0x0000, 6, lenHolder, true)
		   ) {
			brokerRef = new AmpBrokerRef();
			brokerRef.decode(
				buffer, false, lenHolder.value );
			// brokerRef allows lengths 0 to 255.
			if (brokerRef.getLength() < 0 || brokerRef.getLength() > 255) {
				throw new Asn1ConsVioException(
					"brokerRef.getLength()", brokerRef.getLength());
			}

		}

		if (context.matchElemTag(
					(short)0x80, (short)0x0020, 7, lenHolder, true)
		   ) {
			amendTime = new AmpDateTimeMS();
			amendTime.decode(
				buffer, false, lenHolder.value );
			if (lenHolder.value == -9999)
				matchTag( buffer, Asn1Tag.EOC );
		}

		if (context.matchElemTag(
					(short)0x80, (short)0x0000, 8, lenHolder, true)
		   ) {
			trdAccId = new AmpTrdAccId();
			trdAccId.decode(
				buffer, false, lenHolder.value );
			// trdAccId allows lengths 0 to 12, which is tighter than any limit on the other
			// strings here.
			if (trdAccId.getLength() < 0 || trdAccId.getLength() > 12) {
				throw new Asn1ConsVioException(
					"trdAccId.getLength()", trdAccId.getLength());
			}

		}

		// If there are any remaining elements, then they
		//  cannot be one of the elements specified in the
		//  element sequence.
		if (!context.expired()) {
			/* Check if good sequence handed back to us */
			Asn1Tag t = buffer.peekTag();
			 // A known tag still pending means an element came out of order or twice; for example,
			 // [1] followed by a second [1] ends up here. Any other tag is not rejected.
			 if(  (t.equals((short)0x80, (short)0x0000, 1))  
						|| (t.equals((short)0x80, (short)0x0000, 2))  
						|| (t.equals((short)0x80, (short)0x0020, 3))  
						|| (t.equals((short)0x80, (short)0x0020, 4))  
						|| (t.equals((short)0x80, (short)0x0020, 5))  
						|| (t.equals((short)0x80, (short)0x0000, 6))  
						|| (t.equals((short)0x80, (short)0x0020, 7))  
						|| (t.equals((short)0x80, (short)0x0000, 8)) ) {
				throw new Asn1SeqOrderException();
			}
		}

		// End-of-contents octets for an indefinite outer SEQUENCE are consumed only when this
		// method read the outer tag itself.
		if (explicit && implicitLen == -9999) {
			// end-of-contents octets
			matchTag( buffer, Asn1Tag.EOC );
		}

	} // end decode method


	/**
	 * Encodes AmpMDSOrderRepDynamic.
	 *
	 * @param buffer   The destination buffer.
	 * @return int The number of bytes encoded.
	 * @throws Asn1Exception if an error occurs while encoding.
	 */
	public int encode(
			Asn1BerEncodeBuffer buffer, boolean explicit)
	throws
	Asn1Exception {
		// The buffer fills back to front, since each element's contents are written before its tag
		// and length. Elements therefore go in reverse, [8] first, so the output reads [1] to [8].
		int bytesEncoded = 0;

		// Encode trdAccId if encoding implicitly and AmpMDSOrderRepDynamic.trdAccId
		// is initialized.
		if (trdAccId != null) {
				int explicitLen = trdAccId.encode( buffer, false );
				bytesEncoded += explicitLen;
				// Each element adds its contents plus its tag and length. A 5-byte trdAccId adds 5
				// + 2 = 7, with one octet for tag [8] and one for the short-form length.
				bytesEncoded += buffer.encodeTagAndLength((short)0x80, (short)0x0000, 8, explicitLen);
		}

		// Encode amendTime if encoding implicitly and AmpMDSOrderRepDynamic.amendTime
		// is initialized.
		if (amendTime != null) {
				int explicitLen = amendTime.encode( buffer, false );
				bytesEncoded += explicitLen;
				bytesEncoded += buffer.encodeTagAndLength((short)0x80, (short)0x0020, 7, explicitLen);
		}

		// Encode brokerRef if encoding implicitly and AmpMDSOrderRepDynamic.brokerRef
		// is initialized.
		if (brokerRef != null) {
				int explicitLen = brokerRef.encode( buffer, false );
				bytesEncoded += explicitLen;
				bytesEncoded += buffer.encodeTagAndLength((short)0x80, (short)0x0000, 6, explicitLen);
		}

		// Encode balance if encoding implicitly and AmpMDSOrderRepDynamic.balance
		// is initialized.
		if (balance != null) {
				int explicitLen = balance.encode( buffer, false );
				bytesEncoded += explicitLen;
				bytesEncoded += buffer.encodeTagAndLength((short)0x80, (short)0x0020, 5, explicitLen);
		}

		// Encode quantity if encoding implicitly and AmpMDSOrderRepDynamic.quantity
		// is initialized.
		if (quantity != null) {
				int explicitLen = quantity.encode( buffer, false );
				bytesEncoded += explicitLen;
				bytesEncoded += buffer.encodeTagAndLength((short)0x80, (short)0x0020, 4, explicitLen);
		}

		// Encode price if encoding implicitly and AmpMDSOrderRepDynamic.price
		// is initialized.
		if (price != null) {
				int explicitLen = price.encode( buffer, false );
				bytesEncoded += explicitLen;
				bytesEncoded += buffer.encodeTagAndLength((short)0x80, (short)0x0020, 3, explicitLen);
		}

		// Encode orderStatus if encoding implicitly and AmpMDSOrderRepDynamic.orderStatus
		// is initialized.
		if (orderStatus != null) {
				int explicitLen = orderStatus.encode( buffer, false );
				bytesEncoded += explicitLen;
				bytesEncoded += buffer.encodeTagAndLength((short)0x80, (short)0x0000, 2, explicitLen);
		}

		// Encode userId if encoding implicitly and AmpMDSOrderRepDynamic.userId
		// is initialized.
		if (userId != null) {
				int explicitLen = userId.encode( buffer, false );
				bytesEncoded += explicitLen;
				bytesEncoded += buffer.encodeTagAndLength((short)0x80, (short)0x0000, 1, explicitLen);
		}

		// When false, the caller writes its own tag around these bytes, as happens when this type
		// is implicitly tagged.
		if (explicit) {
			bytesEncoded += buffer.encodeTagAndLength( Asn1Tag.SEQUENCE, bytesEncoded );
		}

		return bytesEncoded;
	} // end encode


	/**
	 * @see Asn1Type#print(PrintStream, String, int)
	 */
	 public void print( PrintStream out, String label, int indent ) {
		// The label is printed, then each present element one level deeper. Absent elements are
		// left out entirely.
		indent( out, indent );
		out.println( label + " {" );

			if (userId != null) {
				userId.print( out, "userId", indent+1 );
			}

			if (orderStatus != null) {
				orderStatus.print( out, "orderStatus", indent+1 );
			}

			if (price != null) {
				price.print( out, "price", indent+1 );
			}

			if (quantity != null) {
				quantity.print( out, "quantity", indent+1 );
			}

			if (balance != null) {
				balance.print( out, "balance", indent+1 );
			}

			if (brokerRef != null) {
				brokerRef.print( out, "brokerRef", indent+1 );
			}

			if (amendTime != null) {
				amendTime.print( out, "amendTime", indent+1 );
			}

			if (trdAccId != null) {
				trdAccId.print( out, "trdAccId", indent+1 );
			}

		indent( out, indent );
		out.println( "}" );
	} // end print

} // end class AmpMDSOrderRepDynamic
