/*
 * Wraps one required AmpCreditLimitSetList_v1 in a BER SEQUENCE. decode expects the contents to
 * open with a universal constructed SET tag (number 17), decodes the list from it, and rejects a
 * second SET that follows. encode writes the list and then the SEQUENCE header, and print shows
 * the list inside braces.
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

/**
 * Amp-Credit-Limit-Set-v2
 */
public class AmpCreditLimitSet_v2 extends Asn1Type
{
	protected AmpCreditLimitSetList_v1 valuesList;

	public AmpCreditLimitSet_v2 ()
	{
	}

	public AmpCreditLimitSet_v2 (AmpCreditLimitSetList_v1 _v)
	{
		valuesList = _v;
	}

	public void init ()
	{
		// decode calls this first, so a value from an earlier decode does not survive.
		valuesList = null;
	}

	public AmpCreditLimitSetList_v1 getValuesList ()
	{
		return valuesList;
	}

	public void setValuesList (AmpCreditLimitSetList_v1 _v)
	{
		valuesList = _v;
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
		// Looks for the SET tag and puts its length in _lv, which the list's decode then receives;
		// without a match, the list counts as missing.
		if (_c0.matchElemTag ((short) 0, (short) 32, 17, _lv, false))
		{
			valuesList = new AmpCreditLimitSetList_v1 ();
			valuesList.decode (_b, true, _lv.value);

			if (!_c0.expired ())
			{
				_atag = _b.peekTag ();
				// A second SET here would repeat the list, so it is treated as an order error;
				// other leftover tags are not checked.
				if (_atag.equals ((short) 0, (short) 32, 17))
				{
					throw new Asn1SeqOrderException ();
				}
			}
		}
		else
		{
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

		// The list is required and must be set before encoding.
		_bytes += valuesList.encode (_b, true);

		if (_tagged)
		{
			_bytes += _b.encodeTagAndLength (Asn1Tag.SEQUENCE, _bytes);
		}

		return _bytes;
	}

	public void print (PrintStream _ps, String _label, int _tablevel)
	{
		indent (_ps, _tablevel);
		_ps.println (_label + " {");
		if (valuesList != null)
		{
			valuesList.print (_ps, "valuesList", _tablevel + 1);
		}
		indent (_ps, _tablevel);
		_ps.println ("}");
	}
}
