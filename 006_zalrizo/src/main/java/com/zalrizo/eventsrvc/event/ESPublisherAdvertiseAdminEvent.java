package com.zalrizo.eventsrvc.event;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.IESPublisher;

public final class ESPublisherAdvertiseAdminEvent extends ESPublisherAdminEvent {

    /**
     * Constructor.
     */
    public ESPublisherAdvertiseAdminEvent() {
    }

	/**
	 * Constructor.
	 * @param adminTopic - topic for publishing event
	 * @param publisherTopic - publisher's topic.
	 * @param publisher - publisher's reference.
	 * @param isInProcess - true if the publisher was installed in the same event broker.
	 */
	public ESPublisherAdvertiseAdminEvent(
			ESTopic adminTopic, 
			ESTopic publisherTopic,
			IESPublisher publisher,
			boolean isInProcess) {
	    super(adminTopic, publisherTopic, publisher);
		// The flag is taken from the caller, not derived from publisher_. So it can disagree with
		// isInprocessPublisher().
		isInProcess_ = isInProcess;
	}

	/**
	 * Returns true if this is the first publisher, which was installed 
	 * in the same event broker. 
	 */
	public boolean isFirstInprocessPublisher() {
		return isInProcess_;
	}			

	/**
	 * Returns true if this is the first publisher, which was
	 * installed NOT in the same event broker. 
	 */
	public boolean isFirstOutOfProcessPublisher() {
		// This is always the complement of isFirstInprocessPublisher(). After the no-arg
		// constructor it is true.
		return !isInProcess_;
	}			

	
	/**
	 * @see com.zalrizo.eventsrvc.event.ESEventBase#getImplId()
	 */
	@Override
	public int getImplId() {
		// -2 means not looked up yet. Each subclass keeps its own static cache.
		if (-2 == ImplId_) {
			ImplId_ = super.getImplId();
		}
		
		return ImplId_;
	}

	
 	/*
	 * Data members
	 */
	
    /** true if the publisher was installed in the same event broker */
	private boolean isInProcess_;

    private static int ImplId_ = -2;
}
