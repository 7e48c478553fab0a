/*
 * Lets a listener name the execution context that delivers its events.
 */
package com.zalrizo.eventsrvc;

/**
 * Event listener whose events are delivered within an execution context.
 * @see IESExecutionContext
 */
public interface IESEventListenerWithExecutionContext
    extends IESEventListener
{
    IESExecutionContext getExecutionContext();
}
