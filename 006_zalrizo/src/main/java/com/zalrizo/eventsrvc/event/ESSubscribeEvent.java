package com.zalrizo.eventsrvc.event;

import com.zalrizo.eventsrvc.ESTopic;

/**
 * The event represeting a subscription to a topic by a subscriber.
 * This event is sent from an event bus to a remote event bus through
 * pipe and web event bus proxy objects.
 */
public final class ESSubscribeEvent extends ESRegisterTopicEvent {

    /** Externalization support */
    public ESSubscribeEvent() {
  	}

    /**
     * Constructor.
     * @param topic The subscribed topic.
     */
	public ESSubscribeEvent(ESTopic topic) {
		super(topic);
	}

	
 	/*
	 * Methods overriden from ESEventBase 
	 */
	
	/**
	 * @see com.zalrizo.eventsrvc.event.ESEventBase#getImplId()
	 */
	@Override
	public int getImplId() {
		// -2 means not looked up yet. The value is shared by all ESSubscribeEvent instances.
		if (-2 == ImplId_) {
			ImplId_ = super.getImplId();
		}
		
		return ImplId_;
	}

	
	/*
	 * Data members
	 */
	
    private static int ImplId_ = -2;
}
