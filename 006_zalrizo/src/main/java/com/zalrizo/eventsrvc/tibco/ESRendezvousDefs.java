package com.zalrizo.eventsrvc.tibco;

/**
 * Definitions of the Rendezvous bridge.
 */
interface ESRendezvousDefs {
	/**
	 * Characters a subject element must not begin with: elements beginning with '_' are reserved
	 * by Rendezvous for its own subjects (e.g. _INBOX, _RV).
	 */
	public static final char[] RV_TOPIC_INVALID_START_TOPIC = { '_' };
}
