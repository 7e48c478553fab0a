/*
 * Maps a three-field BER SEQUENCE to Java objects: a required firmCpccId, an optional
 * inheritLimits flag and a required currencyCreditLimitTypeList. decode reads the fields in that
 * fixed order within a bounded context. It throws if a required field is missing or if a known
 * field appears again after the last one. encode writes the fields back to front so the SEQUENCE
 * tag and total length can be prepended last. Both required fields must be set before encode.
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

public class AmpCreditLimitSetItem
	extends Asn1Type
{
	protected AmpFirmCpccId firmCpccId;
	protected AmpBoolean inheritLimits;
	protected _SetOfAmpCreditLimitSetItem_currencyCreditLimitTypeList_element currencyCreditLimitTypeList;

	public AmpCreditLimitSetItem()
	{
	}

	public AmpCreditLimitSetItem(
		AmpFirmCpccId firmCpccId,
		AmpBoolean inheritLimits,
		_SetOfAmpCreditLimitSetItem_currencyCreditLimitTypeList_element currencyCreditLimitTypeList)
	{
		this.firmCpccId = firmCpccId;
		this.inheritLimits = inheritLimits;
		this.currencyCreditLimitTypeList = currencyCreditLimitTypeList;
	}

	/**
	 * Leaves inheritLimits null, so encode omits that optional field and hasInheritLimits returns
	 * false.
	 */
	public AmpCreditLimitSetItem(
		AmpFirmCpccId firmCpccId,
		_SetOfAmpCreditLimitSetItem_currencyCreditLimitTypeList_element currencyCreditLimitTypeList)
	{
		this.firmCpccId = firmCpccId;
		this.currencyCreditLimitTypeList = currencyCreditLimitTypeList;
	}

	public AmpCreditLimitSetItem(
		AmpFirmCpccId firmCpccId,
		boolean inheritLimits_tmpVal,
		_SetOfAmpCreditLimitSetItem_currencyCreditLimitTypeList_element currencyCreditLimitTypeList)
	{
		this.firmCpccId = firmCpccId;
		// Wraps the primitive so the field holds the same AmpBoolean type that decode and encode
		// work with.
		this.inheritLimits = new AmpBoolean(inheritLimits_tmpVal);

		this.currencyCreditLimitTypeList = currencyCreditLimitTypeList;
	}

	/**
	 * decode calls this first so a reused object cannot keep an inheritLimits value from an
	 * earlier message when the new input omits it.
	 */
	public void init()
	{
		firmCpccId = null;
		inheritLimits = null;
		currencyCreditLimitTypeList = null;
	}

	public AmpFirmCpccId getFirmCpccId()
	{
		return firmCpccId;
	}

	public void setFirmCpccId(AmpFirmCpccId firmCpccId)
	{
		this.firmCpccId = firmCpccId;
	}

	public AmpBoolean getInheritLimits()
	{
		return inheritLimits;
	}

	public void setInheritLimits(AmpBoolean inheritLimits)
	{
		this.inheritLimits = inheritLimits;
	}

	public void setInheritLimits(boolean inheritLimits_tmpVal)
	{
		inheritLimits = new AmpBoolean(inheritLimits_tmpVal);
	}

	public boolean hasInheritLimits() {
		if (inheritLimits != null) {
			return true;
		} else {
			return false;
		}
	}

	public _SetOfAmpCreditLimitSetItem_currencyCreditLimitTypeList_element getCurrencyCreditLimitTypeList()
	{
		return currencyCreditLimitTypeList;
	}

	public void setCurrencyCreditLimitTypeList(_SetOfAmpCreditLimitSetItem_currencyCreditLimitTypeList_element currencyCreditLimitTypeList)
	{
		this.currencyCreditLimitTypeList = currencyCreditLimitTypeList;
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicitTagging, int implicitLen)
		throws Asn1Exception, java.io.IOException
	{
		// With explicit tagging, the outer SEQUENCE tag is read here and its content length
		// replaces implicitLen. Otherwise the caller has already consumed the tag and passes the
		// length in.
		if (explicitTagging) {
			implicitLen = matchTag(buf, Asn1Tag.SEQUENCE);
		}

		init();
		// Decode the content of the object
		Asn1BerDecodeContext seqCtxt = new Asn1BerDecodeContext (buf, implicitLen);
		IntHolder lenHolder = new IntHolder();

		// Universal constructed tag 16 is SEQUENCE. firmCpccId is required, so any other first tag
		// throws Asn1MissingRequiredException.
		if (seqCtxt.matchElemTag ((short)0, (short)32, 16, lenHolder, false)) {
			firmCpccId = new AmpFirmCpccId();
			firmCpccId.decode (buf, true, lenHolder.value);
		}
		else {
			throw new Asn1MissingRequiredException(buf);
		}
		// Universal primitive tag 1 is BOOLEAN. When it is absent the field stays null from init()
		// and decoding moves on to the list.
		if (seqCtxt.matchElemTag ((short)0, (short)0, 1, lenHolder, false)) {
			inheritLimits = new AmpBoolean();
			inheritLimits.decode (buf, true, lenHolder.value);
		}
		// Universal constructed tag 17 is SET. The list is required and must come last.
		if (seqCtxt.matchElemTag ((short)0, (short)32, 17, lenHolder, false)) {
			currencyCreditLimitTypeList = new _SetOfAmpCreditLimitSetItem_currencyCreditLimitTypeList_element();
			currencyCreditLimitTypeList.decode (buf, true, lenHolder.value);
		}
		else {
			throw new Asn1MissingRequiredException(buf);
		}
		// Check for unconsumed elements and throw exception if any
		if (!seqCtxt.expired()) {
			// If content remains and its next tag matches one of the three field tags, a field is
			// repeated or out of order, so this throws. Any other tag raises nothing here.
			Asn1Tag tag = buf.peekTag();
			if (tag.equals ((short)0, (short)32, 16) || tag.equals ((short)0, (short)0, 1) || tag.equals ((short)0, (short)32, 17)) {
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

		// Fields are written in reverse because the tag and length come after the content, so the
		// buffer fills from the end toward the start. Example: list 20 bytes, flag 3 and
		// firmCpccId 10 give 33. An explicit SEQUENCE header of one tag byte and one short-form
		// length byte brings the return value to 35.
		bytesEncoded += currencyCreditLimitTypeList.encode (buf, true);
		if (inheritLimits != null) {
			bytesEncoded += inheritLimits.encode (buf, true);
		}
		bytesEncoded += firmCpccId.encode (buf, true);

		if (explicitTagging) {
			bytesEncoded +=
				buf.encodeTagAndLength (Asn1Tag.SEQUENCE, bytesEncoded);
		}

		return bytesEncoded;
	}

	public void print(java.io.PrintStream ps, String varName, int indent)
	{
		indent(ps, indent); ps.println(varName + " {");

		// Null fields are skipped, so a partly built object prints only what it holds, one indent
		// level deeper.
		if (firmCpccId != null) {
			firmCpccId.print(ps, "firmCpccId", indent + 1);
		}
		if (inheritLimits != null) {
			inheritLimits.print(ps, "inheritLimits", indent + 1);
		}
		if (currencyCreditLimitTypeList != null) {
			currencyCreditLimitTypeList.print(ps, "currencyCreditLimitTypeList", indent + 1);
		}
		indent(ps, indent); ps.println("}");
	}
}
