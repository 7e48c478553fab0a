/*
 * Feed event for a provider whose status is fixed to "connected". It adds no fields, so it
 * serializes exactly as its parent.
 */
package com.zalrizo.recorddata.event;

public class RDFeedReconnectedEvent extends RDFeedEvent
{
    public RDFeedReconnectedEvent()
    {
        //Default Constructor
    }
    
    public
    RDFeedReconnectedEvent(String providerName)
    {
        super(providerName, "connected");
    }
}
