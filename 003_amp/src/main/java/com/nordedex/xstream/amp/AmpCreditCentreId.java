package com.nordedex.xstream.amp;

/**
 * Representation of the ASN1 PRIMITIVE type AmpCreditCentreId. Primitives
 * are represented by a Java class that extends one of the base Asn1
 * classes (such as Asn1StringBase or Asn1ValueBase). In this case, the
 * generated class extends the AmpTrdAccId type.
 * 
 *
 */
public class AmpCreditCentreId extends AmpTrdAccId {
	/**
	 * Constructor
	 */
	public AmpCreditCentreId() {
		super();
	}

	/**
	 * Constructor
	 */
	public AmpCreditCentreId(byte[] value) {
		super(value);
	}

	/**
	 * Constructor
	 */
	public AmpCreditCentreId(byte[] value, int offset, int nbytes) {
		// Takes nbytes bytes from value starting at offset, as the AmpTrdAccId constructor handles
		// them.
		super(value, offset, nbytes);
	}

	/**
	 * Constructor
	 */
	public AmpCreditCentreId(String value) throws com.solnero.asn1j.runtime.Asn1ValueParseException {
		// Parsing the string, and any exception it raises, is left entirely to AmpTrdAccId.
		super(value);
	}
}
