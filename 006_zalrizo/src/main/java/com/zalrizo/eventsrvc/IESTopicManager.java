package com.zalrizo.eventsrvc;

/**
 * Topic builder with which further topic builders can be registered by topic type.
 * @see IESTopicBuilder
 */
public interface IESTopicManager
    extends IESTopicBuilder
{
    /**
     * Registers topicBuilder to handle topics whose type is topicType.
     */
    void registerTopicBuilder( String topicType, IESTopicBuilder topicBuilder );
}
