package com.zalrizo.report;

import com.zalrizo.util.EventQueue;
import com.zalrizo.util.IEventDispatcher;

/**
 * Element that allows decoupling incoming tick notifications from producing elements thus
 * simplifing the case when processing listener can generate events synchronously.
 */
public class RPTQueuingElement extends RPTDefaultEventSource implements IRPTElement, IEventDispatcher {
  protected static final String QUEUING_ELEMENT_THREAD_NAME = "QueuingElementThread";

  
  private EventQueue eventQueue_;
  private boolean currentThreadNotification_;


  /**
   * Creates an instance of a queuing element.
   * Default EventQueue will be created.
   * @see #createDefaultEventQueue
   */
  public RPTQueuingElement() {
    this(createDefaultEventQueue());
  }
  
  /**
   * Creates an instance of a queuing element with given queue.
   */
  public RPTQueuingElement(final EventQueue eventQueue) { 
    super();
    // Events are delivered synchronously on the caller's thread until
    // setNotificationInCurrentThread(false) is called.
    currentThreadNotification_ = true;
    if(eventQueue == null)
      throw new IllegalArgumentException("Event queue cannot be null");
    eventQueue_ = eventQueue;
    // The queue hands queued events back to dispatchEvent on this element.
    eventQueue_.setEventDispatcher(this);
  }
  
  
  protected static EventQueue createDefaultEventQueue() {
    return new EventQueue(QUEUING_ELEMENT_THREAD_NAME);
  }
  
  
  public boolean isNotificationInCurrentThread() {
    return currentThreadNotification_;
  }

  //documentation comment is inherited
  public void dispatchEvent(final Object event)
  {
    fireRPTEvent((RPTEvent)event);
  }  
    
  //-------------------------------RPTDefaultEventSource methods----------------------------
  
  //documentation comment is inherited
  public IRPTElementStats getStatistics() {
    // This element keeps no statistics or spec, and setSpec always refuses.
    return null;
  }
  //documentation comment is inherited
  public IRPTElementSpec getSpec() {
    return null;
  }
  //documentation comment is inherited
  public boolean setSpec(final IRPTElementSpec spec) {
    return false;
  }

   //-------------------------------rptqueuingelement methods------------------------
  
  public void setNotificationInCurrentThread(final boolean value)
  {
    currentThreadNotification_ = value;
  }
  
  public void stop() {
    eventQueue_.stopDispatching();
  }
  
  //---------------------------documentation comment is inherited

  public void processEvent(final RPTEvent event) {
    if (isNotificationInCurrentThread())
      fireRPTEvent(event);
    else {
      // Dispatching is started on every queued event, not once in the constructor.
      eventQueue_.startDispatching();
      // Volatile event data is cloned before queueing because delivery happens after this call
      // returns.
      eventQueue_.postEvent(event.isEventDataVolatile() ? event.clone() : event);
    }
  }    

  //---------------------------------

  /**
   * One of two methods may be reimplemented depending on what a descendant of this class needs.
   *
   * @param event the event to fire.
   */
  protected void fireRPTEvent(final RPTEvent event) {
    // A state event is re-sent as a group event with the same source, events and volatility flag.
    // Listeners therefore never receive the RPTStateEvent itself.
    super.fireRPTEvent(event instanceof RPTStateEvent? 
        new RPTGroupEvent(event.getSource(), 
        ((RPTStateEvent)event).getEvents(), 
            event.isEventDataVolatile()) 
        : event);
  }  
  
  /**
   * Returns used EventQueue.
   */
  protected EventQueue getEventQueue() {
    return eventQueue_;
  }
}
