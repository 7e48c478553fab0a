/*
 * Encodes and decodes a BER SEQUENCE whose single required element is a table name, matched as
 * universal primitive tag 4. decode clears the field, reads the name, checks that its length is 0
 * to 30, and treats a second tag-4 element as an ordering error. encode writes the name and, when
 * explicit, the SEQUENCE header.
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
import com.solnero.asn1j.runtime.IntHolder;

/**
 * Message carrying the name of a table switched to fullAE state.
 */
public class AmpTableFullAECreate extends com.solnero.asn1j.runtime.Asn1Type {


	/**
	 * Must be non-null before encode, which calls it without a check; it is null after the
	 * no-argument constructor or init.
	 */
	protected AmpTableName tableName;

	// Constructors
	public AmpTableFullAECreate() {}
	public AmpTableFullAECreate(AmpTableName initValue) {
		tableName = initValue;
	}
	public AmpTableFullAECreate(byte[] bytes) {
		tableName = new AmpTableName(bytes);
	}

	// Clear all fields
	public void init() {

		tableName = null;
	}

	// Accessor methods

	public AmpTableName getTableName() {
		return tableName;
	}

	public void setTableName(AmpTableName initValue) {
		this.tableName = initValue;
	}

	public void setTableName(byte[] bytes) {
		tableName = new AmpTableName(bytes);
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int totLen) throws Asn1Exception, java.io.IOException {
		// When explicit, matchTag consumes the SEQUENCE tag and returns the content length;
		// otherwise the caller supplies that length.
		int llen = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : totLen;
		// Clears the field so no value from an earlier decode survives into this one.
		init();

		// Set up context-specific decoding
		Asn1BerDecodeContext gb = new Asn1BerDecodeContext(buffer, llen);
		IntHolder ret = new IntHolder();

		// Decode tableName
		if (!gb.matchElemTag((short) 0, (short) 0, 4, ret, false)) {
			throw new Asn1MissingRequiredException(buffer);
		}
		tableName = new AmpTableName();
		tableName.decode(buffer, true, ret.value);

		// Repeats the 0 to 30 bound already enforced inside AmpTableName.decode, so a 31-long name
		// throws there first.
		if ((getTableName().getLength() < 0) || (getTableName().getLength() > 30)) {
			throw new Asn1ConsVioException("tableName.getLength()", getTableName().getLength());
		}
		// A repeated tag-4 element still inside the sequence is refused; leftover elements with
		// other tags are not inspected here.
		if (!(gb.expired()) && (buffer.peekTag().equals((short)0, (short)0, 4))) {
			throw new Asn1SeqOrderException();
		}

		// Indefinite length: consume the end-of-contents marker
		if (explicit) {
			if (llen == -9999) {
				matchTag(buffer, Asn1Tag.EOC);
			}
		}
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int totLen = 0;
		// The name is written before the header, which counts only its bytes, and the returned
		// total includes both.
		totLen += tableName.encode(buffer, true);
		if (explicit) totLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totLen);

		return totLen;
	}

	public void print(java.io.PrintStream strm, String varName, int indent) {
		indent(strm, indent);
		strm.println(varName + " {");

		if (tableName != null)
			tableName.print(strm, "tableName", indent + 1);

		indent(strm, indent);
		strm.println("}");
	}

}
