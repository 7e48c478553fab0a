/*
 * Pure mapping from a record name to the topic name for its updates.
 */
package com.zalrizo.recorddata;

/**
 * Assigns the name of the topic on which the updates of a record are published.
 * @see DefaultTopicNameAssigner
 */
public interface IRDTopicNameAssigner {

    String getTopicName(String recordName);
}
