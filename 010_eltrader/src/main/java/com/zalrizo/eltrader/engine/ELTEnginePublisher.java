/*
 * Publishes engine events for one connection onto up to seven topics, addressed by topic index,
 * through one session per instance. On the ES provider the event object is published as is and the
 * broker reports subscriber counts; on other providers it is wrapped in an ObjectMessage and
 * counts come back as Integer.MAX_VALUE. Two static registries link connections to publishers: one
 * holds a single unfiltered publisher per connection, the other an ordered map of filtered
 * publishers keyed by filter. A filtered publisher replaces rejected messages with a placeholder
 * event, and each registry is guarded by synchronizing on itself.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.esevent.ELTFilteredMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTMessageEvent;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.filter.IELTMessageFilter;
import com.zalrizo.eventsrvc.ESEventBroker;
import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.util.map.OrderedMap;

import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

/**
 * This class works with TopicPublisher or ESPublisher depending the JMS provider available. It is the wrapper that
 * partially hides the differences between two JMS providers.
 */
class ELTEnginePublisher
{
    private final static boolean DEBUG = false;

    /**
     * Its topic names come from the connection's name. It is registered only after the delegated
     * constructor finishes, so failed setup leaves no entry; a later publisher for the same
     * connection replaces this one in the map.
     */
    ELTEnginePublisher(ELTConnectionName connectionName, int[] topicIndexList)
    {
        this(connectionName, topicIndexList, connectionName.getName(), null);
        synchronized (ConnectionNameToPublisher_)
        {
            ConnectionNameToPublisher_.put(connectionName, this);
        }
    }

    /**
     * Setup errors are logged and rethrown as IllegalStateException carrying only the message.
     */
    ELTEnginePublisher(ELTConnectionName connectionName, int[] topicIndexList, String topicName, IELTMessageFilter filter)
    {
        try
        {
            TopicConnection connection = ELTSystem.getTopicConnection();
            session_ = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            
            if (session_ instanceof ESSession)
            {
                ((ESSession)session_).setName(topicName + "publisher session");
            }
            // Fixes how publishEvent wraps events for the lifetime of this instance.
            isJMSProviderES_ = (session_ instanceof ESSession);

            initializePublishers(topicName, topicIndexList);
            connectionName_ =  connectionName;
            filter_ = filter;
            // Registers under its connection and filter. createFilteredPublisher already holds
            // this lock while constructing, and Java monitors are reentrant, so the nested lock
            // does not block.
            if (filter_ != null)
            {
                synchronized (ConnectionNameToFilteredPublishers_)
                {
                    OrderedMap filteredPublishers = (OrderedMap)ConnectionNameToFilteredPublishers_.get(connectionName);
                    if (filteredPublishers == null)
                    {
                        filteredPublishers = new OrderedMap();
                        ConnectionNameToFilteredPublishers_.add(connectionName, filteredPublishers);
                    }
                    filteredPublishers.add(filter, this);
                }
            }
            // Only ES sessions supply a broker; otherwise eventBroker_ stays null, which switches
            // the subscriber counts to Integer.MAX_VALUE.
            if (session_ instanceof ESSession)
            {
                eventBroker_ = (ESEventBroker)(Object)((ESSession)session_).getEventBroker();
            }
        }
        catch (JMSException ex)
        {
            ELTSystem.getLogFacility().error().write(ex);
            throw new IllegalStateException(ex.getMessage());
        }
    }

    //published object must be an ESEventBase instance in case of ES provider in order to reach ES listeners.
    public final void publishEvent(int topicIdx, ESEventBase event) throws JMSException
    {
        // A message the filter rejects is not dropped: subscribers get an ELTFilteredMessageEvent
        // holding only the connection name and message id. Unfiltered publishers never substitute,
        // and other event types pass through.
        if (event instanceof ELTMessageEvent)
        {
            ELTMessageEvent msgEvent = (ELTMessageEvent)event;
            if (filter_ != null && !filter_.accept(msgEvent.getBaseMessage()))
            {
                ELTMessage msg = msgEvent.getBaseMessage();
                event = new ELTFilteredMessageEvent(msg.connectionName(), msg.connectionMsgId());
            }
        }
        // An index this publisher was not built with has a null slot and the event is skipped
        // without error; an index outside 0..6 throws ArrayIndexOutOfBoundsException.
        TopicPublisher topicPublisher =  publishers_[topicIdx];
        if (topicPublisher != null)
        {
            // ES takes the event object itself as the message; other providers need it wrapped in
            // an ObjectMessage.
            Message eventToPusblish = isJMSProviderES_?event:session_.createObjectMessage(event);
            topicPublisher.publish(eventToPusblish);
        }
    }
    
    /**
     * On other providers it returns Integer.MAX_VALUE, so callers that publish only when the count
     * is above 0 always publish. On ES the topic slot must exist, or the null publisher throws
     * NullPointerException.
     */
    public final int getSubscribersCount(int topicIdx) throws JMSException
    {
        if (eventBroker_ != null)
        {
            return eventBroker_.getSubscriberCount((ESTopic)publishers_[topicIdx].getTopic()); 
        }
        else
        {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Same as getSubscribersCount but counts only the subscribers the broker reports as
     * in-process.
     */
    public final int getInprocessSubscriberCount(int topicIdx) throws JMSException
    {
        if (eventBroker_ != null)
        {
            return eventBroker_.getInprocessSubscriberCount((ESTopic)publishers_[topicIdx].getTopic()); 
        }
        else
        {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Drops the unfiltered-registry entry for connectionName_, closes the publishers from the
     * highest index down, and closes the session last. A JMSException stops the remaining closes
     * and is logged.
     */
    public final void uninitialize()
    {
    	synchronized (ConnectionNameToPublisher_)
        {
            ConnectionNameToPublisher_.remove(connectionName_);
        }
        try
        {
            if (null != publishers_)
            {
                for (int i = publishers_.length - 1; i >= 0; --i)
                {
                    if (null != publishers_[i])
                    {
                        publishers_[i].close();
                        publishers_[i] = null;
                    }
                }
            }
            session_.close();
            session_ = null;
        }
        catch (JMSException ex)
        {
            ELTSystem.getLogFacility().error().write(ex);
        }
    }

    /**
     * Returns null when no unfiltered publisher is registered for the connection.
     */
    static ELTEnginePublisher getPublisherForConnection(ELTConnectionName connectionName)
    {
        ELTEnginePublisher  retVal = null;
        synchronized (ConnectionNameToPublisher_)
        {
            retVal = (ELTEnginePublisher)ConnectionNameToPublisher_.get(connectionName);
        }
        return retVal;
    }
    
    /**
     * Does nothing for a filter the connection already has. A new filter gets a publisher on topic
     * indices 1, 2 and 4, and the constructor registers it, so the result need not be kept. The
     * check and creation run under one lock, so two threads cannot add the same filter twice.
     */
    static void createFilteredPublisher(ELTConnectionName connectionName, String topicName, IELTMessageFilter filter)
    {
        synchronized (ConnectionNameToFilteredPublishers_)
        {
            OrderedMap filteredPublishers = (OrderedMap)ConnectionNameToFilteredPublishers_.get(connectionName);
            if (filteredPublishers == null)
            {
                filteredPublishers = new OrderedMap();
                ConnectionNameToFilteredPublishers_.add(connectionName, filteredPublishers);
            }
            if (!filteredPublishers.containsKey(filter))
            {
                int[] topicIndexList = new int[] { 1, 2, 4 };
                new ELTEnginePublisher(connectionName, topicIndexList, topicName, filter);
            }
        }
    }
    
    /**
     * Sums getSubscribersCount over the connection's filtered publishers; 0 when there are none.
     */
    static int getFilteredSubscribersCount(ELTConnectionName connectionName, int topicIdx) throws JMSException
    {
        int retVal = 0;
        synchronized (ConnectionNameToFilteredPublishers_)
        {
            OrderedMap filteredPublishers = (OrderedMap)ConnectionNameToFilteredPublishers_.get(connectionName);
            if (filteredPublishers != null)
            {
                for (int i = filteredPublishers.size() - 1; i >= 0; --i)
                {
                    ELTEnginePublisher publisher = (ELTEnginePublisher)filteredPublishers.get(i);
                    retVal += publisher.getSubscribersCount(topicIdx);
                }
            }
        }
        return retVal;
    }

    /**
     * Sends the event to each filtered publisher that reports a subscriber. Each one applies its
     * own filter, so one event can reach one group in full and another as a placeholder. An
     * exception from one publisher stops the loop.
     */
    static void publishToFilteredSubscribers(ELTConnectionName connectionName, int topicIdx, ESEventBase event)
        throws JMSException
    {
        synchronized (ConnectionNameToFilteredPublishers_)
        {
            OrderedMap filteredPublishers = (OrderedMap)ConnectionNameToFilteredPublishers_.get(connectionName);
            if (filteredPublishers != null)
            {
                for (int i = filteredPublishers.size() - 1; i >= 0; --i)
                {
                    ELTEnginePublisher publisher = (ELTEnginePublisher)filteredPublishers.get(i);
                    if (publisher.getSubscribersCount(topicIdx) > 0)
                    {
                        publisher.publishEvent(topicIdx, event);
                    }
                }
            }
        }
    }

    /**
     * The array always has seven slots so a topic index addresses it directly, and only the listed
     * indices get a publisher. For example, {1, 2, 4} fills slots 1, 2 and 4 and leaves 0, 3, 5
     * and 6 null.
     */
    private final void initializePublishers(String connectionName, int[] topicIndexList) throws JMSException
    {
        publishers_ = new TopicPublisher[7];
        Object[] topicArgs = new Object[] { connectionName };
        for (int i = topicIndexList.length - 1; i >= 0; --i)
        {
            Topic topic = session_.createTopic(ELTEngineJMSUtil.getDestinationName(topicIndexList[i], topicArgs));
            publishers_[topicIndexList[i]] = session_.createPublisher(topic);
        }
    }

    private TopicSession session_;
    private boolean isJMSProviderES_;
    private TopicPublisher[] publishers_;
    private ELTConnectionName connectionName_;
    private static Map ConnectionNameToPublisher_ = new HashMap();
    /**
     * Maps a connection name to an OrderedMap of filter to publisher; loops read it by position.
     */
    private static OrderedMap ConnectionNameToFilteredPublishers_ = new OrderedMap();
    private ESEventBroker eventBroker_ = null;
    private IELTMessageFilter filter_ = null; 
}
