/*
 * Carries an obligation reply made of four optional fields (security board id, user id, group id
 * and firm id) and converts it to and from BER. Each field has its own context tag: [1]
 * constructed for the board id, and [2], [3] and [4] primitive for the three id strings. decode
 * first clears every field through init, then matches the tags in ascending order within the given
 * length. encode writes them in descending order, because each tag is written only after its
 * content length is known. print dumps the fields that are present as an indented tree.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpMMUserObligationRep extends Asn1Type {

	/**
	 * Each of the four fields is null when absent; has* tests this, and encode and print skip null
	 * fields.
	 */
	protected AmpSecBoardId secBoardId;

	protected AmpUserId userId;

	protected AmpMMGroupId mmGroupId;

	protected AmpFirmId firmId;

	public AmpMMUserObligationRep() {}

	public AmpMMUserObligationRep(AmpSecBoardId secBoardId, AmpUserId userId,AmpMMGroupId mmGroupId,AmpFirmId firmId) {
		this.secBoardId = secBoardId;
		this.userId = userId;
		this.mmGroupId = mmGroupId;
		this.firmId = firmId;
	}


	public AmpMMUserObligationRep(AmpSecBoardId secBoardId, byte[] userIdData, byte[] mmGroupIdData, byte[] firmIdData) {
		this.secBoardId = secBoardId;
		this.userId = new AmpUserId(userIdData);
		this.mmGroupId = new AmpMMGroupId(mmGroupIdData);
		this.firmId = new AmpFirmId(firmIdData);
	}

	/**
	 * decode calls this before reading, so any field missing from the input ends up null instead
	 * of keeping a value from an earlier message.
	 */
	public void init() {
		this.secBoardId = null;
		this.userId = null;
		this.mmGroupId = null;
		this.firmId = null;
	}

	public AmpSecBoardId getSecBoardId() {
		return this.secBoardId;
	}

	public void setSecBoardId(AmpSecBoardId val) {
		this.secBoardId = val;
	}

	public boolean hasSecBoardId() {
		return (this.secBoardId != null);
	}

	
	public AmpUserId getUserId() {
		return this.userId;
	}

	public void setUserId(AmpUserId val) {
		this.userId = val;
	}
	
	public void setUserId(byte[] data) {
		this.userId = new AmpUserId(data);
	}

	public boolean hasUserId() {
		return (this.userId != null);
	}

	
	public AmpMMGroupId getMmGroupId() {
		return this.mmGroupId;
	}

	public void setMmGroupId(AmpMMGroupId val) {
		this.mmGroupId = val;
	}
	
	public void setMmGroupId(byte[] data) {
		this.mmGroupId = new AmpMMGroupId(data);
	}

	public boolean hasMmGroupId() {
		return (this.mmGroupId != null);
	}

	public AmpFirmId getFirmId() {
		return this.firmId;
	}

	public void setFirmId(AmpFirmId val) {
		this.firmId = val;
	}
	
	public void setFirmId(byte[] data) {
		this.firmId = new AmpFirmId(data);
	}

	public boolean hasFirmId() {
		return (this.firmId != null);
	}
	
	/**
	 * When explicit is true, the SEQUENCE tag and length are read here; when false, the caller has
	 * already read them and passes the content length in len.
	 */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int len) throws Asn1Exception, IOException {

		int bytelen;
		if (explicit) {
			bytelen = super.matchTag(buf, Asn1Tag.SEQUENCE);
		} else {
			bytelen = len;
		}

		this.init();

		// The context limits matching to bytelen bytes, so expired() can later tell whether any
		// sequence content is left unread.
		Asn1BerDecodeContext _bcontext =
		new Asn1BerDecodeContext(buf, bytelen);
		IntHolder _lens = new IntHolder();

		// If the board id's own length comes back as -9999, an end-of-contents tag follows its
		// content and must be consumed before the next field's tag can be matched.
		if (_bcontext.matchElemTag((short) 128, (short) 32, 1, _lens, true)) {
			this.secBoardId = new AmpSecBoardId();
			this.secBoardId.decode(buf, false, _lens.value);
			if (_lens.value == -9999) {
				super.matchTag(buf, Asn1Tag.EOC);
			}
		}

		if (_bcontext.matchElemTag((short) 128, (short) 0, 2, _lens, true)) {
			this.userId = new AmpUserId();
			this.userId.decode(buf, false, _lens.value);
			// The allowed length is 0 to 30. For example, a 31-byte user id stops the whole decode
			// with Asn1ConsVioException, and mmGroupId and firmId below follow the same rule.
			if (this.userId.getLength() < 0 || this.userId.getLength() > 30) {
				throw new Asn1ConsVioException("userId.getLength()", this.userId.getLength());
			}
		}
		
		if (_bcontext.matchElemTag((short) 128, (short) 0, 3, _lens, true)) {
			this.mmGroupId = new AmpMMGroupId();
			this.mmGroupId.decode(buf, false, _lens.value);
			if (this.mmGroupId.getLength() < 0 || this.mmGroupId.getLength() > 30) {
				throw new Asn1ConsVioException("mmGroupId.getLength()", this.mmGroupId.getLength());
			}
		}
		
		if (_bcontext.matchElemTag((short) 128, (short) 0, 4, _lens, true)) {
			this.firmId = new AmpFirmId();
			this.firmId.decode(buf, false, _lens.value);
			if (this.firmId.getLength() < 0 || this.firmId.getLength() > 30) {
				throw new Asn1ConsVioException("firmId.getLength()", this.firmId.getLength());
			}
		}
		
		// Leftover content that starts with one of the four field tags means a field came out of
		// order or twice. For input [2] then [1], the [1] check fails first, [2] fills userId, and
		// [1] is then found here and throws Asn1SeqOrderException.
		if (!_bcontext.expired()) {
			Asn1Tag nxt= buf.peekTag();
			if ((nxt.equals((short) 128, (short) 32, 1)) || (nxt.equals((short) 128, (short) 0, 2))  
					|| (nxt.equals((short) 128, (short) 0, 3))|| (nxt.equals((short) 128, (short) 0, 4))) {
				throw new Asn1SeqOrderException();
			}
		}

		// Only the explicit path read an outer length, so a closing end-of-contents tag is owed
		// only when that length was -9999.
		if (explicit && bytelen == -9999) {
			super.matchTag(buf, Asn1Tag.EOC);
		}
	}

	/**
	 * Returns the number of bytes written. Fields go from last to first, and each tag and length
	 * follows its content because it needs fldlen, so the finished output reads [1], [2], [3], [4]
	 * with each tag ahead of its content.
	 */
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
		int bytelen = 0;
		
		if(this.firmId != null){
			int fldlen = this.firmId.encode(buf, false);
			bytelen += fldlen;
			bytelen += buf.encodeTagAndLength((short) 128, (short) 0, 4, fldlen);
		}
		
		if (this.mmGroupId != null) {
			int fldlen = this.mmGroupId.encode(buf, false);
			bytelen += fldlen;
			bytelen += buf.encodeTagAndLength((short) 128, (short) 0, 3, fldlen);
		}
		
		if (this.userId != null) {
			int fldlen = this.userId.encode(buf, false);
			bytelen += fldlen;
			bytelen += buf.encodeTagAndLength((short) 128, (short) 0, 2, fldlen);
		}
		if (this.secBoardId != null) {
			int fldlen = this.secBoardId.encode(buf, false);
			bytelen += fldlen;
			bytelen += buf.encodeTagAndLength((short) 128, (short) 32, 1, fldlen);
		}
		// With explicit false the caller writes the enclosing tag, so the returned count covers
		// only the field elements.
		if (explicit) {
			bytelen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, bytelen);
		}

		return bytelen;
	}

	/**
	 * Prints the opening line at the given level and each present field one level deeper, in
	 * decode order.
	 */
	public void print(PrintStream _ps, String tag, int level) {
		super.indent(_ps, level);
		_ps.println(tag + " {");

		if (this.secBoardId != null) {
			this.secBoardId.print(_ps, "secBoardId", level + 1);
		}

		if (this.userId != null) {
			this.userId.print(_ps, "userId", level + 1);
		}
		
		if (this.mmGroupId != null) {
			this.mmGroupId.print(_ps, "mmGroupId", level + 1);
		}
		
		if (this.firmId != null) {
			this.firmId.print(_ps, "firmId", level + 1);
		}


		super.indent(_ps, level);
		_ps.println("}");
	}
}
