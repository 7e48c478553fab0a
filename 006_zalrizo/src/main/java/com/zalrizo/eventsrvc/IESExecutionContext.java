/*
 * Ties a context, which is itself a listener, to a separate provider of the listeners it serves;
 * the provider can be replaced through setListenerProvider.
 */
package com.zalrizo.eventsrvc;

/**
 * A context (e.g. a JMS session) whose own thread delivers events to the listeners registered
 * within it. It stands in the broker's listener lists for all of them.
 * @see IESExecutionContextListenerProvider
 */
public interface IESExecutionContext
    extends IESEventListener
{
    /**
     * Unique id of this execution context.
     */
    int getId();

    /**
     * Returns the provider of the listeners this context serves.
     */
    IESExecutionContextListenerProvider getListenerProvider();

    void setListenerProvider( IESExecutionContextListenerProvider listenerProvider );
}
