/*
 * Manages one cluster of engine proxies on the proxy controller: it keeps the registered members
 * in a rank-ordered list, activates the member at index 0, and fails over to the next one when
 * that member unregisters or cannot be activated. At construction and on reinitialize it picks the
 * best-ranked proxy in the cluster XML and subscribes to the connection-info topic of each of that
 * proxy's connections; onMessage then keeps a set of the connection names currently reported
 * active. Registration, unregistration and activation are synchronized on the manager and persist
 * the cluster state through the assistant, while the active-connection set is guarded by its own
 * monitor because JMS delivery threads update it. A successful activation is broadcast to the
 * other controllers as an EngineProxyFailoverInfo document.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.esevent.ELTConnectionStateEvent;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.jms.methodinvoke.JMSInvokeTimeoutException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.thread.pool.ITask;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * Manager class that runs on the proxy controller to manage the 
 *  registration and failover of proxy cluster members.
 */
final class ELTEngineProxyClusterManager implements MessageListener
{
    /**
     * Constructs a cluster manager based on information stored in the 
     *  config XML passed to the object.
     * @exception IllegalStateException is thrown if the configuration has no engine proxy members.
     */
    ELTEngineProxyClusterManager( ELTEngineManager.AssistantForEngineProxies assistant, 
        XMLData configData, ELTEngineProxyController proxyController )
    {
        // The number of EngineProxy parts is checked before any field is assigned, so a cluster
        // with no configured members fails here; the count also sizes the registration list.
        ISizedIterator it = configData.getDocumentPartsByTagName("EngineProxy");
        if (null == it || 0 == it.size())
            throw new IllegalStateException("Cluster '"+configData.getAttributeStringValue("name")+"' MUST have at least one memeber");
            
        clusterName_ = configData.getAttributeStringValue("name");
        configData_ = configData;
        assistant_ = assistant;
        // The size is only an initial capacity; the list starts empty and is filled by
        // addClusterMember.
        registeredProxyList_ = new ArrayList(it.size());
        
        proxyController_ = proxyController;

        // Subscriptions are opened during construction; reinitialize repeats the same step from
        // the stored configuration.
        initializeConnectionStateListener(it);
    }

    /**
     * Compares by identity, so only the exact config object stored as active matches, not an equal
     * copy.
     */
    synchronized final boolean isActive( ELTEngineProxyConfig proxyConfig )
    {
        return activeProxy_ == proxyConfig;
    }
    
    /**
     * Unlike isActive, this read is not synchronized, so a caller may see a value that is being
     * replaced concurrently.
     */
    final ELTEngineProxyConfig getActiveProxy()
    {
        return activeProxy_;
    }
    
    /**
     * Returns the live list itself; it is mutated under the manager's lock by add, unregister and
     * activation.
     */
    final List getRegisteredProxies()
    {
        return registeredProxyList_;
    }
    
    /**
     * Rescans the stored configuration, keeping subscribers for connections still listed and
     * closing those for connections that were dropped.
     */
    final void reinitialize()
    {
        ISizedIterator it = configData_.getDocumentPartsByTagName("EngineProxy");
        initializeConnectionStateListener( it);
    }
 
    /**
     * The JMS message handler that is triggered when a cluster member
     *  has changing connection state.
     */
    public final void onMessage( Message message )
    {
        try
        {
            Object messageDataObject;
            // With the ES provider the delivered message is the event object itself; otherwise the
            // event is the payload of an ObjectMessage, and any other payload type is ignored.
            if (isJMSProviderES_)
                messageDataObject = message;
            else
                messageDataObject = ((ObjectMessage)message).getObject();
            
            if (messageDataObject instanceof ELTConnectionStateEvent)
            {
                ELTConnectionStateEvent event = (ELTConnectionStateEvent)messageDataObject;
                ELTConnectionState state = event.getConnectionState();

                String activeState;
                
                // The set is locked on its own monitor rather than the manager, so state updates
                // are not blocked by a long activation holding the manager's lock.
                synchronized (activeConnections_)
                {                
                    if (state.isSessionActive())
                    {
                        activeConnections_.add(event.getConnectionName());
                        activeState = "ACTIVE";
                    }
                    else
                    {
                        activeConnections_.remove(event.getConnectionName());
                        activeState = "INACTIVE";
                    }
                }
                
                // Logging happens after the lock is released, so the lock is held only for the set
                // update.
                ELTSystem.getLogFacility().debug().write(2, new Object[]{
                     "FaultToleranceCluster", " '", clusterName_, "' detected that ", "Connection", 
                     " '", event.getConnectionName(), "' is ", activeState, "." });
            }               
        }
        catch (JMSException ex)
        {
            ELTSystem.getLogFacility().error().write(ex);
        }        
    }
    
    /**
     * Closes the manager making it unavailable to respond to JMS 
     *  messages. 
     */
    final void close()
    {
        // Subscribers are closed before the session; a JMSException from any close is only logged
        // and skips the closes that remain.
        try
        {
            if (null != subscribers_ && 0 < subscribers_.length)
            {            
                for (int i=subscribers_.length-1; i>=0; --i)
                    subscribers_[i].close();
            }
            
            if (null != session_)
                session_.close();
        }
        catch (JMSException ex)
        {
            ELTSystem.getLogFacility().error().write(ex);
        }
    }
    
    /**
     * Returns the live set, which onMessage changes while holding the set's own monitor.
     */
    final Set getActiveConnections()
    {
        return activeConnections_;
    }
    
    final String getClusterName()
    {
        return clusterName_;
    }
    
    /**
     * Membership is decided only by whether the cluster XML has an EngineProxy element with this
     * proxy's name; the proxy need not be registered.
     */
    final boolean isMemberOfCluster( ELTEngineProxyConfig proxyConfig )
    {
        // Check the config XML.
        XMLData proxyClusterConfigData = configData_.getDocumentPart(
            new XMLDataPathElement("EngineProxy",
             "name", proxyConfig.getProxyName()), false);        

        return (null != proxyClusterConfigData);
    }
    
    /**
     * Uses the same lookup as isMemberOfCluster. On a match, the member's element is tagged with
     * the cluster name, and the proxy config is then fed the cluster element followed by the
     * member's own element; with no match the config is left untouched and false is returned.
     */
    final boolean initializeClusterConfig( ELTEngineProxyConfig proxyConfig )
    {
        // Check the config XML.
        XMLData proxyClusterConfigData = configData_.getDocumentPart(
            new XMLDataPathElement("EngineProxy",
             "name", proxyConfig.getProxyName()), false);        
        
        if (null != proxyClusterConfigData)
        {
            // Associate the cluster name with the config info so the proxy can get it.
            proxyClusterConfigData.setAttributeValue("clusterName", clusterName_);
            // Populate the configuration with the appropriate cluster info elements.
            proxyConfig.initializeClusterInfo(configData_);
            proxyConfig.initializeClusterInfo(proxyClusterConfigData);
            return true;
        }
        return false;
    }

    /**
     * Registers a particular proxy in the cluster.
     * @param proxyConfig the configuration info for the proxy that is registering.
     */
    final synchronized void registerClusterMember( final ELTEngineProxyConfig proxyConfig)
        throws JMSInvokeTimeoutException
    {
        // The member is inserted first. While the cluster is still in its init phase, every
        // registration also schedules a timer that, after reasonableClusterInitTime (or
        // ELTEngineDefs.DFLT_REASONABLE_CLUSTER_INIT_TIME), activates the list head if init has
        // still not ended or no proxy is active. This keeps the cluster from waiting forever for a
        // rank 0 member.
        addClusterMember(proxyConfig);
        // Do a cluster initialization sanity check, in case none of the cluster members is working :-).
        if (false == pastTheClusterInitPhase_)
            GlobalSystem.getTimer().schedule(new TimerTask()
        {
            // The timer runs on another thread, so it takes the manager's lock and checks the
            // state again before activating.
            protected void onTimerEvent()
            {
                synchronized (ELTEngineProxyClusterManager.this)
                {
                    if (false == pastTheClusterInitPhase_ || 
                        null == activeProxy_)
                        activateNextProxy();
                }
            }
        }, configData_.getAttributeLongValue("reasonableClusterInitTime", ELTEngineDefs.DFLT_REASONABLE_CLUSTER_INIT_TIME));        

        // This checks to see if we're in the initialization phase and should try to get a rank 0 member going.
        if (null == activeProxy_ &&
            (proxyConfig.getClusterMemeberRank() == 0 || pastTheClusterInitPhase_))
            GlobalSystem.getThreadPool().runTask(new ITask()
            {
                // The activation runs on a pool thread so the registering caller is not blocked.
                // Because the state may change before the task runs, the condition is checked
                // again under the lock. Note that activateNextProxy starts the list head, which is
                // not necessarily the proxy that just registered.
                public void run()
                {
                    synchronized (ELTEngineProxyClusterManager.this)
                    {
                        if (null == activeProxy_ &&
                            (proxyConfig.getClusterMemeberRank() == 0 || pastTheClusterInitPhase_))
                            activateNextProxy();
                    }
                }
            });
    }
    
    /**
     * A proxy that registers again is first removed, matched with the list's remove, that is by
     * equals. If it was the active proxy, activeProxy_ is cleared without any deactivation here,
     * which lets the checks in registerClusterMember start a new activation.
     */
    final synchronized void addClusterMember( ELTEngineProxyConfig proxyConfig )
    {
        if (null != proxyConfig)
        {
            if (registeredProxyList_.remove(proxyConfig))
            {
                if(proxyConfig == activeProxy_)
                {
                    activeProxy_ = null;
                    ELTSystem.getLogFacility().info().write(2, new Object[]{
                        "The current active proxy ('", proxyConfig.getProxyName(), "') in cluster '", 
                        getClusterName(),
                        "' is RE-registering forcing the manager to initiate a fail-over action."});
                }
                else
                {
                    ELTSystem.getLogFacility().warning().write(2, new Object[]{"Cluster '", 
                        getClusterName(), "' is replacing the entry for proxy '", 
                        proxyConfig.getProxyName(), "'."});
                }
            }
            
            int i;
            // The new entry goes before the first non-active entry with a strictly larger rank
            // number, so equal ranks keep their arrival order. Example: with [A rank 0 (active), B
            // rank 2], a new C of rank 1 skips A, stops at B and gives [A, C, B]. Skipping the
            // active entry keeps it at index 0 even when a lower rank arrives.
            for (i=0;i<registeredProxyList_.size(); ++i)
            {
                ELTEngineProxyConfig current = (ELTEngineProxyConfig)registeredProxyList_.get(i);
                // Place this in the slot before the first current proxy (other than the
                //  active one) that has a higher rank.
                if (current != activeProxy_ &&
                    proxyConfig.getClusterMemeberRank() < current.getClusterMemeberRank())
                    break;
            }           
            
            ELTSystem.getLogFacility().info().write(2, new Object[]{"Cluster '", 
                getClusterName(), "' is adding proxy '", proxyConfig.getProxyName(), 
                "' in slot ", new Integer(i), "."});
                    
            registeredProxyList_.add(i, proxyConfig);
            // The state is persisted after every insertion, including a re-registration of an
            // existing member.
            assistant_.persistClusterStateInfo();
        }
    }

    /**
     * Makes the current head active without calling the controller to activate it, and ends the
     * init phase, so later registrations activate a new head whenever none is active.
     */
    final synchronized void restoreActiveState()
    {
        // Do nothing, if the list is empty.
        if (registeredProxyList_.isEmpty() == false)
        {
            // Set the row 0 proxy as the active proxy.
            activeProxy_ = (ELTEngineProxyConfig)registeredProxyList_.get(0);
            
            pastTheClusterInitPhase_ = true;
        }
    }
    
    /**
     * The active proxy is assumed to be at index 0, which addClusterMember preserves by never
     * inserting ahead of it. A timeout while deactivating is ignored and other errors are only
     * logged; in either case failover goes on with activationInfo, and if that is null the
     * assistant supplies the data for each candidate.
     */
    synchronized final void unregisterClusterMember( XMLData activationInfo, ELTEngineProxyConfig proxyConfig, 
        boolean needsToBeDeactivated )
    {
        if(activeProxy_ == proxyConfig)
        {
            try
            {
                ELTSystem.getLogFacility().warning().write(2, new Object[]{"Primary proxy '", 
                    activeProxy_.getProxyName(), "' in cluster '", clusterName_, "' is unregistering."});

                registeredProxyList_.remove(0);

                if (needsToBeDeactivated)
                    proxyController_.deactivate(activeProxy_);
            }
            catch (JMSInvokeTimeoutException ex)
            {                
                // Do nothing.
            }
            catch (Throwable ex)
            {
                ELTSystem.getLogFacility().error().write(ex);
            }

            // Now attempt to handle the fail-over scenario for this cluster by
            //  activating the "NEW" row 0 proxy.
            activateNextProxy(activationInfo);
        }
        else
        {
            // A non-active member is simply removed and the state persisted; no activation
            // happens. A proxy that is not in the list is only logged as an error.
            if (registeredProxyList_.remove(proxyConfig))
            {
                assistant_.persistClusterStateInfo();

                ELTSystem.getLogFacility().warning().write(2, new Object[]{
                    "Non-primary proxy '", proxyConfig.getProxyName(), 
                    "' has unregistered from cluster '", clusterName_, "'"});  
            }
            else
                ELTSystem.getLogFacility().error().write(0, new Object[]{
                    "Unknown proxy '", proxyConfig.getProxyName(), 
                    "' attempted to unregister from cluster '", clusterName_, "'"}); 
        }
    }    
    
    /**
     * Subscribes to the connection state topics of the connections of the
     *  highest ranked proxy in the cluster configuration.
     *
     * @param it the proxy configuration parts of the cluster
     */
    private final void initializeConnectionStateListener( Iterator it )
    {
        // The smallest rank value wins, ties keep the first one seen, and a rank of 0 stops the
        // scan early since no better rank is possible.
        XMLData primaryProxy = null;
        
        // Get the "first" proxy.
        int highestRank = Integer.MAX_VALUE;
        while(it.hasNext())
        {
            XMLData proxyData = (XMLData)it.next();
            int rank = proxyData.getAttributeIntValue("rank");
            if (rank < highestRank)
            {
                primaryProxy = proxyData;
                highestRank = rank;
                
                if (rank == 0)
                    break;
            }
        }
        
        // Get the proxy name.
        String proxyName = primaryProxy.getAttributeStringValue("name");
        
        // Only the connections of this best-ranked configured proxy are monitored. If the list is
        // null or empty, nothing is subscribed and any earlier session and subscribers are left as
        // they were.
        List connectionList = assistant_.getConnectionList(proxyName);
        
        if(null != connectionList && false == connectionList.isEmpty())
        try
        {
            session_ = ELTSystem.getTopicConnection().createTopicSession(
                false, TopicSession.AUTO_ACKNOWLEDGE);                

            if(session_ instanceof ESSession) 
                ((ESSession)session_).setName(proxyName + " manager session");

            // Recorded here so onMessage knows whether to unwrap an ObjectMessage.
            isJMSProviderES_ = ELTSystem.isTopicProviderES();
                
            subscribers_ = new TopicSubscriber[connectionList.size()];
             
            // The active-connection set is created only once and kept across reinitialize, so the
            // states already reported survive a configuration refresh.
            if(null == activeConnections_)
                activeConnections_ = new HashSet(connectionList.size());
            
            // Save and "restore" any topic names previous created and subscribed.
            //  This will clear out any connections that were previously added when
            //  the config was refreshed.
            HashMap oldConnectionToSubscriber = connectionToSubscriber_;
            // A fresh map replaces the old one, so a subscriber carried over from the old map
            // marks a connection that is still configured, and whatever stays only in the old map
            // has been dropped.
            connectionToSubscriber_ = new HashMap(connectionList.size());
            if(null == oldConnectionToSubscriber)
                oldConnectionToSubscriber = new HashMap();
            
            it = connectionList.iterator();
                        
            // The single-element argument array is reused for every connection name; the builder
            // adds the engine prefix to it.
            Object args[] = new Object[1];
            int i = 0;
                
            Topic topic;       
            while(it.hasNext())
            {
                String connectionName = (String)it.next();
                // Check to see if this has already been created.
                if(oldConnectionToSubscriber.containsKey(connectionName))
                    connectionToSubscriber_.put(connectionName, subscribers_[i] = (TopicSubscriber)oldConnectionToSubscriber.get(connectionName));
                // Go through the create process otherwise.
                else
                {
                    args[0] = connectionName;
                    
                    String destName = JMSSystem.getDestinationNameBuilderManager().getDestinationNameBuilder(
                        ELTEngineJMSUtil.TOPICTYPE_CONNECTION_INFO).buildDestinationName(args);
                    
                    topic = session_.createTopic(destName);
                    
                    subscribers_[i] = session_.createSubscriber(topic);
                    subscribers_[i].setMessageListener(this);
                    connectionToSubscriber_.put(connectionName, subscribers_[i]);
                    
                    ELTSystem.getLogFacility().info().write(2, new Object[]{
                         "FaultToleranceCluster", " '", clusterName_, "' is monitoring the status of ", "Connection", 
                         " '", connectionName, "'."});                
                }
                // i advances in both branches, so subscribers_[i] always lines up with the i-th
                // connection in the list, whether its subscriber was reused or newly created.
                ++i;
            }
            
            // NOTE: This one is different.
            // In the case where the config is refreshed and there are some OLD connection subscription
            //  in the old hash (thus NOT copied to the new hash) they MUST close, and otherwise
            //  leaked.
            it = oldConnectionToSubscriber.keySet().iterator();
            // Subscribers whose connection is no longer configured are closed; their names are not
            // removed from activeConnections_.
            while(it.hasNext())
            {
                Object oldConnectionName = it.next();
                if(false == connectionToSubscriber_.containsKey(oldConnectionName))
                {
                    ((TopicSubscriber)oldConnectionToSubscriber.get(oldConnectionName)).close();
                    ELTSystem.getLogFacility().info().write(2, new Object[]{
                        "FaultToleranceCluster", " '", clusterName_, "' stop monitoring the status of ", "Connection", 
                        " '", oldConnectionName, "' due to removing from configuration."});                                    
                }
            }
        }
        catch (JMSException ex)
        {
            ELTSystem.getLogFacility().error().write(ex);
        }
    }
    
    /**
     * Activates the next proxy, getting the activation data from the assistant.
     */
    private final void activateNextProxy()
    {
        // A null argument makes the assistant supply activation data for each candidate.
        activateNextProxy(null);
    }
    
    /**
     * Attempts to activate the proxies of this cluster in list order until one 
     *  succeeds. Each proxy that fails to activate is removed from the list.
     *   
     * @param activationData the activation data, or null to get it from the assistant.
     */
    private void activateNextProxy(XMLData activationData)
    {
        // Supplied data is used unchanged for every candidate tried; otherwise fresh data is
        // fetched from the assistant for each one.
        boolean activationDataIsSupplied = null != activationData;
        
        // Cleared first so that, if every attempt fails, no proxy is left marked active.
        activeProxy_ = null;
        
        if(registeredProxyList_.isEmpty() == false)
        {
            // Each pass tries the current head. On success it broadcasts, persists and returns; on
            // failure it deactivates the head, removes it and tries the new head. Example: with
            // [A, B, C], if A times out it is removed and B succeeds, leaving [B, C] with B
            // active.
            do
            {
                try
                {
                    activeProxy_ = (ELTEngineProxyConfig)registeredProxyList_.get(0);

                    ELTSystem.getLogFacility().warning().write(2, new Object[]{
                        "Cluster '", clusterName_, "' is attempting to activate proxy '", 
                        activeProxy_.getProxyName(), "'."});

                    // activate is the step that can fail by timeout or by any other Throwable;
                    // both handlers drop the candidate.
                    if (false == activationDataIsSupplied)
                        activationData = assistant_.getActivationInfo(activeProxy_);

                    // Attempt to activate the next proxy in the list. If we are unable
                    //  to, we'll just get thrown out of here on the exception handling.             
                    proxyController_.activate(activeProxy_, activationData.stringValue());

                    ELTSystem.getLogFacility().warning().write(2, new Object[]{
                        "Proxy '", activeProxy_.getProxyName(), "' is now the primary for cluster '", clusterName_, "'."});

                    // Inform the other controllers.
                    XMLData failoverInfo = XMLData.valueOf("<?xml version=\"1.0\"?>\n<EngineProxyFailoverInfo/>");
                    // The failover document carries the cluster and proxy names so the other
                    // controllers can record which member is now primary.
                    failoverInfo.setAttributeValue("clusterName", clusterName_);
                    failoverInfo.setAttributeValue("proxyName", activeProxy_.getProxyName());
                    
                    proxyController_.broadcastProxyFailover(failoverInfo.stringValue());

                    // Restore condition to "normal".
                    pastTheClusterInitPhase_ = true;
                    // Backup the last known config.
                    assistant_.persistClusterStateInfo();

                    // Returning here skips the failure logging; the init-phase flag was already
                    // set just above.
                    return;
                }
                catch (JMSInvokeTimeoutException ex)
                {
                    ELTSystem.getLogFacility().error().write(0, new Object[]{
                        "Proxy '", activeProxy_.getProxyName(), "' in cluster '", 
                        clusterName_, "' failed to activate in ", 
                        new Long(activeProxy_.getReasonableProxyActivateTime()),
                        " msec."});
                    // Deactivation is asynchronous, so a proxy that is not responding does not
                    // hold up the next attempt while the manager's lock is held.
                    proxyController_.deactivateAsynchronously(activeProxy_);
                    
                    registeredProxyList_.remove(0);
                    activeProxy_ = null;
                }
                catch (Throwable ex)
                {
                    ELTSystem.getLogFacility().error().write(ex);
                    ELTSystem.getLogFacility().error().write(0, new Object[]{
                        "Proxy '", activeProxy_.getProxyName(), "' in cluster '", 
                        clusterName_, "' failed to activate in ", 
                        new Long(activeProxy_.getReasonableProxyActivateTime()),
                        " msec."});
                    proxyController_.deactivateAsynchronously(activeProxy_);
                    
                    registeredProxyList_.remove(0);
                    activeProxy_ = null;
                }
            } while( false == registeredProxyList_.isEmpty() );
            
            // Reaching this point means every registered member failed and was removed, so the
            // list is now empty.
            ELTSystem.getLogFacility().error().write(0, new Object[]{
                "Unable to activate cluster '", clusterName_, "' because none of it's members are able to activate"});
        }
        else
            ELTSystem.getLogFacility().error().write(0, new Object[]{
                "Unable to activate cluster '", clusterName_, "' because no members are registered"});

        // The flag is set even when nothing could be activated, so from then on any registration
        // while no proxy is active triggers an activation.
        pastTheClusterInitPhase_ = true;
    }
    
    /** The local copy of the configuration info. */
    private XMLData configData_;
    /** The actual engine proxies in the cluster, in order of need (first is active in normal mode,
     *   last is the "last choice"). */
    private List registeredProxyList_;
    /** The assistant that supplies connection lists and activation info and persists the cluster state. */
    private ELTEngineManager.AssistantForEngineProxies assistant_;
    /** The names of the connections currently reported as active. */
    private Set activeConnections_;
    /** True if the topic provider is ES. */
    private boolean isJMSProviderES_;
    /** The subscriptions to the connection state topics. */
    private TopicSubscriber subscribers_[];
    /** The session used for the subscriptions. */
    private TopicSession session_;  
    /** The cluster name from the configuration. */
    private String clusterName_;
    /** Maps each monitored connection name to its subscriber. */
    private HashMap connectionToSubscriber_;
    
    /**
     * The controller used to activate and deactivate members and to broadcast failover to the
     * other controllers.
     */
    private ELTEngineProxyController proxyController_;
    /** The proxy that is currently active. */
    private ELTEngineProxyConfig activeProxy_;
    
    /** Initially false; set once the cluster has made an activation attempt or restored its active state. */
    private boolean pastTheClusterInitPhase_;
}
