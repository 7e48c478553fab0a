/*
 * Holds one trade report as a BER SEQUENCE of five optional parts. decode reads the parts in a
 * fixed order: tradeId under its own universal SEQUENCE tag, then the rest under context tags [1]
 * to [4]. encode writes the same parts in reverse order. A null field means the part is absent, so
 * the has methods test presence, and print dumps only the parts that are set.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class AmpTradeRep_v3 extends Asn1Type {

	protected AmpTradeId tradeId;
	protected AmpTradeRepStatic_v3 statics;
	protected AmpTradeRepDynamic_v1 dynamics;
	protected AmpTradeDetails_v3 tradeDetails;
	protected AmpTradeUpdatedFields_v2 tradeUpdatedFields;

	public AmpTradeRep_v3 () {
	}

	public AmpTradeRep_v3 (AmpTradeId p_tradeId, AmpTradeRepStatic_v3 p_statics, AmpTradeRepDynamic_v1 p_dynamics, AmpTradeDetails_v3 p_tradeDetails, AmpTradeUpdatedFields_v2 p_tradeUpdatedFields) {
		tradeId = p_tradeId;
		statics = p_statics;
		dynamics = p_dynamics;
		tradeDetails = p_tradeDetails;
		tradeUpdatedFields = p_tradeUpdatedFields;
	}

	/**
	 * decode calls this before reading, so a reused object keeps no part from an earlier message.
	 */
	public void init () {
		tradeId = null;
		statics = null;
		dynamics = null;
		tradeDetails = null;
		tradeUpdatedFields = null;
	}

	public AmpTradeId getTradeId() {
		return tradeId;
	}

	public void setTradeId(AmpTradeId p_tradeId) {
		tradeId = p_tradeId;
	}

	public boolean hasTradeId() {
		return tradeId != null;
	}

	public AmpTradeRepStatic_v3 getStatics() {
		return statics;
	}

	public void setStatics(AmpTradeRepStatic_v3 p_statics) {
		statics = p_statics;
	}

	public boolean hasStatics() {
		return statics != null;
	}

	public AmpTradeRepDynamic_v1 getDynamics() {
		return dynamics;
	}

	public void setDynamics(AmpTradeRepDynamic_v1 p_dynamics) {
		dynamics = p_dynamics;
	}

	public boolean hasDynamics() {
		return dynamics != null;
	}

	public AmpTradeDetails_v3 getTradeDetails() {
		return tradeDetails;
	}

	public void setTradeDetails(AmpTradeDetails_v3 p_tradeDetails) {
		tradeDetails = p_tradeDetails;
	}

	public boolean hasTradeDetails() {
		return tradeDetails != null;
	}

	public AmpTradeUpdatedFields_v2 getTradeUpdatedFields() {
		return tradeUpdatedFields;
	}

	public void setTradeUpdatedFields(AmpTradeUpdatedFields_v2 p_tradeUpdatedFields) {
		tradeUpdatedFields = p_tradeUpdatedFields;
	}

	public boolean hasTradeUpdatedFields() {
		return tradeUpdatedFields != null;
	}

	/**
	 * With p_explicit true the SEQUENCE tag is consumed here and its length is used; otherwise the
	 * caller has already read the tag and passes the content length, possibly INDEFINITE_LENGTH,
	 * in p_len.
	 */
	public void decode(Asn1BerDecodeBuffer p_buf, boolean p_explicit,
			int p_len)
					throws Asn1Exception, java.io.IOException
	{
		int DECODE_L1;

		if (p_explicit) {
			DECODE_L1 = matchTag(p_buf, Asn1Tag.SEQUENCE);
		}
		else {
			DECODE_L1 = p_len;
		}

		init();
		Asn1BerDecodeContext DECODE_L3 =
				new Asn1BerDecodeContext(p_buf, DECODE_L1);
		IntHolder DECODE_L4 = new IntHolder();
		// The last argument is false so the SEQUENCE tag stays in the buffer, because
		// tradeId.decode runs with explicit true and matches that tag itself.
		if (DECODE_L3.matchElemTag((short)0, (short)0x20,
				0x10, DECODE_L4, false)) {
			tradeId = new AmpTradeId();
			tradeId.decode(p_buf, true, DECODE_L4.value);
		}

		// Implicit constructed tag [1]: the tag is consumed here and the inner decode reads only
		// content. It does not read a closing EOC, so one is matched here when the length is
		// indefinite.
		if (DECODE_L3.matchElemTag((short)0x80, (short)0x20,
				0x01, DECODE_L4, true)) {
			statics = new AmpTradeRepStatic_v3();
			statics.decode(p_buf, false, DECODE_L4.value);
			if (DECODE_L4.value == Asn1Type.INDEFINITE_LENGTH) {
				matchTag(p_buf, Asn1Tag.EOC);
			}
		}

		if (DECODE_L3.matchElemTag((short)0x80, (short)0x20,
				0x02, DECODE_L4, true)) {
			dynamics = new AmpTradeRepDynamic_v1();
			dynamics.decode(p_buf, false, DECODE_L4.value);
			if (DECODE_L4.value == Asn1Type.INDEFINITE_LENGTH) {
				matchTag(p_buf, Asn1Tag.EOC);
			}
		}

		if (DECODE_L3.matchElemTag((short)0x80, (short)0x20,
				0x03, DECODE_L4, true)) {
			tradeDetails = new AmpTradeDetails_v3();
			tradeDetails.decode(p_buf, false, DECODE_L4.value);
			if (DECODE_L4.value == Asn1Type.INDEFINITE_LENGTH) {
				matchTag(p_buf, Asn1Tag.EOC);
			}
		}

		// Primitive form (0x00), and BER permits indefinite length only for constructed forms, so
		// no EOC check follows.
		if (DECODE_L3.matchElemTag((short)0x80, (short)0x00,
				0x04, DECODE_L4, true)) {
			tradeUpdatedFields = new AmpTradeUpdatedFields_v2();
			tradeUpdatedFields.decode(p_buf, false, DECODE_L4.value);
		}

		// A leftover tag belonging to one of the five fields means it came after its slot was
		// passed, for example [1] after [3]. Other tags are not checked.
		if (!DECODE_L3.expired()) {
			Asn1Tag DECODE_L5 = p_buf.peekTag();
			if (DECODE_L5.equals((short)0x00, (short)0x20, 0x10) ||
					DECODE_L5.equals((short)0x80, (short)0x20, 0x01) ||
					DECODE_L5.equals((short)0x80, (short)0x20, 0x02) ||
					DECODE_L5.equals((short)0x80, (short)0x20, 0x03) ||
					DECODE_L5.equals((short)0x80, (short)0x00, 0x04)) {
				throw new Asn1SeqOrderException();
			}
		}

		if (p_explicit &&  DECODE_L1 == Asn1Type.INDEFINITE_LENGTH) {
			matchTag(p_buf, Asn1Tag.EOC);
		}
	}

	/**
	 * Returns the bytes written. Parts go last-to-first, and each tag and length follows its
	 * content once that length is known.
	 */
	public int encode(Asn1BerEncodeBuffer p_buf, boolean p_explicit)
			throws Asn1Exception
	{
		int ENCODE_L1, ENCODE_L2;
		ENCODE_L1 = 0;

		if (tradeUpdatedFields != null) {
			ENCODE_L2 = tradeUpdatedFields.encode(p_buf, false);
			// Example: 10 content bytes under primitive [4] get tag 0x84 and short length 0x0A, so
			// encodeTagAndLength returns 2 and 12 is added.
			ENCODE_L1 += ENCODE_L2 +
					p_buf.encodeTagAndLength((short)0x80, (short)0x00,
							0x04, ENCODE_L2);
		}

		if (tradeDetails != null) {
			ENCODE_L2 = tradeDetails.encode(p_buf, false);
			ENCODE_L1 += ENCODE_L2 +
					p_buf.encodeTagAndLength((short)0x80, (short)0x20,
							0x03, ENCODE_L2);
		}

		if (dynamics != null) {
			ENCODE_L2 = dynamics.encode(p_buf, false);
			ENCODE_L1 += ENCODE_L2 +
					p_buf.encodeTagAndLength((short)0x80, (short)0x20,
							0x02, ENCODE_L2);
		}

		if (statics != null) {
			ENCODE_L2 = statics.encode(p_buf, false);
			ENCODE_L1 += ENCODE_L2 +
					p_buf.encodeTagAndLength((short)0x80, (short)0x20,
							0x01, ENCODE_L2);
		}

		if (tradeId != null) {
			ENCODE_L1 += tradeId.encode(p_buf, true);
		}

		if (p_explicit) {
			ENCODE_L1 += p_buf.encodeTagAndLength(Asn1Tag.SEQUENCE, ENCODE_L1);
		}

		return ENCODE_L1;
	}

	public void print (java.io.PrintStream p_out, String p_label,
			int p_level) {
		indent(p_out, p_level);
		p_out.println(p_label + " {");
		if (tradeId != null) {
			tradeId.print(p_out, "tradeId", p_level + 1);
		}
		if (statics != null) {
			statics.print(p_out, "statics", p_level + 1);
		}
		if (dynamics != null) {
			dynamics.print(p_out, "dynamics", p_level + 1);
		}
		if (tradeDetails != null) {
			tradeDetails.print(p_out, "tradeDetails", p_level + 1);
		}
		if (tradeUpdatedFields != null) {
			tradeUpdatedFields.print(p_out, "tradeUpdatedFields", p_level + 1);
		}
		indent(p_out, p_level);
		p_out.println("}");
	}
}
