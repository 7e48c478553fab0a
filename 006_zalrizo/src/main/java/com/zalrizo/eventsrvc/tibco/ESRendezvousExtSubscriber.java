/*
 * Adapts a Rendezvous message callback to an event-service subscriber: each received message is
 * converted to an internal event and handed to the target's onEvent. It runs on whichever thread
 * dispatches the default queue.
 */
package com.zalrizo.eventsrvc.tibco;

import com.zalrizo.eventsrvc.IESSubscriber;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;

class ESRendezvousExtSubscriber implements TibrvMsgCallback {
	///////////////////////////////////////////////////////////////////////////
	// Construction
	public ESRendezvousExtSubscriber(IESSubscriber target) {
		target_ = target;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// TibrvMsgCallback implements
	public void onMsg(TibrvListener listener, TibrvMsg msg) {
		// When conversion fails, eventToInternal returns null and that null is passed on to the
		// target.
		target_.onEvent(ESRendezvousEvent.eventToInternal(msg));
	}

	///////////////////////////////////////////////////////////////////////////
	// Data members
	protected IESSubscriber target_ = null;
}
