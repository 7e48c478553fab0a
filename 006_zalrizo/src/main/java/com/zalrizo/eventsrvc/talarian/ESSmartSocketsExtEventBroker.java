/*
 * Publishes events and manages subscriptions over the shared SmartSockets connection. Construction
 * sets the messaging domain and initializes ESSmartSockets, and publish converts each event, sends
 * it and flushes. subscribe registers a process callback for each subscriber and topic and keeps
 * three maps in step: subscriber to its newest callback handle, subscriber plus topic name to the
 * handles registered for that pair, and topic name to its count of live subscriptions. That count
 * decides when the connection subscribes to a subject and when it leaves it.
 */
package com.zalrizo.eventsrvc.talarian;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.IESSubscriber;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.eventsrvc.extern.ESExtIllegalTopicFormatException;
import com.zalrizo.eventsrvc.extern.IESExtEventBroker;
import com.zalrizo.util.xml.XMLData;
import com.smartsockets.TipcCb;
import com.smartsockets.TipcException;
import com.smartsockets.TipcSvc;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.jms.JMSException;

/**
 * Event broker over SmartSockets. subscriberToCbh_ is the lock for all maps.
 */
public
class ESSmartSocketsExtEventBroker
    implements IESExtEventBroker
{
    
    public
    ESSmartSocketsExtEventBroker(XMLData properties)
    {
        // Reads the Domain attribute, defaulting to null, and a null domain leaves the current
        // domain unchanged.
        this(properties.getAttributeStringValue("Domain", null));    
    }
    
    
    
    public 
    ESSmartSocketsExtEventBroker(String messagingDomain)
    {
        try
        {
            
            // A broker may not switch to a different domain once one has been recorded; the
            // exception is caught below, so the broker is still constructed but initialize is
            // skipped.
            if (messagingDomain != null &&
                ESSmartSockets.getMessagingDomain() != null &&
                !ESSmartSockets.getMessagingDomain().equals(messagingDomain))
            {
                throw new SmartSocketsInitFailException("Try to change message domain!");    
            }
                
            // The domain is set before initialize, so a first-time setup already runs under it; if
            // setup has already happened, setMessagingDomain rebuilds the connection instead.
            ESSmartSockets.setMessagingDomain(messagingDomain);
            ESSmartSockets.initialize();
            
        }
        catch (SmartSocketsInitFailException ex)
        {
            // Failures are only logged, so a caller cannot tell from construction alone that setup
            // did not happen.
            EventService.getLogFacility().error().write(new Object[]{"SmartSockets initialization is failed: ", ex.getMessage()});            
        }            
    }
        
 
        
    public
    final
    boolean
    publish(ESEventBase event)
        throws ESExtIllegalTopicFormatException
    {
        boolean retVal = false;
    
        try
        {
            // Returns true only when both send and flush finish without a TipcException, and flush
            // pushes the message out as part of this call.
            TipcSvc.getSrv().send(ESSmartSocketsEvent.eventToExtern(event));
            TipcSvc.getSrv().flush();
            retVal = true;
        }
        catch (TipcException ex)
        {
            EventService.getLogFacility().error().write(new Object[]{this.getClass().getName(), ".publish() failed", ex});    
        }

        return retVal;
    }
    
    
    
    public
    final
    boolean
    publish(ESEventBase[] events)
        throws ESExtIllegalTopicFormatException
    {
        // Stops at the first event that fails and returns false, and events sent before it stay
        // sent; a null array returns false and an empty one returns true.
        boolean retVal = true;
        
        if (events == null)
        {
            return false;    
        }
        
        for (int i = 0; retVal && i < events.length; i++)
        {
            retVal = publish(events[i]);    
        }
        
        return retVal;
    }
    
    
    
    public
    final
    boolean
    subscribe(IESSubscriber subscriber,
              ESTopic topic)
        throws ESExtIllegalTopicFormatException
    {
        // All three maps and every subscriber's reference count are changed only while this lock,
        // shared with unsubscribe, is held.
        synchronized(subscriberToCbh_)
        {
            try
            {
                ESSmartSocketsExtSubscriber processCb;
                // One ESSmartSocketsExtSubscriber is reused per subscriber: any earlier handle
                // gives it back through getCb, so its reference count covers all of that
                // subscriber's registrations.
                TipcCb cb = (TipcCb)subscriberToCbh_.get(subscriber);
                if (cb == null)
                {
                    processCb = new ESSmartSocketsExtSubscriber(subscriber);    
                }
                else
                {
                    processCb = (ESSmartSocketsExtSubscriber)cb.getCb();    
                }

                // Each call registers a new callback handle, even for a pair that is already
                // subscribed, and those handles are queued per pair below.
                cb = TipcSvc.getSrv().addProcessCb(processCb, 
                                                   topic.getTopicName(),
                                                   null);
                // Overwritten with the newest handle; it is used only to reach the shared callback
                // object, so any handle of the subscriber will do.
                subscriberToCbh_.put(subscriber, cb);  
                processCb.addRef();
                // Arrays.asList compares by contents, so a fresh list with the same subscriber and
                // topic name finds the existing entry.
                List cbKey = Arrays.asList(new Object[]{subscriber, topic.getTopicName()});
                LinkedList topicCbs = (LinkedList)subscriberTopicToCbs_.get(cbKey);
                if (topicCbs == null)
                {
                    topicCbs = new LinkedList();
                    subscriberTopicToCbs_.put(cbKey, topicCbs);
                }
                topicCbs.add(cb);
                Integer topicCount = new Integer(0);                
                // Example: A subscribes to x, the count goes from 0 to 1 and the connection
                // subscribes to the subject; B then subscribes to x, the count becomes 2 and no
                // library call is made.
                if (subscribedTopicNameToCount_.containsKey(topic.getTopicName()))
                {
                    topicCount = (Integer)subscribedTopicNameToCount_.get(topic.getTopicName());  
                }
                else
                {
                    // first appearance of topic at subscription list, 
                    // so make smartSockets subscribe to
                    TipcSvc.getSrv().setSubjectSubscribe(topic.getTopicName(), true);    
                }

                topicCount = new Integer(topicCount.intValue() + 1);
                subscribedTopicNameToCount_.put(topic.getTopicName(), topicCount);
                return true;
            }
            catch (TipcException ex)
            {
                // When false is returned after a library error, the maps may already hold part of
                // this registration.
                EventService.getLogFacility().error().write(new Object[]{this.getClass().getName(), ".subscribe() failed", ex});    
            } 
            catch (JMSException ex)
            {
                EventService.getLogFacility().error().write(new Object[]{this.getClass().getName(), ".subscribe() failed", ex});    
            }

            return false; 
        }
    }
    
   
    
    public
    final
    boolean
    subscribe(IESSubscriber subscriber, ESTopic[] topics)
        throws ESExtIllegalTopicFormatException
    {
        boolean retVal = true;
        
        // Stops at the first failed subscription, and topics subscribed before it stay subscribed;
        // an empty array returns true.
        for (int i = 0; retVal && i < topics.length; i++)
        {
            retVal = subscribe(subscriber, topics[i]);
        }
        
        return retVal;
    }


    
    /**
     * Returns true when the subscriber holds no callback for the topic. In that case the topic
     * counter is not touched.
     */
    public
    final
    boolean
    unsubscribe(IESSubscriber subscriber,
                ESTopic topic)
        throws ESExtIllegalTopicFormatException
    {
        
        synchronized(subscriberToCbh_)
        {
            try
            {
                // Uses the same contents-compared key as subscribe.
                List cbKey = Arrays.asList(new Object[]{subscriber, topic.getTopicName()});
                LinkedList topicCbs = (LinkedList)subscriberTopicToCbs_.get(cbKey);
                // The oldest handle for the pair is the one removed.
                TipcCb cb = (topicCbs == null || topicCbs.isEmpty()) ? null : (TipcCb)topicCbs.getFirst();
                if (cb != null)
                {
                    ESSmartSocketsExtSubscriber processCb = (ESSmartSocketsExtSubscriber)cb.getCb();
                    TipcSvc.getSrv().removeProcessCb(cb);  
                    topicCbs.removeFirst();
                    if (topicCbs.isEmpty())
                    {
                        subscriberTopicToCbs_.remove(cbKey);
                    }
                    // Once the count reaches zero the subscriber's entry is dropped, so its next
                    // subscribe creates a fresh callback object.
                    processCb.removeRef();
                    if (processCb.getRefCount() == 0)
                    {
                        subscriberToCbh_.remove(subscriber);    
                    }

                    // check if it was just removed last subscription for that topic name
                    if (subscribedTopicNameToCount_.containsKey(topic.getTopicName()))
                    {
                        Integer topicCount = (Integer)subscribedTopicNameToCount_.get(topic.getTopicName());
                                            
                        // Continuing the example, B leaving x drops the count to 1; when A leaves,
                        // the count reaches 0, the connection stops subscribing to x and the entry
                        // is removed.
                        topicCount = new Integer(topicCount.intValue() - 1);
                        subscribedTopicNameToCount_.put(topic.getTopicName(), topicCount);

                        if (topicCount.intValue() == 0)
                        {
                            // Unsubscribe from subject from wich no subscriber leave
                            TipcSvc.getSrv().setSubjectSubscribe(topic.getTopicName(), false);
                            subscribedTopicNameToCount_.remove(topic.getTopicName());
                        }

                        return true;
                    }
                }

                return true;
            }
            catch (TipcException ex)
            {
                EventService.getLogFacility().error().write(new Object[]{this.getClass().getName(), ".unsubscribe() failed", ex});    
            }   
            catch (JMSException ex)
            {
                EventService.getLogFacility().error().write(new Object[]{this.getClass().getName(), ".unsubscribe() failed", ex});    
            }
            
            return false;
        }
    }
    
    
    
    public
    final
    boolean
    unsubscribe(IESSubscriber subscriber, ESTopic[] topics)
        throws ESExtIllegalTopicFormatException
    {
        boolean retVal = true;
        
        // Stops at the first topic whose unsubscribe returns false.
        for (int i = 0; retVal && i < topics.length; i++)
        {
            retVal = unsubscribe(subscriber, topics[i]);
        }
        
        return retVal;
    }   
    
        
    
    /**
     * Subscriber to the newest callback handle registered for it, kept while that subscriber has
     * any registration left.
     */
    HashMap subscriberToCbh_ = new HashMap();
    /**
     * Subscriber-and-topic-name list to a queue of callback handles, one per subscribe call on
     * that pair.
     */
    private HashMap subscriberTopicToCbs_ = new HashMap();
    /**
     * Topic name to the number of subscribe calls not yet undone, across all subscribers; an entry
     * exists only while its count is positive.
     */
    HashMap subscribedTopicNameToCount_ = new HashMap();   

}
