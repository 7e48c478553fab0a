/*
 * Wraps one required news item and converts it to and from BER as a SEQUENCE holding a single
 * nested universal SEQUENCE. decode fails when the item is missing or repeated. encode emits the
 * item and then the optional outer header, and print shows the item as an indented tree.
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

public class AmpNewsAdd extends Asn1Type {

	protected AmpNewsItem newsItem;
										// Item to add

	public AmpNewsAdd() {
	}

	public AmpNewsAdd(AmpNewsItem newsItem) {

		this.newsItem = newsItem;

	}

	/**
	 * decode calls this before reading, so no item from an earlier message survives.
	 */
	public void init() {

		newsItem = null;											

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

		// The item is matched on the universal constructed SEQUENCE tag (class 0, form 32, number
		// 16). It is decoded with explicit true, so AmpNewsItem handles that tag itself.
		if (context.matchElemTag((short) 0,
				(short) 32, 16, lenHolder,
				false)) {
			newsItem = new AmpNewsItem();
			newsItem.decode(_buf, true, lenHolder.value);

			// A second SEQUENCE tag left in the content is a repeated item and raises
			// Asn1SeqOrderException.
			if (!context.expired()) {
				Asn1Tag _tmpTag = _buf.peekTag();

				if (_tmpTag.equals((short) 0,
						(short) 32, 16)) {
					throw new Asn1SeqOrderException();
				}
			}

		} else {
			// The field is required, so an input with no item is an error.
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
	 * newsItem must be set before encoding; a null field throws NullPointerException here.
	 */
	public int encode(Asn1BerEncodeBuffer _buf, boolean explicit)
			throws Asn1Exception {

		int bytesEncoded = 0;

		bytesEncoded += newsItem.encode(_buf, true);

		if (explicit) {
			bytesEncoded += _buf.encodeTagAndLength(Asn1Tag.SEQUENCE,
					bytesEncoded);
		}

		return bytesEncoded;
	}

	public void print(java.io.PrintStream _out, String _varName, int _level) {

		indent(_out, _level);
		_out.println(_varName + " {");

		if (null != newsItem) {
			newsItem.print(_out, "newsItem", _level + 1);
		}

		indent(_out, _level);
		_out.println("}");

	}

}
