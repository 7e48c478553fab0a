package com.zalrizo.eventsrvc;

/**
 * Atomic element of the PubSub Notification API. A subscriber is registered with the Core Event
 * Broker for topics and receives their events through {@link #onEvent}.
 * @see IESPublisher
 * @see ESEventBroker
 */
public interface IESSubscriber
    extends IESEventListener
{
}
