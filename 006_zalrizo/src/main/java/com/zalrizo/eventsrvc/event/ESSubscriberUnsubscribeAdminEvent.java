package com.zalrizo.eventsrvc.event;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.IESSubscriber;

public final class ESSubscriberUnsubscribeAdminEvent extends ESSubscriberAdminEvent {

    /**
     * Constructor.
     */
    public ESSubscriberUnsubscribeAdminEvent() {
    }

	/**
	 * Constructor.
	 * @param adminTopic - topic for publishing event
	 * @param subscriberTopic - subscriber's topic.
	 * @param subscriber - subscriber's reference.
	 * @param isLastInEventBroker - true if this is the last subscriber in this event broker.
	 * @param isLastSubscriberInNetwork - true if this is the last subscriber across all event brokers.
	 */
	public ESSubscriberUnsubscribeAdminEvent(
			ESTopic adminTopic, 
			ESTopic subscriberTopic,
			IESSubscriber subscriber,
			boolean isLastInEventBroker,
			boolean isLastSubscriberInNetwork) {
	    // The parameters come in the order in-broker then in-network. Callers must pass them in
	    // signature order.
	    super(adminTopic, subscriberTopic, subscriber);
		isLastSubscriberInNetwork_ = isLastSubscriberInNetwork;
		isLastInEventBroker_ = isLastInEventBroker;
	}

	/**
	 * Returns true if this is the last subscription, installed 
	 * in the same event broker. 
	 */
	public boolean isLastInprocessSubscriberInEventBroker() {
		// This and isLastOutOfProcessSubscriberInEventBroker() split the last-in-broker case by
		// subscriber type.
		return isInprocessSubscriber() && isLastInEventBroker_;
	}			

	/**
	 * Returns true if this is the last subscription, which was
	 * installed NOT in the same event broker. 
	 */
	public boolean isLastOutOfProcessSubscriberInEventBroker() {
		return !isInprocessSubscriber() && isLastInEventBroker_;
	}			

	/**
	 * Returns true if this is the last subscription across all event brokers. 
	 */
	public boolean isLastSubscriberInNetwork() {
		// True only when the subscriber is also the last one in this event broker.
		return isLastSubscriberInNetwork_ && isLastInEventBroker_;
	}			
	
	@Override
	public String toString() {
        StringBuilder buf = new StringBuilder();
        // getTopicName() may append "null" here after logging a JMSException.
        buf.append(getClass().getName()).append(", topicName=").append(getTopicName());
        buf.append(", isLastInprocessSubscriberInEventBroker=").append(isLastInprocessSubscriberInEventBroker());
        buf.append(", isLastOutOfProcessSubscriberInEventBroker=").append(isLastOutOfProcessSubscriberInEventBroker());
        buf.append(", isLastSubscriberInNetwork=").append(isLastSubscriberInNetwork());
        return buf.toString();
    }
    
	/**
	 * @see com.zalrizo.eventsrvc.event.ESEventBase#getImplId()
	 */
	@Override
	public int getImplId() {
		// -2 means not looked up yet. The ID is cached per class.
		if (-2 == ImplId_) {
			ImplId_ = super.getImplId();
		}
		
		return ImplId_;
	}

	
 	/*
	 * Data members
	 */
	
    /** true if the subscriber is the last one across all event brokers */
	private boolean isLastSubscriberInNetwork_;
		
    /** true if the subscriber is the last one in this event broker */
	private boolean isLastInEventBroker_;
		
    private static int ImplId_ = -2;
}
