/*
 * Drops a topic's bin from the inherited bin manager when unsubscribe events show no in-process
 * subscribers remain.
 */
package com.zalrizo.report.distribution.adapters.eventservice;

import com.zalrizo.eventsrvc.event.ESSubscriberUnsubscribeAdminEvent;

/**
 * Specializes binManager remover for JMS-based sessions.
 *
 */

public class RPTBinAssignerForJMSSession extends RPTESBinAssigner {
	
	public void onSubscriberRemoved(ESSubscriberUnsubscribeAdminEvent adminEvent) {
		
		// Only in-process subscribers in this broker count, so subscribers elsewhere do not keep
		// the bin alive.
		if (adminEvent.isLastInprocessSubscriberInEventBroker()) {
			binManager_.removeBin(adminEvent.getTopic());
		}
	}
}
