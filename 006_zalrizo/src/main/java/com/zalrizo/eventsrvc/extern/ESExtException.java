/*
 * Base checked exception of this package, extended by the configuration and illegal-topic-format
 * exceptions.
 */
package com.zalrizo.eventsrvc.extern;

public class ESExtException extends Exception
{
    public ESExtException()
    {
        super();
    }
    
    public ESExtException(String msg)
    {
        super(msg);
    }
}
