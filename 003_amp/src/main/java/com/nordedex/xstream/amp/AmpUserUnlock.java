/*
 * Single-element BER SEQUENCE holding a password as an OCTET STRING of at most 10 bytes. decode
 * reads the SEQUENCE header when explicit, clears the field, requires the universal 4 element,
 * checks its length and rejects a second one. encode writes the password and then, when explicit,
 * the SEQUENCE header.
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

public class AmpUserUnlock extends Asn1Type
{
					
	protected AmpPassword password;
  
	// Empty constructor
	public AmpUserUnlock()
	{

		super();
	}

	// Constructor to set all required elements
	public AmpUserUnlock(AmpPassword password)
	{

		// Stores the reference as given, without the 10-byte check that decode applies.
		this.password = password;
	}

	// Constructor to set all required elements passed in their
	// primitive forms.  Constructors for all elements are called to
	// initialize any fixed values supplied
	public AmpUserUnlock(byte[] password)
	{

		super();
		this.password = new AmpPassword(password);
	}

	public void init() 
	{

		password = null;
	}

	// password accessor methods
	public AmpPassword getPassword()
	{

		return password;
	}

	public void setPassword(AmpPassword password)
	{

		this.password = password;
	}

	public void setPassword(byte[] password)
	{

		this.password = new AmpPassword(password);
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

		// Resets password so a failed decode leaves no value from an earlier message in a reused
		// instance.
		init();
		Asn1BerDecodeContext subCtxt = new Asn1BerDecodeContext(buf, seqLen);

		IntHolder lenHolder = new IntHolder();


		if (!subCtxt.matchElemTag((short) 0, (short) 0, 4, lenHolder, false))
			throw new Asn1MissingRequiredException(buf);
		
		password = new AmpPassword();
			password.decode(buf, true, lenHolder.value);


			// For example, an 11-byte password throws Asn1ConsVioException; 0 to 10 bytes pass.
			if( password.getLength() > 10 || password.getLength() < 0 )
				throw new Asn1ConsVioException("password.getLength()",
					password.getLength());

		if (!subCtxt.expired())
		{
			Asn1Tag tag = buf.peekTag();
			 // A second OCTET STRING inside the same sequence is rejected as out of order.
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
		
		// password must be set; encoding it with explicit true puts its own tag and length in the
		// returned count.
		totalLen += password.encode(buf, true);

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
	    
		if (password != null)
		{
			password.print(o, "password", indent + 1);
		}
		indent(o, indent); o.println("}");
	}
                      
}
