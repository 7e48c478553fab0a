/*
 * Pairs a required firm id with an optional clearing firm id and converts them to and from a BER
 * SEQUENCE. The firm id travels as a universal OCTET STRING (tag 4); the clearing firm id travels
 * under a primitive context tag 1 that replaces the string's own tag, so its decode and encode
 * pass false for explicit. decode reads the two in order and holds each to a length of 0 to 30,
 * while encode writes them in reverse so the firm id comes out first.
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

public class AmpClearHouseSet extends Asn1Type {

	protected AmpFirmId firmId;

	protected AmpFirmId clearingFirmId;


	public AmpClearHouseSet() {
	}


	public AmpClearHouseSet(AmpFirmId firmId, AmpFirmId clearingFirmId) {

		this.firmId = firmId;

		this.clearingFirmId = clearingFirmId;
	}


	/**
	 * Leaves clearingFirmId null, so encode omits it and hasClearingFirmId returns false.
	 */
	public AmpClearHouseSet(AmpFirmId firmId) {

		this.firmId = firmId;
	}


	public AmpClearHouseSet(byte[] firmId, byte[] clearingFirmId) {

		this.firmId = new AmpFirmId(firmId);

		this.clearingFirmId = new AmpFirmId(clearingFirmId);
	}


	public AmpClearHouseSet(byte[] firmId) {

		this.firmId = new AmpFirmId(firmId);
	}


	public void init() {
		firmId = null;
		clearingFirmId = null;
	}

	public AmpFirmId getFirmId() {
		return firmId;
	}

	public void setFirmId(AmpFirmId value) {
		this.firmId = value;
	}


	public void setFirmId(byte[] buf) {

		this.firmId = new AmpFirmId(buf);
	}


	public AmpFirmId getClearingFirmId() {
		return clearingFirmId;
	}

	public void setClearingFirmId(AmpFirmId value) {
		this.clearingFirmId = value;
	}


	public void setClearingFirmId(byte[] buf) {

		this.clearingFirmId = new AmpFirmId(buf);
	}

	public boolean hasClearingFirmId() {
		return clearingFirmId != null;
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

		// FirmId

		if (context.matchElemTag ((short)0x00, (short)0x00, 4, lenHolder, false)) {
			firmId = new AmpFirmId();
			firmId.decode(buffer, true, lenHolder.value);

			// Lengths 0 to 30 pass through the empty branch; 31 or more throws a constraint error
			// naming the field.
			if (firmId.getLength() >= 0
				&& firmId.getLength() <= 30) {
			} else {
				throw new Asn1ConsVioException("firmId.getLength()",
						(long)firmId.getLength());
			}

		} else {
			throw new Asn1MissingRequiredException (buffer);
		}

		// ClearingFirmId (optional, implicitly tagged)

		if (context.matchElemTag ((short)0x80, (short)0x00, 1, lenHolder, true)) {
			// Tag 1 is optional: when the next element is not it, clearingFirmId stays null from
			// init and decoding goes on.
			clearingFirmId = new AmpFirmId();
			// false because the context tag stands in for the string's own tag, so only the
			// contents are read, using the length that matchElemTag stored in lenHolder.
			clearingFirmId.decode(buffer, false, lenHolder.value);

			if (clearingFirmId.getLength() >= 0
				&& clearingFirmId.getLength() <= 30) {
			} else {
				throw new Asn1ConsVioException("clearingFirmId.getLength()",
						(long)clearingFirmId.getLength());
			}

		} // if

		// A further firm id or tag 1 still inside the sequence is a duplicate and fails as out of
		// order.
		if (!context.expired()) {
			Asn1Tag tags = buffer.peekTag();

			if (tags.equals((short)0x00, (short)0x00, 4)
				|| tags.equals((short)0x80, (short)0x00, 1)) {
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

		if (clearingFirmId != null) {

			int sizeIndex1;
			// The clearing id's contents are written untagged and then prefixed with tag 1 and
			// their length, e.g. 6 content bytes plus a 2-byte tag and length add 8 to totSize.
			sizeIndex1 = clearingFirmId.encode(buffer, false);
			totSize += sizeIndex1;
			totSize += buffer.encodeTagAndLength ((short) 0x80,
				(short) 0x00, 1, sizeIndex1);
		}

		// The firm id is written after the optional field so it ends up first in the output, and
		// it must not be null at this point.
		sizeIndex0 = firmId.encode(buffer, true);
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

		if (firmId != null) {
			firmId.print(pstr, "firmId", level + 1);
		}

		if (clearingFirmId != null) {
			clearingFirmId.print(pstr, "clearingFirmId", level + 1);
		}

		indent(pstr, level);
		pstr.println("}");
	} // print

} // AmpClearHouseSet
