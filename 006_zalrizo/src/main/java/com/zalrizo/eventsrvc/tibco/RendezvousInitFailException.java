/*
 * Checked exception that adds nothing to Exception beyond its two constructors, with or without a
 * message.
 */
package com.zalrizo.eventsrvc.tibco;

public class RendezvousInitFailException extends Exception
{
	public RendezvousInitFailException()
	{
		super();
	}

	public RendezvousInitFailException(String msg)
	{
		super(msg);
	}

}
