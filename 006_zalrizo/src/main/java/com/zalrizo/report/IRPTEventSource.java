/*
 * Listeners register with a state query, and requestState asks for state again for a given
 * listener and query. getEventContext describes the data layout of the events. Access failures
 * raise RPTAccessException.
 */
package com.zalrizo.report;

/**
 * Source of report events. A listener is added with a state query, which tells what state it
 * receives first.
 */
public interface IRPTEventSource {
	public void addListener(IRPTEventListener listener, IRPTStateQuery stateQuery)
	  throws RPTIllegalListenerException, RPTAccessException;

	public void removeListener(IRPTEventListener listener)
	  throws RPTAccessException;

	public void requestState(IRPTEventListener listener, IRPTStateQuery stateQuery)
	  throws RPTIllegalListenerException, RPTAccessException;

	public IRPTEventContext getEventContext();
}
