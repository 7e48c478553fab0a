/*
 * Named factory that turns an ESTopic into its external topic handler; creation may fail with
 * ESExtException.
 */
package com.zalrizo.eventsrvc.extern;

import com.zalrizo.eventsrvc.ESTopic;

/**
 * Creates the topic handlers of an external event broker.
 */
public interface IESExtTopicHandlerFactory
{
    String getFactoryName();

    IESExtTopicHandler createTopicHandler(ESTopic topic) throws ESExtException;
}
