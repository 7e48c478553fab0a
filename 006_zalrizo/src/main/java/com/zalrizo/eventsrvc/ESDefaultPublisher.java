package com.zalrizo.eventsrvc;

import com.zalrizo.eventsrvc.event.ESEventBase;

/**
 * A default <code>IESPublisher</code> implementation class. 
 */
public class ESDefaultPublisher implements IESPublisher {
    /** Name of this publisher */
    private String name_;

    /** Message broker to bind */
    private IESEventBroker eventBroker_;

    /**
     * Construct a <code>ESDefaultPublisher</code> object and bind it to an event broker.
     * 
     * @param name name of this publisher.
     */
    public ESDefaultPublisher(String name) {
        // Uses the event service's broker, taken at construction time. A null topic array
        // advertises nothing.
        this(name, null, EventService.getEventBroker());
    }

    /**
     * Construct a <code>ESDefaultPublisher</code> object and bind it to an event broker.
     * 
     * @param name name of this publisher.
     * @param topics an array of topics this publisher works with.
     */
    public ESDefaultPublisher(String name, ESTopic[] topics) {
        this(name, topics, EventService.getEventBroker());
    }

    /**
     * Construct a <code>ESDefaultPublisher</code> object and bind it to an event broker.
     * 
     * @param name name of this publisher.
     * @param topics an array of topics this publisher works with.
     * @param eventBroker the event broker used when advertising.
     */
    public ESDefaultPublisher(String name, ESTopic[] topics, IESEventBroker eventBroker) {
        eventBroker_ = eventBroker;
        name_ = name;
        // Advertising happens in the constructor, so eventBroker_ must be set first. A null broker
        // with non-null topics throws NullPointerException.
        advertise(topics);
    }

    /**
     * Advertise this publisher on a message broker.
     * 
     * @param topics an array of topics this publisher works with.
     */
    public void advertise(ESTopic[] topics) {
        if (null != topics) {
            // Topics are advertised from last to first.
            for (int i = topics.length - 1; i >= 0; i--) {
                advertise(topics[i]);
            }
        }
    }

    public void advertise(ESTopic topic) {
        eventBroker_.advertise(this, topic);
    }

    /**
     * Unadvertise this publisher on this message broker.
     * 
     * @param topics an array of topics this publisher works with.
     */
    public void unadvertise(ESTopic[] topics) {
        // A null array is ignored; topics are unadvertised from last to first.
        if (null != topics) {
            for (int i = topics.length - 1; i >= 0; i--) {
                unadvertise(topics[i]);
            }
        }
    }

    public void unadvertise(ESTopic topic) {
        eventBroker_.unadvertise(this, topic);
    }

    public void publish(ESEventBase[] evtBaseList) {
        // Events are published in reverse array order. Unlike advertise, a null array throws
        // NullPointerException.
        for (int i = evtBaseList.length - 1; i >= 0; i--) {
            eventBroker_.publish(this, evtBaseList[i]);
        }
    }

    public void publish(ESEventBase eventBase) {
        eventBroker_.publish(this, eventBase);
    }

    /**
     * Returns name of this publisher.
     */
    public final String getName() {
        return name_;
    }

    /**
     * Ignores notifications.
     * 
     * @param evtBase the notification event.
     */
    public void notify(ESEventBase evtBase) {
    }
}
