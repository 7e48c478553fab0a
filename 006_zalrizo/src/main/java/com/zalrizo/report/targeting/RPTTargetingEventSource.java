package com.zalrizo.report.targeting;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractReport;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.multibin.MultiBinEventThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class for producers of arbitrary events based on ids of some data
 * entities (subscription id).
 */
public abstract class RPTTargetingEventSource extends RPTAbstractReport implements IRPTTargetingEventSource {
  /**
   * The overridable factories run here, before subclass fields are initialized. If
   * createEventThread returns null, nothing is started and every send does nothing.
   */
  public RPTTargetingEventSource() {
    eventDispatcher_ = createEventDispatcher();
    eventThread_ = createEventThread(eventDispatcher_);
    if (null != eventThread_) {
      eventThread_.startDispatching();
    }
  }

  protected IEventDispatcher createEventDispatcher() {
    return new IEventDispatcher() {
      public void dispatchEvent(Object event) {
        //target listener could be defined by event dispatching info
        if (event instanceof DispatchingInfo) {
          DispatchingInfo di = (DispatchingInfo)event;
          dispatchTargetingRecordEvent(di.getListener(),
               (RPTTargetingRecordEvent)di.getEvent());
        } else {
          //or we should extract it from targeting event itself
          dispatchTargetingRecordEvent(null,(RPTTargetingRecordEvent)event);
        }
      }
    };
  }

  protected MultiBinEventThread createEventThread(IEventDispatcher eventDispatcher) {
    return new MultiBinEventThread(eventDispatcher,"Targeting event source thread");
  }

  protected void processCustomEvent(RPTEvent event) {}

  public abstract String getName();

  /**
   * For the specified array of targeting field identifiers restricted by interface
   * implementation returns targeting subscription identifier or null
   */
  public abstract Object composeSubscriptionIdentifier(Object[] subscriptionFieldIds);
  protected abstract IRPTRecord getLastRecord(Object subscriptionId);
  protected abstract boolean isLastRecordVolatile(Object subscriptionId);

  protected void onFirstListenerOpensEventFlow(Object subscriptionId) {}
  protected void onLastListenerClosesEventFlow(Object subscriptionId) {}

  /**
   * Enqueues targeting record instance to targeting event and then
   * enqueues this event to dispatch in its turn
   */
  protected void sendRecordForSubscriptionId(IRPTRecord record,Object subscriptionId,boolean requested) {
    sendRecordForSubscriptionId(null,record,subscriptionId,requested);
  }

  /**
   * Enqueues targeting record instance to targeting event and then
   * enqueues this event to dispatch in its turn
   */
  protected void sendRecordForSubscriptionId(IRPTEventListener listener,IRPTRecord record,Object subscriptionId,boolean requested) {
    if (null != eventThread_) {
      RPTTargetingRecordEvent event = new RPTTargetingRecordEvent(this,subscriptionId,record,requested,false);
      if (GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this)) {
        GlobalSystem.getLogFacility().debug().write(
          RPTUtilityFunctions.getDiagnosticMessageAboutEventProcessing(this,event),
          GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsToStandartOutput());
      }
      eventThread_.postEvent(listener != null ?
          (Object)new DispatchingInfo(listener,event) : event);
    }
  }

  protected void dispatchTargetingRecordEvent(IRPTEventListener listener,RPTTargetingRecordEvent event) {
    if (listener != null) {
      listener.processEvent(event);
    } else {
        //sending targeting record event regarding listener populations
        Object subscriptionId = event.getSubscriptionId();
        //if listeners's population is changing for this subscription it
        //could hurt in multi thread manner, so we obtain copy of listeners
        //set here and then notify this copy
        int size = 0;
          // Listeners are copied under the map lock and notified outside it, so they can open or
          // close flows during processEvent. If the list is longer than the array, toArray returns
          // a larger array, which is kept. For example, 150 listeners replace the 100-slot array
          // with one of 150 slots.
          synchronized (subscriptionIdToListenerListMap_) {
              List listeners =
                  (List)subscriptionIdToListenerListMap_.get(subscriptionId);
            if (null != listeners) {
                size = listeners.size();
                listnerArrayCopy_ =
                        (IRPTEventListener[])listeners.toArray(listnerArrayCopy_);
            }
          }
        //that potentialy could hinder listners's list coping but it's
        //better then put all this code into synchronized section
        for (int i = 0; i < size; i++) {
            listnerArrayCopy_[i].processEvent(event);
            // Clears the slot so the shared array holds no listener after it has been notified.
            listnerArrayCopy_[i] = null;
        }
    }
  }

  public void openEventFlow(Object subscriptionId,IRPTEventListener listener) {
    synchronized (subscriptionIdToListenerListMap_) {
      List idListeners = (List)subscriptionIdToListenerListMap_.get(subscriptionId);
      if (null == idListeners) {
          idListeners = new ArrayList();
          subscriptionIdToListenerListMap_.put(subscriptionId,idListeners);
      }
      // The same listener is never added twice to one subscription.
      if (!idListeners.contains(listener)) {
          idListeners.add(listener);
      }
      // The first-listener hook runs while the map lock is held.
      if (idListeners.size() == 1) {
        onFirstListenerOpensEventFlow(subscriptionId);
      }
    }
  }

  public void closeEventFlow(Object subscriptionId,IRPTEventListener listener) {
    synchronized (subscriptionIdToListenerListMap_) {
        List idListeners = (List)subscriptionIdToListenerListMap_.get(subscriptionId);
        if (null != idListeners) {
            for (Iterator iterator = idListeners.iterator(); iterator.hasNext();) {
                // Every entry equal to the listener is removed, matched by equals.
                if (iterator.next().equals(listener)) {
                    iterator.remove();
                }
            }
            // The entry leaves the map before the hook runs, so the hook sees the subscription
            // with no listeners.
            if (idListeners.isEmpty()) {
            subscriptionIdToListenerListMap_.remove(subscriptionId);
            onLastListenerClosesEventFlow(subscriptionId);
          }
        }
    }
  }

  /**
   * Takes this object's lock before the map lock. A failure in the general listener removal is
   * only logged, and the subscription cleanup still runs.
   */
  public synchronized void removeListener(IRPTEventListener listener) {
    try {
      super.removeListener(listener);
    } catch (RPTAccessException ex) {
      GlobalSystem.getLogFacility().error().write(ex);
    }
    synchronized (subscriptionIdToListenerListMap_) {
        for (Iterator idsIterator = subscriptionIdToListenerListMap_.keySet().iterator(); idsIterator.hasNext();) {
        Object subscriptionId = idsIterator.next();
          List idListeners = (List)subscriptionIdToListenerListMap_.get(subscriptionId);
          for (Iterator listenersIterator = idListeners.iterator();
               listenersIterator.hasNext();) {
             if (listenersIterator.next().equals(listener)) {
                 listenersIterator.remove();
              }
           }
        if (idListeners.isEmpty()) {
          // Removing through the key iterator avoids ConcurrentModificationException while the key
          // set is being walked.
          idsIterator.remove();
          onLastListenerClosesEventFlow(subscriptionId);
        }
      }
    }
  }

  public synchronized void requestState(IRPTEventListener listener,IRPTStateQuery stateQuery) throws RPTIllegalListenerException, RPTAccessException {
  }

  public synchronized void requestEvent(Object subscriptionId, IRPTEventListener listener) throws RPTAccessException, RPTIllegalListenerException {
    IRPTRecord record = getLastRecord(subscriptionId);
    if (null != record) {
      // A volatile record is cloned so that later in-place changes do not alter what the listener
      // receives.
      if (isLastRecordVolatile(subscriptionId)) record = (IRPTRecord)record.clone();
      // requested=true marks the record as a reply to this request, and it goes only to this
      // listener.
      sendRecordForSubscriptionId(listener,record,subscriptionId,true);
    }
  }

  public IRPTElementSpec getSpec() throws RPTAccessException { return null; }
  public boolean setSpec(IRPTElementSpec spec) throws RPTAccessException, RPTElementStructureException { return false; }

  protected RPTStateEvent createEmptyStateEvent(IRPTStateQuery stateQuery) {
    return new RPTStateEvent(this, new RPTEvent[0], stateQuery, true, true, false,false);
  }

  protected static class DispatchingInfo {
    public DispatchingInfo(IRPTEventListener listener,RPTEvent event) {
      listener_ = listener;
      event_ = event;
    }
    public IRPTEventListener getListener() { return listener_; }
    public RPTEvent getEvent() { return event_; }
    private IRPTEventListener listener_;
    private RPTEvent event_;
  }

  /**
   * Guarded by its own monitor. Every access to it in this class synchronizes on it.
   */
  protected Map subscriptionIdToListenerListMap_ = new HashMap();
  protected IEventDispatcher eventDispatcher_;
  protected MultiBinEventThread eventThread_;
    /**
     * This array is used for coping listeners list. If during that coping list size is
     * more then this array a longer array is created and kept instead. Using only
     * one array to store copy is safe because only one copy can exist at the moment (
     * listener is pulled out the array before notification will independent from real array
     * population and we have only one event flow thread so coping is not re-entered and we can clean the
     * array after we notify it's components.
     */
    private IRPTEventListener[] listnerArrayCopy_ = new IRPTEventListener[100];
}
