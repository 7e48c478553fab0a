package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

/**
 * BER enumerated type whose only legal values are bestPrice (1), trade (2) and both (3); decode
 * and encode reject any other value.
 */
public class AmpBestPriceOrTradeType extends Asn1Enumerated {
	public static final int bestPrice =1;
	public static final int trade =2;
	public static final int both =3;


	public AmpBestPriceOrTradeType() {
	}
	
	/**
	 * Constructor to initialize to an enumerated value
	 * @param val Enumerated value to which this value should be initialized
	 */
	public AmpBestPriceOrTradeType(int val) {
		super(val);
	}
	
	/**
	 * This method decodes the data from the specified input
	 * basic encoding rule (BER) buffer.
	 *
	 * @param	buffer The input basic encoding rule (BER) buffer where 
	 *					decoding is to start.
	 * @param	explicit A flag indicating if this element was explicitly
	 *				tagged.
	 * @param	elemLen The length of the encoded value of this object
	 *				as decoded from the message.  If this value is set
	 *				to Asn1BerDecodeBuffer.INDEFINITE_LEN, the object
	 *				is terminated with an end-of-content tag (0x0000).
	 * @exception	Asn1Exception If a decoding error occurs.
	 * @exception	IOException If an I/O error occurs.
	 */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int elemLen) 
		throws Asn1Exception, IOException {

		super.decode(buffer, explicit, elemLen);
		// The base decode has already stored the value, so an out-of-range value is read from the
		// stream before it is rejected here.
		if (value != bestPrice && value != trade && value != both) {
			throw new Asn1InvalidEnumException(value);
		}
	}

	/**
	 * This method will encode the Enumerated value given basic encoding
	 * rules (BER).
	 *
	 * @param	buffer The output basic encoding rules (BER) 
	 *				buffer where data is to be encoded.
	 * @param	explicit A flag indicating if this Enumerated value is to 
         *                      be explicitly tagged.
	 * @exception	Asn1Exception If an encoding error occurs.
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)   
		throws Asn1Exception {

		// Checked before anything is written, so an invalid value leaves the output buffer
		// untouched.
		if (value != bestPrice && value != trade && value != both) {
			throw new Asn1InvalidEnumException(value);
		}
	 
		return super.encode(buffer, explicit);
	}
	

	/**
	 * This method returns the name of this value.
	 *
	 * @return	A string indicating the value of this enumeration.
	 */
	public String toString() {
		// Values outside 1 to 3 print as "UNDEFINED" rather than throwing, so print works on
		// unchecked values too.
		switch (value) {
		case bestPrice:
			return "bestPrice";
		case trade:
			return "trade";
		case both:
			return "both";
		default:
			return "UNDEFINED";
		}
	}

	/**
	 * This method prints the value of this object to
	 * the specified output stream.
	 *
	 * @param	strm The print stream to which the object value
	 *			will be printed.
	 * @param	varName The name to be used for this object
	 *			when printing to the stream.
	 * @param	indent The indentation level to be used when
	 *			printing to the stream.
	 */
	public void print(PrintStream strm, String varName, int indent) {
		indent(strm, indent);
		strm.println(varName + " = " + toString());
	}

}
