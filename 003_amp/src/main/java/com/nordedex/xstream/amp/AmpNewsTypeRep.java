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
 * Reply describing one news type. It holds a required id of at most 4 characters followed by a
 * required name of at most 30, both sent as OCTET STRING.
 */
public class AmpNewsTypeRep extends Asn1Type {

	/**
	 * News type Id.
	 * <ul type="vertical">
	 * <li>getLength() >= 0</li>
	 * <li>getLength() <= 4</li>
	 * </ul>
	 */
	protected AmpNewsTypeId newsTypeId;

	/**
	 * News type name.
	 * <ul type="vertical">
	 * <li>getLength() >= 0</li>
	 * <li>getLength() <= 30</li>
	 * </ul>
	 */
	protected AmpNewsTypeName newsTypeName;

	/**
	 * Default constructor.
	 */
	public AmpNewsTypeRep() {
	}

	/**
	 * Constructor copying fields.
	 */
	public AmpNewsTypeRep(AmpNewsTypeId newsTypeId, AmpNewsTypeName newsTypeName) {
		this.newsTypeId = newsTypeId;
		this.newsTypeName = newsTypeName;
	}

	public AmpNewsTypeRep(byte[] newsTypeId, byte[] newsTypeName) {
		this.newsTypeId = new AmpNewsTypeId(newsTypeId);
		this.newsTypeName = new AmpNewsTypeName(newsTypeName);
	}

	/**
	 * Initialize structure setting all fields to "null".
	 */
	public void init() {
		newsTypeId = null;
		newsTypeName = null;
	}

	/**
	 * Retrieve <code>newsTypeId</code> field.
	 */
	public AmpNewsTypeId getNewsTypeId() {
		return newsTypeId;
	}

	/**
	 * Set <code>newsTypeId</code> field.
	 */
	public void setNewsTypeId(AmpNewsTypeId newsTypeId) {
		this.newsTypeId = newsTypeId;
	}

	/**
	 * Set <code>newsTypeId</code> field from raw bytes.
	 */
	public void setNewsTypeId(byte[] bytes) {
		this.newsTypeId = new AmpNewsTypeId(bytes);
	}

	/**
	 * Retrieve <code>newsTypeName</code> field.
	 */
	public AmpNewsTypeName getNewsTypeName() {
		return newsTypeName;
	}

	/**
	 * Set <code>newsTypeName</code> field.
	 */
	public void setNewsTypeName(AmpNewsTypeName newsTypeName) {
		this.newsTypeName = newsTypeName;
	}

	/**
	 * Set <code>newsTypeName</code> field from raw bytes.
	 */
	public void setNewsTypeName(byte[] newsTypeName) {
		this.newsTypeName = new AmpNewsTypeName(newsTypeName);
	}

	/**
	 * Decode structure from stream.
	 */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitTagLen)
			throws Asn1Exception, IOException {
		int bufLen;

		if (explicit) {
			bufLen = matchTag(buf, Asn1Tag.SEQUENCE);
		} else {
			bufLen = implicitTagLen;
		}

		// Both fields are cleared first so a failed decode leaves no value from an earlier
		// message.
		init();

		Asn1BerDecodeContext decodeCtxt = new Asn1BerDecodeContext(buf, bufLen);
		IntHolder elemLen = new IntHolder();

		// Both fields carry the same universal OCTET STRING tag (4), so only position tells them
		// apart. The first one is always the id and the second the name.
		if (!decodeCtxt.matchElemTag((short) 0x0, (short) 0x0, 4, elemLen, false)) {
			throw new Asn1MissingRequiredException(buf);
		}

		// Decode newsTypeId (embedded PDU [newsTypeId])
		newsTypeId = new AmpNewsTypeId();
		newsTypeId.decode(buf, true, elemLen.value);
		// The length exception names the field and carries the length found.
		if (newsTypeId.getLength() >= 0 && newsTypeId.getLength() <= 4) {
			// valid here
		} else {
			throw new Asn1ConsVioException("newsTypeId.getLength()", newsTypeId.getLength());
		}
		// A missing second OCTET STRING means the name is absent, which fails the decode.
		if (!decodeCtxt.matchElemTag((short) 0x0, (short) 0x0, 4, elemLen, false)) {
			throw new Asn1MissingRequiredException(buf);
		}

		// Decode newsTypeName (embedded PDU [newsTypeName])
		newsTypeName = new AmpNewsTypeName();
		newsTypeName.decode(buf, true, elemLen.value);
		if (newsTypeName.getLength() >= 0 && newsTypeName.getLength() <= 30) {
			// valid here
		} else {
			throw new Asn1ConsVioException("newsTypeName.getLength()", newsTypeName.getLength());
		}

		// A third OCTET STRING inside the SEQUENCE is rejected as out of order, since both slots
		// are already filled.
		if (!decodeCtxt.expired()) {
			Asn1Tag tempTag = buf.peekTag();
			if (tempTag.equals((short) 0x0, (short) 0x0, 4)) {
				throw new Asn1SeqOrderException();
			}
		}

		// -9999 marks an indefinite length
		if (explicit && bufLen == -9999) {
			matchTag(buf, Asn1Tag.EOC);
		}

		return;
	}

	/**
	 * Encode structure to stream.
	 */
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
		int enclen = 0;
		// The encode buffer fills from the end, so the name is written first to land after the id
		// on the wire. Swapping these lines would make decode read the name as the id. Both fields
		// must be non-null.
		enclen += newsTypeName.encode(buf, true);
		enclen += newsTypeId.encode(buf, true);
		if (explicit) {
			enclen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, enclen);
		}
		return enclen;
	}

	/**
	 * Print out ASN.1 value notation representation of this data structure.
	 */
	public void print(PrintStream outStrm, String varName, int level) {
		indent(outStrm, level);
		outStrm.println(varName + " {");
		if (newsTypeId != null) {
			newsTypeId.print(outStrm, "newsTypeId", level + 1);
		}
		if (newsTypeName != null) {
			newsTypeName.print(outStrm, "newsTypeName", level + 1);
		}
		indent(outStrm, level);
		outStrm.println("}");
	}

}
