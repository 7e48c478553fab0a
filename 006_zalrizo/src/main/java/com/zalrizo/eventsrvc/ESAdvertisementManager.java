package com.zalrizo.eventsrvc;

import com.zalrizo.eventsrvc.event.ESAdvertiseEvent;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.eventsrvc.event.ESEventUtilities;
import com.zalrizo.eventsrvc.util.xml.ESXMLData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.log.ILogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds back events whose topic has a pending advertisement. Each pending topic has a timer, and
 * when the timer fires the held events go to the broker and the entry is removed.
 */
public class ESAdvertisementManager {
    /**
     * Constant indicating if the internals should produce tracing output or not.
     */
    private static final boolean DEBUG = false;

    /**
     * The default initial capacity of the {@link #advertisements_}.
     */
    private static final int DFLT_INITIAL_CAPACITY = 10;

    /**
     * The manager itself. The timer tasks of UnacknowledgedAdvertisement synchronize on it.
     */
    private ESAdvertisementManager mgr_;

    /**
     * The parent event broker.
     */
    private ESEventBroker eventBroker_;

    /**
     * Contains the events that are held back because an advertisement for their topic is still
     * pending.
     */
    private List pendingEvents_;

    /**
     * Contains unacknowledged advertisements.
     * 
     * @see UnacknowledgedAdvertisement
     */
    private Map advertisements_;

    /**
     * The timeout used by each {@link #advertisements_} entry.
     */
    private int timeOut_;

    /**
     * Creates the manager with the default initial capacity.
     * 
     * @param props the configuration
     * @param evtBrkr the parent event broker
     */
    ESAdvertisementManager(ESXMLData props, ESEventBroker evtBrkr) {
        this(props, evtBrkr, PrimeNumbers.getNearestGreaterPrime(DFLT_INITIAL_CAPACITY));
    }

    /**
     * Creates the manager.
     * 
     * @param props the configuration
     * @param evtBrkr the parent event broker
     * @param intitialCapacity the starting capacity of the instance's private collections
     */
    ESAdvertisementManager(ESXMLData props, ESEventBroker evtBrkr, int intitialCapacity) {
        eventBroker_ = evtBrkr;
        advertisements_ = new HashMap(intitialCapacity);
        pendingEvents_ = new ArrayList(intitialCapacity * 4);
        // The timer tasks lock this same object, so a release runs under the monitor that the
        // synchronized methods use.
        mgr_ = this;
    }

    /**
     * Processes the <code>ESAdvertiseEvent</code>
     * 
     * @param adEvt An advertisement that has been received.
     */
    public final synchronized void registerAdvertisement(ESAdvertiseEvent adEvt) {
        ESTopic topic = adEvt.getTopic();

        // A local advertisement is dropped when there is no adjacent broker. An advertisement
        // owned by a broker proxy is always considered.
        if (!(ESEventUtilities.getOwner(adEvt) instanceof ESEventBrokerProxy)) {
            /* The adv originated from this event broker! */
            if (eventBroker_.getAdjacentEventBrokerCount() == 0) {
                /* There is no event broker to propagate the advertisemenet to! */
                return; // Adv ignored!
            }
        }
        // There is at most one pending entry per topic. A repeated advertisement for a pending
        // topic is ignored and starts no new timer.
        if (!advertisements_.containsKey(topic)) {
            /* No advertisement for this topic is pending yet. */
            UnacknowledgedAdvertisement pendingAd = new UnacknowledgedAdvertisement(adEvt);
            advertisements_.put(topic, pendingAd);
        }
    }

    /**
     * Determines if an incoming/outgoing <code>ESEventBase</code> should be suspended or not. If it
     * should be suspended, it is put into the {@link #pendingEvents_} collection immediately.
     * 
     * @param evtBase the <code>ESEventBase</code> that is incoming from a neighbor event broker or
     *        an <code>IESPublisher</code>
     * @return <code>true</code> if it should be suspended; otherwise <code>false</code>.
     * @see #dispatchEvents(ESAdvertiseEvent, boolean)
     */
    final synchronized boolean suspendEventIfNecessary(ESEventBase evtBase) {
        UnacknowledgedAdvertisement pendingAd = (UnacknowledgedAdvertisement) advertisements_
            .get(evtBase.getTopic());
        if (null != pendingAd) {
            // Events are appended, so dispatch later keeps arrival order.
            pendingEvents_.add(evtBase);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Dispatches internally buffered <code>ESEventBase</code> objects that match the advertised
     * topic to the event broker.
     * 
     * @param adEvt the advertisement event.
     * @param toRemoteHost whether the advertisement came from an adjacent event broker
     * @see #registerAdvertisement(ESAdvertiseEvent)
     * @see #suspendEventIfNecessary(ESEventBase)
     */
    private final synchronized void dispatchEvents(ESAdvertiseEvent adEvt, boolean toRemoteHost) {
        ESTopic topic = adEvt.getTopic();

        // The entry is removed before dispatching, so events for this topic that arrive afterwards
        // are no longer suspended.
        if (advertisements_.remove(topic) != null) {
            /* Dispatch and drop the pending events of this topic, in the order they arrived. */
            Iterator pendingIt = pendingEvents_.iterator();
            while (pendingIt.hasNext()) {
                ESEventBase evBase = (ESEventBase) pendingIt.next();
                if (topic.equals(evBase.getTopic())) {
                    // Called while the manager lock is held.
                    eventBroker_.onProcessIncommingEvent(evBase);
                    pendingIt.remove();
                }
            }
        } else if (EventService.getLogFacility().error().getOutputLevel() >= ILogger.MAX_OUTPUT_LEVEL) {
            EventService.getLogFacility().error().write(new Object[] {
                "Attempted to release events for [", adEvt.getTopic(),
                "] even though it was not marked as pending!!"});
        }
    }

    /**
     * Internal class that keeps track of unacknowledged {@link ESAdvertiseEvent} objects. This is
     * used by {@link #registerAdvertisement}. A timer is started when the object is created; when
     * it fires, the events pending for the advertised topic are released.
     */
    private class UnacknowledgedAdvertisement {
        /**
         * Releases the pending events when it fires.
         */
        private TimerTask timerTask_;

        /**
         * The <code>ESAdvertiseEvent</code> that is associated with this object.
         */
        private ESAdvertiseEvent adEvent_;

        /**
         * The number of outstanding acknowledgements.
         */
        private int pendingAcks_;

        /**
         * Creates an object that keeps track of an unacknowledged advertisement and schedules the
         * timer that releases its pending events.
         * 
         * @param adEvt the <code>ESAdvertiseEvent</code> that represents the advertisement.
         */
        public UnacknowledgedAdvertisement(ESAdvertiseEvent adEvt) {
            adEvent_ = adEvt;
            timerTask_ = new TimerTask() {
                protected void onTimerEvent() {
                    // Locking the manager keeps the release from interleaving with registration or
                    // suspension.
                    synchronized (mgr_) {
                        releaseEvents(ESEventUtilities.getOwner(adEvent_) instanceof ESEventBrokerProxy);
                    }
                }
            };

            // The task first fires after timeOut_ and then every timeOut_. releaseEvents cancels
            // it on its first firing.
            GlobalSystem.getTimer().scheduleAtFixedRate(timerTask_, timeOut_, timeOut_);
        }

        /**
         * Returns the advertisement ES event.
         */
        public final ESAdvertiseEvent getAdEvent() {
            return adEvent_;
        }

        /**
         * Returns the number of outstanding acknowledgements.
         */
        public final int getPendingAckCount() {
            return pendingAcks_;
        }

        /**
         * Cancels the timer and dispatches all pending events of the advertised topic.
         * 
         * @param sendAcknowledgement whether the advertisement came from an adjacent event broker
         */
        public final void releaseEvents(boolean sendAcknowledgement) {
            timerTask_.cancel();
            // After this, a second call to releaseEvents throws NullPointerException at the cancel
            // call.
            timerTask_ = null;

            dispatchEvents(adEvent_, sendAcknowledgement);
        }
    }
}
