package com.nordedex.xstream.amp;

/**
 * Representation of the empty ASN1 SEQUENCE type AmpCountryReq.
 *
 */
public class AmpCountryReq extends com.solnero.asn1j.runtime.Asn1Type {
	
	/**
	 * Initialise member variables to zero or null
	 */
	public void init () {
	}
	
	/**
	 * Decodes this ASN.1 SEQUENCE type from the specified Basic
	 * Encoding Rules (BER) stream. The matchTag argument determines
	 * whether the Tag and encoding length are matched before actual
	 * type contents are decoded.
	 * 
	 * @param  buf	Source BER stream
	 * @param  matchTag	If <code>true</code>, the tag and length are matched first
	 * @param  tlvLength	Length of the contents, used when the tag is not matched
	 * 
	 * @see com.solnero.asn1j.runtime.Asn1Type
	 */
	public void decode (com.solnero.asn1j.runtime.Asn1BerDecodeBuffer buf, boolean matchTag, int tlvLength)
	   throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {
		com.solnero.asn1j.runtime.Asn1BerDecodeContext context;
		int len;
		
		// When matchTag is false the caller has already read the tag and passes the contents
		// length in tlvLength.
		if (matchTag == true)
			len = matchTag (buf, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
		else
			len = tlvLength;
	
		init ();
	
		// This sequence has no elements, so nothing is read within the len bounds this context
		// sets, and no content byte raises an error.
		context = new com.solnero.asn1j.runtime.Asn1BerDecodeContext (buf, len);
		
		com.solnero.asn1j.runtime.IntHolder elmLenHolder = new com.solnero.asn1j.runtime.IntHolder();
	
		
	
		
		if (!context.expired ()) {
			
		}
	
		// -9999 marks an indefinite length encoding
		if (matchTag == true && len == -9999)
			matchTag (buf, com.solnero.asn1j.runtime.Asn1Tag.EOC);
	}
	
	/**
	 * Encodes this ASN.1 SEQUENCE type to the specified Basic Encoding
	 * Rules (BER) stream. Returns the number of bytes written to the
	 * stream.
	 * 
	 * @param  buf	Destination BER stream
	 * @param  explicit	If <code>true</code>, the SEQUENCE tag and length are encoded
	 * 
	 * @see com.solnero.asn1j.runtime.Asn1Type
	 */
	public int encode (com.solnero.asn1j.runtime.Asn1BerEncodeBuffer buf, boolean explicit)
	   throws com.solnero.asn1j.runtime.Asn1Exception {
		int totLen = 0;
		
	
		
		// totLen is still 0 here, so an explicit encoding is only the SEQUENCE tag with a zero
		// length, and a non-explicit one writes nothing and returns 0.
		if (explicit == true)
			totLen += buf.encodeTagAndLength (com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, totLen);
	
		return totLen;
	}
	
	/* 
	 * Method to print the value of this instance
	 */
	public void print (java.io.PrintStream out, String fldName, int indentLevel) {
		indent (out, indentLevel);
		out.println (fldName + " {");
		
	
		indent (out, indentLevel);
		out.println ("}");
	}
}
