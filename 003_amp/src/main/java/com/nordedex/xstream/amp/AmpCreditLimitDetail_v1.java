/*
 * Holds one credit limit record as a BER-coded ASN.1 SEQUENCE of seven elements, all required
 * except the trailing inheritFrom identifier. decode clears the fields through init, then reads
 * the elements in their fixed order, building a fresh object for each and checking the two
 * identifier lengths. encode writes the same elements last to first and then the SEQUENCE header,
 * and print dumps whichever fields are non-null. Callers must set every required field before
 * encode, because only inheritFrom is checked for null there.
 */
package com.nordedex.xstream.amp;

/**
 * Representation of the ASN1 SEQUENCE type AmpCreditLimitDetail_v1.
 * Sequences are represented using a Java class that extends the
 * Asn1Type class.
 *
 */
public class AmpCreditLimitDetail_v1 extends com.solnero.asn1j.runtime.Asn1Type {
	protected AmpLineType 		lineType;
	protected AmpBoolean 		inheritLimits;
	protected AmpBoolean 		isSuspended;
	protected AmpUserId 		updateUser;
	protected AmpDateTime 		updateTime;
	protected AmpTrancheValueGrp 	trancheValueGrp;
	/**
	 * Optional element: it stays null when absent, and encode then leaves it out.
	 */
	protected AmpTrdAccId 		inheritFrom;
	
	// Constructors
	public AmpCreditLimitDetail_v1 () {
		super ();
	}
	
	public AmpCreditLimitDetail_v1 (AmpLineType lineType, AmpBoolean inheritLimits, AmpBoolean isSuspended, AmpUserId updateUser, AmpDateTime updateTime, AmpTrancheValueGrp trancheValueGrp, AmpTrdAccId inheritFrom) {
		this.lineType = lineType;
		this.inheritLimits = inheritLimits;
		this.isSuspended = isSuspended;
		this.updateUser = updateUser;
		this.updateTime = updateTime;
		this.trancheValueGrp = trancheValueGrp;
		this.inheritFrom = inheritFrom;
	}
	
	/**
	 * Builds a record without inheritFrom, so it stays null and hasInheritFrom returns false.
	 */
	public AmpCreditLimitDetail_v1 (AmpLineType lineType, AmpBoolean inheritLimits, AmpBoolean isSuspended, AmpUserId updateUser, AmpDateTime updateTime, AmpTrancheValueGrp trancheValueGrp) {
		this.lineType = lineType;
		this.inheritLimits = inheritLimits;
		this.isSuspended = isSuspended;
		this.updateUser = updateUser;
		this.updateTime = updateTime;
		this.trancheValueGrp = trancheValueGrp;
	}
	
	/**
	 * Wraps the plain int, boolean and byte array values in their ASN.1 types; updateTime and
	 * trancheValueGrp are taken as objects.
	 */
	public AmpCreditLimitDetail_v1 (int lineType, boolean inheritLimits, boolean isSuspended, byte [] updateUser, AmpDateTime updateTime, AmpTrancheValueGrp trancheValueGrp, byte [] inheritFrom) {
		this.lineType = new AmpLineType (lineType);
		this.inheritLimits = new AmpBoolean (inheritLimits);
		this.isSuspended = new AmpBoolean (isSuspended);
		this.updateUser = new AmpUserId (updateUser);
		this.updateTime = updateTime;
		this.trancheValueGrp = trancheValueGrp;
		this.inheritFrom = new AmpTrdAccId (inheritFrom);
	}
	
	public AmpCreditLimitDetail_v1 (int lineType, boolean inheritLimits, boolean isSuspended, byte [] updateUser, AmpDateTime updateTime, AmpTrancheValueGrp trancheValueGrp) {
		this.lineType = new AmpLineType (lineType);
		this.inheritLimits = new AmpBoolean (inheritLimits);
		this.isSuspended = new AmpBoolean (isSuspended);
		this.updateUser = new AmpUserId (updateUser);
		this.updateTime = updateTime;
		this.trancheValueGrp = trancheValueGrp;
	}
	
	/**
	 * Initialise member variables to zero or null
	 */
	public void init () {
		// Called at the start of decode so that a reused instance cannot keep a previous
		// inheritFrom when the new encoding omits it.
		lineType = null;
		inheritLimits = null;
		isSuspended = null;
		updateUser = null;
		updateTime = null;
		trancheValueGrp = null;
		inheritFrom = null;
	}
	
	public AmpLineType getLineType () {
		return lineType;
	}
	
	public void setLineType (AmpLineType lineType) {
		this.lineType = lineType;
	}
	
	public void setLineType (int lineType) {
		this.lineType = new AmpLineType (lineType);
	}
	
	public AmpBoolean getInheritLimits () {
		return inheritLimits;
	}
	
	public void setInheritLimits (AmpBoolean inheritLimits) {
		this.inheritLimits = inheritLimits;
	}
	
	public void setInheritLimits (boolean inheritLimits) {
		this.inheritLimits = new AmpBoolean (inheritLimits);
	}
	
	public AmpBoolean getIsSuspended () {
		return isSuspended;
	}
	
	public void setIsSuspended (AmpBoolean isSuspended) {
		this.isSuspended = isSuspended;
	}
	
	public void setIsSuspended (boolean isSuspended) {
		this.isSuspended = new AmpBoolean (isSuspended);
	}
	
	public AmpUserId getUpdateUser () {
		return updateUser;
	}
	
	public void setUpdateUser (AmpUserId updateUser) {
		this.updateUser = updateUser;
	}
	
	public void setUpdateUser (byte [] updateUser) {
		this.updateUser = new AmpUserId (updateUser);
	}
	
	public AmpDateTime getUpdateTime () {
		return updateTime;
	}
	
	public void setUpdateTime (AmpDateTime updateTime) {
		this.updateTime = updateTime;
	}
	
	public AmpTrancheValueGrp getTrancheValueGrp () {
		return trancheValueGrp;
	}
	
	public void setTrancheValueGrp (AmpTrancheValueGrp trancheValueGrp) {
		this.trancheValueGrp = trancheValueGrp;
	}
	
	public AmpTrdAccId getInheritFrom () {
		return inheritFrom;
	}
	
	public void setInheritFrom (AmpTrdAccId inheritFrom) {
		this.inheritFrom = inheritFrom;
	}
	
	public void setInheritFrom (byte [] inheritFrom) {
		this.inheritFrom = new AmpTrdAccId (inheritFrom);
	}
	
	/**
	 * Absence is shown only by a null field, which is the same test encode and print use.
	 */
	public boolean hasInheritFrom () {
		if (inheritFrom == null)
			return false;
		else
			return true;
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
	
		// Runs after the header is read and before any element, so a failed decode leaves the
		// fields null or partly filled, never mixed with old values.
		init ();
	
		// The context bounds the element reads to len content bytes, and expired later reports
		// whether they are used up.
		context = new com.solnero.asn1j.runtime.Asn1BerDecodeContext (buf, len);
		
		com.solnero.asn1j.runtime.IntHolder lenHolder = new com.solnero.asn1j.runtime.IntHolder();
		com.solnero.asn1j.runtime.Asn1Tag nextTag;
		
		// Each test gives universal class 0, form and tag number, with 32 meaning constructed; 10
		// is ENUMERATED, 1 BOOLEAN, 4 OCTET STRING and 16 SEQUENCE. Every required element is
		// matched in its turn, and a miss at any level throws Asn1MissingRequiredException.
		if (context.matchElemTag (
      (short) 0, (short) 0, 10, lenHolder, false)) {
			lineType = new AmpLineType ();
			lineType.decode (buf, true, lenHolder.value);
			if (context.matchElemTag (
      (short) 0, (short) 0, 1, lenHolder, false)) {
				inheritLimits = new AmpBoolean ();
				inheritLimits.decode (buf, true, lenHolder.value);
				// Both BOOLEAN elements share tag 1, so only their order tells inheritLimits from
				// isSuspended.
				if (context.matchElemTag (
      (short) 0, (short) 0, 1, lenHolder, false)) {
					isSuspended = new AmpBoolean ();
					isSuspended.decode (buf, true, lenHolder.value);
					if (context.matchElemTag (
      (short) 0, (short) 0, 4, lenHolder, false)) {
						updateUser = new AmpUserId ();
						updateUser.decode (buf, true, lenHolder.value);
						// Allows from 0 to 30 octets; a 31-octet user id throws
						// Asn1ConsVioException carrying that length. The check runs only on
						// decode.
						if (updateUser.getLength() < 0 || updateUser.getLength() > 30)
							throw new com.solnero.asn1j.runtime.Asn1ConsVioException (
							  "updateUser.getLength()",
							  updateUser.getLength());
						if (context.matchElemTag (
      (short) 0, (short) 32, 16, lenHolder, false)) {
							updateTime = new AmpDateTime ();
							updateTime.decode (buf, true, lenHolder.value);
							if (context.matchElemTag (
      (short) 0, (short) 32, 16, lenHolder, false)) {
								trancheValueGrp = new AmpTrancheValueGrp ();
								trancheValueGrp.decode (buf, true, lenHolder.value);
								// No else branch: inheritFrom is optional, so a missing OCTET
								// STRING here is not an error. It shares tag 4 with updateUser and
								// is told apart only by position.
								if (context.matchElemTag (
      (short) 0, (short) 0, 4, lenHolder, false)) {
									inheritFrom = new AmpTrdAccId ();
									inheritFrom.decode (buf, true, lenHolder.value);
									// Limits inheritFrom to 0 to 12 octets.
									if (inheritFrom.getLength() < 0 || inheritFrom.getLength() > 12)
										throw new com.solnero.asn1j.runtime.Asn1ConsVioException (
										  "inheritFrom.getLength()",
										  inheritFrom.getLength());
								}
	
								if (context.expired ()) {
									/* Sequence complete */
								}
								else {
									// Bytes are still left in the sequence, so the next tag is
									// peeked without being consumed.
									nextTag = buf.peekTag ();
									// A tag that belongs to one of this sequence's elements at
									// this point means an element is repeated or out of order; any
									// other tag is not rejected here.
									if (nextTag.equals (
      (short) 0, (short) 0, 10) || nextTag.equals (
      (short) 0, (short) 0, 1) || nextTag.equals (
      (short) 0, (short) 0, 4) || nextTag.equals (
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
					}
					else
						throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (buf);
				}
				else
					throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (buf);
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
	
		// Elements are written last to first, and the SEQUENCE header after them because it needs
		// the content length in totLen. This order shows that the buffer fills from the end toward
		// the front.
		if (inheritFrom != null)
			totLen += inheritFrom.encode (buf, true);
		// Any required field left null makes encode fail at this point; the size limits checked in
		// decode are not checked here.
		totLen += trancheValueGrp.encode (buf, true);
		totLen += updateTime.encode (buf, true);
		totLen += updateUser.encode (buf, true);
		totLen += isSuspended.encode (buf, true);
		totLen += inheritLimits.encode (buf, true);
		totLen += lineType.encode (buf, true);
	
		// With explicit false only the content bytes are written, for a caller that supplies its
		// own tag. For example, 20 content bytes plus a one-byte SEQUENCE tag and a one-byte short
		// length return 22.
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
	
		// Null fields are skipped, so an unset or absent element prints no line at all, and each
		// nested field is indented one level deeper.
		if (lineType != null)
			lineType.print (out, "lineType", indentLevel + 1);
		if (inheritLimits != null)
			inheritLimits.print (out, "inheritLimits", indentLevel + 1);
		if (isSuspended != null)
			isSuspended.print (out, "isSuspended", indentLevel + 1);
		if (updateUser != null)
			updateUser.print (out, "updateUser", indentLevel + 1);
		if (updateTime != null)
			updateTime.print (out, "updateTime", indentLevel + 1);
		if (trancheValueGrp != null)
			trancheValueGrp.print (out, "trancheValueGrp", indentLevel + 1);
		if (inheritFrom != null)
			inheritFrom.print (out, "inheritFrom", indentLevel + 1);
	
		indent (out, indentLevel);
		out.println ("}");
	}
}
