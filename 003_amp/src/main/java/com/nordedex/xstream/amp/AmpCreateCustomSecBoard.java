package com.nordedex.xstream.amp;

/**
 * Representation of the ASN1 SEQUENCE type AmpCreateCustomSecBoard.
 * Sequences are represented using a Java class that extends the
 * Asn1Type class.
 *
 */
public class AmpCreateCustomSecBoard extends com.solnero.asn1j.runtime.Asn1Type {
	protected AmpSecBoardId 	parentSecBoardId;
	protected AmpSwaptionDetails 	swapDetails;
	
	// Constructors
	public AmpCreateCustomSecBoard () {
		super ();
	}
	
	public AmpCreateCustomSecBoard (AmpSecBoardId parentSecBoardId, AmpSwaptionDetails swapDetails) {
		this.parentSecBoardId = parentSecBoardId;
		this.swapDetails = swapDetails;
	}
	
	/**
	 * Initialise member variables to zero or null
	 */
	public void init () {
		parentSecBoardId = null;
		swapDetails = null;
	}
	
	public AmpSecBoardId getParentSecBoardId () {
		return parentSecBoardId;
	}
	
	public void setParentSecBoardId (AmpSecBoardId parentSecBoardId) {
		this.parentSecBoardId = parentSecBoardId;
	}
	
	public AmpSwaptionDetails getSwapDetails () {
		return swapDetails;
	}
	
	public void setSwapDetails (AmpSwaptionDetails swapDetails) {
		this.swapDetails = swapDetails;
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
	
		if (matchTag == true)
			len = matchTag (buf, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
		else
			len = tlvLength;
	
		// Clears both fields so that values from an earlier decode on this instance do not carry
		// into this one.
		init ();
	
		context = new com.solnero.asn1j.runtime.Asn1BerDecodeContext (buf, len);
		
		com.solnero.asn1j.runtime.IntHolder lenHolder = new com.solnero.asn1j.runtime.IntHolder();
		com.solnero.asn1j.runtime.Asn1Tag nextTag;
		
		// Both elements are required and must come in this order, each tagged as a universal
		// constructed SEQUENCE (class 0, form 32, number 16). If either is absent,
		// Asn1MissingRequiredException is raised.
		if (context.matchElemTag (
      (short) 0, (short) 32, 16, lenHolder, false)) {
			parentSecBoardId = new AmpSecBoardId ();
			parentSecBoardId.decode (buf, true, lenHolder.value);
			if (context.matchElemTag (
      (short) 0, (short) 32, 16, lenHolder, false)) {
				swapDetails = new AmpSwaptionDetails ();
				swapDetails.decode (buf, true, lenHolder.value);
	
				// Content left over after both elements only fails if its next tag is another
				// SEQUENCE. That would mean an element out of place, which is reported as a
				// sequence-order error.
				if (context.expired ()) {
					/* Sequence complete */
				}
				else {
					nextTag = buf.peekTag ();
					if (nextTag.equals (
      (short) 0, (short) 32, 16)) {
						throw new com.solnero.asn1j.runtime.Asn1SeqOrderException ();
					}
				}
			}
			else
				throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (buf);
		}
		else
			throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (buf);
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
	
		// Elements are written last to first, and the SEQUENCE header after them using the summed
		// length, because the buffer is filled from the end backward. Both fields must be non-null
		// here, since they are dereferenced without checks.
		totLen += swapDetails.encode (buf, true);
		totLen += parentSecBoardId.encode (buf, true);
	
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
	
		if (parentSecBoardId != null)
			parentSecBoardId.print (out, "parentSecBoardId", indentLevel + 1);
		if (swapDetails != null)
			swapDetails.print (out, "swapDetails", indentLevel + 1);
	
		indent (out, indentLevel);
		out.println ("}");
	}
}
