package com.zalrizo.report;

import java.util.ArrayList;
import java.util.List;

/**
 * This event source, being used in custom element implementations, allows
 * to simplify pluggble data flow processing by removing need in compicated
 * logic for forwarding/managing listeners and allowing transfering
 * data to multiple elements via multiple listeners without code duplication.
 *
 * This class does not implement support for caching.
 *
 * Not thread safe.
 */
public class RPTPipeEventSource implements IRPTEventSource, IRPTEventListener {
  
  
  /**
   * Listeners are notified in array order, then in the order addListener appended them.
   */
  private List listeners_;
  private IRPTEventSource source_;
  
  /**
   * Creates an instance of the event source.
   * @param listeners the event listeners, which are intended to 
   * receive data from the sources (not null, no null elements).
   *
   * @require listeners != null
   */
  public RPTPipeEventSource(IRPTEventListener[] listeners) {
    if (listeners == null)
      throw new NullPointerException();
    
    listeners_ = new ArrayList(listeners.length);
    for (int i=0;i<listeners.length;i++) {
      if (listeners[i] == null)
	    throw new NullPointerException("Listener #"+i+" is null.");
      
      listeners_.add(listeners[i]);
    }
  }
  
  public void processEvent(RPTEvent event) {
    // The sender of the latest state event becomes the upstream source. Until one arrives,
    // requestState and addListener forward nothing and getEventContext returns null.
    if (event instanceof RPTStateEvent)
      source_ = (IRPTEventSource) event.getSource();
    
    fireRPTEvent(event);
  }
  
  protected void fireRPTEvent(RPTEvent event) {
    // The size is read once, so a listener added during dispatch is not notified of this event.
    int count = listeners_.size();
    for (int i=0;i<count;i++) {
      ((IRPTEventListener)listeners_.get(i)).processEvent(event);
    }
  }
  
  public void requestState(IRPTEventListener listener, IRPTStateQuery stateQuery)
  throws RPTAccessException, RPTIllegalListenerException {
    if (source_ != null)
      source_.requestState(listener, stateQuery);
  }
  
  public void addListener(IRPTEventListener listener, IRPTStateQuery stateQuery)
  throws RPTAccessException, RPTIllegalListenerException {
    if (listener == null)
      throw new NullPointerException();
    
    // The listener is registered for live events even when no upstream source is known to supply
    // its state.
    listeners_.add(listener);
    if (source_ != null)
      source_.requestState(listener, stateQuery);
  }
  
  public void removeListener(IRPTEventListener listener) throws RPTAccessException {
    // Removes only the first equal entry. addListener does not reject duplicates.
    listeners_.remove(listener);
  }
  
  public IRPTEventContext getEventContext() {
    return (source_ != null) ? source_.getEventContext() : null;
  }  
}
