package com.zalrizo.jms.eventsrvc.queue;

import com.zalrizo.jms.eventsrvc.ESMessageProducer;
import com.zalrizo.jms.eventsrvc.ESSession;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueSender;

/**
 * A <CODE>QueueSender</CODE> sends messages to a queue.
 */
public final class ESQueueSender extends ESMessageProducer implements QueueSender
{
	public ESQueueSender(ESSession session, Queue queue) {
	    super(session, queue);
	}

	/*
	 * @see javax.jms.QueueSender#getQueue()
	 */
	public final Queue getQueue() throws JMSException {
		return (Queue)this.getDestination();
	}

	/*
	 * @see javax.jms.QueueSender#send(javax.jms.Message)
	 */
	public final void send(Message message) throws JMSException {
		this.sendMessage(message);
	}

	/*
	 * @see javax.jms.QueueSender#send(javax.jms.Message, int, int, long)
	 */
	public final void send(Message message, int deliveryMode, int priority, long timeToLive) 
	    throws JMSException 
	{
	    // Delivery mode, priority and time to live are ignored.
        this.sendMessage(message);
	}
	
	/*
	 * @see javax.jms.QueueSender#send(javax.jms.Queue, javax.jms.Message)
	 */
	public final void send(Queue queue, Message message) throws JMSException {
	    this.sendMessage(queue, message);
	}

	/*
	 * @see javax.jms.QueueSender#send(javax.jms.Queue, javax.jms.Message, int, int, long)
	 */
	public final void send(Queue queue, Message message, int deliveryMode, int priority,
	                       long timeToLive) 
	    throws JMSException 
	{
	    // Delivery mode, priority and time to live are ignored.
		this.sendMessage(queue, message);
	}

	/*
	 * @see javax.jms.MessageProducer#send(javax.jms.Destination, javax.jms.Message)
	 */
	public final void send(Destination destination, Message message) throws JMSException {
	    send((Queue)destination, message);
	}

	/*
	 * @see javax.jms.MessageProducer#send(javax.jms.Destination, javax.jms.Message, int, int, long)
	 */
	public final void send(Destination destination, Message message, int deliveryMode, int priority,
	                       long timeToLive) 
	    throws JMSException 
	{
		send((Queue)destination, message, deliveryMode, priority, timeToLive);
	}
}
