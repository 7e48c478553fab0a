/*
 * Receives messages from a set of named JMS topics over one topic session and hands each one to a
 * single IEventListener. The constructor stores the listener and opens the session from the given
 * connection, or from the one ELTSystem supplies. After that, subscribe creates one
 * TopicSubscriber per destination name, keyed by that name, with this object as the message
 * listener. unsubscribe closes and drops one subscriber, and close shuts every subscriber and then
 * the session. onMessage passes on the raw message for the event-service provider, and the
 * ObjectMessage payload otherwise.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.jms.eventsrvc.ESConnection;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.UtilityFunctions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * 
 * Instances of this class are wrappers for the set of system destinations for
 * the application to receive messages from
 */

public final class ELTEngineSubscriber 
	implements MessageListener
{
	
	//----------------------------------------------------------------------------
	public ELTEngineSubscriber(  IEventListener listener  ) throws JMSException
	{
		// Delegates with the application-wide topic connection taken from ELTSystem.
		this ( listener, ELTSystem.getTopicConnection() );
	}
	
			
	//----------------------------------------------------------------------------
	public ELTEngineSubscriber(  IEventListener listener,
                                 TopicConnection topicConnect
                               )
				   throws JMSException
	{
		super();
		
		// Must be assigned before the session is opened, because initializeJMSSession reads
		// listener_ to build the session name.
		listener_	     = listener;
        if (!IsSessionInitialized_)
        {
            this.initializeJMSSession(topicConnect);
        }
		// Maps each destination name to its TopicSubscriber; it starts empty, so isSubscribed is
		// false for every name until subscribe runs.
		subscribers_     = new HashMap();
	}
	
	
	//----------------------------------------------------------------------------
	public final boolean isSubscribed( String destination )
	{
		return subscribers_.containsKey( destination );		
	}	
		
	//----------------------------------------------------------------------------
	public final void subscribe( String[] destNames ) throws JMSException
	{
		// A null or empty array is a no-op.
		if (	(null == destNames )
			 ||	(0 == destNames.length )
		   )
		{
			return;
		}
		
		// Walks the names from last to first; a name repeated in the array gets only one
		// subscriber, since the single-name overload skips known names.
		for ( int i = destNames.length-1; i >= 0; --i)
		{
			this.subscribe( destNames[i] );			
		}		
	}
		
	//----------------------------------------------------------------------------
	public final void subscribe( String destination )
			   throws JMSException
	{
		// Subscribing twice to the same name keeps the first subscriber and creates nothing new.
		if ( subscribers_.containsKey(destination) )
		{
			return;
		}

		Topic topic  = Session_.createTopic( destination );
		TopicSubscriber subscriber = Session_.createSubscriber(topic);
									
		// Every subscriber delivers to this object's onMessage, which relays to the one listener.
		subscriber.setMessageListener( this );

		subscribers_.put( destination, subscriber);
	}

	
	//----------------------------------------------------------------------------
	public final void unsubscribe( String[] destNames ) throws JMSException
	{
		if (	(null == destNames )
			 ||	(0 == destNames.length )
		   )
		{
			return;
		}
		
		for ( int i = destNames.length-1; i >= 0; --i)
		{
			this.unsubscribe( destNames[i] );			
		}		
	}
	
	
	//----------------------------------------------------------------------------
	public final void unsubscribe( String destination ) throws JMSException
	{
		// An unknown name makes remove return null, so nothing is closed.
		TopicSubscriber subscriber = (TopicSubscriber)subscribers_.remove( destination );

		if ( null != subscriber )
		{
			subscriber.close();
		}
	}
	

	public final int getSubscriberCount()
	{
		return subscribers_.size();
	}
	
	public final void close() throws JMSException
	{
		// Subscribers are closed before the session that created them.
		if (subscribers_.size() > 0)
		{
			Iterator it = subscribers_.values().iterator();
			while (it.hasNext())
			{
				TopicSubscriber subscriber = (TopicSubscriber)it.next();

				subscriber.close();
			}
		}
		Session_.close();
	}
	

	//-----------------------------------------------------------------------------
	public final void onMessage( Message msg )
	{
		try
		{
			if (IsJMSProviderES_)
			{
				// the event service passes the message itself
				listener_.onEvent(msg);  
			}
			else
			{
				// For other providers the message is treated as an ObjectMessage, and only its
				// payload object reaches the listener.
				listener_.onEvent( ((ObjectMessage)msg).getObject() );
			}
		}
		catch ( JMSException e)
		{
			// onMessage cannot throw a checked JMSException, so a failure to read the payload is
			// logged and that message is dropped.
			ELTSystem.getLogFacility().error().write( e );
		}
	}

    /**
     * Runs its body only while the flag is unset and then sets it, so later calls do nothing. It
     * records the provider kind and opens a non-transacted, auto-acknowledge session. An
     * event-service session is also named with the listener's identity hash in hex and its short
     * class name.
     */
    private synchronized void initializeJMSSession(TopicConnection topicConnect)
                              throws JMSException
    {
        if (!IsSessionInitialized_)
        {
            // Decides how onMessage unwraps every later message.
            IsJMSProviderES_ = topicConnect instanceof ESConnection;
            Session_ = topicConnect.createTopicSession(
                                    false, Session.AUTO_ACKNOWLEDGE);
            if (Session_ instanceof ESSession)
            {
                // With no listener the name suffix is empty.
                final String listenerInfo = listener_ == null ?
                                            "" :
                                            " [listener 0x" +
                                            Long.toHexString(System.identityHashCode(listener_)) + " " +
                                            UtilityFunctions.getShortClassName(listener_.getClass()) +
                                            "]";

                ((ESSession)Session_).setName("EngineSubscriber session" +
                                              listenerInfo);
            }

            IsSessionInitialized_ = true;
        }
    }

    private static int SessionIdCounter_ = 0;
    private static int getNextSessionNumber() { return ++SessionIdCounter_; }

    private boolean IsSessionInitialized_;
    private boolean IsJMSProviderES_;
       
	private TopicSession 			Session_	= null;
	
	private IEventListener			listener_			= null;
	private Map					 	subscribers_		= null;
}
