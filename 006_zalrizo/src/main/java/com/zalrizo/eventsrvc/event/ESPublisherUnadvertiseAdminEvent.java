package com.zalrizo.eventsrvc.event;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.IESPublisher;

public final class ESPublisherUnadvertiseAdminEvent extends ESPublisherAdminEvent {

    /**
     * Constructor.
     */
    public ESPublisherUnadvertiseAdminEvent() {
    }

	/**
	 * Constructor.
	 * @param adminTopic - topic for publishing event
	 * @param publisherTopic - publisher's topic.
	 * @param publisher - publisher's reference.
	 * @param isLastInEventBroker - true if this is the last publisher in this event broker.
	 * @param isLastPublisherInNetwork - true if this is the last publisher across all event brokers.
	 */
	public ESPublisherUnadvertiseAdminEvent(
			ESTopic adminTopic, 
			ESTopic publisherTopic,
			IESPublisher publisher,
			boolean isLastInEventBroker,
			boolean isLastPublisherInNetwork) {
	    // The parameters come in the order in-broker then in-network. Callers must pass them in
	    // signature order, not in assignment order.
	    super(adminTopic, publisherTopic, publisher);
		isLastPublisherInNetwork_ = isLastPublisherInNetwork;
		isLastInEventBroker_ = isLastInEventBroker;
	}

	/**
	 * Returns true if this is the last publisher, installed 
	 * in the same event broker. 
	 */
	public boolean isLastInprocessPublisherInEventBroker() {
		// Whether the publisher counts as in-process comes from its type, not from a stored flag.
		return isInprocessPublisher() && isLastInEventBroker_;
	}			

	/**
	 * Returns true if this is the last publisher, which was
	 * installed NOT in the same event broker. 
	 */
	public boolean isLastOutOfProcessPublisherInEventBroker() {
		return !isInprocessPublisher() && isLastInEventBroker_;
	}			

	/**
	 * Returns true if this is the last publisher across all event brokers. 
	 */
	public boolean isLastPublisherInNetwork() {
		// This flag is independent of isLastInEventBroker_. Both can be true for the same event.
		return isLastPublisherInNetwork_;
	}			
	
	/**
	 * @see com.zalrizo.eventsrvc.event.ESEventBase#getImplId()
	 */
	@Override
	public int getImplId() {
		// -2 means not looked up yet. The ID is cached for this class only.
		if (-2 == ImplId_) {
			ImplId_ = super.getImplId();
		}
		
		return ImplId_;
	}

	
 	/*
	 * Data members
	 */
	
    /** true if the publisher is the last one across all event brokers */
	private boolean isLastPublisherInNetwork_;
		
    /** true if the publisher is the last one in this event broker */
	private boolean isLastInEventBroker_;
		
    private static int ImplId_ = -2;
}
