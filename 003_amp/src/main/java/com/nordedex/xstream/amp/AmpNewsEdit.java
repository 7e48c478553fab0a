/*
 * Pairs the ID of an existing news item with replacement data and converts the pair to and from
 * BER as a SEQUENCE of a universal INTEGER followed by a nested SEQUENCE. Both elements are
 * required. decode reads them in that order and rejects either one if it is missing or repeated.
 * encode writes them last to first to suit the back-filled buffer.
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

public class AmpNewsEdit extends Asn1Type {

	protected AmpNewsId newsId;
										// Item to edit
	protected AmpNewsItem newsItem;
										// New data for the item

	public AmpNewsEdit() {
	}

	public AmpNewsEdit(AmpNewsId newsId, AmpNewsItem newsItem) {

		this.newsId = newsId;
		this.newsItem = newsItem;

	}

	/**
	 * Wraps the long ID in a new AmpNewsId; the item is stored as given.
	 */
	public AmpNewsEdit(long newsId, AmpNewsItem newsItem) {
		this.newsId = new AmpNewsId(newsId);
		this.newsItem = newsItem;
	}

	/**
	 * decode calls this before reading, so no field from an earlier message survives.
	 */
	public void init() {

		newsId = null;												
		newsItem = null;											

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

	public AmpNewsItem getNewsItem() {
		return newsItem;
	}

	public void setNewsItem(AmpNewsItem newsItem) {
		this.newsItem = newsItem;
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

		// newsId must be the first element, under universal tag 2. If it is absent, the decode
		// stops with Asn1MissingRequiredException before newsItem is looked at.
		if (context.matchElemTag((short) 0,
				(short) 0, 2, lenHolder, false)) {
			newsId = new AmpNewsId();
			newsId.decode(_buf, true, lenHolder.value);
		} else {
			throw new Asn1MissingRequiredException(_buf);

		}

		// newsItem sits under the universal constructed SEQUENCE tag. It decodes its own tag
		// because explicit is true.
		if (context.matchElemTag((short) 0,
				(short) 32, 16, lenHolder,
				false)) {
			newsItem = new AmpNewsItem();
			newsItem.decode(_buf, true, lenHolder.value);

			// Example: an input holding two newsItem sequences decodes the first, then sees the
			// second tag and throws Asn1SeqOrderException.
			if (!context.expired()) {
				Asn1Tag _tmpTag = _buf.peekTag();

				if (_tmpTag.equals((short) 0,
						(short) 0, 2)
						|| (_tmpTag.equals((short) 0,
								(short) 32, 16))) {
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
	 * Both fields must be set; a null in either throws NullPointerException. newsItem is written
	 * first, so it ends up after newsId in the output.
	 */
	public int encode(Asn1BerEncodeBuffer _buf, boolean explicit)
			throws Asn1Exception {

		int bytesEncoded = 0;

		bytesEncoded += newsItem.encode(_buf, true);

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

		if (null != newsItem) {
			newsItem.print(_out, "newsItem", _level + 1);
		}

		indent(_out, _level);
		_out.println("}");

	}

}
