/*
 * Market-maker bulk order flags made of two optional booleans, replaceOrders and isManual, with
 * BER decode, encode and print. The fields are told apart by their tags. replaceOrders uses
 * universal tag 1 and is decoded and encoded with its own tag and length. isManual sits under
 * context tag [1], and this class reads and writes that tag itself. decode reads replaceOrders and
 * then isManual, and encode writes them in the opposite order.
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

public class AmpMarketMakerBulkOrder extends Asn1Type {

	/**
	 * Null means the flag is absent, which is not the same as false; encode omits absent flags
	 * entirely.
	 */
	protected AmpBoolean replaceOrders;

	protected AmpBoolean isManual;

	public AmpMarketMakerBulkOrder() { }

	public AmpMarketMakerBulkOrder(AmpBoolean replaceOrders, AmpBoolean isManual) {
		this.replaceOrders = replaceOrders;
		this.isManual = isManual;
	}

	/**
	 * Wraps both primitives, so an object built this way always encodes both flags.
	 */
	public AmpMarketMakerBulkOrder(boolean replaceOrders, boolean isManual) {
		this.replaceOrders = new AmpBoolean(replaceOrders);
		this.isManual = new AmpBoolean(isManual);
	}

	public void init() {
		this.replaceOrders = null;
		this.isManual = null;
	}

	public AmpBoolean getReplaceOrders() {
		return this.replaceOrders;
	}

	public void setReplaceOrders(AmpBoolean val) {
		this.replaceOrders = val;
	}

	public void setReplaceOrders(boolean val) {
		this.replaceOrders = new AmpBoolean(val);
	}

	public boolean hasReplaceOrders() {
		return (this.replaceOrders != null);
	}

	public AmpBoolean getIsManual() {
		return this.isManual;
	}

	public void setIsManual(AmpBoolean val) {
		this.isManual = val;
	}

	public void setIsManual(boolean val) {
		this.isManual = new AmpBoolean(val);
	}

	public boolean hasIsManual() {
		return (this.isManual != null);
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

		// replaceOrders is decoded with explicit set to true, so AmpBoolean reads its own
		// universal tag 1 and length, and _lens is not used for it.
		if (_bcontext.matchElemTag((short)0, (short)0, 1, _lens, false)) {
			this.replaceOrders = new AmpBoolean();
			this.replaceOrders.decode(_buf, true, _lens.value);
		}

		// isManual's context tag [1] has already been consumed here, so it is decoded implicitly
		// using the length in _lens.
		if (_bcontext.matchElemTag((short)128, (short)0, 1, _lens, true)) {
			this.isManual = new AmpBoolean();
			this.isManual.decode(_buf, false, _lens.value);
		}

		// A second boolean of either kind left in the content means a duplicate or misordered
		// field, for example [1] followed by universal tag 1.
		if (!_bcontext.expired()) {
			Asn1Tag _nxt= _buf.peekTag();
			if ((_nxt.equals((short)0, (short)0, 1)) || (_nxt.equals((short)128, (short)0, 1))) {
				throw new Asn1SeqOrderException();
			}
		}
		if (explTag && bytelen == -9999) {
			super.matchTag(_buf, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer _buf, boolean explTag) throws Asn1Exception {
		int bytelen = 0;

		if (this.isManual != null) {
			int fldlen = this.isManual.encode(_buf, false);
			// The context tag and length come after the content because they need fldlen; in the
			// output they end up ahead of it.
			bytelen = bytelen + fldlen + _buf.encodeTagAndLength((short)128, (short)0, 1, fldlen);
		}

		if (this.replaceOrders != null) {
			// Called with true, so AmpBoolean writes its own tag, and the returned count already
			// includes it.
			bytelen = bytelen + this.replaceOrders.encode(_buf, true);
		}

		if (explTag) {
			bytelen = bytelen + _buf.encodeTagAndLength(Asn1Tag.SEQUENCE, bytelen);
		}

		// Adding up every part gives the full size: for example, with both flags present and
		// explTag true, the result is isManual plus its tag, replaceOrders with its tag, and the
		// SEQUENCE header.
		return bytelen;
	}

	public void print(PrintStream _ps, String tag, int level) {
		super.indent(_ps, level);
		_ps.println(tag + " {");
		if (this.replaceOrders != null) {
			this.replaceOrders.print(_ps, "replaceOrders", level + 1);
		}

		if (this.isManual != null) {
			this.isManual.print(_ps, "isManual", level + 1);
		}

		super.indent(_ps, level);
		_ps.println("}");
	}
}
