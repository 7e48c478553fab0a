/*
 * Holds two AmpUserId values, brokerId then traderId, and converts them to and from BER as a
 * SEQUENCE through the asn1j runtime. decode first clears both fields with init. It then reads
 * brokerId and traderId in that order, rejects any value whose length is outside 0 to 30, and
 * refuses a further element with the same tag. encode writes the fields in the opposite order and
 * adds the SEQUENCE header only when explicit is set. Both fields are required: decode throws
 * Asn1MissingRequiredException when either one is absent.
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

public class AmpIcapBrokerDeskId extends Asn1Type {

	protected AmpUserId brokerId;
	protected AmpUserId traderId;

	public AmpIcapBrokerDeskId() {
	}

	public AmpIcapBrokerDeskId(AmpUserId brokerId, AmpUserId traderId) {
		this.brokerId = brokerId;
		this.traderId = traderId;
	}

	/**
	 * Each byte array is wrapped in a new AmpUserId as given; the 0 to 30 length rule is only
	 * checked in decode.
	 */
	public AmpIcapBrokerDeskId(byte[] brokerId, byte[] traderId) {
		this.brokerId = new AmpUserId(brokerId);
		this.traderId = new AmpUserId(traderId);
	}

	public void init() {
		brokerId = null;
		traderId = null;
	}

	public AmpUserId getBrokerId() {
		return brokerId;
	}

	public void setBrokerId(AmpUserId value) {
		brokerId = value;
	}

	public void setBrokerId(byte[] value) {
		brokerId = new AmpUserId(value);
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
		// With explicit set, the SEQUENCE tag is read from the buffer and its length is used;
		// otherwise the caller-supplied implicitLen bounds the content.
		int _len = explicit ? matchTag(_bd, Asn1Tag.SEQUENCE) : implicitLen;

		// Clearing first means no value from an earlier decode survives; a decode that throws
		// partway leaves the fields it had not yet reached null.
		init();

		Asn1BerDecodeContext _bc = new Asn1BerDecodeContext(_bd, _len);
		IntHolder _vlen = new IntHolder();

		// Decode field: brokerId
		if (_bc.matchElemTag((short) 0, (short) 0, 4, _vlen, false)) {
			brokerId = new AmpUserId();
			brokerId.decode(_bd, true, _vlen.value);

			// Check that lengths of values restricted by SIZE and FROM
			// constraints conform to those constraints
			if ((brokerId.getLength() < 0) || (brokerId.getLength() > 30)) {
				throw new Asn1ConsVioException("brokerId.getLength()",
						brokerId.getLength());
			}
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
				// If content remains and the next tag is the one both fields use, an extra element
				// is present, so decoding stops with Asn1SeqOrderException; other trailing tags
				// are not checked here.
				if ((!_bc.expired())
						&& (_bd.peekTag().equals((short) 0, (short) 0, 4))) {
					throw new Asn1SeqOrderException();
				}
				// Only for an explicit decode whose length came back as -9999 is a closing
				// end-of-contents tag read as well.
				if (explicit && (_len == -9999))
					matchTag(_bd, Asn1Tag.EOC);
				return;
			} else
				throw new Asn1MissingRequiredException(_bd);
		} else
			throw new Asn1MissingRequiredException(_bd);
	}

	public int encode(Asn1BerEncodeBuffer _be, boolean explicit)
			throws Asn1Exception {
		// traderId is encoded before brokerId, the reverse of the order decode reads them, so keep
		// the two orders mirrored when adding fields. Both fields must be non-null or a
		// NullPointerException is thrown. The result is the sum of the field encodings plus the
		// header.
		int _len = 0;

		// Encode field: traderId
		_len += traderId.encode(_be, true);

		// Encode field: brokerId
		_len += brokerId.encode(_be, true);

		if (explicit)
			_len += _be.encodeTagAndLength(Asn1Tag.SEQUENCE, _len);
		return _len;
	}

	public void print(PrintStream _ps, String _var, int _level) {
		indent(_ps, _level);
		_ps.println(_var + " {");
		if (brokerId != null)
			brokerId.print(_ps, "brokerId", _level + 1);
		if (traderId != null)
			traderId.print(_ps, "traderId", _level + 1);
		indent(_ps, _level);
		_ps.println("}");
	}
}
