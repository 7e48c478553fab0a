package com.zalrizo.util;

import com.zalrizo.util.diagnostics.DiagnosableQueueConfig;
import com.zalrizo.util.diagnostics.DiagnosticsCenter;
import com.zalrizo.util.diagnostics.IDiagnosable;
import com.zalrizo.util.log.ILogger;
import com.zalrizo.util.log.Logger;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.MenuComponent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;

/**
 * A FIFO queue for events with its own dispatch thread that takes posted events from the queue and
 * dispatches them (similar to java.awt.EventQueue).
 *
 * The queue has a name. It is used as the name of the dispatch thread and for diagnostics and logging.
 * An IEventQueueController interface is exposed for basic queue control.
 *
 * @see java.awt.EventQueue
 */

public class EventQueue<E> implements Runnable, IEventQueueController
{
    /**
     * Unnamed queue with no dispatcher; the name becomes "EventQueue-" plus the hash code.
     */
    public EventQueue()
    {
        this(null);
    }

    /**
     * Default queue constructor.
     * @param name queue name
     */
    public EventQueue(String name)
    {
        this(null, name);
    }

    /**
     * Creates the queue using the default Queue implementation.
     * @param receiver object that will dispatch the events posted to the queue
     * @param name queue name
     */
    public EventQueue(IEventDispatcher receiver, String name)
    {
        this(receiver, name, false);
    }

    /**
     * Creates the queue using the default Queue implementation.
     * @param name queue name
     * @param dispatchWholeQueue indicates whether to dispatch only one event every time through the processing loop,
     * or the whole queue's contents at a time.
     */
    public EventQueue(String name, boolean dispatchWholeQueue)
    {
        this(null, name, dispatchWholeQueue);
    }

    /**
     * Creates the queue using the default Queue implementation.
     * @param receiver object that will dispatch the events posted to the queue
     * @param name queue name
     * @param dispatchWholeQueue indicates whether to dispatch only one event every time through the processing loop,
     * or the whole queue's contents at a time.
     */
    public EventQueue(IEventDispatcher receiver, String name, boolean dispatchWholeQueue)
    {
        // Whole-queue mode gets a Queue built on an ArrayList, and popAll() casts that queue's
        // result to an Iterator. Single-event mode uses the default Queue.
        this(receiver, name, dispatchWholeQueue ? new Queue(new ArrayList()) : new Queue(), dispatchWholeQueue);
    }

    /**
     * Constructs a new event queue.
     * @param receiver object that will dispatch the events posted to the queue. If this is null,
     * the event source is used to dispatch the event (see dispatchEvent(Object)).
     * @param name queue name
     * @param notificationQueue accumulates the events; any IQueue implementation may be used.
     * @param dispatchWholeQueue indicates whether to dispatch only one event every time through the processing loop,
     * or the whole queue's contents at a time.
     */
    public EventQueue(IEventDispatcher receiver, String name, IQueue notificationQueue, boolean dispatchWholeQueue)
    {
        eventDispatcher_ = receiver;

        debug_ = (null == name) ? false : Debug_;
        setName(name);

        notificationQueue_ = notificationQueue;
        dispatchWholeQueue_ = dispatchWholeQueue;
        state_ = new State();

        diagnosable_ = new Diagnosable();
        DiagnosticsCenter dc = GlobalSystem.getDiagnosticsCenter();
        // The lookup uses the name as passed, which may be null, not the generated name_. Without
        // a DiagnosticsCenter, the default config supplies all thresholds.
        DiagnosableQueueConfig queueConfig = (null != dc) ? dc.getQueueConfig(name) : DiagnosableQueueConfig.getDefalutConfig();
        sizeThreshold_ = queueConfig.getTroubleSizeThreshold();
        trailingThreshold_ = queueConfig.getTroubleTrailingThreshold();
        debugSizeThreshold_ = queueConfig.getDebugSizeThreshold();
        debugSizeIncrement_ = queueConfig.getDebugSizeIncrement();
        // The configured flag replaces the value set from the name at the start of the
        // constructor.
        debug_ = queueConfig.isDebug();
        // toString() reads state_ and the queue size, so the warning must come after both are set.
        if (null != dc)
            dc.registerDiagnosable(diagnosable_);
        else
            System.out.println("*** warning: could not register with GlobalSystem's DiagnosticsCenter: " + this);
    }

    /**
     * Called by Java GC when this object is garbage collected.
     */
    protected void finalize() throws Throwable
    {
        // The dispatch thread holds this queue as its Runnable, so a queue with a live thread
        // stays reachable. This mainly matters for queues that were never started or have already
        // stopped.
        stopDispatching();
    }

    /**
     * Sets the name of this queue.
     * Note that if the dispatch thread exists, its name is also changed.
     * @param name name to set
     */
    public synchronized final void setName(String name)
    {
        name_ = (null == name) ? ("EventQueue-" + hashCode()) : name;
        if (null != dispatchThread_)
            dispatchThread_.setName(name_);
    }

    /**
     * Sets the daemon mode for this object. If set to true, a dispatch thread started afterwards will be a daemon.
     * @param on flag
     */
    public synchronized final void setDaemon(boolean on)
    {
        daemon_ = on;
    }

    /**
     * Sets the object that will process generated events.
     * @param eventDispatcher object that implements the IEventDispatcher interface.
     */
    public synchronized final void setEventDispatcher(IEventDispatcher eventDispatcher)
    {
        eventDispatcher_ = eventDispatcher;
    }

    /**
     * Defines the internal queue implementation to be used by the event queue.
     * @param queue the queue implementation.
     */
    public synchronized final void setNotificationQueue(IQueue queue)
    {
        notificationQueue_ = queue;
    }

    /**
     * Sets the buffering threshold and timeout. If the threshold is positive, posting an event does not wake up
     * the dispatch thread while the queue size is smaller than 'bufferingThreshold'. If the timeout is positive too,
     * posting an event to an empty queue schedules a timer that wakes up the dispatch thread after
     * 'bufferingTimeout' milliseconds.
     * @param bufferingThreshold buffering threshold
     * @param bufferingTimeout buffering timeout
     */
    public synchronized final void setBufferingParams(int bufferingThreshold, int bufferingTimeout)
    {
        bufferingThreshold_ = bufferingThreshold;
        bufferingTimeout_ = bufferingTimeout;
    }

    /**
     * Starts a new dispatch thread that repeatedly takes events from the queue and dispatches them
     * until stopDispatching() is called. Does nothing if the dispatch thread is already running.
     */
    public synchronized void startDispatching()
    {
        // A thread that is still alive after stopDispatching() does not block a restart. The new
        // thread replaces it, and the old one exits because it is no longer dispatchThread_.
        if (null != dispatchThread_ && dispatchThread_.isAlive() && isRunning())
            return;

        dispatchThread_ = new Thread(this, name_);
        dispatchThread_.setDaemon(daemon_);
        // Running must be set before start(); otherwise run() could see a stopped state and return
        // at once.
        state_.enterState(STATE_RUNNING);
        dispatchThread_.start();
    }

    /**
     * Stops the processing loop without waiting for the dispatch thread to finish.
     */
    public void stopDispatching()
    {
        stopDispatching(-1);
    }

    /**
     * Stops the processing loop: leaves the running state, wakes up the dispatch thread and forgets it.
     * @param timeout time to wait for the dispatch thread to finish. If < 0, doesn't wait at all.
     * The wait (Thread.join) is performed only if this method is called from a thread other than
     * the dispatch thread.
     */
    public void stopDispatching(long timeout)
    {
        // Leaving the running state and calling notifyAll() under the monitor wakes a waiting
        // dispatch thread. The thread then sees it is not running and returns.
        synchronized (this)
        {
            state_.leaveState(STATE_RUNNING);
            notifyAll();
        }

        if (null != dispatchThread_ && dispatchThread_.isAlive())
        {
            // Joining from the dispatch thread itself would wait on its own completion, so the
            // wait is skipped there.
            if (timeout >= 0)
                if (Thread.currentThread() != dispatchThread_)
                {
                    try
                    {
                        dispatchThread_.join(timeout);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            // The field is cleared even if join timed out. The old thread exits at its next check
            // because it no longer matches dispatchThread_.
            dispatchThread_ = null;
        }
    }

    /**
     * Pauses the dispatching of events in the queue without actually 'stopping' it.
     * The events will still be added to the queue, but they will not be dispatched
     * until the 'resumeDispatching()' method is invoked.
     */
    public synchronized final void pauseDispatching()
    {
        // Events already being dispatched finish; the loop then waits until resumeDispatching()
        // wakes it.
        state_.enterState(STATE_PAUSED);
    }

    public synchronized final void resumeDispatching()
    {
        state_.leaveState(STATE_PAUSED);
        // Wakes the loop so it rechecks isPaused() and drains events posted during the pause.
        notifyAll();
    }

    /**
     * Pauses receiving events.
     */
    public synchronized final void pauseReceiving()
    {
        state_.enterState(STATE_NOT_RECEIVING);
    }

    /**
     * Resume receiving events.
     */
    public synchronized final void resumeReceiving()
    {
        // No notify is needed, because receiving affects only postEvent().
        state_.leaveState(STATE_NOT_RECEIVING);
    }

    /**
     * Appends an object to the end of the event queue and notifies the dispatch thread.
     * @param eventObject received object
     */
    public void postEvent(E eventObject)
    {
        postEvent(eventObject, false);
    }

    /**
     * Pushes an object to the very beginning of the event queue and notifies the dispatch thread.
     * @param eventObject received object
     */
    public void postEventAtHead(Object eventObject)
    {
        postEvent(eventObject, true);
    }

    /**
     * Adds an object to the event queue unless receiving is paused. The dispatch thread is notified
     * unless dispatching is paused or the buffering threshold has not been reached yet.
     * @param eventObject received object
     * @param atHead whether to push the object to the very beginning of the notification queue so that it will
     * be processed before all the events that are already in the queue.
     */
    protected void postEvent(Object eventObject, boolean atHead)
    {
        // Events posted while receiving is paused are dropped, not queued.
        if (state_.isStateActive(STATE_NOT_RECEIVING))
            return;
        synchronized (this)
        {
            if (atHead)
                notificationQueue_.pushFront(eventObject);
            else
                notificationQueue_.push(eventObject);
        }

        postedEventCount_++;
        postedDuringDispatchEventCount_++;
        // Paused: the event stays queued without a wake-up. resumeDispatching() delivers it later.
        if (isPaused())
            return;

        //while the buffering threshold isn't reached, leave the wake-up to the buffering timer
        if (bufferingThreshold_ > 0)
        {
            int size = getSize();
            // A timer is scheduled only when this post made the queue size 1. Example: threshold
            // 10 and timeout 50 ms. The first event schedules a 50 ms wake-up, events 2 to 9 wake
            // nobody, and the 10th wakes the thread at once.
            if (1 == size && bufferingTimeout_ > 0)
            {
                // Only one buffering timer is pending at a time.
                if (null != timerTask_)
                    timerTask_.cancel();
                timerTask_ = new TimerTask()
                {
                    protected void onTimerEvent()
                    {
                        synchronized (EventQueue.this)
                        {
                            EventQueue.this.notifyAll();
                        }
                    }
                };
                GlobalSystem.getTimer().schedule(timerTask_, bufferingTimeout_);
            }
            // With a timeout of 0 or less, events below the threshold wait for the threshold or
            // for some other wake-up.
            if (size < bufferingThreshold_)
                return;
        }

        synchronized (this)
        {
            notifyAll();
        }

        // Skipped when this queue's thread is the one Logger reports as its event-queue thread.
        if (Debug_ && debug_ && GlobalSystem.getLogFacility().debug().getOutputLevel() >= ILogger.DEFAULT_OUTPUT_LEVEL)
        {
            //dispatchThread can be null; if events are posted to the queue before the queue is started
            if (dispatchThread_ != Logger.getEventQueueThread())
            {
                int size = getSize();
                if (diagnosable_.isInTroubleState())
                {
                    if (shouldLogTroubleState_)
                    {
                        GlobalSystem.getLogFacility().debug().write(
                                new Object[]
                                {"Event queue ", name_, " dispatching is probably trailing behind. ",
                                new Integer(postedDuringDispatchEventCount_), " new events have been posted; queue size is ",
                                new Integer(size)});
                        // The trouble message is written once per trouble episode. The flag rearms
                        // only after a post finds the queue out of trouble.
                        shouldLogTroubleState_ = false;
                    }
                }
                else
                    shouldLogTroubleState_ = true;
            }
        }
    }

    /**
     * Returns the first message without removing it from the queue.
     * @return message object if there is one in the queue, null otherwise.
     */
    public synchronized Object peekEvent()
    {
        return notificationQueue_.front();
    }

    /**
     * Pops the first message from the event queue.
     * @return message object if there is one in the queue, null otherwise.
     */
    public synchronized Object pop()
    {
        return notificationQueue_.pop();
    }

    /**
     * Removes all messages from the event queue and returns an iterator over them.
     * @return the removed queue contents
     */
    public synchronized Iterator popAll()
    {
        // Relies on the notification queue's popAll() returning an Iterator.
        return (Iterator) notificationQueue_.popAll();
    }

    /**
     * Dispatches an event. If an event dispatcher is set, the event is passed to it. Otherwise, for an
     * EventObject, the event is passed to its source if the source is an IEventDispatcher; else an AWTEvent is
     * dispatched by its Component or MenuComponent source, and an Event dispatches itself. An Iterator (a
     * whole-queue batch) has each of its events dispatched so in turn.
     * @param event dispatched event
     */
    public void dispatchEvent(Object event)
    {
        // With no dispatcher set, non-EventObject events other than a batch and EventObjects that
        // match no case below are dropped without notice.
        if (null != eventDispatcher_)
        {
            eventDispatcher_.dispatchEvent(event);
            event = null;
        }
        else if (event instanceof Iterator)
        {
            for (Iterator it = (Iterator) event; it.hasNext();)
                dispatchEvent(it.next());
        }
        else if (event instanceof EventObject)
        {
            Object src = ( (EventObject) event).getSource();
            if (src instanceof IEventDispatcher)
                ( (IEventDispatcher) src).dispatchEvent(event);
            else if (event instanceof AWTEvent)
            {
                if (src instanceof Component)
                    ( (Component) src).dispatchEvent( (AWTEvent) event);
                else if (src instanceof MenuComponent)
                    ( (MenuComponent) src).dispatchEvent( (AWTEvent) event);
            }
            else if (event instanceof Event)
                ( (Event) event).dispatch();
        }
    }

    /**
     * This handler is called when an exception is thrown while processing an event.
     * @param eh handler
     */
    public synchronized void setErrorHandler(IEventHandler eh)
    {
        errorHandler_ = eh;
    }

    /**
     * Removes all messages from the event queue but does not change the queue's running state.
     */
    public synchronized void clear()
    {
        // The counters are left alone, so the posted and processed counts stay apart after a
        // clear.
        notificationQueue_.clear();
    }

    public final boolean isRunning()
    {
        return state_.isStateActive(STATE_RUNNING);
    }

    public final boolean isPaused()
    {
        return state_.isStateActive(STATE_PAUSED);
    }

    public final boolean isReceiving()
    {
        return !state_.isStateActive(STATE_NOT_RECEIVING);
    }

    public final boolean isWaiting()
    {
        return state_.isStateActive(STATE_WAITING);
    }

    public synchronized final boolean isEmpty()
    {
        return notificationQueue_.isEmpty();
    }

    /**
     * The number of pending elements in the queue.
     * @return count of pending events
     */
    public synchronized final int getSize()
    {
        return notificationQueue_.size();
    }

    public final String getName()
    {
        return name_;
    }

    public final Thread getThread()
    {
        return dispatchThread_;
    }

    protected void onNotificationQueueIsEmpty()
    {}

    public final long getPostedEventCount()
    {
        return postedEventCount_;
    }

    public final long getProcessedEventCount()
    {
        return processedEventCount_;
    }

    public final int getSizeThreshold()
    {
        return sizeThreshold_;
    }

    public final int getTrailingThreshold()
    {
        return trailingThreshold_;
    }

    public final int getPostedDuringDispatchEventCount()
    {
        return postedDuringDispatchEventCount_;
    }

    public String toString()
    {
        return "EventQueue \"" + name_ + "\" [state = " + getStateStringValue() + "; size = " + getSize() + "]";
    }

    protected String getStateStringValue()
    {
        StringBuffer b = new StringBuffer();
        if (isRunning())
        {
            b.append(isPaused() ? "paused dispatching" : "active");
            if (!isReceiving())
                b.append("paused receiving");
        }
        else
            b.append("stopped");
        return b.toString();
    }

    /**
     * Processing loop that takes events that appear in the notification queue and dispatches them.
     * The implementation is based on IQueue, so any queue implementation can be used.
     */
    public void run()
    {
        int poppedEventCount;
        // These counters are reset each time a dispatch thread starts.
        newDispatchedEventCount_ = 0;
        postedDuringDispatchEventCount_ = 0;

        if (Debug_ && debug_ && GlobalSystem.getLogFacility().debug().getOutputLevel() >= ILogger.DEFAULT_OUTPUT_LEVEL)
        {
            //dispatchThread can be null!! if events are posted to the queue before the queue is started
            if (dispatchThread_ != Logger.getEventQueueThread())
                GlobalSystem.getLogFacility().debug().write(
                        new Object[]
                        {"Event queue has dispatched 0 events; queue size is 0"});
        }

        while (isRunning())
        {
            Object event = null;
            try
            {
                //a newer dispatch thread has replaced this one, or dispatching was stopped
                if (Thread.currentThread() != dispatchThread_)
                {
                    return;
                }
                synchronized (this)
                {
                    //wait until there is something to dispatch and dispatching isn't paused
                    while (notificationQueue_.isEmpty() || isPaused())
                    {
                        // Returns if stopped or if a newer thread has replaced this one.
                        if (!isRunning() || Thread.currentThread() != dispatchThread_)
                            return;
                        try
                        {
                            // Threads waiting on this monitor are woken so they can observe that
                            // the queue is idle.
                            state_.enterState(STATE_WAITING);
                            notifyAll();
                            wait();
                        }
                        catch (InterruptedException e)
                        {
                        }
                        finally
                        {
                            state_.leaveState(STATE_WAITING);
                        }
                    }
                    // Counts posts since the last take; isInTroubleState() compares it with
                    // trailingThreshold_.
                    postedDuringDispatchEventCount_ = 0;
                    if (dispatchWholeQueue_)
                    {
                        // The size is read under the same lock as popAll(), so the count matches
                        // the batch. The whole batch reaches dispatchEvent() as one Iterator, not
                        // as single events.
                        poppedEventCount = getSize();
                        event = popAll();
                    }
                    else
                    {
                        poppedEventCount = 1;
                        event = pop();
                    }
                }
                // Dispatch runs outside the monitor, so posting is not blocked while an event is
                // handled.
                dispatchEvent(event);
                // Counting happens only after a successful dispatch. Events whose dispatch throws
                // are never counted as processed.
                processedEventCount_ += poppedEventCount;
                newDispatchedEventCount_ += poppedEventCount;

                if (Debug_ && debug_ && GlobalSystem.getLogFacility().debug().getOutputLevel() >= ILogger.DEFAULT_OUTPUT_LEVEL)
                {
                    //dispatchThread can be null!! if events are posted to the queue before the queue is started
                    if (dispatchThread_ != Logger.getEventQueueThread())
                    {
                        int size = getSize();
                        // Logs only when the backlog exceeds debugSizeThreshold_ and at least
                        // debugSizeIncrement_ events have been dispatched since the last log line.
                        if (size > debugSizeThreshold_ && newDispatchedEventCount_ >= debugSizeIncrement_)
                        {
                            GlobalSystem.getLogFacility().debug().write(
                                    new Object[]
                                    {"Event queue ", name_, " has dispatched ",
                                    new Integer(newDispatchedEventCount_), " events; queue size is ", new Integer(size)});
                            newDispatchedEventCount_ = 0;
                        }
                    }
                }
                // The size is taken under a separate lock, so an event may be posted between this
                // check and the hook.
                if (getSize() == 0)
                    onNotificationQueueIsEmpty();
            }
            catch (ThreadDeath death)
            {
                // ThreadDeath ends the loop. Any other Throwable goes to errorHandler_ or the
                // error log, and the loop continues.
                return;
            }
            catch (Throwable e)
            {
                if (null == errorHandler_)
                    GlobalSystem.getLogFacility().error().write(this, 0, e);
                else
                    errorHandler_.process(e);
            }
        }
    }

    /**
     * Turns debugging output for all queues on or off.
     * @param value flag
     */
    public static synchronized void setDebug(boolean value)
    {
        Debug_ = value;
    }

    /**
     * Turns debugging output for this queue on or off (can override Debug_ property).
     * @param value flag
     */
    public synchronized void setInstanceLevelDebug(boolean value)
    {
        debug_ = value;
    }

    public void assignDiagnosable(IDiagnosable value)
    {
        // Swaps the registration so the center holds only the current diagnosable for this queue.
        GlobalSystem.getDiagnosticsCenter().unregisterDiagnosable(diagnosable_);
        diagnosable_ = value;
        GlobalSystem.getDiagnosticsCenter().registerDiagnosable(diagnosable_);
    }

    public synchronized void setTroubleThresholds(int sizeThreshold, int trailingThreshold)
    {
        sizeThreshold_ = sizeThreshold;
        trailingThreshold_ = trailingThreshold;
    }

    protected static boolean Debug_ = true;

    protected String name_;
    protected boolean daemon_ = true;
    protected boolean debug_ = Debug_;

    protected Thread dispatchThread_ = null;

    protected IQueue notificationQueue_;

    protected IEventDispatcher eventDispatcher_;

    protected State state_;
    protected boolean dispatchWholeQueue_;
    protected IEventHandler errorHandler_;

    protected IDiagnosable diagnosable_;
    protected int sizeThreshold_;
    protected int trailingThreshold_;
    protected int debugSizeThreshold_;
    protected int debugSizeIncrement_;
    protected long postedEventCount_;
    protected long processedEventCount_;
    protected int postedDuringDispatchEventCount_;
    protected int newDispatchedEventCount_;
    protected boolean shouldLogTroubleState_ = true;
    protected int bufferingThreshold_;
    protected int bufferingTimeout_;
    protected TimerTask timerTask_;

    /**
     * Reports queue health to the DiagnosticsCenter. Counters are read without the monitor; only
     * the size is synchronized.
     */
    protected class Diagnosable implements IDiagnosable
    {
        public String getName()
        {
            return "EventQueue." + name_;
        }

        public String getDiagnosticMessage()
        {
            StringBuffer sb = new StringBuffer(100);
            sb.append("state = ").append(getStateStringValue());
            sb.append(", size = ").append(getSize());
            // The posted count is shown only when it differs from the processed count.
            if (postedEventCount_ != processedEventCount_)
                sb.append(", posted = ").append(postedEventCount_);
            sb.append(", processed = ").append(processedEventCount_);
            sb.append(", new postings = ").append(postedDuringDispatchEventCount_);
            return sb.toString();
        }

        public boolean isInTroubleState()
        {
            // Example: sizeThreshold_ 100 and trailingThreshold_ 50. A queue of 30 is in trouble
            // if 60 events were posted since the last take.
            return getSize() >= sizeThreshold_ || postedDuringDispatchEventCount_ >= trailingThreshold_;
        }
    }

    /**
     * Each state is a distinct bit, so several can be active together. For example, running and
     * paused give 1 | 2 = 3.
     */
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_NOT_RECEIVING = 4;
    public static final int STATE_WAITING = 8;
}
