/*
 * Sends publish, subscribe and unsubscribe calls to one topic handler per topic, creating each
 * handler lazily with a factory that the registry looks up by name at construction. Lookups go
 * through two maps: the caller's topic to the topic the handler reports, then that topic to the
 * handler. The single-item methods rethrow any ESExtException from the factory or handler as
 * ESExtIllegalTopicFormatException, keeping only its message. The array forms call the single-item
 * form in order and stop at the first false.
 */
package com.zalrizo.eventsrvc.extern;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.IESSubscriber;
import com.zalrizo.eventsrvc.event.ESEventBase;

import java.util.HashMap;

public class ESExtEventBroker implements IESExtEventBroker
{
    
    public ESExtEventBroker(IESExtEventBrokerConfigProvider configProvider)
    throws ESExtException
    {
        initInstance(configProvider);
    }
    
    /**
     * ESExtTopicHandlerFactoryRegistry must be initialized first, because getInstance returns null
     * otherwise and this line throws NullPointerException. An unknown factory name stores a null
     * factory, which fails only on the first getTopicHandler call.
     */
    protected void initInstance(IESExtEventBrokerConfigProvider configProvider)
    throws ESExtException
    {
        setTopicHandlerFactory(
            ESExtTopicHandlerFactoryRegistry.getInstance()
            .getFactory(configProvider.getTopicHandlerFactoryName()));
    }
    
    
    protected void setTopicHandlerFactory(IESExtTopicHandlerFactory newFactory)
    {
        topicHandlerFactory_ = newFactory;
    }
    protected IESExtTopicHandlerFactory getTopicHandlerFactory()
    {
        return topicHandlerFactory_;
    }
    private IESExtTopicHandlerFactory topicHandlerFactory_;
    
    
    
    public boolean publish(ESEventBase event)
    throws ESExtIllegalTopicFormatException
    {
        // The wrapped exception keeps only the message text, so its original type and stack trace
        // are lost to the caller.
        try {
            return getTopicHandler(event.getTopic()).publish(event);
        } catch (ESExtException ex) {
            throw new ESExtIllegalTopicFormatException(ex.getMessage());
        }
    }

    public boolean publish(ESEventBase[] events)
    throws ESExtIllegalTopicFormatException
    {
        // A null array gives false, while an empty array gives true because the loop never runs.
        if (events == null)
        {
            return false;
        }
        
        boolean retVal = true;
        // The retVal test in the loop condition stops at the first false. With three events where
        // the second returns false, the third is never published and the result is false.
        for (int i=0; retVal && i<events.length; i++)
        {
            retVal = publish(events[i]);
        }
        return retVal;
    }
    
    
    public boolean subscribe(IESSubscriber subscriber, ESTopic topic)
    throws ESExtIllegalTopicFormatException
    {
        try {
            return getTopicHandler(topic).subscribe(subscriber);
        } catch (ESExtException ex) {
            throw new ESExtIllegalTopicFormatException(ex.getMessage());
        }
    }

    public boolean subscribe(IESSubscriber subscriber, ESTopic[] topics)
    throws ESExtIllegalTopicFormatException
    {
        if (topics == null)
        {
            return false;
        }
        
        boolean retVal = true;
        for (int i=0; retVal && i<topics.length; i++)
        {
            retVal = subscribe(subscriber, topics[i]);
        }
        return retVal;
    }
    
    
    public boolean unsubscribe(IESSubscriber subscriber, ESTopic topic)
    throws ESExtIllegalTopicFormatException
    {
        try {
            return getTopicHandler(topic).unsubscribe(subscriber);
        } catch (ESExtException ex) {
            throw new ESExtIllegalTopicFormatException(ex.getMessage());
        }
    }

    public boolean unsubscribe(IESSubscriber subscriber, ESTopic[] topics)
    throws ESExtIllegalTopicFormatException
    {
        if (topics == null)
        {
            return false;
        }
        
        boolean retVal = true;
        for (int i=0; retVal && i<topics.length; i++)
        {
            retVal = unsubscribe(subscriber, topics[i]);
        }
        return retVal;
    }
    
    
    
    /**
     * Shows "Handlers: null" until the first handler lookup creates the map.
     */
    protected String getParam()
    {
        return "Handlers: " + coseventTopicToHandler_;
    }
    public String toString()
    {
        return getClass().getName() + "\n[" + getParam() + "]";
    }
    
    
    // helper methods
    protected IESExtTopicHandler getTopicHandler(ESTopic topic)
    throws ESExtException
    {
        // The two maps are created together, so this one null check covers both.
        if (coseventTopicToHandler_ == null)
        {
            coseventTopicToHandler_ = new HashMap(10);
            esTopicToExtTopic_ = new HashMap(10);
        }
        
        // Keyed by the caller's topic under ESTopic equals and hashCode, so the factory runs once
        // for each distinct topic.
        if (!esTopicToExtTopic_.containsKey(topic))
        {
            IESExtTopicHandler handler =
                getTopicHandlerFactory().createTopicHandler(topic);
            esTopicToExtTopic_.put(topic, handler.getTopic());  
            coseventTopicToHandler_.put(handler.getTopic(), handler);
        }

        // Two-step lookup: caller topic A maps to handler topic H, and H maps to the handler
        // created for A.
        return (IESExtTopicHandler)coseventTopicToHandler_.get(
            esTopicToExtTopic_.get(topic));
    }
    
    private HashMap coseventTopicToHandler_;
    private HashMap esTopicToExtTopic_;
}
