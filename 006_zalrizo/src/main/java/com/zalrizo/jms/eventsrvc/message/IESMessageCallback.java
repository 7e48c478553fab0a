/*
 * Completion hook that receives the dispatched ESMessage itself.
 */
package com.zalrizo.jms.eventsrvc.message;

/**
 * Callback attached to an {@link ESMessage} before it is published; it is called once the message
 * has been dispatched to all its subscribers.
 */
public interface IESMessageCallback
{
    void onDispatchCompleted(ESMessage message);
}
