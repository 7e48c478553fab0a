/*
 * Element whose event-processing and spec hooks do nothing. It intercepts event source status
 * events addressed to itself to remember the source that added it. It builds its event context
 * from that source when the source is an IRPTEventSource.
 */
package com.zalrizo.report;

/**
 * Stub element, doesn't do anything.
 * Just monitors the source event source status events
 * and doesn't add event source to events, thus mantaining
 * them returnable to {@link IRPTEventSource#requestState},
 * if the element uses {@link #getEventContext}
 */
public class RPTStubElement
  extends RPTAbstractElement
{
	protected void processSingleEvent(RPTEvent event)
	{
	}

	protected void processGroupEvent(RPTGroupEvent event)
	{
	}

	protected void processFlushEvent(RPTFlushEvent event)
	{
	}

	public synchronized void processEvent(RPTEvent event)
	{
		if (event instanceof RPTEventSourceStatusEvent)
			processEventSourceStatusEvent((RPTEventSourceStatusEvent)event);
		else
			super.processEvent(event);
	}

	protected void processEventSourceStatusEvent(RPTEventSourceStatusEvent event)
	{
		// Status events about other listeners are dropped and are not passed to
		// super.processEvent. Only the first adding source is kept, and a removal from any other
		// source is ignored. Removal by the remembered source forgets it and clears the event
		// context.
		if (event.getEventListener() == this) {
			switch (event.getAction()) {
				// Event source added
				case RPTEventSourceStatusEvent.LISTENER_ADDED:
				if (eventSource_ == null)
					eventSource_ = event.getSource();
				break;
				// Event source removed
				case RPTEventSourceStatusEvent.LISTENER_REMOVED:
				if (eventSource_ == event.getSource()) {
					eventSource_ = null;
					clearEventContext();
				}
				break;
			}
		}
	}

	protected void applySpec(IRPTElementSpec spec)
	{
	}

	protected void clearState()
	{
	}

	/**
	 * Returns null when no source is recorded or the source is not an IRPTEventSource.
	 */
	protected IRPTEventContext createEventContext()
	{
		// Should not be EventSource for live stubs, simply
		return (eventSource_ instanceof IRPTEventSource) ?
		  ((IRPTEventSource)eventSource_).getEventContext() :
		  null;
	}

	// Identifies our effective source
	private Object eventSource_;

}
