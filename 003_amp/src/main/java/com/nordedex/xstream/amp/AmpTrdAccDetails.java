/*
 * Holds one trading account's details record and converts it to and from a BER-encoded ASN.1
 * SEQUENCE of eleven fields: nine required and two optional (parentTrdAccId and swiftCode).
 * Callers fill the fields through the constructors or setters and then call encode. Encode writes
 * the fields from last to first into the encode buffer and adds the SEQUENCE header after them.
 * Decode clears every field with init and reads the fields from first to last, checking tags,
 * order and length limits. The has methods report whether the two optional fields are present, and
 * encode and print leave those fields out when they are null.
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

public class AmpTrdAccDetails extends Asn1Type
{
	/**
	 * Required OCTET STRING whose decoded length must be 0 to 255. The other checked string fields
	 * allow 0 to 80 for the short name, 0 to 30 for typeName and 0 to 12 for parentTrdAccId.
	 */
	protected AmpTrdAccName trdAccName;
	protected AmpTrdAccShortName trdAccShortName;
	/**
	 * trdAccStatus and closeOutStatus are read one after the other as ENUMERATED elements
	 * (universal tag 10).
	 */
	protected AmpSuspensionStatus trdAccStatus;
	protected AmpCloseOutStatus closeOutStatus;
	protected AmpTrdAccTypeName typeName;
	/**
	 * Optional field: null means absent. hasParentTrdAccId tests for this, and encode and print
	 * then leave the field out.
	 */
	protected AmpTrdAccId parentTrdAccId;
	/**
	 * The four price fields are required. Each is carried as a constructed SEQUENCE element, in
	 * the order long traded, short traded, long market, short market.
	 */
	protected AmpLargePrice longTradedValue;
	protected AmpLargePrice shortTradedValue;
	protected AmpLargePrice longMarketValue;
	protected AmpLargePrice shortMarketValue;
	/**
	 * Optional trailing OCTET STRING; unlike the other string fields, its length is not checked on
	 * decode.
	 */
	protected AmpTextStr swiftCode;

	public AmpTrdAccDetails()
	{
	}

	/**
	 * Sets all eleven fields as given. Passing null for parentTrdAccId or swiftCode leaves that
	 * optional field absent, while null for any other field makes encode throw a
	 * NullPointerException.
	 */
	public AmpTrdAccDetails(AmpTrdAccName trdAccName, AmpTrdAccShortName trdAccShortName, AmpSuspensionStatus trdAccStatus, AmpCloseOutStatus closeOutStatus, AmpTrdAccTypeName typeName, AmpTrdAccId parentTrdAccId, AmpLargePrice longTradedValue, AmpLargePrice shortTradedValue, AmpLargePrice longMarketValue, AmpLargePrice shortMarketValue, AmpTextStr swiftCode)
	{
		this.trdAccName = trdAccName;
		this.trdAccShortName = trdAccShortName;
		this.trdAccStatus = trdAccStatus;
		this.closeOutStatus = closeOutStatus;
		this.typeName = typeName;
		this.parentTrdAccId = parentTrdAccId;
		this.longTradedValue = longTradedValue;
		this.shortTradedValue = shortTradedValue;
		this.longMarketValue = longMarketValue;
		this.shortMarketValue = shortMarketValue;
		this.swiftCode = swiftCode;
	}

	/**
	 * Leaves the two optional fields null, so a record built here encodes without parentTrdAccId
	 * or swiftCode.
	 */
	public AmpTrdAccDetails(AmpTrdAccName trdAccName, AmpTrdAccShortName trdAccShortName, AmpSuspensionStatus trdAccStatus, AmpCloseOutStatus closeOutStatus, AmpTrdAccTypeName typeName, AmpLargePrice longTradedValue, AmpLargePrice shortTradedValue, AmpLargePrice longMarketValue, AmpLargePrice shortMarketValue)
	{
		this.trdAccName = trdAccName;
		this.trdAccShortName = trdAccShortName;
		this.trdAccStatus = trdAccStatus;
		this.closeOutStatus = closeOutStatus;
		this.typeName = typeName;
		this.longTradedValue = longTradedValue;
		this.shortTradedValue = shortTradedValue;
		this.longMarketValue = longMarketValue;
		this.shortMarketValue = shortMarketValue;
	}

	/**
	 * Wraps each raw value in its field type. parentTrdAccId and swiftCode always get a new object
	 * here, so both has methods return true afterwards. The price fields are taken as objects, as
	 * in every constructor.
	 */
	public AmpTrdAccDetails(byte[] trdAccNameValue, byte[] trdAccShortNameValue, int trdAccStatusValue, int closeOutStatusValue, byte[] typeNameValue, byte[] parentTrdAccIdValue, AmpLargePrice longTradedValue, AmpLargePrice shortTradedValue, AmpLargePrice longMarketValue, AmpLargePrice shortMarketValue, byte[] swiftCodeValue)
	{
		this.trdAccName = new AmpTrdAccName(trdAccNameValue);
		this.trdAccShortName = new AmpTrdAccShortName(trdAccShortNameValue);
		this.trdAccStatus = new AmpSuspensionStatus(trdAccStatusValue);
		this.closeOutStatus = new AmpCloseOutStatus(closeOutStatusValue);
		this.typeName = new AmpTrdAccTypeName(typeNameValue);
		this.parentTrdAccId = new AmpTrdAccId(parentTrdAccIdValue);
		this.longTradedValue = longTradedValue;
		this.shortTradedValue = shortTradedValue;
		this.longMarketValue = longMarketValue;
		this.shortMarketValue = shortMarketValue;
		this.swiftCode = new AmpTextStr(swiftCodeValue);
	}

	/**
	 * Raw-value form of the nine-field constructor; the two optional fields stay null.
	 */
	public AmpTrdAccDetails(byte[] trdAccNameValue, byte[] trdAccShortNameValue, int trdAccStatusValue, int closeOutStatusValue, byte[] typeNameValue, AmpLargePrice longTradedValue, AmpLargePrice shortTradedValue, AmpLargePrice longMarketValue, AmpLargePrice shortMarketValue)
	{
		this.trdAccName = new AmpTrdAccName(trdAccNameValue);
		this.trdAccShortName = new AmpTrdAccShortName(trdAccShortNameValue);
		this.trdAccStatus = new AmpSuspensionStatus(trdAccStatusValue);
		this.closeOutStatus = new AmpCloseOutStatus(closeOutStatusValue);
		this.typeName = new AmpTrdAccTypeName(typeNameValue);
		this.longTradedValue = longTradedValue;
		this.shortTradedValue = shortTradedValue;
		this.longMarketValue = longMarketValue;
		this.shortMarketValue = shortMarketValue;
	}

	/**
	 * Resets every field to null, so decoding into a reused object cannot keep an optional field
	 * from the previous message.
	 */
	public void init()
	{
		this.trdAccName = null;
		this.trdAccShortName = null;
		this.trdAccStatus = null;
		this.closeOutStatus = null;
		this.typeName = null;
		this.parentTrdAccId = null;
		this.longTradedValue = null;
		this.shortTradedValue = null;
		this.longMarketValue = null;
		this.shortMarketValue = null;
		this.swiftCode = null;
	}

	public AmpTrdAccName getTrdAccName()
	{
		return this.trdAccName;
	}

	public void setTrdAccName(AmpTrdAccName trdAccName)
	{
		this.trdAccName = trdAccName;
	}

	/**
	 * This and the other byte[] or int setters wrap the value in a new field object, replacing the
	 * old reference rather than changing the existing object.
	 */
	public void setTrdAccName(byte[] value)
	{
		this.trdAccName = new AmpTrdAccName(value);
	}

	public AmpTrdAccShortName getTrdAccShortName()
	{
		return this.trdAccShortName;
	}

	public void setTrdAccShortName(AmpTrdAccShortName trdAccShortName)
	{
		this.trdAccShortName = trdAccShortName;
	}

	public void setTrdAccShortName(byte[] value)
	{
		this.trdAccShortName = new AmpTrdAccShortName(value);
	}

	public AmpSuspensionStatus getTrdAccStatus()
	{
		return this.trdAccStatus;
	}

	public void setTrdAccStatus(AmpSuspensionStatus trdAccStatus)
	{
		this.trdAccStatus = trdAccStatus;
	}

	public void setTrdAccStatus(int value)
	{
		this.trdAccStatus = new AmpSuspensionStatus(value);
	}

	public AmpCloseOutStatus getCloseOutStatus()
	{
		return this.closeOutStatus;
	}

	public void setCloseOutStatus(AmpCloseOutStatus closeOutStatus)
	{
		this.closeOutStatus = closeOutStatus;
	}

	public void setCloseOutStatus(int value)
	{
		this.closeOutStatus = new AmpCloseOutStatus(value);
	}

	public AmpTrdAccTypeName getTypeName()
	{
		return this.typeName;
	}

	public void setTypeName(AmpTrdAccTypeName typeName)
	{
		this.typeName = typeName;
	}

	public void setTypeName(byte[] value)
	{
		this.typeName = new AmpTrdAccTypeName(value);
	}

	public AmpTrdAccId getParentTrdAccId()
	{
		return this.parentTrdAccId;
	}

	public void setParentTrdAccId(AmpTrdAccId parentTrdAccId)
	{
		this.parentTrdAccId = parentTrdAccId;
	}

	public void setParentTrdAccId(byte[] value)
	{
		this.parentTrdAccId = new AmpTrdAccId(value);
	}

	/**
	 * True means encode will write the parent id and print will show it.
	 */
	public boolean hasParentTrdAccId()
	{
		return this.parentTrdAccId != null;
	}

	public AmpLargePrice getLongTradedValue()
	{
		return this.longTradedValue;
	}

	public void setLongTradedValue(AmpLargePrice longTradedValue)
	{
		this.longTradedValue = longTradedValue;
	}

	public AmpLargePrice getShortTradedValue()
	{
		return this.shortTradedValue;
	}

	public void setShortTradedValue(AmpLargePrice shortTradedValue)
	{
		this.shortTradedValue = shortTradedValue;
	}

	public AmpLargePrice getLongMarketValue()
	{
		return this.longMarketValue;
	}

	public void setLongMarketValue(AmpLargePrice longMarketValue)
	{
		this.longMarketValue = longMarketValue;
	}

	public AmpLargePrice getShortMarketValue()
	{
		return this.shortMarketValue;
	}

	public void setShortMarketValue(AmpLargePrice shortMarketValue)
	{
		this.shortMarketValue = shortMarketValue;
	}

	public AmpTextStr getSwiftCode()
	{
		return this.swiftCode;
	}

	public void setSwiftCode(AmpTextStr swiftCode)
	{
		this.swiftCode = swiftCode;
	}

	public void setSwiftCode(byte[] value)
	{
		this.swiftCode = new AmpTextStr(value);
	}

	public boolean hasSwiftCode()
	{
		return this.swiftCode != null;
	}

	/**
	 * Reads the SEQUENCE contents in declared order. With explicit true it first matches the
	 * SEQUENCE tag and takes the length from it; otherwise tlen is the contents length supplied by
	 * the caller.
	 */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int tlen)
		throws Asn1Exception, IOException
	{
		int len;
		len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : tlen;
		// Cleared before reading so that absent optional fields end up null rather than holding
		// earlier values.
		init();
		Asn1BerDecodeContext elemContext = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();
		// Tag class 0, form 0, number 4 is a primitive OCTET STRING; number 10 is an ENUMERATED;
		// form 32 with number 16 is a constructed SEQUENCE. When a required tag does not match,
		// control drops out of its if block to the Asn1MissingRequiredException that follows it.
		if (elemContext.matchElemTag((short)0, (short)0, 4, elemLen, false))
		{
			trdAccName = new AmpTrdAccName();
			trdAccName.decode(buffer, true, elemLen.value);
			// Length bounds are checked right after each string decodes and throw
			// Asn1ConsVioException with the offending length. For example, a 300-byte name fails
			// the 0 to 255 bound.
			if (! (trdAccName.getLength() >= 0 && trdAccName.getLength() <= 255))
				throw new Asn1ConsVioException("trdAccName.getLength()", trdAccName.getLength());
			if (elemContext.matchElemTag((short)0, (short)0, 4, elemLen, false))
			{
				trdAccShortName = new AmpTrdAccShortName();
				trdAccShortName.decode(buffer, true, elemLen.value);
				if (! (trdAccShortName.getLength() >= 0 && trdAccShortName.getLength() <= 80))
					throw new Asn1ConsVioException("trdAccShortName.getLength()", trdAccShortName.getLength());
				if (elemContext.matchElemTag((short)0, (short)0, 10, elemLen, false))
				{
					trdAccStatus = new AmpSuspensionStatus();
					trdAccStatus.decode(buffer, true, elemLen.value);
					if (elemContext.matchElemTag((short)0, (short)0, 10, elemLen, false))
					{
						closeOutStatus = new AmpCloseOutStatus();
						closeOutStatus.decode(buffer, true, elemLen.value);
						if (elemContext.matchElemTag((short)0, (short)0, 4, elemLen, false))
						{
							typeName = new AmpTrdAccTypeName();
							typeName.decode(buffer, true, elemLen.value);
							if (! (typeName.getLength() >= 0 && typeName.getLength() <= 30))
								throw new Asn1ConsVioException("typeName.getLength()", typeName.getLength());
							// typeName and the optional parent id share the OCTET STRING tag, so
							// any OCTET STRING right after typeName is taken as parentTrdAccId. If
							// the next element is a SEQUENCE instead, this test fails and decoding
							// moves straight on to longTradedValue.
							if (elemContext.matchElemTag((short)0, (short)0, 4, elemLen, false))
							{
								parentTrdAccId = new AmpTrdAccId();
								parentTrdAccId.decode(buffer, true, elemLen.value);
								if (! (parentTrdAccId.getLength() >= 0 && parentTrdAccId.getLength() <= 12))
									throw new Asn1ConsVioException("parentTrdAccId.getLength()", parentTrdAccId.getLength());
							}
							// From here the four price SEQUENCEs are required back to back; if any
							// one is missing, decoding throws.
							if (elemContext.matchElemTag((short)0, (short)32, 16, elemLen, false))
							{
								longTradedValue = new AmpLargePrice();
								longTradedValue.decode(buffer, true, elemLen.value);
								if (elemContext.matchElemTag((short)0, (short)32, 16, elemLen, false))
								{
									shortTradedValue = new AmpLargePrice();
									shortTradedValue.decode(buffer, true, elemLen.value);
									if (elemContext.matchElemTag((short)0, (short)32, 16, elemLen, false))
									{
										longMarketValue = new AmpLargePrice();
										longMarketValue.decode(buffer, true, elemLen.value);
										if (elemContext.matchElemTag((short)0, (short)32, 16, elemLen, false))
										{
											shortMarketValue = new AmpLargePrice();
											shortMarketValue.decode(buffer, true, elemLen.value);
											// An OCTET STRING after the last price is taken as the
											// optional swiftCode.
											if (elemContext.matchElemTag((short)0, (short)0, 4, elemLen, false))
											{
												swiftCode = new AmpTextStr();
												swiftCode.decode(buffer, true, elemLen.value);
											}
											// If content remains and the next tag is one this
											// sequence uses, an element is repeated or out of
											// order, so Asn1SeqOrderException is thrown. A
											// remaining element with any other tag is not rejected
											// here.
											if (! elemContext.expired())
											{
												Asn1Tag tag = buffer.peekTag();
												if (tag.equals((short)0, (short)0, 4) || 
												tag.equals((short)0, (short)0, 10) || 
												tag.equals((short)0, (short)32, 16))
													throw new Asn1SeqOrderException();
											}
											// When the explicit SEQUENCE tag reported length
											// -9999, the contents are closed by an end-of-contents
											// tag. It is matched here so the buffer ends up past
											// this sequence.
											if (explicit && len == -9999)
												matchTag(buffer, Asn1Tag.EOC);
											return;
										}
										throw new Asn1MissingRequiredException(buffer);
									}
									throw new Asn1MissingRequiredException(buffer);
								}
								throw new Asn1MissingRequiredException(buffer);
							}
							throw new Asn1MissingRequiredException(buffer);
						}
						throw new Asn1MissingRequiredException(buffer);
					}
					throw new Asn1MissingRequiredException(buffer);
				}
				throw new Asn1MissingRequiredException(buffer);
			}
			throw new Asn1MissingRequiredException(buffer);
		}
		throw new Asn1MissingRequiredException(buffer);
	}

	/**
	 * Returns the number of bytes written, counting the SEQUENCE tag and length when explicit is
	 * true. Every required field must be set, since each is encoded without a null check.
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		int totlen = 0;
		// Fields go from last to first because the SEQUENCE tag and length, written after the
		// contents, must come before them in BER. The buffer is therefore filled back to front,
		// and the output reads in declared order.
		if (swiftCode != null)
			totlen += swiftCode.encode(buffer, true);
		totlen += shortMarketValue.encode(buffer, true);
		totlen += longMarketValue.encode(buffer, true);
		totlen += shortTradedValue.encode(buffer, true);
		totlen += longTradedValue.encode(buffer, true);
		if (parentTrdAccId != null)
			totlen += parentTrdAccId.encode(buffer, true);
		totlen += typeName.encode(buffer, true);
		totlen += closeOutStatus.encode(buffer, true);
		totlen += trdAccStatus.encode(buffer, true);
		totlen += trdAccShortName.encode(buffer, true);
		totlen += trdAccName.encode(buffer, true);
		// totlen is still only the contents length here. For example, 40 bytes of fields give a
		// header for length 40, and the header's own size is then added to the return value.
		if (explicit)
			totlen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totlen);
		return totlen;
	}

	/**
	 * Prints an indented block with one nested entry per non-null field at level + 1, so an object
	 * that is only partly filled can still be printed.
	 */
	public void print(PrintStream out, String varName, int level)
	{
		indent(out, level);
		out.println(varName + " {");
		if (trdAccName != null)
			trdAccName.print(out, "trdAccName", level + 1);
		if (trdAccShortName != null)
			trdAccShortName.print(out, "trdAccShortName", level + 1);
		if (trdAccStatus != null)
			trdAccStatus.print(out, "trdAccStatus", level + 1);
		if (closeOutStatus != null)
			closeOutStatus.print(out, "closeOutStatus", level + 1);
		if (typeName != null)
			typeName.print(out, "typeName", level + 1);
		if (parentTrdAccId != null)
			parentTrdAccId.print(out, "parentTrdAccId", level + 1);
		if (longTradedValue != null)
			longTradedValue.print(out, "longTradedValue", level + 1);
		if (shortTradedValue != null)
			shortTradedValue.print(out, "shortTradedValue", level + 1);
		if (longMarketValue != null)
			longMarketValue.print(out, "longMarketValue", level + 1);
		if (shortMarketValue != null)
			shortMarketValue.print(out, "shortMarketValue", level + 1);
		if (swiftCode != null)
			swiftCode.print(out, "swiftCode", level + 1);
		indent(out, level);
		out.println("}");
	}
}
