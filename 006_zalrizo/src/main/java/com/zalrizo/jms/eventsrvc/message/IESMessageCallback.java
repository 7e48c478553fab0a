package com.zalrizo.jms.eventsrvc.message;

/**
 * Callback attached to an {@link ESMessage} before it is published, to be executed on all
 * subscribers once the message is delivered.
 */
public interface IESMessageCallback
{
}
