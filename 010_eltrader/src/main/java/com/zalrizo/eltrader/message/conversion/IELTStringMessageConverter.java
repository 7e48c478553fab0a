package com.zalrizo.eltrader.message.conversion;

import com.zalrizo.eltrader.message.ELTMessage;

/**
 * Converts messages to and from a string form (FIX, XML, XLT...).
 * Converters are registered in <code>ELTStringMessageConverterRegistry</code> by their type.
 */
public interface IELTStringMessageConverter {

	/**
	 * Returns type descriptor
	 * @return type descriptor
	 */
	public Object getType();

	/**
	 * Converts source string with this converter
	 * @param strMessages - source string with messages to convert
	 * @return array with converted messages
	 */
	public ELTMessage[] convertFromString(String strMessages);

	/**
	 * Converts array of messages to string
	 * @param messages - messages for converting
	 * @return string with converted messages
	 */
	public String convertToString(ELTMessage[] messages);

	/**
	 * Converts array of messages to string
	 * @param messages - messages for converting
	 * @param fieldTags - array of field tags to be included to resultant string.
	 * @return string with converted messages
	 */
	public String convertPartialToString(ELTMessage[] messages, int[] fieldTags);

	/**
	 * @return true if the converter can convert from string
	 */
	public boolean doesSupportFromString();

	/**
	 * @return true if the converter can convert to string
	 */
	public boolean doesSupportToString();

	/**
	 * @return true if the converter can convert selected fields to string
	 */
	public boolean doesSupportPartialToString();
}
