/*
 * A single-method predicate that is applied to each event.
 */
package com.zalrizo.eventsrvc.extern;

import com.zalrizo.eventsrvc.event.ESEventBase;

/**
 * Decides whether an event passes the gateway.
 */
public interface IESExtEventFilter
{
    boolean evaluateEvent(ESEventBase event);
}
