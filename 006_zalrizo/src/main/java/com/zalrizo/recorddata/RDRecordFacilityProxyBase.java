package com.zalrizo.recorddata;

import com.zalrizo.jms.JMSDestinationNameFactory;
import com.zalrizo.jms.JMSRequestParameters;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.marketdata.MDDefs;
import com.zalrizo.recorddata.event.RDFeedDisconnectedEvent;
import com.zalrizo.recorddata.event.RDFeedErrorEvent;
import com.zalrizo.recorddata.event.RDFeedEvent;
import com.zalrizo.recorddata.event.RDFeedReconnectedEvent;
import com.zalrizo.recorddata.event.RDSubscriptionEvent;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.EventListenerList;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * The RDRecordFacilityProxyBase is a base class that provides 
 * IRDRecordFacilityProxy implementation. This 
 * class maintains internal cache of record clones and notifies external
 * listeners about changes in the cached clones. This class knows nothing
 * about Level2 records.
 */
public abstract class RDRecordFacilityProxyBase
implements IRDRecordFacilityProxy 
{
    /**
     * 0.0/0.0 evaluates to NaN. This is the value clearCachedRecords writes into numeric fields
     * when no custom cleaner is configured.
     */
    public static final double EMPTY_NUMERIC_VALUE = 0.0/0.0;//Double.NaN;
    public static final String COMMAND_ID_PROPERTY_NAME = "commandId";
    
	protected static final int CONTROL_EVENT_SUBSCRIBE=1;
	protected static final int CONTROL_EVENT_UNSUBSCRIBE=2;
	
    /**
     * Level2 names take the form name[source]. For example, createL2RecordName("A", "B") gives
     * "A[B]".
     */
    private static char L2NAME_SUFFIX_START = '[';
    private static char L2NAME_SUFFIX_END = ']';

	protected IRDRecordFacility facility_;
	/**
	 * Contains ListenerList objects mapped by record name.
	 * The list contains the IRDRecordFacilityListener objects which have
     * subscribed to the record.
	 */
	protected Map<String,ListenerList> nameToListenersMap_ = new HashMap<String, ListenerList>();
	/**
	 * Allows to quickly iterate through listeners and cancel all
	 * subscriptions (on unsubscribe(listener)). External listeners
     * are mapped to sets of records.
	 */
	protected Map<IRDRecordFacilityListener, Map<String, ListenerList>> listenerToNamesMap_ = new HashMap<IRDRecordFacilityListener, Map<String, ListenerList>>();
	
	protected Map<String, Map<String, IRDRecord>> rootToChainMap_ = new HashMap<String, Map<String, IRDRecord>>();
	protected Map<String, Object> chainRecordNames_ = new HashMap<String, Object>();
	/**
	 * name of proxy
	 */
	protected String name_;
	
	protected int diagnosticsLevel_ = 0; // by default no diagnostics required 
	protected String[] diagnostedRecordNames_;
	protected String[] diagnostedFieldNames_;
	
	protected boolean propagateWholeRecord_ = false;
	protected boolean isSendingUpdates_ = true;
	
	protected RDMultiRecordContext recordContext_;
	/**
	 * Maps record name to record object.
	 */
	protected Map<String, IRDRecord> recordsName_ = new HashMap<String, IRDRecord>();
	
    protected Class  recordClass_;
    protected IRDContextAssigner contextAssigner_;

    /**
     * Configuration of this proxy.
     */
    protected RDConfigProvider configProvider_;

    /**
     * Used for notifications of interested clients about relatively
     * rare events, like disconnect and reconnect of data feed.
     */
    protected EventListenerList eventListenerList_ = new EventListenerList();
    protected Map<String, CloneCacheEntry> recordClonesName_ = new HashMap<String, CloneCacheEntry>();
    protected EventQueue controlEventQueue_;
    
    protected int floatFieldOutputPrecision_;
    
    /**
     * Volatile because it is written on the queue thread and by callers of getCachedRecord, and
     * read from other threads.
     */
    protected volatile boolean everHadListeners_;

    /** Used for setting JMS topic name for a record */
    protected JMSDestinationNameFactory destNameFactory_;
    /** Used to receive the topic connection from JMSSystem */
    protected TopicConnection connection_;
    /** Used to receive the topic session from the topic connection */
    protected TopicSession session_;
    /** Set to true used when the session_ is ESSession instance */
    protected boolean isSessionES_;
    protected TopicSubscriber adminEventSubscriber_;
    protected Map<String, TopicSubscriber> topicsMapName_;
    
    private IRDRecordCleaner recordCleaner_;

    public RDRecordFacilityProxyBase(
        RDConfigProvider  configProvider, 
        IRDRecordFacility facility,
        RDMultiRecordContext recordContext)    
    {
        facility_ = facility;
        initialize(configProvider, recordContext);
    }

    protected void initialize(RDConfigProvider configProvider, RDMultiRecordContext recordContext) {
        configProvider_ = configProvider;
        name_    = configProvider_.getName();
        recordContext_ = recordContext;
        recordClass_=configProvider_.getRecordImplementationClass();
        contextAssigner_ = configProvider.getContextAssigner();
        propagateWholeRecord_ = configProvider.propagateWholeRecord();
        floatFieldOutputPrecision_ = configProvider.getFloatFieldOutputPrecision();
        
        RDException.initialize();
        
        // The queue is started here so that subscribe and unsubscribe calls made right after
        // construction are processed in order on its single dispatch thread.
        controlEventQueue_ = new EventQueue(new ControlEventDispatcher(), name_+".control");
        controlEventQueue_.startDispatching();
        // The interval is in seconds and the timer takes milliseconds; for example, 30 becomes
        // 30000 ms for both the first delay and the period. A value of 0 or below disables the
        // cleanup.
        if( configProvider.getSubscriptionCleanupInterval() > 0) {
            GlobalSystem.getTimer().scheduleAtFixedRate(
                    new com.zalrizo.util.TimerTask(){
                        protected void onTimerEvent() { performSubscriptionCleanup(); }
                    },
                    configProvider.getSubscriptionCleanupInterval() * 1000,
                    configProvider.getSubscriptionCleanupInterval() * 1000);
        }
        
        XMLData jmsData = configProvider.getJMSData(); 
        if( null != jmsData ) {
            JMSSystem.initialize(jmsData);
            XMLData connectionData = jmsData.getDocumentPart("TopicConnection", false);
            if( null != connectionData ) {
                initializeTopicConnection( 
                    new JMSRequestParameters(connectionData));
            } else {
                initializeTopicConnection();
            }
        } else {
            initializeTopicConnection();
        }
        
        // This map is created last. createTopicSubscriber must not be called before initialize has
        // finished.
        topicsMapName_ = new HashMap<String, TopicSubscriber>();
    }
    
    protected void initializeTopicConnection() {
    	initializeTopicConnection(null);
    }

    protected void initializeTopicConnection(JMSRequestParameters connectionParams) {
    	// The connection is set up only once. A later call after session_ exists does nothing.
    	if( null == session_ ) {
	        try{
	        	if( null != connectionParams ) {
	                connection_ = JMSSystem.getTopicConnection( 
                            connectionParams);
                    
                    // A connection obtained from explicit parameters is also installed as the
                    // global connection, but only when no global one exists yet.
                    if( null != connection_ && null == GlobalSystem.getTopicConnection() ) 
                        GlobalSystem.initializeTopicConnection(connectionParams);	        		
	        	}

	        	if( null != connection_ ) {
		        	session_ = connection_.createTopicSession( 
		                false, Session.AUTO_ACKNOWLEDGE); 
		        	destNameFactory_ = JMSSystem.getDestinationNameFactory(
		                    connectionParams);
		        	GlobalSystem.getLogFacility().debug().write(
	                        new Object[] { "RDRecordFacilityProxy retrieved topic connection ", connectionParams });
	        	} else if( null == connection_ && null != GlobalSystem.getTopicConnection() ) {
	        		connection_=GlobalSystem.getTopicConnection();
	                session_ = connection_.createTopicSession( 
	                    false, Session.AUTO_ACKNOWLEDGE); 
	                destNameFactory_ = GlobalSystem.getTopicDestinationNameFactory();
                    GlobalSystem.getLogFacility().debug().write(
                            "RDRecordFacilityProxy topic connection is defaulted to GlobalSystem");
	        	} else if( null != connectionParams ) {
                    GlobalSystem.getLogFacility().debug().write(
                            new Object[] { "RDRecordFacilityProxy unable to retrieved a topic connection using ", connectionParams });	        		
	        	} else {
                    GlobalSystem.getLogFacility().warning().write(
                            "RDRecordFacilityProxy is started without a JMS TopicConnection" );
                }
	        	
	        	// This stays false when no session could be created.
	        	isSessionES_ = session_ instanceof ESSession;
			} catch(JMSException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
			}
       	}
    }
    
    /**
     * This requires session_ and destNameFactory_ to be set by initializeTopicConnection. A second
     * subscriber for the same record name replaces the earlier mapping.
     */
    protected void createTopicSubscriber(String facilityName, String topicName, String recordName, MessageListener msgListener){
        try{
            String destName = destNameFactory_.createDestinationName(
                new Object[] { facilityName, topicName });
            Topic topic = session_.createTopic( destName );
            TopicSubscriber topicsubscriber = session_.createSubscriber(topic);
            if( msgListener != null)
            	topicsubscriber.setMessageListener(msgListener);
            synchronized(topicsMapName_){
            	topicsMapName_.put(recordName, topicsubscriber);
            }
        } catch (JMSException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
        }    	
    }
    
    protected void initializeContext(IRDRecord record)
    {
        int contextIndex = record.getContextIndex();
        IRDRecordContext context = recordContext_.getContext(contextIndex);
        record.setContext( contextIndex, context );
    }
    
    /*****************************************************************
                                Public Interface
     ****************************************************************/
    
    public final boolean isPropagateWholeRecord() {
    	return propagateWholeRecord_;
    }
    public final boolean isSendingUpdatesToSubscribers() {
        return isSendingUpdates_;
    }
    public final void setSendingUpdatesToSubscribers(boolean isSending) {
        isSendingUpdates_ = isSending;
    }
    
    /* - - - - - - - - - Admin functions - - - - - - - - - - */

    /**
     * @return name (identifier) of this proxy. It's not the name
     * of facility used by the provider.
     */
    public String getName()
    {
        return name_;
    }
    
    /**
     * @return set of the names of all records loaded by this proxy.
     */
    public Set<String> getAllRecordNames() {
    	// A copy is returned so callers can iterate it without holding the recordsName_ lock.
    	Set<String> recordNameSet=new HashSet<String>();
    	
    	synchronized (recordsName_) {
    		recordNameSet.addAll(recordsName_.keySet());
		}
    	return recordNameSet;
    }
    
    
    /**
     * @return set of all available names on the underlying facility,
     * or an empty set if the facility fails to provide them.
     */
    public Set<String> getAllRecordNamesOnFacility() {
    	try {
			return facility_.getAllRecordNames();
		} catch (RDException e) {
			GlobalSystem.getLogFacility().error().write(e);
		}
		// On failure a fresh empty set is returned, never null.
		return new HashSet<String> ();
    }

    /**
     * @return number of actually loaded records.
     */
    public int getRecordCount()
    {
        synchronized (recordsName_) {
            return recordsName_.size();
        }
    }

    /**
     * @return local instance of default RDRecord context.
     */
    public IRDRecordContext getRecordContext() {
        return recordContext_.getDefaultContext();
    }
    
    /**
     * @param contextId context id of record context.
     * @return local instance of record context for the given id.
     */
    public IRDRecordContext getRecordContext(String contextId) {
        return recordContext_.getContext(contextId);
    }

    public IRDRecordFacility getFacility()
    {
        // A non-local facility is never returned to callers.
        if (facility_ instanceof RDRecordFacility) {
            return facility_;
        }
        else {
            return null; // only a local facility is exposed
        }
    }

    /* - - - - - - - - - - - Debugging - - - - - - - - - - - */
    
    protected void printDiagnosticsMessage(String msg, IRDRecord record) {
    	RDUtilityFunctions.printDiagnosticsMessage(msg, record, diagnosticsLevel_, diagnostedRecordNames_, diagnostedFieldNames_);
    }
    

    /* - - - - - - - - - - Level2 - - - - - - - - - - - */

    public String[] getChildRecordNames(String rootRecordName) {
    	synchronized (rootToChainMap_) {
    		Map<String,IRDRecord> childRecords=rootToChainMap_.get(rootRecordName);
    		// A root without chain records gets the shared empty array, not null.
    		return childRecords != null ? childRecords.keySet().toArray(new String[childRecords.size()]) : EmptyArrays.STRING_ARRAY;
    	}
    }

    /*****************************************************************
     Subscription

     The subscribe()/unsubscribe() calls are accomplished
     through putting them in an event queue to prevent from
     concurrent accesses to internal maps.
     ****************************************************************/

    protected IRDRecord createRecord(String name) {
        // Any exception leaves this method returning what was built so far. That is null when
        // instantiation fails, and may be a record without a name when a later step fails.
        IRDRecord record=null;
        try
        {
            record = (IRDRecord)recordClass_.newInstance();
            String contextId = contextAssigner_.getContextId(name);
            // A name with no assigned context gets index -1 and the default context.
            if( contextId == null ) {
                record.initialize(-1, recordContext_.getDefaultContext());
            } else {
                int contextIndex = recordContext_.getIndex(contextId);
                IRDRecordContext context = recordContext_.getContext(contextIndex);
                record.initialize(contextIndex, context);
            }
            record.setName(name);
        } catch (Exception ex) {
        }
        return record;
    }
   
    /**
     * Adds FacilityListener to receive notifications with updates on
     * this record. When this function is called, update is promised to
     * trigger with current content of the record.
     *
     * Use of this function is forbidden from within onUpdate() method.
     */
    public final void subscribe(IRDRecordFacilityListener listener, String name)
    {
        // Subscription is asynchronous. The listener is registered, and receives its first update,
        // later on the control queue thread, not before this call returns.
        controlEventQueue_.postEvent(
            new ControlEvent(CONTROL_EVENT_SUBSCRIBE, listener, getL1RecordName(name)));
    }
    
    /**
     * Same as subscribe(), but for a number of names.
     */
    public void subscribe(IRDRecordFacilityListener listener, String[] names)
    {
        controlEventQueue_.postEvent(
            new ControlEvent(CONTROL_EVENT_SUBSCRIBE, listener, getL1RecordNames(names)));
    }

    /**
     * Removes given listener from all the records it was subscribed to.
     *
     *  Use of this function is forbidden from within onUpdate() method.
     */
    public void unsubscribe(IRDRecordFacilityListener listener)
    {
        controlEventQueue_.postEvent(
            new ControlEvent(CONTROL_EVENT_UNSUBSCRIBE, listener));
    }

    /**
     *  Use of this function is forbidden from within onUpdate() method.
     */
    public void unsubscribe(IRDRecordFacilityListener listener, String name)
    {
        controlEventQueue_.postEvent(
            new ControlEvent(CONTROL_EVENT_UNSUBSCRIBE, listener, getL1RecordName(name)));
    }

    /**
     *  Use of this function is forbidden from within onUpdate() method.
     */
    public void unsubscribe(IRDRecordFacilityListener listener, String[] names)
    {
        controlEventQueue_.postEvent(
            new ControlEvent(CONTROL_EVENT_UNSUBSCRIBE, listener, getL1RecordNames(names)));
    }

    /**
     * Returns the cached clone of the given RD record (or a new record if
     * none is cached) and subscribes the listener to it.
     * 
     * Use of this function IS allowed from within onUpdate() method.
     * <P>
     * If the record name is not accessible, the listener is not subscribed
     * and null is returned when no cached record exists. Make sure to 
     * check the return value for null values. 
     * @param name name of record 
     * @param listener reference to a listener
     * @return local instance of an RDRecord object
     */
    public final IRDRecord getRecordAndSubscribe(
        IRDRecordFacilityListener listener, String name)
    {
        // The cache is read under the name exactly as given. The subscription posted below is
        // filed under its Level1 name.
        IRDRecord record = getCachedRecord(name, getCacheEntry(name));
        // When the name is not accessible the listener is not subscribed. The cached clone is
        // still returned, and it may be null.
        if( isRecordNameAccessible(name) ) {
            if( record == null ) {
                record=createRecord(name);
            }
            subscribe(listener, name);
        }
        return record;
    }
    
    /**
     * Same as getRecordAndSubscribe(), but for a number of records.
     */
    public final IRDRecord[] getRecordsAndSubscribe(
        IRDRecordFacilityListener listener, String[] names)
    {
        ArrayList<String> goodNames = new ArrayList<String>();
        IRDRecord[] records = new IRDRecord[names.length];
        CloneCacheEntry[] entries = getCacheEntries(names);
        for (int i=0; i<entries.length; i++) {
            records[i] = getCachedRecord(names[i], entries[i]);
            if( isRecordNameAccessible(names[i]) ) {
                if( records[i] == null ) {
                    records[i] = createRecord(names[i]);
                }
                goodNames.add(names[i]);
            }
        }

        // All accessible names go out in one subscribe event. No event is posted when none are
        // accessible, and inaccessible uncached slots stay null in the result.
        if (goodNames.size() > 0) {
            subscribe(listener, goodNames.toArray(new String[goodNames.size()]));
        }
        
        return records;
    }

    /**
     * Just gets the record without registering it as FacilityListener.
     * Same as getRecordAndSubscribe(), but doesn't add the FacilityListener
     * for the record.
     */
    public final IRDRecord getCachedRecord(String name)
    {
        // This marks the proxy as having had listeners even though no listener is registered here.
        everHadListeners_ = true;
        return getCachedRecord(name, createCacheEntryAndSubscribe(name));
    }

    public final IRDRecord[] getCachedRecords(String[] names)
    {
        IRDRecord[] records = new IRDRecord[names.length];
        CloneCacheEntry[] entries = createCacheEntriesAndSubscribe(names);
        for (int i=0; i<entries.length; i++) {
            records[i] = getCachedRecord(names[i], entries[i]);
        }
        return records;
    }
    
    /**
     * Sends command to specified providers. 
     * @param providerNames array of provider names.
     * @param command name of the command
     * @param commandProperties the parameters of the command.
     * @return generated command ID.
     */
    public String sendCommandToProviders(String[] providerNames, String command, Configurator commandProperties)
    {
        String commandId = generateCommandId();
        // The id is written into the caller's Configurator before CommandEvent clones it, so the
        // queued copy carries the id. commandProperties must not be null. The id is returned at
        // once, while the command is sent later on the queue thread.
        commandProperties.setPropertyValue(COMMAND_ID_PROPERTY_NAME, commandId);
        controlEventQueue_.postEvent(new CommandEvent(providerNames, command, commandProperties));
        return commandId;
    }
    
    public static String createL2RecordName(String recordName, String source) {
        return recordName + L2NAME_SUFFIX_START + source + L2NAME_SUFFIX_END;
    }

    /**
     * Four characters is the shortest form that allows a name, a source and both brackets, as in
     * "a[b]". Only the last character must be ']', while '[' may be anywhere, so "[x]" is rejected
     * by the length check alone.
     */
    public static boolean isL2Name(String recordName) {
        return recordName != null
            && recordName.length() >= 4
            && recordName.charAt(recordName.length()-1) == L2NAME_SUFFIX_END
            && recordName.indexOf(L2NAME_SUFFIX_START) >= 0;
    }

    public static String getL1RecordName(String recordName) {
        if( isL2Name(recordName) ) {
            // The cut is made at the first '[', so "A[B][C]" maps to "A".
            return recordName.substring(0, recordName.indexOf(L2NAME_SUFFIX_START));
        } else {
            return recordName;
        }
    }

    public static String[] getL1RecordNames(String[] recordNames) {
        String[] result = new String[recordNames.length];
        for( int i=0; i< recordNames.length;i++)
            result[i] = getL1RecordName(recordNames[i]);
        return result;
    }

    public IRDRecordFacility.FacilityMode getFacilityMode() throws RDProxyException{
        try {
            return facility_.getFacilityMode();
        } catch( RDException e ) {
            throw new RDProxyException(e);
        }
    }
    
    /*****************************************************************
                         Implementation details
     ****************************************************************/

    protected IRDRecord getCachedRecord(String name, CloneCacheEntry entry) {
        if (entry == null) {
            return null;
        }
        // The entry lock is held while the clone is refreshed, so concurrent readers of one name
        // never see a half-built clone. Locks nest as entry, then recordsName_, then the record
        // itself. If no record is loaded under this name yet, the entry stays deprecated and the
        // previous clone (null at first) is returned.
        synchronized (entry) {
            // here, inside the critical section, the entry is refreshed
            if( entry.deprecated ) {
                IRDRecord record;
                synchronized (recordsName_) {
                    record=recordsName_.get(name);
                }
                if (record != null) {
                    synchronized (record) {
                        entry.record = (IRDRecord)record.clone();
                    }
                    entry.deprecated = false;
                }
            }
            return entry.record;
        }
    }
    
    /**
     * Copy-on-write listener array. add and remove always build a new array and never change the
     * current one. update() therefore walks a stable snapshot, and a listener added or removed
     * during delivery only affects later updates. A null array means no listeners, and length()
     * then reports 0.
     */
    protected class ListenerList {
        private IRDRecordFacilityListener[] list;
        public int length() {
            return list == null ? 0 : list.length;
        }
        public void update(IRDRecord record) {
            if( list != null ) {
                IRDRecordFacilityListener[] tmpList = list;
                for( int i=0; i<tmpList.length; i++ ) {
                    tmpList[i].onUpdate(record);
                }
            }
        }
        /**
         * Duplicates are ignored, so one listener receives at most one onUpdate per update() call.
         */
        public void add(IRDRecordFacilityListener listener) {
            if( list == null ) {
                list = new IRDRecordFacilityListener[1];
                list[0] = listener;
            } else if( UtilityFunctions.indexOfInArray(listener, list) < 0 ) {
                int oldLength = list.length;
                IRDRecordFacilityListener[] newArray = new IRDRecordFacilityListener[oldLength+1];
                System.arraycopy(list, 0, newArray, 0, oldLength);
                newArray[oldLength] = listener;
                list = newArray;
            }
        }
        public IRDRecordFacilityListener get(int i) {
            return list[i];
        }
        /**
         * For example, removing b from [a, b, c] gives index 1 and newLength 2. The first copy
         * takes [a] and the second takes c into slot 1, giving [a, c]. Removing the last listener
         * sets the array back to null instead of leaving it empty.
         */
        public void remove(IRDRecordFacilityListener listener) {
            if( list == null) return;
            int index = UtilityFunctions.indexOfInArray(listener, list);
            if( index >= 0 ) {
                int newLength = list.length - 1;
                if( newLength > 0 ) {
                    IRDRecordFacilityListener[] newArray =
                        new IRDRecordFacilityListener[newLength];
                    System.arraycopy(list, 0, newArray, 0, index);
                    System.arraycopy(list, index+1, newArray, index, newLength - index);
                    list = newArray;
                } else {
                    list = null;
                }
            }
        }
    }
    
    protected class ControlEvent {
        private int cmd;
        private String[] names;
        private IRDRecordFacilityListener listener;
        public ControlEvent(int cmd, IRDRecordFacilityListener listener, String name) {
            this(cmd, listener);
            names = new String[] {name};
        }
        public ControlEvent(int cmd, IRDRecordFacilityListener listener, String[] names) {
            this(cmd, listener);
            // The names are cloned, so later changes to the caller's array do not affect an event
            // that is still queued. The array itself must not be null.
            this.names = names.clone();
        }
        public ControlEvent(int cmd, IRDRecordFacilityListener listener) {
            this.cmd = cmd;
            this.listener = listener;
            names = null;
        }
        public String[] getNames() {
            return names;
        }
        public IRDRecordFacilityListener getListener() {
            return listener;
        }
        public int getCmd() {
            return cmd;
        }
    }
    
    protected class CommandEvent {
        
        private String[] providerNames_;
        private String command_;
        private Configurator commandProperties_;
        
        public CommandEvent(String[] providerNames, String command, Configurator commandProperties) {
            // The properties are cloned for the same reason as the names. A null provider array is
            // kept as null.
            this.providerNames_ = providerNames != null ? providerNames.clone() : null;
            this.command_ = command;
            this.commandProperties_ = (Configurator)commandProperties.clone();
        }
        
        public String[] getProviderNames() {
            return this.providerNames_;
        }
        
        public String getCommand() {
            return this.command_;
        }
        
        public Configurator getCommadProperties() {
            return this.commandProperties_;
        }
    }
    
    protected class ControlEventDispatcher implements IEventDispatcher {
        public ControlEventDispatcher() {
        }

        public void dispatchEvent(Object event) {
            if( event instanceof ControlEvent ) {                
                String[] names = ((ControlEvent)event).getNames();
                IRDRecordFacilityListener listener = ((ControlEvent)event).getListener();

                switch(((ControlEvent)event).getCmd()) {
                case CONTROL_EVENT_SUBSCRIBE:
                    if( names != null && names.length > 0) {
                        if( listener != null ) {
                            // Each name first gets the listener registered, and only then its
                            // current cached clone, if there is one. An update applied in between
                            // is then in the clone or reaches the listener; the other way round it
                            // reached neither. A name with no cached record sends nothing now; the
                            // listener waits for the next change.
                            for( int i=0; i<names.length; i++ ) {
                                addFacilityListener(names[i], listener);
                                IRDRecord record =
                                    getCachedRecord(
                                        names[i], 
                                        getCacheEntry(names[i]));
                                if( record != null ) listener.onUpdate(record);
                            }
                            // The chain names are copied under rootToChainMap_, and their clones
                            // are read after that lock is released, as getCachedRecord takes the
                            // entry before recordsName_.
                            List<String> chainNames = new ArrayList<String>();
                            synchronized(rootToChainMap_) {
                                for( int i=0; i<names.length; i++ ) {
                                    Map<String, IRDRecord> m = rootToChainMap_.get(names[i]);
                                    if( m != null ) chainNames.addAll(m.keySet());
                                }
                            }
                            for( int i=0; i<chainNames.size(); i++ ) {
                                String chName = chainNames.get(i);
                                IRDRecord record =
                                    getCachedRecord(
                                        chName, 
                                        getCacheEntry(chName));
                                if( record != null ) listener.onUpdate(record);
                            }
                        }
                        // This runs even when the listener is null, so a subscribe event without a
                        // listener still creates the cache entries and the upstream subscription.
                        if (names.length == 1) {
                            createCacheEntryAndSubscribe(names[0]);            
                        } else {
                            createCacheEntriesAndSubscribe(names);
                        }
                    }
                    break;
                case CONTROL_EVENT_UNSUBSCRIBE:
                    // A null or empty name list means the listener is dropped from every record.
                    // Lists emptied this way stay in nameToListenersMap_ with length 0; only the
                    // per-name branch below removes empty lists.
                    if (names == null || names.length < 1 ) {
                        synchronized (nameToListenersMap_) {
                            synchronized (listenerToNamesMap_) {
                                Map<String, ListenerList> m = listenerToNamesMap_.remove(listener);
                                if( m != null ) {
                                    Iterator i = m.values().iterator();
                                    while( i.hasNext() ) {
                                        ListenerList list = (ListenerList)i.next();
                                        list.remove(listener);
                                    }
                                }
                            }
                        }
                    } else {
                        synchronized (nameToListenersMap_) {
                            synchronized (listenerToNamesMap_) {
                                synchronized (rootToChainMap_) {
                                    if( names != null && names.length > 0 ) {
                                        // clean up listenerToNamesMap_
                                        Map<String, ListenerList> namesMap = 
                                            listenerToNamesMap_.get(listener);
                                        if( namesMap != null ) {
                                            for(int i=0; i< names.length; i++) {
                                                namesMap.remove(names[i]);
                                            }
                                            if( namesMap.size() < 1 ) {
                                                listenerToNamesMap_.remove(listener);
                                            }
                                        }
                                        // clean up nameToListenersMap_
                                        for( int i=0; i<names.length; i++) {
                                            ListenerList list = 
                                                nameToListenersMap_.get(names[i]);
                                            if( list != null ) {
                                                list.remove(listener);
                                                if( list.length() < 1 ) {
                                                    nameToListenersMap_.remove(names[i]);
                                                }
                                            }
                                        }
                                        List<String> list = new ArrayList<String>();
                                        for( int i=0; i<names.length; i++) {
                                            Map<String, IRDRecord> m = 
                                                rootToChainMap_.get(names[i]);
                                            if( m != null ) 
                                                list.addAll(m.keySet());
                                        }
                                        // Chain records are unsubscribed by posting a new event to
                                        // the queue. Their removal happens in a later dispatch,
                                        // not inside these locks.
                                        if( list.size() > 0 )
                                            controlEventQueue_.postEvent(new ControlEvent(
                                                CONTROL_EVENT_UNSUBSCRIBE, listener, list.toArray(new String[list.size()])));
                                   }
                                }
                            }
                        }
                    }
                    break;
                }
                
            } else if( event instanceof CommandEvent ) {
                CommandEvent e = (CommandEvent)event;
                sendCommandToProvidersImpl( e.getProviderNames(), e.getCommand(), e.getCommadProperties());
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    //                              Listeners Tables
    //
    ////////////////////////////////////////////////////////////////////////////

    protected void addFacilityListener(String name, IRDRecordFacilityListener listener)
    {
        // Lock order is nameToListenersMap_, then listenerToNamesMap_, then rootToChainMap_, the
        // same as in the unsubscribe branch. The recursive call for chain records takes the same
        // monitors again, which Java allows because the thread already holds them.
        synchronized (nameToListenersMap_) {
            synchronized (listenerToNamesMap_) {
                synchronized (rootToChainMap_) {
                    ListenerList list=nameToListenersMap_.get(name);
                    if (list == null) {
                        list = new ListenerList();
                        list.add(listener);
                        nameToListenersMap_.put(name, list);
                        everHadListeners_ = true;
                    }
                    else {
                        list.add(listener);
                    }
                    
                    Map<String, ListenerList> names = listenerToNamesMap_.get(listener);
                    if (names == null) {
                        names = new HashMap<String, ListenerList>();
                        // Both maps hold the same ListenerList object. A removal made through
                        // either map is therefore seen through the other.
                        names.put(name, list);
                        listenerToNamesMap_.put(listener, names);
                    }
                    else {
                        names.put(name, list);
                    }
                    // Subscribing to a root also subscribes the listener to every record in its
                    // chain. The recursion goes deeper when a chain record is itself a root.
                    Map<String, IRDRecord> m = rootToChainMap_.get(name);
                    if( m != null ) {
                        Iterator<String> i = m.keySet().iterator();
                        while( i.hasNext() ) 
                            addFacilityListener(i.next(), listener);
                    }
                }
            }
        }
    }

    /*****************************************************************
    Updating records and other callback stuff
    ****************************************************************/

    public void setDiagnotiscsLevel(int level, String[] recordNames, String[] fieldNames) {
    	diagnosticsLevel_ = level;
    	diagnostedRecordNames_ = recordNames;
    	diagnostedFieldNames_ = fieldNames;
    }
    
    /**
     * Clears the cached records of the given provider and notifies the
     * admin listeners that its data feed got disconnected.
     */
    protected void fireDataFeedDisconnected(String providerName, String errorCode, Object errorInfo) {
        // The provider's records are cleared, and their change notifications fired, before the
        // admin listeners hear about the disconnect.
        clearCachedRecords(providerName);
        EventListener[] listenerrs=(EventListener[])eventListenerList_.getListeners(IRDRecordFacilityAdminListener.class);
        for(int i=0; i<listenerrs.length; i++) {
            ((IRDRecordFacilityAdminListener)listenerrs[i]).onDataFeedDisconnected(providerName, errorCode, errorInfo);
            ((IRDRecordFacilityAdminListener)listenerrs[i]).onDataFeedCustomStatusUpdate(providerName, "disconnected");
        }
    }
    
    protected void fireDataFeedReconnected(String providerName) {
        // The subclass hook runs before the admin listeners are told about the reconnect.
        onDataFeedReconnected(providerName);
        EventListener[] listenerrs=(EventListener[])eventListenerList_.getListeners(IRDRecordFacilityAdminListener.class);
        for(int i=0; i<listenerrs.length; i++) {
            ((IRDRecordFacilityAdminListener)listenerrs[i]).onDataFeedConnected(providerName);
            ((IRDRecordFacilityAdminListener)listenerrs[i]).onDataFeedCustomStatusUpdate(providerName, "connected");
        }
    }
    
    /**
     * Hook for subclasses, called before the admin listeners are notified
     * about a reconnected data feed.
     */
    protected void onDataFeedReconnected(String providerName) {
    	;
    }
    
    protected void fireDataFeedReconnecting(String providerName) {
        EventListener[] listenerrs=(EventListener[])eventListenerList_.getListeners(IRDRecordFacilityAdminListener.class);
        for(int i=0; i<listenerrs.length; i++) {
            ((IRDRecordFacilityAdminListener)listenerrs[i]).onDataFeedConnecting(providerName);
            ((IRDRecordFacilityAdminListener)listenerrs[i]).onDataFeedCustomStatusUpdate(providerName, "connecting");
        }
    }
    
    protected void fireDataFeedDisconnecting(String providerName) {
        EventListener[] listenerrs=(EventListener[])eventListenerList_.getListeners(IRDRecordFacilityAdminListener.class);
        for(int i=0; i<listenerrs.length; i++) {
            ((IRDRecordFacilityAdminListener)listenerrs[i]).onDataFeedDisconnecting(providerName);
            ((IRDRecordFacilityAdminListener)listenerrs[i]).onDataFeedCustomStatusUpdate(providerName, "disconnecting");
        }
    }
    
    protected void fireDataFeedError(String providerName, String errorCode, Object error) {
        EventListener[] listenerrs=(EventListener[])eventListenerList_.getListeners(IRDRecordFacilityAdminListener.class);
        for(int i=0; i<listenerrs.length; i++) {
            ((IRDRecordFacilityAdminListener)listenerrs[i]).onDataFeedError(providerName, errorCode, error);
        }
    }

    /**
     * Clears all loaded records whose PROVIDER field equals the provided feedName,
     * using the custom record cleaner if one is configured, and notifies about
     * the changed records. This allows subclasses to clear corresponding records
     * when data source is unable to provide real time data.
     * 
     * If function is called with null feed name, no filter is applied (all loaded 
     * records are cleared in this case). 
     * @param feedName name of a particular data feed provider.
     */
    protected void clearCachedRecords(String feedName) {
        synchronized (recordClonesName_) {
            synchronized (recordsName_) {
                Iterator<IRDRecord> allRecordsIterator = recordsName_.values().iterator();
                while( allRecordsIterator.hasNext() ) {
                    IRDRecord currentRecord = allRecordsIterator.next();
                    boolean wasModified = false;
                    synchronized(currentRecord) {
                        // A null feedName matches every loaded record. Otherwise a record matches
                        // only if PROVIDER is in its context and its string value equals
                        // feedName.
                        if( feedName == null 
                                || (currentRecord.isFieldInContext(MDDefs.RDFIELD_PROVIDER) 
                                        && feedName.equals(currentRecord.getStringFieldValue(MDDefs.RDFIELD_PROVIDER)))) 
                        {
                            IRDRecordCleaner cleaner = getCustomRecordCleaner();
                            if (cleaner == null) {
                                // Without a configured cleaner, numeric fields are set to NaN
                                // (EMPTY_NUMERIC_VALUE), not to zero.
                                currentRecord.clearNumericFields(EMPTY_NUMERIC_VALUE);
                            } else {
                                cleaner.clean(currentRecord, facility_);
                            }
                            CloneCacheEntry cacheEntry = getCacheEntry(currentRecord.getName());
                            // Marking the entry deprecated makes the next getCachedRecord re-clone
                            // the cleared record, instead of returning the stale clone.
                            if( cacheEntry != null ) cacheEntry.deprecated = true;
                            wasModified = true;
                        }
                    }
                    // The notification runs after the record lock is released but while both map
                    // locks are still held. The same record is passed as both the old and the new
                    // value.
                    if( wasModified ) 
                    	fireRecordChanged(currentRecord.getName(), currentRecord, currentRecord);
                }
            }
        }
    }

    
    public void addListener(IRDRecordFacilityAdminListener l) {
        eventListenerList_.add(IRDRecordFacilityAdminListener.class, l); 
    }

    public void removeListener(IRDRecordFacilityAdminListener l) {
        eventListenerList_.remove(IRDRecordFacilityAdminListener.class, l);
    }

    /**
     * Dispatches a data feed event to the matching notifications of the
     * admin listeners.
     */
    protected void processFeedEvent(RDFeedEvent feedEvent) {
        if( feedEvent instanceof RDFeedReconnectedEvent) {
            RDFeedReconnectedEvent e = (RDFeedReconnectedEvent)feedEvent;
            fireDataFeedReconnected(e.getProviderName());
        } else if (feedEvent instanceof RDFeedDisconnectedEvent) {
            RDFeedDisconnectedEvent e = (RDFeedDisconnectedEvent)feedEvent;
            fireDataFeedDisconnected(e.getProviderName(), e.getErrorCode(), e.getErrorInfo());
        } else if (feedEvent instanceof RDFeedErrorEvent) {
            RDFeedErrorEvent e = (RDFeedErrorEvent)feedEvent;
            fireDataFeedError(e.getProviderName(), e.getErrorCode(), e.getErrorInfo());
        } else if( feedEvent instanceof RDSubscriptionEvent) {
            RDSubscriptionEvent subEvent = (RDSubscriptionEvent)feedEvent;
            EventListener[] listenerrs=(EventListener[])eventListenerList_.getListeners(IRDRecordFacilityAdminListener.class);
            // Action 0 means a name was added and 1 means a name was removed. Any other action is
            // ignored.
            if( subEvent.getAction() == RDSubscriptionEvent.NAME_ADDED) {
                for(int i=0; i<listenerrs.length; i++) {
                    ((IRDRecordFacilityAdminListener)listenerrs[i]).onNameAdded(subEvent.getRecordName());
                }
            } else if( subEvent.getAction() == RDSubscriptionEvent.NAME_REMOVED) {
                for(int i=0; i<listenerrs.length; i++) {
                    ((IRDRecordFacilityAdminListener)listenerrs[i]).onNameRemoved(subEvent.getRecordName());
                }
            }
        } else {
            // Events of other types are routed by status string. Statuses other than "connecting"
            // and "disconnecting" are ignored.
            String feedStatus = feedEvent.getFeedStatus();
            if( "connecting".equals(feedStatus) ) {
                fireDataFeedReconnecting(feedEvent.getProviderName());
            } else if( "disconnecting".equals(feedStatus) ) {
                fireDataFeedDisconnecting(feedEvent.getProviderName());
            }
        }
    } 
    
	abstract protected CloneCacheEntry createCacheEntryAndSubscribe(String name);
    abstract protected CloneCacheEntry[] createCacheEntriesAndSubscribe(String[] names);
    protected CloneCacheEntry getCacheEntry(String name) {
        synchronized (recordClonesName_) {
            return recordClonesName_.get(name);
        }
    }
    
    protected CloneCacheEntry[] getCacheEntries(String[] names) {
        // All entries are read under one lock, giving a consistent snapshot across the names.
        // Missing names get null slots.
        synchronized(recordClonesName_) {
            CloneCacheEntry[] entries = new CloneCacheEntry[names.length]; 
            for( int i =0; i< names.length; i++) {
                entries[i] = recordClonesName_.get(names[i]);
            }
            return entries;
        }
    }
 
   
    /**
     * Performs unsubscription for those records which are not necessary for
     * the consumer (have no registered listeners).
     */
    abstract protected void performSubscriptionCleanup();
    
    abstract protected void sendCommandToProvidersImpl(String[] providerNames, String command, Configurator commandProperties);
    
    /**
     * Hook for subclasses; by default every name is accessible.
     */
    protected boolean isRecordNameAccessible(String name) {
        return true;
    }
    
    protected boolean isRecordNameCorrect(String name) {
        // Null, empty, and names containing '?', '*', "::" or '>' are rejected, so "a>b" fails.
        // Names containing any character whose code is 1040 or above are rejected too.
        boolean result = name != null && name.length() > 0;
        // minimum set of rules for record names
        result = result
                && name.indexOf('?') < 0
                && name.indexOf('*') < 0
                && name.indexOf("::") < 0
                && name.indexOf(">") < 0
                ;
        if( result ) {
            for(int i=0; i<name.length();i++) {
                if( name.charAt(i) >= 1040 ) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
    
    protected boolean everHadListeners() {
        return everHadListeners_;
    }
    
    protected static class CloneCacheEntry {
        /**
         * A new entry starts deprecated with no clone, so the first read builds the clone from the
         * loaded record.
         */
        IRDRecord record = null;
        boolean deprecated = true;
    }
    
    /**
     * One counter is shared by every proxy in the JVM. The method is synchronized because the
     * counter and the shared buffer are both static. The id is the operator id and the counter,
     * each in base 36, joined by a dot; for example, operator 46 with counter 36 gives "1a.10".
     * After Integer.MAX_VALUE the counter wraps to negative values.
     */
    protected static class CommandIdGenerator {
        private static int lastNumber_ = 0;
        private static StringBuffer buffer_ = new StringBuffer();
        public static synchronized String nextId() {
            lastNumber_++;
            buffer_.setLength(0);
            buffer_.append(Integer.toString(GlobalSystem.getProcessOperatorNumericId(),36))
                .append(".")
                .append(Integer.toString(lastNumber_,36));
            return buffer_.toString();
        }
    }
    
    protected String generateCommandId() {
        return CommandIdGenerator.nextId();
    }
    /**
     * This function passes updated record to the callbacks similar to 
     * 1) internal listeners that may be notifying client listeners
     * 2) external listeners that are expecting copy of record sent over the network.
     * @param recordName name of the record under which record was registered.
     * @param  oldRecord old record (used by notification policy)
     * @param record is not a clone of inputRecord - just a reference
     */
    abstract protected void fireRecordChanged(
       String recordName, IRDRecord oldRecord, IRDRecord record);
    
    /**
     * The cleaner is created lazily on first use and reused afterwards. If instantiation fails,
     * null is returned, the caller falls back to NaN clearing, and creation is tried again on the
     * next call.
     */
    private synchronized IRDRecordCleaner getCustomRecordCleaner() {
        Class<IRDRecordCleaner> cleanerClass =  configProvider_.getCustomRecordCleanerClass();
        if (cleanerClass != null && recordCleaner_ == null) {
            recordCleaner_ = createRecordCleaner(cleanerClass);
        }
        return recordCleaner_;
    }

    private IRDRecordCleaner createRecordCleaner(Class<IRDRecordCleaner> cleanerClass) {
        IRDRecordCleaner result = null;
        try {
            result = cleanerClass.newInstance();
        } catch (InstantiationException ex) {
            GlobalSystem.getLogFacility().error().write(
                "Error creating record cleaner from " + cleanerClass, ex);
        } catch (IllegalAccessException ex) {
            GlobalSystem.getLogFacility().error().write(
                "Error creating record cleaner from " + cleanerClass, ex);
        }
        return result;
    }
}
