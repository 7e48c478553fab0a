/*
 * Holds incoming report events and releases them when a count is reached, on a repeating timer, on
 * state, flush or unknown events, or when the buffering mode changes. Events arrive through
 * processEvent. In processSingleEvent the subclass's processKnownEvent absorbs an event, and
 * flushBuffer releases the held ones. A periodic timer is started when the first listener is added
 * and cancelled when the last is removed. Inside a chain report the element records its index and
 * takes the element before it as event source. addListener, requestState and the timer then lock
 * the chain report, that source and this element, in that order.
 */
package com.zalrizo.report.buffered;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractElement;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTEventSourceStatusEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportStatusEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.chainreport.RPTChainReport;
import com.zalrizo.report.chainreport.RPTInternalChainReportEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.INamed;
import com.zalrizo.util.TimerTask;

/**
 *
 * Abstract buffered report element.
 * Can be used uniformly in different modes.
 * Buffering can be configured with its element spec
 *
 */
public abstract class RPTBufferedElement extends RPTAbstractElement implements IRPTBufferedElement, INamed
{
    /**
     * An event count of 1 makes processSingleEvent forward every event directly. The timeout of -1
     * means setupTimer schedules nothing, and isBuffering returns false.
     */
    private static final IRPTElementSpec NoBufferSpec_ = new RPTBufferedElementSpec(-1, 1);
    /**
     * An event count of Integer.MAX_VALUE never triggers a count flush, and setupTimer skips the
     * timer. Events are held until an explicit flush, a state event, an unknown event or a flush
     * event.
     */
    private static final IRPTElementSpec ForeverBufferSpec_ = new RPTBufferedElementSpec(-1, Integer.MAX_VALUE);

    /**
     * Number of events absorbed by processKnownEvent, compared with the spec's event count;
     * clearState resets it to zero.
     */
    private int eventCount_;

    /**
     * Stays -1 until the element is placed in a chain report. Index 0 means the first element,
     * which has no preceding source to lock; getName also uses this index.
     */
    private int indexInContainingChainReport_ = -1;

    /** current timeout's task */
    private TimerTask timerTask_;

    /**
     * Lock taken around chain-report calls and target of forwarded state requests. It is set when
     * this element is added as a listener, on the first event, from the chain position and from
     * each state event.
     */
    private IRPTEventSource eventSource_;

    /**
     * Assigned when an internal chain report event says this element was added.
     */
    private RPTChainReport containingChainReport_;

    /**
     * Created lazily by getTimerUninitializer and registered on the containing chain report.
     */
    private IRPTEventListener timerUninitializer_;
    /**
     * Non-null only while requestStateImpl writes its diagnostic.
     */
    private IRPTEventListener requestedUpdateListener_;

    /**
     * When set, state events are not buffered: what is held is flushed and the state event is
     * passed on as it came.
     */
    private boolean stateEventPassThrough_;


    /**
     * getBufferedSpec later casts spec_ back to RPTBufferedElementSpec, so spec_ must stay of that
     * type.
     */
    public RPTBufferedElement(RPTBufferedElementSpec spec)
        throws RPTElementStructureException
    {
        super(spec);
    }

    /**
     * Called on count, timeout, state, unknown-event and spec-change triggers.
     */
    public abstract void flushBuffer();

    public void setStateEventPassThrough(boolean stateEventPassThrough)
    {
        stateEventPassThrough_ = stateEventPassThrough;
    }

    public boolean isStateEventPassThrough()
    {
        return stateEventPassThrough_;
    }

    /**
     * Empty is simply the negation of the subclass's isFilled.
     */
    public boolean isEmpty()
    {
        return !isFilled();
    }

    /**
     * clearState resets the counter and restarts the timer period; it does not call flushBuffer.
     */
    public void clear()
    {
        clearState();
    }

    public synchronized void flushAndStopBuffering()
    {
        if (GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this))
        {
            writeDiagnostic("stopped buffering");
        }

        // applySpec flushes what is held. setupTimer then cancels the task and schedules none,
        // because the event count is 1.
        spec_ = NoBufferSpec_;
        applySpec(spec_);
    }

    public synchronized void startBuffering()
    {
        if (GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this))
        {
            writeDiagnostic("started buffering");
        }

        // What is held is flushed first, then the timer is cancelled and not rescheduled, because
        // the count is Integer.MAX_VALUE.
        spec_ = ForeverBufferSpec_;
        applySpec(spec_);
    }

    public synchronized boolean isBuffering()
    {
        int ec = getBufferedSpec().getEventCount();

        // Examples: count 1 gives false whatever the timeout. Count 50 gives true. Count -1 with
        // timeout 500 gives true. Count -1 with timeout -1 gives false.
        return ec != 1 && (ec > 0 || getBufferedSpec().getTimeout() > 0);
    }

    public void requestState(IRPTEventListener listener, IRPTStateQuery stateQuery)
        throws RPTIllegalListenerException, RPTAccessException
    {
        // The chain report is locked first, then the preceding element unless this is the first
        // one, then this element through synchronized requestStateImpl.
        if (containingChainReport_ != null)
        {
            synchronized (containingChainReport_)
            {
                if (eventSource_ != null && indexInContainingChainReport_ != 0)
                {
                    synchronized (eventSource_)
                    {
                        requestStateImpl(listener, stateQuery);
                    }
                }
                else
                {
                    requestStateImpl(listener, stateQuery);
                }
            }
        }
        else
        {
            requestStateImpl(listener, stateQuery);
        }
    }

    protected synchronized void requestStateImpl(IRPTEventListener listener, IRPTStateQuery stateQuery)
        throws RPTIllegalListenerException, RPTAccessException
    {
        // The listener is stored only while the diagnostic is written, then cleared again.
        requestedUpdateListener_ = listener;
        writeFlushDiagnostic("state request");
        requestedUpdateListener_ = null;

        // sending requestState to the event source
        if (eventSource_ != null)
        {
            // The request is passed upstream; nothing is flushed here.
            eventSource_.requestState(listener, stateQuery);
        }
    }

    private synchronized void flushToNotRequstListenersIfNeeded()
    {
        if (requestedUpdateListener_ != null)
        {
            flushBuffer();
            requestedUpdateListener_ = null;
        }
    }

    protected void applySpec(IRPTElementSpec spec)
    {
        // applySpec ignores its argument, because setupTimer reads spec_ through getBufferedSpec.
        // Callers must assign spec_ before calling it, as startBuffering and flushAndStopBuffering
        // do.
        writeFlushDiagnostic("spec applying");
        flushBuffer();
        setupTimer();
    }

    protected IRPTEventContext createEventContext()
    {
        // Null until some event source is known.
        return (eventSource_ != null) ? eventSource_.getEventContext() : null;
    }

    protected synchronized void setupTimer()
    {
        // Any earlier task is cancelled first, so one element never has two periodic tasks.
        cancelTimer();
        int timeout = getBufferedSpec().getTimeout();
        int ec = getBufferedSpec().getEventCount();

        // No timer is set for a non-positive timeout, for pass-through (count 1) or for endless
        // buffering (count Integer.MAX_VALUE). The default spec, 500 and 50, gets a repeating
        // task.
        if (timeout > 0 && ec != 1 && ec != Integer.MAX_VALUE)
        {
            // adding new timer.
            timerTask_ = new TimerTask(false)
            {
                protected void onTimerEvent()
                {
                    // Runs on the timer's thread and takes the same chain report and source locks
                    // as addListener. The method itself does not synchronize on this element.
                    writeFlushDiagnostic("timeout");

                    if (containingChainReport_ != null)
                    {
                        synchronized (containingChainReport_)
                        {
                            if (eventSource_ != null && indexInContainingChainReport_ != 0)
                            {
                                synchronized (eventSource_)
                                {
                                    flushBuffer();
                                }
                            }
                            else
                            {
                                flushBuffer();
                            }
                        }
                    }
                    else
                    {
                        flushBuffer();
                    }
                }
            };
            // The first run waits one timeout, and each later run follows one timeout after.
            GlobalSystem.getTimer().schedule(timerTask_, timeout, timeout);
        }
    }

    protected synchronized void cancelTimer()
    {
        if (timerTask_ != null)
        {
            timerTask_.cancel();
            timerTask_ = null;
        }
    }

    protected void clearState()
    {
        eventCount_ = 0;
        // Restarting the timer gives a full fresh period after the counter is reset.
        setupTimer();
    }

    public synchronized void processEvent(RPTEvent event)
    {
        // Chain and source status events are handled here; all other events go to the superclass.
        if (event instanceof RPTEventSourceStatusEvent)
        {
            processEventSourceStatusEvent((RPTEventSourceStatusEvent)event);
        }
        else if (event instanceof RPTInternalChainReportEvent)
        {
            processInternalChainReportEvent((RPTInternalChainReportEvent)event);
        }
        else
        {
            super.processEvent(event);
        }

    }

    protected void processEventSourceStatusEvent(RPTEventSourceStatusEvent event)
    {
        // Reacts only when this element itself is the listener that was added.
        if (event.getAction() == RPTEventSourceStatusEvent.LISTENER_ADDED &&
            event.getEventListener() == this)
        {
            eventSource_ = (IRPTEventSource)event.getSource();

            // sends empty state event
            // to initialize future listeners of this event syncronizer
            fireRPTEvent(new RPTStateEvent(event.getSource(), null));
        }
    }
    protected void processSingleEvent(RPTEvent event)
    {
        // If nothing else has set the source, the first event's source becomes it.
        if (eventSource_ == null)
        {
            eventSource_ = (IRPTEventSource)event.getSource();
        }

        int maxEventCount = getBufferedSpec().getEventCount();


        // if we flush by event count and the events number is known to us
        if (maxEventCount != 1)
        {
            // Example with count 3: absorbed events raise eventCount_ to 1, 2 and 3. At 3 the
            // buffer flushes and the timer restarts with a full period.
            if (processKnownEvent(event))
            {
                ++eventCount_;
                // A count of zero or below sets no count limit, so only the timer or other
                // triggers flush.
                if (maxEventCount >= 0 && maxEventCount != Integer.MAX_VALUE && eventCount_ >= maxEventCount)
                {
                    writeFlushDiagnostic("event count");
                    flushBuffer();
                    setupTimer();
                }
                return;
            }
            // if unknown event has been come...
            writeFlushDiagnostic("unknown event");
            // Flushing first keeps the unknown event behind the events already held.
            flushBuffer();
        }
        // With count 1 each event reaches listeners unbuffered.
        fireRPTEvent(event);
    }

    protected void processInternalChainReportEvent(RPTInternalChainReportEvent event)
    {
        // The uninitializer is removed from the previous report before any new registration; a
        // failure here is only logged.
        if (containingChainReport_ != null)
        {
            try
            {
                containingChainReport_.removeListener(getTimerUninitializer());
            }
            catch (RPTException e)
            {
                GlobalSystem.getLogFacility().warning().write(
                    "Timer canceller hasn't been removed from report \"" + containingChainReport_.getName() + "\"");
            }
        }

        RPTChainReport sourceChainReport = event.getSourceChainReport();

        if (event.getAction() == RPTInternalChainReportEvent.ACTION_ELEMENT_ADDED)
        {
            containingChainReport_ = sourceChainReport;

            // making containing chain report event fire timer cancel this buffered element as well
            // and so the timer won't run if there is no active listeners in the whole report chain.

            try
            {
                containingChainReport_.addListener(getTimerUninitializer(), null);
            }
            catch (RPTException e)
            {
                GlobalSystem.getLogFacility().warning().write(
                    "Timer canceller hasn't been added to report \"" + containingChainReport_.getName() + "\"");
            }
        }

        // For any action the position is re-read, and the element just above becomes the event
        // source. At index 0 the previous source is kept.
        int thisIndex = containingChainReport_.getIndexOfElement(this);
        indexInContainingChainReport_ = thisIndex;
        if (thisIndex > 0)
        {
            eventSource_ = containingChainReport_.getReportElementAt(thisIndex - 1);
        }
    }

    protected void processStateEvent(RPTStateEvent stateEvent)
    {
        if (stateEventPassThrough_)
        {
            // Held events are flushed before the copied state event, so the state arrives after
            // them. The source, first, last, flushing and volatile flags are carried over
            // unchanged.
            writeFlushDiagnostic("state event");
            flushBuffer();
            eventSource_ = (IRPTEventSource)stateEvent.getSource();
            RPTEvent[] events = new RPTEvent[stateEvent.getEventCount()];
            for (int i = 0; i < events.length; i++)
                events[i] = stateEvent.getEventAt(i);
            fireRPTEvent(new RPTStateEvent(stateEvent.getSource(), events, null, stateEvent.isFirst(), stateEvent.isLast(),
                stateEvent.isFlushing(), stateEvent.isEventDataVolatile()));
            return;
        }
        // Later parts of a multi-part state event are not preceded by a flush.
        if (stateEvent.isFirst())
        {
            // on initializing event buffer
            // we should flush all buffered events before full state fires
            flushBuffer();
        }

        eventSource_ = (IRPTEventSource)stateEvent.getSource();
        super.processStateEvent(stateEvent);
    }

    protected void processFlushEvent(RPTFlushEvent flushEvent)
    {
        // The counter is reset and the timer restarted before the flush event is forwarded.
        clearState();
        fireRPTEvent(flushEvent);
    }

    public void addListener(IRPTEventListener listener, IRPTStateQuery query) throws RPTAccessException, RPTIllegalListenerException
    {
        // Same lock order as requestState and the timer.
        if (containingChainReport_ != null)
        {
            synchronized (containingChainReport_)
            {
                if (eventSource_ != null && indexInContainingChainReport_ != 0)
                {
                    synchronized (eventSource_)
                    {
                        addListenerImpl(listener, query);
                    }
                }
                else
                {
                    addListenerImpl(listener, query);
                }
            }
        }
        else
        {
            addListenerImpl(listener, query);
        }
    }

    protected synchronized void addListenerImpl(IRPTEventListener listener, IRPTStateQuery query) throws RPTAccessException, RPTIllegalListenerException
    {
        super.addListener(listener, query);

        // starting the timer when the first listener is added
        if (getListenerCount() == 1 && timerTask_ == null)
        {
            setupTimer();
        }
    }

    public synchronized void removeListener(IRPTEventListener listener) throws RPTAccessException
    {
        super.removeListener(listener);

        // Once no listeners remain the timer stops; the next first listener restarts it.
        if (getListenerCount() <= 0)
        {
            cancelTimer();
            timerTask_ = null;
        }
    }

    /**
     * By default nothing is absorbed, so processSingleEvent flushes and forwards every event.
     * Subclasses return true for events they hold.
     */
    protected boolean processKnownEvent(RPTEvent event)
    {
        return false;
    }

    protected RPTBufferedElementSpec getBufferedSpec()
    {
        // Throws ClassCastException if spec_ is of another type.
        return (RPTBufferedElementSpec)spec_;
    }

    protected IRPTEventSource getEventSource()
    {
        return eventSource_;
    }

    private IRPTEventListener getTimerUninitializer()
    {
        if (timerUninitializer_ == null)
        {
            timerUninitializer_ = new IRPTEventListener()
            {
                // getListenerCount here is this buffered element's count. The timer stops when the
                // report is unregistered on its manager while exactly one listener remains.
                public void processEvent(RPTEvent event)
                {
                    // if there are no more active report listeners we should cancel the timer
                    if (getListenerCount() == 1 &&
                        event instanceof RPTReportStatusEvent &&
                        ((RPTReportStatusEvent)event).getAction() == RPTReportStatusEvent.ACTION_WAS_UNREGISTERED_ON_MANAGER)
                    {
                        cancelTimer();
                    }
                }
            };
        }
        return timerUninitializer_;
    }

    protected GroupEventBuilder createGroupEventBuilder()
    {
        return new BufferedGroupEventBuilder();
    }

    protected abstract boolean isFilled();

    private void writeDiagnostic(String diagnostic)
    {
        GlobalSystem.getLogFacility().debug().write(
            RPTUtilityFunctions.getDiagnosticMessagePrefix(this) + " " + diagnostic,
            GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsToStandartOutput());
    }

    private void writeFlushDiagnostic(String reason)
    {
        // Written only when diagnostics are enabled for this element and something is held.
        if (GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this) && isFilled())
        {
            writeDiagnostic(
                "flushes because of " + reason + "; buffered event count = " + eventCount_ + getAdditionalFlushDiagnostic());
        }
    }

    /**
     * Subclasses may append details to the flush diagnostic; the default adds nothing.
     */
    protected String getAdditionalFlushDiagnostic()
    {
        return "";
    }

    class BufferedGroupEventBuilder extends GroupEventBuilder
    {
        protected Object getSourceForOutgoingGroupEvent()
        {
            // Outgoing group events keep their original source instead of this element.
            return getOriginalGroupEventSource();
        }
    }

    /**
     * General contract of this method is as follows. It will uniquely
     * identify the element within the scope of a single report.
     *
     * @return element name
     */
    public String getName()
    {
        // The field is read once, so the null check and the name use the same report. Example:
        // report "R" at index 2 gives "R#2"; outside a chain the name is null.
        RPTChainReport containingChainReport = containingChainReport_;

        return containingChainReport != null ?
                containingChainReport.getName() + "#" + indexInContainingChainReport_
                : null;
    }

}
