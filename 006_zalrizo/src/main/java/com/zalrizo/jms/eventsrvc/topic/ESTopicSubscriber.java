/*
 * The topic flavour of the inherited message consumer: the destination given at construction is
 * returned as its Topic, and noLocal is always reported false because no such option is stored.
 */
package com.zalrizo.jms.eventsrvc.topic;

import com.zalrizo.jms.eventsrvc.ESMessageConsumer;
import com.zalrizo.jms.eventsrvc.ESSession;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

public final class ESTopicSubscriber extends ESMessageConsumer implements TopicSubscriber {
  public ESTopicSubscriber(ESSession session, Topic topic) { super(session, topic); }
  public final Topic getTopic() throws JMSException { return (Topic)getDestination();}
  public final boolean getNoLocal() throws JMSException {return false;}
}
