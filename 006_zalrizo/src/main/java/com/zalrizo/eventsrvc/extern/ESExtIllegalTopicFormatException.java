/*
 * ESExtException subtype that the event broker's publish, subscribe and unsubscribe methods
 * rethrow handler and factory failures as.
 */
package com.zalrizo.eventsrvc.extern;

public class ESExtIllegalTopicFormatException extends ESExtException
{
    public ESExtIllegalTopicFormatException()
    {
        super();
    }
    
    public ESExtIllegalTopicFormatException(String msg)
    {
        super(msg);
    }
}
