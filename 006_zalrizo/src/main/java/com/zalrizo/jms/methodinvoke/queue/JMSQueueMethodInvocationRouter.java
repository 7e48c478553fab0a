/*
 * Builds queue-based senders and receivers for asynchronous method calls and keeps track of which
 * sessions it must close. The router holds a default sender session and a default receiver
 * session. createMethodInvocationSender builds senders, and the register overloads wrap a target
 * object in a JMSQueueMethodInvocationReceiver that is passed to registerReceiver. Each overload
 * that takes a QueueConnection opens its own session and passes true, so the new sender or
 * receiver closes that session. Overloads given a session, or using the defaults, pass false.
 * close releases the default sessions only when the router opened them itself from a connection.
 */
package com.zalrizo.jms.methodinvoke.queue;

import com.zalrizo.jms.methodinvoke.JMSMethodInvocationRouter;
import com.zalrizo.jms.methodinvoke.JMSMethodInvocationSender;
import com.zalrizo.jms.methodinvoke.JMSObjectReference;
import com.zalrizo.util.GlobalSystem;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;

/**
 * <p>
 * "异步方法调用"中的Router, 适用于Queue模式
 * </p>
 */
public final class JMSQueueMethodInvocationRouter
    extends JMSMethodInvocationRouter
{
    /**
     * Non-null only when the router built its own default sessions from a connection; close takes
     * that as the sign that it owns them.
     */
    protected QueueConnection defaultConnection_;
    protected QueueSession defaultSenderSession_;
    protected QueueSession defaultReceiverSession_;

    /**
     * 用缺省的Connection会话构造Router
     * @exception JMSException 会话错误
     */
    public JMSQueueMethodInvocationRouter()
        throws JMSException
    {
        // Uses the connection from GlobalSystem, so the router opens, and later closes, its own
        // pair of sessions.
        this(GlobalSystem.getQueueConnection());
    }

    /**
     * 用指定的Connection会话构造Router
     * 
     * @param conn 指定的Connection会话
     * 
     * @exception JMSException 会话错误
     */
    public JMSQueueMethodInvocationRouter(QueueConnection conn)
        throws JMSException
    {
        // Opens two separate sessions on the connection, one for senders and one for receivers.
        // The connection is recorded after the delegated call because this(...) has to come first.
        this(createSession(conn), createSession(conn));
        defaultConnection_ = conn;
    }

    /**
     * 用指定的Session构造Router
     * 
     * @param session 指定的Session, 即是InvSender的Session, 又是InvReceiver的Session
     * 
     * @exception JMSException 会话错误
     */
    public JMSQueueMethodInvocationRouter(QueueSession session)
        throws JMSException
    {
        // Both defaults then point at the same caller-owned session. defaultConnection_ stays
        // null, so close leaves that session open.
        this(session, session);
    }

    /**
     * 用指定的Session构造Router
     * 
     * @param sendSession InvSender的Session
     * @param receiverSession InvReceiver的Session
     * 
     * @exception JMSException 会话错误
     */
    public JMSQueueMethodInvocationRouter(QueueSession sendSession,
                                          QueueSession receiverSession)
        throws JMSException
    {
        defaultSenderSession_ = sendSession;
        defaultReceiverSession_ = receiverSession;
    }

    @Override
    public final JMSMethodInvocationSender createMethodInvocationSender()
        throws JMSException
    {
        // Passes false, so closing the sender leaves the shared default session open.
        return new JMSQueueMethodInvocationSender(defaultSenderSession_, false);
    }

    /**
     * 创建一个新的Sender
     * 
     * @param session Sender所使用的Session
     * @exception JMSException 创建sender时的会话错误
     * @return 一个新的Sender
     */ 
    public final JMSQueueMethodInvocationSender createMethodInvocationSender(QueueSession session)
        throws JMSException
    {
        return new JMSQueueMethodInvocationSender(session, false);
    }

    /**
     * 创建一个新的Sender
     * 
     * @param conn Sender所使用的Connection
     * @exception JMSException 创建sender时的会话错误
     * @return 一个新的Sender
     */ 
    public final JMSQueueMethodInvocationSender createMethodInvocationSender(QueueConnection conn)
        throws JMSException
    {
        // The session is created here for this sender alone, so true hands the job of closing it
        // to the sender.
        return new JMSQueueMethodInvocationSender(createSession(conn), true);
    }

    /**
     * 将指定的Object注册到Router上, 作为接受调用请求的实际对象
     * <p>缺省采用当前的连接</p>
     * 
     * @param target 被注册的Object
     * @exception JMSException 无法创建Invoker时抛出
     * @return InvReceiver的Reference
     */
    @Override
    public final synchronized JMSObjectReference register(Object target)
        throws JMSException
    {
        // Without a queue argument, the receiver listens on a temporary queue created on the
        // default receiver session.
        return registerReceiver(createReceiver(target, defaultReceiverSession_, false));
    }

    /**
     * 将指定的Object注册到Router上, 作为接受调用请求的实际对象
     * 
     * @param target 被注册的Object
     * @param session InvReceiver所使用的Session
     * @exception JMSException 无法创建Invoker时抛出
     * @return InvReceiver的Reference
     */
    public final synchronized JMSObjectReference register(Object target,
                                                          QueueSession session)
        throws JMSException
    {
        // The caller keeps ownership of the given session, and the receiver will not close it.
        return registerReceiver(createReceiver(target, session, false));
    }

    /**
     * 将指定的Object注册到Router上, 作为接受调用请求的实际对象
     * 
     * @param target 被注册的Object
     * @param conn InvReceiver所使用的Connection
     * @exception JMSException 无法创建Invoker时抛出
     * @return InvReceiver的Reference
     */
    public final synchronized JMSObjectReference register(Object target,
                                                          QueueConnection conn)
        throws JMSException
    {
        // Like the session overload, but the new session belongs to the receiver, which closes it
        // when the receiver closes.
        return registerReceiver(createReceiver(target, createSession(conn), true));
    }

    /**
     * 将指定的Object注册到Router上, 作为接受调用请求的实际对象
     * <p>缺省采用当前的连接</p>
     * 
     * @param target 被注册的Object
     * @param queue InvReceiver连接到的Destination
     * @exception JMSException 无法创建Invoker时抛出
     * @return InvReceiver的Reference
     */
    public final synchronized JMSObjectReference register(Object target, Queue queue)
        throws JMSException
    {
        // The receiver listens on the given queue rather than a temporary one, using the default
        // receiver session, which it does not close.
        return registerReceiver(createReceiver(target, defaultReceiverSession_, false, queue));
    }

    /**
     * 将指定的Object注册到Router上, 作为接受调用请求的实际对象
     * 
     * @param target 被注册的Object
     * @param session InvReceiver所使用的Session
     * @param queue InvReceiver连接到的Destination
     * @exception JMSException 无法创建Invoker时抛出
     * @return InvReceiver的Reference
     */
    public final synchronized JMSObjectReference register(Object target,
                                                          QueueSession session,
                                                          Queue queue)
        throws JMSException
    {
        return registerReceiver(createReceiver(target, session, false, queue));
    }

    /**
     * 将指定的Object注册到Router上, 作为接受调用请求的实际对象
     * 
     * @param target 被注册的Object
     * @param conn InvReceiver所使用的Connection
     * @param queue InvReceiver连接到的Destination
     * @exception JMSException 无法创建Invoker时抛出
     * @return InvReceiver的Reference
     */
    public final synchronized JMSObjectReference register(Object target,
                                                          QueueConnection conn,
                                                          Queue queue)
        throws JMSException
    {
        // Gives the receiver its own new session, closed along with it, bound to the given queue.
        return registerReceiver(createReceiver(target, createSession(conn), true, queue));
    }

    /**
     * 销毁底层的资源(Sender/Receiver以及Session)
     */
    @Override
    public final synchronized void close()
        throws JMSException
    {
        // super.close() runs before the default sessions are closed. When the router was built
        // from sessions the caller supplied, those sessions are left open.
        super.close();
        if (null != defaultConnection_) {
            defaultSenderSession_.close();
            defaultReceiverSession_.close();
        }
    }

    private static final QueueSession createSession(QueueConnection conn)
        throws JMSException
    {
        // Sessions are non-transacted with AUTO_ACKNOWLEDGE, so each received message is
        // acknowledged without an explicit call.
        return conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
    }

    private static final JMSQueueMethodInvocationReceiver createReceiver(Object object,
                                                                         QueueSession session,
                                                                         boolean closeSessionOnClose)
        throws JMSException
    {
        return new JMSQueueMethodInvocationReceiver(object, session, closeSessionOnClose);
    }

    private static final JMSQueueMethodInvocationReceiver createReceiver(Object object,
                                                                         QueueSession session,
                                                                         boolean closeSessionOnClose,
                                                                         Queue queue)
        throws JMSException
    {
        return new JMSQueueMethodInvocationReceiver(object, session, closeSessionOnClose, queue);
    }
}
