/*
 * Advertisements travel both ways in a single call, the caller's going out and the adjacent
 * broker's coming back, while events travel only outward.
 */
package com.zalrizo.eventsrvc;

import com.zalrizo.eventsrvc.event.ESAdvertiseEvent;

/**
 * Middleware link through which a proxy sends events and advertisements to the adjacent event
 * broker.
 */
public interface IESOutwardEventBrokerAdapter
{
    /**
     * Ends the link to the adjacent broker.
     */
    void disconnect();

    /**
     * Sends the local advertisements and returns those of the adjacent broker.
     */
    ESAdvertiseEvent[] updateAdvertisements( ESAdvertiseEvent[] localAdvertisements );

    /**
     * Sends one event or an Iterator of events.
     */
    void dispatchEvent( Object obj );
}
