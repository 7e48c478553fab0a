/*
 * Provides a point-to-point JMS connection on top of ESConnection. Every session request,
 * queue-specific or generic, creates a new ESQueueSession bound to this connection; the
 * transaction and acknowledgement settings are ignored. All connection-consumer methods return
 * null rather than throwing.
 */
package com.zalrizo.jms.eventsrvc.queue;

import com.zalrizo.jms.eventsrvc.ESConnection;
import com.zalrizo.jms.eventsrvc.ESConnectionFactory;

import javax.jms.ConnectionConsumer;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;

/**
 * <P> A <CODE>QueueConnection</CODE> is an active connection to a PTP 
 * (point to point) JMS Provider. A PTP JMS client uses a 
 * <CODE>QueueConnection</CODE> to create one or more 
 * <CODE>QueueSession</CODE>s.
 */
public final class ESQueueConnection extends ESConnection implements QueueConnection
{
    public ESQueueConnection(ESConnectionFactory factory) {        
        // The factory is handed to ESConnection, which holds the shared connection behaviour.
        super(factory);
    }

    /**
     * Create a <CODE>QueueSession</CODE> object.
     *
     * @param transacted Ignored.
     * @param acknowledgeMode Ignored.
     * 
     * @see QueueSession
     * @return A new queue session on this connection.
     * @exception JMSException Thrown due to internal error when creating new 
     *                         instance of QueueSession
     */
	public final QueueSession createQueueSession(boolean transacted, int acknowledgeMode) 
	    throws JMSException 
	{
		// A new session is built on every call, and nothing here keeps track of it.
		return new ESQueueSession(this);
	}

	/**
     * Connection consumers are not supported; this method always returns null.
     *
     *@param queue Ignored.
     *@param messageSelector Ignored.
     *@param sessionPool Ignored.
     *@param maxMessages Ignored.
     * 
     *@return Always null.
     */
	public final ConnectionConsumer createConnectionConsumer(Queue queue, String messageSelector, 
	                                                        ServerSessionPool sessionPool, int maxMessages) 	                                                         
		    throws JMSException 
	{
		// Callers get null rather than an exception, so they must check the result.
		return null;
	}

	/*
	 * @see javax.jms.Connection#createSession(boolean, int)
	 */
	public final Session createSession(boolean transacted, int acknowledgeMode) 
	    throws JMSException 
	{
		// The generic JMS entry point uses the same path, so both return an ESQueueSession.
		return createQueueSession(transacted, acknowledgeMode);
	}

	/**
     * Connection consumers are not supported; this method always returns null.
     */
	public final ConnectionConsumer createConnectionConsumer(Destination destination, String messageSelector, 
	                                                        ServerSessionPool sessionPool, int maxMessages) 
		    throws JMSException 
	{
		// Also returns null for any destination type.
		return null;
	}

	/**
     * Connection consumers are not supported; this method always returns null.
     */
	public final ConnectionConsumer createDurableConnectionConsumer(Topic topic, String subscriptionName, 
	                                                        String messageSelector, ServerSessionPool sessionPool, int maxMessages) 
		    throws JMSException 
	{
		// Durable consumers are not offered either; the result is null.
		return null;
	}
}
