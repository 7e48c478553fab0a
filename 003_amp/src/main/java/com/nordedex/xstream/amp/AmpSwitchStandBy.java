package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * SEQUENCE holding one required INTEGER, transactionNo.
 */
public class AmpSwitchStandBy extends Asn1Type {

	protected AmpInteger transactionNo;

	public AmpSwitchStandBy() {
	}

	public AmpSwitchStandBy(AmpInteger transactionNo) {
		this.transactionNo = transactionNo;
	}

	public AmpSwitchStandBy(long transactionNo) {
		this.transactionNo = new AmpInteger(transactionNo);
	}

	/** 
	 * Assigns default values for all fields.
	 */
	public void init() {
		transactionNo = null;
	}

	public AmpInteger getTransactionNo() {
		return transactionNo;
	}

	public void setTransactionNo(AmpInteger transactionNo) {
		this.transactionNo = transactionNo;
	}

	public void setTransactionNo(long transactionNo) {
		this.transactionNo = new AmpInteger(transactionNo);
	}

	/**
	 * Decodes an instance of this type from the supplied BER buffer.
	 *
	 * @param in The BER buffer containing the encoded ASN.1 type.
	 * @param explicitTagging If true, expect ASN.1 type tag and length;
	 * otherwise use implicitLen parameter.
	 * @param implicitLen The length of the encoded ASN.1 type.  This 
	 * parameter is not used if explicitTagging is true.
	 * @exception Asn1Exception Error in underlying ASN.1 types.
	 * @exception java.io.IOException I/O error reading from input stream.
	 */
	public void decode(Asn1BerDecodeBuffer in, boolean explicitTagging, int implicitLen) 
	    throws Asn1Exception, IOException {

		int decodeLen;     
		IntHolder elemLenRef = new IntHolder();

		if (explicitTagging) {
			decodeLen = matchTag(in, Asn1Tag.SEQUENCE);      
		} else { 
			decodeLen = implicitLen;      
		}

		// Init fields in case they're OPTIONAL
		init();


		// Decode fields and/or choice value
		Asn1BerDecodeContext context  =
				new Asn1BerDecodeContext (in, decodeLen);


		// 2. class   UNIVERSAL
		// 3. type    Primitive
		// 4. label   2

		if (context.matchElemTag((short) 0, (short) 0, 2, elemLenRef, false)) {

			transactionNo = new AmpInteger();

			transactionNo.decode(in, true, elemLenRef.value);

		} else { 
			// The INTEGER is required; an empty sequence fails here.
			throw new Asn1MissingRequiredException(in);
		}

		// Validate decoded values

		if (!context.expired()) { 

			// A second INTEGER after the first means the field repeated and is rejected. Elements
			// with any other tag are left unread.
			Asn1Tag choiceTag = in.peekTag();
			if (choiceTag.equals((short) 0, (short) 0, 2)) {
				throw new Asn1SeqOrderException();
			}
		}
		// An indefinite-length sequence ends with an end-of-contents marker, which must be
		// consumed so the caller resumes after it.
		if (explicitTagging && decodeLen == INDEFINITE_LENGTH) {
			matchTag(in, Asn1Tag.EOC);
		}
		return;
	}

	/**
	 * Encodes this ASN.1 type into the supplied BER buffer.
	 *
	 * @param out The output BER encode buffer.
	 * @param explicitTagging If true, encode ASN.1 type tags and 
	 * lengths; otherwise just encode the value.		 
	 * @exception Asn1Exception Error encoding ASN.1 type.
	 */
	public int encode(Asn1BerEncodeBuffer out, boolean explicitTagging) 
	    throws Asn1Exception {

		int bytesEncoded = 0;


		// There is no null check: encoding before transactionNo is set throws
		// NullPointerException.
		bytesEncoded += transactionNo.encode(out, true);


		// The header length covers only the INTEGER encoded above.
		if (explicitTagging) {
			bytesEncoded +=
			    out.encodeTagAndLength(Asn1Tag.SEQUENCE, bytesEncoded);
		}
		return bytesEncoded;
	}

	public void print(PrintStream ps, String fieldName, int indentLevel) {
		indent(ps, indentLevel);
		ps.println(fieldName + " {");

		if (transactionNo != null) {
			transactionNo.print(ps, "transactionNo", indentLevel+1);
		}

		indent(ps, indentLevel);
		ps.println("}");
	}

}
