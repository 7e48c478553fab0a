package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.event.MessageArrivedEvent;
import com.zalrizo.util.Event;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.IEventHandler;

/**
 * Runs observer notification on its own EventQueue thread. This object is the queue's dispatcher,
 * so everything posted comes back through dispatchEvent.
 */
public class ObserversThread implements IEventDispatcher
{
    //
    // nested: ObserversThread.PostHandler
    // purpose: allow objects to handle the fact that
    //          a event was posted to the ObserversThread in a uniform way.
    public static interface PostHandler
    {
        public void onPost(ObserversThread source, Event event);
    }
    //
    // nested: ObserversThread.ErrorHandler
    // purpose: Handle Errors
    class ErrorHandler implements IEventHandler
    {
        public int process(Object e)
        {
            // Only Throwables are reported; anything else yields level 0. The level returned is
            // whatever OMSystem.onException decides.
            if (!(e instanceof Throwable)) return 0;
            return OMSystem.onException((Throwable) e, this);
        }
    }
    /**
     * Constructs observers Thread
     * @param startNow start processing events now (or wait for later call)
     **/
    public ObserversThread(boolean startNow)
    {
        String name = "ObserversThread";
        eventQueue_ = new EventQueue(this, name);
        eventQueue_.setErrorHandler(new ErrorHandler());

        // With startNow false, nothing is dispatched until the queue is started through
        // getEventQueue().
        if (startNow)
        {
            eventQueue_.startDispatching();
            OMSystem.getLogFacility().info().write(new Object[] {name, " started"});
        }
    }

    public void stopProcessing() {eventQueue_.stopDispatching();}

    public boolean isRunning() { return eventQueue_.isRunning();}

    public EventQueue getEventQueue() {return eventQueue_;}

    /**
     * post asynchronously to ObserversThread
     * @param event
     */
    public void post(Event event)
    {
        eventQueue_.postEvent(event);
        // The post handler runs on the posting thread, after the event has been queued.
        if (postHandler_ != null)
            postHandler_.onPost(this, event);
    }

    /**
     * Worker for operations that  can be posted to  the thread
     * @param obj   posted object; anything that is not an Event is ignored
     */
    public void dispatchEvent(Object obj)
    {
        if (!(obj instanceof Event)) return;
        process((Event) obj);
    }

    /**
     * Synchronized so that a direct caller and the queue thread never notify observers at the same
     * time.
     */
    public synchronized void process(Event  event)
    {
        if (event instanceof MessageArrivedEvent)
        {
            ELTAppMessage appm = ((MessageArrivedEvent) event).getMessage();
            Event[] events = OMSystem.md().updateTransactionCache(appm);
            // A null result means the cache produced nothing to notify.
            if (events == null) return;
            for (int i = 0; i < events.length; i++)
            {
                // Nested message-arrived events are skipped, so they are neither notified nor
                // processed again.
                if (events[i] instanceof MessageArrivedEvent) continue;
                //
                // check for the ExecRefID (tag 19)
                //
                if (ELTAppMessage.isOrderFillCorrection(appm) ||
                    ELTAppMessage.isExecutionReportCancel(appm))
                {
                    ELTValue value = ((ELTMessage) appm).getFieldValueIfPresent(19);
                    // A missing reference is only logged; the event is still passed to observers
                    // below.
                    if (value == null || value.isNull())
                    {
                        OMSystem.getLogFacility().error().write(new Object[] {"mod/cxl exec rpt is missing ExecRefID msg = ", appm});
                    }
                }
                ((MessageSet) OMSystem.md()).notifyObservers(events[i]);
            }
            // The arriving message event itself never reaches observers; only the events derived
            // from it do.
            return;
        }
        ((MessageSet) OMSystem.md()).notifyObservers(event);
    }

    public void setPostHandler(PostHandler postHandler)
    {
        postHandler_ = postHandler;
    }

    private EventQueue eventQueue_;
    private PostHandler postHandler_;
}
