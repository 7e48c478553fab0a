package com.zalrizo.eltrader.message;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class ELTBadCRCException extends Exception
{
	public ELTBadCRCException()
	{
		super();
	}

	/**
	 * Constructs a ELTBadCRCException with a detailed message.
	 * @param s the detailed message
	 */
	public ELTBadCRCException(String s)
	{
		super(s);
	}
}
