package com.zalrizo.eventsrvc;

import com.zalrizo.eventsrvc.event.ESEventBase;

/**
 * Atomic element of the PubSub Notification API. This is just a callback object which the Core
 * Event Broker communicates with.
 * @see IESSubscriber
 * @see ESEventBroker
 * @see ESEventDispatcher
 */
public interface IESPublisher
{
    /**
     * Callback through which the Core Event Broker hands this publisher an event.
     */
    void notify(ESEventBase eventBase);
}
