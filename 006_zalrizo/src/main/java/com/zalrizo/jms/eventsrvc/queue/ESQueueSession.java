package com.zalrizo.jms.eventsrvc.queue;

import com.zalrizo.jms.eventsrvc.ESConnection;
import com.zalrizo.jms.eventsrvc.ESSession;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TemporaryQueue;

/**
 * A <CODE>QueueSession</CODE> provides methods for creating 
 * <CODE>QueueReceivers</CODE>, <CODE>QueueSenders</CODE>, <CODE>QueueBrowsers</CODE>, 
 * and <CODE>TemporaryQueues</CODE>.
 */
public final class ESQueueSession extends ESSession implements QueueSession 
{
	
	public ESQueueSession(ESConnection connection) {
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
		return new ESQueueReceiver(this, queue);
	}

	/*
	 * @see javax.jms.QueueSession#createSender(javax.jms.Queue)
	 */
	public final QueueSender createSender(Queue queue) 
	    throws JMSException 
	{
		return new ESQueueSender(this, queue);
	}

	/*
	 * @see javax.jms.QueueSession#createBrowser(javax.jms.Queue)
	 */
	public final QueueBrowser createBrowser(Queue queue) {
		return null;
	}

	/*
	 * @see javax.jms.QueueSession#createBrowser(javax.jms.Queue, java.lang.String)
	 */
	public final QueueBrowser createBrowser(Queue queue, String messageSelector) {
		return null;
	}

	/*
	 * @see javax.jms.QueueSession#createTemporaryQueue()
	 */
	public final TemporaryQueue createTemporaryQueue() 
	    throws JMSException 
	{
		return null;
	}
}
