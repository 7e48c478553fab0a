/*
 * Connection factory for point-to-point queues. ESConnectionFactory holds a connection in
 * connection_; this subclass supplies ESQueueConnection through createConnection, and both
 * createQueueConnection variants hand back that same held object cast to QueueConnection instead
 * of making a new one.
 */
package com.zalrizo.jms.eventsrvc.queue;

import com.zalrizo.jms.eventsrvc.ESConnection;
import com.zalrizo.jms.eventsrvc.ESConnectionConfig;
import com.zalrizo.jms.eventsrvc.ESConnectionFactory;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;

/**
 * A <CODE>QueueConnectionsFactory</CODE> is used to create connections to
 * the PTP (point to point) provider.A PTP client uses a 
 * <CODE>QueueConnectionFactory</CODE> to create a <CODE>QueueConnection</CODE>s. 
 */
public final class ESQueueConnectionFactory extends ESConnectionFactory implements QueueConnectionFactory {
	
    public ESQueueConnectionFactory(ESConnectionConfig config) {
	    // The configuration is kept by ESConnectionFactory.
	    super(config);
	}

    /**
     * Return the queuing connection held by this factory.
     *
     * @exception JMSException thrown if getting the connection fails due to some
     *                         internal error of JMS provider.
     */
    public final QueueConnection createQueueConnection() throws JMSException {
    	// Every call returns the same held connection object; the cast holds when connection_ came
    	// from createConnection below.
    	return (QueueConnection)this.connection_;
    }

    /**
     * Return the queuing connection held by this factory. The user identity
     * passed in is ignored.
     *
     * @param userName The caller's user name
     * @param password The caller's password
     *
     * @exception JMSException thrown if getting the connection fails due to some
     *                         internal error of JMS provider.
     */
    public final QueueConnection createQueueConnection(String userName, String password) 
            throws JMSException 
    {
    	// The user name and password are not checked or used.
    	return (QueueConnection)this.connection_;
    }
    
    /**
     * Create the queue connection for the given factory.
     */                           
    @Override
    protected final ESConnection createConnection(ESConnectionFactory factory) {
	    // Each call creates a new ESQueueConnection for the factory it is given.
	    return new ESQueueConnection(factory);
	}
}
