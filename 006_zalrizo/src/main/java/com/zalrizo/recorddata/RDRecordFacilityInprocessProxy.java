/*
 * Forwards provider queries and record subscriptions straight to a record facility in the same
 * process (facility_), and keeps fetched records in recordsName_ and their clone entries in
 * recordClonesName_. Updates come in through dispatchEvent and are posted onto a RecordEventQueue,
 * which initialize creates and starts. The queue hands each one to dispatchEventFromQueue, which
 * merges it into the cached record, flags the clone entry and notifies listeners of the record and
 * of its root record. Every method here that takes both locks takes recordClonesName_ before
 * recordsName_, and rootToChainMap_ or topicsMapName_ after them. Facility errors are logged; the
 * query methods also rethrow them as RDProxyException.
 */
package com.zalrizo.recorddata;

import com.zalrizo.marketdata.MDDefs;
import com.zalrizo.recorddata.event.RDFeedEvent;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.map.OrderedMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TopicSubscriber;

public class RDRecordFacilityInprocessProxy extends RDRecordFacilityProxyBase implements IRDRecordFacilityProxy
{
    /**
     * Created in initialize; records posted here are handed on by the queue to
     * dispatchEventFromQueue through the dispatcher built there.
     */
    private RecordEventQueue recordQueue_;
    /**
     * Passed to every topic subscriber that ensureSubscribed creates; its onMessage does nothing,
     * so record updates reach this proxy only through dispatchEvent.
     */
    private JMSListner jmsListener_ = new JMSListner();
    
    
    public RDRecordFacilityInprocessProxy(RDConfigProvider configProvider,
                                          IRDRecordFacility facility,
                                          RDMultiRecordContext recordContext)
    {
        super(configProvider, facility, recordContext);
    }
    

    @Override
    protected void initialize(RDConfigProvider configProvider, RDMultiRecordContext recordContext) 
    {
        // Base setup runs first, and the queue name below is built from getName().
        super.initialize(configProvider, recordContext);
        // For a proxy named P1 the queue is named InprocessRDProxyRecordQueue.P1.
        recordQueue_ = new RecordEventQueue("InprocessRDProxyRecordQueue." + getName(),
                                            new IEventDispatcher()
                                            {
                                                public void dispatchEvent(Object event)
                                                {
                                                    dispatchEventFromQueue(event);
                                                }
                                            }
                                           );
        recordQueue_.startDispatching();
        
        // The proxy reports the feed as reconnected right after setup and passes null as the
        // event.
        fireDataFeedReconnected(null);
    }    

    
    @Override
    public void sendCommandToProvidersImpl(String[] providerNames, String command, Configurator commandProperties)
    {
        try
        {
            // Errors are only logged here, so the caller gets no failure signal, unlike the query
            // methods below.
            facility_.sendCommandToProviders(providerNames, command, commandProperties);
        }
		catch(RDException ex)
		{
		    GlobalSystem.getLogFacility().error().write(ex);
		}
    }

    
    public String[] getProviderNames() throws RDProxyException
    {
        try
        {
            // Each query delegates to the facility and turns an RDException into an
            // RDProxyException after logging it.
            return facility_.getProviderNames();
        }
		catch(RDException ex)
		{
		    GlobalSystem.getLogFacility().error().write(ex);
		    throw new RDProxyException(ex);
		}
	}


    public String getProviderStatus(String providerName) throws RDProxyException
    {
        try
        {
            return facility_.getProviderStatus(providerName);
        }
		catch(RDException ex)
		{
		    GlobalSystem.getLogFacility().error().write(ex);
		    throw new RDProxyException(ex);
		}
	}


    public long getProviderType(String providerName) throws RDProxyException
    {
        try
        {
            return facility_.getProviderType(providerName);
        }
		catch(RDException ex)
		{
		    GlobalSystem.getLogFacility().error().write(ex);
		    throw new RDProxyException(ex);
		}
	}

    public RDProviderInfo getProviderInfo(String providerName) throws RDProxyException
    {
        try
        {
            return facility_.getProviderInfo(providerName);
        }
		catch(RDException ex)
		{
		    GlobalSystem.getLogFacility().error().write(ex);
		    throw new RDProxyException(ex);
		}
	}


    /**
     * Returns the cached entry for the name, or creates and fills one; returns null when nothing
     * is cached and the name is null, blank, not accessible or not correct.
     */
    @Override
    protected CloneCacheEntry createCacheEntryAndSubscribe(String name)
    {
        CloneCacheEntry entry;
        
        synchronized(recordClonesName_)
        {
            entry = recordClonesName_.get(name);
            // A name of three spaces trims to length 0, so no entry is made and null is returned
            // unless one was already cached under it.
            if(entry == null && name != null && name.trim().length() > 0
               && isRecordNameAccessible(name) && isRecordNameCorrect(name))
            {
                entry = new CloneCacheEntry();
                // The entry is stored before the facility call, so it stays cached even if the
                // fetch below throws and no record is stored.
                recordClonesName_.put(name, entry);

                synchronized(recordsName_)
                {
                	try
                	{
                        // The facility returns the record together with the name of the topic it
                        // publishes on.
                        RDRecordContainer recordContainer = facility_.getRecordAndStartListening(name);
                        IRDRecord record = recordContainer.getRecord();
                        initializeContext(record);
        
                        if(record instanceof RDRecord)
                        {
                            ((RDRecord) record).setFloatFieldPrecision(floatFieldOutputPrecision_);
                        }
                        // Keyed by the record's own name, which is also used for the subscription
                        // and the request below.
                        recordsName_.put(record.getName(), record);
            			ensureSubscribed(record.getName(), recordContainer.getTopicName());
            			// Requested only after the record is cached and subscribed, so any update
            			// it produces finds the cached record in dispatchEventFromQueue.
            			facility_.requestRecord(record.getName());
            			
            			printDiagnosticsMessage("Created cache entry with record: ", record);
                    }
            		catch(RDException ex)
            		{
            		    GlobalSystem.getLogFacility().error().write(ex);
            		}
                }
            }
        }
        
        return entry;
    }

    
    /**
     * Batch form: entries[i] belongs to names[i] and is null for a rejected name that has no
     * cached entry; all new names are fetched in one facility call.
     */
    @Override
    protected CloneCacheEntry[] createCacheEntriesAndSubscribe(String[] names)
    {
        List<String> notCachedNameList = new ArrayList<String>();
        CloneCacheEntry[] entries = new CloneCacheEntry[names.length];
        
        synchronized(recordClonesName_)
        {
            for(int i = 0; i < names.length; i++)
            {
                String name = names[i];
                entries[i] = recordClonesName_.get(name);

                if(entries[i] == null && name != null && name.trim().length() > 0
                   && isRecordNameAccessible(name) && isRecordNameCorrect(name))
                {
                    entries[i] = new CloneCacheEntry();
                    recordClonesName_.put(name, entries[i]);
                    // Only names that got a new entry here are fetched; names already cached are
                    // left as they are.
                    notCachedNameList.add(name);
                }
            }

            synchronized(recordsName_)
            {
                IRDRecord record = null;

                try
                {
                    String[] notCachedNames = new String[notCachedNameList.size()];
                    notCachedNameList.toArray(notCachedNames);
                    
                    // Called even when the list is empty, in which case an empty array is passed.
                    RDRecordListContainer recordContainer = facility_.getRecordsAndStartListening(notCachedNames);
                    IRDRecord[] records = recordContainer.getRecords();
                    String[] topicNames = recordContainer.getTopicNames();
    
                    for(int i = 0; i < records.length; i++)
                    {
                        // records[i] is paired with topicNames[i] by position.
                        initializeContext(records[i]);
        
                        if(records[i] instanceof RDRecord)
                        {
                            ((RDRecord) records[i]).setFloatFieldPrecision(floatFieldOutputPrecision_);
                        }
                        recordsName_.put(records[i].getName(), records[i]);
                        
                        // The diagnostics level picks the detail of the logged record: toString(2)
                        // at the maximum level, toString(1) at the medium level, no log otherwise.
                        if(diagnosticsLevel_ == IRDRecordFacility.MAX_DIAGNOSTICS_LEVEL)
                        {
                            GlobalSystem.getLogFacility().debug().write(
                                "Created cache entry with record: " +
                                records[i].toString(2));
                        }
                        else if(diagnosticsLevel_ == IRDRecordFacility.MEDIUM_DIAGNOSTICS_LEVEL)
                        {
                            GlobalSystem.getLogFacility().debug().write(
                                "Created cache entry with record: " +
                                records[i].toString(1));
                        }

            			ensureSubscribed(records[i].getName(), topicNames[i]);
            			facility_.requestRecord(records[i].getName());
                    }
                }
                catch(RDException ex)
                {
                    // On a facility error every newly cached name gets a record from createRecord
                    // instead, with no topic subscriber and no request; records already stored
                    // before the error are replaced.
                    for(int i = 0; i < notCachedNameList.size(); i++)
                    {
                        String name = notCachedNameList.get(i);
                        record = createRecord(name);
                        recordsName_.put(name, record);

                        if(diagnosticsLevel_ == IRDRecordFacility.MAX_DIAGNOSTICS_LEVEL)
                        {
                            GlobalSystem.getLogFacility().debug().write(
                                "Created cache entry with record: " +
                                record.toString(2));
                        }
                        else if(diagnosticsLevel_ == IRDRecordFacility.MEDIUM_DIAGNOSTICS_LEVEL)
                        {
                            GlobalSystem.getLogFacility().debug().write(
                                "Created cache entry with record: " +
                                record.toString(1));
                        }
                    }    
                }
            }
        }
        
        return entries;
    }    


    /**
     * Skips creating a subscriber when topicsMapName_ already holds the record name.
     */
    private void ensureSubscribed(String recordName, String topicName)
    {
        synchronized(topicsMapName_)
		{
			if(!topicsMapName_.containsKey(recordName))
			{
				createTopicSubscriber(name_, topicName, recordName, jmsListener_);
			}
		}
    }


    /**
     * Fetches the record from the facility without caching or subscribing it; returns null for an
     * inaccessible name and a record from createRecord if the facility throws.
     */
    public IRDRecord getRemoteRecord(String name)
    {
        IRDRecord record = null;
    	
    	if(isRecordNameAccessible(name))
        {
    		try
    		{
                record = facility_.getRecord(name);
                initializeContext(record);
    
                if(record instanceof RDRecord)
                {
                    ((RDRecord) record).setFloatFieldPrecision(floatFieldOutputPrecision_);
                }
            }
    		catch(RDException ex)
    		{
    			record = createRecord(name);
    		}
        }

        return record;
	}
	
	
	/**
	 * Returns one slot per input name in input order, null where the name is not accessible.
	 * Example: A, B, C with B inaccessible fetches only A and C and returns recA, null, recC.
	 */
	public IRDRecord[] getRemoteRecords(String[] names)
    {
        OrderedMap<String, IRDRecord> allNames = new OrderedMap<String, IRDRecord>(names.length);
        List<String> goodNames = new ArrayList<String>();
    //check access rights for all existing records.
        for(int i = 0; i < names.length; i++)
        {
    		if(isRecordNameAccessible(names[i]))
            {
    			goodNames.add(names[i]);
            }

            // Every name is added with null first so the result keeps input order and positions.
            allNames.add(names[i], null);
        }
        // Allocated before the call so the catch block can fill it when the facility throws.
        IRDRecord[] records = new IRDRecord[goodNames.size()];
        try
        {
            records = facility_.getRecords(goodNames.toArray(new String[goodNames.size()]));
            
            for(int i = 0; i < records.length; i++)
            {
                initializeContext(records[i]);
    
                if(records[i] instanceof RDRecord)
                {
                    ((RDRecord) records[i]).setFloatFieldPrecision(floatFieldOutputPrecision_);
                }
            }
        }
		catch(RDException ex)
		{
		    for(int i = 0; i < goodNames.size(); i++)
		    {
		        records[i] = createRecord(goodNames.get(i));
		    }
		}

        for(int i = 0; i < records.length; i++)
        {
        	// Fetched records are matched back to their slots by the record's own name.
        	allNames.put(records[i].getName(), records[i]);
        }
        return allNames.valueArray(new IRDRecord[allNames.size()]);
    }


    /**
     * Drops every cached record name that has no listeners: its record, its clone entry, its chain
     * entry and its topic subscriber. The three locks are taken in the same order as when entries
     * are created.
     */
    @Override
    protected void performSubscriptionCleanup()
    {
        synchronized(recordClonesName_)
        {
            synchronized(recordsName_)
            {
                synchronized(rootToChainMap_)
                {
                    if(facility_ != null)
                    {
                        List<String> unsubscribedNames = new ArrayList<String>();
                        // The names are copied into an array before the loop removes them from the
                        // maps.
                        String[] names = getAllRecordNames().toArray(new String[getRecordCount()]);
                        
                        for(int i = 0; i < names.length; i++)
                        {
                            ListenerList list = nameToListenersMap_.get(names[i]);
                            if(list == null || list.length() == 0)
                            {
                                unsubscribedNames.add(names[i]);
                                recordsName_.remove(names[i]);
                                recordClonesName_.remove(names[i]);
                                
                                // Only names that were roots in rootToChainMap_ are reported to
                                // the facility.
                                if(rootToChainMap_.remove(names[i]) != null)
                                {
                                    ((RDRecordFacility) getFacility()).onInprocessEventDispatcherUnsubscrbed(names[i]);
                                }

                                TopicSubscriber subscriber = topicsMapName_.remove(names[i]);
                                if(subscriber != null)
                                {
                                    // A failed close is logged as a warning and does not stop
                                    // cleanup of the remaining names.
                                    try{subscriber.close();}catch(JMSException e){GlobalSystem.getLogFacility().warning().write(e);}
                                }
                            }
                        }
                        if(unsubscribedNames.size() > 0)
                        {
                            GlobalSystem.getLogFacility().debug().write("Stop listening for " + unsubscribedNames + " on " + getName());
                        }
                    }
                }
            }
        }
    }
    
    class JMSListner implements MessageListener
    {
        public void onMessage(Message msg) 
        {
        }
    }
    
    /**
     * Records are queued only once the proxy has ever had listeners, otherwise they are dropped;
     * feed events are handled at once on the calling thread; other event types are ignored.
     */
    public void dispatchEvent(Object event)
    {
        if(event instanceof IRDRecord)
        {
            if(everHadListeners())
            {
                recordQueue_.postEvent(event);
            }
        }
        else if(event instanceof RDFeedEvent)
        {
            processFeedEvent((RDFeedEvent) event);
        }
    }


    /**
     * Runs for each queued record. An update for an uncached name only sets up a chain entry under
     * its root and is not delivered; an update for a cached name is merged and delivered to
     * listeners.
     */
    protected void dispatchEventFromQueue(Object event)
    {
        IRDRecord newRecord = (IRDRecord) event;
        
        // The context is looked up by the index the incoming record carries and attached before
        // any merge.
        int contextIndex = newRecord.getContextIndex();
        IRDRecordContext context = recordContext_.getContext(contextIndex);
        newRecord.setContext(contextIndex, context);
        
        if(newRecord instanceof RDRecord)
        {
            ((RDRecord) newRecord).setFloatFieldPrecision(floatFieldOutputPrecision_);
        }

        String name = newRecord.getName();
        IRDRecord record;
        
        synchronized(recordsName_)
        {
            record = recordsName_.get(name);
        }

        // Unknown name: when its root record is cached, a clone entry and a record are created for
        // it, it is added to the root's chain and the root's listeners are copied to it, then the
        // method returns without firing this update.
        if(record == null)
        {
            String rootRecordName = newRecord.getRootRecordName();
            if(rootRecordName != null)
            {
                record = recordsName_.get(rootRecordName);
                
                if(record != null)
                {
                    synchronized(recordClonesName_)
                    {
                        CloneCacheEntry entry = recordClonesName_.get(name);
                        if(entry == null)
                        {
                            entry = new CloneCacheEntry();
                            recordClonesName_.put(name, entry);

                            synchronized(recordsName_)
                            {
                                try
                                {
                                    IRDRecord r = facility_.getRecord(name);
                                    initializeContext(r);
                        
                                    if(r instanceof RDRecord)
                                    {
                                        ((RDRecord) r).setFloatFieldPrecision(floatFieldOutputPrecision_);
                                    }
                                    recordsName_.put(r.getName(), r);
            			
                                    printDiagnosticsMessage("Created cache entry with record: ", r);
                                }
                        		catch(RDException ex)
                        		{
                        		    GlobalSystem.getLogFacility().error().write(ex);
                        		}

                                synchronized(rootToChainMap_)
                                {
                                    Map<String, IRDRecord> m = rootToChainMap_.get(rootRecordName);
                                    if(m == null)
                                    {
                                        m = new HashMap<String, IRDRecord>();
                                        rootToChainMap_.put(rootRecordName, m);
                                    }
                                    // Here record holds the cached root record, so the chained
                                    // name maps to its root's record.
                                    m.put(name, record);
                                    
                                    ListenerList list = nameToListenersMap_.get(rootRecordName);
                                    if(list != null)
                                    {
                                        for(int i = 0; i < list.length(); i++)
                                        {
                                            // Each listener of the root is registered for the
                                            // chained name as well, so later updates for that name
                                            // reach it.
                                            addFacilityListener(name, list.get(i));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return;
        }

        // Merge and copy-back happen under the cached record's lock so they are done as one step
        // for other code locking it.
        synchronized(record)
        {
            // A cached record that never got a context receives the incoming record's one on its
            // first update.
            if(!record.isContextSet())
            {
                record.initialize(contextIndex, context);
            }
            
            //copy passed in record to cached record object 
            record.copyFieldsFromRecord(newRecord, false, true);

            // With propagateWholeRecord_ the listeners get the full merged state in newRecord, not
            // only the changed fields.
            if(propagateWholeRecord_)
            {
                //copy whole cached record to passed in object 
                newRecord.copyFieldsFromRecord(record);
            }
        }
        
        CloneCacheEntry entry;
        synchronized(recordClonesName_)
        {
            entry = recordClonesName_.get(name);
        }
        // Names without a clone entry are merged into the cache but not reported to listeners.
        if(entry == null)
        {
            return;
        }

        synchronized(entry)
        {
            entry.deprecated = true;
        }

        // Listeners receive newRecord, the incoming record, not the cached object.
        fireRecordChanged(name, record, newRecord);
    }



    /**
     * Notifies the listeners of the record name, then, for a chained record, the listeners of its
     * root record with the same updating record. Lists are read under the map lock but updated
     * outside it, so listener calls do not hold that lock.
     */
    @Override
    protected void fireRecordChanged(String recordName, IRDRecord updatedRecord, IRDRecord updatingRecord)
	{
		if(isSendingUpdatesToSubscribers())
		{
			printDiagnosticsMessage("Updating subscribers with record: ", updatedRecord);
			
			ListenerList listenerList;

			synchronized(nameToListenersMap_)
			{
				listenerList = nameToListenersMap_.get(recordName);
			}
			if(listenerList != null)
			{
				listenerList.update(updatingRecord);
			}

            String rootRecordName = updatedRecord.getRootRecordName();
            if(rootRecordName != null)
            {
                synchronized(nameToListenersMap_)
                {
                    listenerList = nameToListenersMap_.get(rootRecordName);
                }
                
                if(listenerList != null)
                {
                    listenerList.update(updatingRecord);
                }
            }
        }
	}
	
	
	
	/**
	 * Prints the name and three lines to standard error, each with the double values of field ids
	 * BESTBID1_PRICE + i and BESTBID1_SIZE + i for i = 0, 1, 2.
	 */
	static void print(IRDRecord record)
	{
	    System.err.println(record.getName());
	    for(int i = 0; i < 3; i++)
	    {
	        System.err.println(record.getDoubleFieldValue(MDDefs.RDFIELD_BESTBID1_PRICE + i) + "  " + record.getDoubleFieldValue(MDDefs.RDFIELD_BESTBID1_SIZE + i));
	    }
	}

    /**
     * @return whether the proxy has its in-process record facility
     */
    public boolean isConnected()
    {
        return facility_ != null;
    }
}
