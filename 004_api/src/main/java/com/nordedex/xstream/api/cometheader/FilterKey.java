package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

/**
 * The <code>FilterKey</code> class represents an ASN.1
 * <code>OCTET STRING</code> value.
 */
public class FilterKey extends Asn1OctetString {
	/** 
	 * Constructs an uninitialized <code>FilterKey</code> instance. */
	public FilterKey() {
	}
	
	/** 
	 * Constructs a <code>FilterKey</code> instance initialized to
     * the specified byte array.
     * 
     * @param value An array of bytes. */
	public FilterKey (byte[] value) {
		// No length check is made in this class, unlike FilterString, which rejects values over
		// 256 bytes. A key keeps whatever length the base OCTET STRING accepts, on decode and on
		// encode.
		super(value);
	}

	/** 
	 * Constructs a <code>FilterKey</code> instance initialized with
     * a range of bytes in the specified byte array.
     *
     * @param value An array of bytes containing the value to initialize to.
     * @param offset A valid offset into the specified array.
     * @param length A valid length starting from the specified offset. */
	public FilterKey (byte[] value, int offset, int length) {
		super (value, offset, length);
	}

	/** 
	 * Constructs a <code>FilterKey</code> instance initialized
     * to the value represented by the specified string.
     * 
     * @param strValue A valid ASN.1 string representation. 
     * @exception Asn1ValueParseException An exception is thrown if the
     * specified string is not a valid ASN.1 string representation.*/
	public FilterKey (String strValue) 
		throws Asn1ValueParseException {
		// strValue must be in the ASN.1 value notation the base class parses; otherwise
		// Asn1ValueParseException is thrown.
		super (strValue);
	}
}
