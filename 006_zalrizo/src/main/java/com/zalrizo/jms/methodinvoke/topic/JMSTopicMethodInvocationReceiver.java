/*
 * Receives method-invocation messages for a target object on a topic and publishes each reply to a
 * topic named by the caller. The constructor subscribes this object as listener to a given topic
 * or to a new temporary topic, then creates the publisher that dispatchReply uses. close releases
 * the subscriber, the publisher and, if owned, the session.
 */
package com.zalrizo.jms.methodinvoke.topic;

import com.zalrizo.jms.methodinvoke.JMSMethodInvocationReceiver;
import com.zalrizo.jms.methodinvoke.JMSReturnResultEvent;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * "异步方法调用"中的 Caller(Invoker), 适用于Topic模式
 * 
 */
public final class JMSTopicMethodInvocationReceiver
    extends JMSMethodInvocationReceiver
{
    private TopicSubscriber subscriber_;
    private TopicPublisher publisher_;
    private TopicSession session_;

    protected JMSTopicMethodInvocationReceiver(Object target,
                                               TopicSession session,
                                               boolean closeSessionOnClose)
        throws JMSException
    {
        // Delegates with a null topic, so the target is subscribed to a new temporary topic.
        this(target, session, closeSessionOnClose, null);
    }

    protected JMSTopicMethodInvocationReceiver(Object target,
                                               TopicSession session,
                                               boolean closeSessionOnClose,
                                               Topic topic)
        throws JMSException
    {
        super(target, null == topic ? session.createTemporaryTopic() : topic, closeSessionOnClose);
        session_ = session;
        // Reads the destination back as stored by the base class, so the subscriber uses the same
        // topic that was given to super.
        topic = (Topic)getReference().getDestination();
        subscriber_ = session_.createSubscriber(topic);
        subscriber_.setMessageListener(this);
        // dispatchReply always names the target topic, so the publisher is unbound; the event
        // service provider's publishers need a topic, so there it gets a new temporary one.
        publisher_ = session_.createPublisher(isJMSProviderES_ ? session_.createTemporaryTopic() : null);
    }

    @Override
    protected final void close()
        throws JMSException
    {
        subscriber_.close();
        publisher_.close();
        // The session is closed only if closeSessionOnClose was true, that is, when it was opened
        // for this receiver alone.
        if (closeSessionOnClose_) {
            session_.close();
        }
    }

    /**
     * 将调用方法返回值或异常的结果传回给调用者
     * @throws JMSException 传送结果时发生JMS异常
     */
    @Override
    protected final void dispatchReply(JMSReturnResultEvent resultEvent, Destination dest)
        throws JMSException
    {
        Topic topic = (Topic)dest;
        // When isJMSProviderES_ is set, the event is published as the message itself; otherwise it
        // is wrapped in an ObjectMessage from this session.
        if (isJMSProviderES_) {
            publisher_.publish(topic, resultEvent);
        }
        else {
            publisher_.publish(topic, session_.createObjectMessage(resultEvent));
        }
    }
}
