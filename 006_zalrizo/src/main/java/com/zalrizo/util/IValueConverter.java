package com.zalrizo.util;

/**
 * A interface for converting values to and from strings
 */
public interface IValueConverter
{
	/**
	 * Meant to pair with stringToValue(), so a value can be rebuilt from its string form.
	 */
	public String valueToString(Object val);

	public Object stringToValue(String val);
}
