/*
 * Pairs a code group enumeration with a code string and converts them to and from a BER SEQUENCE.
 * decode needs the enumeration (universal tag 10) first and the string (universal tag 4) second;
 * both are required, the string must be 0 to 30 long, and a repeat of either tag is refused.
 * encode writes the string and then the enumeration before adding the SEQUENCE header, so the
 * bytes come out in declared order; both fields must be set first.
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

import java.io.IOException;
import java.io.PrintStream;

public class AmpCodeData extends Asn1Type {

	protected AmpCodeGroupType codeGroupType;

	protected AmpCodeStr code;


	public AmpCodeData() {
	}


	public AmpCodeData(AmpCodeGroupType codeGroupType, AmpCodeStr code) {

		this.codeGroupType = codeGroupType;

		this.code = code;
	}


	/**
	 * Builds both members from raw values; the int is checked only when encoding, where any value
	 * outside 0 to 3 throws.
	 */
	public AmpCodeData(int codeGroupType,
			byte[] code) {

		this.codeGroupType = new AmpCodeGroupType(codeGroupType);
		this.code = new AmpCodeStr(code);
	}


	public void init() {
		codeGroupType = null;
		code = null;
	}

	public AmpCodeGroupType getCodeGroupType() {
		return codeGroupType;
	}

	public void setCodeGroupType(AmpCodeGroupType value) {
		this.codeGroupType = value;
	}


	public void setCodeGroupType(int code) {

		this.codeGroupType = new AmpCodeGroupType(code);
	}


	public AmpCodeStr getCode() {
		return code;
	}

	public void setCode(AmpCodeStr value) {
		this.code = value;
	}


	public void setCode(byte[] buf) {

		this.code = new AmpCodeStr(buf);
	}


	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len)
			throws Asn1Exception, IOException {

		int totLen = len;

		if (explicit) {
			totLen = super.matchTag (buffer, Asn1Tag.SEQUENCE);
		}

		// init clears both fields first, so a missing element fails without leaving anything from
		// an earlier decode.
		init();

		Asn1BerDecodeContext context =
			new Asn1BerDecodeContext(buffer, totLen);

		IntHolder lenHolder = new IntHolder();

		// CodeGroupType

		if (context.matchElemTag ((short)0x00, (short)0x00, 10, lenHolder, false)) {
			codeGroupType = new AmpCodeGroupType();
			// Its own decode rejects any value outside the four group constants.
			codeGroupType.decode(buffer, true, lenHolder.value);
		} else {
			throw new Asn1MissingRequiredException (buffer);
		}

		// Code

		if (context.matchElemTag ((short)0x00, (short)0x00, 4, lenHolder, false)) {

			code = new AmpCodeStr();
			code.decode(buffer, true, lenHolder.value);

			// A code of length 30 passes; 31 throws a constraint error naming code.
			if (code.getLength() >= 0
				&& code.getLength() <= 30) {
			} else {
				throw new Asn1ConsVioException("code.getLength()",
						(long)code.getLength());
			}

		} else {
			throw new Asn1MissingRequiredException(buffer);
		}

		// A repeat of either tag before the sequence ends fails as out of order.
		if (!context.expired()) {
			Asn1Tag tags = buffer.peekTag();

			if (tags.equals((short)0x00, (short)0x00, 10)
				|| tags.equals((short)0x00, (short)0x00, 4)) {
				throw new Asn1SeqOrderException();
			}
		}

		// Read end of contents octets if indefinite length form

		if (explicit && totLen == -9999) {
			super.matchTag (buffer, Asn1Tag.EOC);
		}
	} // decode


	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception {

		int sizeIndex0;
		int totSize = 0;

		// The code goes in first because earlier fields and the header are prefixed later; e.g. a
		// 5-byte code encodes as 7 bytes and the enumeration as 3, giving a 10-byte body.
		sizeIndex0 = code.encode(buffer, true);
		totSize += sizeIndex0;

		sizeIndex0 = codeGroupType.encode(buffer, true);
		totSize += sizeIndex0;

		if (explicit) {
			// For that 10-byte body the header adds 2 more, for a returned total of 12.
			totSize += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totSize);
		}

		return totSize;

	} // encode


	public void print(PrintStream pstr,
						  String varName, int level) {
		indent(pstr, level);
		pstr.println(varName + " {");

		if (codeGroupType != null) {
			codeGroupType.print(pstr, "codeGroupType", level + 1);
		}

		if (code != null) {
			code.print(pstr, "code", level + 1);
		}

		indent(pstr, level);
		pstr.println("}");

	} // print

} // AmpCodeData
