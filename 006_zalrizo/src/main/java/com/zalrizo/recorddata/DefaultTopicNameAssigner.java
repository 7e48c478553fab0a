package com.zalrizo.recorddata;

/**
 * Default topic name assigner for publishing records.
 */
public class DefaultTopicNameAssigner implements IRDTopicNameAssigner {

    /**
     * {@inheritDoc}
     */
    public String getTopicName(String recordName) {
        // The topic is the record name unchanged, so each record gets its own topic.
        return recordName;
    }
}
