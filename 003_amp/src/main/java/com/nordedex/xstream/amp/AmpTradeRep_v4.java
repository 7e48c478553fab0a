/*
 * Encodes and decodes a trade report SEQUENCE of six optional parts in BER. The parts are tradeId
 * under its universal SEQUENCE tag, statics, dynamics, tradeDetails and tradeSwaptionDetails under
 * constructed context tags [1] to [4], and tradeUpdatedFields under primitive [5]. decode fills
 * the fields in that order and nulls whatever is missing. encode writes them from last to first. A
 * null field is an absent part: encode and print skip it, and the has methods report it.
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

public class AmpTradeRep_v4 extends Asn1Type {

	protected AmpTradeId tradeId;
	protected AmpTradeRepStatic_v4 statics;
	protected AmpTradeRepDynamic_v2 dynamics;
	protected AmpTradeDetails_v3 tradeDetails;
  /**
   * Optional part under constructed context tag [4]; null when absent.
   */
  protected AmpTradeSwaptionDetails tradeSwaptionDetails;
	protected AmpTradeUpdatedFields_v3 tradeUpdatedFields;

	public AmpTradeRep_v4 () {
	}

	public AmpTradeRep_v4 (AmpTradeId p_tradeId, AmpTradeRepStatic_v4 p_statics, AmpTradeRepDynamic_v2 p_dynamics, AmpTradeDetails_v3 p_tradeDetails, AmpTradeSwaptionDetails p_tradeSwaptionDetails, AmpTradeUpdatedFields_v3 p_tradeUpdatedFields) {
		tradeId = p_tradeId;
		statics = p_statics;
		dynamics = p_dynamics;
		tradeDetails = p_tradeDetails;
    tradeSwaptionDetails = p_tradeSwaptionDetails;
		tradeUpdatedFields = p_tradeUpdatedFields;
	}

	/**
	 * Run at the start of decode so parts missing from the incoming message end up null instead of
	 * keeping old values.
	 */
	public void init () {
		tradeId = null;
		statics = null;
		dynamics = null;
		tradeDetails = null;
    tradeSwaptionDetails = null;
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

	public AmpTradeRepStatic_v4 getStatics() {
		return statics;
	}

	public void setStatics(AmpTradeRepStatic_v4 p_statics) {
		statics = p_statics;
	}

	public boolean hasStatics() {
		return statics != null;
	}

	public AmpTradeRepDynamic_v2 getDynamics() {
		return dynamics;
	}

	public void setDynamics(AmpTradeRepDynamic_v2 p_dynamics) {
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

  public AmpTradeSwaptionDetails getTradeSwaptionDetails() {
    return tradeSwaptionDetails;
  }

  public void setTradeSwaptionDetails(AmpTradeSwaptionDetails p_tradeSwaptionDetails)
  {
    tradeSwaptionDetails = p_tradeSwaptionDetails;
  }

  public boolean hasTradeSwaptionDetails() {
    return tradeSwaptionDetails != null;
  }

	public AmpTradeUpdatedFields_v3 getTradeUpdatedFields() {
		return tradeUpdatedFields;
	}

	public void setTradeUpdatedFields(AmpTradeUpdatedFields_v3 p_tradeUpdatedFields) {
		tradeUpdatedFields = p_tradeUpdatedFields;
	}

	public boolean hasTradeUpdatedFields() {
		return tradeUpdatedFields != null;
	}

	/**
	 * p_explicit true means the SEQUENCE tag is read here; false means the caller supplies the
	 * content length in p_len.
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
		// Bounds the content by DECODE_L1 so the field matches and the expired check stop at the
		// sequence end.
		Asn1BerDecodeContext DECODE_L3 =
				new Asn1BerDecodeContext(p_buf, DECODE_L1);
		IntHolder DECODE_L4 = new IntHolder();
		// The tag is left unconsumed (last argument false) because tradeId.decode is called
		// explicit and reads its own SEQUENCE tag.
		if (DECODE_L3.matchElemTag((short)0, (short)0x20,
				0x10, DECODE_L4, false)) {
			tradeId = new AmpTradeId();
			tradeId.decode(p_buf, true, DECODE_L4.value);
		}

		if (DECODE_L3.matchElemTag((short)0x80, (short)0x20,
				0x01, DECODE_L4, true)) {
			statics = new AmpTradeRepStatic_v4();
			statics.decode(p_buf, false, DECODE_L4.value);
			if (DECODE_L4.value == Asn1Type.INDEFINITE_LENGTH) {
				matchTag(p_buf, Asn1Tag.EOC);
			}
		}

		if (DECODE_L3.matchElemTag((short)0x80, (short)0x20,
				0x02, DECODE_L4, true)) {
			dynamics = new AmpTradeRepDynamic_v2();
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

    // A tag is matched on class, form and number together, so only a constructed [4] is decoded as
    // swaption details. As with [1] to [3], the implicit inner decode leaves any EOC for
    // indefinite length to be matched here.
    if (DECODE_L3.matchElemTag((short)0x80, (short)0x20,
        0x04, DECODE_L4, true)) {
      tradeSwaptionDetails = new AmpTradeSwaptionDetails();
      tradeSwaptionDetails.decode(p_buf, false, DECODE_L4.value);
      if (DECODE_L4.value == Asn1Type.INDEFINITE_LENGTH) {
        matchTag(p_buf, Asn1Tag.EOC);
      }
    }

		// Primitive [5] cannot have indefinite length in BER, so there is no EOC to consume.
		if (DECODE_L3.matchElemTag((short)0x80, (short)0x00,
				0x05, DECODE_L4, true)) {
			tradeUpdatedFields = new AmpTradeUpdatedFields_v3();
			tradeUpdatedFields.decode(p_buf, false, DECODE_L4.value);
		}

		// Fields are tried only in their fixed order, so a known field tag still waiting here came
		// out of place and raises the order error. Unknown tags pass.
		if (!DECODE_L3.expired()) {
			Asn1Tag DECODE_L5 = p_buf.peekTag();
			if (DECODE_L5.equals((short)0x00, (short)0x20, 0x10) ||
					DECODE_L5.equals((short)0x80, (short)0x20, 0x01) ||
					DECODE_L5.equals((short)0x80, (short)0x20, 0x02) ||
					DECODE_L5.equals((short)0x80, (short)0x20, 0x03) ||
          DECODE_L5.equals((short)0x80, (short)0x20, 0x04) ||
					DECODE_L5.equals((short)0x80, (short)0x00, 0x05)) {
				throw new Asn1SeqOrderException();
			}
		}

		// Only this level can consume the EOC ending an explicit indefinite-length SEQUENCE.
		if (p_explicit &&  DECODE_L1 == Asn1Type.INDEFINITE_LENGTH) {
			matchTag(p_buf, Asn1Tag.EOC);
		}
	}

	/**
	 * Writes last-to-first. For each implicit part the content goes first and then its context tag
	 * and length, and the sum of bytes written is returned.
	 */
	public int encode(Asn1BerEncodeBuffer p_buf, boolean p_explicit)
			throws Asn1Exception
	{
		int ENCODE_L1, ENCODE_L2;
		ENCODE_L1 = 0;

		if (tradeUpdatedFields != null) {
			ENCODE_L2 = tradeUpdatedFields.encode(p_buf, false);
			// Example: 5 content bytes under primitive [5] add tag 0x85 and length 0x05, for 7
			// bytes in all.
			ENCODE_L1 += ENCODE_L2 +
					p_buf.encodeTagAndLength((short)0x80, (short)0x00,
							0x05, ENCODE_L2);
		}

    if (tradeSwaptionDetails != null) {
      ENCODE_L2 = tradeSwaptionDetails.encode(p_buf, false);
      // Constructed [4] gives tag byte 0xA4.
      ENCODE_L1 += ENCODE_L2 +
          p_buf.encodeTagAndLength((short)0x80, (short)0x20,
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
			// Explicit, so the returned count already includes tradeId's own tag and length.
			ENCODE_L1 += tradeId.encode(p_buf, true);
		}

		if (p_explicit) {
			// With no parts set the total is 0, and only the two header bytes 0x30 0x00 are added,
			// returning 2.
			ENCODE_L1 += p_buf.encodeTagAndLength(Asn1Tag.SEQUENCE, ENCODE_L1);
		}

		return ENCODE_L1;
	}

	/**
	 * Prints each set part one indent level deeper than the label, in wire order.
	 */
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
    if (tradeSwaptionDetails != null) {
      tradeSwaptionDetails.print(p_out, "tradeSwaptionDetails", p_level + 1);
    }
		if (tradeUpdatedFields != null) {
			tradeUpdatedFields.print(p_out, "tradeUpdatedFields", p_level + 1);
		}
		indent(p_out, p_level);
		p_out.println("}");
	}
}
