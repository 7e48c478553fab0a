/*
 * Describes a submitted news item as reported back: its ID, the sending user, its status and the
 * item data, all four required. decode reads them strictly in that order, matching the universal
 * tags INTEGER, OCTET STRING, ENUMERATED and SEQUENCE. It checks the user ID length and rejects a
 * missing or repeated element. encode writes the four fields in reverse for the back-filled
 * buffer, so every field must be set first, and print shows them as an indented tree.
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

public class AmpNewsHeaderRep extends Asn1Type {

	protected AmpNewsId newsId;
										// ID for submitted news item
	protected AmpUserId fromUserId;
										// From Usrid
	protected AmpBCStatus newsStatus;
										// Status of the news item
	protected AmpNewsItem newsItem;
										// New item data

	public AmpNewsHeaderRep() {
	}

	public AmpNewsHeaderRep(AmpNewsId newsId, AmpUserId fromUserId,
			AmpBCStatus newsStatus, AmpNewsItem newsItem) {

		this.newsId = newsId;
		this.fromUserId = fromUserId;
		this.newsStatus = newsStatus;
		this.newsItem = newsItem;

	}

	/**
	 * Plain-value constructor. Each argument except the item is wrapped in a new object, giving
	 * the same state as the typed constructor above.
	 */
	public AmpNewsHeaderRep(long newsId, byte[] fromUserId, int newsStatus,
			AmpNewsItem newsItem) {
		this.newsId = new AmpNewsId(newsId);
		this.fromUserId = new AmpUserId(fromUserId);
		this.newsStatus = new AmpBCStatus(newsStatus);
		this.newsItem = newsItem;
	}

	/**
	 * decode calls this before reading, so no field from an earlier message survives.
	 */
	public void init() {

		newsId = null;												
		fromUserId = null;											
		newsStatus = null;											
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

	public AmpUserId getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(AmpUserId fromUserId) {
		this.fromUserId = fromUserId;
	}

	public void setFromUserId(byte[] fromUserId) {
		this.fromUserId = new AmpUserId(fromUserId);
	}

	public AmpBCStatus getNewsStatus() {
		return newsStatus;
	}

	public void setNewsStatus(AmpBCStatus newsStatus) {
		this.newsStatus = newsStatus;
	}

	public void setNewsStatus(int newsStatus) {
		this.newsStatus = new AmpBCStatus(newsStatus);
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

		// Each required element is matched in turn. The first one absent throws
		// Asn1MissingRequiredException, and nothing after it is read.
		if (context.matchElemTag((short) 0,
				(short) 0, 2, lenHolder, false)) {
			newsId = new AmpNewsId();
			newsId.decode(_buf, true, lenHolder.value);
		} else {
			throw new Asn1MissingRequiredException(_buf);

		}

		// fromUserId comes under universal tag 4 (OCTET STRING).
		if (context.matchElemTag((short) 0,
				(short) 0, 4, lenHolder, false)) {
			fromUserId = new AmpUserId();
			fromUserId.decode(_buf, true, lenHolder.value);

			// Accepts 0 to 30 bytes. A 30-byte ID passes, and a 31-byte one throws
			// Asn1ConsVioException carrying that length.
			if (!((fromUserId.getLength() >= 0) && (fromUserId.getLength() <= 30))) {
				throw new Asn1ConsVioException("fromUserId.getLength()",
						fromUserId.getLength());
			}

		} else {
			throw new Asn1MissingRequiredException(_buf);

		}

		// newsStatus uses universal tag 10 (ENUMERATED). The int constructor and setter wrap a raw
		// value in the same AmpBCStatus type.
		if (context.matchElemTag((short) 0,
				(short) 0, 10, lenHolder,
				false)) {
			newsStatus = new AmpBCStatus();
			newsStatus.decode(_buf, true, lenHolder.value);
		} else {
			throw new Asn1MissingRequiredException(_buf);

		}

		if (context.matchElemTag((short) 0,
				(short) 32, 16, lenHolder,
				false)) {
			newsItem = new AmpNewsItem();
			newsItem.decode(_buf, true, lenHolder.value);

			// Once the item is read, a remaining tag equal to any of the four element tags shows a
			// repeat and raises Asn1SeqOrderException. Other trailing tags are not checked here.
			if (!context.expired()) {
				Asn1Tag _tmpTag = _buf.peekTag();

				if (_tmpTag.equals((short) 0,
						(short) 0, 2)
						|| (_tmpTag.equals((short) 0,
								(short) 0, 4))
						|| (_tmpTag.equals((short) 0,
								(short) 0, 10))
						|| (_tmpTag
								.equals((short) 0,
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
	 * The order is reversed because the encode buffer fills from the end: newsItem, written first,
	 * lands last and so matches decode. A null field throws NullPointerException.
	 */
	public int encode(Asn1BerEncodeBuffer _buf, boolean explicit)
			throws Asn1Exception {

		int bytesEncoded = 0;

		bytesEncoded += newsItem.encode(_buf, true);

		bytesEncoded += newsStatus.encode(_buf, true);

		bytesEncoded += fromUserId.encode(_buf, true);

		bytesEncoded += newsId.encode(_buf, true);

		// With explicit, the SEQUENCE header is put in front of the four elements and counted in
		// the returned total.
		if (explicit) {
			bytesEncoded += _buf.encodeTagAndLength(Asn1Tag.SEQUENCE,
					bytesEncoded);
		}

		return bytesEncoded;
	}

	/**
	 * Prints the name and a brace, then each non-null field one level deeper, then the closing
	 * brace.
	 */
	public void print(java.io.PrintStream _out, String _varName, int _level) {

		indent(_out, _level);
		_out.println(_varName + " {");

		if (null != newsId) {
			newsId.print(_out, "newsId", _level + 1);
		}

		if (null != fromUserId) {
			fromUserId.print(_out, "fromUserId", _level + 1);
		}

		if (null != newsStatus) {
			newsStatus.print(_out, "newsStatus", _level + 1);
		}

		if (null != newsItem) {
			newsItem.print(_out, "newsItem", _level + 1);
		}

		indent(_out, _level);
		_out.println("}");

	}

}
