/*
 * Contract between the event service and one external topic; a handler is created per topic by a
 * factory, and publish may throw ESExtException.
 */
package com.zalrizo.eventsrvc.extern;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.IESSubscriber;
import com.zalrizo.eventsrvc.event.ESEventBase;

/**
 * Handles one external topic: publishes events to it and passes its events to subscribers.
 */
public interface IESExtTopicHandler
{
    ESTopic getTopic();

    boolean publish(ESEventBase event) throws ESExtException;

    boolean subscribe(IESSubscriber subscriber);

    boolean unsubscribe(IESSubscriber subscriber);
}
