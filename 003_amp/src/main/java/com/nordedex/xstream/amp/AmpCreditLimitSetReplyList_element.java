/*
 * Wraps one required AmpCreditLimitSetRepChoice in a BER SEQUENCE, as one entry of the
 * credit-limit-set reply list. decode clears the field and checks that the first content tag is
 * one of the choice's context-specific constructed tags [1] or [2]. It then lets the choice decode
 * from that point. encode writes the choice and then the SEQUENCE header.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Amp-Credit-Limit-Set-Reply-List-element
 */
public class AmpCreditLimitSetReplyList_element extends Asn1Type
{
	protected AmpCreditLimitSetRepChoice creditLimitSetRepChoice;

	public AmpCreditLimitSetReplyList_element ()
	{
	}

	public AmpCreditLimitSetReplyList_element (AmpCreditLimitSetRepChoice _v)
	{
		creditLimitSetRepChoice = _v;
	}

	public void init ()
	{
		// decode calls this first, so a reused object never keeps a choice from an earlier decode.
		creditLimitSetRepChoice = null;
	}

	public AmpCreditLimitSetRepChoice getCreditLimitSetRepChoice ()
	{
		return creditLimitSetRepChoice;
	}

	public void setCreditLimitSetRepChoice (AmpCreditLimitSetRepChoice _v)
	{
		creditLimitSetRepChoice = _v;
	}

	public void decode (Asn1BerDecodeBuffer _b, boolean _tagged, int len)
			throws Asn1Exception, IOException
	{
		Asn1Tag _atag = null;

		if (_tagged)
		{
			len = matchTag (_b, Asn1Tag.SEQUENCE);
		}

		init ();

		Asn1BerDecodeContext _c0 = null;
		_c0 = new Asn1BerDecodeContext (_b, len);
		IntHolder _lv = new IntHolder ();
		if (!_c0.expired ())
		{
			_atag = _b.peekTag ();
			// The tag is only peeked, so the choice's decode, called with tagged set to true,
			// reads the tag itself. Any other tag fails as a missing required field.
			if (_atag.equals ((short) 128, (short) 32, 1)
					|| _atag.equals ((short) 128, (short) 32, 2))
			{
				creditLimitSetRepChoice = new AmpCreditLimitSetRepChoice ();
				creditLimitSetRepChoice.decode (_b, true, _lv.value);
			}
			else
			{
				throw new Asn1MissingRequiredException (_b);
			}

			if (!_c0.expired ())
			{
			}
		}
		else
		{
			// An empty SEQUENCE has no choice, so it is rejected the same way as a wrong tag.
			throw new Asn1MissingRequiredException (_b);
		}

		if (_tagged && len == (Asn1Type.INDEFINITE_LENGTH))
		{
			matchTag (_b, Asn1Tag.EOC);
		}
	}

	public int encode (Asn1BerEncodeBuffer _b, boolean _tagged)
			throws Asn1Exception
	{
		int _bytes = 0;

		// The choice is required and must be set before encode is called. It is written before the
		// header because the buffer fills from the back.
		_bytes += creditLimitSetRepChoice.encode (_b, true);

		if (_tagged)
		{
			_bytes += _b.encodeTagAndLength (Asn1Tag.SEQUENCE, _bytes);
		}

		return _bytes;
	}

	public void print (PrintStream _ps, String _label, int _tablevel)
	{
		indent (_ps, _tablevel);
		// Prints the label with braces around the choice, which is indented one level deeper; a
		// null choice prints only the braces.
		_ps.println (_label + " {");
		if (creditLimitSetRepChoice != null)
		{
			creditLimitSetRepChoice
					.print (_ps, "creditLimitSetRepChoice", _tablevel + 1);
		}
		indent (_ps, _tablevel);
		_ps.println ("}");
	}
}
