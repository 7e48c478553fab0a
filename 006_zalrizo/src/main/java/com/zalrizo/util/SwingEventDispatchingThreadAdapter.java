/*
 * Forwards events to a wrapped IEventDispatcher, using an EventQueue whose dispatcher is set to
 * this adapter. postEvent schedules this object on the Swing event thread through
 * SwingUtilities.invokeLater when the queue is empty, then posts to the queue. dispatchEvent
 * accepts only Iterator events and hands over either the iterator whole or each of its elements in
 * turn.
 */
package com.zalrizo.util;

import java.util.Iterator;

import javax.swing.SwingUtilities;

public class SwingEventDispatchingThreadAdapter implements IEventDispatcher, Runnable
{
	public SwingEventDispatchingThreadAdapter(IEventDispatcher eventDispatcher)
	{
		this((String)null, eventDispatcher);
	}
	
	public SwingEventDispatchingThreadAdapter(String name, IEventDispatcher eventDispatcher)
	{
		this(new EventQueue(name, true), eventDispatcher);
	}

	public SwingEventDispatchingThreadAdapter(EventQueue eventQueue, IEventDispatcher eventDispatcher)
	{
        // Rejects a running queue; the next lines replace its dispatcher with this adapter.
        if ( eventQueue.isRunning() )
            throw new IllegalArgumentException("SwingEventDispatchingThreadAdapter operates only with non-running EventQueue");

		eventQueue_ = eventQueue;
		eventQueue_.setEventDispatcher(this);
		eventDispatcher_ = eventDispatcher;
		dispatchAll_ = false;
	}
	
	public final void run()
    {
	}

	public final void dispatchEvent(Object event)
    {
		if ( ! (event instanceof Iterator) )
			return;
		if ( dispatchAll_ )
			eventDispatcher_.dispatchEvent(event);
		else
        {
			Iterator it = (Iterator)event;
			while ( it.hasNext() )
            {
				eventDispatcher_.dispatchEvent(it.next());
			}
		}
	}
	
	public final void postEvent(Object event)
    {
		synchronized(eventQueue_)
        {
			// Emptiness is checked under the queue lock before posting, so only a post that finds
			// the queue empty schedules the Swing call.
			if ( eventQueue_.isEmpty() )
				SwingUtilities.invokeLater(this);
			eventQueue_.postEvent(event);
		}
	}
	
	public final void setActive(boolean value)
    {
		active_ = value;
	}

	public final void setDispatchAll(boolean value)
    {
		dispatchAll_ = value;
	}
	
	public final boolean isActive()
    {
		return active_;
	}
	
	protected EventQueue eventQueue_;
	protected IEventDispatcher eventDispatcher_;
	private boolean active_;
	private boolean dispatchAll_;
}
