/*
 * Routes each posted event to one of several EventQueue instances, chosen by the key an
 * IEventQueueAssigner gives the event. getEventQueue finds or lazily creates the queue for that
 * key, up to the assigner's limit. A new queue receives the assigner's dispatcher for its key, or
 * eventDispatcher_ when the assigner gives null, plus the current daemon flag. The start, stop,
 * pause and resume methods forward to every queue that exists when they run. main shows routing to
 * five keyed dispatchers.
 */
package com.zalrizo.util;

import java.util.Iterator;
import java.util.Random;

public class MultiThreadEventQueueComponent {

    /**
     * Routing policy: maps events to queue keys, caps the queue count and may supply a dispatcher
     * per key; the constructor calls setEventQueueComponent once.
     */
    public static interface IEventQueueAssigner {
        public void setEventQueueComponent(MultiThreadEventQueueComponent eventQueueComponent_);
        public Object getEventQueueKey(Object event_);
        public int getInitialNumberOfEventQueues();
        public int getMaxNumberOfEventQueues();
        public void removeEventQueue(Object eventQueueKey_);
        public IEventDispatcher getEventDispatcher(Object eventQueueKey_);
    }

    protected ArrayMap eventQueues_;
    protected IEventQueueAssigner eventQueueAssigner_;
    /**
     * Fallback dispatcher for keys that get none from the assigner; it starts as null.
     */
    protected IEventDispatcher eventDispatcher_ = null;
    protected boolean daemon_;

    public MultiThreadEventQueueComponent(IEventQueueAssigner eventQueueAssigner_) {
        eventQueues_ = new ArrayMap(eventQueueAssigner_.getInitialNumberOfEventQueues());
        this.eventQueueAssigner_ = eventQueueAssigner_;
        this.eventQueueAssigner_.setEventQueueComponent(this);
        // Builds the map again after the assigner has seen the component, replacing the first one,
        // so its capacity comes from getInitialNumberOfEventQueues as called at this point.
        eventQueues_ = new ArrayMap(this.eventQueueAssigner_.getInitialNumberOfEventQueues());
    }

    public synchronized String toString() {
        return "MultiThreadEventQueueComponent ( number of queues - " + eventQueues_.size() +
            "; size - " + getCombinedSize() + " )";
    }

    public boolean equals(Object object_) {
        return ((object_ instanceof MultiThreadEventQueueComponent) && equals((MultiThreadEventQueueComponent)object_));
    }

    /**
     * Compares only the queue maps, locking this component and then the other.
     */
    public synchronized boolean equals(MultiThreadEventQueueComponent queue_) {
        synchronized (queue_) {
            return eventQueues_.equals(queue_.eventQueues_);
        }
    }

    public void clear() {
        for (Iterator iterator_ = eventQueues_.values().iterator(); iterator_.hasNext();) {
            ((EventQueue)iterator_.next()).clear();
        }
    }

    int getCombinedSize() {
        int result_ = 0;
        for (Iterator iterator_ = eventQueues_.values().iterator(); iterator_.hasNext();) {
            result_ += ((EventQueue)iterator_.next()).getSize();
        }
        return result_;
    }

    public void postEvent(Object event_) {
        Object eventQueueKey_ = eventQueueAssigner_.getEventQueueKey(event_);
        EventQueue eventQueue_ = getEventQueue(eventQueueKey_);
        // A null queue means the key is new and the limit is reached, so the event is dropped
        // without notice.
        if (eventQueue_ != null) {
            eventQueue_.postEvent(event_);
        }
    }

    public void postEventAtHead(Object event_) {
        Object eventQueueKey_ = eventQueueAssigner_.getEventQueueKey(event_);
        EventQueue eventQueue_ = getEventQueue(eventQueueKey_);
        if (eventQueue_ != null) {
            eventQueue_.postEventAtHead(event_);
        }
    }

    /**
     * May create the queue for a new key; at the limit getEventQueue returns null and this call
     * throws NullPointerException.
     */
    public synchronized void setEventDispatcher(Object eventQueueKey_, IEventDispatcher eventDispatcher_) {
        getEventQueue(eventQueueKey_).setEventDispatcher(eventDispatcher_);
    }

    /**
     * Reaches only queues that exist now; getEventQueue gives a later queue its dispatcher and
     * daemon flag but no start, pause or resume call.
     */
    public synchronized void startDispatching() {
        for (Iterator iterator_ = eventQueues_.values().iterator(); iterator_.hasNext();) {
            ((EventQueue)iterator_.next()).startDispatching();
        }
    }

    public synchronized void stopDispatching() {
        for (Iterator iterator_ = eventQueues_.values().iterator(); iterator_.hasNext();) {
            ((EventQueue)iterator_.next()).stopDispatching();
        }
    }

    public synchronized void pauseDispatching() {
        for (Iterator iterator_ = eventQueues_.values().iterator(); iterator_.hasNext();) {
            ((EventQueue)iterator_.next()).pauseDispatching();
        }
    }

    public synchronized void resumeDispatching() {
        for (Iterator iterator_ = eventQueues_.values().iterator(); iterator_.hasNext();) {
            ((EventQueue)iterator_.next()).resumeDispatching();
        }
    }

    public synchronized void pauseReceiving() {
        for (Iterator iterator_ = eventQueues_.values().iterator(); iterator_.hasNext();) {
            ((EventQueue)iterator_.next()).pauseReceiving();
        }
    }

    public synchronized void resumeReceiving() {
        for (Iterator iterator_ = eventQueues_.values().iterator(); iterator_.hasNext();) {
            ((EventQueue)iterator_.next()).resumeReceiving();
        }
    }

    public final synchronized void setDaemon(boolean tf_) {
        daemon_ = tf_;
        for (Iterator iterator_ = eventQueues_.values().iterator(); iterator_.hasNext();) {
            ((EventQueue)iterator_.next()).setDaemon(tf_);
        }
    }

    /**
     * Because this holds the component's lock, threads posting the same new key share one queue.
     * For example, with a limit of 5 and five keys in use, a sixth key gets null.
     */
    protected synchronized EventQueue getEventQueue(Object eventQueueKey_) {
        EventQueue eventQueue_ = (EventQueue)eventQueues_.get(eventQueueKey_);
        if (null == eventQueue_ && eventQueues_.size() < eventQueueAssigner_.getMaxNumberOfEventQueues()) {
            eventQueue_ = new EventQueue();
            IEventDispatcher eventDispatcher_ = eventQueueAssigner_.getEventDispatcher(eventQueueKey_);
            if (eventDispatcher_ == null) {
                eventDispatcher_ = this.eventDispatcher_;
            }
            eventQueue_.setEventDispatcher(eventDispatcher_);
            eventQueue_.setDaemon(daemon_);
            eventQueues_.add(eventQueueKey_, eventQueue_);
        }
        return eventQueue_;
    }

    /**
     * Stops every queue's dispatching when the collector finalizes the component.
     */
    protected void finalize() throws Throwable {
        stopDispatching();
    }

    /**
     * Sends every event to one queue keyed by this assigner instance, and leaves the dispatcher to
     * the component's eventDispatcher_.
     */
    private class EventQueueAssignerDefault implements IEventQueueAssigner {

        public final void setEventQueueComponent(MultiThreadEventQueueComponent eventQueueComponent_) {
        }

        public final Object getEventQueueKey(Object event_) {
            return EventQueueAssignerDefault.this;
        }

        public final int getInitialNumberOfEventQueues() {
            return 1;
        }

        public final int getMaxNumberOfEventQueues() {
            return 1;
        }

        public final void removeEventQueue(Object eventQueueKey_) {
        }

        public final IEventDispatcher getEventDispatcher(Object eventQueueKey_) {
            return null;
        }

    }

    /**
     * Demo routing Integer events by absolute value modulo 5, with each key going to its own
     * printing dispatcher.
     */
    public static void main(String[] args_) {
        IEventQueueAssigner eventQueueAssignerMod = new IEventQueueAssigner() {

            private final int MOD = 5;
            // One dispatcher per key, filled in by the initializer below; dispatcher i prints each
            // Integer event it receives along with i.
            private final IEventDispatcher[] eventDispathers_ = new IEventDispatcher[MOD];
            {
                for (int i_ = 0; i_ < MOD; ++i_) {
                    eventDispathers_[i_] = new EventDispatcher(i_);
                }
            }

            class EventDispatcher implements IEventDispatcher {
                private int i_;

                EventDispatcher(int i_) {
                    this.i_ = i_;
                }

                public void dispatchEvent(Object event_) {
                    if (event_ instanceof Integer) {
                        System.out.println("" + (Integer)event_ + " dispatched by " + i_);
                    }
                }
            }

            public final void setEventQueueComponent(MultiThreadEventQueueComponent eventQueueComponent_) {
                // Unused.
            }

            public final Object getEventQueueKey(Object event_) {
                if (event_ instanceof Integer) {
                    // Event 137 gives key 2; a non-Integer event goes to key 0.
                    Integer result_ = new Integer(Math.abs(((Integer)event_).intValue()) % MOD);
                    System.out.println("" + (Integer)event_ + " assigned to queue " + result_.intValue());
                    return result_;
                }
                return new Integer(0);
            }

            // Only one queue is pre-sized, but getEventQueue creates up to MOD on demand.
            public final int getInitialNumberOfEventQueues() {
                return 1;
            }

            public final int getMaxNumberOfEventQueues() {
                return MOD;
            }

            public final void removeEventQueue(Object eventQueueKey_) {
            }

            // Keys from getEventQueueKey are already 0 to 4, so key k gets dispatcher k; the cast
            // assumes an Integer key.
            public final IEventDispatcher getEventDispatcher(Object eventQueueKey_) {
                return eventDispathers_[Math.abs(((Integer)eventQueueKey_).intValue()) % MOD];
            }
        };

        System.out.println("Creating MultiThreadQueueComponent...");
        final MultiThreadEventQueueComponent multiThreadEventQueueComponentMod = new MultiThreadEventQueueComponent(eventQueueAssignerMod);
        Random r = new Random();
        for (int i_ = 0; i_ < 30; ++i_) {
            // Queues thirty events in 100 to 199 before dispatching starts, since Math.abs of a
            // remainder by 100 lies in 0 to 99.
            multiThreadEventQueueComponentMod.postEvent(new Integer(Math.abs(r.nextInt() % 100) + 100));
        }

        System.out.println("" + multiThreadEventQueueComponentMod + " created. Starting dispatching...");
        multiThreadEventQueueComponentMod.startDispatching();

        System.out.println("Adding new...");
        // Thirty more events, in 0 to 99, are posted after startDispatching.
        for (int i_ = 0; i_ < 30; ++i_) {
            multiThreadEventQueueComponentMod.postEvent(new Integer(Math.abs(r.nextInt() % 100)));
        }
    }
}
