/*
 * Wraps one required code data record in an outer BER SEQUENCE. decode matches a universal
 * constructed tag 16 (SEQUENCE) for the inner record and calls AmpCodeData.decode with explicit
 * true, so that decode matches the record's SEQUENCE header itself. encode hands off to the record
 * and then adds the outer header. The record must be set before encode, and a second inner
 * sequence in the same wrapper is rejected.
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

public class AmpCodeRep extends Asn1Type {

	protected AmpCodeData data;


	public AmpCodeRep() {
	}


	public AmpCodeRep(AmpCodeData data) {

		this.data = data;
	}


	public void init() {
		data = null;
	}

	public AmpCodeData getData() {
		return data;
	}

	public void setData(AmpCodeData value) {
		this.data = value;
	}


	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len)
			throws Asn1Exception, IOException {

		int totLen = len;

		if (explicit) {
			totLen = super.matchTag (buffer, Asn1Tag.SEQUENCE);
		}

		init();

		Asn1BerDecodeContext context =
			new Asn1BerDecodeContext(buffer, totLen);

		IntHolder lenHolder = new IntHolder();

		// Code data


		if (context.matchElemTag ((short)0x00, (short)0x20, 16, lenHolder, false)) {

			// A fresh record is created on each decode, after init has cleared data.
			data = new AmpCodeData();
			data.decode(buffer, true, lenHolder.value);

		} else {
			throw new Asn1MissingRequiredException(buffer);
		}

		// Only one record is allowed: another SEQUENCE tag before the end fails as out of order.
		if (!context.expired()) {
			Asn1Tag tags = buffer.peekTag();

			if (tags.equals((short)0x00, (short)0x20, 16)) {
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

		// The record's size includes its own SEQUENCE header because it is encoded explicitly;
		// e.g. a 12-byte record gives a 14-byte total once the 2-byte outer header is added.
		sizeIndex0 = data.encode(buffer, true);
		totSize += sizeIndex0;

		if (explicit) {
			totSize += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totSize);
		}

		return totSize;

	} // encode


	public void print(PrintStream pstr,
						  String varName, int level) {
		indent(pstr, level);
		pstr.println(varName + " {");

		if (data != null) {
			data.print(pstr, "data", level + 1);
		}

		indent(pstr, level);
		pstr.println("}");

	} // print

} // AmpCodeRep
