/*
 * Base for topic publishers. A constructor obtains or accepts a TopicSession, initialize creates a
 * publisher for the named topic on it, and publishEvent sends events through that publisher.
 * Whether the session is an ES session decides the wire form: ES sessions take the event object
 * directly, while other providers get it wrapped in an ObjectMessage, which ELTJmsSubscriberBase
 * unwraps on the receiving side. close releases the publisher, and also the session, but only when
 * this object opened it.
 */
package com.zalrizo.eltrader.engine.jms;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.jms.eventsrvc.ESSession;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

/**
 * Provides common JMS publisher functionality.
 */
public abstract class ELTJmsPublisherBase {
  
  /**
   * Ctor for client-specified topic destination; uses ELTSystem.getTopicConnection()
   * @param destination
   */
  public ELTJmsPublisherBase(String destination) throws JMSException {
    this(destination, ELTSystem.getTopicConnection());
  }
  
  /**
   * Ctor for client-specified topic destination and topic connection.
   * @param destination
   * @param connection
   */
  public ELTJmsPublisherBase(String destination, TopicConnection connection) throws JMSException {
    // Marks the session as owned so that close also closes it; this is set before the session is
    // created.
    createdTopicSession_ = true;
    initialize(destination, createTopicSession(connection));
  }
  
  /**
   * Ctor for client-specified topic destination and topic session.
   * @param destination
   * @param session
   */
  public ELTJmsPublisherBase(String destination, TopicSession session) throws JMSException {
    // A caller-supplied session is stored but not owned: createdTopicSession_ stays false and
    // close leaves the session open.
    session_ = session;
    initialize(destination, session);
  }
  
  /**
   * Returns true, if the publisher has been initialized; false, otherwise.
   * @return boolean
   */
  protected boolean isInitialized()     { return (null != publisher_); }
  
  /**
   * Initializes the publisher on the client-specified topic destination and topic session.
   * @param destination
   * @param session
   */
  protected void initialize(String destination, TopicSession session) {
    try {
      // Works on session_ rather than the parameter; the session constructor and the shown
      // createTopicSession versions assign session_ before this call.
      isJMSProviderES_ = (session_ instanceof ESSession);
      Topic topic = session_.createTopic(destination);
      publisher_  = session_.createPublisher(topic);
    }
    catch (JMSException ex) {
      ELTSystem.getLogFacility().error().write(ex);
      // Rethrown unchecked, so a constructor fails with IllegalStateException instead of
      // JMSException and no half-built publisher is returned.
      throw new IllegalStateException(ex.getMessage());
    }
  }
  
  /**
   * Creates the topic session on the given connection. Subclasses should override to gain control over
   * topic session creation.
   * @param connection
   * @return TopicSession
   */
  protected TopicSession createTopicSession(TopicConnection connection) throws JMSException {
    session_   = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
    if (session_ instanceof ESSession) {
      ((ESSession)session_).setName("Engine publisher");
    }
    return session_;
  }

  /**
   * Publishes the given event, wrapped in an object message unless the provider is ES.
   * @param event
   */
  public final void publishEvent(ESEventBase event) throws JMSException {
    // For example, on an ES session the event itself is published, while on any other provider it
    // is first put into an ObjectMessage made by the same session.
    if (isJMSProviderES_) {
      publisher_.publish(event);
    }
    else {
      publisher_.publish(session_.createObjectMessage(event));
    }
  }
  
  /**
   * Closes the publisher, and the session if this object created it.
   */
  protected void close() {
    // If publisher_.close throws, the session close is skipped and the error is only logged.
    try {
      publisher_.close();
      publisher_ = null;
      if (createdTopicSession_) {
        session_.close();
        session_ = null;
      }
    }
    catch (JMSException ex) {
      ELTSystem.getLogFacility().error().write(ex);
    }
  }
  
  protected boolean       createdTopicSession_;
  protected TopicPublisher publisher_;
  protected TopicSession   session_;
  protected boolean        isJMSProviderES_;
}
