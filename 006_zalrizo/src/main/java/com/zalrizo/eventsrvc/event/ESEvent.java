/*
 * Plain event type that only forwards its two constructors to the base.
 */
package com.zalrizo.eventsrvc.event;

public class ESEvent extends ESEventBase {

	public ESEvent() {
		super();
	}

	public ESEvent(String topicName) {
		super(topicName);
	}
}
