/*
 * A JMS TemporaryTopic built through ESTopic's id, name and buffer constructor, whose delete does
 * nothing and throws nothing.
 */
package com.zalrizo.eventsrvc;

import javax.jms.JMSException;
import javax.jms.TemporaryTopic;

public class ESTemporaryTopic extends ESTopic implements TemporaryTopic
{
	ESTemporaryTopic(int topicId, String topicName, StringBuilder reusableBuffer)
	{
		super(topicId, topicName, reusableBuffer);
	}
	
	public void delete() throws JMSException
	{
	}
}
