package com.zalrizo.eventsrvc.event;

import com.zalrizo.eventsrvc.ESEventBrokerProxy;
import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.IESPublisher;

import javax.jms.JMSException;

/**
 * This class describes the base class for events of types: PublisherAdvertise, PublisherUnadvertise.
 */
public class ESPublisherAdminEvent extends ESEventBase {
    
    /**
     * Constructor.
     */
    public ESPublisherAdminEvent() {
    	// Leaves publisherTopic_ and publisher_ null.
    	setIsAdminEvent(true);
    }

	/**
	 * Constructor.
	 * @param adminTopic - topic for publishing event
	 * @param publisherTopic - publisher's topic.
	 * @param publisher - publisher's reference.
	 */
	public ESPublisherAdminEvent(
			ESTopic adminTopic, 
			ESTopic publisherTopic,
			IESPublisher publisher) {
		super(adminTopic);
		setIsAdminEvent(true);
		publisherTopic_ = publisherTopic;
		publisher_ = publisher;
	}
	
	/**
	 * Returns topic
	 */
	public ESTopic getPublisherTopic() {
	    return publisherTopic_;
	}
	
    /**
     * Returns null after logging when the topic name cannot be read.
     */
    public String getTopicName() {
		try {
			return getPublisherTopic().getTopicName();
		} catch (JMSException ex) {
        	EventService.getLogFacility().error().write(ex);
        	return null;
		}
    }
    
    /**
	 * Returns true if the publisher installed inside the same event broker.
	 */
    public boolean isInprocessPublisher() {
		// Anything that is not a broker proxy counts as in-process. That includes a null
		// publisher, as left by the no-arg constructor.
		return !(publisher_ instanceof ESEventBrokerProxy);
    }

 	/*
	 * Data members
	 */
	
    /** Publisher's topic */
    private  ESTopic publisherTopic_;
    /** Publisher's reference */
    private  IESPublisher publisher_;
}
