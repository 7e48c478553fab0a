/*
 * Holds a BER SEQUENCE of nine required members (a board id, a boolean flag, and quantity, price
 * and yield values) and converts it to and from BER. decode clears everything with init, then
 * reads the members strictly in declared order through nested tag tests, so the first absent or
 * misplaced member ends decoding with Asn1MissingRequiredException. encode writes the same members
 * last to first and adds the SEQUENCE header when explicit. Members are stored by reference, and
 * print dumps the non-null ones indented one level deeper.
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

public class AmpPrimaryAuctionAllocRep extends Asn1Type {

	protected AmpSecBoardId secBoardId;
	protected AmpBoolean dataExists;
	protected AmpQuantity lastQty;
	protected AmpPrice avgPrice;
	protected AmpYield avgYield;
	protected AmpPrice minPrice;
	protected AmpYield maxYield;
	protected AmpQuantity marketQty;
	protected AmpQuantity limitQty;

	public AmpPrimaryAuctionAllocRep() {
	}

	public AmpPrimaryAuctionAllocRep(AmpSecBoardId secBoardId, AmpBoolean dataExists,
			AmpQuantity lastQty, AmpPrice avgPrice, AmpYield avgYield,
			AmpPrice minPrice, AmpYield maxYield, AmpQuantity marketQty,
			AmpQuantity limitQty) {
		this.secBoardId = secBoardId;
		this.dataExists = dataExists;
		this.lastQty = lastQty;
		this.avgPrice = avgPrice;
		this.avgYield = avgYield;
		this.minPrice = minPrice;
		this.maxYield = maxYield;
		this.marketQty = marketQty;
		this.limitQty = limitQty;
	}

	/**
	 * Works like the other constructor, except that the primitive flag is wrapped in a new
	 * AmpBoolean; all other arguments are kept by reference, not copied.
	 */
	public AmpPrimaryAuctionAllocRep(AmpSecBoardId secBoardId, boolean dataExists,
			AmpQuantity lastQty, AmpPrice avgPrice, AmpYield avgYield,
			AmpPrice minPrice, AmpYield maxYield, AmpQuantity marketQty,
			AmpQuantity limitQty) {
		this.secBoardId = secBoardId;
		this.dataExists = new AmpBoolean(dataExists);
		this.lastQty = lastQty;
		this.avgPrice = avgPrice;
		this.avgYield = avgYield;
		this.minPrice = minPrice;
		this.maxYield = maxYield;
		this.marketQty = marketQty;
		this.limitQty = limitQty;
	}

	/**
	 * Called at the start of decode, so after a failed decode the members read before the failure
	 * stay set and the rest are null.
	 */
	public void init() {
		secBoardId = null;
		dataExists = null;
		lastQty = null;
		avgPrice = null;
		avgYield = null;
		minPrice = null;
		maxYield = null;
		marketQty = null;
		limitQty = null;
	}

	public AmpSecBoardId getSecBoardId() {
		return secBoardId;
	}

	public void setSecBoardId(AmpSecBoardId value) {
		this.secBoardId = value;
	}

	public AmpBoolean getDataExists() {
		return dataExists;
	}

	public void setDataExists(AmpBoolean value) {
		this.dataExists = value;
	}

	/**
	 * Replaces dataExists with a new AmpBoolean instead of changing the existing object, so a
	 * reference obtained earlier from getDataExists keeps the old value.
	 */
	public void setDataExists(boolean value) {
		this.dataExists = new AmpBoolean(value);
	}

	public AmpQuantity getLastQty() {
		return lastQty;
	}

	public void setLastQty(AmpQuantity value) {
		this.lastQty = value;
	}

	public AmpPrice getAvgPrice() {
		return avgPrice;
	}

	public void setAvgPrice(AmpPrice value) {
		this.avgPrice = value;
	}

	public AmpYield getAvgYield() {
		return avgYield;
	}

	public void setAvgYield(AmpYield value) {
		this.avgYield = value;
	}

	public AmpPrice getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(AmpPrice value) {
		this.minPrice = value;
	}

	public AmpYield getMaxYield() {
		return maxYield;
	}

	public void setMaxYield(AmpYield value) {
		this.maxYield = value;
	}

	public AmpQuantity getMarketQty() {
		return marketQty;
	}

	public void setMarketQty(AmpQuantity value) {
		this.marketQty = value;
	}

	public AmpQuantity getLimitQty() {
		return limitQty;
	}

	public void setLimitQty(AmpQuantity value) {
		this.limitQty = value;
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		// With explicit set, the outer SEQUENCE tag and length are consumed here. With explicit
		// false, implicitLength is the content length the caller already read. Either way, the
		// value bounds the decode context.
		int bytesDecoded = explicit ? matchTag(buf,
				Asn1Tag.SEQUENCE) : implicitLength;

		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, bytesDecoded);
		IntHolder lengthVal = new IntHolder();
		if (context.matchElemTag((short) 0x0, (short) 0x20, 16,
				lengthVal, false)) {
			secBoardId = new AmpSecBoardId();
			secBoardId.decode(buf, true, lengthVal.value);
			// dataExists is the only member with universal tag 1, the BOOLEAN tag; every other
			// member is matched as a constructed SEQUENCE (0x20, 16), so only its place in the
			// nesting tells a price from a yield or a quantity.
			if (context.matchElemTag((short) 0x0, (short) 0x0, 1,
					lengthVal, false)) {
				dataExists = new AmpBoolean();
				dataExists.decode(buf, true, lengthVal.value);
				if (context.matchElemTag((short) 0x0, (short) 0x20,
						16, lengthVal, false)) {
					lastQty = new AmpQuantity();
					lastQty.decode(buf, true, lengthVal.value);
					if (context.matchElemTag((short) 0x0, (short) 0x20,
							16, lengthVal, false)) {
						avgPrice = new AmpPrice();
						avgPrice.decode(buf, true, lengthVal.value);
						if (context.matchElemTag((short) 0x0,
								(short) 0x20, 16, lengthVal, false)) {
							avgYield = new AmpYield();
							avgYield.decode(buf, true, lengthVal.value);
							if (context.matchElemTag((short) 0x0,
									(short) 0x20, 16, lengthVal, false)) {
								minPrice = new AmpPrice();
								minPrice.decode(buf, true, lengthVal.value);
								if (context.matchElemTag((short) 0x0,
										(short) 0x20, 16, lengthVal, false)) {
									maxYield = new AmpYield();
									maxYield.decode(buf, true, lengthVal.value);
									if (context.matchElemTag((short) 0x0,
											(short) 0x20, 16, lengthVal,
											false)) {
										marketQty = new AmpQuantity();
										marketQty.decode(buf, true, lengthVal.value);
										if (context.matchElemTag(
												(short) 0x0, (short) 0x20,
												16, lengthVal, false)) {
											limitQty = new AmpQuantity();
											limitQty.decode(buf, true, lengthVal.value);

											// If content remains after limitQty and the next tag
											// is SEQUENCE or BOOLEAN, decoding stops with
											// Asn1SeqOrderException; a trailing element with any
											// other tag passes this check.
											if (!context.expired()) {
												Asn1Tag tag = buf.peekTag();
												if (tag.equals((short) 0x0, (short) 0x20, 16)
														|| tag.equals((short) 0x0, (short) 0x0, 1)) {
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
			// The else branches unwind from innermost to outermost, one per member, so the first
			// tag test that fails decides which branch raises the exception.
			throw new Asn1MissingRequiredException(buf);
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
			throws Asn1Exception {
		int totalBytes = 0;
		// All nine members must be non-null, or this throws NullPointerException. Encoding runs
		// from limitQty back to secBoardId, the mirror of decode order, and totalBytes sums the
		// bytes each member reports.
		int bytesEncoded = limitQty.encode(buf, true);
		totalBytes += bytesEncoded;
		bytesEncoded = marketQty.encode(buf, true);
		totalBytes += bytesEncoded;
		bytesEncoded = maxYield.encode(buf, true);
		totalBytes += bytesEncoded;
		bytesEncoded = minPrice.encode(buf, true);
		totalBytes += bytesEncoded;
		bytesEncoded = avgYield.encode(buf, true);
		totalBytes += bytesEncoded;
		bytesEncoded = avgPrice.encode(buf, true);
		totalBytes += bytesEncoded;
		bytesEncoded = lastQty.encode(buf, true);
		totalBytes += bytesEncoded;
		bytesEncoded = dataExists.encode(buf, true);
		totalBytes += bytesEncoded;
		bytesEncoded = secBoardId.encode(buf, true);
		totalBytes += bytesEncoded;

		// The header needs the finished content length. For example, members totalling 300 bytes
		// take a one-byte tag plus a three-byte long-form length, so 304 is returned.
		if (explicit) {
			bytesEncoded = buf.encodeTagAndLength(Asn1Tag.SEQUENCE,
					totalBytes);
			totalBytes += bytesEncoded;
		}

		return totalBytes;
	}

	/**
	 * Members are printed in declared order at indentLevel + 1 between the braces; null members
	 * are skipped rather than printed as empty.
	 */
	public void print(PrintStream out, String varName, int indentLevel) {
		indent(out, indentLevel);
		out.println(varName + " {");
		if (secBoardId != null) {
			secBoardId.print(out, "secBoardId", indentLevel + 1);
		}
		if (dataExists != null) {
			dataExists.print(out, "dataExists", indentLevel + 1);
		}
		if (lastQty != null) {
			lastQty.print(out, "lastQty", indentLevel + 1);
		}
		if (avgPrice != null) {
			avgPrice.print(out, "avgPrice", indentLevel + 1);
		}
		if (avgYield != null) {
			avgYield.print(out, "avgYield", indentLevel + 1);
		}
		if (minPrice != null) {
			minPrice.print(out, "minPrice", indentLevel + 1);
		}
		if (maxYield != null) {
			maxYield.print(out, "maxYield", indentLevel + 1);
		}
		if (marketQty != null) {
			marketQty.print(out, "marketQty", indentLevel + 1);
		}
		if (limitQty != null) {
			limitQty.print(out, "limitQty", indentLevel + 1);
		}
		indent(out, indentLevel);
		out.println("}");
	}
}
