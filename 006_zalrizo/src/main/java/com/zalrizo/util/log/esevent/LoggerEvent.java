/*
 * Carries one log message as an event, together with the logger's name and type. The three strings
 * are written in a fixed order (message, name, type), and readExternal reads them back in that
 * same order. The message is cut to a size limit when written. That limit is set once, when the
 * class loads, from the publishedLogMessageSizeLimit system property, and it is 300 when the
 * property is absent.
 */
package com.zalrizo.util.log.esevent;

import com.zalrizo.eventsrvc.event.ESEvent;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class LoggerEvent extends ESEvent
{
	private static final int DEFAULT_MESSAGE_SIZE_LIMIT = 300;

	private static int PublishedLogMessageSizeLimit_ = DEFAULT_MESSAGE_SIZE_LIMIT;

	protected String		message_;
	protected String		name_;
	protected String		type_;

	static
	{
		String limit = System.getProperty("publishedLogMessageSizeLimit", null);

		if(limit != null && limit.length() > 0)
		{
			try
			{
				// A value that is not an integer only prints a stack trace, so the limit stays at
				// 300.
				PublishedLogMessageSizeLimit_ = Integer.parseInt(limit);
			}
			catch(NumberFormatException e)
			{
				e.printStackTrace(System.err);
			}
		}
	}


	public LoggerEvent()
	{
	}

	public LoggerEvent(String message, String loggerName, String loggerType)
	{
		message_ = message;
		name_ = loggerName;
		type_ = loggerType;
	}


	final public String getLoggerName()
	{
		return name_;
	}

	final public String getLoggerType()
	{
		return type_;
	}


	final public String toString()
	{
		return message_;
	}


	// Messages longer than the published size limit are truncated
	public void writeExternal(ObjectOutput objectOut) throws IOException
	{
		// message_ must not be null here. With the limit 300, a 350-character message is written
		// as its first 300 characters plus "...", which is 303 characters.
		if(message_.length() > PublishedLogMessageSizeLimit_)
		{
			UtilityFunctions.writeString(objectOut, message_.substring(0,PublishedLogMessageSizeLimit_) + "...");
		}
		else
		{
			UtilityFunctions.writeString(objectOut, message_);
		}

		UtilityFunctions.writeString(objectOut, name_);
		UtilityFunctions.writeString(objectOut, type_);
	}


	/**
	 * The reads must stay in the same order as the writes in writeExternal, or the fields receive
	 * each other's values.
	 */
	public void readExternal(ObjectInput inStream, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException
	{
		message_ = UtilityFunctions.readString(inStream, reusableBuffer);
		name_ = UtilityFunctions.readString(inStream, reusableBuffer);
		type_ = UtilityFunctions.readString(inStream, reusableBuffer);
	}
}
