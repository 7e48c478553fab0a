/*
 * Carries a brokerId and a traderList value and codes them as a BER SEQUENCE via the asn1j
 * runtime. decode resets both fields and reads brokerId as an AmpUserId of at most 30 bytes. It
 * then reads traderList under a constructed SET tag and hands that element's contents to the list
 * type's own decode. A missing field raises Asn1MissingRequiredException, and a leftover element
 * carrying either field's tag raises Asn1SeqOrderException. encode writes traderList first and
 * brokerId second, then the optional SEQUENCE header.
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

public class AmpIcapBrokerDeskRemove extends Asn1Type {

	protected AmpUserId brokerId;
	protected _SetOfAmpIcapBrokerDeskRemove_traderList_element traderList;

	public AmpIcapBrokerDeskRemove() {
	}

	public AmpIcapBrokerDeskRemove(AmpUserId brokerId,
			_SetOfAmpIcapBrokerDeskRemove_traderList_element traderList) {
		this.brokerId = brokerId;
		this.traderList = traderList;
	}

	/**
	 * Only brokerId is built from bytes; the traderList reference is stored as passed, so later
	 * changes to that object show up here.
	 */
	public AmpIcapBrokerDeskRemove(byte[] brokerId,
			_SetOfAmpIcapBrokerDeskRemove_traderList_element traderList) {
		this.brokerId = new AmpUserId(brokerId);
		this.traderList = traderList;
	}

	public void init() {
		brokerId = null;
		traderList = null;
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

	public _SetOfAmpIcapBrokerDeskRemove_traderList_element getTraderList() {
		return traderList;
	}

	public void setTraderList(
			_SetOfAmpIcapBrokerDeskRemove_traderList_element value) {
		traderList = value;
	}

	public void decode(Asn1BerDecodeBuffer _bd, boolean explicit, int implicitLen)
			throws Asn1Exception, IOException {
		// explicit reads the SEQUENCE tag here; otherwise implicitLen, supplied by the caller,
		// sets how much content belongs to this value.
		int _len = explicit ? matchTag(_bd, Asn1Tag.SEQUENCE) : implicitLen;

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
			// Decode field: traderList
			if (_bc.matchElemTag((short) 0, (short) 32, 17, _vlen, false)) {
				traderList = new _SetOfAmpIcapBrokerDeskRemove_traderList_element();
				traderList.decode(_bd, true, _vlen.value);

				// Either field's tag appearing again before the content ends means a repeated or
				// out-of-order element, so decoding fails instead of ignoring it.
				if (!_bc.expired()) {
					Asn1Tag _tag = _bd.peekTag();
					if (_tag.equals((short) 0, (short) 0, 4)
							|| _tag.equals((short) 0, (short) 32, 17)) {
						throw new Asn1SeqOrderException();
					}
				}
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
		// traderList is written before brokerId, mirroring the decode order in reverse. Both
		// fields must be non-null or a NullPointerException is thrown.
		int _len = 0;

		// Encode field: traderList
		_len += traderList.encode(_be, true);

		// Encode field: brokerId
		_len += brokerId.encode(_be, true);

		if (explicit)
			_len += _be.encodeTagAndLength(Asn1Tag.SEQUENCE, _len);
		return _len;
	}

	public void print(PrintStream _ps, String _var, int _level) {
		indent(_ps, _level);
		_ps.println(_var + " {");
		// Null fields are skipped, so an object that is only partly built or partly decoded can
		// still be printed.
		if (brokerId != null)
			brokerId.print(_ps, "brokerId", _level + 1);
		if (traderList != null)
			traderList.print(_ps, "traderList", _level + 1);
		indent(_ps, _level);
		_ps.println("}");
	}
}
