/*
 * Represents one credit limit as a BER SEQUENCE: a required INTEGER tranche, then an optional
 * limit under context tag [1] and an optional used amount under context tag [2], both AmpPrice.
 * The prices carry no outer tag of their own inside those context tags. So decode matches the
 * context tag and then decodes the price content. encode writes the price content first and then
 * prepends the context tag and length. hasLimit and hasUsed report which optional prices are
 * present and will be encoded.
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

public class AmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element
	extends Asn1Type
{
	protected AmpTrancheId tranche;
	protected AmpPrice limit;
	protected AmpPrice used;

	public AmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element()
	{
	}

	public AmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element(
		AmpTrancheId tranche,
		AmpPrice limit,
		AmpPrice used)
	{
		this.tranche = tranche;
		this.limit = limit;
		this.used = used;
	}

	/**
	 * Leaves limit and used null, so only the tranche is encoded.
	 */
	public AmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element(
		AmpTrancheId tranche)
	{
		this.tranche = tranche;
	}

	public AmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element(
		long tranche_tmpVal,
		AmpPrice limit,
		AmpPrice used)
	{
		this.tranche = new AmpTrancheId(tranche_tmpVal);

		this.limit = limit;
		this.used = used;
	}

	public AmpCreditLimitSetItem_currencyCreditLimitTypeList_element_creditLimitList_element(
		long tranche_tmpVal)
	{
		this.tranche = new AmpTrancheId(tranche_tmpVal);

	}

	/**
	 * Reset before each decode so optional prices absent from the new input become null rather
	 * than carrying over from a previous message.
	 */
	public void init()
	{
		tranche = null;
		limit = null;
		used = null;
	}

	public AmpTrancheId getTranche()
	{
		return tranche;
	}

	public void setTranche(AmpTrancheId tranche)
	{
		this.tranche = tranche;
	}

	public void setTranche(long tranche_tmpVal)
	{
		this.tranche = new AmpTrancheId(tranche_tmpVal);
	}

	public AmpPrice getLimit()
	{
		return limit;
	}

	public void setLimit(AmpPrice limit)
	{
		this.limit = limit;
	}

	public boolean hasLimit() {
		if (limit != null) {
			return true;
		} else {
			return false;
		}
	}

	public AmpPrice getUsed()
	{
		return used;
	}

	public void setUsed(AmpPrice used)
	{
		this.used = used;
	}

	public boolean hasUsed() {
		if (used != null) {
			return true;
		} else {
			return false;
		}
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicitTagging, int implicitLen)
		throws Asn1Exception, java.io.IOException
	{
		if (explicitTagging) {
			implicitLen = matchTag(buf, Asn1Tag.SEQUENCE);
		}

		init();
		// Decode the content of the object
		Asn1BerDecodeContext seqCtxt = new Asn1BerDecodeContext (buf, implicitLen);
		IntHolder lenHolder = new IntHolder();

		// Universal primitive tag 2 is INTEGER. The tranche is required.
		if (seqCtxt.matchElemTag ((short)0, (short)0, 2, lenHolder, false)) {
			tranche = new AmpTrancheId();
			tranche.decode (buf, true, lenHolder.value);
		}
		else {
			throw new Asn1MissingRequiredException(buf);
		}
		// This is context-specific constructed tag [1]. The price is decoded with explicitTagging
		// false because the [1] tag just matched takes the place of its own. If [1] used
		// indefinite length (-9999), its end-of-contents marker follows the price and is consumed
		// here.
		if (seqCtxt.matchElemTag ((short)128, (short)32, 1, lenHolder, true)) {
			limit = new AmpPrice();
			limit.decode (buf, false, lenHolder.value);

			if (lenHolder.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		// Tag [2] gets the same handling for the used amount, which may appear with or without
		// limit.
		if (seqCtxt.matchElemTag ((short)128, (short)32, 2, lenHolder, true)) {
			used = new AmpPrice();
			used.decode (buf, false, lenHolder.value);

			if (lenHolder.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		// Check for unconsumed elements and throw exception if any
		if (!seqCtxt.expired()) {
			Asn1Tag tag = buf.peekTag();
			// A known tag left over means a repeated or misplaced field.
			if (tag.equals ((short)0, (short)0, 2) || tag.equals ((short)128, (short)32, 1) || tag.equals ((short)128, (short)32, 2)) {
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

		int valLen;
		// Example: used content of 6 bytes gives valLen 6, and the [2] tag byte plus a one-byte
		// length add 2, so this step adds 8. limit is handled the same way, then tranche, which
		// keeps the wire order tranche, limit, used.
		if (used != null) {
			valLen = used.encode (buf, false);
			bytesEncoded += valLen;
			bytesEncoded += buf.encodeTagAndLength ((short)128, (short)32, 2, valLen);
		}

		if (limit != null) {
			valLen = limit.encode (buf, false);
			bytesEncoded += valLen;
			bytesEncoded += buf.encodeTagAndLength ((short)128, (short)32, 1, valLen);
		}

		bytesEncoded += tranche.encode (buf, true);

		if (explicitTagging) {
			bytesEncoded +=
				buf.encodeTagAndLength (Asn1Tag.SEQUENCE, bytesEncoded);
		}

		return bytesEncoded;
	}

	public void print(java.io.PrintStream ps, String varName, int indent)
	{
		indent(ps, indent); ps.println(varName + " {");

		if (tranche != null) {
			tranche.print(ps, "tranche", indent + 1);
		}
		if (limit != null) {
			limit.print(ps, "limit", indent + 1);
		}
		if (used != null) {
			used.print(ps, "used", indent + 1);
		}
		indent(ps, indent); ps.println("}");
	}
}
