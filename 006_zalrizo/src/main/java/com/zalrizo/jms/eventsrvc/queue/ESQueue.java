/*
 * Represents a JMS queue as nothing more than its name. The name given to the constructor is
 * stored unchanged, without validation, and both getQueueName and toString return it.
 */
package com.zalrizo.jms.eventsrvc.queue;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Queue;

/**
 * Implementation of <CODE>Queue</CODE> and <CODE>Destination</CODE> for the 
 * event service JMS provider. 
 */
public final class ESQueue implements Destination, Queue
{
	private String queue_;
	
    public ESQueue(String queue) throws JMSException {
        // Stored as given; null and empty names are accepted.
        this.queue_ = queue;
    }

    /**
     * Get the name of this queue. 
     * 
     * <P>Clients that depend upon the name, are not portable.
     * 
     * @return The queue name
     *                                   
     * @exception JMSException  if JMS implementation for this queue 
     *                                   fails due to an internal error.
     */
	public final String getQueueName() throws JMSException {
		// Returns the constructor's value, so two ESQueue objects built with the same name report
		// the same name.
		return this.queue_;
	}
    
    /**
     * Get a queue name as printed format.
     * 
     * @return A queue name as printed format.
     */
	@Override
	public final String toString() {
		return this.queue_;
	}
}
