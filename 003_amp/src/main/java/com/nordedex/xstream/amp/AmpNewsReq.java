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
 * Request for one news item. newsId is optional, and without it the request encodes as an empty
 * SEQUENCE.
 */
public class AmpNewsReq extends Asn1Type {

	/**
	 * News Id
	 */
	protected AmpNewsId newsId;

	/**
	 * Default constructor.
	 */
	public AmpNewsReq() {
	}

	/**
	 * Constructor copying fields.
	 */
	public AmpNewsReq(AmpNewsId newsId) {
		this.newsId = newsId;
	}

	public AmpNewsReq(long newsId) {
		this.newsId = new AmpNewsId(newsId);
	}

	/**
	 * Initialize structure setting all fields to "null".
	 */
	public void init() {
		newsId = null;
	}

	/**
	 * Retrieve <code>newsId</code> field.
	 */
	public AmpNewsId getNewsId() {
		return newsId;
	}

	/**
	 * Set <code>newsId</code> field.
	 */
	public void setNewsId(AmpNewsId newsId) {
		this.newsId = newsId;
	}

	/**
	 * Set <code>newsId</code> field.
	 */
	public void setNewsId(long value) {
		this.newsId = new AmpNewsId(value);
	}

	/**
	 * Indicate if newsId component is present in SEQUENCE.
	 */
	public boolean hasNewsId() {
		return newsId != null;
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

		init();

		Asn1BerDecodeContext decodeCtxt = new Asn1BerDecodeContext(buf, bufLen);
		IntHolder elemLen = new IntHolder();

		// A missing INTEGER tag is not an error here. newsId stays null and hasNewsId() returns
		// false.
		if (decodeCtxt.matchElemTag((short) 0x0, (short) 0x0, 2, elemLen, false)) {

			// Decode newsId (embedded PDU [newsId])
			newsId = new AmpNewsId();
			newsId.decode(buf, true, elemLen.value);
		}

		// A further INTEGER after the optional one means newsId was sent twice, which is rejected.
		if (!decodeCtxt.expired()) {
			Asn1Tag tempTag = buf.peekTag();
			if (tempTag.equals((short) 0x0, (short) 0x0, 2)) {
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
		// A null newsId is left out entirely. With explicit set, the output is then only the
		// SEQUENCE header (tag 0x30, length 0), two bytes.
		if (newsId != null) {
			enclen += newsId.encode(buf, true);
		}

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
		if (newsId != null) {
			newsId.print(outStrm, "newsId", level + 1);
		}
		indent(outStrm, level);
		outStrm.println("}");
	}

}
