package com.zalrizo.eventsrvc.event;

import com.zalrizo.eventsrvc.ESTopic;

/**
 * The event represeting an unsubscription from a topic by a subscriber.
 * This event is sent from an event bus to a remote event bus through
 * pipe and web event bus proxy objects.
 */
public final class ESUnsubscribeEvent extends ESEventBase {

    /** Externalization support */
    public ESUnsubscribeEvent() {
    	// The admin flag is set here as well, so deserialized instances keep it.
    	setIsAdminEvent(true);
	}

    /**
     * Constructor.
     * @param topic The subscribed topic.
     */
	public ESUnsubscribeEvent(ESTopic topic) {
		super(topic);
		setIsAdminEvent(true);
	}
	
	@Override
	public int getImplId() {
		// -2 marks an ID not yet looked up. It is cached once for all ESUnsubscribeEvent
		// instances.
		if (-2 == ImplId_) {
			ImplId_ = super.getImplId();
		}
		
		return ImplId_;
	}

    private static int ImplId_ = -2;
}
