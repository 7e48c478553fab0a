/*
 * Provides a point-to-point JMS session on top of ESSession. It creates queues, receivers and
 * senders as new objects bound to this session, and the generic Session factory methods cast their
 * Destination to Queue and delegate to those. Browsers and temporary queues come back as null, and
 * every topic operation throws javax.jms.IllegalStateException.
 */
package com.zalrizo.jms.eventsrvc.queue;

import com.zalrizo.jms.eventsrvc.ESConnection;
import com.zalrizo.jms.eventsrvc.ESSession;

import javax.jms.Destination;
import javax.jms.IllegalStateException;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

/**
 * A <CODE>QueueSession</CODE> provides methods for creating 
 * <CODE>QueueReceivers</CODE>, <CODE>QueueSenders</CODE>, <CODE>QueueBrowsers</CODE>, 
 * and <CODE>TemporaryQueues</CODE>.
 */
public final class ESQueueSession extends ESSession implements QueueSession 
{
	
	public ESQueueSession(ESConnection connection) {
        // Connection state is kept by ESSession.
        super(connection);
    }

	/**
     * This method will create a new instance of ESQueue with the given name.
     * 
     * @see javax.jms.Queue
     * @param queueName Name for queue.
     * @exception JMSException if JMS implementation for this queue 
     *                                   fails due to an internal error.
     */
	public final Queue createQueue(String queueName) throws JMSException {
		// A new ESQueue is made on each call with no registry, so two calls with the same name
		// give two objects with the same name.
		return new ESQueue(queueName);
	}

	/**
     * Create a new <CODE>QueueReceiver</CODE> for a queue to receiver messages.
     *
     * @param queue Destination queue
     * 
     * @exception JMSException thrown due to an internal error when creating QueueReceiver.
     */
	public final QueueReceiver createReceiver(Queue queue) 
	    throws JMSException 
	{
		// Each call creates a separate receiver for the given queue.
		return new ESQueueReceiver(this, queue);
	}

	/**
     * Create a new <CODE>QueueReceiver</CODE> for a queue to receiver messages.
     * The message selector is ignored.
     *
     * @param queue Destination queue
     * 
     * @exception JMSException thrown due to an internal error when creating QueueReceiver.
     */
	public final QueueReceiver createReceiver(Queue queue, String messageSelector) 
	    throws JMSException 
	{
		// The message selector is not passed to the receiver.
		return new ESQueueReceiver(this, queue);
	}

	/*
	 * @see javax.jms.QueueSession#createSender(javax.jms.Queue)
	 */
	public final QueueSender createSender(Queue queue) 
	    throws JMSException 
	{
		// Each call creates a separate sender fixed to this queue.
		return new ESQueueSender(this, queue);
	}

	/*
	 * @see javax.jms.QueueSession#createBrowser(javax.jms.Queue)
	 */
	public final QueueBrowser createBrowser(Queue queue) {
		// Browsing returns null, so callers must check before use.
		return null;
	}

	/*
	 * @see javax.jms.QueueSession#createBrowser(javax.jms.Queue, java.lang.String)
	 */
	public final QueueBrowser createBrowser(Queue queue, String messageSelector) {
		// The selector variant also returns null.
		return null;
	}

	/*
	 * @see javax.jms.QueueSession#createTemporaryQueue()
	 */
	public final TemporaryQueue createTemporaryQueue() 
	    throws JMSException 
	{
		// Temporary queues are not created; the result is null.
		return null;
	}

	/*
	 * @see javax.jms.Session#createProducer(javax.jms.Destination)
	 */
	public final MessageProducer createProducer(Destination destination) 
	    throws JMSException 
	{
		// A destination that is not a Queue makes this cast throw ClassCastException.
		return createSender((Queue)destination);
	}

	/*
	 * @see javax.jms.Session#createConsumer(javax.jms.Destination)
	 */
	public final MessageConsumer createConsumer(Destination destination) 
	    throws JMSException 
	{
		// Generic consumers are receivers, built through the same path as createReceiver.
		return createReceiver((Queue)destination);
	}

	/*
	 * @see javax.jms.Session#createConsumer(javax.jms.Destination, java.lang.String)
	 */
	public final MessageConsumer createConsumer(Destination destination, String messageSelector) 
	    throws JMSException 
	{
		// The selector is accepted here but dropped by createReceiver.
		return createReceiver((Queue)destination, messageSelector);
	}

	/*
	 * @see javax.jms.Session#createConsumer(javax.jms.Destination, java.lang.String, boolean)
	 */
	public final MessageConsumer createConsumer(Destination destination, String messageSelector, boolean noLocal) 
	    throws JMSException 
	{
		// noLocal is dropped along with the selector.
		return createReceiver((Queue)destination, messageSelector);
	}

	// A queue session has no topics.

	public final Topic createTopic(String topicName) 
	    throws JMSException 
	{
		// This is the javax.jms IllegalStateException, a JMSException, not the java.lang exception
		// of the same name.
		throw new IllegalStateException("Cannot create a topic in a queue session");
	}

	/**
	 * Durable subscriptions need topics, which this session rejects.
	 */
	public final TopicSubscriber createDurableSubscriber(Topic topic, String name) 
	    throws JMSException 
	{
		throw new IllegalStateException("Cannot create a durable subscriber in a queue session");
	}

	/**
	 * Rejected the same way whatever selector or noLocal is given.
	 */
	public final TopicSubscriber createDurableSubscriber(Topic topic, String name, String messageSelector, boolean noLocal) 
	    throws JMSException 
	{
		throw new IllegalStateException("Cannot create a durable subscriber in a queue session");
	}

	/**
	 * Temporary topics are rejected, while temporary queues return null.
	 */
	public final TemporaryTopic createTemporaryTopic() 
	    throws JMSException 
	{
		throw new IllegalStateException("Cannot create a temporary topic in a queue session");
	}

	/**
	 * Unsubscribing applies only to topic subscriptions, so it always throws here.
	 */
	public final void unsubscribe(String name) 
	    throws JMSException 
	{
		throw new IllegalStateException("Cannot unsubscribe in a queue session");
	}
}
