package com.zalrizo.eventsrvc;

import java.util.List;

/**
 * This is a public interface meant to be implemented by developers of ExecutionContexts.
 * Supplies the event listeners for a topic within an execution context.
 * @see ESEventDispatcher
 * @see ESAdminEventService
 */
public interface IESExecutionContextListenerProvider
{
    /**
     * Returns a raw, untyped List of listeners for topic within executionContext.
     */
    List getEventListeners(ESTopic topic, IESExecutionContext executionContext);
}
