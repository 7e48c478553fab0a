package com.zalrizo.eventsrvc;

/**
 * Builds topics of a topic type from extra arguments.
 * @see IESTopicManager
 */
public interface IESTopicBuilder
{
    /**
     * Returns the topic of type topicType for miscArguments.
     */
    ESTopic makeTopic( String topicType, Object[] miscArguments );
}
