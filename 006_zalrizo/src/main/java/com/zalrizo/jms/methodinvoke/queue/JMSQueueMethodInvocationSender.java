/*
 * Sends method-invocation events to a queue and listens for replies on its own temporary queue.
 * The constructor sets up, on one session, a receiver with this object as its listener and an
 * unbound sender. sendInvocationEvent uses that sender and session, and close releases them after
 * super.close().
 */
package com.zalrizo.jms.methodinvoke.queue;

import com.zalrizo.jms.methodinvoke.JMSMethodInvocationEvent;
import com.zalrizo.jms.methodinvoke.JMSMethodInvocationSender;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

/**
 * "异步方法调用"中的 InvSender, 适用于Queue模式
 * 
 */
public final class JMSQueueMethodInvocationSender
    extends JMSMethodInvocationSender
{
    private QueueReceiver receiver_;
    private QueueSender sender_;
    private QueueSession session_;

    JMSQueueMethodInvocationSender(QueueSession session, boolean closeSessionOnClose)
        throws JMSException
    {
        // The sender's destination is a new temporary queue. Its own receiver is bound to that
        // queue; its sender is unbound so it can send to any queue.
        super(session.createTemporaryQueue(), closeSessionOnClose);
        Queue queue = (Queue)getTargetDestination();
        session_ = session;
        receiver_ = session_.createReceiver(queue);
        // Replies arriving on the temporary queue are delivered to this object as the listener.
        receiver_.setMessageListener(this);
        sender_ = session_.createSender(null);
    }

    @Override
    public final synchronized void close()
        throws JMSException
    {
        super.close();
        receiver_.close();
        sender_.close();
        // The session is closed here only if it was created for this sender, as marked by
        // closeSessionOnClose.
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
        Queue queue = (Queue)dest;
        // With isJMSProviderES_ set, the event is sent as the message itself; otherwise it is
        // wrapped in an ObjectMessage.
        if (isJMSProviderES_) {
            sender_.send(queue, invokeEvent);
        }
        else {
            sender_.send(queue, session_.createObjectMessage(invokeEvent));
        }
    }
}
