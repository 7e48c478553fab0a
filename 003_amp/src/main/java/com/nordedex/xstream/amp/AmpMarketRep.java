/*
 * Describes a market with a required id, an optional name and a required trading state, and
 * converts it to and from BER. The id and the name both carry universal tag 4, so only their
 * position tells them apart: the first such string becomes marketId and a second becomes
 * marketName. The state follows under context tag [1]. decode throws Asn1MissingRequiredException
 * when the id or the state is missing. encode writes the state, the name and the id in that order.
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

public class AmpMarketRep extends Asn1Type {

	protected AmpMarketId marketId;

	protected AmpMarketName marketName;

	protected AmpTradingStateId marketState;

	public AmpMarketRep() { }

	public AmpMarketRep(AmpMarketId marketId, AmpMarketName marketName, AmpTradingStateId marketState) {
		this.marketId = marketId;
		this.marketName = marketName;
		this.marketState = marketState;
	}

	/**
	 * Leaves marketName null, so encode omits the name and a later decode of that output fills
	 * only the id and the state.
	 */
	public AmpMarketRep(AmpMarketId marketId, AmpTradingStateId marketState) {
		this.marketId = marketId;
		this.marketState = marketState;
	}

	public AmpMarketRep(byte[] marketIdData, byte[] marketNameData, byte[] marketStateData) {
		this.marketId = new AmpMarketId(marketIdData);
		this.marketName = new AmpMarketName(marketNameData);
		this.marketState = new AmpTradingStateId(marketStateData);
	}

	public AmpMarketRep(byte[] marketIdData, byte[] marketStateData) {
		this.marketId = new AmpMarketId(marketIdData);
		this.marketState = new AmpTradingStateId(marketStateData);
	}

	/**
	 * All three fields become null, including the two required ones, until decode sets them again.
	 */
	public void init() {
		this.marketId = null;
		this.marketName = null;
		this.marketState = null;
	}

	public AmpMarketId getMarketId() {
		return this.marketId;
	}

	public void setMarketId(AmpMarketId val) {
		this.marketId = val;
	}

	public void setMarketId(byte[] val) {
		this.marketId = new AmpMarketId(val);
	}

	public AmpMarketName getMarketName() {
		return this.marketName;
	}

	public void setMarketName(AmpMarketName val) {
		this.marketName = val;
	}

	public void setMarketName(byte[] val) {
		this.marketName = new AmpMarketName(val);
	}

	public boolean hasMarketName() {
		return (this.marketName != null);
	}

	public AmpTradingStateId getMarketState() {
		return this.marketState;
	}

	public void setMarketState(AmpTradingStateId val) {
		this.marketState = val;
	}

	public void setMarketState(byte[] val) {
		this.marketState = new AmpTradingStateId(val);
	}

	public void decode(Asn1BerDecodeBuffer _buf, boolean explTag, int implicitLen) throws Asn1Exception, IOException {
		int bytelen;
		if (explTag) {
			bytelen = super.matchTag(_buf, Asn1Tag.SEQUENCE);
		}
		else {
			bytelen = implicitLen;
		}

		this.init();

		Asn1BerDecodeContext _bcontext = new Asn1BerDecodeContext(_buf, bytelen);
		IntHolder _lens = new IntHolder();

		// A missing first tag-4 string means the required id is absent. The 0 to 4 length check
		// repeats the one in AmpMarketId.decode.
		if (_bcontext.matchElemTag((short)0, (short)0, 4, _lens, false)) {
			this.marketId = new AmpMarketId();
			this.marketId.decode(_buf, true, _lens.value);
			if (this.marketId.getLength() < 0 || this.marketId.getLength() > 4) {
				throw new Asn1ConsVioException("marketId.getLength()", this.marketId.getLength());
			}
		}
		else {
			throw new Asn1MissingRequiredException(_buf);
		}

		// This matches only a second tag-4 string. For example, input of an id followed by [1]
		// gives no match here, so marketName stays null.
		if (_bcontext.matchElemTag((short)0, (short)0, 4, _lens, false)) {
			this.marketName = new AmpMarketName();
			this.marketName.decode(_buf, true, _lens.value);
			if (this.marketName.getLength() < 0 || this.marketName.getLength() > 30) {
				throw new Asn1ConsVioException("marketName.getLength()", this.marketName.getLength());
			}
		}

		// The state must be 0 or 1 bytes long. Missing [1] content after the strings aborts the
		// decode as a missing required field.
		if (_bcontext.matchElemTag((short)128, (short)0, 1, _lens, true)) {
			this.marketState = new AmpTradingStateId();
			this.marketState.decode(_buf, false, _lens.value);
			if (this.marketState.getLength() < 0 || this.marketState.getLength() > 1) {
				throw new Asn1ConsVioException("marketState.getLength()", this.marketState.getLength());
			}
		}
		else {
			throw new Asn1MissingRequiredException(_buf);
		}

		// A third tag-4 string or a second [1] left in the content is reported as an order error
		// instead of being ignored.
		if (!_bcontext.expired()) {
			Asn1Tag _nxt= _buf.peekTag();
			if ((_nxt.equals((short)0, (short)0, 4)) || (_nxt.equals((short)128, (short)0, 1))) {
				throw new Asn1SeqOrderException();
			}
		}
		if (explTag && bytelen == -9999) {
			super.matchTag(_buf, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer _buf, boolean explTag) throws Asn1Exception {
		int bytelen = 0;

		// marketState and marketId are encoded without null checks, so both must be set before
		// calling encode.
		int fldlen = this.marketState.encode(_buf, false);
		bytelen = bytelen + fldlen + _buf.encodeTagAndLength((short)128, (short)0, 1, fldlen);

		// The name is written between the state and the id, so in the output it sits after the id;
		// this matches decode's rule that the second tag-4 string is the name.
		if (this.marketName != null) {
			bytelen = bytelen + this.marketName.encode(_buf, true);
		}

		bytelen = bytelen + this.marketId.encode(_buf, true);

		if (explTag) {
			bytelen = bytelen + _buf.encodeTagAndLength(Asn1Tag.SEQUENCE, bytelen);
		}

		return bytelen;
	}

	/**
	 * Unlike encode, print checks every field for null, so it also works on a freshly constructed
	 * or just-initialised object.
	 */
	public void print(PrintStream _ps, String tag, int level) {
		super.indent(_ps, level);
		_ps.println(tag + " {");
		if (this.marketId != null) {
			this.marketId.print(_ps, "marketId", level + 1);
		}

		if (this.marketName != null) {
			this.marketName.print(_ps, "marketName", level + 1);
		}

		if (this.marketState != null) {
			this.marketState.print(_ps, "marketState", level + 1);
		}

		super.indent(_ps, level);
		_ps.println("}");
	}
}
