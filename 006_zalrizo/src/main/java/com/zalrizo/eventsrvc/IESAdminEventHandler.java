package com.zalrizo.eventsrvc;

import com.zalrizo.eventsrvc.event.ESPublisherAdvertiseAdminEvent;
import com.zalrizo.eventsrvc.event.ESPublisherUnadvertiseAdminEvent;
import com.zalrizo.eventsrvc.event.ESSubscriberSubscribeAdminEvent;
import com.zalrizo.eventsrvc.event.ESSubscriberUnsubscribeAdminEvent;

/**
 * Callback interface for handlers which need to receive
 * Event Service administrative events.
 * @see ESAdminEventService
 */
public interface IESAdminEventHandler
{
    /**
     * Sent when an IESPublisher is advertised against the
     * associated admin topic.
     */
    void onPublisherAdded(ESPublisherAdvertiseAdminEvent event);
    /**
     * Sent when an IESSubscriber is registered against the
     * associated admin topic.
     */
    void onSubscriberAdded(ESSubscriberSubscribeAdminEvent event);
    /**
     * Sent when an IESPublisher is unadvertised from the
     * associated admin topic.
     */
    void onPublisherRemoved(ESPublisherUnadvertiseAdminEvent event);
    /**
     * Sent when an IESSubscriber is unregistered from the
     * associated admin topic.
     */
    void onSubscriberRemoved(ESSubscriberUnsubscribeAdminEvent event);
}
