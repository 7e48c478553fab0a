package com.zalrizo.report;

import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;

import java.util.ArrayList;

/**
 * Base element that dispatches state, group, flush and single events. While a group is being
 * processed, the events it fires are collected into one outgoing group instead of being sent one
 * by one.
 */
public abstract class 
    RPTAbstractElement 
    extends RPTDefaultEventSource 
    implements IRPTElement
{
    /**
     * Buffers events fired during group processing. Each create method drains the buffer, so the
     * same builder serves the next group.
     */
    public class GroupEventBuilder
    {
        private ArrayList events_ = new ArrayList(10);
        
        protected GroupEventBuilder()
        {
        }
        
        protected void addEvent(RPTEvent event)
        {
            events_.add(event);
        }
        
        /**
         * Adds an event to the group.
         * 
         * @param event an event to be added to the group.
         */
        public void addToGroup(RPTEvent event)
        {
            if (event instanceof RPTGroupEvent)
                throw new IllegalArgumentException("Event cannot be group event");
            
            // Volatile events are cloned because the group is sent only after processing ends, and
            // their data may have changed by then.
            addEvent((shouldCloneVolatileEventInGroup() && event.isEventDataVolatile()
                        ? cloneForSendingInGroup(event)
                        : event));
        }
        
        public RPTGroupEvent createGroupEvent()
        {
            RPTEvent[] eventArray = new RPTEvent[events_.size()];
            events_.toArray(eventArray);
            
            // The outgoing group's source is this element. The incoming group's source is
            // reachable through getOriginalGroupEventSource while it is set.
            RPTGroupEvent groupEvent = 
                new RPTGroupEvent(getSourceForOutgoingGroupEvent(), eventArray, false);
            events_.clear();
            
            return groupEvent;
        }
        
        public RPTStateEvent createStateEvent(IRPTStateQuery forQuery,
        									  boolean first, boolean last,
        									  boolean isFlushing)
        {
            RPTEvent[] eventArray = new RPTEvent[events_.size()];
            events_.toArray(eventArray);
            
            RPTStateEvent groupEvent = 
                new RPTStateEvent(getSourceForOutgoingGroupEvent(), eventArray, 
                				forQuery, first, last, isFlushing, false);
            events_.clear();
            
            return groupEvent;
        }
        
        protected Object getSourceForOutgoingGroupEvent()
        {
            return (RPTAbstractElement.this);
        }
        
        protected Object getOriginalGroupEventSource()
        {
            // Non-null only while processGroupEvent or processStateEvent is building the outgoing
            // event.
            return (RPTAbstractElement.this.groupEventSource_);
        }
    }
    
    /**
     * Holds the current specification of this element.
     */
    protected IRPTElementSpec spec_;
    protected IRPTEventContext eventContext_;
    protected GroupEventBuilder groupEventBuilder_;
    protected RPTDefaultElementStats statistics_;
    
    /**
     * The time to fire the previous event. Used for statistics purposes.
     */
    private long firingEventTime_ = 0;
    
    /**
     * This flag is turned on when a group event is processed by the element.
     * The flag is used to prohibit enclosed group and state events.
     */
    protected boolean groupEventProcessing_ = false;

    /**
     * This flag is turned on when a state event is processed by the element.
     * The flag is used to proper processing of source events of the state group.
     */
    protected boolean stateEventProcessing_ = false;

    /**
     * A source of the main group event that is being processed.
     */
    private Object groupEventSource_ = null;
    
    protected RPTAbstractElement()
    {        
        // Runs inside the constructor, before subclass fields are initialized. Overrides of the
        // create methods must not rely on those fields.
        prepare();
    }
    
    protected RPTAbstractElement(IRPTElementSpec spec)
        throws RPTElementStructureException
    {
        this();
        setSpec(spec);
    }
    
    protected void prepare()
    {
        groupEventBuilder_ = createGroupEventBuilder();
        statistics_ = createElementStatistics();
    }
    
    protected GroupEventBuilder createGroupEventBuilder()
    {
        return (new GroupEventBuilder());
    }
    
    protected RPTDefaultElementStats createElementStatistics()
    {
        return (new RPTDefaultElementStats());
    }
    
    public IRPTElementStats getStatistics()
    {
        return (statistics_);
    }

    /**
     * An equal spec changes nothing and returns false. The structure check runs before any state
     * is changed, so an invalid spec leaves the element as it was. The first spec sends no flush
     * or status event.
     */
    public synchronized boolean setSpec(IRPTElementSpec spec)
        throws RPTElementStructureException
    {
        if (spec == null)
            throw RPTElementStructureException.createElementIsNull("specification");
        
        boolean result = false;
        
        boolean firstSpec = (spec_ == null);
        // Sampled once before any change and used for both the flush event and the status event.
        boolean hasListeners = (getListenerCount() > 0);
        
        if (firstSpec || !spec_.equals(spec))
        {
        	spec.checkStructure();
        	
            if (!firstSpec)
            {
                clearState();
                if (hasListeners)
                    fireRPTEvent(createFlushEvent());
            }
            // Dropped so that getEventContext builds a new context for the new spec.
            clearEventContext();
            
            spec_ = spec;
            statistics_.setElementType(getElementType(spec));
            
            applySpec(spec);
            if (!firstSpec && hasListeners)
                fireRPTEvent(new RPTElementStatusEvent(this, RPTElementStatusEvent.ACTION_STRUCTURE_CHANGED));
            result = true;
        }
        
        return (result);
    }
    
    public IRPTElementSpec getSpec()
    {
        // Returns a clone, so the element's spec can only be changed through setSpec.
        return ((IRPTElementSpec)spec_.clone());
    }
    
    public final IRPTEventContext getEventContext()
    {
        if (eventContext_ == null)
            eventContext_ = createEventContext();
        
        return (eventContext_);
    }
    
    protected String getElementType(IRPTElementSpec spec)
    {
        return RPTElementTypeRegistry.getInstance().getElementType(spec);
    }
    
    protected void clearEventContext()
    {
        eventContext_ = null;
    }
    
    /**
     * Does the actual processing of the event received by this report element.
     * 
     * @param event an RPT event received by this report element.
     */
    public synchronized void processEvent(RPTEvent event)
    {
        if (GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this))
        	GlobalSystem.getLogFacility().debug().write(
            	RPTUtilityFunctions.getDiagnosticMessageAboutEventProcessing(this, event), 
                GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsToStandartOutput());
        
        boolean timeStatisticsEnabled = statistics_.isTimeStatisticsEnabled();
        // The -1 value is never used, because statistics are disabled in that case.
        long timeBefore = (timeStatisticsEnabled ? System.currentTimeMillis() : -1);
        
        if (event instanceof RPTStateEvent)
            processStateEvent((RPTStateEvent)event);
        else
        if (event instanceof RPTErrorEvent)
        {
            // Error events are passed on unchanged.
            fireRPTEvent(event);
        }
        else
        {
            // Resets the firing time so a value from an earlier event is not counted. If nothing
            // is fired directly, 0 is recorded.
            firingEventTime_ = -1;
            processNotStateEvent(event);
        }
        
        if (timeStatisticsEnabled)
        {
            long timeAfter = System.currentTimeMillis();
            // Example: before 1000, after 1015 and a 4 ms fire gives (1000, 1015, 4).
            statistics_.addEventProcessingTime(
                            timeBefore, timeAfter, (firingEventTime_ >= 0
                                                    ? firingEventTime_ : 0));
        }
    }
    
    protected void processNotStateEvent(RPTEvent event)
    {
        if (event instanceof RPTGroupEvent)
            processGroupEvent((RPTGroupEvent)event);
        else
        if (event instanceof RPTFlushEvent)
            processFlushEvent((RPTFlushEvent)event);
        else
            processSingleEvent(event);
    }
    
    /**
     * Does the actual processing of a single event received by the report element.
     *  
     * @param event an event received from a standalone element.
     */
    protected abstract void processSingleEvent(RPTEvent event);    
    
    /**
     * Does the actual processing of a flush event.
     * In this method implementation, executes <code>clearState()</code>
     * and sends the flush event that indicates that the state is flushed.
     * 
     * @param event a flush event received by the report element.
     */
    protected void processFlushEvent(RPTFlushEvent event)
    {
        clearState();
        fireRPTEvent(createFlushEvent());
    }
    
    /**
     * Clears the internal state of this element back to the initial values.
     * In a later call to this element, it does not know that it has processed
     * events before.
     */
    protected abstract void clearState();
    
    /**
     * Nested groups are rejected. Inner events go through processNotStateEvent, so an enclosed
     * group event reaching this method throws.
     */
    protected void processGroupEventImpl(RPTGroupEvent event)
    {
        if (groupEventProcessing_)
            throw new IllegalStateException("Cannot process enclosed group or state events");
        
        groupEventProcessing_ = true;
        stateEventProcessing_ = (event instanceof RPTStateEvent);
        boolean completed = false;
        try
        {
            int count = event.getEventCount();
            for (int i = 0; i < count; i++)
                processNotStateEvent(event.getEventAt(i));
            completed = true;
        }
        finally
        {
            // Reset in finally so that an exception from an inner event does not block later
            // groups.
            groupEventProcessing_ = false;
            stateEventProcessing_ = false;
            // Events buffered before an exception must not leak into the next outgoing event.
            if (!completed)
                groupEventBuilder_.events_.clear();
        }
    }
     
    protected void processGroupEvent(RPTGroupEvent event)
    {
    	processGroupEventImpl(event);
        
        // Set only around createGroupEvent, so the builder can read the incoming source.
        groupEventSource_ = event.getSource();
        RPTEvent outgoingEvent = groupEventBuilder_.createGroupEvent();
        groupEventSource_ = null;
        // An empty group is not sent on. A state event below is always sent, even when empty.
        if (((RPTGroupEvent)outgoingEvent).getEventCount() > 0)
            fireRPTEvent(outgoingEvent);
    }
    
    protected void processStateEvent(RPTStateEvent event)
    {
    	processGroupEventImpl(event);
        
        groupEventSource_ = event.getSource();
        // The outgoing state event carries a null query. Its first, last and flushing flags are
        // copied from the incoming event.
        RPTEvent outgoingEvent = groupEventBuilder_.createStateEvent(null, event.isFirst(), 
        											event.isLast(), event.isFlushing());
        groupEventSource_ = null;
        fireRPTEvent(outgoingEvent);
    }
    
    protected RPTFlushEvent createFlushEvent()
    {
        return (new RPTFlushEvent(this));
    }
    
    protected abstract IRPTEventContext createEventContext();

    /**
     * Fires an RPT event [to the listeners of this element].
     * 
     * @param event an RPT event to be fired [to the listeners of this element]. 
     */
    protected void fireRPTEvent(RPTEvent event)
    {
        // During group processing the event is only buffered, so no fire time or fired count is
        // recorded for it.
        if (groupEventProcessing_)
            groupEventBuilder_.addToGroup(event);
        else
        {
            if (statistics_.isTimeStatisticsEnabled())
            {
                long timeBefore = System.currentTimeMillis();
                super.fireRPTEvent(event);
                // Only the most recent direct fire time is kept for processEvent.
                firingEventTime_ = System.currentTimeMillis() - timeBefore;
                statistics_.addFiredEventCount(firingEventTime_, 1);
            }
            else
                super.fireRPTEvent(event);
        }    
    }
    
    protected boolean isStateEventProcessing()
    {
        return stateEventProcessing_;
    }
    
    /**
     * Returns whether source events of the currently processed group event have to be
     * cloned for later placement in the group.
     * The source events have to be cloned if they are volatile; this method is
     * expected to make this kind of decision. The actual call to clone an event
     * is expected to be made in the <code>cloneForSendingInGroup</code> method.
     * 
     * @return <code>true</code> if volatile source events need to be cloned;
     * <code>false</code> if a link to original non-volatile event is the same as
     * a clone.
     */
    protected boolean shouldCloneVolatileEventInGroup()
    {
        return (true);
    }

    /**
     * Returns a clone of the specified event. The clone of the event will be directly
     * added to the group of events that is being constructed by this element.
     * To be overriden where necessary.
     * 
     * @param event an event to clone to be added to the group.
     * 
     * @return the clone of the event.
     */
    protected RPTEvent cloneForSendingInGroup(RPTEvent event)
    {
        return ((RPTEvent)event.clone());
    }
    
    protected abstract void applySpec(IRPTElementSpec spec);
}
