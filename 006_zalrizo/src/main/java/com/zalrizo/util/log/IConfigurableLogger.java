package com.zalrizo.util.log;

import java.text.DateFormat;

import javax.jms.TopicSession;

/**
 * Configuration setters that LogFacility applies after construction. initializePublishers hands
 * every logger the facility's single TopicSession.
 */
public interface IConfigurableLogger extends ILogger {
    void setPrefix(String prefix);

    /**
     params:
     @param value - true or false
     */
    void setQueuedOutputEnabled(boolean value);

    /**
     params:
     @param value - true or false
     */
    void setAlsoToStandardOutput(boolean value);

    /**
     params:
     @param value - true or false
     */
    void setAlsoToStandardError(boolean value);

    /**
     params:
     @param value = true or false
     */
    void setTimeStampEnabled(boolean value);

    void setTimeStampFormat(DateFormat format);

    /**
     params:
     @param value = true or false
     */
    void setThreadInfoEnabled(boolean value);

    void setTopicArguments(Object[] arguments);

    void initializePublishers(TopicSession session);
}
