package com.zalrizo.eventsrvc;

/**
 * <code>ESAdminTopic</code> is a subclass of {@link ESTemporaryTopic} that is used for
 * administration events.
 */
public final class ESAdminTopic extends ESTemporaryTopic {
    /**
     * Constructor
     * 
     * @param topicId the topic id
     */
    ESAdminTopic(int topicId, String topicName, StringBuilder reusableBuffer) {
        // All arguments pass unchanged to ESTemporaryTopic.
        super(topicId, topicName, reusableBuffer);
    }
}
