package com.zalrizo.report;

import com.zalrizo.util.EventQueue;
import com.zalrizo.util.GlobalSystem;

import java.util.EventObject;

/**
 * This special type of a report is used to decouple two report networks. A decoupling network is attached to
 * this report, and it then only triggered only for the elements that were attached to this report. The rest of the
 * original network does not trigger this report's network upon receipt of new event, because it is always the
 * {@link #requestState} method that is called on this element. 
 */
 public class RPTQueuingReport extends RPTAbstractReport {
  /**
   * One creator is shared by all instances.
   */
  private static Creator ReportCreator_ = new Creator();
  private RPTQueuingReportSpec spec_;
  private QueuingElement queuingElement_;
  private IRPTEventSource eventSource_;
  
  /**
   * Creates an instance of the report.
   *
   * @param spec the report specification.
   */
  public RPTQueuingReport(final RPTQueuingReportSpec spec){
    spec_ = spec;
    // The queue's thread name includes the report name.
    queuingElement_ = new QueuingElement(spec.getReportName());
    queuingElement_.setNotificationInCurrentThread(spec.isNotificationInCurrentThread());
    try {
      queuingElement_.addListener(
          new IRPTEventListener()
          {
            public void processEvent(final RPTEvent event) {
              // A shallow copy lets the source be changed to this report without changing the
              // event the queuing element received.
              final RPTEvent copiedEvent = event.getShallowCopy();
              copiedEvent.setSource(RPTQueuingReport.this);
              fireRPTEvent(copiedEvent);
            }            
          }, RPTCompleteStateQuery.getDefaultInstance());
    } catch( final RPTException ex ) {
      // If this subscription fails, the failure is only logged, and the report then fires nothing
      // from the queuing element.
      GlobalSystem.getLogFacility().error().write(ex);
    }
  }

  /**
   * Gets the report creator, which can create instances of the report, described by this class.
   *
   * @return the report creator.
   *
   * @ensure return != null
   */
  public static RPTAbstractElementCreator getReportCreator() {
    return ReportCreator_;
  }

  
  //---------------------------------IRPTEventSource methods------------------------
  
  public String getName() {
    return spec_.getReportName();
  }
  
  //---------------------------------RPTAbstractElement methods------------------------
  
  /**
   * Just forwards everything to the inner queuing element.
   */
  protected void processCustomEvent(final RPTEvent event) {
    // The sender of the latest state event is the upstream source that later subscriptions request
    // state from.
    if (event instanceof RPTStateEvent)
      eventSource_ = (IRPTEventSource)event.getSource();
    queuingElement_.processEvent(event);
  }
  
  protected void wasUnregisteredOnManager(final String managerName) {
    super.wasUnregisteredOnManager(managerName);
    queuingElement_.stop();
  }
  
  //---------------------------------IRPTElement methods-----------------------------
  
  public IRPTElementSpec getSpec() throws RPTAccessException {
    return spec_;
  }

  public boolean setSpec(final IRPTElementSpec spec) throws RPTAccessException, RPTElementStructureException {
    return false;
  }
  
  //---------------------------------RPTQueuingReport methods-------------------------
  
  public synchronized void addListener(final IRPTEventListener listener, final IRPTStateQuery stateQuery) 
  throws RPTIllegalListenerException, RPTAccessException {
    // Subscriptions take the same path as events, so they take effect in order with events
    // sent before them.
    final SubscribeEvent event = new SubscribeEvent(eventSource_, listener, stateQuery);
    if (spec_.isNotificationInCurrentThread())
      queuingElement_.dispatchEvent(event);
    else
      queuingElement_.getEventQueue().postEvent(event);
  }

  public synchronized void removeListener(final IRPTEventListener listener) throws RPTAccessException{
    final UnsubscribeEvent event = new UnsubscribeEvent(eventSource_, listener);
    if (spec_.isNotificationInCurrentThread())
      queuingElement_.dispatchEvent(event);
    else
      queuingElement_.getEventQueue().postEvent(event);
  }
  
 // -----------------------------------------------------------------------------------
  
  
  private static class Creator extends RPTAbstractElementCreator {

    /**
     * Function for retrieving report class.
     */
    protected Class getElementClass() {
      return RPTQueuingReport.class;
    }

    //---------------------------------RPTAbstractElementCreator methods------------------------
    
    public IRPTElement createReportElement(final IRPTElementSpec spec) {
      return new RPTQueuingReport((RPTQueuingReportSpec)spec);
    }

    public Class getElementSpecClass() {
      return RPTQueuingReportSpec.class;
    }
  }
  
  
  static class QueuingElement extends RPTQueuingElement {
    public QueuingElement(final String name) {
      super(new EventQueue("RPTQueuingReport - " + name));
    }

    public void dispatchEvent(final Object event) {
      // Subscription events are performed on the queue thread, and everything else is fired as an
      // RPT event.
      if (event instanceof SubscriptionEvent) {
        ((SubscriptionEvent)event).perform();
      } else {
    	super.dispatchEvent(event);
      }
    }
  }
  
  abstract class SubscriptionEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public SubscriptionEvent(final IRPTEventSource source) {
      // EventObject rejects a null source, so this report is used when no upstream source is known
      // yet.
      super(source != null ? source : RPTQueuingReport.this);
    }
    
    /**
     * Implements action to be made when performing subscribtion to source report.
     */
    abstract void performImpl()throws RPTException;
    /**
     * Performs the action.
     * Used to make the subscription process synced with previosly sent RPTEvent instances.
     */
    public void perform() {
      try {
    	performImpl();
      } catch(final RPTException ex) {
        GlobalSystem.getLogFacility().error().write(ex);
      }

    }
    
    /**
     * @return source of this subscription event
     */
    public IRPTEventSource getSource() {
      return (IRPTEventSource)super.getSource();
    }    
  }
  
  class SubscribeEvent extends SubscriptionEvent {
	private static final long serialVersionUID = 1L;
	private IRPTEventListener listener_;
    private IRPTStateQuery query_;
    
    public SubscribeEvent(final IRPTEventSource source, 
  			  			  final IRPTEventListener listener,
  			  			  final IRPTStateQuery query){
  	    super(source);
        listener_ = listener;
        query_ = query;
    }

    void performImpl() throws RPTException {
      // With no upstream source, the source is this report, and no state is requested. Otherwise
      // state is requested before the listener is added, so it arrives ahead of later events.
      if (RPTQueuingReport.this != getSource()) {
        if (query_ instanceof IRPTCustomProcessingStateQuery)
          ((IRPTCustomProcessingStateQuery)query_).createFlowConverterElement(getExtractorHelper());
        getSource().requestState(listener_, query_);
      }
      // Calls the superclass method directly. The overridden addListener would only post another
      // SubscribeEvent.
      RPTQueuingReport.super.addListener(listener_, query_);
    }
  }
  
  class UnsubscribeEvent extends SubscriptionEvent {
	private static final long serialVersionUID = 1L;
	private IRPTEventListener listener_;

    public UnsubscribeEvent(final IRPTEventSource source, final IRPTEventListener listener) {
      super(source);
      listener_ = listener;
    }

    void performImpl() throws RPTException {
      // Calls the superclass method directly. The overridden removeListener would only post
      // another UnsubscribeEvent.
      RPTQueuingReport.super.removeListener(listener_);
    }
  }
}
