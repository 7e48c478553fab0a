/*
 * Builds one event-service connection per factory from an ESConnectionConfig and hands that same
 * object out from both createConnection overloads. When the event service is already initialized,
 * the factory makes its own ESEventBroker from the configuration's XML. Otherwise it initializes
 * the service's broker, which getEventBroker then falls back to.
 */
package com.zalrizo.jms.eventsrvc;

import com.zalrizo.eventsrvc.ESEventBroker;
import com.zalrizo.eventsrvc.EventService;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;

public abstract class 
ESConnectionFactory
	implements ConnectionFactory
{
	protected ESConnectionFactory(ESConnectionConfig config)
	{
		config_ = config;
		
		if(EventService.isInitialized())
		{
			eventBroker_ = new ESEventBroker(config_.toXMLData());
			// The subclass's createConnection runs from this constructor, before that subclass's
			// own field initializers have run.
			connection_ = createConnection(this);
		}
		else
		{
			EventService.initializeEventBroker(config_.toXMLData());
			connection_ = createConnection(this);
		}		
	}


	protected abstract ESConnection createConnection(ESConnectionFactory factory);


	/**
	 * Returns the connection held by this factory.
	 */
	public final Connection createConnection() throws JMSException
	{
		return connection_;
	}


	/**
	 * Returns the connection held by this factory. The user identity passed in is ignored.
	 */
	public final Connection createConnection(String userName, String password) throws JMSException
	{
		return connection_;
	}


	protected ESEventBroker getEventBroker()
	{
		return (null == eventBroker_) ? (ESEventBroker) EventService.getEventBroker() : eventBroker_;
	}


	protected ESConnectionConfig getConfig()
	{
		return config_;
	}


	protected ESEventBroker eventBroker_;
	protected ESConnectionConfig config_;
	protected ESConnection connection_;
}
