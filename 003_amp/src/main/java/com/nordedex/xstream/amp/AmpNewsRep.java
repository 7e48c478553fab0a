/*
 * Holds a news reply made of a news id and a news text and converts it to and from BER as a
 * SEQUENCE. decode reads the optional SEQUENCE header and clears both fields. It then requires a
 * universal INTEGER (tag 2) for newsId, followed by an OCTET STRING (tag 4) for newsText. encode
 * writes both fields and, when explicit, a SEQUENCE header sized to their total. print renders
 * whichever fields are set.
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

public class AmpNewsRep extends Asn1Type {

	/**
	 * News id.
	 */
	protected AmpNewsId newsId;

	/**
	 * News text
	 * <ul type="vertical">
	 * <li>getLength() >= 0</li>
	 * <li>getLength() <= 5000</li>
	 * </ul>
	 */
	protected AmpNewsText newsText;

	/**
	 * Default constructor.
	 */
	public AmpNewsRep() {
	}

	/**
	 * Constructor copying fields.
	 */
	public AmpNewsRep(AmpNewsId newsId, AmpNewsText newsText) {
		this.newsId = newsId;
		this.newsText = newsText;
	}

	public AmpNewsRep(long newsId, byte[] newsText) {
		this.newsId = new AmpNewsId(newsId);
		this.newsText = new AmpNewsText(newsText);
	}

	/**
	 * Initialize structure setting all fields to "null".
	 */
	public void init() {
		newsId = null;
		newsText = null;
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

	public void setNewsId(long longValue) {
		this.newsId = new AmpNewsId(longValue);
	}

	/**
	 * Retrieve <code>newsText</code> field.
	 */
	public AmpNewsText getNewsText() {
		return newsText;
	}

	/**
	 * Set <code>newsText</code> field.
	 */
	public void setNewsText(AmpNewsText newsText) {
		this.newsText = newsText;
	}

	/**
	 * Set <code>newsText</code> field from raw bytes.
	 */
	public void setNewsText(byte[] bytes) {
		this.newsText = new AmpNewsText(bytes);
	}

	/**
	 * Decode structure from stream.
	 */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitTagLen)
			throws Asn1Exception, IOException {
		// With explicit set, bufLen comes from the SEQUENCE header read here; otherwise the caller
		// has already matched the tag and passes its length in implicitTagLen.
		int bufLen;

		if (explicit) {
			bufLen = matchTag(buf, Asn1Tag.SEQUENCE);
		} else {
			bufLen = implicitTagLen;
		}

		// Clearing first stops values from an earlier decode of this object from surviving into
		// this one.
		init();

		Asn1BerDecodeContext decodeCtxt = new Asn1BerDecodeContext(buf, bufLen);
		IntHolder elemLen = new IntHolder();

		// newsId is required, so a missing or differently tagged first element fails with
		// Asn1MissingRequiredException.
		if (!decodeCtxt.matchElemTag((short) 0x0, (short) 0x0, 2, elemLen, false)) {
			throw new Asn1MissingRequiredException(buf);
		}

		// Decode newsId (embedded PDU [newsId])
		newsId = new AmpNewsId();
		newsId.decode(buf, true, elemLen.value);
		if (!decodeCtxt.matchElemTag((short) 0x0, (short) 0x0, 4, elemLen, false)) {
			throw new Asn1MissingRequiredException(buf);
		}

		// Decode newsText (embedded PDU [newsText])
		newsText = new AmpNewsText();
		newsText.decode(buf, true, elemLen.value);
		// Outside 0 to 5000 this raises Asn1ConsVioException; a length of 5001 fails, and the same
		// bound is applied in AmpNewsText.decode.
		if (newsText.getLength() >= 0 && newsText.getLength() <= 5000) {
			// valid here
		} else {
			throw new Asn1ConsVioException("newsText.getLength()", newsText.getLength());
		}

		// Leftover content starting with another INTEGER or OCTET STRING means a repeated or
		// misordered field; elements with other tags are not read.
		if (!decodeCtxt.expired()) {
			Asn1Tag tempTag = buf.peekTag();
			if (tempTag.equals((short) 0x0, (short) 0x0, 2)
					|| tempTag.equals((short) 0x0, (short) 0x0, 4)) {
				throw new Asn1SeqOrderException();
			}
		}

		// -9999 marks an indefinite length
		if (explicit && bufLen == -9999) {
			// Consumes the end-of-contents marker that closes an indefinite-length SEQUENCE.
			matchTag(buf, Asn1Tag.EOC);
		}

		return;
	}

	/**
	 * Encode structure to stream.
	 */
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
		// Both fields must be set before calling. newsText is written before newsId, and the
		// header comes last, once enclen holds the content length; the return value counts header
		// plus content.
		int enclen = 0;
		enclen += newsText.encode(buf, true);
		enclen += newsId.encode(buf, true);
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
		// Null fields are skipped, and nested fields print one indent level deeper.
		if (newsId != null) {
			newsId.print(outStrm, "newsId", level + 1);
		}
		if (newsText != null) {
			newsText.print(outStrm, "newsText", level + 1);
		}
		indent(outStrm, level);
		outStrm.println("}");
	}

}
