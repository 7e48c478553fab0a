/*
 * Holds a reply made of one group reply choice and one list of per-order replies, and converts it
 * to and from BER as a SEQUENCE. decode first clears both fields with init, then reads the choice,
 * then the list, and fails if either is missing or the list tag repeats. encode writes the list
 * first and the choice second, then the SEQUENCE header, so the bytes read choice then list. Both
 * fields must be set before encode, while print simply skips whichever one is null.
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
import java.io.PrintStream;

public class AmpBulkTransReply_v1 extends Asn1Type {

	protected AmpBulkTransRepChoice groupReply;

	protected AmpBulkTransRepChoiceList_v1 bulkOrderReplyList;


	public AmpBulkTransReply_v1() {
	}


	public AmpBulkTransReply_v1(AmpBulkTransRepChoice groupReply,
			AmpBulkTransRepChoiceList_v1 bulkOrderReplyList) {

		this.groupReply = groupReply;
		this.bulkOrderReplyList = bulkOrderReplyList;
	}

	public void init() {
		groupReply = null;
		bulkOrderReplyList = null;
	}

	public AmpBulkTransRepChoice getGroupReply() {
		return groupReply;
	}

	public void setGroupReply(AmpBulkTransRepChoice groupReply) {
		this.groupReply = groupReply;
	}

	public AmpBulkTransRepChoiceList_v1 getBulkOrderReplyList() {
		return bulkOrderReplyList;
	}

	public void setBulkOrderReplyList(AmpBulkTransRepChoiceList_v1 value) {
		this.bulkOrderReplyList = value;
	}


	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len)
			throws Asn1Exception, IOException {

		// totLen starts as the caller's length and is replaced by the length from the SEQUENCE
		// header when explicit is true; the context uses it to tell where the contents end.
		int totLen = len;

		if (explicit) {
			totLen = super.matchTag (buffer, Asn1Tag.SEQUENCE);
		}

		// init runs after the header is matched, so an object reused for another decode never
		// keeps an earlier reply.
		init();

		Asn1BerDecodeContext context =
			new Asn1BerDecodeContext(buffer, totLen);

		IntHolder lenHolder = new IntHolder();


		// groupReply: one of the two context-specific choice tags

		if (!context.expired()) {
			Asn1Tag tags = buffer.peekTag();

			// Only context-specific constructed tags 1 and 2 start the choice; the tag is peeked,
			// and the choice's own decode is called with explicit true to read it.
			if (tags.equals((short)0x80, (short)0x20, 1)
			 || tags.equals((short)0x80, (short)0x20, 2)) {

				groupReply = new AmpBulkTransRepChoice();
				groupReply.decode(buffer, true, lenHolder.value);

			} else {
				throw new Asn1MissingRequiredException (buffer);
			}
		} else {
			// An empty sequence ends up here too, because the choice is required.
			throw new Asn1MissingRequiredException (buffer);
		}

		// bulkOrderReplyList

		if (context.matchElemTag ((short)0x00, (short)0x20, 17, lenHolder, false)) {

			bulkOrderReplyList = new AmpBulkTransRepChoiceList_v1();
			bulkOrderReplyList.decode(buffer, true, lenHolder.value);
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}

		// Another universal constructed tag 17 (SET) left after the list counts as a repeated
		// element and fails as out of order.
		if (!context.expired()) {
			Asn1Tag tags = buffer.peekTag();

			if (tags.equals((short)0x00, (short)0x20, 17)) {
				throw new Asn1SeqOrderException();
			}
		}

		// Read end of contents octets if indefinite length form

		if (explicit && totLen == -9999) {
			super.matchTag (buffer, Asn1Tag.EOC);
		}
	} // decode


	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
			throws Asn1Exception {

		int sizeIndex0;
		int totSize = 0;

		// The list is encoded before the choice because the header is added only after the
		// contents and their total size are known, so fields go in last-first to come out in
		// declared order.
		sizeIndex0 = bulkOrderReplyList.encode(buffer, true);
		totSize += sizeIndex0;

		sizeIndex0 = groupReply.encode(buffer, true);
		totSize += sizeIndex0;

		if (explicit) {
			// The header covers the sum of both parts, e.g. a 5-byte choice and a 12-byte list
			// give a 17-byte body, and the header's own size is added to the returned total.
			totSize += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totSize);
		}

		return totSize;

	} // encode


	public void print(PrintStream pstr,
						  String varName, int level) {

		indent(pstr, level);
		pstr.println(varName + " {");

		if (groupReply != null) {
			groupReply.print(pstr, "groupReply", level + 1);
		}

		if (bulkOrderReplyList != null) {
			bulkOrderReplyList.print(pstr, "bulkOrderReplyList", level + 1);
		}

		indent(pstr, level);
		pstr.println("}");

	} // print


} // AmpBulkTransReply_v1
