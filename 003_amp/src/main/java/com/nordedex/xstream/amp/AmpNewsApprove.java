/*
 * Carries the ID of a news item and its new approval flag, both required, and converts them to and
 * from BER as a SEQUENCE of a universal INTEGER followed by a universal BOOLEAN. decode reads the
 * two in that order and rejects an element that is missing or repeated. encode writes them in
 * reverse, so the buffer, which fills from the end, comes out in decode order.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;

public class AmpNewsApprove extends Asn1Type {

	protected AmpNewsId newsId;
										// Item to approve
	protected AmpBoolean approved;
										// New approval state

	public AmpNewsApprove() {
	}

	public AmpNewsApprove(AmpNewsId newsId, AmpBoolean approved) {

		this.newsId = newsId;
		this.approved = approved;

	}

	/**
	 * Builds the wrapper objects from plain values, as the long and boolean setters do.
	 */
	public AmpNewsApprove(long newsId, boolean approved) {
		this.newsId = new AmpNewsId(newsId);
		this.approved = new AmpBoolean(approved);
	}

	/**
	 * decode calls this before reading, so no value from an earlier message survives.
	 */
	public void init() {

		newsId = null;												
		approved = null;											

	}

	public AmpNewsId getNewsId() {
		return newsId;
	}

	public void setNewsId(AmpNewsId newsId) {
		this.newsId = newsId;
	}

	public void setNewsId(long newsId) {
		this.newsId = new AmpNewsId(newsId);
	}

	public AmpBoolean getApproved() {
		return approved;
	}

	public void setApproved(AmpBoolean approved) {
		this.approved = approved;
	}

	public void setApproved(boolean approved) {
		this.approved = new AmpBoolean(approved);
	}

	public void decode(Asn1BerDecodeBuffer _buf, boolean explicit, int implicitLen)
			throws Asn1Exception, IOException {

		if (explicit) {
			implicitLen = matchTag(_buf, Asn1Tag.SEQUENCE);
		}

		init();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(_buf,
				implicitLen);

		IntHolder lenHolder = new IntHolder();

		// newsId is matched on universal tag 2 (INTEGER) and must come first. Anything else in
		// that place throws Asn1MissingRequiredException before approved is looked at.
		if (context.matchElemTag((short) 0,
				(short) 0, 2, lenHolder, false)) {
			newsId = new AmpNewsId();
			newsId.decode(_buf, true, lenHolder.value);
		} else {
			throw new Asn1MissingRequiredException(_buf);

		}

		// approved uses universal tag 1 (BOOLEAN) and is also required.
		if (context.matchElemTag((short) 0,
				(short) 0, 1, lenHolder, false)) {
			approved = new AmpBoolean();
			approved.decode(_buf, true, lenHolder.value);

			// An INTEGER or BOOLEAN tag still pending after both fields means an element was
			// repeated or misplaced, and it raises Asn1SeqOrderException.
			if (!context.expired()) {
				Asn1Tag _tmpTag = _buf.peekTag();

				if (_tmpTag.equals((short) 0,
						(short) 0, 2)
						|| (_tmpTag.equals((short) 0,
								(short) 0, 1))) {
					throw new Asn1SeqOrderException();
				}
			}

		} else {
			throw new Asn1MissingRequiredException(_buf);

		}

		if (explicit) {
			// -9999 marks an indefinite length
			if (implicitLen == -9999) {
				matchTag(_buf, Asn1Tag.EOC);
			}
		}

	}

	/**
	 * Both fields must be non-null, or NullPointerException is thrown. approved is written before
	 * newsId because the buffer is filled back to front, which puts newsId first in the output.
	 */
	public int encode(Asn1BerEncodeBuffer _buf, boolean explicit)
			throws Asn1Exception {

		int bytesEncoded = 0;

		bytesEncoded += approved.encode(_buf, true);

		bytesEncoded += newsId.encode(_buf, true);

		if (explicit) {
			bytesEncoded += _buf.encodeTagAndLength(Asn1Tag.SEQUENCE,
					bytesEncoded);
		}

		return bytesEncoded;
	}

	public void print(java.io.PrintStream _out, String _varName, int _level) {

		indent(_out, _level);
		_out.println(_varName + " {");

		if (null != newsId) {
			newsId.print(_out, "newsId", _level + 1);
		}

		if (null != approved) {
			approved.print(_out, "approved", _level + 1);
		}

		indent(_out, _level);
		_out.println("}");

	}

}
