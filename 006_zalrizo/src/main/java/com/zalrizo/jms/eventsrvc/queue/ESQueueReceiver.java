/*
 * Receives messages for a queue by building on ESMessageConsumer. On construction it switches the
 * consumer's listener into queuing mode, when a listener exists, and getQueue returns the
 * consumer's destination as a Queue.
 */
package com.zalrizo.jms.eventsrvc.queue;

import com.zalrizo.jms.eventsrvc.ESMessageConsumer;
import com.zalrizo.jms.eventsrvc.ESSession;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueReceiver;

/**
 * A <CODE>QueueReceiver</CODE> receives messages that have been delivered 
 * to a queue.
 */
public final class ESQueueReceiver extends ESMessageConsumer implements QueueReceiver 
{
	public ESQueueReceiver(ESSession session, Queue queue) {
		// The session and queue are stored by ESMessageConsumer, which also sets up the listener
		// checked below.
		super(session, queue);
		// Queue receivers need the listener to queue incoming events.
		if(null != this.esEventListenerWithContext_){
		    // When the listener is null, queuing is simply not switched on and construction still
		    // succeeds.
		    this.esEventListenerWithContext_.activateQueuing();
		}
	}
	
    /**
     * Get the Queue associated with this consumer.
     * 
     * @exception JMSException   if JMS implementation for this consumer 
     *                                   fails to get queue due to an internal error.
     * @return The Queue for this consumer
     */
	public final Queue getQueue() throws JMSException {
		// The cast holds because the destination given to the constructor is a Queue.
		return (Queue)this.getDestination();
	}
}
