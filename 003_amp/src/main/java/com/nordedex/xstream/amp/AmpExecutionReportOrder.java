/*
 * Carries a four-field BER SEQUENCE: secBoardId, dateTime and order, each required and each tagged
 * as a universal SEQUENCE, plus an optional constructed [1] price between dateTime and order.
 * Because the three required fields share one tag, decode tells them apart only by position,
 * matching them in turn and throwing Asn1MissingRequiredException at the first one absent. encode
 * writes order, price, dateTime and secBoardId in that reverse order and adds the outer SEQUENCE
 * header when explicit is true.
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

public class AmpExecutionReportOrder extends Asn1Type {

	public AmpExecutionReportOrder() {
	}

	public AmpExecutionReportOrder(AmpSecBoardId secBoardId, AmpDateTime dateTime, AmpPrice price, AmpReportOrder order) {
		this.secBoardId = secBoardId;
		this.dateTime = dateTime;
		this.price = price;
		this.order = order;
	}

	/**
	 * Leaves price null, so hasPrice is false and encode writes no [1] element.
	 */
	public AmpExecutionReportOrder(AmpSecBoardId secBoardId, AmpDateTime dateTime, AmpReportOrder order) {
		this.secBoardId = secBoardId;
		this.dateTime = dateTime;
		this.order = order;
	}

	/**
	 * Run by decode before reading, so a price absent from new input does not keep an earlier
	 * value.
	 */
	public void init() {
		secBoardId = null;
		dateTime = null;
		price = null;
		order = null;
	}

	protected AmpSecBoardId secBoardId;

	public AmpSecBoardId getSecBoardId() {
		return secBoardId;
	}

	public void setSecBoardId(AmpSecBoardId value) {
		this.secBoardId = value;
	}

	protected AmpDateTime dateTime;

	public AmpDateTime getDateTime() {
		return dateTime;
	}

	public void setDateTime(AmpDateTime value) {
		this.dateTime = value;
	}

	protected AmpPrice price;

	public AmpPrice getPrice() {
		return price;
	}

	public void setPrice(AmpPrice value) {
		this.price = value;
	}

	public boolean hasPrice() {
		return (price != null);
	}

	protected AmpReportOrder order;

	public AmpReportOrder getOrder() {
		return order;
	}

	public void setOrder(AmpReportOrder value) {
		this.order = value;
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) 
				throws Asn1Exception, IOException {
		Asn1Tag		elemTag;
		boolean		found;
		int			seqOrSetLen;
		Asn1BerDecodeContext			seqOrSetContext;

		seqOrSetLen = (explicit) ? matchTag(buf, Asn1Tag.SEQUENCE) : implicitLen;
		init();
		seqOrSetContext = new Asn1BerDecodeContext(buf, seqOrSetLen);

		IntHolder elemLenRef = new IntHolder();
		// Any SEQUENCE-tagged element here is taken as secBoardId; the same tag is then expected
		// again for dateTime and, after the optional price, for order.
		if (seqOrSetContext.matchElemTag((short)0, (short)32, 16, elemLenRef, false)) {
			secBoardId = new AmpSecBoardId();
			secBoardId.decode(buf, true, elemLenRef.value);

			if (seqOrSetContext.matchElemTag((short)0, (short)32, 16, elemLenRef, false)) {
				dateTime = new AmpDateTime();
				dateTime.decode(buf, true, elemLenRef.value);

				// -9999 marks an indefinite length, closed by an end-of-contents tag
				if (seqOrSetContext.matchElemTag((short)128, (short)32, 1, elemLenRef, true)) {
					price = new AmpPrice();
					price.decode(buf, false, elemLenRef.value);
					if (elemLenRef.value == -9999) matchTag(buf, Asn1Tag.EOC);
				}
				// Reached whether or not price was present; a missing order throws from the else
				// branch below.
				if (seqOrSetContext.matchElemTag((short)0, (short)32, 16, elemLenRef, false)) {
					order = new AmpReportOrder();
					order.decode(buf, true, elemLenRef.value);


					// After order, a further SEQUENCE or [1] tag inside this sequence throws
					// Asn1SeqOrderException, since either could only be a repeated or misplaced
					// field; other tags are left unread.
					if (!seqOrSetContext.expired()) {
						elemTag = buf.peekTag();
						found = (elemTag.equals((short)0, (short)32, 16) ||
									elemTag.equals((short)128, (short)32, 1));
						if (found)
							throw new Asn1SeqOrderException();
					}
				} else {
					throw new Asn1MissingRequiredException(buf);
				}
			} else {
				throw new Asn1MissingRequiredException(buf);
			}
		} else {
			throw new Asn1MissingRequiredException(buf);
		}
		// Only an explicit, indefinite-length outer SEQUENCE has its end-of-contents consumed
		// here.
		if (explicit && seqOrSetLen == -9999)
			matchTag(buf, Asn1Tag.EOC);
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
		throws Asn1Exception {
		int totalLen = 0;
		// order comes first because encoding runs from the last field to the first; price goes
		// between it and dateTime only when present.
		totalLen += order.encode(buf, true);
		if (price != null) {
			int len = price.encode(buf, false);
			// price is encoded without its own tag and then wrapped in a constructed [1] header
			// carrying length len.
			totalLen += len + buf.encodeTagAndLength
				((short)128, (short)32, 1, len);
		}
		totalLen += dateTime.encode(buf, true);
		totalLen += secBoardId.encode(buf, true);
		if (explicit)
			totalLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
		return totalLen;
	}

	/**
	 * Fields print in declaration order, with null ones skipped.
	 */
	public void print(PrintStream out, String fieldName, int indent) {
		indent(out, indent);
		out.println(fieldName + " {");
		if (secBoardId != null) {
			secBoardId.print(out, "secBoardId", indent + 1);
		}
		if (dateTime != null) {
			dateTime.print(out, "dateTime", indent + 1);
		}
		if (price != null) {
			price.print(out, "price", indent + 1);
		}
		if (order != null) {
			order.print(out, "order", indent + 1);
		}
		indent(out, indent);
		out.println("}");
	}

}
