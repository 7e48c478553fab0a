/*
 * Represents a trade report as a BER SEQUENCE of three optional parts. tradeId is decoded
 * explicitly under its own SEQUENCE tag, and statics and dynamics under implicit constructed
 * context tags [1] and [2]. decode reads them in that order after clearing all fields, and encode
 * writes them in reverse. Null marks an absent part throughout.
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

public class AmpTradeRep_v5 extends Asn1Type {

	protected AmpTradeId tradeId;
	protected AmpTradeRepStatic_v5 statics;
	protected AmpTradeRepDynamic_v3 dynamics;

	public AmpTradeRep_v5 () {
	}

	public AmpTradeRep_v5 (AmpTradeId p_tradeId, AmpTradeRepStatic_v5 p_statics, AmpTradeRepDynamic_v3 p_dynamics) {
		tradeId = p_tradeId;
		statics = p_statics;
		dynamics = p_dynamics;
	}

	public void init () {
		tradeId = null;
		statics = null;
		dynamics = null;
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

	public AmpTradeRepStatic_v5 getStatics() {
		return statics;
	}

	public void setStatics(AmpTradeRepStatic_v5 p_statics) {
		statics = p_statics;
	}

	public boolean hasStatics() {
		return statics != null;
	}

	public AmpTradeRepDynamic_v3 getDynamics() {
		return dynamics;
	}

	public void setDynamics(AmpTradeRepDynamic_v3 p_dynamics) {
		dynamics = p_dynamics;
	}

	public boolean hasDynamics() {
		return dynamics != null;
	}

	/**
	 * The length comes from the SEQUENCE tag when p_explicit is true, otherwise from p_len.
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
		// Not consumed here because tradeId.decode, run explicit, matches the SEQUENCE tag itself.
		if (DECODE_L3.matchElemTag((short)0, (short)0x20,
				0x10, DECODE_L4, false)) {
			tradeId = new AmpTradeId();
			tradeId.decode(p_buf, true, DECODE_L4.value);
		}

		// The inner decode is implicit and does not read an EOC, so an indefinite length needs the
		// EOC matched here.
		if (DECODE_L3.matchElemTag((short)0x80, (short)0x20,
				0x01, DECODE_L4, true)) {
			statics = new AmpTradeRepStatic_v5();
			statics.decode(p_buf, false, DECODE_L4.value);
			if (DECODE_L4.value == Asn1Type.INDEFINITE_LENGTH) {
				matchTag(p_buf, Asn1Tag.EOC);
			}
		}

		if (DECODE_L3.matchElemTag((short)0x80, (short)0x20,
				0x02, DECODE_L4, true)) {
			dynamics = new AmpTradeRepDynamic_v3();
			dynamics.decode(p_buf, false, DECODE_L4.value);
			if (DECODE_L4.value == Asn1Type.INDEFINITE_LENGTH) {
				matchTag(p_buf, Asn1Tag.EOC);
			}
		}

		// A known field tag still present after the ordered matches is out of sequence, for
		// example [1] after [2].
		if (!DECODE_L3.expired()) {
			Asn1Tag DECODE_L5 = p_buf.peekTag();
			if (DECODE_L5.equals((short)0x00, (short)0x20, 0x10) ||
					DECODE_L5.equals((short)0x80, (short)0x20, 0x01) ||
					DECODE_L5.equals((short)0x80, (short)0x20, 0x02)) {
				throw new Asn1SeqOrderException();
			}
		}

		if (p_explicit &&  DECODE_L1 == Asn1Type.INDEFINITE_LENGTH) {
			matchTag(p_buf, Asn1Tag.EOC);
		}
	}

	/**
	 * dynamics is written first and tradeId last, with each context tag and length following its
	 * content, and the total byte count is returned.
	 */
	public int encode(Asn1BerEncodeBuffer p_buf, boolean p_explicit)
			throws Asn1Exception
	{
		int ENCODE_L1, ENCODE_L2;
		ENCODE_L1 = 0;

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
		indent(p_out, p_level);
		p_out.println("}");
	}
}
