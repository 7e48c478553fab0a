package com.zalrizo.util.xml;

/**
 * Thrown for XML data that cannot be read; unchecked, as several readers of configuration XML
 * let it surface to their callers.
 */
public class XMLBadDataException extends RuntimeException
{
	public XMLBadDataException(Throwable cause)
	{
		super(cause);
	}

	public XMLBadDataException(String message)
	{
		super(message);
	}
}
