/*
 * Bridges JMS delivery on the admin topic into the inherited admin-event listener. initialize
 * needs a session that is really an ESTopicSession; it subscribes to that session's admin topic
 * and registers this object as the message listener. close shuts the inherited listener first,
 * then the subscriber, and logs a JMSException instead of rethrowing it.
 */
package com.zalrizo.jms.eventsrvc.topic;

import com.zalrizo.eventsrvc.ESDefaultAdminEventListener;
import com.zalrizo.eventsrvc.IESAdminEventHandler;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.util.GlobalSystem;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TopicSubscriber;

/**
 * The <code>ESTopicAdminEventSubscriber</code> is the administrative message subscriber implementation.
 */
public class ESTopicAdminEventSubscriber extends ESDefaultAdminEventListener implements MessageListener {
  private TopicSubscriber topicSubscriber_;
  public ESTopicAdminEventSubscriber(IESAdminEventHandler eventHandler) {super(eventHandler);}
  public void initialize(ESSession session) throws JMSException {
    ESTopicSession topicSession = (ESTopicSession)session;
    topicSubscriber_ = topicSession.createSubscriber(topicSession.getAdminTopic());
    topicSubscriber_.setMessageListener(this);
  }
  public void close() {
    super.close();
    try {
      if(null != topicSubscriber_) topicSubscriber_.close();
    } catch (JMSException ex) {
      GlobalSystem.getLogFacility().error().write(ex);
    }
  }
  /**
   * The cast assumes the provider delivers its own event objects as messages; any other Message
   * type raises ClassCastException here.
   */
  public void onMessage(Message message) {onEvent((ESEventBase)message);}
}
