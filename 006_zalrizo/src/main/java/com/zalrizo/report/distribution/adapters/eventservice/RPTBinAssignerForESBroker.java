package com.zalrizo.report.distribution.adapters.eventservice;

import com.zalrizo.eventsrvc.event.ESSubscriberUnsubscribeAdminEvent;

/**
 * Specializes binManager remover for event service brokers: the bin is
 * removed once the last subscriber in the network is gone.
 *
 */
public class RPTBinAssignerForESBroker extends RPTESBinAssigner {
	
	/**
	 * Removes the topic's bin only when the last subscriber in the whole network leaves, not
	 * merely a local one.
	 */
	public void onSubscriberRemoved(ESSubscriberUnsubscribeAdminEvent adminEvent) {
		
		if (adminEvent.isLastSubscriberInNetwork()) {
			binManager_.removeBin(adminEvent.getTopic());
		}
	}

}
