/*
 * Keeps a live report of trading-engine connections, with one record per connection holding its
 * mode, engine, connection and messaging state, addresses, heartbeat, last in/out messages and
 * host-process figures. A single instance is built by initialize. It registers the report, fills
 * it from the engine manager's connection list, subscribes to configuration, app-admin,
 * process-info and message topics, and starts a timer that polls connection states. Timer polls
 * and incoming events take the engine-proxy lock and then this object's lock, update records, and
 * push record or group events into the report. Listeners are told when a connection's state text
 * changes.
 */
package com.zalrizo.eltrader.engine.report;

import com.zalrizo.appadmin.ProcessOperator;
import com.zalrizo.appadmin.esevent.AppAdminJMSUtil;
import com.zalrizo.appadmin.esevent.ComponentIsUnavailableEvent;
import com.zalrizo.appadmin.esevent.ComponentOperatorEvent;
import com.zalrizo.appadmin.esevent.ComponentRegisteredEvent;
import com.zalrizo.appadmin.esevent.ComponentUnregisteredEvent;
import com.zalrizo.appadmin.esevent.ProcessInfoEvent;
import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTConnectionState;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.eltrader.engine.ELTEngineJMSUtil;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.ELTEngineSubscriber;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.esevent.ELTConfigChangedEvent;
import com.zalrizo.eltrader.engine.esevent.ELTConnectionStateEvent;
import com.zalrizo.eltrader.engine.esevent.ELTMessageEvent;
import com.zalrizo.eltrader.engine.report.fields.FieldIdentifiers;
import com.zalrizo.eltrader.engine.schedule.ELTConnectionScheduleUtils;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTDefaultEventSource;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTEventSourceStatusEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportManagerEvent;
import com.zalrizo.report.RPTSimpleEventSource;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordReport;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.EventListenerList;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;

/**
 * Shared state: records_ maps each connection name to its report record, engineNameToRecordMap_
 * picks one record per engine to carry process info, and processHandleToEngineArrayMap_ remembers
 * which engines each process has reported.
 */
public class ELTEngineStateReport implements IEventListener, IELTSubscribalManager {

	/**
	 * Name of the bootstrap configuration section whose "name" attribute becomes the report name;
	 * without the section no report is created.
	 */
	public static final String CONFIG_REPORT_ELEMENT = "EngineStateReport";
	public static final String FIELDS_METADATA_IDENTIFIER = "FieldsMetaData";
	/**
	 * Text returned by getEncryptionMethod when neither the record nor the configuration gives an
	 * encryption method.
	 */
	protected static final String ENCRYPTMETHOD_NONE = String.valueOf(ELT.ENCRYPTMETHOD_NONE_OR_OTHER);
	
	//Default configuration data for adding client connections.
	protected static XMLData DefaultClientConnectionProps_;
	
	/**
	 * Set only by initializeReport; every record update in this class is pushed through it.
	 */
	protected IRPTReport report_;
	/**
	 * Created once in initializeSubscribal and then reused for all topic subscriptions, so
	 * subscribe calls made before that point have no subscriber.
	 */
	protected ELTEngineSubscriber subscriber_ = null;
	
	/**
	 * Keyed by connection name; getRecord adds an empty record on first lookup, and clearDataMaps
	 * empties it when the report is repopulated.
	 */
	protected Map<Object,RPTDefaultRecord> records_ = new HashMap<Object, RPTDefaultRecord>();
	/**
	 * Holds the first connection record seen for each engine name; process-info fields are written
	 * only to that record and copied to sibling connections later.
	 */
	protected Map<String,RPTDefaultRecord> engineNameToRecordMap_ = new HashMap<String, RPTDefaultRecord>();
	/**
	 * Engine names are accumulated per process handle and never shrink until
	 * processInfoReceivingStopped drops the whole handle; clearDataMaps leaves this map untouched.
	 */
	protected Map<String,List<String>> processHandleToEngineArrayMap_ = new HashMap<String, List<String>>(2);

	/**
	 * Remote proxies whose state query failed during the current poll, so later connections on the
	 * same proxy skip the call in that poll.
	 */
	protected Set<String> unaccessibleProxiesSet_ = new HashSet<String>(1);
		 
	/**
	 * Stores class/listener pairs; fireConnectionStateChanged reads it in that paired layout.
	 */
	protected EventListenerList listenerList_ = new EventListenerList();
	
	/**
	 * Shared by all records so field indexes and numeric/string types agree; built lazily by
	 * getRecordContext.
	 */
	private static RPTRecordContext recordContext_ = null;

	/**
	 * Connection list that updateState polls; starts empty, so polls do nothing until
	 * subscribeReportForConnections stores the real list.
	 */
	private ELTConnectionName[] previousConnectionNames_ = new ELTConnectionName[0];
    /**
     * At most one polling task is active; startUpdatingStateRegularly cancels the previous one
     * before scheduling a new one.
     */
    private TimerTask updateTimerTask_ = null;
    private long updatingStateInterval_ = 0;
	/**
	 * Singleton built by initialize and read by getInstance.
	 */
	private static ELTEngineStateReport Instance_;
    
    /**
     * The order of these steps matters: populateReport needs the report_ created by
     * initializeReport, and subscribeForMessageInfo needs the subscriber_ that
     * subscribeReportForConnections creates through initializeSubscribal.
     */
    private ELTEngineStateReport(ELTConnectionName[] connectionNames, long updateInterval) {
    
    	initializeReport();

    	// Passing true sends a fresh state event and creates the records in create mode rather
    	// than update mode.
    	populateReport(true);
    	
		//Subscribe for connections changes
		subscribeReportForConnections();
		
		//Subscribe for connections messages info
		subscribeForMessageInfo(connectionNames);

		// initialize has already rejected non-positive intervals, so when called from there the
		// timer is started.
		if (updateInterval > 0) {
			startUpdatingStateRegularly(updateInterval);
		}
   }
    
  /**
   * Only the first call builds the instance; later calls are ignored even if they pass different
   * arguments.
   */
  public static void initialize(ELTConnectionName[] connectionNames, long updateInterval) {
   	// A non-positive interval on the first call throws and leaves Instance_ null, so a later call
   	// may try again.
   	if (Instance_ == null) {
   		if (updateInterval > 0)
		   	Instance_ = new ELTEngineStateReport(connectionNames, updateInterval);
        else {
        	throw new IllegalStateException("Updating state interval should be positive");
        }
   	}
   }

	/**
	 * Returns null until initialize has succeeded.
	 */
	public static ELTEngineStateReport getInstance() {
		return Instance_;
	}
	
	
	/**
	 * Field ids and types come from FieldIdentifiers; the context is made on first use and reused
	 * after that.
	 */
	private static RPTRecordContext getRecordContext() {
		if (recordContext_ == null) {
			recordContext_ = new RPTRecordContext(FieldIdentifiers.FIELD_IDS, FieldIdentifiers.FIELD_TYPES);
		}
		return recordContext_;
	}

    /**
     * Called when event from topic is received
     * This method is for IEventListener interface
     */
	public void onEvent(Object event) {
        // The engine-proxy lock is taken before this object's lock, the same order used by
        // updateState and startUpdatingStateRegularly, so the three paths nest their locks alike.
        synchronized (ELTSystem.getEngineProxy())
        {
        	synchronized (this)
        	{
				// Configuration changes rebuild every record; the app-admin and process events
				// handle process-info subscriptions and fields; component operator events are
				// ignored.
				if (event instanceof ELTConfigChangedEvent) {
					processEvent((ELTConfigChangedEvent)event);
				}
				else if (event instanceof ProcessInfoEvent) {
					processEvent((ProcessInfoEvent)event);
				}
				else if (event instanceof ComponentRegisteredEvent) {
					processEvent((ComponentRegisteredEvent)event);
				}
				else if (event instanceof ComponentUnregisteredEvent) {
					processEvent((ComponentUnregisteredEvent)event);
				}
				else if (event instanceof ComponentIsUnavailableEvent) {
					processEvent((ComponentIsUnavailableEvent)event);
				}
				else if (event instanceof ComponentOperatorEvent) {
					//Do nothing
				}
				else {//Some ESEventBase
					// Message and connection-state events update their connection's record; other
					// event types are logged and give no record.
					IRPTRecord record = fillRecord((ESEventBase)event);
					copyProcessInfoTo((RPTDefaultRecord)record);
					// Mode 2 updates the existing record in the report instead of creating it,
					// matching the create/update choice made in populateReport.
					report_.processEvent(new RPTRecordEvent(this, 2, record, false));
				}
			}
		}
	}
    
    //Logic to be executed when the update timer fires
    public void updateState() {
  		// Runs on the timer thread, so it takes the same two locks as onEvent, in the same order,
  		// before it touches records.
  		synchronized(ELTSystem.getEngineProxy()) {
			synchronized (this) {
				// Nothing is polled until a connection list has been stored.
				if (previousConnectionNames_ == null || previousConnectionNames_.length < 1) {
					return;
				}
				
				// Reset at each poll so a proxy that failed last time gets one fresh try; within
				// this poll, one failure makes the later connections on that proxy skip the query.
				unaccessibleProxiesSet_.clear();

   				RPTEvent[] events = new RPTEvent[previousConnectionNames_.length];
       			int icount = previousConnectionNames_.length;
       			// A connection whose state cannot be read gets a null state, which fillRecord
       			// shows as "unavailable".
       			for (int i = 0; i < icount; i++) {
       				ELTConnectionName name = previousConnectionNames_[i];
					ELTConnectionState state = getEngineConnectionState(name);
					
					RPTDefaultRecord record = getRecord(name);
					fillRecord(record, name, state);
					
					events[i] = new RPTRecordEvent(this, 2, record, false);
       			}
       			// Sends all connections as one group event instead of one event per connection.
       			report_.processEvent(new RPTGroupEvent(this, events, false));
			}
		}
     }


	//Public methods---------------------------------------------------

	public void startUpdatingStateRegularly(long millis) {
		// Takes the same locks as updateState so the task is not replaced while a poll is running.
		synchronized(ELTSystem.getEngineProxy()) {
			synchronized (this) {
				if (millis <=0)
					throw new IllegalStateException("Updating state interval should be positive");
				// Cancelling first keeps a single polling task alive when the interval is changed.
				if (updateTimerTask_ != null) {
					updateTimerTask_.cancel();
				}
				updateTimerTask_ = new TimerTask() {
					protected void onTimerEvent() {
						updateState();
					}
				};
				updatingStateInterval_ =  millis;
				// Zero delay makes the first poll run at once; for example, 5000 ms runs
				// updateState at 0 s, 5 s, 10 s and so on.
				GlobalSystem.getTimer().scheduleAtFixedRate(updateTimerTask_, 0, updatingStateInterval_);
			}
		}
	}

	public long getUpdatingStateInterval() {
		return updatingStateInterval_;
	}
	
	
	//Create event which clears values of specified fields in underlying report records
	protected RPTEvent createClearEvent(RPTDefaultRecord recordToClear, int[] fieldIndxs) {
		// Changes the given record itself: numeric fields become NaN and string fields become
		// null, then the record is wrapped as an update event.
		IRPTRecordContext recordContext = getRecordContext();
		for(int i = 0; i < fieldIndxs.length; i++) {
			if (recordContext.isFieldNumericAt(fieldIndxs[i])) {
				recordToClear.setNumericFieldValueAt(Double.NaN, fieldIndxs[i]);
			}
			else {
				recordToClear.setStringFieldValueAt(null, fieldIndxs[i]);
			}
		}
		return new RPTRecordEvent(this, 2, recordToClear, false);
	}
	 
	/**
	 * Observing for connection state changes
	 */
	public void addConnectionStateListener(IELTConnectionStateListener listener) {
		listenerList_.add(IELTConnectionStateListener.class, listener);
	}

	public void removeConnectionStateListener(IELTConnectionStateListener listener) {
		listenerList_.remove(IELTConnectionStateListener.class, listener);
	}

    /**
     * Subscribes engine state report to topics with new admin and application messages
     * @param connectionNameList - connections list for which subscribtion should be made
     */
    public void subscribeForMessageInfo(ELTConnectionName[] connectionNameList) {
    	
        // Each connection gets two destinations, one for admin messages and one for application
        // messages; both lists are joined into one subscribe call.
        String[] destNames = null;
        try {
        	destNames= UtilityFunctions.uniteArrays(
				ELTEngineJMSUtil.makeDestNamesForConnections("newAdminMsg", connectionNameList),
				ELTEngineJMSUtil.makeDestNamesForConnections("newAppMsg", connectionNameList));
        	subscriber_.subscribe(destNames);
        } catch (JMSException ex) {
        	// Subscription failures are only logged, so the constructor carries on without message
        	// info.
        	ELTSystem.getLogFacility().error().write(ex);
        }
    }

	/**
	 * Unsubscribes from message topics and clears last in/out message fields
	 */
	public void unsubscribeForMessageInfo(ELTConnectionName[] connectionNameList) {
		// Fields 10 and 11 are cleared for each listed connection; getRecord creates an empty
		// record for any name not seen before.
		try {
			//Last in and last out message fields
			int[] fieldIndxsToClear = new int[]{ 10, 11 };
	        String[] destNames = null;
        	destNames= UtilityFunctions.uniteArrays(
				ELTEngineJMSUtil.makeDestNamesForConnections("newAdminMsg", connectionNameList),
				ELTEngineJMSUtil.makeDestNamesForConnections("newAppMsg", connectionNameList));

			subscriber_.unsubscribe(destNames);
			
			int connectionCount = connectionNameList.length;
			RPTEvent[] events = new RPTEvent[connectionCount];
			for(int i = 0; i < connectionCount; i++) {
				
				events[i] = createClearEvent( getRecord(connectionNameList[i]), fieldIndxsToClear);
			}
			// The cleared fields reach the report as one group update; a JMS failure while
			// unsubscribing skips the clearing entirely.
			report_.processEvent(new RPTGroupEvent(this, events, false));
	     } catch (JMSException ex) {
	     	ELTSystem.getLogFacility().error().write(ex);
	     }
	}


	/**
	 * Subscribe engine state report to topics for JVM runtime properties
	 * @param processHandles names of processes for which engine state should be displayed
	 */
	public void subscribeForProcessInfo(String[] processHandles) {
		// Subscribes one process-info destination per handle; a failure is logged and rethrown, so
		// handles after the failing one are not subscribed.
		for(int i = 0; i < processHandles.length; i++) {
			try {
			    subscriber_.subscribe(ProcessOperator.buildProcessInfoDestinationName(processHandles[i]));
			} catch (JMSException ex) {
				ELTSystem.getLogFacility().error().write(ex);
				throw new IllegalStateException(ex.getMessage());
			}
		}
	}

	/**
	 * Unsubscribes from process info topics and clears process info fields
	 */
	public void unsubscribeForProcessInfo(String[] processHandles) {
		// After each unsubscribe, passing true clears that process's info fields instead of
		// marking them unavailable, and forgets the handle's engine list.
		for(int i = 0; i < processHandles.length; i++) {
			unsubscribeForProcessInfo(processHandles[i]);
			processInfoReceivingStopped(processHandles[i], true);
		}
	}
	
	
	protected void unsubscribeForProcessInfo(String processHandle ) {
			try {
			    // Failures are logged and rethrown as IllegalStateException, unlike the
			    // message-topic methods, which only log.
			    subscriber_.unsubscribe(ProcessOperator.buildProcessInfoDestinationName(processHandle));
			} catch (JMSException ex) {
				ELTSystem.getLogFacility().error().write(ex);
				throw new IllegalStateException(ex.getMessage());
			}
	}

	/**
	 * Never returns null: an unknown id gets a new empty record that is stored for later lookups.
	 */
	protected synchronized RPTDefaultRecord getRecord(Object id) {
		RPTDefaultRecord rcd = records_.get(id);
		if (rcd == null) {
			rcd = new RPTDefaultRecord(id, getRecordContext());
			records_.put(id, rcd);
		}
		return rcd;
	}
	
	/**
	 * Subscribe for connections events
	 */
	protected void subscribeReportForConnections() {
		// initializeSubscribal does its work only on the first call; later calls, such as after a
		// configuration change, only refresh the polled connection list.
		try {
			initializeSubscribal();
			
			ELTConnectionName[] newConnectionNames =  ELTSystem.getEngineManager().getConnectionNameList(UserTicket.getSystemTicket());
			if (updateTimerTask_ == null) {
			}			
			// Replaces the list that updateState polls; connections added or removed by a
			// configuration change are picked up here.
			previousConnectionNames_ = 	newConnectionNames;
			
	    } catch (Exception ex) {
    		ELTSystem.getLogFacility().error().write(ex);
			// Any failure, including a JMS or connect failure in the first subscription, is logged
			// and rethrown as IllegalStateException.
			throw new IllegalStateException(ex.getMessage());
		}
	}
	
	
	
	/**
	 * Initializes subscribal for configuration, app admin and process info topics
	 */
	protected void initializeSubscribal() throws JMSException, CannotConnectException {
		// Guarded by subscriber_ so the configuration listener and base subscriptions are
		// registered once.
		if (subscriber_ == null) {
			subscriber_ = new ELTEngineSubscriber(this);
			// subscribe to engine downcasts
	        ELTEngineProxy.getInstance().addConfigurationListener(this);
	        
	        //Subscribe for app admin destination to track component operators
	        String appAdminDestName = AppAdminJMSUtil.getAppAdminDestination();
	        // The app-admin topic brings component registered, unregistered and unavailable
	        // events, which drive the process-info subscriptions.
	        subscriber_.subscribe(appAdminDestName);

			//Subscribe for various components ProcessInfo flow
			String[] processHandles = GlobalSystem.getAppAdmin().getComponentOperatorList();
			// Subscribes process info for every component operator known now; later components are
			// added by ComponentRegisteredEvent.
			subscribeForProcessInfo(processHandles);
		}
	}
	
	protected void initializeReport() {
		// Report creation happens only when the bootstrap data has the section; failures are
		// logged and report_ stays unset.
		IRPTReportManager reportManager = RPTSystem.getReportManager();
		
        XMLData bootstrapData = GlobalSystem.getBootstrapConfigData();
        
        XMLData engineStateReport = bootstrapData.getDocumentPart(CONFIG_REPORT_ELEMENT);
        if (engineStateReport != null) {
        	try {
	        	String reportName = engineStateReport.getAttributeStringValue("name");
	        	report_ = new SourceReport(reportName);
	        	reportManager.registerReport(report_);
        	} catch (RPTException ex) {
        		ELTSystem.getLogFacility().error().write(ex);
        	}
        }
        else {
			ELTSystem.getLogFacility().error().write(new Object[]{"Section ", CONFIG_REPORT_ELEMENT, "not found in bootstrap. ", "Report cannot be created"});
        }
        
		try {
			// Listens to the report manager so that each report created later is attached as a
			// listener of this report with a complete state query.
			reportManager.addListener(new IRPTEventListener() {
				public void processEvent(RPTEvent event) {
					if (event instanceof RPTReportManagerEvent){
						RPTReportManagerEvent managerEvent = (RPTReportManagerEvent)event;						

						//Report creation action
						if (managerEvent.getAction() == 0) {						
							// Action 0 is treated as report creation by this handler; other
							// manager actions are ignored.
							IRPTReportManager manager = (IRPTReportManager)managerEvent.getSource();
							
							IRPTReport newReport;
							try {
								newReport = manager.getReport(managerEvent.getReportName());
								// Attaching with the complete state query lets the new report
								// receive this report's records.
								report_.addListener(newReport, RPTCompleteStateQuery.getDefaultInstance());
							} catch (RPTException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}, RPTCompleteStateQuery.getDefaultInstance());
		} catch (RPTException ex) {
			ex.printStackTrace();
		}
	}
	
	
	protected void populateReport(boolean isNewlyCreatedReport) {
		// A new report gets an initial state event; a rebuilt one is flushed before its records
		// are recreated.
		if (isNewlyCreatedReport) {
			report_.processEvent(new RPTStateEvent(this, null));
		}
		else {
			report_.processEvent(new RPTFlushEvent(this));
		}
		
		// Old records are dropped, so every connection gets a new record object and any values
		// cached in fields are read again from configuration.
		clearDataMaps();
		// Stored for getHeartbeatValue, which uses it as the fallback data for client connection
		// properties.
		DefaultClientConnectionProps_ = ELTSystem.getEngineManager().getDefaultConnectionProperties(UserTicket.getSystemTicket(), "client");
		ELTConnectionName[] names = ELTSystem.getEngineManager().getConnectionNameList(
				GlobalSystem.getUserTicket());
		// Create mode 0 is used for a new report and update mode 2 after a flush, as the next line
		// chooses.
		RPTEvent[] events = new RPTEvent[names.length];
		//Create records for a new report, update them otherwise
		int updateMode = isNewlyCreatedReport ? 0 : 2;
		for(int i=0; i<names.length; i++){
			RPTDefaultRecord record = getRecord(names[i]);
			fillRecordByInitialValues(record, names[i]);
			String engineName = record.getStringFieldValueAt(2);
			// The first connection found for an engine keeps the engine slot; for example,
			// connections A then B on engine E map E to A's record, so process info lands on A and
			// is copied to B by copyProcessInfoTo.
			if (!engineNameToRecordMap_.containsKey(engineName)) {
				engineNameToRecordMap_.put(engineName, record );
			}
			events[i] = new RPTRecordEvent(this,  updateMode, record, false);
		}

		// All records are sent together inside one state event.
		report_.processEvent(new RPTStateEvent(this, events, null, false));
	}

	/**
	 * Listener entries come in class/listener pairs, so the loop steps by two from the last pair
	 * to the first and calls only connection-state listeners.
	 */
	protected synchronized void fireConnectionStateChanged(ELTConnectionName name) {
		 Object[] listeners = listenerList_.getListenerList();
		 for (int i = listeners.length - 2; i >= 0; i -= 2) {
			 if (listeners[i] == IELTConnectionStateListener.class) {
				 ((IELTConnectionStateListener)listeners[i+1]).stateChanged(name);
			 }
		 }
	}

	
	/**
	 * Field 12 holds the protocol version once set; until then it is looked up through
	 * ELTEngineUtil. A null name gives null.
	 */
	public String getProtocolVersion(ELTConnectionName connectionName) {
		String retValue = null;
		if (connectionName != null) {		
			retValue = getRecord(connectionName).getStringFieldValueAt(12);
			if (retValue == null) {
				retValue = ELTEngineUtil.getProtocolVersion(connectionName);
			}
		}
		return retValue;
	}

	/**
	 * Any known state other than "unavailable" counts as available, including "disconnected"; a
	 * record that has never been filled gives false.
	 */
	public boolean isEngineAvailable(ELTConnectionName connectionName) {
		String state = getConnectionState(connectionName);
		// Each of these checks compares the state text last written to field 3, so they reflect
		// the latest poll or event, not a live query.
		return state != null && !state.equals("unavailable");
	}
	
	public boolean isConnected(ELTConnectionName connectionName) {
		String state = getConnectionState(connectionName);
		return state != null && state.equals("connected");
	}

	public boolean isOnHold(ELTConnectionName connectionName) {
		String state = getConnectionState(connectionName);
		return state != null && state.equals("on hold");
	}
	
	public boolean isMuted(ELTConnectionName connectionName) {
		String state = getConnectionState(connectionName);
		return state != null && state.equals("muted");
	}

	public boolean isStandby(ELTConnectionName connectionName) {
		String state = getConnectionState(connectionName);
		return state != null && state.equals("standby");
	}

	public boolean isConnecting(ELTConnectionName connectionName) {
		String state = getConnectionState(connectionName);
		return state != null && state.equals("connecting");
	}

	public boolean isDisconnected(ELTConnectionName connectionName) {
		String state = getConnectionState(connectionName);
		return state != null && state.equals("disconnected");
	}
	
	
	/**
	 * Reads field 3, which fillRecord writes; a new empty record returns null here.
	 */
	public String getConnectionState(ELTConnectionName connectionName) {
		String state = null;
		IRPTRecord record = getRecord(connectionName);
		if (record != null)  {
			state = record.getStringFieldValueAt(3);
		}
		return state;
	}

	
	protected String createRemoteAddressValueForConnection(ELTConnectionName connectionName) {
		String retValue = null;
		XMLData engineProp = ELTSystem.getEngineManager().getConnectionProperties(UserTicket.getSystemTicket(), connectionName);
		if (engineProp != null) {
			XMLData serverList = engineProp.getDocumentPart("ServerList");
			if (serverList != null) {
				// Only the first Server element under ServerList is read.
				XMLData server = serverList.getDocumentPart("Server");
				//If clientRemoteAddress is defined, its value is used instead of "address".
				//The same logic is used for clientRemotePort as well.
				retValue = server.getAttributeStringValueSubst("clientRemoteAddress", server.getAttributeStringValueSubst("address", null));
				// The port is appended only when an address was found; with an address but neither
				// port attribute the result is the address followed by ":N/A".
				if (retValue != null) {
					retValue += ":" + server.getAttributeStringValueSubst("clientRemotePort", server.getAttributeStringValueSubst("port", "N/A")); 
				}
			}
		}
		return retValue;
	}

    protected String getHeartbeatValue(ELTConnectionName connectionName, ELTConnectionState state) {
    	String heartbeat = null;
    	
    	// Client heartbeat comes from field 13 if set, otherwise from configuration; server
    	// heartbeat comes from the live state; loopback and unknown modes give null.
    	if (isClientConnection(connectionName)) {
    		heartbeat = getRecord(connectionName).getStringFieldValueAt(13);
    		if (heartbeat == null) {
    			// if actual value is null, then get value from config file
	    	    XMLData connectionData = getConnectionProperties(connectionName);
	    	    // Missing attributes fall back to the default client properties loaded in
	    	    // populateReport.
	    	    connectionData.setDefaultData(DefaultClientConnectionProps_);
	    	    int heartbeatVal = connectionData.getAttributeIntegerValue("heartbeatInterval", ELTEngineDefs.DFLT_HEARTBEAT_INTERVAL);
	    	    // The configured value is in milliseconds and is shown in whole seconds, using
	    	    // integer division; for example, 30000 becomes "30" and 1500 becomes "1".
	    	    heartbeat = String.valueOf(heartbeatVal/1000);
    		}
	    } else if (isServerConnection(connectionName)) {
	    	
	    	// fillRecord writes the new state to field 3 before calling this, so isConnected sees
	    	// the current value; a null state shows as "unavailable", so getHeartbeats is never
	    	// called on null.
	    	if (isConnected(connectionName)) {
	    		int heartbeatInterval = state.getHeartbeats();
	    		// A negative heartbeat count leaves the value null.
	    		if (heartbeatInterval >= 0) {
	    			heartbeat = String.valueOf(heartbeatInterval);
	    		}
	    	}
    	}
		return heartbeat;
	}

    protected String createConnectionStateValue(ELTConnectionName connectionName, ELTConnectionState state) {
		// A null state means the state query failed or was skipped for an unreachable proxy.
		if (state == null) {
			return "unavailable";
		}

		// Checks run in priority order: standby, then muted, then server-unavailable, then the
		// mode-specific link and session checks.
		if (state.isStandby()) {
			return "standby";
		}

		// A muted connection is shown as muted whether or not it is logged on.
		if (state.isMuted()) {
			return "muted";
		}

		if (state.isStateActive(ELTEngineDefs.CONNECTION_STATE_SERVER_UNAVAILABLE)) {
			return "unavailable";
		}
		
		String retValue = null;

		// For a server connection, an active link that is not logged out and has no session yet is
		// shown as "authorizing".
		if (isServerConnection(connectionName)) {
			if (state.isLinkActive() && !state.isLoggedOut() && !state.isSessionActive()) {
				retValue = "authorizing";
			} else if (state.isSessionActive()) {
				retValue = "connected";
			} else if (state.isStateActive(ELTEngineDefs.CONNECTION_STATE_STOPPING) || state.isLinkActive()) {
				retValue = "disconnecting";
			} else {
				retValue = (!state.isOnHold()) ? "disconnected" : "on hold";
			} 

		} else if (isClientConnection(connectionName)) {
			// Client connections are judged mainly by the starting/stopping flags and link
			// activity, not by session activity; an unknown mode gives null.
			if (state.isStateActive(ELTEngineDefs.CONNECTION_STATE_STARTING)) {
				retValue = "connecting";
			} else if (state.isStateActive(ELTEngineDefs.CONNECTION_STATE_STOPPING)) {
				retValue = "disconnecting";
			} else if (state.isLinkActive()) {
				retValue = "connected";
			} else {
				retValue = (!state.isOnHold()) ? "disconnected" : "on hold";
			}
			
		} else if (isLoopbackConnection(connectionName)) {
			// Loopback connections have only two states, based on session activity.
			retValue = (state.isSessionActive()) ? "connected" : "disconnected";
		}
    	
		return retValue;
    }

	protected String createMsgingStateValue(ELTConnectionName connectionName, ELTConnectionState state) {
		// No messaging state is shown when the connection state is unknown or the server is marked
		// unavailable.
		if (state == null || state.isStateActive(ELTEngineDefs.CONNECTION_STATE_SERVER_UNAVAILABLE)) {
			return null;
		}
		
		String retValue = null;
		
		// The client branch checks logged-out before timeouts; a timeout during logon is shown as
		// "rejected". If no flag matches, the result is null.
		if (isClientConnection(connectionName)) {
			if (state.isSessionActive()) {
				retValue = (state.isMessagingIdle()) ? "idle" : "active";
			} else if (state.isLoggedOut()) {
				retValue = "logged out";
			} else if (state.isStateActive(ELTEngineDefs.CONNECTION_STATE_TIMED_OUT)) {
				retValue = (state.isStateActive(ELTEngineDefs.CONNECTION_STATE_LOGON_IN_PROGRESS)) ? "rejected" : "timed out";
			} else if (state.isStateActive(ELTEngineDefs.CONNECTION_STATE_BROKEN_PIPE)) {
				retValue = "broken";
			} else if (state.isStateActive(ELTEngineDefs.CONNECTION_STATE_DB_ERROR)) {
				retValue = "db error";
			} else if (state.isStateActive(ELTEngineDefs.CONNECTION_STATE_CRYPT_ERROR)) {
				retValue = "crypt error";
			} else if (state.isStateActive(ELTEngineDefs.CONNECTION_STATE_SERVER_UNREACHABLE)) {
				retValue = "unreachable";
			}
			
		} else if (isServerConnection(connectionName)) {
			// The server branch checks "logged out" last, after timeout, broken pipe, database and
			// crypt errors.
			if (state.isSessionActive()) {
				retValue = (state.isMessagingIdle()) ? "idle" : "active";
			} else if (state.isStateActive(ELTEngineDefs.CONNECTION_STATE_TIMED_OUT)) {
				retValue = "timed out";
			} else if (state.isStateActive(ELTEngineDefs.CONNECTION_STATE_BROKEN_PIPE)) {
				retValue = "broken";
			} else if (state.isStateActive(ELTEngineDefs.CONNECTION_STATE_DB_ERROR)) {
				retValue = "db error";
			} else if (state.isStateActive(ELTEngineDefs.CONNECTION_STATE_CRYPT_ERROR)) {
				retValue = "crypt error";
			} else if (state.isLoggedOut()) {
				retValue = "logged out";
			} 
			
		} else if (isLoopbackConnection(connectionName)) {
			// Loopback shows "active" with a session and "logged out" without one.
			retValue = (state.isSessionActive()) ? "active" : "logged out";
		}

		return retValue;
	}

    
    protected String getEngineName(ELTConnectionName connectionName) {
	    return ELTSystem.getEngineProxy().getEngineName(connectionName);
	}


	/**
	 * Field 1 is used when set; otherwise the mode is read from the connection's configuration.
	 */
	public String getConnectionMode(ELTConnectionName connectionName) {
	    String mode = getRecord(connectionName).getStringFieldValueAt(1);
		if (mode == null) {
			XMLData data = getConnectionProperties(connectionName);
			mode = data.getAttributeStringValue("connectionMode");
		}
		return mode;
	}


	protected String getEncryptionMethod(ELTConnectionName connectionName) {
	    String connectionMode = getConnectionMode(connectionName);
		// Loopback connections have no encryption value.
		if (connectionMode.equals("loopback")) {
			return null;
		}
		
		// Field 18 is used when set; client connections then read their own configuration, other
		// modes read the configuration of their engine.
		String method = getRecord(connectionName).getStringFieldValueAt(18);
		if (method == null) {
			XMLData configData;
			if (connectionMode.equals("client")) {
				configData = getConnectionProperties(connectionName);
			}
			else {
				String engineName = getEngineName(connectionName);
				// A connection with no engine is logged as a configuration error and gets null
				// instead of the default method.
				if (engineName == null) {
					ELTSystem.getLogFacility().error().write("Config error: connection '" + connectionName + "' doesn't associated with any engine");
					return null;
				}
				configData = getEngineProperties(engineName);
			}
		
			XMLData encryptionData = configData.getDocumentPart("Encryption");
			if (encryptionData != null) {
				method = encryptionData.getAttributeStringValue("encryptionMethod");
			}
		}
		
		// A missing Encryption section or attribute gives ENCRYPTMETHOD_NONE.
		return method != null ? method : ENCRYPTMETHOD_NONE;
	}


	protected XMLData getConnectionProperties(ELTConnectionName connectionName) {
	    return ELTSystem.getEngineManager().getConnectionProperties(
				UserTicket.getSystemTicket(), connectionName);
	}


	protected XMLData getEngineProperties(String engineName) {
		return ELTSystem.getEngineManager().getEngineProperties(
				UserTicket.getSystemTicket(), engineName);
	}


	/**
	 * The literal comes first in equals, so a null mode gives false instead of throwing.
	 */
	public boolean isClientConnection(ELTConnectionName connectionName) {
	    return "client".equals(getConnectionMode(connectionName));
	}


	public boolean isServerConnection(ELTConnectionName connectionName) {
	    return "server".equals(getConnectionMode(connectionName));
	}

	public boolean isLoopbackConnection(ELTConnectionName connectionName) {
	    return "loopback".equals(getConnectionMode(connectionName));
	}

	/**
	 * Returns null for event types it does not handle, after logging them.
	 */
	protected IRPTRecord fillRecord(ESEventBase event) {
		IRPTRecord record = null;
		if (event instanceof ELTMessageEvent) {
			record = fillRecord((ELTMessageEvent)event);
		} else if (event instanceof ELTConnectionStateEvent) {
			record = fillRecord((ELTConnectionStateEvent) event);
		} else {
			ELTSystem.getLogFacility().error().write(this,
					new Object[]{"Received unexpected event ", event.getClass(), ": ", event});
		}
		return record;
	}
	
	protected IRPTRecord fillRecord(ELTMessageEvent event) {
		// Messages from the counterparty go to field 10 (last in) and others to field 11 (last
		// out).
		ELTMessage message = event.getBaseMessage();
		//Last in or last out message field
		int fieldIdx = ELTUtilityFunctions.isMessageFromCounterParty(message) ? 10 : 11;
		
		RPTDefaultRecord record = getRecord(new ELTConnectionName(message.connectionName()));
		// Stored as "sequence : type"; for example, sequence 42 with type A becomes "42 : A".
		record.setStringFieldValueAt(message.msgSeqNum() + " : " + message.msgType(), fieldIdx);
		return record;
	}
	
	/**
	 * The connection name carried by the event picks the record that receives the state.
	 */
	protected IRPTRecord fillRecord(ELTConnectionStateEvent event) {
		RPTDefaultRecord record = getRecord(event.getConnectionName());
		fillRecord(record, event.getConnectionName(), event.getConnectionState());
		return record;
	}

    protected void processEvent(ELTConfigChangedEvent event) {
    	// Rebuilds all records from the new configuration first, then updates the connection list
    	// that polling uses.
    	populateReport(false);
    	subscribeReportForConnections();
   }

    /**
     * A newly registered component gets a process-info subscription so its figures start reaching
     * engine records.
     */
    protected void processEvent(ComponentRegisteredEvent event) {
		subscribeForProcessInfo(new String[]{event.getHandle()});
    }

    protected void processEvent(ComponentUnregisteredEvent event) {
    	String handle = event.getHandle();
		// After unsubscribing, the component is handled as unavailable: its engines are marked
		// "unavailable" but their last figures are kept.
		unsubscribeForProcessInfo(handle);
		processEvent(new ComponentIsUnavailableEvent(handle, event.getInitializationStartTime()));
   }
    
    protected void processEvent(ComponentIsUnavailableEvent event) {
   	   // Passing false marks field 21 "unavailable" rather than clearing the process-info fields.
   	   processInfoReceivingStopped(event.getHandle(), false);
   }
   
    protected void processEvent(ProcessInfoEvent event) {
    	
    	final String processHandle = event.getHandle();
    	
		// LocalEngineList holds a comma-separated list of engine names; an empty list leaves all
		// state unchanged.
		String engineString = (String)event.getProperties().get("LocalEngineList");
		String[] engineNames = UtilityFunctions.getTokens(engineString, ",", true);
		int engineCount = engineNames.length;
		if (engineCount == 0) {
			return;
		}
		
	
		// Engine names seen for a handle are merged with earlier ones without duplicates, so an
		// engine stays linked to the process even if a later event leaves it out.
		List<String> engineList = processHandleToEngineArrayMap_.get(processHandle);
		if (engineList == null) {
			engineList = new ArrayList<String>(engineCount);
			processHandleToEngineArrayMap_.put(processHandle, engineList);
		}
	
		for(int i = 0; i < engineCount; i++) {
			if (!engineList.contains(engineNames[i])) {
				engineList.add(engineNames[i]);
			}
		}
		
		engineCount = engineList.size();
		List<RPTRecordEvent> events = new ArrayList<RPTRecordEvent>(engineCount);
		
		long freeMemory = event.getFreeMemory();
		long memoryUsed = event.getMemorySize();
		int threadCount = event.getThreadCount();
		long updateTime = event.getOriginUTCTime();
		
		for(int i = 0; i < engineCount; i++) {
			
			// Only engines that have a record in engineNameToRecordMap_ are updated; other names
			// are kept in the list but produce no event.
			RPTDefaultRecord record = engineNameToRecordMap_.get(engineList.get(i));
			if (record != null) {
		    	// Fields 20 to 25 hold the process handle, its availability, free memory, memory
		    	// used, thread count and origin time.
		    	record.setStringFieldValueAt(processHandle, 20);
		    	record.setStringFieldValueAt("available", 21);
				record.setNumericFieldValueAt(freeMemory, 22);
				record.setNumericFieldValueAt(memoryUsed, 23);
				record.setNumericFieldValueAt(threadCount, 24);
				record.setNumericFieldValueAt(updateTime, 25);				
				events.add(new RPTRecordEvent(this, 2, record, false));
			}
		}
		
        report_.processEvent(new RPTGroupEvent(this,
							events.toArray(new RPTEvent[events.size()]), false));
    }
    	
    
    protected void fillRecord(RPTDefaultRecord record, ELTConnectionName connectionName, ELTConnectionState state) {
		
		// The old value is read before field 3 is overwritten so that a change can be detected at
		// the end.
		String connectionStateValue = createConnectionStateValue(connectionName, state);
		String oldConnectionStateValue = record.getStringFieldValueAt(3);
		
		
		//First of all fill in state-dependent attributes
        record.setStringFieldValueAt(connectionStateValue, 3);
        
		// The result is stored in field 29 as a YES or NO character in a numeric field.
		char booleanChar = isConnectionInExpectedState(connectionName, connectionStateValue) ? Value.YES : Value.NO;
        
		record.setNumericFieldValueAt(booleanChar, 29);
		
		// The messaging state, cipher suite and heartbeat are written every time, so a null state
		// clears the first two.
		record.setStringFieldValueAt(createMsgingStateValue(connectionName, state), 6);
		record.setStringFieldValueAt(state != null ? state.getCipherSuite() : null, 19);
		record.setStringFieldValueAt(getHeartbeatValue(connectionName, state), 13);

		// Address, timestamp and last in/out messages are taken from the live state when there is
		// one.
		if (state != null) {
			record.setStringFieldValueAt(state.getLocalAddress(), 8);
			String remoteAddr = state.getRemoteAddress();
			// A client connection with no remote address in its state shows the configured server
			// address instead.
			if (remoteAddr == null && isClientConnection(connectionName)) {
				remoteAddr = createRemoteAddressValueForConnection(connectionName);
			}
			record.setStringFieldValueAt(remoteAddr, 7);

			//Get state timestamp
			record.setNumericFieldValueAt(new Date(state.getTimeLastStateChange()).getTime(), 5);

			// A missing last message in the state keeps the value already in the field, for
			// example one set by a message event.
			if (state.getLastInMsg() != null) {
				record.setStringFieldValueAt( state.getLastInSeqNum() + " : " + state.getLastInMsg(), 10);
			}
			
			if (state.getLastOutMsg() != null) {
				record.setStringFieldValueAt( state.getLastOutSeqNum() + " : " + state.getLastOutMsg(), 11);
			}

		} else if (isClientConnection(connectionName)) {
			// With no state, a client still shows its configured remote address, while other modes
			// keep their previous address.
			String remoteAddr = createRemoteAddressValueForConnection(connectionName);
			record.setStringFieldValueAt(remoteAddr, 7);
		}

		// An unavailable connection loses its last in/out message fields.
		if ("unavailable".equals(connectionStateValue)) {
			record.setStringFieldValueAt(null, 10);
			record.setStringFieldValueAt(null, 11);
		}

		// Listeners fire only when the state text changes; on a record's first fill the old value
		// is null, so listeners are notified.
		if (!connectionStateValue.equals(oldConnectionStateValue)) {
			fireConnectionStateChanged(connectionName);
		}
	}
    
    
    
     //Do not wait if values from previous attempts are not accessible
 	private final ELTConnectionState getEngineConnectionState(ELTConnectionName connectionName) {
 		ELTConnectionState state = null;
 		// A null remote proxy name marks a local connection, which is always queried; query errors
 		// give a null state.
 		String remoteProxyName = ELTSystem.getEngineProxy().getRemoteProxyName(connectionName);
 		if (remoteProxyName == null) { //Local connection 
			try {
	       		state = ELTSystem.getEngineProxy().getConnectionState(
					UserTicket.getSystemTicket(), connectionName);
	       	} catch (Exception ex) {
	       		//Do nothing
	      	}
 		} else if (unaccessibleProxiesSet_.contains(remoteProxyName)) {
 			//We already cannot get connection state from this proxy 
 		} else {
       		// The first failure on a remote proxy records it, so the rest of this poll skips that
       		// proxy.
       		try {
           		state = ELTSystem.getEngineProxy().getConnectionState(
					UserTicket.getSystemTicket(), connectionName);
  			} catch (Exception ex) {
  				//No connection to this proxy
  				unaccessibleProxiesSet_.add(remoteProxyName);
  			}
 		}
 		return state;
 	}

    
	protected void fillRecordByInitialValues(RPTDefaultRecord record, ELTConnectionName connectionName) {
       	// The state is read once here and used at the end for the state-dependent fields.
       	ELTConnectionState state = getEngineConnectionState(connectionName);

		//Initialize engine name field
		record.setStringFieldValueAt(getEngineName(connectionName), 2 );

    	//Initialize connection name field
        record.setStringFieldValueAt(connectionName.getName(), 0 );


        //Initialize mode field
        record.setStringFieldValueAt(getConnectionMode(connectionName), 1 );

		// Mode is stored in field 1 before this, so getProtocolVersion, getEncryptionMethod and
		// the mode checks in fillRecord read the cached mode.
		record.setStringFieldValueAt(getProtocolVersion(connectionName), 12 );


        //Initialize rest fields, which are static (do not depend on state)
        XMLData connectionData = getConnectionProperties(connectionName);
        // Company ids come from the connection configuration; the sub-ids default to an empty
        // string when absent.
        record.setStringFieldValueAt( connectionData.getAttributeStringValue("companyId"), 14 );
        record.setStringFieldValueAt( connectionData.getAttributeStringValue("companySubId", ""), 15 );
        record.setStringFieldValueAt( connectionData.getAttributeStringValue("counterCompanyId"), 16 );
        record.setStringFieldValueAt( connectionData.getAttributeStringValue("counterCompanySubId", ""), 17 );


        //Initialize encryption field
  	    record.setStringFieldValueAt(getEncryptionMethod(connectionName), 18 );
		// The static fields are filled before this so that fillRecord's mode checks and address
		// fallback can rely on them.
		fillRecord(record, connectionName, state);
	}


	//Copies process info stored in engine record to connection record
	protected void copyProcessInfoTo(RPTDefaultRecord connectionRecord) {
		// The engine's process-info record is found through the engine name in field 2.
		String engineName = connectionRecord.getStringFieldValueAt(2);
		RPTDefaultRecord engineRecord = engineNameToRecordMap_.get(engineName);
		// Copying is skipped when this record is itself the engine's record, or when that engine
		// has no record.
		if (engineRecord != null && !connectionRecord.getIdentifier().equals(engineRecord.getIdentifier())) {
			for(int i = 0; i < FieldIdentifiers.PROCESS_INFO_FIELD_IDXS.length; i++) {
				int nextIdx = FieldIdentifiers.PROCESS_INFO_FIELD_IDXS[i];
				// Each field is copied according to its type in the shared record context.
				if (recordContext_.isFieldNumericAt(nextIdx)) {
					connectionRecord.setNumericFieldValueAt( engineRecord.getNumericFieldValueAt(nextIdx), nextIdx);
				} else {
					connectionRecord.setStringFieldValueAt(engineRecord.getStringFieldValueAt(nextIdx), nextIdx);
				}
			}
		}
	}

	/**
	 * Clearing the failed-proxy set lets a rebuilt report query every proxy again.
	 */
	protected void clearDataMaps() {
		records_.clear();
		engineNameToRecordMap_.clear();
		unaccessibleProxiesSet_.clear();
	}
	
	
	protected void processInfoReceivingStopped(String processHandle, boolean isUnsubsribed) {
		// Does nothing for a handle that has no engine list, for example one that never sent
		// process info.
		List engineList = processHandleToEngineArrayMap_.get(processHandle);
		if (engineList != null) {
			int engineCount = engineList.size();
			List<RPTEvent> events = new ArrayList<RPTEvent>(engineCount);
			for(int i = 0; i < engineCount; i++) {
				RPTDefaultRecord record = engineNameToRecordMap_.get(engineList.get(i));
				if (record == null) {
					continue;
				}

				// An unsubscribe clears the process-info fields; an unavailable component keeps
				// its last figures and only field 21 changes.
				if (isUnsubsribed) {
					events.add(createClearEvent(record, FieldIdentifiers.PROCESS_INFO_FIELD_IDXS));
				} else {
					record.setStringFieldValueAt("unavailable", 21);
					events.add(new RPTRecordEvent(this, 2, record, false));
				}
			}
			report_.processEvent(new RPTGroupEvent(this, events.toArray(new RPTEvent[events.size()]), false));
			
			// The handle's engine list is dropped, so a later ProcessInfoEvent for it starts a new
			// list.
			processHandleToEngineArrayMap_.remove(processHandle);
		}
	}


	private boolean isConnectionInExpectedState(ELTConnectionName name, String connectionStateStr) {
		// An unavailable connection is never in its expected state.
		if (connectionStateStr.equals("unavailable")) {
			return false;
		} if (ELTConnectionScheduleUtils.isCurrentTimeWithinOneOfConnectionIntervalsForConnection(name)) {
		    return connectionStateStr.equals("connected");
		} else {
		    return true;			
		}
	}


    /**
     * Report registered by initializeReport; it changes how query sources forward events to
     * listeners.
     */
    private class SourceReport extends RPTRecordReport {
        
    	public SourceReport(String name) {
    		super(name, false);
    	}
        
        
        /**
         * Each query source built for a listener drops source-status events and passes every other
         * event on.
         */
        protected RPTSimpleEventSource createQuerySource(IRPTStateQuery stateQuery)
    			throws RPTIllegalListenerException, RPTAccessException {
     	   return new RPTDefaultEventSource.QueryEventSource(stateQuery) {
     		  //Event source status events are not passed to listeners
     		  @Override
     		  protected void fireRPTEvent(RPTEvent event) { 
     		      if (!(event instanceof RPTEventSourceStatusEvent)) {
     			  	  super.fireRPTEvent(event);
     		      }
     		  }
     	   };
        }
	}
}
