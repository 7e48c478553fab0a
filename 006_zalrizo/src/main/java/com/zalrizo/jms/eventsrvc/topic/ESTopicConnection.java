/*
 * A connection that only makes topic sessions: every ESTopicSession it creates is bound to this
 * connection, whatever transacted flag and acknowledge mode are passed. It also exposes the event
 * broker's admin topic, which sessions reach through their connection.
 */
package com.zalrizo.jms.eventsrvc.topic;

import com.zalrizo.jms.eventsrvc.ESConnection;
import com.zalrizo.jms.eventsrvc.ESConnectionFactory;

import javax.jms.ConnectionConsumer;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

public final class ESTopicConnection extends ESConnection implements TopicConnection{
  public ESTopicConnection(ESConnectionFactory factory) {super(factory);}
  public final TopicSession createTopicSession(boolean transacted, int acknowledgeMode) throws JMSException {
    return new ESTopicSession(this);
  }
  public final ConnectionConsumer createConnectionConsumer(Topic topic, String messageSelector,
      ServerSessionPool sessionPool, int maxMessages) throws JMSException {
    return null;
  }
  public final ConnectionConsumer createDurableConnectionConsumer(Topic topic, String subscriptionName,
      String messageSelector, ServerSessionPool sessionPool, int maxMessages) throws JMSException {
    return null;
  }
  /**
   * The generic Connection entry point routes to createTopicSession, so callers using the plain
   * JMS API also receive an ESTopicSession.
   */
  public final Session createSession(boolean transacted, int acknowledgeMode) throws JMSException {
    return createTopicSession(transacted, acknowledgeMode);
  }
  public final ConnectionConsumer createConnectionConsumer(Destination destination, String messageSelector,
      ServerSessionPool sessionPool, int maxMessages) throws JMSException {
    return null;
  }
  /**
   * Delegates to the inherited event broker; ESTopicSession.getAdminTopic reaches this by casting
   * its connection.
   */
  public Topic getAdminTopic() {return getEventBroker().getAdminTopic();}
}
