package com.zalrizo.jms.eventsrvc;

import com.zalrizo.eventsrvc.IESBinAssigner;

import javax.jms.JMSException;

/**
 * ESSession specialization of the IESBinAssigner interface 
 * 
 * Allows a Session to do better bin assignments
 * 
 */
public interface IESSessionBinAssigner extends IESBinAssigner { 
	/**
	 * initialize receives the session the bins are assigned for and may refuse it with a
	 * JMSException.
	 */
	void initialize(ESSession session) throws JMSException;
	void close();
}
