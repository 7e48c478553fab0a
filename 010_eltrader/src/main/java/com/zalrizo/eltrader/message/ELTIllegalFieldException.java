package com.zalrizo.eltrader.message;

/**
 * This exception is thrown when attempt to use a field that is not allowed.
 *
 */
public class ELTIllegalFieldException extends RuntimeException
{	
	public ELTIllegalFieldException()
	{
		super();
	}
	
	public ELTIllegalFieldException(String s)
	{
		super(s);
	}
	
	/**
	 * Puts both the tag and the message type into the text, so the caller needs no message of its
	 * own.
	 */
	public ELTIllegalFieldException(int tag, String msgType)
	{
		super("*** usage error: field with tag equal to "+tag+" is not part of the message of type "+msgType+".");
	}
}
