/*
 * Base for topic handlers that keep the subscribers of one topic in an array and pass each event
 * on to them. subscribe and unsubscribe build a new array under the object lock instead of editing
 * the current one. notifySubscribers holds the same lock while it calls onEvent on each subscriber
 * in array order. The constructor sets the topic through setTopic, and toString reports it through
 * getParam.
 */
package com.zalrizo.eventsrvc.extern;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.IESSubscriber;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.GlobalSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.jms.JMSException;

public abstract class ESExtAbstractTopicHandler implements IESExtTopicHandler
{
    public ESExtAbstractTopicHandler(ESTopic topic)
    {
        setTopic(topic);
    }

    
    public synchronized boolean subscribe(IESSubscriber subscriber)
    {
        // The list copy is needed because Arrays.asList gives a fixed-size view. contains uses
        // equals, so adding the same subscriber twice keeps one entry, and the result is true
        // either way.
        List lst = new ArrayList(Arrays.asList(subscribers_));
        if (!lst.contains(subscriber))
        {
            lst.add(subscriber);
            subscribers_ = new IESSubscriber[lst.size()];
            lst.toArray(subscribers_);
        }
        return true;
    }

    /**
     * Returns true whether or not the subscriber was present.
     */
    public synchronized boolean unsubscribe(IESSubscriber subscriber)
    {
        // Only the first entry equal to the subscriber is removed, and the array is rebuilt only
        // when something was found.
        List lst = new ArrayList(Arrays.asList(subscribers_));
        if (lst.contains(subscriber))
        {
            lst.remove(subscriber);
            subscribers_ = new IESSubscriber[lst.size()];
            lst.toArray(subscribers_);
        }
        return true;
    }

    
    /**
     * Returns null after logging when getTopicName throws JMSException, so toString then shows
     * "[null]".
     */
    protected String getParam()
    {
        try
        {
            return "Topic handler for: " + getTopic().getTopicName();
        }
        catch (JMSException ex)
        {
            EventService.getLogFacility().error().write(ex);
            return null;
        }
    }
    
    
    public String toString()
    {
        return getClass().getName() + "[" + getParam() + "]";
    }

    
    public ESTopic getTopic()
    {
        return topic_;
    }
    protected void setTopic(ESTopic newTopic)
    {
        topic_ = newTopic;
    }
    private ESTopic topic_;
    
    
    
    protected synchronized void notifySubscribers(ESEventBase esEvent)
    {
        // subscribers_ starts as an empty array and is only replaced by arrays built from a list,
        // so the length test is what skips logging when nobody listens.
        if (subscribers_ != null && subscribers_.length > 0)
        {
            GlobalSystem.getLogFacility().debug().write(this,
                2, "\n\nRecieved event: " + esEvent + "\n\n");
            // Delivery runs on the caller's thread while this handler's lock is held, so other
            // threads calling subscribe or unsubscribe wait until every subscriber has returned.
            for (int i=0; i<subscribers_.length; i++)
            {
                subscribers_[i].onEvent(esEvent);
            }
        }
    }
    
    private IESSubscriber[] subscribers_ = new IESSubscriber[0];
}
