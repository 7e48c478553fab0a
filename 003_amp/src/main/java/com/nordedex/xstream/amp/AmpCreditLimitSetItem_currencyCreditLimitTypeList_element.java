/*
 * Holds one currency entry as a BER SEQUENCE of three required fields: currencyId as an octet
 * string of at most three bytes, limitType as an enumerated value, and creditLimitList as a SET.
 * decode reads them in this fixed order and throws when any field is missing, too long or
 * repeated. encode writes them back to front and prepends the SEQUENCE header when explicit
 * tagging is asked for. All three fields must be non-null before encode.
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

public class AmpCreditLimitSetItem_currencyCreditLimitTypeList_element
	extends Asn1Type
{
	protected AmpCurrencyId currencyId;
	protected AmpCreditLimitType limitType;
	protected _SetOfAmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element creditLimitList;

	public AmpCreditLimitSetItem_currencyCreditLimitTypeList_element()
	{
	}

	public AmpCreditLimitSetItem_currencyCreditLimitTypeList_element(
		AmpCurrencyId currencyId,
		AmpCreditLimitType limitType,
		_SetOfAmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element creditLimitList)
	{
		this.currencyId = currencyId;
		this.limitType = limitType;
		this.creditLimitList = creditLimitList;
	}

	/**
	 * Wraps the raw byte array and int in AmpCurrencyId and AmpCreditLimitType, the types that
	 * decode and encode use.
	 */
	public AmpCreditLimitSetItem_currencyCreditLimitTypeList_element(
		byte[] currencyId_tmpVal,
		int limitType_tmpVal,
		_SetOfAmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element creditLimitList)
	{
		this.currencyId = new AmpCurrencyId(currencyId_tmpVal);

		this.limitType = new AmpCreditLimitType(limitType_tmpVal);

		this.creditLimitList = creditLimitList;
	}

	/**
	 * decode calls this first so a reused object keeps no values from an earlier message.
	 */
	public void init()
	{
		currencyId = null;
		limitType = null;
		creditLimitList = null;
	}

	public AmpCurrencyId getCurrencyId()
	{
		return currencyId;
	}

	public void setCurrencyId(AmpCurrencyId currencyId)
	{
		this.currencyId = currencyId;
	}

	public void setCurrencyId(byte[] currencyId_tmpVal)
	{
		this.currencyId = new AmpCurrencyId(currencyId_tmpVal);
	}

	public AmpCreditLimitType getLimitType()
	{
		return limitType;
	}

	public void setLimitType(AmpCreditLimitType limitType)
	{
		this.limitType = limitType;
	}

	public void setLimitType(int limitType_tmpVal)
	{
		this.limitType = new AmpCreditLimitType(limitType_tmpVal);
	}

	public _SetOfAmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element getCreditLimitList()
	{
		return creditLimitList;
	}

	public void setCreditLimitList(_SetOfAmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element creditLimitList)
	{
		this.creditLimitList = creditLimitList;
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicitTagging, int implicitLen)
		throws Asn1Exception, java.io.IOException
	{
		// As in the other sequence types, explicit tagging reads the SEQUENCE tag here and uses
		// its content length as the bound for the fields.
		if (explicitTagging) {
			implicitLen = matchTag(buf, Asn1Tag.SEQUENCE);
		}

		init();
		// Decode the content of the object
		Asn1BerDecodeContext seqCtxt = new Asn1BerDecodeContext (buf, implicitLen);
		IntHolder lenHolder = new IntHolder();

		// Universal primitive tag 4 is OCTET STRING.
		if (seqCtxt.matchElemTag ((short)0, (short)0, 4, lenHolder, false)) {
			currencyId = new AmpCurrencyId();
			currencyId.decode (buf, true, lenHolder.value);
			// The decoded length must lie in 0..3. A three-byte value passes, while a four-byte
			// value throws Asn1ConsVioException carrying the length 4.
			if (currencyId.getLength() < 0 || currencyId.getLength() > 3) {
				throw new Asn1ConsVioException("currencyId.getLength()", currencyId.getLength());
			}
		}
		else {
			throw new Asn1MissingRequiredException(buf);
		}
		// Universal primitive tag 10 is ENUMERATED. The field is required, so its absence throws.
		if (seqCtxt.matchElemTag ((short)0, (short)0, 10, lenHolder, false)) {
			limitType = new AmpCreditLimitType();
			limitType.decode (buf, true, lenHolder.value);
		}
		else {
			throw new Asn1MissingRequiredException(buf);
		}
		// Universal constructed tag 17 is SET. It holds the credit limits and is also required.
		if (seqCtxt.matchElemTag ((short)0, (short)32, 17, lenHolder, false)) {
			creditLimitList = new _SetOfAmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element();
			creditLimitList.decode (buf, true, lenHolder.value);
		}
		else {
			throw new Asn1MissingRequiredException(buf);
		}
		// Check for unconsumed elements and throw exception if any
		if (!seqCtxt.expired()) {
			// Only a known field tag in the leftover content throws, since it can only be a
			// repeated or out-of-order field. Unknown tags raise nothing here.
			Asn1Tag tag = buf.peekTag();
			if (tag.equals ((short)0, (short)0, 4) || tag.equals ((short)0, (short)0, 10) || tag.equals ((short)0, (short)32, 17)) {
				throw new Asn1SeqOrderException();
			}
		}

		// Check indefinite encoding end tag
		if (explicitTagging && (implicitLen == -9999)) {
			matchTag(buf, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicitTagging)
		throws Asn1Exception
	{
		int bytesEncoded = 0;

		// All three fields are dereferenced without a null check, so each must be set. Example:
		// list 12 bytes, limitType 3 and currencyId 5 give 20, and a two-byte SEQUENCE header
		// makes 22.
		bytesEncoded += creditLimitList.encode (buf, true);
		bytesEncoded += limitType.encode (buf, true);
		bytesEncoded += currencyId.encode (buf, true);

		if (explicitTagging) {
			bytesEncoded +=
				buf.encodeTagAndLength (Asn1Tag.SEQUENCE, bytesEncoded);
		}

		return bytesEncoded;
	}

	public void print(java.io.PrintStream ps, String varName, int indent)
	{
		indent(ps, indent); ps.println(varName + " {");

		// Tolerates null fields, so it can show a partly built or partly decoded object.
		if (currencyId != null) {
			currencyId.print(ps, "currencyId", indent + 1);
		}
		if (limitType != null) {
			limitType.print(ps, "limitType", indent + 1);
		}
		if (creditLimitList != null) {
			creditLimitList.print(ps, "creditLimitList", indent + 1);
		}
		indent(ps, indent); ps.println("}");
	}
}
