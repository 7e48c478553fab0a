package com.zalrizo.eventsrvc.event;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.IESSubscriber;

public final class ESSubscriberSubscribeAdminEvent extends ESSubscriberAdminEvent {

    /**
     * Constructor.
     */
    public ESSubscriberSubscribeAdminEvent() {
    }

	/**
	 * Constructor.
	 * @param adminTopic - topic for publishing event
	 * @param subscriberTopic - subscriber's topic.
	 * @param subscriber - subscriber's reference.
	 * @param isFirstInEventBroker - true if this is the first subscriber in this event broker.
	 */
	public ESSubscriberSubscribeAdminEvent(
			ESTopic adminTopic, 
			ESTopic subscriberTopic,
			IESSubscriber subscriber,
			boolean isFirstInEventBroker) {
	    super(adminTopic, subscriberTopic, subscriber);
		// The first-in-broker flag comes from the caller. In-process versus out-of-process is
		// decided from the subscriber's type.
		isFirstInEventBroker_ = isFirstInEventBroker;
	}

	/**
	 * Returns true if this is the first subscription, which was installed 
	 * in the same event broker. 
	 */
	public boolean isFirstInprocessSubscriptionInEventBroker() {
		// At most one of this method and isFirstOutOfProcessSubscriptionInEventBroker() is true.
		// Both are false when the flag is false.
		return isInprocessSubscriber() && isFirstInEventBroker_;
	}			

	/**
	 * Returns true if this is the first subscription, which was
	 * installed NOT in the same event broker. 
	 */
	public boolean isFirstOutOfProcessSubscriptionInEventBroker() {
		return !isInprocessSubscriber() && isFirstInEventBroker_;
	}			

	/**
	 * @see com.zalrizo.eventsrvc.event.ESEventBase#getImplId()
	 */
	@Override
	public int getImplId() {
		// -2 means not looked up yet. The ID is cached once for this class.
		if (-2 == ImplId_) {
			ImplId_ = super.getImplId();
		}
		
		return ImplId_;
	}

	
 	/*
	 * Data members
	 */
	
    /** true if the subscriber is the first one in this event broker */
	private boolean isFirstInEventBroker_;
		
    private static int ImplId_ = -2;
}
