package com.zalrizo.eventsrvc;

import com.zalrizo.eventsrvc.event.ESEventBase;

import java.util.List;

/**
 * Defines the Publish/Subscribe API. This API can also be used as
 * a local Event Dispatcher. Topics are used to route notifications to subscribers from publishers.
 * @see IESTopicBuilder
 * @see ESEventBroker
 * @see ESEventDispatcher
 */
public interface IESEventBroker
{
    /**
     * Return the unique name used to identify the EventBroker in the Event Service
     */
    String getName();
    /**
     * Return the unique id used to identify the EventBroker in ES Engine calls
     */
    int getId();

    /**
     * Initialize the EventBroker (must be called before publish allowed)
     */
    boolean initialize();

    /**
     * Have publisher publish notifications on given topic
     * @param publisher
     * @param topic
     * @return true if was not already publishing on topic, false otherwise.
     */
    boolean advertise(IESPublisher publisher, ESTopic topic);

    /**
     * Have publisher publish notifications on given topics
     * @param publisher
     * @param topics
     * @return true if publisher was not already publishing on given topics, false otherwise.
     */
    boolean advertise(IESPublisher publisher, ESTopic[] topics);

    /**
     * Get a list of Topics which have currently advertised publishers
     * (locally or remotely).
     */
    List getAllAdvertisedTopics();

    /**
     * Get a list of Topics which have currently advertised publishers
     * (locally only).
     */
    List getLocallyAdvertisedTopics();

    /**
     * @return true if topic is being advertised by at least one IESPublisher (locally or remotely)
     */
    boolean isAdvertised(ESTopic topic);

    /**
     * @return true if subscriber subscribed to topic
     */
    boolean isSubscribed(ESTopic topic, IESSubscriber subscriber);

    /**
     * @return true if publisher advertising for topic
     */
    boolean isAdvertising(ESTopic topic, IESPublisher publisher);

    /**
     * Cancel publisher publishing on topic
     * @see #unadvertise(IESPublisher, ESTopic[])
     * @param publisher
     * @param topic
     * @return true if was publishing on given topic, false otherwise.
     */
    boolean unadvertise(IESPublisher publisher, ESTopic topic);

    /**
     * Cancel publisher publishing on topics
     * @see #unadvertise(IESPublisher, ESTopic)
     * @param publisher
     * @param topics
     * @return true if was publishing on given topic, false otherwise.
     */
    boolean unadvertise(IESPublisher publisher, ESTopic[] topics);

    /**
     * Have publisher publish events on the topic parameter stored in the eventBase.getTopic()
     * @param eventBase
     * @return true if was allowed to publish, employing predefined "publisher filter"
     *         functionality to prevent publishers from posting on non-advertised topics;
     *         false otherwise.
     */
    boolean publish(IESPublisher publisher, ESEventBase eventBase);

    /**
     * Have publisher publish events based on the eventBase.getTopic() parameter stored
     * in the events
     * @param events
     * @return true if was allowed to publish, employing predefined "publisher filter"
     *         functionality to prevent publishers from posting on non-advertised topics;
     *         false otherwise.
     */
    boolean publish(IESPublisher publisher, ESEventBase[] events);

    /**
     * Subscribe to event service topic
     * @eventService.functionEntry
     * @param subscriber
     * @param topic
     * @return true if was not already subscribed to given topic, false otherwise.
     * @see ESTopic
     */
    boolean subscribe(IESSubscriber subscriber, ESTopic topic);

    /**
     * Subscribe to event service topics
     * @eventService.functionEntry
     * @param subscriber
     * @param topics
     * @return true if was not already subscribed to at least one topic, false otherwise.
     */
    boolean subscribe(IESSubscriber subscriber, ESTopic[] topics);

    /**
     * Unsubscribe from event service topic
     * @eventService.functionEntry
     * @param subscriber
     * @param topic
     * @return true if was subscribed to given topic, false otherwise.
     */
    boolean unsubscribe(IESSubscriber subscriber, ESTopic topic);

    /**
     * Unsubscribe from event service topics
     * @eventService.functionEntry
     * @param subscriber
     * @param topics
     * @return true if was subscribed to at least one given topic, false otherwise.
     */
    boolean unsubscribe(IESSubscriber subscriber, ESTopic[] topics);

    /**
     * Create and return a new TemporaryTopic.
     */
    ESTemporaryTopic createTemporaryTopic();
}
