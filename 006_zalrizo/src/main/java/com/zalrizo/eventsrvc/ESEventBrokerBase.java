/*
 * Gives event broker implementations a stored ID and name and the array forms of advertise,
 * unadvertise, publish, subscribe and unsubscribe. Each array form loops over its array and passes
 * one element at a time to the single-item overload of the same name. isAdvertised is built on
 * getAllAdvertisedTopics, which the subclass provides.
 */
package com.zalrizo.eventsrvc;

import com.zalrizo.eventsrvc.event.ESEventBase;

import java.util.List;

public abstract class ESEventBrokerBase implements IESEventBroker
{
    /**
     * Starts at 0, which equals ESDefs.INVALID_EVENT_BROKER_ID, until a subclass assigns it.
     */
    protected int eventBrokerId_;
    protected String eventBrokerName_;
    
    public int getId ()
    {
        return eventBrokerId_;
    }
    public final String getName ()
    {
        return eventBrokerName_;
    }
    public final void setName(String name)
    {
        eventBrokerName_ = name;
    }
    /**
     * Does no work and reports success; a subclass overrides it to add its own setup.
     */
    public boolean initialize ()
    {
        return true;
    }
    
    /**
     * A null list counts as not advertised. List.contains matches through ESTopic.equals.
     */
    public boolean isAdvertised ( ESTopic topic )
    {
        List topics = getAllAdvertisedTopics ();
        if ( topics != null )
        {
            return topics.contains ( topic );
        }
        return false;
    }
    
    /**
     * Returns false only for a null or empty array. Otherwise it returns true, because the result
     * of each per-topic call is discarded.
     */
    public final boolean advertise ( IESPublisher publisher, ESTopic[] topics )
    {
        if ( topics == null || topics.length == 0 )
        {
            return false;
        }
        // Walks from the last element to the first, so for topics {A, B}, B is advertised before
        // A. The other array methods use the same reverse order.
        for ( int i=topics.length-1; i >= 0; i -- )
        {
            advertise ( publisher, topics [ i ] );
        }
        return true;
    }
    public final boolean unadvertise ( IESPublisher publisher, ESTopic[] topics )
    {
        if ( topics == null || topics.length == 0 )
        {
            return false;
        }
        for ( int i=topics.length-1; i >= 0; i -- )
        {
            unadvertise ( publisher, topics [ i ] );
        }
        return true;
    }
    public final boolean publish ( IESPublisher publisher, ESEventBase[] events )
    {
        if ( events == null || events.length == 0 )
        {
            return false;
        }
        for ( int i=events.length-1; i >= 0; i -- )
        {
            publish ( publisher, events [ i ] );
        }
        return true;
    }
    public final boolean subscribe ( IESSubscriber subscriber, ESTopic[] topics )
    {
        if ( topics == null || topics.length == 0 )
        {
            return false;
        }
        for ( int i=topics.length-1; i >= 0; i -- )
        {
            subscribe ( subscriber, topics [ i ] );
        }
        return true;
    }
    public final boolean unsubscribe ( IESSubscriber subscriber, ESTopic[] topics )
    {
        if ( topics == null || topics.length == 0 )
        {
            return false;
        }
        for ( int i=topics.length-1; i >= 0; i -- )
        {
            unsubscribe ( subscriber, topics [ i ] );
        }
        return true;
    }

}
