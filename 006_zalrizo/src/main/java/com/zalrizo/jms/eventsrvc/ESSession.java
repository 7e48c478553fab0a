package com.zalrizo.jms.eventsrvc;

import com.zalrizo.eventsrvc.IESEventBroker;
import com.zalrizo.eventsrvc.IESEventListener;
import com.zalrizo.eventsrvc.IESExecutionContext;
import com.zalrizo.eventsrvc.IESExecutionContextListenerProvider;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.eventsrvc.event.ESRepublishedEvent;
import com.zalrizo.jms.eventsrvc.message.ESBytesMessage;
import com.zalrizo.jms.eventsrvc.message.ESMapMessage;
import com.zalrizo.jms.eventsrvc.message.ESMessage;
import com.zalrizo.jms.eventsrvc.message.ESObjectMessage;
import com.zalrizo.jms.eventsrvc.message.ESStreamMessage;
import com.zalrizo.jms.eventsrvc.message.ESTextMessage;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.multibin.IMultiBinManager;
import com.zalrizo.util.multibin.MultiBinEventThread;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

/**
 * Session without transactions. Its message factories return the ES message classes, and commit,
 * rollback and recover do nothing because getTransacted is always false.
 */
public abstract class ESSession implements Session 
{
  public final BytesMessage createBytesMessage()
    throws JMSException
  {
    return new ESBytesMessage();
  }
  
  public final MapMessage createMapMessage()
    throws JMSException
  {
    return new ESMapMessage();
  }
  
  public final Message createMessage()
    throws JMSException
  {
    return new ESMessage();
  }
  
  public final ObjectMessage createObjectMessage()
    throws JMSException
  {
    return new ESObjectMessage();
  }
  
  public final ObjectMessage createObjectMessage(Serializable object)
    throws JMSException
  {
    return new ESObjectMessage(object);
  }
  
  public final StreamMessage createStreamMessage()
    throws JMSException
  {
    return new ESStreamMessage();
  }
  
  public final TextMessage createTextMessage()
    throws JMSException
  {
    return new ESTextMessage();
  }
  
  public final TextMessage createTextMessage(String text)
    throws JMSException
  {
    return new ESTextMessage(text);
  }
  
  public final boolean getTransacted()
    throws JMSException
  {
    // transactions are not supported
    return false;
  }
  
  public final int getAcknowledgeMode()
    throws JMSException
  {
    // acknowledge modes are not supported, messages are acknowledged on delivery
    return Session.AUTO_ACKNOWLEDGE;
  }
  
  public final void commit()
    throws JMSException
  {
  }
  
  public final void rollback()
    throws JMSException
  {
    
  }
  
  public final void close()
    throws JMSException
  {
    // close and setName both lock on the broker, so a name change cannot interleave with a close.
    // Once isClosed_ is set, repeated calls return at once.
    synchronized(getEventBroker()) {
      if (isClosed()) { return; }
      
      synchronized(getMessageConsumersLock()) {
        // Walking from the end and removing by index keeps the remaining indices valid. Because
        // each consumer is removed before it is closed, a later rmvMessageConsumer for it finds
        // nothing. The lock is re-entrant on this thread.
        for (int ii = consumers_.size() - 1; 0 <= ii; --ii) {
          ESMessageConsumer consumer = (ESMessageConsumer)consumers_.remove(ii);
          consumer.close();
        }
      }
      
      synchronized(getMessageProducersLock()) {
        for (int ii = producers_.size() - 1; 0 <= ii; --ii) {
          ESMessageProducer producer = (ESMessageProducer)producers_.remove(ii);  
          producer.close();
        }
      }
      // The dispatcher is stopped only after every consumer and producer is closed. Nulling it
      // makes a second close skip this step.
      if (null != msgDispatcher_) {
        msgDispatcher_.close();
        msgDispatcher_ = null;
      }
      listener_ = null;
      
      // Set last and under the broker lock, so setName never sees a half-closed session as open.
      isClosed_ = true;
    }
  }
  
  public final void recover()
    throws JMSException
  {
      
  }
  
 
  public final MessageListener getMessageListener()
    throws JMSException
  {
    return listener_;
  }
  
  public final void setMessageListener(MessageListener ml)
    throws JMSException
  {
    listener_ = ml;
  }
  
  public final void run() {}
  
  public final void setName(String sessionName) {
    synchronized(getEventBroker()) {
      if (isClosed()) { return; }
      
      name_ = sessionName;
    
      // When called from the constructor, the dispatcher has no event thread yet, so only name_ is
      // kept. initialize later uses it as the thread name.
      msgDispatcher_.setName(sessionName);
    }
  }
  
   /** return the current queue size if there is one, -1 otherwise
   */
  public final int getQueueSize() {
    // -1 both before initialization and after a failed initialize.
    return msgDispatcher_.isInitialized() ? msgDispatcher_.eventThread_.getSize() : -1;
  }
  
  public final String getName() {
    return name_;
  }

  public IMultiBinManager getMultiBinManager() {
		return msgDispatcher_.getMultiBinManager();
  }

  public void setMultiBinManager(IMultiBinManager multiBinManager) {
	    msgDispatcher_.setMultiBinManager(multiBinManager);
  }
  
  protected ESSession(final ESConnection connection) {
    this.connection_ = connection;  
    // Must exist before setName below, which forwards the name to it.
    msgDispatcher_ = new MessageDispatcher();
    
    // Default name is the broker name plus " session", for example "main session".
    setName(connection_.getEventBroker().getName() + " session");
  }
  
  /** return true if the Session has been closed
   */
  protected final boolean isClosed() {
    return isClosed_;
  }
  
  /** Return the IESEventBroker associated with this Session
   */
  public final IESEventBroker getEventBroker() {
    return connection_.getEventBroker();
  }
  
 
   /** return the associated execution context / or dispatcher
   */
  protected final IESExecutionContext getExecutionContext() {
    return msgDispatcher_;
  }
  
  /** finish initializing the MessageDispatcher
   */
   public final void initialize() {
    /// ensure we initialize the message dispatcher on a JMS session at most once
    synchronized(getMessageConsumersLock()) {  
       // The consumers lock makes concurrent callers initialize at most once. A failed initialize
       // clears the flag, so a later call tries again.
       if (!msgDispatcher_.isInitialized()) {
          // initializes the dispatcher
          msgDispatcher_.initialize((null != name_) ? name_ : "ESSession dispatcher");
       }
    } 
  }
  
    /** return the lock object for adding and removing message consumers
   *
   */
  final Object getMessageConsumersLock() {
    return consumers_;
  }
  
  /** Add a message consumer to the list of consumers supported by this Session
   */
  final void addMessageConsumer(ESMessageConsumer consumer) {
    synchronized(getMessageConsumersLock()) {
      consumers_.add(consumer);
    }
  }
  
  /** Remove a message consumer from the list of consumers supported by this Session
   */
  final void rmvMessageConsumer(ESMessageConsumer consumer) {
    synchronized(getMessageConsumersLock()) {
      consumers_.remove(consumer);
    }
  }
  

  /** return the lock object for adding and removing message producers
   */
  final Object getMessageProducersLock() {
    return producers_;
  }
  
    /** Add a message producer to the list of producers supported by this Session
   */
  final void addMessageProducer(ESMessageProducer producer) {
    synchronized(getMessageProducersLock()) {
      producers_.add(producer);
    }
  }
  
  /** Remove a message producer from the list of producers supported by this Session
   */
  final void rmvMessageProducer(ESMessageProducer producer) {
    synchronized(getMessageProducersLock()) {
      producers_.remove(producer);
    }
  }
  
  /** return the latest available execution context id
   *
   * each MessageDispatcher gets a different context id; incrementing
   * the LatestExecutionContextId on each call ensures uniqueness
   * of the context id.
   */
  protected static synchronized int getLatestExecutionContextId() {
    // Ids start at 0 and grow by one per dispatcher. The static lock serialises the read and the
    // increment. After Integer.MAX_VALUE the counter wraps to negative.
    return LatestExecutionContextId_++;
  }  

  // -------
  // Members
  // -------
  
  protected MessageDispatcher msgDispatcher_;
  
  /// value for the next available execution context id
  protected static int LatestExecutionContextId_ = 0;

  
  protected MessageListener listener_;
  
  protected List consumers_ = new ArrayList();
  protected List producers_ = new ArrayList();
  
  protected ESConnection connection_;
  
  protected boolean isClosed_;
  protected String name_;
  
  /** dispatch received events to listeners in the session's 
   * execution context - default status is uninitialized;
   */
  protected class MessageDispatcher implements IEventDispatcher, IESExecutionContext {
    
    protected void initialize(final String name) {
      // The flag is set before the thread is created and cleared again on failure. Any Throwable
      // is logged, not rethrown, so callers see failure only through isInitialized.
      isInitialized_ = true;
      // create the event thread for this dispatcher - uses the
      // multi bin manager of this dispatcher
      try {
        // getMultiBinManager creates a manager from the connection if none was set. A manager set
        // later does not affect a thread already built.
        eventThread_ = new MultiBinEventThread(this, name, getMultiBinManager(), false);
        eventThread_.startDispatching();
      }
      catch (Throwable ex) {
        isInitialized_ = false;
        GlobalSystem.getLogFacility().error().write(ex);
      }
    }
    
    protected boolean isInitialized() {
      return isInitialized_;
    }
    
    protected MessageDispatcher() {
      id_ = getLatestExecutionContextId();
      
      isInitialized_ = false;
    }
    
    
    //IESExecutionContext
    public void close() {
      if (null != eventThread_) {
        // Safe to call twice; the second call finds no thread.
        eventThread_.stopDispatching();
        eventThread_ = null;
      }
    }
    
    public final int getId() {
      return id_;
    }
    
    public IESExecutionContextListenerProvider getListenerProvider() {
      return listenerProvider_;
    }
    
    public void setListenerProvider(IESExecutionContextListenerProvider listenerProvider) {
      listenerProvider_ = listenerProvider;
    }
    
    public void setName(String sName) {
      if (null != eventThread_) {
        eventThread_.setName(sName);
      }
    }
    
    //IESEventReceiver
    public int getQueueSize() {
      return ESSession.this.getQueueSize();
    }

    /**
     * Needs the event thread created by initialize. The event is handled later on that thread
     * through dispatchEvent.
     */
    @Override
    public void onEvent(ESEventBase event) {
      /// hand off the event object to the internal queue for asynchronous processing
      eventThread_.postEvent(event);
    }
     //IEventDispatcher
     
    @Override
    public void dispatchEvent(final Object event) {
      // The event thread passes either one event or an Iterator over a batch. Every element must
      // be an ESEventBase or a ClassCastException is thrown.
      if ( event instanceof Iterator )
      {
        final Iterator events = (Iterator)event;
        while(events.hasNext())
        {
          ESEventBase rtisEvt = (ESEventBase)events.next();
          
          dispatchEventToListeners(rtisEvt);
        }
      }
      else
      {
        ESEventBase rtisEvt = (ESEventBase)event;

        dispatchEventToListeners(rtisEvt);
      }
    }
    
    protected void dispatchEventToListeners(ESEventBase event) {
            
      // Listeners are looked up by the topic of the event as received, before unwrapping. A
      // republished event therefore reaches the listeners of its own topic but carries the
      // original event.
      final List el = listenerProvider_.getEventListeners(event.getTopic(), this);
      
      if ((null == el) || (el.isEmpty())) { return; }
      
      // deliver the original event of a republished event
      if (event instanceof ESRepublishedEvent) {
        event = ((ESRepublishedEvent)event).originalEvt_;
      }
      
      /// iterate our listener list and deliver the event
      for (int ee = el.size() - 1; 0 <= ee; --ee) {
        final IESEventListener listener = (IESEventListener)el.get(ee);
        
        try {
          listener.onEvent(event);
        }
        catch (Throwable ex) {
          /// log an ERROR here - report the exception
          GlobalSystem.getLogFacility().error().write(ex);
        }
      }
    }

		protected IMultiBinManager getMultiBinManager() {
			if (null == binManager_) {

				// Created lazily, once, for this session with false. It is cached through
				// setMultiBinManager.
				setMultiBinManager(connection_.createMultiBinManager(ESSession.this,false));
			} 
			return binManager_;
		}	
    // ---
    // Members
    // ---
    private IESExecutionContextListenerProvider listenerProvider_;
    
    private MultiBinEventThread  eventThread_;
    private IMultiBinManager binManager_;
    
    private boolean isInitialized_;
    
    /// the associated execution context id for this dispatcher
    private int id_;

		protected void setMultiBinManager(IMultiBinManager binManager) {
			binManager_ = binManager;
		}    
  }
}
