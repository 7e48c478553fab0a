/*
 * Wraps another dispatcher behind a MultiBinEventThread, so events are posted to that thread
 * rather than handed straight to the delegate. The thread is built with this object as its
 * dispatcher and with a bin manager that the broker creates under the same name and whole-queue
 * flag. Delegated events come back through dispatchEvent. Lifecycle, pause and resume, clearing
 * and queue size calls are all forwarded to the thread.
 */
package com.zalrizo.eventsrvc;

import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.multibin.MultiBinEventThread;

/**
 * This event dispatcher runs in a different thread and returns execution to
 * calling thread immediately. Helpful in something like a ExecutionContext to
 * not slow down the Service.
 * @see IEventListener
 * @see ESEventBroker
 */
public class EventQueueDispatcher implements IEventDispatcher
{
    private boolean dispatchWholeQueue_;
    private IEventDispatcher delegate_;
    private MultiBinEventThread multiBinEventThread_;

    public EventQueueDispatcher(IEventDispatcher delegate, String name, boolean dispatchWholeQueue,
            ESEventBroker localEventBroker)
    {
        dispatchWholeQueue_ = dispatchWholeQueue;
        // The flag goes to both the bin manager and the thread, and this object, not the delegate,
        // is what the thread is given.
        multiBinEventThread_ = new MultiBinEventThread(this, name,
                localEventBroker.createMultiBinManager(name, dispatchWholeQueue_), dispatchWholeQueue_);
        delegate_ = delegate;
    }

    public void close()
    {
        multiBinEventThread_.close();
    }

    public final boolean isDispatchingWholeQueue()
    {
        return dispatchWholeQueue_;
    }

    /**
     * Returns the wrapped dispatcher that dispatchEvent forwards to.
     */
    public final IEventDispatcher getFunctor()
    {
        return delegate_;
    }

    public final void startDispatching()
    {
        multiBinEventThread_.startDispatching();
    }

    public final void stopDispatching()
    {
        multiBinEventThread_.stopDispatching();
    }

    public final Thread getThread()
    {
        return multiBinEventThread_.getThread();
    }

    public final void postEvent(Object event)
    {
        multiBinEventThread_.postEvent(event);
    }

    public final void postEventAtHead(Object event)
    {
        multiBinEventThread_.postEventAtHead(event);
    }

    public final void clear()
    {
        multiBinEventThread_.clear();
    }

    public final void dispatchEvent(Object obj)
    {
        // Only Exception subclasses are caught here; an Error from the delegate still propagates
        // to the caller of dispatchEvent.
        try {
            delegate_.dispatchEvent(obj);
        }
        catch (Exception ex) {
            // A failing delegate is logged as a warning and not rethrown, so the caller never sees
            // the exception.
            EventService.getLogFacility().warning().write(ex);
        }
    }

    public final void pauseEventReceiving()
    {
        multiBinEventThread_.pauseReceiving();
    }

    public final void resumeEventReceiving()
    {
        multiBinEventThread_.resumeReceiving();
    }

    public final void pauseEventDispatching()
    {
        multiBinEventThread_.pauseDispatching();
    }

    public final void resumeEventDispatching()
    {
        multiBinEventThread_.resumeDispatching();
    }

    public final int getQueueSize()
    {
        return multiBinEventThread_.getSize();
    }
}
