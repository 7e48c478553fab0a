/*
 * Holds a BER SET OF reply elements as an array and converts it to and from BER. decode collects
 * each AmpCreditLimitSetReplyList_element from the SET contents, then copies them into a new
 * array. encode writes the elements and then the SET tag and length. print labels each element by
 * its index.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

/**
 * Amp-Credit-Limit-Set-Reply-List
 */
public class AmpCreditLimitSetReplyList extends Asn1Type
{
	protected AmpCreditLimitSetReplyList_element[] elements;

	public AmpCreditLimitSetReplyList ()
	{
		elements = null;
	}

	/**
	 * Creates n empty slots; encode expects every slot to be filled before it is called.
	 */
	public AmpCreditLimitSetReplyList (int n)
	{
		elements = new AmpCreditLimitSetReplyList_element[n];
	}

	public AmpCreditLimitSetReplyList (AmpCreditLimitSetReplyList_element[] e)
	{
		elements = e;
	}

	public AmpCreditLimitSetReplyList_element[] getElements ()
	{
		return elements;
	}

	public void setElements (AmpCreditLimitSetReplyList_element[] e)
	{
		elements = e;
	}

	public void decode (Asn1BerDecodeBuffer _b, boolean _tagged, int len)
			throws Asn1Exception, IOException
	{
		if (_tagged)
		{
			len = matchTag (_b, Asn1Tag.SET);
		}

		// elements
		{
			// The elements are collected in a list because their count is only known once the SET
			// contents are used up.
			LinkedList<AmpCreditLimitSetReplyList_element> v = new LinkedList<AmpCreditLimitSetReplyList_element> ();

			int _len1 = 0;
			Asn1BerDecodeContext _c1 = null;

			_c1 = new Asn1BerDecodeContext (_b, len);

			while (!_c1.expired ())
			{
				AmpCreditLimitSetReplyList_element _v = new AmpCreditLimitSetReplyList_element ();
				// Passing true makes each element read its own SEQUENCE tag and length, so the
				// zero in _len1 is replaced.
				_v.decode (_b, true, _len1);
				v.add (_v);
			}

			int _size = v.size ();
			elements = new AmpCreditLimitSetReplyList_element[_size];
			v.toArray (elements);
		}

		if (_tagged && len == (Asn1Type.INDEFINITE_LENGTH))
		{
			// An indefinite-length SET ends with an end-of-contents marker, which is consumed here
			// so the caller continues after it.
			matchTag (_b, Asn1Tag.EOC);
		}
	}

	public int encode (Asn1BerEncodeBuffer _b, boolean _tagged)
			throws Asn1Exception
	{
		int _bytes = 0;

		// elements
		for (int i = elements.length - 1; i >= 0; i--)
		{
			// The elements are encoded from last to first because the buffer fills from the back.
			// The tag and length written afterwards end up in front, and the first element ends up
			// first.
			_bytes = _bytes + elements[i].encode (_b, true);
		}
		if (_tagged)
		{
			_bytes += _b.encodeTagAndLength (Asn1Tag.SET, _bytes);
		}

		return _bytes;
	}

	public void print (PrintStream _ps, String _label, int _tablevel)
	{
		if (elements != null)
		{
			for (int _i0 = 0; _i0 < elements.length; _i0++)
			{
				// Labels run label[0], label[1] and so on, each at the same tab level with no
				// enclosing braces.
				String _l0 = _label + "[" + _i0 + "]";
				elements[_i0].print (_ps, _l0, _tablevel);
			}
		}
	}
}
