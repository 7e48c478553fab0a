/*
 * Minimal event source that keeps listeners in a copy-on-write array and answers every state
 * request with an empty RPTStateEvent for the given query. Adding a listener broadcasts a status
 * event to all listeners, the new one included, then sends it the state. Removing a listener
 * notifies it directly and then notifies the remaining listeners. Subclasses can override
 * getEventSourceForEvents to change the source named in these events.
 */
package com.zalrizo.report;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

public class RPTSimpleEventSource
  implements IRPTEventSource
{
	public synchronized void requestState(IRPTEventListener listener,
	  IRPTStateQuery stateQuery)
	  throws RPTIllegalListenerException, RPTAccessException
	{
		// The two-argument RPTStateEvent constructor gives an event with no inner events that is
		// neither first nor last.
		listener.processEvent(new RPTStateEvent(getEventSourceForEvents(),
		  stateQuery));
	}

	public synchronized void addListener(IRPTEventListener listener,
	  IRPTStateQuery stateQuery)
	  throws RPTIllegalListenerException, RPTAccessException
	{
		if (listener == null)
			throw new RPTIllegalListenerException();
		IRPTEventListener[] oldListeners = listeners_;
		if (UtilityFunctions.indexOfInArray(listener, oldListeners) < 0) {
			int oldCount = oldListeners.length;
			IRPTEventListener[] newListeners =
			  new IRPTEventListener[oldCount + 1];
			System.arraycopy(oldListeners, 0, newListeners, 0, oldCount);
			newListeners[oldCount] = listener;
			listeners_ = newListeners;
			// The listener is already in the array when the status event fires. It therefore
			// receives its own added notification before its initial state.
			try {
				fireRPTEvent(new RPTEventSourceStatusEvent(
				  getEventSourceForEvents(), listener, stateQuery));
				requestState(listener, stateQuery);
			} catch (RuntimeException ex) {
				// On a runtime failure the previous array is restored, the error is logged and
				// rethrown. A failed add thus leaves the listener set as it was.
				listeners_ = oldListeners;
				GlobalSystem.getLogFacility().
				  error().write(ex);
				throw ex;
			}
		}
	}

	public synchronized void removeListener(IRPTEventListener listener)
	  throws RPTAccessException
	{
		if (listener == null)
			throw new IllegalArgumentException("Listener cannot be null");
		IRPTEventListener[] oldListeners = listeners_;
		int index = UtilityFunctions.indexOfInArray(listener, oldListeners);
		if (index >= 0) {
			int oldCount = oldListeners.length;
			IRPTEventListener[] newListeners =
			  new IRPTEventListener[oldCount - 1];
			System.arraycopy(oldListeners, 0, newListeners, 0, index);
			System.arraycopy(oldListeners, index + 1, newListeners, index,
							 oldCount - index - 1);
			listeners_ = newListeners;
			RPTEventSourceStatusEvent event =
			  new RPTEventSourceStatusEvent(getEventSourceForEvents(), listener);
			// The removed listener is no longer in listeners_, so it is notified explicitly before
			// the broadcast to the others.
			listener.processEvent(event);
			fireRPTEvent(event);
		}
	}

	public void dispose()
	  throws RPTAccessException
	{
	}

	protected IRPTEventSource getEventSourceForEvents()
	{
		return this;
	}

	public IRPTEventContext getEventContext()
	{
		throw new UnsupportedOperationException("Not yet implemented");
	}

	public boolean containsListener(IRPTEventListener listener)
	{
		return UtilityFunctions.
		  indexOfInArray(listener, listeners_) >= 0;
	}

	public int getListenerCount()
	{
		return listeners_.length;
	}

	protected void fireRPTEvent(RPTEvent event)
	{
		// Taking a local copy of the array reference keeps the loop on one snapshot, even if a
		// listener adds or removes listeners during dispatch.
		IRPTEventListener[] listeners = listeners_;
		int count = listeners.length;
		for (int i = 0; i < count; i++)
			listeners[i].processEvent(event);
	}

	protected IRPTEventListener[] listeners_ = new IRPTEventListener[0];

}
