/*
 * Announces over JMS that the ELT system is ready. Calls must come in order: initialize registers
 * the destination name builders, initializePublisher opens one shared session and publisher on the
 * ELTSystem topic connection, and announceELTSystemIsReady then publishes the event. The
 * destination name is built once and cached in a static field.
 */
package com.zalrizo.eltrader.util;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.jms.JMSDestinationNameBuilder;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.jms.eventsrvc.ESConnection;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.jms.exception.JMSUnsupportedProviderException;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

/**
 * Util class that contains general (not system-specific) JMS utilities for eltdots.
 */
public class ELTJMSUtil
{
	private static String SystemIsReadyDestinationName_;
	private static TopicPublisher Publisher_;
	private static TopicSession Session_;
	
	public static final void initialize()
	throws JMSUnsupportedProviderException
	{
		// getELTSystemIsReadyDestinationName looks up the "SystemIsReady" key, so this must run
		// before it.
		JMSSystem.getDestinationNameBuilderManager().registerDestinationNameBuilder("ComponentIsReady", new DefaultTopicBuilder("ComponentIsReady"));
		JMSSystem.getDestinationNameBuilderManager().registerDestinationNameBuilder("SystemIsReady", new DefaultTopicBuilder("SystemIsReady"));
	}

	/**
	 * Gets destination name for the ELTSystemIsReadyEvent.
	 * @return destination name for the ELTSystemIsReadyEvent.
	 */
	public static final String getELTSystemIsReadyDestinationName()
	throws JMSException
	{
		// The name is built at most once; the second check inside the lock stops two threads from
		// both building it.
		if(null==SystemIsReadyDestinationName_)
		{
			synchronized(ELTJMSUtil.class)
			{
				if(null==SystemIsReadyDestinationName_)
				{
					// Passing {"ELTSystem"} gives the builder the list [system context,
					// "SystemIsReady", "ELTSystem"].
					SystemIsReadyDestinationName_=JMSSystem.getDestinationNameBuilderManager().getDestinationNameBuilder("SystemIsReady").buildDestinationName(new Object[] {"ELTSystem"});
				}
			}
		}
		return SystemIsReadyDestinationName_;
	}

	/**
	 * Creates the session and publisher used to announce that the system is ready.
	 */ 
	public static final synchronized void initializePublisher()
	throws JMSException
	{
		// Only the first call creates the session and publisher; later calls change nothing.
		if(null==Publisher_)
		{
			Session_=ELTSystem.getTopicConnection().createTopicSession(false,TopicSession.DUPS_OK_ACKNOWLEDGE);
			if(Session_ instanceof ESSession)
				((ESSession)Session_).setName("ELTJMSUtil session");

			Topic topic=Session_.createTopic(ELTJMSUtil.getELTSystemIsReadyDestinationName());
			Publisher_=Session_.createPublisher(topic);
		}
	}
	
	public static final void announceELTSystemIsReady()
	throws JMSException
	{
		{
			ELTSystemIsReadyEvent evt=new ELTSystemIsReadyEvent();
			// An event-service connection can publish the event directly; any other provider gets
			// it wrapped in an ObjectMessage. Publisher_ is only assigned by initializePublisher,
			// which must run first.
			if(ELTSystem.getTopicConnection() instanceof ESConnection)
			{
				Publisher_.publish(evt);
			}
			else
			{
				Publisher_.publish(Session_.createObjectMessage(evt));
			}
		}
	}
	
	public static class ELTSystemIsReadyEvent extends ESEventBase
	{
		public String toString()
		{
			return "ELTSystem is ready";
		}
	}

	/**
	 * Default topic builder: prefixes the name components with the system context and the builder name.
	 */
	private static class DefaultTopicBuilder
	extends JMSDestinationNameBuilder
	{
		private String builderName_;
		
		public DefaultTopicBuilder(String builderName)
		throws JMSUnsupportedProviderException
		{
			super(ELTSystem.getTopicDestinationNameFactory());
			builderName_=builderName;
		}
		
		public String buildDestinationName(Object[] destinationNameComponents)
		{
			Object[] nameList;
			// A null or empty array yields just the context and builder name.
			if(null==destinationNameComponents || 0==destinationNameComponents.length)
			{
				nameList=new Object[2];
				nameList[0]=ELTSystem.getSystemContext().toString();
				nameList[1]=builderName_;
			}
			else
			{
				// Two slots are reserved in front, so one component gives a three-element list.
				nameList=new Object[destinationNameComponents.length+2];
				nameList[0]=ELTSystem.getSystemContext().toString();
				nameList[1]=builderName_;
				System.arraycopy(destinationNameComponents,0,nameList,2,destinationNameComponents.length);
			}
			
			return super.buildDestinationName(nameList);
		}
	}
}
