/*
 * BER SEQUENCE of an optional user id (OCTET STRING, at most 30 bytes) followed by a required
 * BOOLEAN flag. decode clears both fields and takes the user id only when the next tag is
 * universal 4. It then requires the universal 1 boolean. encode writes the boolean, then the user
 * id if present, and finally the optional SEQUENCE header. hasUserId reports whether the optional
 * part is set.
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

public class AmpUserSetOrderApprovalFlag extends Asn1Type
{
					
	/**
	 * Null means the element is absent; encode then skips it and print omits it.
	 */
	protected AmpUserId userId; //OPTIONAL
  
	protected AmpBoolean orderApprovalOn;
  
	// Empty constructor
	public AmpUserSetOrderApprovalFlag()
	{

		super();
	}

	// Constructor to set all required elements
	public AmpUserSetOrderApprovalFlag(AmpUserId userId, AmpBoolean orderApprovalOn)
	{

		this.userId = userId;
		this.orderApprovalOn = orderApprovalOn;
	}

	/**
	 * Leaves userId null, so the encoded sequence holds only the boolean.
	 */
	public AmpUserSetOrderApprovalFlag(AmpBoolean orderApprovalOn)
	{
		this.orderApprovalOn = orderApprovalOn;
	}

	// Constructor to set all required elements passed in their
	// primitive forms.  Constructors for all elements are called to
	// initialize any fixed values supplied
	public AmpUserSetOrderApprovalFlag(byte[] userId, boolean orderApprovalOn)
	{

		super();
		this.userId = new AmpUserId(userId);
		this.orderApprovalOn = new AmpBoolean(orderApprovalOn);
	}

	public AmpUserSetOrderApprovalFlag(boolean orderApprovalOn)
	{
		super();
		this.orderApprovalOn = new AmpBoolean(orderApprovalOn);
	}

	public void init() 
	{

		userId = null;

		orderApprovalOn = null;
	}

	// userId accessor methods
	public AmpUserId getUserId()
	{

		return userId;
	}

	public void setUserId(AmpUserId userId)
	{

		this.userId = userId;
	}

	public void setUserId(byte[] userId)
	{

		this.userId = new AmpUserId(userId);
	}

	public boolean hasUserId()
	{

		return this.userId != null;
	}

	// orderApprovalOn accessor methods
	public AmpBoolean getOrderApprovalOn()
	{

		return orderApprovalOn;
	}

	public void setOrderApprovalOn(AmpBoolean orderApprovalOn)
	{

		this.orderApprovalOn = orderApprovalOn;
	}

	public void setOrderApprovalOn(boolean orderApprovalOn)
	{

		this.orderApprovalOn = new AmpBoolean(orderApprovalOn);
	}

	public void decode(Asn1BerDecodeBuffer buf, 
		boolean explicit, 
		int expectedLength)
		throws Asn1Exception, java.io.IOException
		
	{

		int seqLen;
		if (explicit)
			seqLen = matchTag(buf, Asn1Tag.SEQUENCE);
		else
			seqLen = expectedLength;

		init();
		Asn1BerDecodeContext subCtxt = new Asn1BerDecodeContext(buf, seqLen);

		IntHolder lenHolder = new IntHolder();


		// Optional element: if the next tag is not universal 4, userId stays null from init and
		// the same position is then tried against the boolean.
		if (subCtxt.matchElemTag((short) 0, (short) 0, 4, lenHolder, false))
		{
			userId = new AmpUserId();
			userId.decode(buf, true, lenHolder.value);


			// For example, a 31-byte id fails here even though its BER decoding succeeded.
			if( userId.getLength() > 30 || userId.getLength() < 0 )
				throw new Asn1ConsVioException("userId.getLength()",
					userId.getLength());

		}

		// The boolean is required: a sequence that ends after the user id, or has another tag
		// here, throws Asn1MissingRequiredException.
		if (!subCtxt.matchElemTag((short) 0, 
			(short) 0, 
				1, lenHolder, false))
			throw new Asn1MissingRequiredException(buf);
		
		orderApprovalOn = new AmpBoolean();
			orderApprovalOn.decode(buf, true, lenHolder.value);


		if (!subCtxt.expired())
		{
			Asn1Tag tag = buf.peekTag();
			 // Either element tag appearing again after both slots were read is a duplicate or
			 // misordered element.
			 if (tag.equals((short) 0, (short) 0, 4) ||
				tag.equals((short) 0, (short) 0, 1))
				throw new Asn1SeqOrderException();
			
		}
		
		// -9999 marks an indefinite length
		if (explicit == true && seqLen == -9999)
			matchTag(buf, Asn1Tag.EOC);
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
		throws Asn1Exception
		
	{

		int totalLen = 0;
		
		// Elements are written last-to-first, boolean before user id, which is the reverse of the
		// order decode reads them in.
		totalLen += orderApprovalOn.encode(buf, true);
		if (userId != null)
		{

			totalLen += userId.encode(buf, true);
		}

		if (explicit)
		{

			// totalLen so far counts only the element bytes; the header's own bytes are added to
			// the returned total.
			totalLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
		}
	    
		return totalLen;
	}

	// Print to the given stream
	public void print(java.io.PrintStream o, String valname, int indent) 
	{

		indent(o, indent);
		o.println(valname + " {");
	    
		if (userId != null)
		{
			userId.print(o, "userId", indent + 1);
		}
		if (orderApprovalOn != null)
		{
			orderApprovalOn.print(o, "orderApprovalOn", indent + 1);
		}
		indent(o, indent); o.println("}");
	}
                      
}
