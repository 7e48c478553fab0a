package com.zalrizo.eventsrvc;

import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.eventsrvc.event.ESPublisherAdvertiseAdminEvent;
import com.zalrizo.eventsrvc.event.ESPublisherUnadvertiseAdminEvent;
import com.zalrizo.eventsrvc.event.ESSubscriberSubscribeAdminEvent;
import com.zalrizo.eventsrvc.event.ESSubscriberUnsubscribeAdminEvent;
import com.zalrizo.util.thread.pool.ITask;

/**
 * <code>ESDefaultAdminEventListener</code> is a default implementation for event listener that
 * listens for administration events (<code>ES*AdminEvent</code>) - which includes
 * <code>ESPublisherAdvertiseAdminEvent</code>,<code>ESPublisherUnadvertiseAdminEvent</code>,
 * <code>ESSubscriberSubscribeAdminEvent</code>, and
 * <code>ESSubscriberUnsubscribeAdminEvent</code>. This class instantiate an
 * <code>ESDefaultSubscriber</code> class, and subscribe for adminEvent.
 * 
 */
public class ESDefaultAdminEventListener implements IESAdminEventListener {
    /**
     * The admin event listener.
     */
    private ESDefaultAdminEventListener adminEventListener_;

    /**
     * The {@link com.zalrizo.eventsrvc.ESDefaultSubscriber} instance that receives the admin
     * events.
     */
    private ESDefaultSubscriber subscriber_;

    /**
     * The managing admin event handler.
     */
    private IESAdminEventHandler adminEventHandler_;

    /**
     * The underlying event broker
     */
    private ESEventBroker eventBroker_;

    /**
     * Constructor
     * 
     * @param handler The managing admin event handler
     */
    public ESDefaultAdminEventListener(IESAdminEventHandler handler) {
        // The handler receives every callback from onEvent, so it must be non-null before events
        // arrive.
        adminEventHandler_ = handler;
    }

    /**
     * Initialize the admin event listener.
     * 
     * @param eventBroker The parent event broker
     * @param subscriberName The name of the admin event subscriber
     */
    public void initialize(ESEventBroker eventBroker, String subscriberName) {
        eventBroker_ = eventBroker;

        // Each call creates a new subscriber and replaces subscriber_.
        subscriber_ = new ESDefaultSubscriber(subscriberName, eventBroker_);
        subscriber_.initialize(new ESTopic[] {eventBroker_.getAdminTopic()});
        // Until this line the subscriber has no listener. ESDefaultSubscriber.onEvent drops events
        // when it has neither a listener nor a queue.
        subscriber_.setEventListener(this);

        return;
    }

    /**
     * Release resources used by the listener object. Resources closed:
     * <ul>
     * <li>subscriber_: spawn a thread to remove existing ES admin event subscriber.</li>
     * </ul>
     * 
     */
    public void close() {
        if (null != subscriber_) {
            /* Unsubscribe asynchronously on a daemon thread. */
            Thread unsubscribeThread = new Thread(new UnsubscribeTask(eventBroker_, subscriber_),
                    "ESDefaultAdminEventListener unsubscribe thread");
            // A daemon thread does not keep the JVM running if unsubscribing has not finished.
            unsubscribeThread.setDaemon(true);
            // The field is cleared before the thread starts, so a second close starts no second
            // thread. The task keeps its own reference.
            subscriber_ = null;
            unsubscribeThread.start();
        }
        return;
    }

    /**
     * Returns queue size for this event listener
     * 
     * @return queue size for this listener
     */
    public int getQueueSize() {
        // Always 0, because events are handed straight to the handler without queuing.
        return 0;
    }

    /**
     * Passes an admin event to the matching method of the admin event handler.
     * 
     * @param evtBase The event that occurred.
     */
    public void onEvent(ESEventBase evtBase) {
        // Events of any other type are ignored.
        if (evtBase instanceof ESPublisherUnadvertiseAdminEvent) {
            adminEventHandler_.onPublisherRemoved((ESPublisherUnadvertiseAdminEvent) evtBase);
        } else if (evtBase instanceof ESSubscriberUnsubscribeAdminEvent) {
            adminEventHandler_.onSubscriberRemoved((ESSubscriberUnsubscribeAdminEvent) evtBase);
        } else if (evtBase instanceof ESPublisherAdvertiseAdminEvent) {
            adminEventHandler_.onPublisherAdded((ESPublisherAdvertiseAdminEvent) evtBase);
        } else if (evtBase instanceof ESSubscriberSubscribeAdminEvent) {
            adminEventHandler_.onSubscriberAdded((ESSubscriberSubscribeAdminEvent) evtBase);
        }
        return;
    }

    /**
     * Task that unsubscribes a subscriber from the admin topic of an event broker; run on a
     * separate thread by {@link ESDefaultAdminEventListener#close()}.
     *
     */
    private static class UnsubscribeTask implements ITask {
        private ESDefaultSubscriber sub_;
        private ESEventBroker evtBrkr_;

        private UnsubscribeTask(ESEventBroker eventBroker, ESDefaultSubscriber subscriber) {
            evtBrkr_ = eventBroker;
            sub_ = subscriber;
        }

        /**
         * Unsubscribes the subscriber from the admin topic.
         */
        public void run() {
            // The admin topic is looked up on the broker when the task runs, not when close() is
            // called.
            evtBrkr_.unsubscribe(sub_, evtBrkr_.getAdminTopic());
            return;
        }

    }/* End class UnsubscribeTask */
}
