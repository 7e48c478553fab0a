/*
 * Bridges one internal event broker and any number of external brokers in both directions. For
 * each topic passed to subscribeForInternal, an InternalSubscriber on the internal broker forwards
 * events that pass that topic's filter to every external broker. For each topic passed to
 * subscribeForExternal, an ExternalSubscriber registered with the external brokers present at that
 * moment re-publishes passing events on the internal broker, advertising the topic first. Each
 * direction keeps a topic-to-subscriber map and a topic-to-filter map, so a topic is bridged at
 * most once per direction. setInternalBroker must be called before subscribeForInternal, which
 * otherwise only logs a warning.
 */
package com.zalrizo.eventsrvc.extern;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.IESEventBroker;
import com.zalrizo.eventsrvc.IESPublisher;
import com.zalrizo.eventsrvc.IESSubscriber;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.expr.bool.BoolExprEvaluatableProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ESExtGateway implements IESExtGateway
{
    /**
     * Does nothing, and being final it cannot be given a body by a subclass.
     */
    public final void initialize()
    throws ESExtGatewayInitException
    {
    }
    
    
    public final void setInternalBroker(IESEventBroker broker)
    {
        internalBroker_ = broker;
    }
    public final IESEventBroker getInternalBroker()
    {
        return internalBroker_;
    }
    
    
    public final void addExternalBroker(IESExtEventBroker broker)
    {
        // extBrokers_ doubles as the lock that getExternalBrokers and InternalSubscriber.onEvent
        // take while iterating; a null broker is ignored.
        synchronized (extBrokers_)
        {
            if (broker != null)
            {
                extBrokers_.add(broker);
            }
        }
    }
    public final void removeExternalBroker(IESExtEventBroker broker)
    {
        // remove drops only the first equal entry, and external subscribers already registered
        // with that broker stay registered there.
        synchronized (extBrokers_)
        {
            extBrokers_.remove(broker);
        }
    }
    public final IESExtEventBroker[] getExternalBrokers()
    {
        IESExtEventBroker[] extBrokers;
        // Returns a copy taken under the lock, so later adds or removes do not change an array
        // already handed out.
        synchronized (extBrokers_)
        {
            extBrokers = new IESExtEventBroker[extBrokers_.size()];
            Iterator it = extBrokers_.iterator();
            for (int i=0; it.hasNext(); i++)
            {
                extBrokers[i] = (IESExtEventBroker)it.next();
            }
        }
        return extBrokers;
    }

    
    public final void subscribeForInternal(ESTopic topic, IESExtEventFilter filter)
    throws ESExtIllegalTopicFormatException
    {
        if (internalBroker_ != null)
        {
            synchronized (internalTopicToSubscriber_)
            {
                // A repeat call for a topic that is already bridged is ignored, including the
                // filter it passes. The broker subscription happens before the map puts, so if
                // subscribe throws, both maps stay unchanged.
                if (!internalTopicToSubscriber_.containsKey(topic))
                {
                    InternalSubscriber subscriber = new InternalSubscriber();
                    internalBroker_.subscribe(subscriber, topic);
                    internalTopicToSubscriber_.put(topic, subscriber);
                    internalTopicToFilter_.put(topic, filter);
                }
            }
        }
        else
        {
            EventService.getLogFacility().warning().write(new Object[]{
                "Internal event broker was not set. Republishing events from ",
                topic, "skipped."});
        }
    }

    public final void unsubscribeFromInternal(ESTopic topic)
    throws ESExtIllegalTopicFormatException
    {
        if (internalBroker_ != null)
        {
            synchronized (internalTopicToSubscriber_)
            {
                // Unknown topics are ignored, and the filter is dropped together with the
                // subscriber.
                if (internalTopicToSubscriber_.containsKey(topic))
                {
                    InternalSubscriber 
                        subscriber = (InternalSubscriber)internalTopicToSubscriber_.get(topic);
                    internalBroker_.unsubscribe(subscriber, topic);
                    internalTopicToSubscriber_.remove(topic);
                    internalTopicToFilter_.remove(topic);
                }
            }
        }
        else
        {
            EventService.getLogFacility().warning().write(new Object[]{
                "Internal event broker was not set. Unrepublishing events from ",
                topic, "skipped."});
        }
    }

    public final void subscribeForExternal(ESTopic topic, IESExtEventFilter filter)
    throws ESExtIllegalTopicFormatException
    {
        synchronized (externalTopicToSubscriber_)
        {
            // One ExternalSubscriber per topic is shared by all external brokers. Only brokers
            // already in the list receive it; brokers added later do not.
            if (!externalTopicToSubscriber_.containsKey(topic))
            {
                ExternalSubscriber subscriber = new ExternalSubscriber();
                Iterator it = extBrokers_.iterator();
                while (it.hasNext())
                {
                    IESExtEventBroker extBroker = (IESExtEventBroker)it.next();
                    // If a broker throws here, the earlier brokers keep the subscription but the
                    // topic is not recorded in the maps.
                    extBroker.subscribe(subscriber, topic);
                }
                externalTopicToSubscriber_.put(topic, subscriber);
                externalTopicToFilter_.put(topic, filter);
            }
        }
    }

    public final void unsubscribeFromExternal(ESTopic topic)
    throws ESExtIllegalTopicFormatException
    {
        synchronized (externalTopicToSubscriber_)
        {
            if (externalTopicToSubscriber_.containsKey(topic))
            {
                ExternalSubscriber subscriber = 
                    (ExternalSubscriber)externalTopicToSubscriber_.get(topic);
                // Unsubscribes from the brokers in the list now, which can differ from those the
                // subscriber was registered with.
                Iterator it = extBrokers_.iterator();
                while (it.hasNext())
                {
                    IESExtEventBroker extBroker = (IESExtEventBroker)it.next();
                    extBroker.unsubscribe(subscriber, topic);
                }
                externalTopicToSubscriber_.remove(topic);
                externalTopicToFilter_.remove(topic);
            }
        }
    }

    
    /**
     * Receives internal events for bridged topics; it reports no filterable properties and a queue
     * size of 0.
     */
    private class InternalSubscriber implements IESSubscriber
    {
        public BoolExprEvaluatableProperties getFilterableProperties()
        {
            return null;
        }

        public void onEvent(ESEventBase event)
        {
            // The filter is looked up by the event's own topic, and a missing or null filter lets
            // every event through.
            IESExtEventFilter filter = 
                (IESExtEventFilter)internalTopicToFilter_.get(event.getTopic());
            if (filter == null || 
                filter.evaluateEvent(event))
            {
                // Publishing happens while the broker-list lock is held, so adds and removes wait.
                // The catch sits outside the loop: with brokers A, B and C, an exception from B is
                // logged and C is skipped.
                synchronized (extBrokers_)
                {
                    try
                    {
                        Iterator it = extBrokers_.iterator();
                        while (it.hasNext())
                        {
                            IESExtEventBroker extBroker = (IESExtEventBroker)it.next();
                            extBroker.publish(event);
                        }
                    } 
                    catch (ESExtIllegalTopicFormatException ex)
                    {
                        EventService.getLogFacility().error().write(ex);
                    }
                }
            }
        }

        public int getQueueSize()
        {
            return 0;
        }

        public final int getId()
        {
            return eventServiceUserId_;
        }
        public final void setId(int id)
        {
            eventServiceUserId_ = id;
        }
        /**
         * Holds whatever value setId last stored, or 0 until then.
         */
        private int eventServiceUserId_;
    }

    
    /**
     * Acts as a subscriber to the external brokers and as the publisher of the same events on the
     * internal broker.
     */
    private class ExternalSubscriber implements IESSubscriber, IESPublisher
    {
        public BoolExprEvaluatableProperties getFilterableProperties()
        {
            return null;
        }

        public void onEvent(ESEventBase event)
        {
            IESExtEventFilter filter = 
                (IESExtEventFilter)externalTopicToFilter_.get(event.getTopic());
            if (filter == null || 
                filter.evaluateEvent(event))
            {
                if (internalBroker_ != null)
                {
                    // The topic is advertised lazily, on the first event for it that passes the
                    // filter.
                    if (!internalBroker_.isAdvertising(event.getTopic(), this))
                    {
                        internalBroker_.advertise(this, event.getTopic());
                    }
                    internalBroker_.publish(this, event);
                }
                else
                {
                    EventService.getLogFacility().warning().write(new Object[]{
                        "Internal event broker was not set. Republishing events from ",
                        event.getTopic(), "skipped."});
                }
            }
        }

        public int getQueueSize()
        {
            return 0;
        }

        public final int getId()
        {
            return eventServiceUserId_;
        }
        public final void setId(int id)
        {
            eventServiceUserId_ = id;
        }
        private int eventServiceUserId_;

        /**
         * Does nothing.
         */
        public void notify(ESEventBase event)
        {
        }
    }
    
    /**
     * Package-private fields. The broker list is also used as a lock; the topic-to-subscriber maps
     * serve as locks for their own direction.
     */
    List extBrokers_ = new ArrayList();
    HashMap internalTopicToFilter_ = new HashMap();
    HashMap externalTopicToFilter_ = new HashMap();
    HashMap internalTopicToSubscriber_ = new HashMap();
    HashMap externalTopicToSubscriber_ = new HashMap();
    IESEventBroker internalBroker_;
}
