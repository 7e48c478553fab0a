/*
 * Wraps a single required traderId and codes it as a one-field BER SEQUENCE. decode clears the
 * field and reads an AmpUserId of at most 30 bytes. It rejects a second element with the same tag
 * and reads a closing end-of-contents tag when that case applies. encode writes the field and, if
 * asked, the SEQUENCE header. print dumps the value indented and skips it when null.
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

/**
 * 
 * <pre>
 * AmpIcapBrokerDeskRemove_traderList_element ::= SEQUENCE {
 * traderId            AmpUserId
 * }
 * </pre>
 * 
 **/
public class AmpIcapBrokerDeskRemove_traderList_element extends Asn1Type {

	protected AmpUserId traderId;

	public AmpIcapBrokerDeskRemove_traderList_element() {
	}

	public AmpIcapBrokerDeskRemove_traderList_element(AmpUserId traderId) {

		this.traderId = traderId;
	}

	/**
	 * The byte array is wrapped without checks; the 30-byte limit is enforced only by decode.
	 */
	public AmpIcapBrokerDeskRemove_traderList_element(byte[] traderId) {

		this.traderId = new AmpUserId(traderId);
	}

	public void init() {

		traderId = null;
	}

	public AmpUserId getTraderId() {
		return traderId;
	}

	public void setTraderId(AmpUserId value) {
		traderId = value;
	}

	public void setTraderId(byte[] value) {
		traderId = new AmpUserId(value);
	}

	public void decode(Asn1BerDecodeBuffer _bd, boolean explicit, int implicitLen)
			throws Asn1Exception, IOException {
		int _len = explicit ? matchTag(_bd, Asn1Tag.SEQUENCE) : implicitLen;

		// Clearing before matching means a missing element leaves traderId null rather than a
		// value from an earlier decode.
		init();

		Asn1BerDecodeContext _bc = new Asn1BerDecodeContext(_bd, _len);
		IntHolder _vlen = new IntHolder();

		// Decode field: traderId
		if (_bc.matchElemTag((short) 0, (short) 0, 4, _vlen, false)) {
			traderId = new AmpUserId();
			traderId.decode(_bd, true, _vlen.value);

			// Check that lengths of values restricted by SIZE and FROM
			// constraints conform to those constraints
			if ((traderId.getLength() < 0) || (traderId.getLength() > 30)) {
				throw new Asn1ConsVioException("traderId.getLength()",
						traderId.getLength());
			}
			// Only one element is allowed, so another OCTET STRING tag left inside this SEQUENCE's
			// content is an ordering error.
			if ((!_bc.expired())
					&& (_bd.peekTag().equals((short) 0, (short) 0, 4))) {
				throw new Asn1SeqOrderException();
			}
			if (explicit && (_len == -9999))
				matchTag(_bd, Asn1Tag.EOC);
			return;
		} else
			throw new Asn1MissingRequiredException(_bd);
	}

	public int encode(Asn1BerEncodeBuffer _be, boolean explicit)
			throws Asn1Exception {
		// traderId must be non-null. If its encode returns 5, an explicit call writes a SEQUENCE
		// header with length 5 and returns 5 plus the header size.
		int _len = 0;

		// Encode field: traderId
		_len += traderId.encode(_be, true);

		if (explicit)
			_len += _be.encodeTagAndLength(Asn1Tag.SEQUENCE, _len);
		return _len;
	}

	public void print(PrintStream _ps, String _var, int _level) {
		indent(_ps, _level);
		_ps.println(_var + " {");
		if (traderId != null)
			traderId.print(_ps, "traderId", _level + 1);
		indent(_ps, _level);
		_ps.println("}");
	}
}
