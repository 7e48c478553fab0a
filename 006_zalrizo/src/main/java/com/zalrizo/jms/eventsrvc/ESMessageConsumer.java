/*
 * Adapts the event service's subscriptions to a JMS MessageConsumer bound to one topic
 * destination. The constructor builds an execution-context subscriber on that topic and registers
 * the consumer with its session. Messages then arrive in one of two ways. By pull, receive asks
 * the subscriber for the next event. By push, a MessageListenerWrapper installed as the
 * subscriber's listener forwards each event to the JMS listener. State changes are guarded by the
 * session's consumer lock, and close also holds the event broker's monitor.
 */
package com.zalrizo.jms.eventsrvc;

import com.zalrizo.eventsrvc.ESDefaultSubscriber;
import com.zalrizo.eventsrvc.ESEventBroker;
import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.IESEventListenerWithExecutionContext;
import com.zalrizo.eventsrvc.IESExecutionContext;
import com.zalrizo.eventsrvc.IESSubscriber;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.GlobalSystem;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;

public abstract class ESMessageConsumer implements MessageConsumer
{
  protected final static long WAIT_INDEFINITELY = 0;
  protected final static long NO_WAIT = -1;

  protected ESMessageConsumer(ESSession session, Destination destination)
  {
    session_ = session;
    // The lock comes from the session, so consumers that receive the same lock object serialize
    // with one another.
    lock_ = session_.getMessageConsumersLock();

    // The session is initialized before the subscriber is built below, and that subscriber's
    // constructor reads the session's event broker.
    session_.initialize();

    destination_ = destination;

    // The destination must be an ESTopic; any other Destination fails these casts with
    // ClassCastException, which the catch does not handle.
    try
    {
      esEventListenerWithContext_ = new ESEventListenerWithExecutionContext(
          ((ESTopic)destination_).getTopicName());

      esEventListenerWithContext_.initialize(new ESTopic[] { (ESTopic)destination_ });
    }
    catch (JMSException ex)
    {
      // A JMSException is only logged, and construction goes on to register the consumer.
      GlobalSystem.getLogFacility().error().write(ex);
    }

    session_.addMessageConsumer(this);
  }

  public final String getMessageSelector() throws JMSException
  {
    // Always null, so no selector filters messages.
    return null;
  }

  public final MessageListener getMessageListener() throws JMSException
  {
    synchronized (lock_)
    {
      if (isClosed()) throw new JMSException("Message consumer is closed.");

      // Returns the JMS listener held inside the wrapper, not the wrapper itself.
      return (null != listener_) ? listener_.getMessageListener() : null;
    }
  }

  public final void setMessageListener(MessageListener listener) throws JMSException
  {
    synchronized (lock_)
    {
      if (isClosed()) throw new JMSException("Message consumer is closed.");

      // A null argument changes nothing, so an assigned listener is removed only by close. A new
      // listener first deactivates the old wrapper, then its own wrapper replaces it as the
      // subscriber's event listener.
      if (null != listener)
      {
        if (null != listener_) listener_.close();

        listener_ = new MessageListenerWrapper(listener);
      }
    }
  }

  public Message receive() throws JMSException
  {
    return receive(WAIT_INDEFINITELY);
  }

  public Message receive(long timeout) throws JMSException
  {
    synchronized (lock_)
    {
      if (isClosed()) throw new JMSException("Message consumer is closed.");

      // Pull and push delivery are exclusive: once a listener is set, receive throws.
      if (null != listener_)
      {
        throw new JMSException("Cannot pull messages while a MessageListener is assigned");
      }

      // The subscriber's receiveEvent supplies the message; with no subscriber the method returns
      // null.
      if (null != esEventListenerWithContext_)
      {
        return esEventListenerWithContext_.receiveEvent();
      }
    }

    return null;
  }

  public Message receiveNoWait() throws JMSException
  {
    return receive(NO_WAIT);
  }

  public void close() throws JMSException
  {
    // Locks are taken as broker monitor first, then consumer lock; the producer's close uses the
    // same order, and code taking both must keep it to avoid deadlock.
    synchronized (session_.getEventBroker())
    {
      synchronized (lock_)
      {
        if (!isClosed())
        {
          // The subscriber unsubscribes from the topic before it is uninitialized, and only then
          // does the consumer leave the session; a second close does nothing because isClosed_ is
          // already true.
          if (null != esEventListenerWithContext_)
          {
            esEventListenerWithContext_.unsubscribe((ESTopic)destination_);
            esEventListenerWithContext_.uninitialize();
          }

          session_.rmvMessageConsumer(this);

          esEventListenerWithContext_ = null;

          if (null != listener_)
          {
            // Deactivating the wrapper makes onEvent drop any event that still reaches it.
            listener_.close();
            listener_ = null;
          }

          isClosed_ = true;
        }
      }
    }
  }

  /**
   * Bridges event-service events to a JMS MessageListener. Its constructor makes it the listener
   * of the execution-context subscriber when one exists, otherwise it subscribes itself straight
   * to the broker on the destination topic.
   */
  protected class MessageListenerWrapper implements IESSubscriber
  {
    protected MessageListenerWrapper(MessageListener messageListener)
    {
      messageListener_ = messageListener;
      isActive_ = true;

      if (null != esEventListenerWithContext_)
        esEventListenerWithContext_.setEventListener(this);
      else
        session_.getEventBroker().subscribe(this, (ESTopic)destination_);
    }

    public boolean isActive()
    {
      return isActive_;
    }

    public int getQueueSize()
    {
      // Reports the session's queue size rather than one kept per listener.
      return session_.getQueueSize();
    }

    public void onEvent(ESEventBase event)
    {
      try
      {
        // Events are dropped once the consumer is closed or this wrapper has been replaced by a
        // newer listener.
        if (!isClosed() && isActive())
        {
          // Only a wrapper subscribed directly to the broker reports dispatch completion to the
          // broker's tracker, and it does so before the JMS listener runs.
          if (null == esEventListenerWithContext_)
          {
            ((ESEventBroker)session_.getEventBroker()).getEventDispatchTracker()
                .onDispatchComplete(event, this);
          }

          messageListener_.onMessage(event);
        }
      }
      catch (Throwable ex)
      {
        // Any Throwable from the listener is logged and swallowed, so it never propagates to the
        // code delivering the event.
        GlobalSystem.getLogFacility().error().write(ex);
      }
    }

    protected void close()
    {
      isActive_ = false;
    }

    protected MessageListener getMessageListener()
    {
      return messageListener_;
    }

    private MessageListener messageListener_;
    private boolean isActive_;
  }

  /**
   * Subscriber on the destination topic that fetches its execution context from the session on
   * each call.
   */
  public class ESEventListenerWithExecutionContext extends ESDefaultSubscriber implements
      IESEventListenerWithExecutionContext
  {
    public ESEventListenerWithExecutionContext(String name)
    {
      super(name, session_.getEventBroker());
    }

    public IESExecutionContext getExecutionContext()
    {
      return session_.getExecutionContext();
    }
  }

  protected final boolean isClosed()
  {
    return isClosed_;
  }

  protected Destination getDestination()
  {
    return destination_;
  }

  protected ESEventListenerWithExecutionContext esEventListenerWithContext_;
  protected MessageListenerWrapper listener_;
  protected Destination destination_;
  protected ESSession session_;
  protected boolean isClosed_;
  protected Object lock_;
}
