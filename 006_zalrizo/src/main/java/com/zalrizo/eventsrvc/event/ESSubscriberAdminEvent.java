package com.zalrizo.eventsrvc.event;

import com.zalrizo.eventsrvc.ESEventBrokerProxy;
import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.IESSubscriber;

import javax.jms.JMSException;

/**
 * This class describes the base class for events of types: SubscriberSubscribe, SubscriberUnsubscribe.
 */
public class ESSubscriberAdminEvent extends ESEventBase {
    
    /**
     * Constructor.
     */
    public ESSubscriberAdminEvent() {
    	// Leaves subscriberTopic_ and subscriber_ null.
    	setIsAdminEvent(true);
    }

	/**
	 * Constructor.
	 * @param adminTopic - topic for publishing event
	 * @param subscriberTopic - subscriber's topic.
	 * @param subscriber - subscriber's reference.
	 */
	public ESSubscriberAdminEvent(
			ESTopic adminTopic, 
			ESTopic subscriberTopic,
			IESSubscriber subscriber) {
		super(adminTopic);
		setIsAdminEvent(true);
		subscriberTopic_ = subscriberTopic;
		subscriber_ = subscriber;
	}
	
	/**
	 * Returns topic
	 */
	public ESTopic getSubscriberTopic() {
	    return subscriberTopic_;
	}
	
    /**
     * Returns null after logging when the topic name cannot be read.
     */
    public String getTopicName() {
		try {
			return getSubscriberTopic().getTopicName();
		} catch (JMSException ex) {
        	EventService.getLogFacility().error().write(ex);
        	return null;
		}
    }
    
    /**
	 * Returns true if the subscriber installed inside the same event broker.
	 */
    public boolean isInprocessSubscriber() {
		// Anything that is not a broker proxy counts as in-process, including a null subscriber
		// left by the no-arg constructor.
		return !(subscriber_ instanceof ESEventBrokerProxy);
    }

 	/*
	 * Data members
	 */
	
    /** Subscribed topic */
    private  ESTopic subscriberTopic_;
    /** Subscriber's reference */
    private  IESSubscriber subscriber_;
}
