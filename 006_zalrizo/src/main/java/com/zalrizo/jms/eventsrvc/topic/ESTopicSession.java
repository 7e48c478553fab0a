/*
 * A topic-only session: it hands out subscribers, publishers and temporary topics bound to itself,
 * and every queue operation throws IllegalStateException. Each creation method first rejects a
 * closed session with a JMSException. The methods that build consumers, producers or temporary
 * topics do that check and the construction while holding the monitor of the object from
 * getEventBroker, so both happen as one step relative to other code locking that object. Topic
 * lookup by name goes to the static EventService and is not locked. The Destination-based methods
 * cast to Topic and delegate to the topic-specific ones.
 */
package com.zalrizo.jms.eventsrvc.topic;

import com.zalrizo.eventsrvc.ESTemporaryTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.jms.eventsrvc.ESConnection;
import com.zalrizo.jms.eventsrvc.ESSession;

import javax.jms.Destination;
import javax.jms.IllegalStateException;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public final class ESTopicSession extends ESSession implements TopicSession {
  public ESTopicSession(ESConnection connection) {super(connection);}
  public final Topic createTopic(String topicName) throws JMSException {
    // The topic is looked up in EventService rather than created by the session; the session
    // contributes only the closed check.
    if(isClosed()) throw new JMSException("Cannot create topic because the session is closed");
    return EventService.getTopicForTopicName(topicName);
  }
  public final Topic[] createTopics(String[] topicNames) throws JMSException {
    if(isClosed()) throw new JMSException("Cannot create topics because the session is closed");
    return EventService.getTopicsForTopicNames(topicNames);
  }
  public final TopicSubscriber createSubscriber(Topic topic) throws JMSException {
    synchronized(getEventBroker()) {
      if(isClosed()) throw new JMSException("Cannot create subscriber because the session is closed");
      return new ESTopicSubscriber(this, topic);
    }
  }
  public final TopicSubscriber[] createSubscribers(Topic[] topics) throws JMSException {
    synchronized(getEventBroker()) {
      if(isClosed()) throw new JMSException("Cannot create subscriber because the session is closed");
      // A null or empty array gives a new empty array rather than null, so callers can iterate
      // without a null check.
      if(null == topics || 0 == topics.length) return new TopicSubscriber[]{};
      TopicSubscriber[] subscribers = new TopicSubscriber[topics.length];
      // Filled from the last index down, but slot i still holds the subscriber for topics[i]: for
      // {A, B}, index 1 gets B's subscriber first, then index 0 gets A's. A null element is passed
      // straight to the ESTopicSubscriber constructor.
      for(int i = topics.length - 1; 0 <= i; i--) subscribers[i] = new ESTopicSubscriber(this, topics[i]);
      return subscribers;
    }
  }
  /**
   * The selector and noLocal arguments are not passed on, so the result matches
   * createSubscriber(topic), and ESTopicSubscriber.getNoLocal reports false.
   */
  public final TopicSubscriber createSubscriber(Topic topic, String messageSelector, boolean noLocal)
      throws JMSException {
    synchronized(getEventBroker()) {
      if(isClosed()) throw new JMSException("Cannot create subscriber because the session is closed");
      return new ESTopicSubscriber(this, topic);
    }
  }
  /**
   * The durable variants build the same ESTopicSubscriber as createSubscriber; the subscription
   * name is not kept.
   */
  public final TopicSubscriber createDurableSubscriber(Topic topic, String name) throws JMSException {
    synchronized(getEventBroker()) {
      if(isClosed()) throw new JMSException("Cannot create durable subscriber because the session is closed");
      return new ESTopicSubscriber(this, topic);
    }
  }
  public final TopicSubscriber createDurableSubscriber(Topic topic, String name,
      String messageSelector, boolean noLocal) throws JMSException {
    synchronized(getEventBroker()) {
      if(isClosed()) throw new JMSException("Cannot create durable subscriber because the session is closed");
      return new ESTopicSubscriber(this, topic);
    }
  }
  public void unsubscribe(String name) {
  }
  public final TopicPublisher createPublisher(Topic topic) throws JMSException {
    synchronized(getEventBroker()) {
      if(isClosed()) throw new JMSException("Cannot create publisher because the session is closed");
      return new ESTopicPublisher(this, topic);
    }
  }
  public final TopicPublisher[] createPublishers(Topic[] topics) throws JMSException {
    synchronized(getEventBroker()) {
      if(isClosed()) throw new JMSException("Cannot create publisher because the session is closed");
      if(null == topics || 0 == topics.length) return new TopicPublisher[]{};
      TopicPublisher[] publishers = new TopicPublisher[topics.length];
      // Same layout as createSubscribers: empty input gives an empty array, and the backward fill
      // still leaves publishers[i] serving topics[i].
      for(int i = topics.length - 1; 0 <= i; i--) publishers[i] = new ESTopicPublisher(this, topics[i]);
      return publishers;
    }
  }
  /**
   * The broker creates the topic inside the lock, and the local variable lets the method return
   * after the monitor is released.
   */
  public final TemporaryTopic createTemporaryTopic() throws JMSException {
    ESTemporaryTopic topic;
    synchronized(getEventBroker()) {
      if(isClosed()) throw new JMSException("Cannot create temporary topic because the session is closed");
      topic = getEventBroker().createTemporaryTopic();
    }
    return topic;
  }
  public final MessageProducer createProducer(Destination destination) throws JMSException {
    return createPublisher((Topic)destination);
  }
  public final MessageConsumer createConsumer(Destination destination) throws JMSException {
    return createSubscriber((Topic)destination);
  }
  /**
   * Passes noLocal as false, the default for this two-argument JMS form.
   */
  public final MessageConsumer createConsumer(Destination destination, String messageSelector) throws JMSException {
    return createSubscriber((Topic)destination, messageSelector, false);
  }
  public final MessageConsumer createConsumer(Destination destination, String messageSelector, boolean noLocal)
      throws JMSException {
    return createSubscriber((Topic)destination, messageSelector, noLocal);
  }
  // a topic session has no queues
  public final Queue createQueue(String queueName) throws JMSException {
    throw new IllegalStateException("Cannot create a queue in a topic session");
  }
  public final QueueBrowser createBrowser(Queue queue) throws JMSException {
    throw new IllegalStateException("Cannot create a queue browser in a topic session");
  }
  public final QueueBrowser createBrowser(Queue queue, String messageSelector) throws JMSException {
    throw new IllegalStateException("Cannot create a queue browser in a topic session");
  }
  public final TemporaryQueue createTemporaryQueue() throws JMSException {
    throw new IllegalStateException("Cannot create a temporary queue in a topic session");
  }
  /**
   * Casts connection_ to ESTopicConnection, so a session built on another ESConnection subclass
   * fails here with ClassCastException; ESTopicAdminEventSubscriber depends on this method to find
   * the topic it subscribes to.
   */
  public Topic getAdminTopic() {return ((ESTopicConnection)connection_).getAdminTopic();}
}
