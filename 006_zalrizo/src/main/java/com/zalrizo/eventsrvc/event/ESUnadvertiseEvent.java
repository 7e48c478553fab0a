package com.zalrizo.eventsrvc.event;

import com.zalrizo.eventsrvc.ESTopic;

/**
 * Admin event signalling that a publisher topic is unadvertised.
 */
public final class ESUnadvertiseEvent extends ESEventBase {

    public ESUnadvertiseEvent() {
    	// The admin flag is set in both constructors, so instances built for deserialization are
    	// admin events too.
    	setIsAdminEvent(true);
	}

    /**
     * Constructor.
     * @param topic The publisher topic.
     */
	public ESUnadvertiseEvent(ESTopic topic) {
		super(topic);
		setIsAdminEvent(true);
	}
	
	@Override
	public int getImplId() {
		// -2 means not looked up yet. The ID is cached once per class.
		if (-2 == ImplId_) {
			ImplId_ = super.getImplId();
		}
		
		return ImplId_;
	}

    private static int ImplId_ = -2;
}
