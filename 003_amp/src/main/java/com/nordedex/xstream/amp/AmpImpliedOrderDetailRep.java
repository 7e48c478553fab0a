/*
 * Holds one optional AmpTextStr and codes it as a BER SEQUENCE that may be empty. decode sets the
 * field only when the next element carries its tag, so hasImpliedOrderDetails reports whether it
 * was present. encode and print skip the field when it is null. Unlike the AmpUserId fields in the
 * sibling classes, no length limit is checked on this text.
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

import java.io.IOException;
import java.io.PrintStream;

/**
 * 
 * <pre>
 * AmpImpliedOrderDetailRep ::= SEQUENCE {
 * impliedOrderDetails   AmpTextStr OPTIONAL
 * }
 * </pre>
 * 
 **/
public class AmpImpliedOrderDetailRep extends Asn1Type {

	protected AmpTextStr impliedOrderDetails; // OPTIONAL

	public AmpImpliedOrderDetailRep() {
	}

	public AmpImpliedOrderDetailRep(AmpTextStr impliedOrderDetails) {

		this.impliedOrderDetails = impliedOrderDetails;
	}

	public AmpImpliedOrderDetailRep(byte[] impliedOrderDetails) {

		this.impliedOrderDetails = new AmpTextStr(impliedOrderDetails);
	}

	public void init() {

		impliedOrderDetails = null;
	}

	public AmpTextStr getImpliedOrderDetails() {
		return impliedOrderDetails;
	}

	public void setImpliedOrderDetails(AmpTextStr value) {
		impliedOrderDetails = value;
	}

	public void setImpliedOrderDetails(byte[] value) {
		impliedOrderDetails = new AmpTextStr(value);
	}

	/**
	 * True after decode only if the element was present, and after setting any byte array or a
	 * non-null AmpTextStr; init or setImpliedOrderDetails with a null AmpTextStr makes it false.
	 */
	public boolean hasImpliedOrderDetails() {
		return impliedOrderDetails != null;
	}

	public void decode(Asn1BerDecodeBuffer _bd, boolean explicit, int implicitLen)
			throws Asn1Exception, IOException {
		int _len = explicit ? matchTag(_bd, Asn1Tag.SEQUENCE) : implicitLen;

		init();

		Asn1BerDecodeContext _bc = new Asn1BerDecodeContext(_bd, _len);
		IntHolder _vlen = new IntHolder();

		// Decode field: impliedOrderDetails
		if (_bc.matchElemTag((short) 0, (short) 0, 4, _vlen, false)) {
			impliedOrderDetails = new AmpTextStr();
			impliedOrderDetails.decode(_bd, true, _vlen.value);
		}
		// A second element with the same OCTET STRING tag still inside this SEQUENCE's content is
		// rejected as out of order.
		if ((!_bc.expired())
				&& (_bd.peekTag().equals((short) 0, (short) 0, 4))) {
			throw new Asn1SeqOrderException();
		}
		if (explicit && (_len == -9999))
			matchTag(_bd, Asn1Tag.EOC);
	}

	public int encode(Asn1BerEncodeBuffer _be, boolean explicit)
			throws Asn1Exception {
		// With no details and explicit true, the output is just a SEQUENCE header with length 0;
		// with explicit false, nothing is written and 0 is returned.
		int _len = 0;

		// Encode field: impliedOrderDetails
		if (impliedOrderDetails != null)
			_len += impliedOrderDetails.encode(_be, true);

		if (explicit)
			_len += _be.encodeTagAndLength(Asn1Tag.SEQUENCE, _len);
		return _len;
	}

	public void print(PrintStream _ps, String _var, int _level) {
		indent(_ps, _level);
		_ps.println(_var + " {");
		if (impliedOrderDetails != null)
			impliedOrderDetails.print(_ps, "impliedOrderDetails", _level + 1);
		indent(_ps, _level);
		_ps.println("}");
	}
}
