package com.zalrizo.eventsrvc.tibco;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.extern.ESExtIllegalTopicFormatException;

import java.util.StringTokenizer;

import javax.jms.JMSException;

/**
 * Converts an internal topic name into a Rendezvous subject. It rejects any "::"-separated token
 * whose first character is listed in RV_TOPIC_INVALID_START_TOPIC.
 */
class ESRendezvousTopic
{
	// converts an internal topic into a Rendezvous subject, rejecting tokens with an invalid first character
	public static final String topicToExtern(ESTopic topic)
		throws ESExtIllegalTopicFormatException
	{
		try
		{
			String retTopic = "";
			String sourceTopic = topic.getTopicName();
			StringTokenizer tokenizer = new StringTokenizer(sourceTopic.replace(
				"*".charAt(0),
				"*".charAt(0)),
				":");
			while(tokenizer.hasMoreTokens())
			{
				String token = tokenizer.nextToken();
				for(int i=0; i<ESRendezvousDefs.RV_TOPIC_INVALID_START_TOPIC.length; i++)
				{
					// StringTokenizer never returns empty tokens, so each token has a first
					// character. Consecutive colons collapse, and an empty name yields "".
					if(token.charAt(0) == ESRendezvousDefs.RV_TOPIC_INVALID_START_TOPIC[i])
					{
						throw new ESExtIllegalTopicFormatException("Topic: " +
							topic.getTopicName() + "cannot be converted to Rendezvous subject " +
							"because of \"" + token +
							"\" should not begin from character '" + token.charAt(0));
					}
				}
				if(retTopic.length() != 0)
					retTopic += "." + token;
				else
					retTopic = token;
			}
			return retTopic;
		}
		catch(JMSException ex)
		{
			// Only the message of the JMSException is carried over; the original exception is not
			// attached as a cause.
			throw new ESExtIllegalTopicFormatException(ex.getMessage());
		}
	}

	/**
	 * Replaces dots with "::" and looks the result up. For example, "a.b.c" becomes "a::b::c". An
	 * empty subject looks up "".
	 */
	public static final ESTopic topicToInternal(String topic)
		throws ESExtIllegalTopicFormatException
	{
		String retTopic = "";
		StringTokenizer tokenizer = new StringTokenizer(topic, ".");
		while(tokenizer.hasMoreTokens())
		{
			if(retTopic.length() != 0)
				retTopic += "::" + tokenizer.nextToken();
			else
				retTopic = tokenizer.nextToken();
		}
		return EventService.getTopicForTopicName(retTopic);
	}
}
