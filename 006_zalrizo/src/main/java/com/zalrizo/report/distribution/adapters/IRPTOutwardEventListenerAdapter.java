package com.zalrizo.report.distribution.adapters;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.util.IMiddlewareAdapter;

/**
 * Interface for third-party transport-specific proxies that subscribe
 * outward event listener adapters and allow clients 
 * to register to receive events over the middleware.
 * Strictly speaking, grouping <code>IRPTEventListener</code> and 
 * <code>IMiddlewareAdapter</code> and defining the returned object as 
 * <code>IRPTOutwardEventListenerAdapter</code> is enough to 
 * abstract away the event-source nature of an outward proxy, but this only
 * works correctly if no other <code>IRPTEventListener</code> methods 
 * are added to the interface.
 */

public interface IRPTOutwardEventListenerAdapter extends 
		IMiddlewareAdapter, IRPTEventListener {
	
	

	/**
	 * Callback through which implementers are notified of changes
	 * in the set of remote listeners, namely the removal of the last
	 * remote listener.
	 * Implementers of the interface may use this mechanism in 
	 * any interested way, for example by closing the report once
	 * no remote listener is left.
	 */
	
	public interface RemoteListenersNotifier {
		/**
		 * Fired only when the last remote listener goes, not on every removal; what follows, such
		 * as closing the report, is left to the implementer.
		 */
		public void onLastListenerRemoved();
	}
}
