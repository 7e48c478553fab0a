package com.zalrizo.jms.methodinvoke.topic;

import com.zalrizo.jms.methodinvoke.JMSMethodInvocationEvent;
import com.zalrizo.jms.methodinvoke.JMSMethodInvocationSender;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * "异步方法调用"中的 InvSender, 适用于Topic模式
 * 
 */
public final class JMSTopicMethodInvocationSender
    extends JMSMethodInvocationSender
{
    private TopicSubscriber subscriber_;
    private TopicPublisher publisher_;
    private TopicSession session_;

    JMSTopicMethodInvocationSender(TopicSession session, boolean closeSessionOnClose)
        throws JMSException
    {
        // The sender's destination is a new temporary topic. Its own subscriber is bound to that
        // topic; its publisher is unbound so it can publish to any topic, except on the event
        // service provider, whose publishers need a topic and publish to others as well.
        super(session.createTemporaryTopic(), closeSessionOnClose);
        Topic topic = (Topic)getTargetDestination();
        session_ = session;
        subscriber_ = session_.createSubscriber(topic);
        // Messages published to the temporary topic are delivered to this object's listener.
        subscriber_.setMessageListener(this);
        publisher_ = session_.createPublisher(isJMSProviderES_ ? topic : null);
    }

    @Override
    public final synchronized void close()
        throws JMSException
    {
        // Base cleanup runs first, then the subscriber and publisher. The session is closed only
        // when this sender owns it.
        super.close();
        subscriber_.close();
        publisher_.close();
        if (closeSessionOnClose_) {
            session_.close();
        }
    }

    /**
     * 发送一个调用事件给Router.
     * 
     * @throws JMSException 传送事件时发生JMS异常
     */
    @Override
    protected final void sendInvocationEvent(JMSMethodInvocationEvent invokeEvent,
                                             Destination dest)
        throws JMSException
    {
        Topic topic = (Topic)dest;
        // In this branch the event must itself be a JMS Message. Otherwise it is wrapped in an
        // ObjectMessage.
        if (isJMSProviderES_) {
            publisher_.publish(topic, invokeEvent);
        }
        else {
            publisher_.publish(topic, session_.createObjectMessage(invokeEvent));
        }
    }
}
