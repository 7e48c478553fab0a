package com.zalrizo.eventsrvc.extern;

/**
 * Configuration of an external event broker.
 */
public interface IESExtEventBrokerConfigProvider
{
    /**
     * Name of the topic handler factory, as registered in {@link ESExtTopicHandlerFactoryRegistry}.
     */
    String getTopicHandlerFactoryName();
}
