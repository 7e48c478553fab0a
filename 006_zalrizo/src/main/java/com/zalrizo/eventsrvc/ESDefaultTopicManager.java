package com.zalrizo.eventsrvc;

import com.zalrizo.util.PrimeNumbers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation for a topic manager. This class maps a topic type to a
 * {@link IESTopicBuilder} object.
 *
 */
public class ESDefaultTopicManager implements IESTopicManager {
    /** It provides mapping between topic type and topic builder */
    private Map topicTypeToTopicBuilder_ = Collections.synchronizedMap(new HashMap(PrimeNumbers
                .getNearestGreaterPrime(50)));

    public void registerTopicBuilder(String eventType, IESTopicBuilder builder) {
        // A later registration for the same type replaces the earlier builder.
        topicTypeToTopicBuilder_.put(eventType, builder);
    }

    public ESTopic makeTopic(String topicType, Object[] miscArguments) {
        IESTopicBuilder topicBuilder = (IESTopicBuilder) topicTypeToTopicBuilder_.get(topicType);
        // Returns null for an unregistered type. The builder also receives the topic type.
        return topicBuilder == null ? null : topicBuilder.makeTopic(topicType, miscArguments);
    }
}
