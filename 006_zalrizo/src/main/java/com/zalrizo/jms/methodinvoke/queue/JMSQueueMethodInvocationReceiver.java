/*
 * Receives method-invocation messages for a target object on a queue and sends each reply to a
 * queue named by the caller. The constructor binds a receiver to either a supplied queue or a new
 * temporary queue on the given session, makes this object its listener, and creates one unbound
 * sender for replies. dispatchReply and close then work through that same session, sender and
 * receiver.
 */
package com.zalrizo.jms.methodinvoke.queue;

import com.zalrizo.jms.methodinvoke.JMSMethodInvocationReceiver;
import com.zalrizo.jms.methodinvoke.JMSReturnResultEvent;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

/**
 * "异步方法调用"中的 Caller(Invoker), 适用于Queue模式
 * 
 */
public final class JMSQueueMethodInvocationReceiver
    extends JMSMethodInvocationReceiver
{
    private QueueReceiver receiver_;
    private QueueSender sender_;
    private QueueSession session_;

    /**
     * Delegates with a null queue, so the target listens on a new temporary queue created on the
     * session.
     */
    protected JMSQueueMethodInvocationReceiver(Object target,
                                               QueueSession session,
                                               boolean closeSessionOnClose)
        throws JMSException
    {
        this(target, session, closeSessionOnClose, null);
    }

    protected JMSQueueMethodInvocationReceiver(Object target,
                                               QueueSession session,
                                               boolean closeSessionOnClose,
                                               Queue queue)
        throws JMSException
    {
        super(target, null == queue ? session.createTemporaryQueue() : queue, closeSessionOnClose);
        session_ = session;
        // Reads back the destination the base class stored, so the receiver below is bound to the
        // same queue passed to super.
        queue = (Queue)getReference().getDestination();
        receiver_ = session_.createReceiver(queue);
        receiver_.setMessageListener(this);
        // The sender has no fixed queue, so dispatchReply must name the reply queue on every send.
        sender_ = session_.createSender(null);
    }

    @Override
    protected final void close()
        throws JMSException
    {
        receiver_.close();
        sender_.close();
        // The session is closed only when this receiver owns it, as set by the closeSessionOnClose
        // constructor argument; a shared session stays open.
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
        Queue queue = (Queue)dest;
        // With isJMSProviderES_ set, the event itself is sent as the message; otherwise it is
        // wrapped in an ObjectMessage created on this receiver's session.
        if (isJMSProviderES_) {
            sender_.send(queue, resultEvent);
        }
        else {
            sender_.send(queue, session_.createObjectMessage(resultEvent));
        }
    }
}
