/*
 * Each operation comes in a single form and an array form, returns a boolean and declares
 * ESExtIllegalTopicFormatException. unsubscribe takes the same subscriber and topic arguments as
 * subscribe.
 */
package com.zalrizo.eventsrvc.extern;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.IESSubscriber;
import com.zalrizo.eventsrvc.event.ESEventBase;

/**
 * Event broker of an external messaging system, bridged by {@link ESExtGateway}.
 */
public interface IESExtEventBroker
{
    boolean publish(ESEventBase event) throws ESExtIllegalTopicFormatException;

    boolean publish(ESEventBase[] events) throws ESExtIllegalTopicFormatException;

    boolean subscribe(IESSubscriber subscriber, ESTopic topic) throws ESExtIllegalTopicFormatException;

    boolean subscribe(IESSubscriber subscriber, ESTopic[] topics) throws ESExtIllegalTopicFormatException;

    boolean unsubscribe(IESSubscriber subscriber, ESTopic topic) throws ESExtIllegalTopicFormatException;

    boolean unsubscribe(IESSubscriber subscriber, ESTopic[] topics) throws ESExtIllegalTopicFormatException;
}
