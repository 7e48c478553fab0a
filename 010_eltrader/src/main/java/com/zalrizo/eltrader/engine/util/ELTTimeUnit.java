/*
 * Time units in milliseconds, selectable by an XML attribute value.
 */
package com.zalrizo.eltrader.engine.util;

public enum ELTTimeUnit
{
	SECOND(1000), 
	MINUTE(60000);
	
	private long millis_;
	
	ELTTimeUnit(long millis)
	{
		millis_ = millis;
	}
	
	public long toMillis()
	{
		return millis_;
	}
	
	/**
	 * Only the exact lowercase "sec" or "min" is accepted; null or any other text throws.
	 */
	public static ELTTimeUnit valueOfXmlAttr(String strVal)
	{
		if("sec".equals(strVal))
			return SECOND;
		else if("min".equals(strVal))
			return MINUTE;
		else 
			throw new IllegalArgumentException("Illegal time unit value: " + strVal);
	}
}
