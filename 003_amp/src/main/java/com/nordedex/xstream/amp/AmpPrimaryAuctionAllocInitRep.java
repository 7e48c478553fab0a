/*
 * Holds a BER SEQUENCE of five required members (a security board id, two integers and two
 * quantities) and converts it to and from BER. decode clears all members through init, then reads
 * them strictly in declared order and fails on the first member whose tag does not match. encode
 * writes the members in reverse order, so decode and encode must be changed together when a member
 * is added or moved. print writes an indented, brace-delimited dump that skips null members.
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

public class AmpPrimaryAuctionAllocInitRep extends Asn1Type {

	protected AmpSecBoardId secBoardId;
	protected AmpInteger obSeqNum;
	protected AmpInteger numOpenOrders;
	protected AmpQuantity totalBidDepth;
	protected AmpQuantity marketBidDepth;

	public AmpPrimaryAuctionAllocInitRep() {
	}

	public AmpPrimaryAuctionAllocInitRep(AmpSecBoardId secBoardId,
			AmpInteger obSeqNum, AmpInteger numOpenOrders,
			AmpQuantity totalBidDepth, AmpQuantity marketBidDepth) {
		this.secBoardId = secBoardId;
		this.obSeqNum = obSeqNum;
		this.numOpenOrders = numOpenOrders;
		this.totalBidDepth = totalBidDepth;
		this.marketBidDepth = marketBidDepth;
	}

	/**
	 * Wraps the two long counts in new AmpInteger objects; the other arguments are stored by
	 * reference.
	 */
	public AmpPrimaryAuctionAllocInitRep(AmpSecBoardId secBoardId, long obSeqNum,
			long numOpenOrders, AmpQuantity totalBidDepth,
			AmpQuantity marketBidDepth) {
		this.secBoardId = secBoardId;
		this.obSeqNum = new AmpInteger(obSeqNum);
		this.numOpenOrders = new AmpInteger(numOpenOrders);
		this.totalBidDepth = totalBidDepth;
		this.marketBidDepth = marketBidDepth;
	}

	/**
	 * decode calls this first, so a decode that throws part-way leaves only the members read
	 * before the failure set.
	 */
	public void init() {
		secBoardId = null;
		obSeqNum = null;
		numOpenOrders = null;
		totalBidDepth = null;
		marketBidDepth = null;
	}

	public AmpSecBoardId getSecBoardId() {
		return secBoardId;
	}

	public void setSecBoardId(AmpSecBoardId value) {
		this.secBoardId = value;
	}

	public AmpInteger getObSeqNum() {
		return obSeqNum;
	}

	public void setObSeqNum(AmpInteger value) {
		this.obSeqNum = value;
	}

	public void setObSeqNum(long value) {
		this.obSeqNum = new AmpInteger(value);
	}

	public AmpInteger getNumOpenOrders() {
		return numOpenOrders;
	}

	public void setNumOpenOrders(AmpInteger value) {
		this.numOpenOrders = value;
	}

	public void setNumOpenOrders(long value) {
		this.numOpenOrders = new AmpInteger(value);
	}

	public AmpQuantity getTotalBidDepth() {
		return totalBidDepth;
	}

	public void setTotalBidDepth(AmpQuantity value) {
		this.totalBidDepth = value;
	}

	public AmpQuantity getMarketBidDepth() {
		return marketBidDepth;
	}

	public void setMarketBidDepth(AmpQuantity value) {
		this.marketBidDepth = value;
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		// With explicit set, the outer SEQUENCE tag and length are read here and that length
		// bounds the decode context; otherwise the caller passes the content length in as
		// implicitLength.
		int bytesDecoded = explicit ? matchTag(buf,
				Asn1Tag.SEQUENCE) : implicitLength;

		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, bytesDecoded);
		IntHolder lengthVal = new IntHolder();
		// The tag arguments are class, form and number. 0x20 with 16 is a constructed universal
		// SEQUENCE, used by the board id and both quantities, while 2 is the universal INTEGER tag
		// of the two counts.
		if (context.matchElemTag((short) 0x0, (short) 0x20, 16,
				lengthVal, false)) {
			secBoardId = new AmpSecBoardId();
			secBoardId.decode(buf, true, lengthVal.value);
			if (context.matchElemTag((short) 0x0, (short) 0x0, 2,
					lengthVal, false)) {
				obSeqNum = new AmpInteger();
				obSeqNum.decode(buf, true, lengthVal.value);
				if (context.matchElemTag((short) 0x0, (short) 0x0,
						2, lengthVal, false)) {
					numOpenOrders = new AmpInteger();
					numOpenOrders.decode(buf, true, lengthVal.value);
					if (context.matchElemTag((short) 0x0, (short) 0x20,
							16, lengthVal, false)) {
						totalBidDepth = new AmpQuantity();
						totalBidDepth.decode(buf, true, lengthVal.value);
						if (context.matchElemTag((short) 0x0,
								(short) 0x20, 16, lengthVal, false)) {
							marketBidDepth = new AmpQuantity();
							marketBidDepth.decode(buf, true, lengthVal.value);

							// If bytes remain after the last member and the next tag is SEQUENCE
							// or INTEGER, decoding stops with Asn1SeqOrderException; a trailing
							// element with any other tag passes this check.
							if (!context.expired()) {
								Asn1Tag tag = buf.peekTag();
								if (tag.equals((short) 0x0, (short) 0x20, 16)
										|| tag.equals((short) 0x0, (short) 0x0, 2)) {
									throw new Asn1SeqOrderException();
								}
							}

							// indefinite length: consume the end-of-contents marker
							if (explicit && bytesDecoded == -9999) {
								matchTag(buf, Asn1Tag.EOC);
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
			} else {
				throw new Asn1MissingRequiredException(buf);
			}
		} else {
			// Each else branch pairs with one member's tag test, so the exception marks the first
			// required member that was absent or out of place.
			throw new Asn1MissingRequiredException(buf);
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
			throws Asn1Exception {
		int totalBytes = 0;
		// Every member must be non-null here, or a NullPointerException is thrown. Members are
		// encoded last to first, the reverse of decode order, and each call returns the number of
		// bytes it wrote.
		int bytesEncoded = marketBidDepth.encode(buf, true);
		totalBytes += bytesEncoded;
		bytesEncoded = totalBidDepth.encode(buf, true);
		totalBytes += bytesEncoded;
		bytesEncoded = numOpenOrders.encode(buf, true);
		totalBytes += bytesEncoded;
		bytesEncoded = obSeqNum.encode(buf, true);
		totalBytes += bytesEncoded;
		bytesEncoded = secBoardId.encode(buf, true);
		totalBytes += bytesEncoded;

		// The SEQUENCE header is written after the contents because its length is totalBytes. For
		// example, 40 bytes of members plus a one-byte tag and a one-byte short-form length return
		// 42.
		if (explicit) {
			bytesEncoded = buf.encodeTagAndLength(Asn1Tag.SEQUENCE,
					totalBytes);
			totalBytes += bytesEncoded;
		}

		return totalBytes;
	}

	public void print(PrintStream out, String varName, int indentLevel) {
		indent(out, indentLevel);
		out.println(varName + " {");
		if (secBoardId != null) {
			secBoardId.print(out, "secBoardId", indentLevel + 1);
		}
		if (obSeqNum != null) {
			obSeqNum.print(out, "obSeqNum", indentLevel + 1);
		}
		if (numOpenOrders != null) {
			numOpenOrders.print(out, "numOpenOrders", indentLevel + 1);
		}
		if (totalBidDepth != null) {
			totalBidDepth.print(out, "totalBidDepth", indentLevel + 1);
		}
		if (marketBidDepth != null) {
			marketBidDepth.print(out, "marketBidDepth", indentLevel + 1);
		}
		indent(out, indentLevel);
		out.println("}");
	}
}
