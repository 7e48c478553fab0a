/*
 * Supplies ESTopicConnection through the createConnection hook inherited from ESConnectionFactory.
 * Both createTopicConnection variants return the inherited connection_ field cast to
 * TopicConnection rather than building a new one, so every caller gets the same instance and the
 * user name and password are not examined.
 */
package com.zalrizo.jms.eventsrvc.topic;

import com.zalrizo.jms.eventsrvc.ESConnection;
import com.zalrizo.jms.eventsrvc.ESConnectionConfig;
import com.zalrizo.jms.eventsrvc.ESConnectionFactory;

import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;

public final class ESTopicConnectionFactory extends ESConnectionFactory implements TopicConnectionFactory {
  public ESTopicConnectionFactory(ESConnectionConfig config) {super(config);}
  public final TopicConnection createTopicConnection() throws JMSException {return (TopicConnection)connection_;}
  public final TopicConnection createTopicConnection(String userName, String password) throws JMSException {
    return (TopicConnection)connection_;
  }
  protected final ESConnection createConnection(ESConnectionFactory factory) {return new ESTopicConnection(factory);}
}
