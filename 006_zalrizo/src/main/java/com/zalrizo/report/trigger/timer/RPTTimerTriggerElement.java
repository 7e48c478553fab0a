package com.zalrizo.report.trigger.timer;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractElement;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTReportStatusEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.chainreport.RPTChainReport;
import com.zalrizo.report.chainreport.RPTInternalChainReportEvent;
import com.zalrizo.report.trigger.IRPTTriggerElement;
import com.zalrizo.report.trigger.RPTBaseTriggerEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.TimerTask;

/**
 * The RPTTimerTriggerElement fires timer trigger events periodically while it has listeners.
 * 
 */
public class RPTTimerTriggerElement extends RPTAbstractElement implements IRPTTriggerElement
{
    protected class FiringTask extends TimerTask
    {
        @Override
        protected void onTimerEvent()
        {
            // The event is stamped with the wall-clock time at which this run begins.
            RPTBaseTriggerEvent event = createEvent(System.currentTimeMillis());
            // Create a timed event and fire it
            if (containingChainReport_ != null)
            {
                // If the trigger is contained in a report
                synchronized (containingChainReport_)
                {
                    // Make sure no other elements process events concurrently 
                    fireRPTEvent(event);
                }
            }
            else
            {
                fireRPTEvent(event);
            }
            // Kept after firing so a full-state query can replay the most recent event.
            lastEvent_ = event;
        }

        /**
         * Stops firing the timer in case of error
         */
        @Override
        protected void handleError(Throwable ex)
        {
            super.handleError(ex);

            // Cancels this task and clears started_, so the next startFiring builds a fresh task.
            stopFiring();
        }
    }

    /**
     * Built lazily on first request and then shared by every caller.
     */
    private static IRPTElementCreator defaultElementCreator_ = null;

    private RPTBaseTriggerEvent lastEvent_ = null;

    private FiringTask firingTask_;

    /**
     * One timer thread serves every instance. It is a daemon, so it does not keep the JVM alive.
     */
    private static java.util.Timer timer_; // class-wide timer object

    /**
     * True only while a task is scheduled with a positive period.
     */
    private boolean started_; // Timer has been started

    /**
     * Set and cleared by internal chain report events in processEvent. When set, firing locks on
     * it.
     */
    private RPTChainReport containingChainReport_;

    private IRPTEventListener uninitializer_;

    /**
     * Get the element creator for <code>RPTTimerTriggerElement</code>s.
     * @return an element creator
     */
    public static IRPTElementCreator getDefaultElementCreator()
    {
        if (defaultElementCreator_ == null)
        {
            defaultElementCreator_ = new RPTAbstractElementCreator()
            {
                @Override
                public Class getElementClass()
                {
                    return RPTTimerTriggerElement.class;
                }

                public Class getElementSpecClass()
                {
                    return RPTTimerTriggerElementSpec.class;
                }

                public IRPTElement createReportElement( IRPTElementSpec spec )
                        throws RPTReportCreationException
                {
                    try
                    {
                        return new RPTTimerTriggerElement( (RPTTimerTriggerElementSpec) spec );
                    }
                    catch (RPTElementStructureException ex)
                    {
                        throw new RPTReportCreationException( ex );
                    }
                }
            };
        }

        return defaultElementCreator_;
    }

    /**
     * Constructor
     */
    public RPTTimerTriggerElement( RPTTimerTriggerElementSpec spec )
            throws RPTElementStructureException
    {
        super( spec );

        // Class lock so two constructors running at once cannot each create a timer.
        synchronized (RPTTimerTriggerElement.class) // Guarantees same timer among all triggers
        {
            if (timer_ == null)
            {
                timer_ = new java.util.Timer( "RPTTimerTriggerElement Timer", true ); // a daemon
                // thread
            }
        }
    }

    /**
     * Creates this timer's firing task
     */
    protected FiringTask createFiringTask()
    {
        return new FiringTask();
    }

    /**
     * Starts firing events
     */
    protected void startFiring()
    {
        // Does nothing once started. With a period of 0, started_ stays false, so each call makes
        // a new task and fires one more event.
        if (!isFiringStarted())
        {
            firingTask_ = createFiringTask();
            long period = getTimerTriggerSpec().getFiringPeriodInMilliseconds();
            // A period of 0 or less is never scheduled, so the element fires only the single event
            // below and then stays unstarted.
            if (period > 0) // If the value is 0 the trigger must be started on demand
            {
                timer_.schedule( firingTask_, 0, period );
                started_ = true;
            }

            // Fires the first event on the calling thread before this method returns. With a
            // positive period the timer is also scheduled at delay 0, so its own first run may
            // follow at once.
            firingTask_.run(); // Make sure the first event has been fired 
        }
    }

    /**
     * Stops the timer from firing events.
     */
    protected void stopFiring()
    {
        if (isFiringStarted())
        {
            firingTask_.cancel();
            firingTask_ = null;
            started_ = false;
        }
    }

    /**
     * Is firing started?
     */
    public boolean isFiringStarted()
    {
        return started_;
    }

    /*
     * @see com.zalrizo.report.RPTAbstractElement#addListener(com.zalrizo.report.IRPTEventListener,
     *      com.zalrizo.report.IRPTStateQuery)
     */
    @Override
    public synchronized void addListener( IRPTEventListener listener, IRPTStateQuery stateQuery )
            throws RPTIllegalListenerException, RPTAccessException
    {
        super.addListener( listener, stateQuery );

        // Every new listener calls this, but a started timer is left as it is.
        startFiring();
    }

    /*
     * @see com.zalrizo.report.RPTAbstractElement#removeListener(com.zalrizo.report.IRPTEventListener)
     */
    @Override
    public synchronized void removeListener( IRPTEventListener listener ) throws RPTAccessException
    {
        super.removeListener( listener );

        // Stop firing events if there is no one listening
        if (getListenerCount() <= 0)
        {
            stopFiring();
        }
    }

    /*
     * @see com.zalrizo.report.RPTAbstractElement#processEvent(com.zalrizo.report.RPTEvent)
     */
    @Override
    synchronized public void processEvent( RPTEvent event )
    {
        super.processEvent( event );

        if (event instanceof RPTInternalChainReportEvent)
        {
            // Unregisters from the previous report first, so the uninitializer is registered with
            // at most one report. A failure is only logged.
            if (containingChainReport_ != null)
            {
                try
                {
                    containingChainReport_.removeListener( getTimerUninitializer() );
                }
                catch (RPTException exception)
                {
                    GlobalSystem.getLogFacility().warning().write(
                            "Timer canceller hasn't been removed from report \""
                                    + containingChainReport_.getName() + "\"" );
                }
            }

            RPTChainReport sourceChainReport = ((RPTInternalChainReportEvent) event)
                    .getSourceChainReport();

            // An added element attaches to the source chain report, a removed one detaches
            if (((RPTInternalChainReportEvent) event).getAction() == RPTInternalChainReportEvent.ACTION_ELEMENT_ADDED)
            {
                containingChainReport_ = sourceChainReport;
                try
                {
                    // Lets this element stop its timer when the report's status event arrives.
                    containingChainReport_.addListener( getTimerUninitializer(), null );
                }
                catch (RPTException exception)
                {
                    GlobalSystem.getLogFacility().warning().write(
                            "Timer canceller hasn't been added to report \""
                                    + containingChainReport_.getName() + "\"" );
                }
            }
            else if (((RPTInternalChainReportEvent) event).getAction() == RPTInternalChainReportEvent.ACTION_ELEMENT_REMOVED)
            {
                containingChainReport_ = null;
            }
        }
    }

    /*
     * @see com.zalrizo.report.RPTAbstractElement#processSingleEvent(com.zalrizo.report.RPTEvent)
     */
    @Override
    protected void processSingleEvent( RPTEvent event )
    {
        // Nothing to do (just for completeness)
    }

    /*
     * @see com.zalrizo.report.RPTAbstractElement#createFullStateEventFlow(com.zalrizo.report.RPTCompleteStateQuery)
     */
    @Override
    protected RPTStateEvent[] createFullStateEventFlow( RPTCompleteStateQuery stateQuery )
    {
        // Before any event has fired, or after clearState, the state event carries null instead of
        // an array.
        RPTEvent[] events = (lastEvent_ != null) ? new RPTEvent[] { lastEvent_ } : null;
        return new RPTStateEvent[] { new RPTStateEvent( this, events, stateQuery, false ) };
    }

    @Override
    protected IRPTEventContext createEventContext()
    {
        throw new UnsupportedOperationException( "Not yet implemneted" );
    }

    /**
     * Clears the state of this element
     */
    @Override
    protected void clearState()
    {
        // Later full-state flows carry no event until the timer fires again.
        lastEvent_ = null;
    }

    /*
     * @see com.zalrizo.report.trigger.IRPTTriggerElement#getId()
     */
    public Object getId()
    {
        return getTimerTriggerSpec().getTriggerId();
    }

    /**
     * Returns the timer trigger specs
     */
    protected RPTTimerTriggerElementSpec getTimerTriggerSpec()
    {
        return (RPTTimerTriggerElementSpec) spec_;
    }

    /*
     * @see com.zalrizo.report.RPTAbstractElement#applySpec(com.zalrizo.report.IRPTElementSpec)
     */
    @Override
    protected void applySpec( IRPTElementSpec spec )
    {
        if (isFiringStarted()) // If applySpec() is called by the constructor then this is not true 
        // and the following is skipped
        {
            // Stop firing and restart with the new period
            stopFiring();
            // Restarts with the period the spec now holds. If that period is 0, one event fires
            // and firing stays stopped.
            startFiring();
        }
    }

    private long createTimeFired()
    {
        return System.currentTimeMillis();
    }

    /**
     * Overridable for creating the event (in case a subclass wants to use a subclass of
     * RPTBaseTriggerEvent).
     */
    protected RPTBaseTriggerEvent createEvent( long timeInMilliseconds )
    {
        // The source is this element. The id and description are copied from the current spec.
        return new RPTTimerTriggerEvent( this, this.getId(),
                getTimerTriggerSpec().getTriggerDescription(), timeInMilliseconds );
    }

    private IRPTEventListener getTimerUninitializer()
    {
        // One instance is created and reused, so processEvent can later remove the same listener
        // it added.
        if (uninitializer_ == null)
        {
            uninitializer_ = new IRPTEventListener()
            {
                public void processEvent( RPTEvent event )
                {
                    // Stops only when the status action is 1 and this element has exactly one
                    // listener. With more listeners, firing goes on.
                    if (event instanceof RPTReportStatusEvent
                            && RPTTimerTriggerElement.this.getListenerCount() == 1
                            && ((RPTReportStatusEvent) event).getAction() == RPTReportStatusEvent.ACTION_WAS_UNREGISTERED_ON_MANAGER)
                    {
                        // There is a single listener which must be removed 
                        RPTTimerTriggerElement.this.stopFiring();
                    }
                }
            };
        }

        return uninitializer_;
    }
}
