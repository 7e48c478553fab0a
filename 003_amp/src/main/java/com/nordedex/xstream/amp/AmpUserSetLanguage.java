/*
 * Single-element BER SEQUENCE carrying a language identifier as an OCTET STRING of at most 2
 * bytes. decode reads the SEQUENCE header if asked, clears the field, decodes the one required
 * element, enforces its length and rejects a repeat. encode writes the element and then, when
 * explicit, the SEQUENCE header around it.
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

public class AmpUserSetLanguage extends Asn1Type
{
					
	/**
	 * Required element; the empty constructor leaves it null, so it must be set before encode.
	 */
	protected AmpLanguageId languageId;
  
	// Empty constructor
	public AmpUserSetLanguage()
	{

		super();
	}

	// Constructor to set all required elements
	public AmpUserSetLanguage(AmpLanguageId languageId)
	{

		this.languageId = languageId;
	}

	// Constructor to set all required elements passed in their
	// primitive forms.  Constructors for all elements are called to
	// initialize any fixed values supplied
	public AmpUserSetLanguage(byte[] languageId)
	{

		super();
		this.languageId = new AmpLanguageId(languageId);
	}

	public void init() 
	{

		languageId = null;
	}

	// languageId accessor methods
	public AmpLanguageId getLanguageId()
	{

		return languageId;
	}

	public void setLanguageId(AmpLanguageId languageId)
	{

		this.languageId = languageId;
	}

	public void setLanguageId(byte[] languageId)
	{

		this.languageId = new AmpLanguageId(languageId);
	}

	public void decode(Asn1BerDecodeBuffer buf, 
		boolean explicit, 
		int expectedLength)
		throws Asn1Exception, java.io.IOException
		
	{

		int seqLen;
		// With explicit set, the SEQUENCE tag is read here and its content length returned;
		// otherwise the caller has already matched an outer tag and passes the content length in.
		if (explicit)
			seqLen = matchTag(buf, Asn1Tag.SEQUENCE);
		else
			seqLen = expectedLength;

		// Cleared first so a reused instance keeps nothing from an earlier decode.
		init();
		Asn1BerDecodeContext subCtxt = new Asn1BerDecodeContext(buf, seqLen);

		IntHolder lenHolder = new IntHolder();


		if (!subCtxt.matchElemTag((short) 0, (short) 0, 4, lenHolder, false))
			throw new Asn1MissingRequiredException(buf);
		
		languageId = new AmpLanguageId();
			languageId.decode(buf, true, lenHolder.value);


			// A 3-byte identifier gives getLength() 3 and fails with Asn1ConsVioException; lengths
			// 0 through 2 pass.
			if( languageId.getLength() > 2 || languageId.getLength() < 0 )
				throw new Asn1ConsVioException("languageId.getLength()",
					languageId.getLength());

		// Leftover content whose next tag is again universal 4 means a second languageId, which is
		// rejected as out of order.
		if (!subCtxt.expired())
		{
			Asn1Tag tag = buf.peekTag();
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
		
		totalLen += languageId.encode(buf, true);

		if (explicit)
		{

			// Written after the content because its length field is the content total, known only
			// once the element is encoded.
			totalLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
		}
	    
		return totalLen;
	}

	// Print to the given stream
	public void print(java.io.PrintStream o, String valname, int indent) 
	{

		indent(o, indent);
		o.println(valname + " {");
	    
		if (languageId != null)
		{
			languageId.print(o, "languageId", indent + 1);
		}
		indent(o, indent); o.println("}");
	}
                      
}
