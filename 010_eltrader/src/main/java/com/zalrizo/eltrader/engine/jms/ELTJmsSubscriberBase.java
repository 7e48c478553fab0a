/*
 * Base for topic subscribers that sits between the JMS provider and a client MessageListener. A
 * constructor opens or accepts a TopicSession, and initialize subscribes to the named topic with
 * this object as the JMS listener. onMessage forwards each message to the client listener,
 * unwrapping the payload from an ObjectMessage when the provider is not ES; this is the
 * counterpart of ELTJmsPublisherBase.publishEvent. The constructors throw JMSException when
 * initialize could not create the subscriber.
 */
package com.zalrizo.eltrader.engine.jms;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.jms.eventsrvc.ESSession;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * Provides common JMS subscriber functionality, forwarding received events to a listener.
 */
public abstract class ELTJmsSubscriberBase implements MessageListener {
  /**
   * Ctor that uses the client-specified topic destination and the ELTSystem
   * topic connection object.
   * @param listener
   * @param destination
   */
  public ELTJmsSubscriberBase(MessageListener listener, String destination) throws JMSException {
    this(listener, destination, ELTSystem.getTopicConnection());
  }
  
  /**
   * Ctor that uses a client-specified topic destination and client-specified topic
   * connection.
   * @param listener
   * @param destination
   * @param connection
   */
  public ELTJmsSubscriberBase(MessageListener listener, String destination, TopicConnection connection) throws JMSException {
    // createTopicSession runs before initialize and stores the session in session_, which makes
    // that session owned and closed by close.
    initialize(listener, destination, createTopicSession(connection));
    if (null == subscriber_) {
      throw new JMSException("Subscriber initialization failed for " + destination);
    }
  }
  
  /**
   * Ctor that uses a client-specified topic destination and topic session.
   * @param listener
   * @param destination
   * @param session
   */
  public ELTJmsSubscriberBase(MessageListener listener, String destination, TopicSession session) throws JMSException {
    // A supplied session is never stored in session_, so neither a failed initialize nor close
    // will close it.
    initialize(listener, destination, session);
    if (null == subscriber_) {
      throw new JMSException("Subscriber initialization failed for " + destination);
    }
  }
  
  /**
   * Performs the subscriber initialization given a client-specified listener,
   * topic destination, and topic session.
   * @param listener
   * @param destination
   * @param session
   */
  protected void initialize(MessageListener listener, String destination, TopicSession session) {
    try {
      listener_        = listener;
      // Decides once, for this session, whether onMessage must unwrap ObjectMessages.
      isJMSProviderES_ = (session instanceof ESSession);
      topic_           = session.createTopic(destination);
      subscriber_      = session.createSubscriber(topic_);
      // This object, not the client listener, receives deliveries so it can unwrap them first.
      subscriber_.setMessageListener(this);
    }
    catch (Exception e) {
      // Errors are not thrown from here; the cleanup leaves subscriber_ null, which the
      // constructors turn into a JMSException.
      ELTSystem.getLogFacility().error().write(this, 0, e);
      try {
        if (null != subscriber_) subscriber_.close();
        // Closes only a session opened by createTopicSession, since a caller-supplied session is
        // not held in session_.
        if (null != session_) session_.close();
      }
      catch (JMSException ex) {
        ELTSystem.getLogFacility().error().write(ex);
      }
      subscriber_ = null;
      session_    = null;
    }
  }
  
  /**
   * Creates the topic session on the given connection. Subclasses should override to gain
   * control over topic session creation.
   * @param connection
   * @return TopicSession
   */
  protected TopicSession createTopicSession(TopicConnection connection) throws JMSException {
    session_ = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
    if (session_ instanceof ESSession) {
      ((ESSession)session_).setName("Engine subscriber");
    }
    return session_;
  }
  
  public final void close() throws JMSException {
    subscriber_.close();
    subscriber_ = null;
    if (null != session_) {
      session_.close();
      session_ = null;
    }
  }
  
  /**
   * Messages that arrive while listener_ is null are dropped. Only JMSException from getObject is
   * caught and logged; other exceptions propagate to the caller of onMessage.
   */
  public final void onMessage(Message message) {
    if (null != listener_) {
      try {
        if (isJMSProviderES_) {
          // If the ES provider is being used, the event is deserialized behind this interface.
          listener_.onMessage(message);
        } else {
          // Otherwise, the event is embedded in an ObjectMessage.
          ObjectMessage objMsg = (ObjectMessage)message;
          // The payload is cast to Message, matching publishEvent, which wraps in the
          // ObjectMessage the same event object it would otherwise publish directly.
          listener_.onMessage((Message)objMsg.getObject());
        }
      }
      catch (JMSException ex) {
        ELTSystem.getLogFacility().error().write(ex);
      }
    }
  }
  
  /**
   * Re-registers this object with the subscriber and swaps the client listener; passing null stops
   * forwarding without unsubscribing.
   */
  public final void setListener(MessageListener listener) throws JMSException {
    subscriber_.setMessageListener(this);
    listener_ = listener;
  }
  
  public final Topic getTopic() { return topic_; }

  protected TopicSubscriber subscriber_;
  protected MessageListener listener_;
  protected boolean         isJMSProviderES_;
  protected TopicSession    session_;
  protected Topic           topic_;
}
