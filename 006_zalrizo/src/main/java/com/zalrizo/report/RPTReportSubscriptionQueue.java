/*
 * Runs subscribe, unsubscribe and state-request calls for reports one at a time on a single event
 * queue's dispatcher thread. Public methods look up the report on the caller's thread and post an
 * action holding the report, query, listener and optional error handler. The dispatcher calls
 * perform on each action and routes an RPTException to that action's error handling. An
 * unsubscribe from any other thread does not post; it waits until the queue is empty and idle,
 * then removes the listener directly. Subscribe and both unsubscribe paths use the first manager
 * listed in the report's runtime info.
 */
package com.zalrizo.report;

import com.zalrizo.report.util.RPTReportListenerReconnectingWrapper;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventDispatcher;

import java.util.EventObject;

public class RPTReportSubscriptionQueue {
  private EventQueue subscriptionQueue_;
  
  public RPTReportSubscriptionQueue(String name) {
    // Dispatching starts in the constructor, so actions posted right after construction are
    // processed without a further call.
    subscriptionQueue_ = new EventQueue(new RPTActionEventDispatcher(), "RPTReportSubscriptionQueue." + name);
    subscriptionQueue_.startDispatching();
  }
  
  public void subscribeForReportData(String domainManagerName, String reportName, IRPTStateQuery query, 
                                     IRPTEventListener listener) throws RPTAccessException, RPTIllegalListenerException {
    // With no handler, errors go to the listener if it is reconnectable and are otherwise logged.
    subscribeForReportData(domainManagerName, reportName, query, listener, null/*errorHandler*/);
  }
  
  public void subscribeForReportData(String domainManagerName, String reportName, IRPTStateQuery query, 
                                     IRPTEventListener listener, IErrorHandler errorHandler) throws RPTAccessException,
                                                                                                    RPTIllegalListenerException {
    // The lookup runs on the caller's thread, so a lookup failure reaches the caller as
    // RPTAccessException. A null listener is rejected by the action constructor before anything is
    // posted.
    IRPTReport report = RPTUtilityFunctions.getReport(domainManagerName, reportName);
    subscriptionQueue_.postEvent(new SubscribeAction(report, query, listener, errorHandler));
  }
  
  public void unsubscribeFromReportData(String domainManagerName, String reportName, 
                                        IRPTEventListener listener) throws RPTAccessException {
    unsubscribeFromReportData(domainManagerName, reportName, listener, null/*errorHandler*/);
  }
  
  public void unsubscribeFromReportData(String domainManagerName, String reportName, 
                                        IRPTEventListener listener, 
                                        IErrorHandler errorHandler) throws RPTAccessException {
    // On the dispatcher thread itself, waiting for the queue to drain could not finish, so that
    // case posts instead.
    if (subscriptionQueue_.getThread() != Thread.currentThread()) {
      synchronized (subscriptionQueue_) {
        try {
          // called from outside the dispatcher thread: wait until the queue is drained and
          // the dispatcher is idle before removing the listener directly
          while (!subscriptionQueue_.isEmpty() || !subscriptionQueue_.isWaiting()) {
            // wait needs the queue's monitor, which the synchronized block holds; the monitor is
            // released while waiting.
            subscriptionQueue_.wait();
          }
        }
        catch (InterruptedException ex) {
          // After an interrupt the wait ends and the removal still goes ahead.
          GlobalSystem.getLogFacility().error().write(ex);
        }
        
        // This path removes at the first manager the report is registered with, the same one a
        // subscribe uses, or at the given manager when the report is not found now. It does not
        // reject a null listener.
        String managerName = domainManagerName;
        try {
          managerName = RPTUtilityFunctions.getReport(domainManagerName, reportName).getRuntimeInfo().getManagersReportIsRegisteredWith()[0];
        }
        catch (RPTAccessException ex) {
          // A failed lookup is logged only at debug level, and the given domain manager name is
          // used instead.
          GlobalSystem.getLogFacility().debug().write(ex);
        }
        RPTReportListenerReconnectingWrapper.removeReportListener(managerName, reportName, listener);
      }
    }
    else {
      // Here the removal is queued behind the action now running rather than done at once.
      IRPTReport report = RPTUtilityFunctions.getReport(domainManagerName, reportName);
      
      try {
        subscriptionQueue_.postEvent(new UnsubscribeAction(report, listener, errorHandler));
      }
      catch (RPTIllegalListenerException e) { // thrown when listener is null
        // Wrapping keeps RPTAccessException as the only checked exception this method declares.
        throw new RPTAccessException(e);
      }
    }
  }
  
  public void requestReportData(String domainManagerName, String reportName, IRPTStateQuery query, 
                                IRPTEventListener listener) throws RPTAccessException, RPTIllegalListenerException {
    requestReportData(domainManagerName, reportName, query, listener, null/*errorHandler*/);
  }
  
  public void requestReportData(String domainManagerName, String reportName, IRPTStateQuery query, 
                                IRPTEventListener listener, IErrorHandler errorHandler) throws RPTAccessException,
                                                                                               RPTIllegalListenerException {
    IRPTReport report = RPTUtilityFunctions.getReport(domainManagerName, reportName);
    // The state request itself runs later on the dispatcher thread through RequestStateAction.
    subscriptionQueue_.postEvent(new RequestStateAction(report, query, listener, errorHandler));
  }
  
  private static class RPTActionEventDispatcher implements IEventDispatcher {
    /**
     * Each event is cast to RPTAction; this class posts only the three action types. Exceptions
     * other than RPTException are not caught here.
     */
    public void dispatchEvent(Object event) {
      try {
        ((RPTAction)event).perform();
      }
      catch (RPTException e) {
        ((RPTAction)event).handleRPTException(e);
      }
    }
  }
  
  /**
   * An inner class, so each action's EventObject source is the owning subscription queue.
   */
  private abstract class RPTAction extends EventObject {
    protected IRPTReport report_;
    protected IRPTStateQuery query_;
    protected IRPTEventListener listener_;
    protected IErrorHandler errorHandler_;
    
    RPTAction(IRPTReport report, IRPTStateQuery query, IRPTEventListener listener,
              IErrorHandler errorHandler) throws RPTIllegalListenerException {
      super(RPTReportSubscriptionQueue.this);
      
      // This null check is the one place where a listener is rejected for all three actions.
      if (listener == null) {
        throw new RPTIllegalListenerException();
      }
      
      report_ = report;
      query_ = query;
      listener_ = listener;
      errorHandler_ = errorHandler;
    }
    
    /**
     * An explicit handler takes priority, then a reconnectable listener's onError, and otherwise
     * the error is only logged.
     */
    protected void handleRPTException(RPTException e) {
      if (errorHandler_ != null) {
        errorHandler_.onError(e);
      }
      else {
        if (listener_ instanceof IRPTReconnectableEventListener) {
          ((IRPTReconnectableEventListener)listener_).onError(e);
        }
        else {
          GlobalSystem.getLogFacility().error().write(e);
        }
      }
    }
    
    protected abstract void perform() throws RPTException;
  }
  
  private class SubscribeAction extends RPTAction {
    SubscribeAction(IRPTReport report, IRPTStateQuery query, IRPTEventListener listener,
                    IErrorHandler errorHandler) throws RPTIllegalListenerException {
      super(report, query, listener, errorHandler);
    }
    
    protected void perform() throws RPTException {
      // The listener is added at the first registered manager, the same choice both unsubscribe
      // paths make.
      RPTReportListenerReconnectingWrapper.addReportListener(report_.getRuntimeInfo().getManagersReportIsRegisteredWith()[0],
              report_.getName(), query_, listener_);
    }
  }
  
  private class UnsubscribeAction extends RPTAction {
    UnsubscribeAction(IRPTReport report, IRPTEventListener listener,
                      IErrorHandler errorHandler) throws RPTIllegalListenerException {
      // Removal needs no query, so none is stored.
      super(report, null/*query*/, listener, errorHandler);
    }
    
    protected void perform() throws RPTException {
      RPTReportListenerReconnectingWrapper.removeReportListener(report_.getRuntimeInfo().getManagersReportIsRegisteredWith()[0],
              report_.getName(), 
              listener_);
    }
  }
  
  private class RequestStateAction extends RPTAction {
    RequestStateAction(IRPTReport report, IRPTStateQuery query, IRPTEventListener listener, 
                      IErrorHandler errorHandler) throws RPTIllegalListenerException {
      super(report, query, listener, errorHandler);
    }
    
    protected void perform() throws RPTException {
      // Asks the report itself for its state, delivered to the listener with the stored query.
      report_.requestState(listener_, query_);
    }
  }
  
  /**
   * Lets a caller receive action failures in place of the listener or the log.
   */
  public static interface IErrorHandler {
    public void onError(RPTException e);
  }
}
