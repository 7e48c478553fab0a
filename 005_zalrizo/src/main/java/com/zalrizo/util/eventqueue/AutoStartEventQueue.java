/*
 * Extends the event queue so that posting an event starts dispatching if it is not already
 * running.
 */
package com.zalrizo.util.eventqueue;

import com.zalrizo.util.EventQueue;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.IQueue;

/**
 * Event queue which starts dispatching when the first event is posted to it.
 */
public class AutoStartEventQueue extends EventQueue
{
    /**
     * @param receiver dispatcher of the events, null to let each event dispatch itself
     * @param name queue name
     * @param notificationQueue accumulates the events
     */
    public AutoStartEventQueue(IEventDispatcher receiver, String name, IQueue notificationQueue)
    {
        super(receiver, name, notificationQueue, false);
    }

    protected void postEvent(Object eventObject, boolean atHead)
    {
        synchronized (this)
        {
            // The check and the start happen together under the queue's lock, so two threads
            // posting their first events at the same time cannot both start dispatching.
            if (!isRunning())
                startDispatching();
        }
        // Posting happens after the lock is released; the dispatcher is already running at this
        // point.
        super.postEvent(eventObject, atHead);
    }
}
