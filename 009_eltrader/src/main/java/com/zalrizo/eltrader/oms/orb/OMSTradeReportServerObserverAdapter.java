package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.corba.Orb;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.orb.esevent.OMSESTradeReportInitialEvent;
import com.zalrizo.eltrader.oms.orb.esevent.OMSESTradeReportStatusEvent;
import com.zalrizo.orb.OrbEvent;
import com.zalrizo.orb._IOrbObserverImplBase;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.expr.bool.BoolExprEvaluatableProperties;

/**
 * Turns ORB events into typed trade-report callbacks. Subclasses override the empty on* methods
 * they need.
 */
public class OMSTradeReportServerObserverAdapter 
    extends _IOrbObserverImplBase 
    implements IOMSTradeReportServerObserver, IEventDispatcher
{
    private int eventServiceUserId_;
    /** 
     * module instance name 
     */
    protected String name_;
    /** 
     * event queue
     */
    protected EventQueue eventQueue_;
    private boolean isConnectedToOrb_;
    /** 
     * true if <code>IEventBroker</code> is used for dispatching events 
     */
    protected boolean isUsingEventBroker_;

    public OMSTradeReportServerObserverAdapter() {
        this(null);
        }
    /**
     * @param name name of the instance
     */
    public OMSTradeReportServerObserverAdapter(String name) {
        this(name, false);
    }
    /**
     * @param name name of the instance
     * @param useEventBroker true - <code>IEventBroker</code> is used for dispatching events
     */

    public OMSTradeReportServerObserverAdapter(String name, boolean useEventBroker) {
        name_ = name;
        isUsingEventBroker_ = useEventBroker;
        // Without a broker, events pass through a private queue, and this object is exported to
        // the ORB so servers can call update(). With a broker, neither the queue nor the export
        // exists.
        if (!isUsingEventBroker_) {
            //Creating event queue and start dispatching if 
            //event broker is not used.
            eventQueue_ = new EventQueue(this, name_);
            eventQueue_.startDispatching();
            // connect to ORB as orb observer
            Orb.getORB().connect(this);
            isConnectedToOrb_ = true;
        }
    }

    /**
     * Starts event dispatching. If using event broker, this 
     * method call has no effect.
     */
    public void startEventDispatching() {
        if (!isUsingEventBroker_) {
            eventQueue_.startDispatching();
            // The flag keeps the object from being connected twice across repeated starts.
            if (!isConnectedToOrb_) {
                Orb.getORB().connect(this);
                isConnectedToOrb_ = true;
            }
        }
    }
    /**
     * Stops event dispatching. If using event broker, this 
     * method call has no effect.
     */
    public void stopEventDispatching() {
        if (!isUsingEventBroker_) {
            eventQueue_.stopDispatching();
            if (isConnectedToOrb_) {
                Orb.getORB().disconnect(this);
                isConnectedToOrb_ = false;
            }
        }
    } 
    protected void finalize() throws Throwable {
        //When finalized this observer stops dispatching events.
        if (null != eventQueue_) {
             // Only the queue is stopped here. ORB disconnection happens only in
             // stopEventDispatching.
             eventQueue_.stopDispatching();
        }
    }
    
    /**
     * Receives some orb event. It delegates responsibilty
     * of dispatching events to event queue.
     */
    public void update(OrbEvent orbEvent) {
        // Events that arrive while the queue is stopped are dropped, not buffered. In broker mode
        // eventQueue_ is null, so update must not be reached then.
        if (eventQueue_.isRunning()) {
        eventQueue_.postEvent(orbEvent);
        }
    }

    public void dispatchEvent(Object event) {
        try {
            // A callback exception is logged and not passed back to the queue.
            onEvent((OrbEvent)event);
        }
        catch (Exception e) {
            e.printStackTrace();
            OMSystem.getLogFacility().error().write(0, e);
        }
    }
    private final void onEvent(OrbEvent theEvent) {
        // Matched by CORBA TypeCode. eventText carries the report name, and anything unmatched
        // goes to onOrbEvent.
        if (theEvent.eventData.type().equal(OMSDTradeReportDataHelper.type())) {
            onTradeReportDataUpdate(theEvent.eventId, 
                    theEvent.eventText, OMSDTradeReportDataHelper.extract(theEvent.eventData));
            return;
        }
        if (theEvent.eventData.type().equal(OMSDTradeReportTreeHelper.type())) {
            onTradeReportStructureUpdate(theEvent.eventId, 
                    theEvent.eventText, OMSDTradeReportTreeHelper.extract(theEvent.eventData));
            return;
        }
        if (theEvent.eventData.type().equal(OMSDFieldsHelper.type())) {
            onTradeReportFieldsUpdate(theEvent.eventId, 
                    theEvent.eventText, OMSDFieldsHelper.extract(theEvent.eventData));
            return;
        }
        onOrbEvent(theEvent);
    }
    /* (non-Javadoc)
     * @see com.zalrizo.util.IEventDispatcher#getFilterableProperties()
     */
    public final BoolExprEvaluatableProperties getFilterableProperties() {
        return null;
    }
    /* (non-Javadoc)
     * @see com.zalrizo.util.IEventDispatcher#dispatchEvent(int, java.lang.String, java.lang.Object)
     */
    public void dispatchEvent(int eventId, String eventSourceName,
                              Object eventData) {
        // Path for deserialized events, such as replays from the persister. Null eventData fails
        // every test and throws NullPointerException in the else branch.
        if (eventData instanceof OMSDTradeReportNodeData[])
        {
            onTradeReportDataUpdate(
                eventId, eventSourceName, (OMSDTradeReportNodeData[])eventData);
        }
        else if (eventData instanceof OMSDTradeReportNode[])
        {
            onTradeReportStructureUpdate(
                eventId, eventSourceName, (OMSDTradeReportNode[])eventData);
        }
        else if (eventData instanceof OMSDFieldSet[])
        {
            onTradeReportFieldsUpdate(
                eventId, eventSourceName, (OMSDFieldSet[])eventData);
        }
        else
        {
            throw new IllegalArgumentException("Unrecognized event data type: "+
                eventData.getClass().getName());
        }
    }
    
    public void onTradeReportDataUpdate(
            int eventId, String reportName, OMSDTradeReportNodeData[] reportData){}

    public void onTradeReportStructureUpdate(
            int eventId, String reportName, OMSDTradeReportNode[] reportStructure){}
    
    public void onTradeReportStructureAndDataUpdate(
            int eventId, String reportName, 
            OMSDTradeReportNode[] reportStructure, 
            OMSDTradeReportNodeData[] reportData) {}        

    public void onTradeReportFieldsUpdate(
            int eventId, String reportName, OMSDFieldSet[] fields){}
            
    
    /**
     * Called for events that are not trade report data, structure or fields updates
     */
    public void onOrbEvent(OrbEvent event) {}
    
    /* (non-Javadoc)
     * @see com.zalrizo.eltrader.oms.orb.IOMSTradeReportServerObserver#onTradeReportStatusChanged(com.zalrizo.eltrader.oms.orb.esevent.OMSESTradeReportStatusEvent)
     */
    public void onTradeReportStatusChanged(OMSESTradeReportStatusEvent event) {
    }
    /* (non-Javadoc)
     * @see com.zalrizo.eltrader.oms.orb.IOMSTradeReportServerObserver#onTradeReportInitialEvent(com.zalrizo.eltrader.oms.orb.esevent.OMSESTradeReportInitialEvent)
     */
    public void onTradeReportInitialEvent(OMSESTradeReportInitialEvent event) { 
    }
    /**
     * @return event queue being used by this observer
     */
	protected final EventQueue getEventQueue() {
		return eventQueue_;
	}
    /**
     * @param value pass <code>true</code> if this adapter is being used as 
     * an event receiver on an event broker. 
     */
    public final void setUseEventBroker(boolean value) {
        boolean wasUsingEventBroker = isUsingEventBroker_;
        if (value && !wasUsingEventBroker) {
            stopEventDispatching();
        }
        isUsingEventBroker_ = value;
        // A queue is created only when switching away from a broker with none present. Switching
        // to a broker stops an existing queue and ORB connection; switching back restarts them.
        if (!isUsingEventBroker_ && (null == eventQueue_)) {
            //Start dispatching if event broker is not used
            eventQueue_ = new EventQueue(this, name_);
            startEventDispatching();
        } else if (!isUsingEventBroker_ && wasUsingEventBroker) {
            startEventDispatching();
        }
    }
    /**
     * @return event service user id
     */
    public final int getId() {
        return eventServiceUserId_;
    }    
    /**
     * Sets the event service user id.
     */
    public final void setId(int id) {
        eventServiceUserId_ = id;
    }
}
