package com.zalrizo.eventsrvc;

import com.zalrizo.eventsrvc.event.ESEventBase;

/**
 * Listeners must implement a callback for Dispatcher
 * @see ESEventDispatcher
 */
public interface IESEventListener
{
    void onEvent(ESEventBase event);
    /**
     * Size of the listener's queue, as the implementation reports it.
     */
    int getQueueSize();
}
