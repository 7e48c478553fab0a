/*
 * Holds one required AmpIcapBrokerDeskId and codes it as a BER SEQUENCE whose single element is
 * that nested SEQUENCE. decode and encode hand the inner work to AmpIcapBrokerDeskId, which
 * applies the broker and trader length checks. This class therefore only matches and writes the
 * outer structure.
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

/**
 * 
 * <pre>
 * AmpIcapBrokerDeskRep ::= SEQUENCE {
 * icapBrokerDeskId    AmpIcapBrokerDeskId
 * }
 * </pre>
 * 
 **/
public class AmpIcapBrokerDeskRep extends Asn1Type {

	protected AmpIcapBrokerDeskId icapBrokerDeskId;

	public AmpIcapBrokerDeskRep() {
	}

	public AmpIcapBrokerDeskRep(AmpIcapBrokerDeskId icapBrokerDeskId) {

		this.icapBrokerDeskId = icapBrokerDeskId;
	}

	public void init() {

		icapBrokerDeskId = null;
	}

	public AmpIcapBrokerDeskId getIcapBrokerDeskId() {
		return icapBrokerDeskId;
	}

	public void setIcapBrokerDeskId(AmpIcapBrokerDeskId value) {
		icapBrokerDeskId = value;
	}

	public void decode(Asn1BerDecodeBuffer _bd, boolean explicit, int implicitLen)
			throws Asn1Exception, IOException {
		int _len = explicit ? matchTag(_bd, Asn1Tag.SEQUENCE) : implicitLen;

		init();

		Asn1BerDecodeContext _bc = new Asn1BerDecodeContext(_bd, _len);
		IntHolder _vlen = new IntHolder();

		// Decode field: icapBrokerDeskId
		if (_bc.matchElemTag((short) 0, (short) 32, 16, _vlen, false)) {
			icapBrokerDeskId = new AmpIcapBrokerDeskId();
			icapBrokerDeskId.decode(_bd, true, _vlen.value);
		} else
			throw new Asn1MissingRequiredException(_bd);
		// A second SEQUENCE-tagged element before the content ends is rejected. The check sits
		// after the if/else, which works because the else branch always throws.
		if ((!_bc.expired())
				&& (_bd.peekTag().equals((short) 0, (short) 32, 16))) {
			throw new Asn1SeqOrderException();
		}
		if (explicit && (_len == -9999))
			matchTag(_bd, Asn1Tag.EOC);
	}

	public int encode(Asn1BerEncodeBuffer _be, boolean explicit)
			throws Asn1Exception {
		// icapBrokerDeskId must be non-null. Its own encode returns the full nested SEQUENCE,
		// header included, and the outer header wraps that total.
		int _len = 0;

		// Encode field: icapBrokerDeskId
		_len += icapBrokerDeskId.encode(_be, true);

		if (explicit)
			_len += _be.encodeTagAndLength(Asn1Tag.SEQUENCE, _len);
		return _len;
	}

	public void print(PrintStream _ps, String _var, int _level) {
		indent(_ps, _level);
		_ps.println(_var + " {");
		if (icapBrokerDeskId != null)
			icapBrokerDeskId.print(_ps, "icapBrokerDeskId", _level + 1);
		indent(_ps, _level);
		_ps.println("}");
	}
}
