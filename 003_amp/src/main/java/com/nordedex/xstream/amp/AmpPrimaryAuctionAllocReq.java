/*
 * Holds the eight required components of a BER SEQUENCE and converts them to and from a byte
 * buffer through the asn1j runtime. decode reads secBoardId, startQty, endQty, lastQty, increment,
 * value, valueType and obSeqNum strictly in that order, and every one of them must be present.
 * encode writes the same components in reverse order and then the SEQUENCE header. The getters and
 * setters only read or replace field references, and print dumps whichever fields are set as an
 * indented tree.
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

public class AmpPrimaryAuctionAllocReq extends Asn1Type {
	protected AmpSecBoardId secBoardId; 
	protected AmpQuantity startQty; 
	protected AmpQuantity endQty; 
	protected AmpQuantity lastQty; 
	protected AmpQuantity increment; 
	protected AmpPrice value; 
	protected AmpPAValueType valueType; 
	protected AmpInteger obSeqNum;

	public AmpPrimaryAuctionAllocReq()
	{
	}
	public AmpPrimaryAuctionAllocReq(AmpSecBoardId secBoardId, AmpQuantity startQty, AmpQuantity endQty, AmpQuantity lastQty, AmpQuantity increment, AmpPrice value, AmpPAValueType valueType, AmpInteger obSeqNum)
	{
		this.secBoardId = secBoardId;
		this.startQty = startQty;
		this.endQty = endQty;
		this.lastQty = lastQty;
		this.increment = increment;
		this.value = value;
		this.valueType = valueType;
		this.obSeqNum = obSeqNum;
	}
	
	/**
	 * Convenience form that wraps the raw enumeration number in a new AmpPAValueType and the
	 * sequence number in a new AmpInteger; the other six arguments are stored as given, so the
	 * caller's objects are shared with this instance.
	 */
	public AmpPrimaryAuctionAllocReq(AmpSecBoardId secBoardId, AmpQuantity startQty, AmpQuantity endQty, AmpQuantity lastQty, AmpQuantity increment, AmpPrice value, int valueTypeIntVal, long obSeqNumLongVal)
	{
		this.secBoardId = secBoardId;
		this.startQty = startQty;
		this.endQty = endQty;
		this.lastQty = lastQty;
		this.increment = increment;
		this.value = value;
		this.valueType = new AmpPAValueType(valueTypeIntVal);
		this.obSeqNum = new AmpInteger(obSeqNumLongVal);
	}

	/**
	 * Clears every component; decode calls it first so nothing from an earlier decode into the
	 * same object survives, though a decode that throws midway leaves the fields read up to that
	 * point set.
	 */
	public void init() {
		secBoardId = null;
		startQty = null;
		endQty = null;
		lastQty = null;
		increment = null;
		value = null;
		valueType = null;
		obSeqNum = null;
	}

	public AmpSecBoardId getSecBoardId() {
		return secBoardId;
	}


	public void setSecBoardId(AmpSecBoardId secBoardId) {
		this.secBoardId = secBoardId;
	}


	public AmpQuantity getStartQty() {
		return startQty;
	}


	public void setStartQty(AmpQuantity startQty) {
		this.startQty = startQty;
	}


	public AmpQuantity getEndQty() {
		return endQty;
	}


	public void setEndQty(AmpQuantity endQty) {
		this.endQty = endQty;
	}


	public AmpQuantity getLastQty() {
		return lastQty;
	}


	public void setLastQty(AmpQuantity lastQty) {
		this.lastQty = lastQty;
	}


	public AmpQuantity getIncrement() {
		return increment;
	}


	public void setIncrement(AmpQuantity increment) {
		this.increment = increment;
	}


	public AmpPrice getValue() {
		return value;
	}


	public void setValue(AmpPrice value) {
		this.value = value;
	}


	public AmpPAValueType getValueType() {
		return valueType;
	}


	public void setValueType(AmpPAValueType valueType) {
		this.valueType = valueType;
	}

	public void setValueType(int valueType) {
		this.valueType = new AmpPAValueType(valueType);
	}

	public AmpInteger getObSeqNum() {
		return obSeqNum;
	}


	public void setObSeqNum(AmpInteger obSeqNum) {
		this.obSeqNum = obSeqNum;
	}
	
	/**
	 * Like setValueType(int), this replaces the reference with a new wrapper instead of changing
	 * the old object.
	 */
	public void setObSeqNum(long obSeqNum) {
		this.obSeqNum = new AmpInteger(obSeqNum);
	}
	
	
	
	
	public void decode(Asn1BerDecodeBuffer __buf, boolean __explicit, 
			int __len)
			throws Asn1Exception, IOException {
				// With __explicit the outer SEQUENCE tag is matched here and its length is taken
				// from the buffer; otherwise the caller has already read the tag and passes the
				// content length in __len.
				int __elemLen = (__explicit) ? matchTag(__buf, Asn1Tag.SEQUENCE) : __len;
				init();

				Asn1BerDecodeContext __ctxt = new Asn1BerDecodeContext(__buf, __elemLen);
				IntHolder lenHolder = new IntHolder();

				// Tag (0, 32, 16) is universal, constructed, number 16, the BER SEQUENCE tag, so
				// the first six components each arrive as nested sequences; any mismatch in this
				// chain throws Asn1MissingRequiredException, for example a stream whose second
				// element is an INTEGER fails at startQty.
				if (__ctxt.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
					secBoardId = new AmpSecBoardId();
					secBoardId.decode(__buf, true, lenHolder.value);
					if (__ctxt.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
						startQty = new AmpQuantity();
						startQty.decode(__buf, true, lenHolder.value);
						if (__ctxt.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
							endQty = new AmpQuantity();
							endQty.decode(__buf, true, lenHolder.value);
							if (__ctxt.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
								lastQty = new AmpQuantity();
								lastQty.decode(__buf, true, lenHolder.value);
								if (__ctxt.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
									increment = new AmpQuantity();
									increment.decode(__buf, true, lenHolder.value);
									if (__ctxt.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
										value = new AmpPrice();
										value.decode(__buf, true, lenHolder.value);
										// Universal primitive tag 10 is ENUMERATED and tag 2 below
										// is INTEGER, matching the types of valueType and
										// obSeqNum.
										if (__ctxt.matchElemTag((short)0, (short)0, 10, lenHolder, false)) {
											valueType = new AmpPAValueType();
											valueType.decode(__buf, true, lenHolder.value);
											if (__ctxt.matchElemTag((short)0, (short)0, 2, lenHolder, false)) {
												obSeqNum = new AmpInteger();
												obSeqNum.decode(__buf, true, lenHolder.value);
												// If content remains after obSeqNum, a further tag
												// of any component type means a repeated or
												// misplaced element and is rejected with
												// Asn1SeqOrderException; a tag of any other type is
												// not checked here.
												if (!__ctxt.expired()) {
													Asn1Tag __tag = __buf.peekTag();
													if (__tag.equals((short)0, (short)32, 16))
														throw new Asn1SeqOrderException();
													if (__tag.equals((short)0, (short)0, 10))
														throw new Asn1SeqOrderException();
													if (__tag.equals((short)0, (short)0, 2))
														throw new Asn1SeqOrderException();
												}
												// The closing end-of-contents tag is read only for
												// an explicit sequence whose length came back as
												// -9999.
												if (__explicit && __elemLen == -9999)
													matchTag(__buf, Asn1Tag.EOC);
												return;
											}
											else
												throw new Asn1MissingRequiredException(__buf);
										}
										else
											throw new Asn1MissingRequiredException(__buf);
									}
									else
										throw new Asn1MissingRequiredException(__buf);
								}
								else
									throw new Asn1MissingRequiredException(__buf);
							}
							else
								throw new Asn1MissingRequiredException(__buf);
						}
						else
							throw new Asn1MissingRequiredException(__buf);
					}
					else
						throw new Asn1MissingRequiredException(__buf);
				}
				else
					throw new Asn1MissingRequiredException(__buf);
			}


	public int encode(Asn1BerEncodeBuffer __buf, boolean __explicit)
			throws Asn1Exception {
				int 		__bytes = 0;

				// Components go from last to first, the reverse of decode, and the SEQUENCE header
				// comes after them because it needs the summed content length in __bytes; every
				// field must be non-null or this throws NullPointerException.
				__bytes += obSeqNum.encode(__buf, true);
				__bytes += valueType.encode(__buf, true);
				__bytes += value.encode(__buf, true);
				__bytes += increment.encode(__buf, true);
				__bytes += lastQty.encode(__buf, true);
				__bytes += endQty.encode(__buf, true);
				__bytes += startQty.encode(__buf, true);
				__bytes += secBoardId.encode(__buf, true);
				if (__explicit) {
					// The returned count includes the header, e.g. 40 content bytes plus a
					// one-octet tag and a one-octet length give 42.
					__bytes += __buf.encodeTagAndLength(Asn1Tag.SEQUENCE, __bytes);
				}

				return __bytes;
			}


	/**
	 * Null fields are skipped, so a partly built or partly decoded object still prints; each
	 * component is indented one level deeper than the braces.
	 */
	public void print(PrintStream __out, String __name, int __indent) {
		indent(__out, __indent);
		__out.println(__name + " {");

		if (secBoardId != null) {
			secBoardId.print(__out, "secBoardId", __indent + 1);
		}

		if (startQty != null) {
			startQty.print(__out, "startQty", __indent + 1);
		}

		if (endQty != null) {
			endQty.print(__out, "endQty", __indent + 1);
		}

		if (lastQty != null) {
			lastQty.print(__out, "lastQty", __indent + 1);
		}

		if (increment != null) {
			increment.print(__out, "increment", __indent + 1);
		}

		if (value != null) {
			value.print(__out, "value", __indent + 1);
		}

		if (valueType != null) {
			valueType.print(__out, "valueType", __indent + 1);
		}

		if (obSeqNum != null) {
			obSeqNum.print(__out, "obSeqNum", __indent + 1);
		}

		indent(__out, __indent);
		__out.println("}");
	}
}
