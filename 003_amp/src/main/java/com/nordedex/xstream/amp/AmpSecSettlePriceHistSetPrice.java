/*
 * Holds one settlement-price record and converts it to and from BER as a SEQUENCE. The record has
 * a required secCode, price and priceType, and optional date, volatility and delta, where null
 * means absent. decode fills the fields in a fixed order and rejects missing required fields or
 * fields out of order. encode writes them from last to first and returns the byte count. print
 * dumps whichever fields are set.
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

public class AmpSecSettlePriceHistSetPrice extends Asn1Type {
	protected AmpSecurityCode secCode;
	protected AmpPrice price;
	protected AmpSettlementPriceType priceType;
	protected AmpDate date;
	protected AmpFixedReal volatility;
	protected AmpFixedReal delta;
	
	public AmpSecSettlePriceHistSetPrice()
	{
	}
	
	/**
	 * Sets every field, including the optional ones; a null optional argument leaves that field
	 * absent.
	 */
	public AmpSecSettlePriceHistSetPrice
		(AmpSecurityCode secCode, 
		AmpPrice price, 
		AmpSettlementPriceType priceType, 
		AmpDate date, 
		AmpFixedReal volatility, 
		AmpFixedReal delta)
	{
		this.secCode = secCode;
		this.price = price;
		this.priceType = priceType;
		this.date = date;
		this.volatility = volatility;
		this.delta = delta;
	}
	
	/**
	 * Sets only the required fields, so date, volatility and delta stay null and are skipped by
	 * encode and print.
	 */
	public AmpSecSettlePriceHistSetPrice
		(AmpSecurityCode secCode, 
		AmpPrice price, 
		AmpSettlementPriceType priceType)
	{
		this.secCode = secCode;
		this.price = price;
		this.priceType = priceType;
	}
	
	/**
	 * Wraps the raw secCode bytes, the priceType int and the date long in their ASN.1 types;
	 * price, volatility and delta are stored as given.
	 */
	public AmpSecSettlePriceHistSetPrice
		(byte[] secCode, 
		AmpPrice price, 
		int priceType, 
		long date, 
		AmpFixedReal volatility, 
		AmpFixedReal delta)
	{
		this.secCode = new AmpSecurityCode(secCode);
		this.price = price;
		this.priceType = new AmpSettlementPriceType(priceType);
		this.date = new AmpDate(date);
		this.volatility = volatility;
		this.delta = delta;
	}
	
	public AmpSecSettlePriceHistSetPrice
		(byte[] secCode, 
		AmpPrice price, 
		int priceType)
	{
		this.secCode = new AmpSecurityCode(secCode);
		this.price = price;
		this.priceType = new AmpSettlementPriceType(priceType);
	}
	
	/**
	 * Nulls every field; decode calls this first so optional fields missing from the new input
	 * don't keep values from an earlier decode.
	 */
	public void init()
	{
		this.secCode = null;
		this.price = null;
		this.priceType = null;
		this.date = null;
		this.volatility = null;
		this.delta = null;
	}
	
	public AmpSecurityCode getSecCode()
	{
		return secCode;
	}
	
	public void setSecCode(AmpSecurityCode value)
	{
		this.secCode = value;
	}
	
	public void setSecCode(byte[] secCode)
	{
		this.secCode = new AmpSecurityCode(secCode);
	}
	
	public AmpPrice getPrice()
	{
		return price;
	}
	
	public void setPrice(AmpPrice value)
	{
		this.price = value;
	}
	
	public AmpSettlementPriceType getPriceType()
	{
		return priceType;
	}
	
	public void setPriceType(AmpSettlementPriceType value)
	{
		this.priceType = value;
	}
	
	public void setPriceType(int priceType)
	{
		this.priceType = new AmpSettlementPriceType(priceType);
	}
	
	public AmpDate getDate()
	{
		return date;
	}
	
	public void setDate(AmpDate value)
	{
		this.date = value;
	}
	
	public void setDate(long date)
	{
		this.date = new AmpDate(date);
	}
	
	public boolean hasDate()
	{
		return date != null;
	}
	
	public AmpFixedReal getVolatility()
	{
		return volatility;
	}
	
	public void setVolatility(AmpFixedReal value)
	{
		this.volatility = value;
	}
	
	public boolean hasVolatility()
	{
		return volatility != null;
	}
	
	public AmpFixedReal getDelta()
	{
		return delta;
	}
	
	public void setDelta(AmpFixedReal value)
	{
		this.delta = value;
	}
	
	public boolean hasDelta()
	{
		return delta != null;
	}
	
	public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int __len)
		throws Asn1Exception, IOException
	{
		int __elemLen = 0;
		if (__explicit)
		{
			// With an explicit tag, the outer SEQUENCE tag is read here and its length replaces
			// the __len passed in.
			__len = matchTag(__b, Asn1Tag.SEQUENCE);
		}
		init();
		// Bounds the tag matching below to the sequence's content, so optional checks stop at its
		// end.
		Asn1BerDecodeContext __lb = new Asn1BerDecodeContext(__b, __len);
		IntHolder __tlen = new IntHolder();
		// secCode is required and must come first under universal primitive tag 4; anything else
		// raises Asn1MissingRequiredException.
		if (! __lb.matchElemTag((short )0, (short )0, 4, __tlen, false))
		{
			throw new Asn1MissingRequiredException(__b);
		}
		__elemLen = __tlen.value;
		secCode = new AmpSecurityCode();
		secCode.decode(__b, true, __elemLen);
		// Enforces a secCode length of 0 to 100; for example, a 101-byte code throws
		// Asn1ConsVioException.
		if (! (secCode.getLength() >= 0 && secCode.getLength() <=100))
		{
			throw new Asn1ConsVioException
				("secCode.getLength()", secCode.getLength());
		}
		// price is required next, as a constructed universal tag 16.
		if (! __lb.matchElemTag((short )0, (short )32, 16, __tlen, false))
		{
			throw new Asn1MissingRequiredException(__b);
		}
		__elemLen = __tlen.value;
		price = new AmpPrice();
		price.decode(__b, true, __elemLen);
		if (! __lb.matchElemTag((short )0, (short )0, 10, __tlen, false))
		{
			throw new Asn1MissingRequiredException(__b);
		}
		__elemLen = __tlen.value;
		priceType = new AmpSettlementPriceType();
		priceType.decode(__b, true, __elemLen);
		// The optional date under universal tag 2 is decoded only if that tag comes next;
		// otherwise date stays null from init.
		if (__lb.matchElemTag((short )0, (short )0, 2, __tlen, false))
		{
			__elemLen = __tlen.value;
			date = new AmpDate();
			date.decode(__b, true, __elemLen);
		}
		// volatility sits inside an explicit context-specific [1] wrapper, so its own content is
		// decoded with explicit false; a wrapper length of -9999 requires a closing
		// end-of-contents tag.
		if (__lb.matchElemTag((short )128, (short )32, 1, __tlen, true))
		{
			__elemLen = __tlen.value;
			volatility = new AmpFixedReal();
			volatility.decode(__b, false, __elemLen);
			if (__elemLen == -9999)
			{
				matchTag (__b, Asn1Tag.EOC);
			}
		}
		// delta uses the same wrapping under context-specific [2].
		if (__lb.matchElemTag((short )128, (short )32, 2, __tlen, true))
		{
			__elemLen = __tlen.value;
			delta = new AmpFixedReal();
			delta.decode(__b, false, __elemLen);
			if (__elemLen == -9999)
			{
				matchTag (__b, Asn1Tag.EOC);
			}
		}
		// If content is left and the next tag belongs to any of the six fields, a field was
		// repeated or out of order, so Asn1SeqOrderException is thrown; other tags are left
		// unread.
		if (! __lb.expired())
		{
			Asn1Tag __tag = __b.peekTag();
			if (__tag.equals((short )0, (short )0, 4) || __tag.equals((short )0, (short )32, 16) || __tag.equals((short )0, (short )0, 10) || __tag.equals((short )0, (short )0, 2) || __tag.equals((short )128, (short )32, 1) || __tag.equals((short )128, (short )32, 2))
			{
				throw new Asn1SeqOrderException();
			}
		}
		// An outer length of -9999 must likewise be closed by an end-of-contents tag.
		if (__explicit && __len == -9999)
		{
			matchTag (__b, Asn1Tag.EOC);
		}
	}
	
	public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
		throws Asn1Exception
	{
		int __len = 0;
		// Fields are encoded in reverse, from delta back to secCode, the same way the SEQUENCE tag
		// is written after its contents once their length is known.
		if (delta != null)
		{
			int __tmplen = delta.encode(__b, false);
			// The context tag and length wrap the content just written, so __tmplen covers both.
			__tmplen += __b.encodeTagAndLength((short )128, (short )32, 2, __tmplen);
			__len += __tmplen;
		}
		if (volatility != null)
		{
			int __tmplen = volatility.encode(__b, false);
			__tmplen += __b.encodeTagAndLength((short )128, (short )32, 1, __tmplen);
			__len += __tmplen;
		}
		if (date != null)
		{
			int __tmplen = date.encode(__b, true);
			__len += __tmplen;
		}
		// The required fields are encoded without null checks, so priceType, price and secCode
		// must be set before encoding.
		int __tmplen = priceType.encode(__b, true);
		__len += __tmplen;
		__tmplen = price.encode(__b, true);
		__len += __tmplen;
		__tmplen = secCode.encode(__b, true);
		__len += __tmplen;
		if (__explicit)
		{
			__len += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, __len);
		}
		// The result counts all bytes written, including the SEQUENCE header only when __explicit
		// is true.
		return __len;
	}
	
	/**
	 * Prints the set fields one indent deeper than the braces and skips null ones.
	 */
	public void print(PrintStream __out, String __elemName, int __indentLevel)
	{
		indent(__out, __indentLevel);
		__out.println(__elemName + " {");
		if (secCode != null)
		{
			secCode.print(__out, "secCode", __indentLevel + 1);
		}
		if (price != null)
		{
			price.print(__out, "price", __indentLevel + 1);
		}
		if (priceType != null)
		{
			priceType.print(__out, "priceType", __indentLevel + 1);
		}
		if (date != null)
		{
			date.print(__out, "date", __indentLevel + 1);
		}
		if (volatility != null)
		{
			volatility.print(__out, "volatility", __indentLevel + 1);
		}
		if (delta != null)
		{
			delta.print(__out, "delta", __indentLevel + 1);
		}
		indent(__out, __indentLevel);
		__out.println("}");
	}
}
