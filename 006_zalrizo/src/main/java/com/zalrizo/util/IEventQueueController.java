/*
 * A pair of calls that switch event dispatching on and off.
 */
package com.zalrizo.util;

/**
 * Starts and stops the dispatching of a queue of events.
 */
public interface IEventQueueController
{
    public void startDispatching();

    public void stopDispatching();
}
