/*
 * Creates topic-based senders and receivers for asynchronous method calls, using default sessions
 * or ones the caller supplies. A default sender session and a default receiver session are held.
 * Senders come from createMethodInvocationSender, and each register overload wraps the target in a
 * JMSTopicMethodInvocationReceiver and returns what registerReceiver gives back. Session ownership
 * follows the argument type: a TopicConnection argument yields a fresh session that the new object
 * closes, while a session argument or a default yields false. close shuts the default sessions
 * only if this router opened them.
 */
package com.zalrizo.jms.methodinvoke.topic;

import com.zalrizo.jms.methodinvoke.JMSMethodInvocationRouter;
import com.zalrizo.jms.methodinvoke.JMSMethodInvocationSender;
import com.zalrizo.jms.methodinvoke.JMSObjectReference;
import com.zalrizo.util.GlobalSystem;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

/**
 * <p>
 * "异步方法调用"中的Router, 适用于Topic模式
 * </p>
 */
public final class JMSTopicMethodInvocationRouter
    extends JMSMethodInvocationRouter
{
    /**
     * Set only by the connection constructor; close checks it to decide whether the default
     * sessions belong to the router.
     */
    protected TopicConnection defaultConnection_;
    protected TopicSession defaultSenderSession_;
    protected TopicSession defaultReceiverSession_;

    /**
     * 用缺省的Connection会话构造Router
     * @exception JMSException 会话错误
     */
    public JMSTopicMethodInvocationRouter()
        throws JMSException
    {
        // Takes the connection from GlobalSystem and lets the connection constructor open the two
        // default sessions.
        this(GlobalSystem.getTopicConnection());
    }

    /**
     * 用指定的Connection会话构造Router
     * 
     * @param conn 指定的Connection会话
     * 
     * @exception JMSException 会话错误
     */
    public JMSTopicMethodInvocationRouter(TopicConnection conn)
        throws JMSException
    {
        // Two createSession calls give two distinct sessions, one for senders and one for
        // receivers. defaultConnection_ can only be set once the delegated constructor returns.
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
    public JMSTopicMethodInvocationRouter(TopicSession session)
        throws JMSException
    {
        // A single session serves as both defaults. Because defaultConnection_ remains null, close
        // never closes it.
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
    public JMSTopicMethodInvocationRouter(TopicSession sendSession,
                                          TopicSession receiverSession)
        throws JMSException
    {
        defaultSenderSession_ = sendSession;
        defaultReceiverSession_ = receiverSession;
    }

    @Override
    public final JMSMethodInvocationSender createMethodInvocationSender()
        throws JMSException
    {
        // False keeps the default sender session open when this sender is closed.
        return new JMSTopicMethodInvocationSender(defaultSenderSession_, false);
    }

    /**
     * 创建一个新的Sender
     * 
     * @param session Sender所使用的Session
     * @exception JMSException 创建sender时的会话错误
     * @return 一个新的Sender
     */ 
    public final JMSTopicMethodInvocationSender createMethodInvocationSender(TopicSession session)
        throws JMSException
    {
        return new JMSTopicMethodInvocationSender(session, false);
    }

    /**
     * 创建一个新的Sender
     * 
     * @param conn Sender所使用的Connection
     * @exception JMSException 创建sender时的会话错误
     * @return 一个新的Sender
     */ 
    public final JMSTopicMethodInvocationSender createMethodInvocationSender(TopicConnection conn)
        throws JMSException
    {
        // The new session is private to this sender, so true makes the sender close it.
        return new JMSTopicMethodInvocationSender(createSession(conn), true);
    }

    /**
     * 将指定的Object注册到Router上, 作为接受调用请求的实际对象
     * 
     * @param target 被注册的Object
     * @exception JMSException 无法创建Invoker时抛出
     * @return InvReceiver的Reference
     */
    @Override
    public final synchronized JMSObjectReference register(Object target)
        throws JMSException
    {
        // No topic is given, so the receiver subscribes to a temporary topic on the default
        // receiver session.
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
                                                          TopicSession session)
        throws JMSException
    {
        // The receiver uses the caller's session and leaves it open on close.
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
                                                          TopicConnection conn)
        throws JMSException
    {
        // The session opened here is owned by the receiver and closed with it.
        return registerReceiver(createReceiver(target, createSession(conn), true));
    }

    /**
     * 将指定的Object注册到Router上, 作为接受调用请求的实际对象
     * 
     * @param target 被注册的Object
     * @param topic InvReceiver连接到的Destination
     * @exception JMSException 无法创建Invoker时抛出
     * @return InvReceiver的Reference
     */
    public final synchronized JMSObjectReference register(Object target, Topic topic)
        throws JMSException
    {
        // Subscribes the receiver to the given topic on the default receiver session, which stays
        // open when the receiver closes.
        return registerReceiver(createReceiver(target, defaultReceiverSession_, false, topic));
    }

    /**
     * 将指定的Object注册到Router上, 作为接受调用请求的实际对象
     * 
     * @param target 被注册的Object
     * @param session InvReceiver所使用的Session
     * @param topic InvReceiver连接到的Destination
     * @exception JMSException 无法创建Invoker时抛出
     * @return InvReceiver的Reference
     */
    public final synchronized JMSObjectReference register(Object target,
                                                          TopicSession session,
                                                          Topic topic)
        throws JMSException
    {
        return registerReceiver(createReceiver(target, session, false, topic));
    }

    /**
     * 将指定的Object注册到Router上, 作为接受调用请求的实际对象
     * 
     * @param target 被注册的Object
     * @param conn InvReceiver所使用的Connection
     * @param topic InvReceiver连接到的Destination
     * @exception JMSException 无法创建Invoker时抛出
     * @return InvReceiver的Reference
     */
    public final synchronized JMSObjectReference register(Object target,
                                                          TopicConnection conn,
                                                          Topic topic)
        throws JMSException
    {
        // The receiver gets a fresh session of its own, closed with it, and subscribes to the
        // given topic.
        return registerReceiver(createReceiver(target, createSession(conn), true, topic));
    }

    /**
     * 销毁底层的资源(Sender/Receiver以及Session)
     */
    @Override
    public final synchronized void close()
        throws JMSException
    {
        // super.close() runs first; the default sessions are closed afterwards only when the
        // router opened them from a connection.
        super.close();
        if (null != defaultConnection_) {
            defaultSenderSession_.close();
            defaultReceiverSession_.close();
        }
    }

    private static final TopicSession createSession(TopicConnection conn)
        throws JMSException
    {
        // Non-transacted sessions with AUTO_ACKNOWLEDGE, so delivered messages are acknowledged by
        // the session itself.
        return conn.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
    }

    private static final JMSTopicMethodInvocationReceiver createReceiver(Object object,
                                                                         TopicSession session,
                                                                         boolean closeSessionOnClose)
        throws JMSException
    {
        return new JMSTopicMethodInvocationReceiver(object, session, closeSessionOnClose);
    }

    private static final JMSTopicMethodInvocationReceiver createReceiver(Object object,
                                                                         TopicSession session,
                                                                         boolean closeSessionOnClose,
                                                                         Topic topic)
        throws JMSException
    {
        return new JMSTopicMethodInvocationReceiver(object, session, closeSessionOnClose, topic);
    }
}
