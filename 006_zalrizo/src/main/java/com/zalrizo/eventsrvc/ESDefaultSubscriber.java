package com.zalrizo.eventsrvc;

import com.zalrizo.eventsrvc.event.ESEvent;
import com.zalrizo.eventsrvc.event.ESEventBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A default {@link IESSubscriber} implementation. Received events are either passed to an
 * {@link IESEventListener} or, when queuing is activated, queued to be picked up through
 * {@link #receiveEvent()}.
 *
 */
public class ESDefaultSubscriber implements IESSubscriber {
    /** The name of this subscriber */
    private String name_;

    /** A subscriber id  */
    private int id_;

    /** The event broker this subscriber works with */
    private IESEventBroker eventBroker_;

    /** The event listener to fire off events that come from the event broker */
    private IESEventListener listener_;

    /** The queued events, used when queuing has been activated. */
    private List eventList_;

    /**
     * Binds to the event service's broker as it is at construction time.
     */
    public ESDefaultSubscriber(String name) {
        this(name, EventService.getEventBroker());
    }

    /**
     * Create an <code>ESDefaultSubscriber</code> instance. The instance is not implicitly
     * subscribed for anything.
     * 
     * @param name the name of this subscriber
     * @param eventBroker the event broker this subscriber works with
     */
    public ESDefaultSubscriber(String name, IESEventBroker eventBroker) {
        name_ = name;
        eventBroker_ = eventBroker;
    }

    /**
     * Subscribes this subscriber to the given topics.
     */
    public void initialize(ESTopic[] topics) {
        if (topics != null) {
            for (int i = topics.length - 1; i >= 0; i--) {
                subscribe(topics[i]);
            }
        }
    }

    /**
     * Notifies the dispatch tracker of the event broker that this subscriber was removed.
     */
    public void uninitialize() {
        ((ESEventBroker)eventBroker_).getEventDispatchTracker().onSubscriberRemoved(this);
    }

    /**
     * Activates queuing of event so they can be picked up
     * later through receiveEvent() call.
     */
    public void activateQueuing(){
        // Each call replaces the queue and discards events already queued.
        eventList_ = Collections.synchronizedList(new ArrayList());
    }

    /**
     * Returns name of the subscriber.
     * 
     * @return name of the subscriber.
     */
    public final String getName() {
        return name_;
    }

    /**
     * Returns the number of queued events to be pulled off
     * by this client.
     */
    public final int getQueuedEvtCount() {
        // Refused whenever a listener is set, even if events were queued before it was set.
        if (listener_ != null) {
            throw new IllegalStateException("IESSubscriber is in asynchronous mode.");
        }
        return (eventList_ == null ? 0 : eventList_.size());
    }

    /**
     * Subscribe for a topic.
     * 
     * @param topic Topic to be subscribed.
     * @return Returns true  if the subscription was successful for this topic, false otherwise.
     */
    public boolean subscribe(ESTopic topic) {
        return eventBroker_.subscribe(this, topic);
    }

    public boolean unsubscribe(ESTopic topic) {
        return eventBroker_.unsubscribe(this ,topic);
    }

    /**
     * Returns whether the subscriber is subscribed to the specific
     * topic or not.
     * 
     * @param topic the topic
     */
    public boolean isSubscribed(ESTopic topic) {
        return eventBroker_.isSubscribed(topic, this);
    }

    /**
     * Sets the event listener
     */
    public void setEventListener(IESEventListener listener) {
        listener_ = listener;
    }

    /**
     * Returns the id of this subscriber.
     */
    public final int getId() {
        return id_;
    }
    public final void setId(int id) {
        id_ = id;
    }
    
    /**
     * Returns the oldest queued event, if any.  
     */
    public ESEvent receiveEvent(){
       // Events are inserted at index 0 and removed from the end, so the oldest comes out first.
       // An empty queue returns null, and that null is still reported to the dispatch tracker.
       // Calling this before activateQueuing throws NullPointerException.
       ESEvent event;
       List list = eventList_;
       synchronized (list) {
           event = (ESEvent)(list.isEmpty() ?
                  null : list.remove(list.size()-1));
       }
       ((ESEventBroker)eventBroker_).getEventDispatchTracker().onDispatchComplete(event, this);
       return event; 
    }

    /**
     * Passes a received event to the listener, or queues it when there is no listener and
     * queuing is activated.
     * 
     * @param evtBase the received event.
     */
    public final void onEvent(ESEventBase evtBase) {
        // With a listener, dispatch is reported complete before the listener runs. Queued events
        // are reported complete only when receiveEvent takes them.
        if (listener_ != null) {
           ((ESEventBroker)eventBroker_).getEventDispatchTracker().
              onDispatchComplete(evtBase, this);
           listener_.onEvent(evtBase);
        }
        else if (eventList_ != null) {
            // For example, events A then B give the queue [B, A], and receiveEvent returns A
            // first.
            eventList_.add(0, evtBase);
        }
        /*else
         * doesn't require monitoring
        */
    }
   
    /**
     * Returns queue size for this event subscriber: the listener's queue size
     *    when there is a listener associated with the 
     *    subscriber, otherwise the number of queued events, 
     *    or 0 if queuing is not activated
     * 
     * @return queue size for this subscriber
     */
    public int getQueueSize(){
        // Unlike getQueuedEvtCount, this does not throw when a listener is set.
        if( null != listener_ ){
            return listener_.getQueueSize();
        }
        return null != eventList_ ? eventList_.size() : 0;
    }

}
