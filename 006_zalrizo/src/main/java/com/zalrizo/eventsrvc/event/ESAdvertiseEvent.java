/*
 * Advertise event for a topic that adds to its topic-registration parent only an implementation id
 * fetched once and cached.
 */
package com.zalrizo.eventsrvc.event;

import com.zalrizo.eventsrvc.ESTopic;

public final class ESAdvertiseEvent extends ESRegisterTopicEvent {
	public ESAdvertiseEvent() {
	}
	
	public ESAdvertiseEvent(ESTopic topic) {
		super(topic);
	}
	
	@Override
	public int getImplId() {
		// -2 marks the id as not yet fetched from the parent.
		if (-2 == ImplId_) {
			ImplId_ = super.getImplId();
		}
		return ImplId_;
	}
	
	private static int ImplId_ = -2;
}
