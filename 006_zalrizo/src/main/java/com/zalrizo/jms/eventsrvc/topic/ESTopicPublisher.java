/*
 * Adapts the inherited producer to TopicPublisher: every publish and send variant ends in
 * sendMessage, aimed either at the publisher's own topic or at an explicitly given one. The send
 * overloads cast their Destination to Topic and forward to the matching publish, so a non-Topic
 * destination fails with ClassCastException before anything is sent.
 */
package com.zalrizo.jms.eventsrvc.topic;

import com.zalrizo.jms.eventsrvc.ESMessageProducer;
import com.zalrizo.jms.eventsrvc.ESSession;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Topic;
import javax.jms.TopicPublisher;

public final class ESTopicPublisher extends ESMessageProducer implements TopicPublisher {
  /**
   * Protected on a final class, so outside subclasses cannot call it; within the package
   * ESTopicSession.createPublisher and createPublishers build instances.
   */
  protected ESTopicPublisher(ESSession session, Topic topic) {super(session, topic);}
  public final Topic getTopic() throws JMSException {return (Topic)getDestination();}
  public final void publish(Message message) throws JMSException {super.sendMessage(message);}
  public final void publish(Message message, int deliveryMode, int priority, long timeToLive) throws JMSException {
    super.sendMessage(message);
  }
  public final void publish(Topic topic, Message message) throws JMSException {
    validateDestination(topic);
    super.sendMessage(topic, message);
  }
  public final void publish(Topic topic, Message message, int deliveryMode, int priority, long timeToLive)
      throws JMSException{
    super.sendMessage(topic, message);
  }
  public final void send(Message message) throws JMSException {publish(message);}
  public final void send(Message message, int deliveryMode, int priority, long timeToLive) throws JMSException {
    publish(message, deliveryMode, priority, timeToLive);
  }
  public final void send(Destination destination, Message message) throws JMSException {
    publish((Topic)destination, message);
  }
  public final void send(Destination destination, Message message, int deliveryMode, int priority, long timeToLive)
      throws JMSException {
    publish((Topic)destination, message, deliveryMode, priority, timeToLive);
  }
  /**
   * Reports the inherited consumer count under the publisher-oriented name.
   */
  public int getSubscriberCount() {return getConsumerCount();}
}
