/*
 * Holds a BER-encoded SEQUENCE with three required fields (strike type, strike price, swaption
 * type) and three optional context-tagged fields (second strike [1], option start date [2], option
 * expiry date [3]). decode clears every field with init, then reads the elements in a fixed order
 * through a decode context bounded by the sequence length, and rejects known tags that arrive out
 * of order. encode writes the fields from last to first and adds the SEQUENCE tag and length after
 * them, so that length covers every field byte. print writes the non-null fields in declaration
 * order.
 */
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

public class AmpSwaptionDetails extends Asn1Type {

	protected AmpStrikeType strikeType;
	protected AmpPrice strike;
	protected AmpSwaptionType swaptionType;
	/**
	 * Optional; carried under context tag [1], constructed, in place of the price's own SEQUENCE
	 * tag.
	 */
	protected AmpPrice strike2;
	/**
	 * Optional; carried under primitive context tag [2], as optionExpiryDate is under [3].
	 */
	protected AmpDate optionStartDate;
	protected AmpDate optionExpiryDate;

	public AmpSwaptionDetails() {
	}

	public AmpSwaptionDetails(AmpStrikeType strikeType,
	    AmpPrice strike,
	    AmpSwaptionType swaptionType,
	    AmpPrice strike2,
	    AmpDate optionStartDate,
	    AmpDate optionExpiryDate) {
		this.strikeType = strikeType;
		this.strike = strike;
		this.swaptionType = swaptionType;
		this.strike2 = strike2;
		this.optionStartDate = optionStartDate;
		this.optionExpiryDate = optionExpiryDate;
	}

	/**
	 * Leaves the three optional fields null, so encode leaves them out.
	 */
	public AmpSwaptionDetails(AmpStrikeType strikeType,
	    AmpPrice strike,
	    AmpSwaptionType swaptionType) {
		this.strikeType = strikeType;
		this.strike = strike;
		this.swaptionType = swaptionType;
	}

	/**
	 * Wraps the int and long arguments in their field types; strike and strike2 are stored as
	 * given.
	 */
	public AmpSwaptionDetails(int strikeType,
	    AmpPrice strike,
	    int swaptionType,
	    AmpPrice strike2,
	    long optionStartDate,
	    long optionExpiryDate) {
		this.strikeType = new AmpStrikeType(strikeType);
		this.strike = strike;
		this.swaptionType = new AmpSwaptionType(swaptionType);
		this.strike2 = strike2;
		this.optionStartDate = new AmpDate(optionStartDate);
		this.optionExpiryDate = new AmpDate(optionExpiryDate);
	}

	public AmpSwaptionDetails(int strikeType,
	    AmpPrice strike,
	    int swaptionType) {
		this.strikeType = new AmpStrikeType(strikeType);
		this.strike = strike;
		this.swaptionType = new AmpSwaptionType(swaptionType);
	}

	/** 
	 * Assigns default values for all fields.
	 */
	public void init() {
		// Clearing every field matters when an instance is reused for decoding: an optional field
		// absent from the new input must not keep a value from an earlier decode.
		strikeType = null;
		strike = null;
		swaptionType = null;
		strike2 = null;
		optionStartDate = null;
		optionExpiryDate = null;
	}

	public AmpStrikeType getStrikeType() {
		return strikeType;
	}

	public void setStrikeType(AmpStrikeType strikeType) { 
		this.strikeType = strikeType;
	}

	public void setStrikeType(int strikeType) {
		this.strikeType = new AmpStrikeType(strikeType);
	}

	public AmpPrice getStrike() {
		return strike;
	}

	public void setStrike(AmpPrice strike) {
		this.strike = strike;
	}

	public AmpSwaptionType getSwaptionType() {
		return swaptionType;
	}

	public void setSwaptionType(AmpSwaptionType swaptionType) { 
		this.swaptionType = swaptionType;
	}

	public void setSwaptionType(int swaptionType) {
		this.swaptionType = new AmpSwaptionType(swaptionType);
	}

	public AmpPrice getStrike2() {
		return strike2;
	}

	public void setStrike2(AmpPrice strike2) {
		this.strike2 = strike2;
	}

	/**
	 * encode uses the same null test to decide whether to write the [1] element.
	 */
	public boolean hasStrike2() {
		return strike2 != null;
	}

	public AmpDate getOptionStartDate() {
		return optionStartDate;
	}

	public void setOptionStartDate(AmpDate optionStartDate) {
		this.optionStartDate = optionStartDate;
	}

	public void setOptionStartDate(long optionStartDate) {
		this.optionStartDate = new AmpDate(optionStartDate);
	}

	public boolean hasOptionStartDate() {
		return optionStartDate != null;
	}

	public AmpDate getOptionExpiryDate() {
		return optionExpiryDate;
	}

	public void setOptionExpiryDate(AmpDate optionExpiryDate) {
		this.optionExpiryDate = optionExpiryDate;
	}

	public void setOptionExpiryDate(long optionExpiryDate) {
		this.optionExpiryDate = new AmpDate(optionExpiryDate);
	}

	public boolean hasOptionExpiryDate() {
		return optionExpiryDate != null;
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
			// Consumes the SEQUENCE tag and returns its content length, which may be
			// INDEFINITE_LENGTH.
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
		// 4. label   10

		if (context.matchElemTag((short) 0, (short) 0, 10, elemLenRef, false)) {

			strikeType = new AmpStrikeType();

			strikeType.decode(in, true, elemLenRef.value);


			// 2. class   UNIVERSAL
			// 3. type    Constructed
			// 4. label   16

			if (context.matchElemTag((short) 0, (short) 32, 16, elemLenRef, false)) {

				strike = new AmpPrice();

				strike.decode(in, true, elemLenRef.value);


				// 2. class   UNIVERSAL
				// 3. type    Primitive
				// 4. label   10

				if (context.matchElemTag((short) 0, (short) 0, 10, elemLenRef, false)) {

					swaptionType = new AmpSwaptionType();

					swaptionType.decode(in, true, elemLenRef.value);

				} else { 
					// Each required field that is missing ends decoding here with an exception; a
					// missing strike throws at the matching else further down, and a missing
					// strikeType throws at the outermost else.
					throw new Asn1MissingRequiredException(in);
				}


				// 2. class   Context
				// 3. type    Constructed
				// 4. label   1

				if (context.matchElemTag((short) 128, (short) 32, 1, elemLenRef, true)) {

					strike2 = new AmpPrice();

					// Decoded with explicitTagging false and the element length, because tag [1]
					// replaces the price's own tag.
					strike2.decode(in, false, elemLenRef.value);

					// An indefinite-length [1] element needs its end-of-contents marker consumed
					// here. The primitive [2] and [3] elements have no such check.
					if (elemLenRef.value == Asn1Type.INDEFINITE_LENGTH) {
						matchTag(in, Asn1Tag.EOC);
					}

				} 


				// 2. class   Context
				// 3. type    Primitive
				// 4. label   2

				if (context.matchElemTag((short) 128, (short) 0, 2, elemLenRef, true)) {

					optionStartDate = new AmpDate();

					optionStartDate.decode(in, false, elemLenRef.value);

				} 


				// 2. class   Context
				// 3. type    Primitive
				// 4. label   3

				if (context.matchElemTag((short) 128, (short) 0, 3, elemLenRef, true)) {

					optionExpiryDate = new AmpDate();

					optionExpiryDate.decode(in, false, elemLenRef.value);

				} 

				// Validate decoded values

				if (!context.expired()) { 

					// If bytes remain after the last optional field and the next tag belongs to
					// one of the five fields, that field is repeated or out of order. For example,
					// [2] following [3] throws here. Any other tag is not rejected at this point.
					Asn1Tag choiceTag = in.peekTag();
					if (choiceTag.equals((short) 0, (short) 0, 10) ||
					    choiceTag.equals((short) 0, (short) 32, 16) ||
					    choiceTag.equals((short) 128, (short) 32, 1) ||
					    choiceTag.equals((short) 128, (short) 0, 2) ||
					    choiceTag.equals((short) 128, (short) 0, 3)) {
						throw new Asn1SeqOrderException();
					}
				}
				// Only an indefinite-length outer SEQUENCE read by this method has an
				// end-of-contents marker to consume. With implicit tagging, that marker is left to
				// the caller.
				if (explicitTagging && decodeLen == INDEFINITE_LENGTH) {
					matchTag(in, Asn1Tag.EOC);
				}
				return;
			} else { 
				throw new Asn1MissingRequiredException(in);
			}
		} else { 
			throw new Asn1MissingRequiredException(in);
		}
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
		int explicitLen;


		// Each optional field is written only if non-null. Its value is encoded without its own
		// tag, then the context tag and length are written for that value length. For example, a
		// 4-byte date value plus a 2-byte tag and length adds 6 to bytesEncoded.
		if (optionExpiryDate != null) {
			explicitLen = optionExpiryDate.encode(out, false);
			explicitLen +=
			    out.encodeTagAndLength((short) 128, (short) 0, 3, explicitLen);
			bytesEncoded += explicitLen;
		}


		if (optionStartDate != null) {
			explicitLen = optionStartDate.encode(out, false);
			explicitLen +=
			    out.encodeTagAndLength((short) 128, (short) 0, 2, explicitLen);
			bytesEncoded += explicitLen;
		}


		if (strike2 != null) {
			explicitLen = strike2.encode(out, false);
			explicitLen +=
			    out.encodeTagAndLength((short) 128, (short) 32, 1, explicitLen);
			bytesEncoded += explicitLen;
		}

		// The three required fields are encoded with no null check, so they must all be set before
		// encode is called.
		bytesEncoded += swaptionType.encode(out, true);

		bytesEncoded += strike.encode(out, true);

		bytesEncoded += strikeType.encode(out, true);


		if (explicitTagging) {
			// The sequence length is the sum of all field bytes written above. With
			// explicitTagging false, only those field bytes are counted and returned.
			bytesEncoded +=
			    out.encodeTagAndLength(Asn1Tag.SEQUENCE, bytesEncoded);
		}
		return bytesEncoded;
	}

	/**
	 * Each child prints one level deeper than this header and its closing brace, and null fields
	 * are skipped.
	 */
	public void print(PrintStream ps, String fieldName, int indentLevel) {
		indent(ps, indentLevel);
		ps.println(fieldName + " {");

		if (strikeType != null) {
			strikeType.print(ps, "strikeType", indentLevel+1);
		}

		if (strike != null) {
			strike.print(ps, "strike", indentLevel+1);
		}

		if (swaptionType != null) {
			swaptionType.print(ps, "swaptionType", indentLevel+1);
		}

		if (strike2 != null) {
			strike2.print(ps, "strike2", indentLevel+1);
		}

		if (optionStartDate != null) {
			optionStartDate.print(ps, "optionStartDate", indentLevel+1);
		}

		if (optionExpiryDate != null) {
			optionExpiryDate.print(ps, "optionExpiryDate", indentLevel+1);
		}

		indent(ps, indentLevel);
		ps.println("}");
	}

}
