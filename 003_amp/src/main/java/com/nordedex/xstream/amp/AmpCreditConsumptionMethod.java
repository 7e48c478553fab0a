package com.nordedex.xstream.amp;

/**
 * Representation of the ASN1 ENUMERATED type AmpCreditConsumptionMethod.
 * In general, enumerations are represented by Java classes that extend
 * the Asn1Enumerated base class such as the case is here.
 *
 */
public class AmpCreditConsumptionMethod extends com.solnero.asn1j.runtime.Asn1Enumerated {
	/**
	 * This value is equal to 1
	 */
	public final static int reducetranchinward = 1;

	/**
	 * This value is equal to 2
	 */
	public final static int adjustalltranches = 2;

	/**
	 * Constructor
	 */
	public AmpCreditConsumptionMethod() {
		super();
	}

	/**
	 * Constructor
	 */
	public AmpCreditConsumptionMethod(int arg) {
		super(arg);
	}

	/**
	 * Decodes this ASN.1 enumerated type from the specified Basic
	 * Encoding Rules (BER) stream.
	 * 
	 * @param  buf	Source BER stream
	 * @param  matchTag	If <code>true</code>, the tag and length are matched first
	 * @param  tlvLength	Length of the contents, used when the tag is not matched
	 * 
	 * @see com.solnero.asn1j.runtime.Asn1Enumerated
	 */
	public void decode(com.solnero.asn1j.runtime.Asn1BerDecodeBuffer buf, boolean matchTag, int tlvLength)
			throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {
		// Only 1 and 2 are accepted. Any other decoded value raises Asn1InvalidEnumException after
		// the base decode has already stored it in value.
		super.decode(buf, matchTag, tlvLength);
		switch (value) {
		case reducetranchinward:
		case adjustalltranches:
			break;
		default:
			throw new com.solnero.asn1j.runtime.Asn1InvalidEnumException(value);
		} // end switch
	}

	/**
	 * Encodes this ASN.1 enumerated type to the specified Basic Encoding
	 * Rules (BER) stream. Returns the number of bytes written to the
	 * stream.
	 * 
	 * @param  buf	Destination BER stream
	 * @param  explicit	If <code>true</code>, the tag and length are encoded
	 * 
	 * @see com.solnero.asn1j.runtime.Asn1Enumerated
	 */
	public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer buf, boolean explicit)
			throws com.solnero.asn1j.runtime.Asn1Exception {
		// The same range check runs before anything is written. An out-of-range value given to the
		// int constructor therefore fails here rather than being encoded.
		switch (value) {
		case reducetranchinward:
		case adjustalltranches:
			break;
		default:
			throw new com.solnero.asn1j.runtime.Asn1InvalidEnumException(value);
		} // end switch

		return super.encode(buf, explicit);
	}

	/**
	 * Converts this instance's value into its string ASN.1 representation.
	 */
	public String toString() {
		switch (value) {
		case reducetranchinward:
			return "reducetranchinward";
		case adjustalltranches:
			return "adjustalltranches";
		// Never throws. Unknown values print as UNDEFINED, so print still works on an instance
		// holding an invalid value.
		default:
			return "UNDEFINED";
		}
	}

	/* 
	 * Method to print the value of this instance
	 */
	public void print(java.io.PrintStream out, String fldName, int indentLevel) {
		indent(out, indentLevel);
		out.println(fldName + " = " + toString());
	}
}
