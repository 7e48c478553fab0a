package com.zalrizo.util.xml;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class XMLBadDataException extends Exception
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
