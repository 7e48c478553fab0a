/*
 * BER SEQUENCE of two required OCTET STRING elements: a user id of at most 30 bytes and a new
 * password of at most 10. decode clears both fields and matches each universal 4 tag in turn,
 * failing with Asn1MissingRequiredException if either is absent. It checks each length and rejects
 * a third OCTET STRING. encode writes the password, then the user id, then the optional SEQUENCE
 * header.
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

public class AmpUserSetPassword extends Asn1Type
{
					
	protected AmpUserId userId;
  
	protected AmpPassword newPassword;
  
	// Empty constructor
	public AmpUserSetPassword()
	{

		super();
	}

	// Constructor to set all required elements
	public AmpUserSetPassword(AmpUserId userId, AmpPassword newPassword)
	{

		// Stores both references as given; no length check is made here.
		this.userId = userId;
		this.newPassword = newPassword;
	}

	// Constructor to set all required elements passed in their
	// primitive forms.  Constructors for all elements are called to
	// initialize any fixed values supplied
	public AmpUserSetPassword(byte[] userId, byte[] newPassword)
	{

		super();
		this.userId = new AmpUserId(userId);
		this.newPassword = new AmpPassword(newPassword);
	}

	public void init() 
	{

		userId = null;

		newPassword = null;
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

	// newPassword accessor methods
	public AmpPassword getNewPassword()
	{

		return newPassword;
	}

	public void setNewPassword(AmpPassword newPassword)
	{

		this.newPassword = newPassword;
	}

	public void setNewPassword(byte[] newPassword)
	{

		this.newPassword = new AmpPassword(newPassword);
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


		// Both elements share universal tag 4, so they are told apart only by position: the first
		// one is always taken as the user id.
		if (!subCtxt.matchElemTag((short) 0, (short) 0, 4, lenHolder, false))
			throw new Asn1MissingRequiredException(buf);

		userId = new AmpUserId();
			userId.decode(buf, true, lenHolder.value);


			// A 30-byte id passes; a 31-byte one throws Asn1ConsVioException before the password
			// is read.
			if( userId.getLength() > 30 || userId.getLength() < 0 )
				throw new Asn1ConsVioException("userId.getLength()",
					userId.getLength());

		if (!subCtxt.matchElemTag((short) 0, 
			(short) 0, 
				4, lenHolder, false))
			throw new Asn1MissingRequiredException(buf);
		
		newPassword = new AmpPassword();
			newPassword.decode(buf, true, lenHolder.value);


			// An 11-byte password gives getLength() 11 and fails. The limit here is 10, not the 30
			// used for user ids.
			if( newPassword.getLength() > 10 || newPassword.getLength() < 0 )
				throw new Asn1ConsVioException("newPassword.getLength()",
					newPassword.getLength());

		if (!subCtxt.expired())
		{
			Asn1Tag tag = buf.peekTag();
			 // With both slots filled, a further universal 4 element would be a third OCTET
			 // STRING, so it is reported as out of order.
			 if (tag.equals((short) 0, (short) 0, 4))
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
		
		// Written before the user id, the reverse of decode's reading order; both fields must be
		// non-null here.
		totalLen += newPassword.encode(buf, true);
		
		totalLen += userId.encode(buf, true);

		if (explicit)
		{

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
		if (newPassword != null)
		{
			newPassword.print(o, "newPassword", indent + 1);
		}
		indent(o, indent); o.println("}");
	}
                      
}
