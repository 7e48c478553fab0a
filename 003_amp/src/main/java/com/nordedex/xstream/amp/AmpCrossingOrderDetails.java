/*
 * Holds a crossing order as a BER SEQUENCE with two required members, quantity and duration, and
 * four optional ones: expiryTime, trdAccChoice, positionType and siteSpecificBlobData. decode
 * reads the members in that fixed order, matching each by its tag. encode writes the present
 * members in reverse order before the SEQUENCE header. print lists only the non-null members, and
 * the has methods report whether an optional member is set.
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
 * Amp-Crossing-Order-Details
 */
public class AmpCrossingOrderDetails extends Asn1Type
{
	protected AmpQuantity quantity;
	protected AmpOrderDuration duration;
	protected AmpDateTime expiryTime;
	protected AmpTrdAccChoice trdAccChoice;
	protected AmpPositionType positionType;
	protected AmpBlobData siteSpecificBlobData;

	public AmpCrossingOrderDetails ()
	{
	}

	public AmpCrossingOrderDetails (AmpQuantity _v1, AmpOrderDuration _v2,
			AmpDateTime _v3, AmpTrdAccChoice _v4, AmpPositionType _v5,
			AmpBlobData _v6)
	{
		quantity = _v1;
		duration = _v2;
		expiryTime = _v3;
		trdAccChoice = _v4;
		positionType = _v5;
		siteSpecificBlobData = _v6;
	}

	public AmpCrossingOrderDetails (AmpQuantity _v1, AmpOrderDuration _v2)
	{
		quantity = _v1;
		duration = _v2;
	}

	/**
	 * The int and byte array arguments are wrapped in new AmpOrderDuration, AmpPositionType and
	 * AmpBlobData objects.
	 */
	public AmpCrossingOrderDetails (AmpQuantity _v1, int _v2, AmpDateTime _v3,
			AmpTrdAccChoice _v4, int _v5, byte[] _v6)
	{
		quantity = _v1;
		duration = new AmpOrderDuration (_v2);
		expiryTime = _v3;
		trdAccChoice = _v4;
		positionType = new AmpPositionType (_v5);
		siteSpecificBlobData = new AmpBlobData (_v6);
	}

	public AmpCrossingOrderDetails (AmpQuantity _v1, int _v2)
	{
		quantity = _v1;
		duration = new AmpOrderDuration (_v2);
	}

	public void init ()
	{
		// decode clears all six fields first. Without this, an optional member missing from new
		// input would keep its old value.
		quantity = null;
		duration = null;
		expiryTime = null;
		trdAccChoice = null;
		positionType = null;
		siteSpecificBlobData = null;
	}

	public AmpQuantity getQuantity ()
	{
		return quantity;
	}

	public void setQuantity (AmpQuantity q)
	{
		quantity = q;
	}

	public AmpOrderDuration getDuration ()
	{
		return duration;
	}

	public void setDuration (AmpOrderDuration q)
	{
		duration = q;
	}

	public void setDuration (int q)
	{
		duration = new AmpOrderDuration (q);
	}

	public AmpDateTime getExpiryTime ()
	{
		return expiryTime;
	}

	public void setExpiryTime (AmpDateTime q)
	{
		expiryTime = q;
	}

	public boolean hasExpiryTime ()
	{
		return (expiryTime != null);
	}

	public AmpTrdAccChoice getTrdAccChoice ()
	{
		return trdAccChoice;
	}

	public void setTrdAccChoice (AmpTrdAccChoice q)
	{
		trdAccChoice = q;
	}

	public boolean hasTrdAccChoice ()
	{
		return (trdAccChoice != null);
	}

	public AmpPositionType getPositionType ()
	{
		return positionType;
	}

	public void setPositionType (AmpPositionType q)
	{
		positionType = q;
	}

	public void setPositionType (int q)
	{
		positionType = new AmpPositionType (q);
	}

	public boolean hasPositionType ()
	{
		return (positionType != null);
	}

	public AmpBlobData getSiteSpecificBlobData ()
	{
		return siteSpecificBlobData;
	}

	public void setSiteSpecificBlobData (AmpBlobData q)
	{
		siteSpecificBlobData = q;
	}

	public void setSiteSpecificBlobData (byte[] q)
	{
		siteSpecificBlobData = new AmpBlobData (q);
	}

	public boolean hasSiteSpecificBlobData ()
	{
		return (siteSpecificBlobData != null);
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
		// quantity uses the universal SEQUENCE tag 16, the same tag as expiryTime, so only its
		// position tells them apart.
		if (_c0.matchElemTag ((short) 0, (short) 32, 16, _lv, false))
		{
			quantity = new AmpQuantity ();
			quantity.decode (_b, true, _lv.value);
			// duration and positionType both use the ENUMERATED tag 10, so the first tag-10 member
			// after quantity is always taken as duration.
			if (_c0.matchElemTag ((short) 0, (short) 0, 10, _lv, false))
			{
				duration = new AmpOrderDuration ();
				duration.decode (_b, true, _lv.value);
				// Example: for contents of quantity, duration and positionType, this check sees
				// tag 10 rather than 16, so expiryTime stays null. The trdAccChoice peek also
				// fails, and the tag-10 check below takes positionType.
				if (_c0.matchElemTag ((short) 0, (short) 32, 16, _lv, false))
				{
					expiryTime = new AmpDateTime ();
					expiryTime.decode (_b, true, _lv.value);
				}
				if (!_c0.expired ())
				{
					_atag = _b.peekTag ();
					// The choice has context-specific constructed tags [1] to [4]. The tag is only
					// peeked, and the choice's own decode, called with tagged set to true, reads
					// it.
					if (_atag.equals ((short) 128, (short) 32, 1)
							|| _atag.equals ((short) 128, (short) 32, 2)
							|| _atag.equals ((short) 128, (short) 32, 3)
							|| _atag.equals ((short) 128, (short) 32, 4))
					{
						trdAccChoice = new AmpTrdAccChoice ();
						trdAccChoice.decode (_b, true, _lv.value);
					}
				}
				if (_c0.matchElemTag ((short) 0, (short) 0, 10, _lv, false))
				{
					positionType = new AmpPositionType ();
					positionType.decode (_b, true, _lv.value);
				}
				// siteSpecificBlobData is matched by the OCTET STRING tag 4.
				if (_c0.matchElemTag ((short) 0, (short) 0, 4, _lv, false))
				{
					siteSpecificBlobData = new AmpBlobData ();
					siteSpecificBlobData.decode (_b, true, _lv.value);
				}

				if (!_c0.expired ())
				{
					// Leftover content that starts with one of the universal tags above means a
					// member is repeated or out of order, such as a second quantity after the
					// blob, so it is rejected. Other tags are not checked.
					_atag = _b.peekTag ();
					if (_atag.equals ((short) 0, (short) 32, 16)
							|| _atag.equals ((short) 0, (short) 0, 10)
							|| _atag.equals ((short) 0, (short) 0, 4))
					{
						throw new Asn1SeqOrderException ();
					}
				}
			}
			else
			{
				// Reached when quantity is present but duration is not.
				throw new Asn1MissingRequiredException (_b);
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

		// Members are written last to first because the buffer fills from the back, so the encoded
		// SEQUENCE starts with quantity. Null optional members are skipped.
		if (siteSpecificBlobData != null)
		{
			_bytes += siteSpecificBlobData.encode (_b, true);
		}

		if (positionType != null)
		{
			_bytes += positionType.encode (_b, true);
		}

		if (trdAccChoice != null)
		{
			_bytes += trdAccChoice.encode (_b, true);
		}

		if (expiryTime != null)
		{
			_bytes += expiryTime.encode (_b, true);
		}

		// duration and quantity are written without a null check, so both must be set before
		// encoding.
		_bytes += duration.encode (_b, true);

		_bytes += quantity.encode (_b, true);

		if (_tagged)
		{
			// At this point _bytes is the total length of all member encodings, and it becomes the
			// SEQUENCE length.
			_bytes += _b.encodeTagAndLength (Asn1Tag.SEQUENCE, _bytes);
		}

		return _bytes;
	}

	public void print (PrintStream _ps, String _label, int _tablevel)
	{
		indent (_ps, _tablevel);
		// Prints the label and braces, with each set member indented one level deeper and in
		// declaration order.
		_ps.println (_label + " {");
		if (quantity != null)
		{
			quantity.print (_ps, "quantity", _tablevel + 1);
		}
		if (duration != null)
		{
			duration.print (_ps, "duration", _tablevel + 1);
		}
		if (expiryTime != null)
		{
			expiryTime.print (_ps, "expiryTime", _tablevel + 1);
		}
		if (trdAccChoice != null)
		{
			trdAccChoice.print (_ps, "trdAccChoice", _tablevel + 1);
		}
		if (positionType != null)
		{
			positionType.print (_ps, "positionType", _tablevel + 1);
		}
		if (siteSpecificBlobData != null)
		{
			siteSpecificBlobData.print (_ps, "siteSpecificBlobData",
					_tablevel + 1);
		}
		indent (_ps, _tablevel);
		_ps.println ("}");
	}
}
