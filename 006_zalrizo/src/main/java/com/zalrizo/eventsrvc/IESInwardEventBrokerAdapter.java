package com.zalrizo.eventsrvc;

/**
 * Middleware object through which the adjacent event broker delivers events to a proxy.
 */
public interface IESInwardEventBrokerAdapter
{
    void disconnect();
}
