/*
 * Keeps a registry of component operators keyed by a string handle and by a numeric id. It
 * announces registration, readiness and removal as events on a single JMS topic, and hands watched
 * operators to a ComponentOperatorWatcher for pinging. Each registry change calls persistState,
 * which writes the id counter, the dependency map and every entry to a directory resource. The
 * constructor reads that resource back through restoreState, reconnecting each saved adapter and
 * registering it again. A ComponentDependencyManager tracks which handles are ready, and all
 * registry access runs under the instance lock, which the delayed watch task also takes.
 */
package com.zalrizo.appadmin;

import com.zalrizo.appadmin.configprovider.AppAdminConfigProvider;
import com.zalrizo.appadmin.esevent.AppAdminJMSUtil;
import com.zalrizo.appadmin.esevent.ComponentIsReadyEvent;
import com.zalrizo.appadmin.esevent.ComponentIsUnavailableEvent;
import com.zalrizo.appadmin.esevent.ComponentOperatorEvent;
import com.zalrizo.appadmin.esevent.ComponentOperatorInitializeEvent;
import com.zalrizo.appadmin.esevent.ComponentRegisteredEvent;
import com.zalrizo.appadmin.esevent.ComponentUnregisteredEvent;
import com.zalrizo.appadmin.exception.OperatorNotFoundException;
import com.zalrizo.appadmin.schedule.ScheduledCommand;
import com.zalrizo.appadmin.schedule.configprovider.IScheduledCommandConfigProvider;
import com.zalrizo.appadmin.schedule.configprovider.IScheduledCommandListConfigProvider;
import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.jms.eventsrvc.topic.ESTopicConnection;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IMiddlewareAdapter;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.xml.XMLData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 *<p>This component serves as a centralized registry for component operator
 * handles allowing client to locate individual component operators that
 * operate at different levels of the system.</p>
 */
public final class AppAdmin implements IAppAdmin, MessageListener, ICommandExecutionListener
{
	private static final String SUBSCRIBER_NAME                = "AppAdmin";
	/**
	 * Root element name of the state document built by persistState.
	 */
	private static final String CFG_APP_ADMIN_STATE            = "AppAdminState";
	/**
	 * Attribute under which registerComponentOperator hands the computed handle back to the
	 * caller.
	 */
	private static final String CFG_HANDLE                     = "handle";
	
	/**<p>Instantiates a new AppAdmin component using the provided configuration.
	 * @param configProvider A configuration provider object that is used to
	 * retrieve any configuration information that the AppAdmin component may
	 * need to know in order to define it's behaviour.
	 */
	public AppAdmin(AppAdminConfigProvider configProvider) {
		// The watcher and the JMS publisher are created before restoreState runs, because
		// restoring registers operators again, may add watches, and publishes events that publish
		// silently drops while the publisher is null.
		watcher_ = new ComponentOperatorWatcher(
			this, configProvider.getPingInterval(), configProvider.getPingerTimeout());
		completeJMSInitialization();
		systemMonitoringAgent_ = configProvider.getSystemMonitoringAgent();
		scheduledCommandListConfigProvider_ = configProvider.getScheduledCommandListConfigProvider();
		// Each configured command is created and started here, during construction.
		if (null != scheduledCommandListConfigProvider_) {
			scheduleCommands();
		}
		statePersistenceResource_ = configProvider.getStatePersistenceResource();
		// Restore happens only when a persistence resource is configured and already exists. A
		// directory error is only logged, so the instance starts with an empty registry.
		if (null != statePersistenceResource_) {
			try {
				IDirectoryResource resource = SimpleDirectoryAccess.retrieveResource(statePersistenceResource_);
				if (null != resource) {
					restoreState(configProvider, XMLData.createOnResource(resource));
				}
			} catch (DirectoryException ex) {
				GlobalSystem.getLogFacility().warning().write(ex);
			}
		}
		// restoreState may already have built the manager from the saved map. Otherwise it is
		// built here from configuration, before any later registration calls into it.
		if (null == dependencyManager_) {
			createDependencyManager(configProvider);
		}
		// Zero means no counter was restored, or the saved value was zero, so new ids start from a
		// time-derived base instead of 0.
		if (0 == numericIdCounter_) {
			numericIdCounter_ = generateOwnNumericId();
		}
		GlobalSystem.registerUninitializer(new UnInitializer());
		GlobalSystem.getCmdInterpreter().registerCmdHandler("appAdmin", new AppAdminCommandGroup(this), "AppAdmin command group", new String[] { "aa" });
		GlobalSystem.getLogFacility().debug().write("numericIdCounter_ is setup to " + numericIdCounter_);
	}
	
	/**
	 * Seconds since the start of a week-sized cycle, using Calendar's DAY_OF_WEEK of 1 to 7. For
	 * example, day 2 at 10:30:15 gives 15 + 60*(30 + 60*(10 + 24*2)) = 210615.
	 */
	private int generateOwnNumericId() {
		Calendar c = Calendar.getInstance();
		return (c.get(Calendar.SECOND) + 
			60 * (c.get(Calendar.MINUTE) + 
				60 * (c.get(Calendar.HOUR_OF_DAY) + 
					24 * (c.get(Calendar.DAY_OF_WEEK)))));
	}
	
	/**
	 * Both the publisher and the subscriber skip creation when they already exist. Calling this
	 * again therefore only fills in whichever one failed or had no session before.
	 */
	public synchronized void completeJMSInitialization() {
		initializeAppAdminPublisher();
		initializeAppAdminSubscriber();
	}

	public synchronized XMLData registerComponentOperator(
		IComponentOperator componentOperator, XMLData properties
	)
		throws CannotConnectException
	{
		int numericId;
		// A numericid supplied in the properties, as on restore, is reused and the counter is not
		// advanced.
		if ((null != properties) && (properties.isAttributeSet("numericid"))) {
			numericId = properties.getAttributeIntValue("numericid");
		} else {
			// Post-increment hands out the current counter value. The id is written back into the
			// caller's properties before ComponentOperatorData is built from them, so that data
			// carries the same id.
			numericId = numericIdCounter_++;
			if (null != properties) {
				properties.setAttributeValue("numericid", numericId);
			}
		}
		XMLData xmlData = new XMLData();
		xmlData.setAttributeValue("numericid", numericId);
		ComponentOperatorData reference = new ComponentOperatorData(properties);
		boolean useNumericId = reference.shouldGenerateUniqueProcessHandle();
		String name = reference.getName();
		// For example, type "Server", name "alpha" and id 7 with unique handles enabled give
		// "Server::alpha::7". An empty name gives "Server::7", and with unique handles off the
		// result is just "Server::alpha".
		String handle =
			reference.getType()
				+ ((name != null && name.length() > 0) ? ("::" + name) : "")
				+ (useNumericId ? ("::" + numericId) : "");
		// Registering an existing handle replaces it. The old entry is removed and goes through
		// full unregistration, publishing unavailable and unregistered events, before the new one
		// is stored.
		ComponentOperatorEntry oldEntry = componentOperatorEntries_.remove(handle);
		if (null != oldEntry) {
			unregisterComponentOperator(handle, oldEntry);
		}
		xmlData.setAttributeValue(CFG_HANDLE, handle);
		// Dependencies are looked up by the full computed handle, so a numeric suffix changes
		// which dependency entries match.
		reference.setDependencies(dependencyManager_.getComponentDependencyList(handle));
		
		reference.setHandle(handle);
		ComponentOperatorEntry entry =
			new ComponentOperatorEntry(componentOperator, reference);
		componentOperatorEntries_.put(handle, entry);
		componentOperatorHandleByNumericId_.put(numericId, handle);
		// State is saved before the registration event goes out.
		persistState();

		GlobalSystem.getLogFacility().info().write(
			"Register component with numericId=" + numericId + ", name=" + handle);

		publish(new ComponentRegisteredEvent(reference));
		
		// Only for the ES topic provider is the broker name added to the reply.
		if (GlobalSystem.isTopicProviderES()) {
			xmlData.setAttributeValue("appAdminEventBrokerName", ((ESTopicConnection)GlobalSystem.getTopicConnection()).getEventBroker().getName());
		}
		
		// Start watching the component after a delay
		GlobalSystem.getTimer().schedule(
			new TimerTask() {
				// Runs 30000 ms after registration. The entry is read again under the AppAdmin
				// lock, so an operator unregistered in the meantime is skipped and a replaced one
				// is judged by its new entry.
				protected void onTimerEvent() {
					// Skipped entirely once the global system is no longer initialized.
					if (GlobalSystem.isInitialized()) {
						synchronized (AppAdmin.this) {
							ComponentOperatorEntry e = componentOperatorEntries_.get(handle);
							if (e != null && e.getOperatorData().isWatched()) {
								watcher_.addWatch(handle, e.getAvgLengthOfTimeToPerformPing());
							}
						}
					}
				}
			},
			30000);
		return xmlData;
	}
	
	public synchronized void notifyComponentOperatorIsReady(String handle, XMLData properties) 
		throws CannotConnectException
	{
		// Stays -1 in the event when the handle is not registered. The readiness update and the
		// event still happen in that case.
		long time = -1;
		ComponentOperatorEntry entry = componentOperatorEntries_.get(handle);
		if (entry != null) {
			time = entry.getOperatorData().getInitializationStartTime();
		}
		
		setComponentOperatorIsReady(handle);

		ComponentIsReadyEvent evt = new ComponentIsReadyEvent(handle, time);
		evt.setData(properties);
		publish(evt);
		GlobalSystem.getLogFacility().debug().write(
			0,
			"Component with handle: " + handle + " is ready at " + System.currentTimeMillis());
	}

	/**<p>Will look up a registered component operator instance using the
	 * specified numericid.</p>
	 * @param numericId The numericId of the sought component operator
	 * @throws CannotConnectException
	 * @throws OperatorNotFoundException if the sought component operator is not
	 * registered with the application administrator.
	 */
	public synchronized String getComponentOperatorHandle(int numericId)
		throws
			CannotConnectException,
			OperatorNotFoundException
	{
		// Holds only ids of currently registered operators, since unregistration removes the
		// mapping.
		String handle = (String)componentOperatorHandleByNumericId_.get(numericId);
		if (null == handle) {
			throw new OperatorNotFoundException(numericId);
		}
		return handle;
	}
	
	public synchronized void notifyComponentOperatorIsUnavailable(String handle)
		throws CannotConnectException
	{
		// -1 is published for an unknown handle, which still gets marked not ready in the
		// dependency manager.
		long time = -1;
		ComponentOperatorEntry entry = componentOperatorEntries_.get(handle);
		if (entry != null) {
			time = entry.getOperatorData().getInitializationStartTime();
			entry.getOperatorData().setIsReady(false);
		}
		if (dependencyManager_ != null) {
			dependencyManager_.setComponentIsNotReady(handle);
		}
		persistState();

		ComponentIsUnavailableEvent evt = new ComponentIsUnavailableEvent(handle, time);
		publish(evt);
		GlobalSystem.getLogFacility().debug().write(
			0,
			"Component with handle: " + handle + " became unavailable at " + System.currentTimeMillis());
	}

	private void setComponentOperatorIsReady(String handle) {
		// Initializes the monitoring agent when the handle being marked ready is this process's
		// own handle.
		if (null != systemMonitoringAgent_ && GlobalSystem.getProcessHandle().equals(handle)) {
			systemMonitoringAgent_.initialize();
		}
		// The dependency manager is updated even for handles that have no registry entry.
		if (dependencyManager_ != null) {
			dependencyManager_.setComponentIsReady(handle);
		}
		ComponentOperatorEntry entry =
			componentOperatorEntries_.get(handle);
		if (null != entry) {
			entry.getOperatorData().setIsReady(true);
			if (entry.getOperatorData().isWatched()) {
				GlobalSystem.getLogFacility().debug().write(
					0,
					"AppAdmin will ping component with handle: " + handle + " at " + System.currentTimeMillis());
				// Seeds the last ping duration with the pinger timeout before the watch is added
				// using the entry's resulting average.
				entry.setLengthOfTimeToPerformLastPing(watcher_.getPingerTimeOutInterval());
				watcher_.addWatch(handle, entry.getAvgLengthOfTimeToPerformPing());
			}
        }
		// Persisted because the entry's ready flag changed.
		persistState();
	}

	public synchronized void unregisterComponentOperator(String handle)
		throws CannotConnectException
	{
		// The entry is removed first, so the private helper below never finds it still in the map.
		ComponentOperatorEntry entry = componentOperatorEntries_.remove(handle);
		if (entry == null) {
			GlobalSystem.getLogFacility().warning().write(
				0,
				"Attempt to unregister an unknown component operator with handle '" + handle + "'");
			return;
		}

		unregisterComponentOperator(handle, entry);
	}

	/**
	 * Expects the caller to have already removed the entry from componentOperatorEntries_.
	 */
	private void unregisterComponentOperator(String handle, ComponentOperatorEntry entry)
		throws CannotConnectException
	{
		GlobalSystem.getLogFacility().debug().write(0, "Unregistered component with name: " + handle);
		
		ComponentOperatorData reference = entry.getOperatorData();
		boolean publishEvent = false;
		if (reference != null) {
			// Drops the numeric-id mapping so getComponentOperatorHandle throws for this id
			// afterwards.
			componentOperatorHandleByNumericId_.remove(reference.getNumericId());
			if (reference.isWatched()) {
				// The same average duration is passed as when the watch was added.
				watcher_.removeWatch(handle, entry.getAvgLengthOfTimeToPerformPing());
			}
			dependencyManager_.setComponentIsNotReady(handle);
			publishEvent = true;
		}
		// State is persisted even when the entry had no operator data and no events are published.
		persistState();
		if (publishEvent && null != appAdminPublisher_) {
			publish(new ComponentIsUnavailableEvent(handle, reference.getInitializationStartTime()));
			publish(new ComponentUnregisteredEvent(handle, reference.getType(), reference.getInitializationStartTime()));
		}
	}
	
	// JMS interface
	
	public void onMessage(Message message) {
		try {
			Object event;
			
			// ES topics deliver the event itself, other providers wrap it
			// in an ObjectMessage
		    if (GlobalSystem.isTopicProviderES()) {
                event = message;
            } else {
                event = ((ObjectMessage) message).getObject();
            }
			
            // Only initialize events are handled; every other event on the topic is ignored.
            if (event instanceof ComponentOperatorInitializeEvent) {
				ComponentOperatorInitializeEvent initEvent = (ComponentOperatorInitializeEvent) event;
				// The subscriber listens on the same destination the publisher uses, so the
				// completed copy published below arrives here too. The isComplete check stops that
				// copy from being answered again.
				if (!initEvent.isComplete()) {
					GlobalSystem.getLogFacility().debug().write("************ Appadmin received init event from " + initEvent.getHandle());
					publish(
						new ComponentOperatorInitializeEvent(
							initEvent.getHandle(), initEvent.getInitializationStartTime(), true));
				}
			}
		} catch (JMSException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
		}
	}
	
	//ICommandExecutionListener
	public void beforeExecution(String operatorName, UserTicket ticket, String command) {
		// Audit log line written before a command runs, naming the operator, user and host.
		GlobalSystem.getLogFacility().info().write(
			"Command '" + command +
			"' will be executed on operator '" + operatorName + "'" +
			" by user '" + ticket.getUserId() + "'" +
			" from host '" + ticket.getHostId() + "'");
	}

	public void afterExecution(String operatorName, UserTicket ticket, String command, String commandOutput) {
		// Same audit line after execution, with the full command output added.
		GlobalSystem.getLogFacility().info().write(
			"Command '" + command +
			"' was executed on operator '" + operatorName + "'" +
			" by user '" + ticket.getUserId() + "'" +
			" from host '" + ticket.getHostId() + "'" +
			"\nCommand output:\n" + commandOutput);
	}

	protected void initializeAppAdminPublisher() {
		// Without a default topic session nothing is created and the field stays null, so publish
		// drops every event.
		if (null == appAdminPublisher_) {
			TopicSession session =
				GlobalSystem.getDefaultTopicSession();
			if (null != session) {
				try {
                    // Publisher and subscriber share this destination, which is why onMessage sees
                    // this instance's own events.
                    String destName = AppAdminJMSUtil.getAppAdminDestination();
                    Topic topic = session.createTopic(destName);
					appAdminPublisher_ =
						session.createPublisher(topic);
				} catch (JMSException ex) {
					GlobalSystem.getLogFacility().error().write(ex);
				}
			}
		}
	}
	
	protected void initializeAppAdminSubscriber() {
		if (null == appAdminSubscriber_) {
			TopicSession session =
				GlobalSystem.getDefaultTopicSession();
			if (null != session) {
				try {
                    String destName = AppAdminJMSUtil.getAppAdminDestination();
                    Topic topic = session.createTopic(destName);
					appAdminSubscriber_ =
						session.createSubscriber(topic);
					// This instance receives messages through onMessage.
					appAdminSubscriber_.setMessageListener(this);
				} catch (JMSException ex) {
					GlobalSystem.getLogFacility().error().write(ex);
				}
			}
		}
	}

	protected void scheduleCommands() {
		if (null != scheduledCommandListConfigProvider_) {
			Iterator it = scheduledCommandListConfigProvider_.getIterator();
			while (it.hasNext()) {
				IScheduledCommandConfigProvider commandConfigProvider = (IScheduledCommandConfigProvider)it.next();
				// Each command is kept in scheduledCommands_ and started immediately.
				ScheduledCommand command = new AppAdminScheduledCommand(commandConfigProvider, this);
				scheduledCommands_.add(command);
				command.start();
			}
		}
	}

	public synchronized IComponentOperator getComponentOperator(String handle)
		throws
			CannotConnectException,
			OperatorNotFoundException
	{
		ComponentOperatorEntry componentOperator = getComponentOperatorEntry(handle);
		if (null != componentOperator) {
			return componentOperator.getOperator();
		} else {
			throw new OperatorNotFoundException(handle);
		}
	}

	public synchronized String[] getComponentOperatorList()
		throws CannotConnectException
	{
		// Returns a snapshot of the handles; changes to the registry after the call do not affect
		// the array.
		String[] operatorsList =
			new String[componentOperatorEntries_.keySet().size()];
		componentOperatorEntries_.keySet().toArray(operatorsList);
		return operatorsList;
	}

	public synchronized ComponentOperatorData[]
		getComponentOperatorDataList()
		throws CannotConnectException
	{
		int size = componentOperatorEntries_.values().size();
		ComponentOperatorData[] operatorsList =
			new ComponentOperatorData[size];
		Iterator it = componentOperatorEntries_.values().iterator();
		// Bounded by both the precomputed size and the iterator, so the array is never overrun.
		for (int i = 0; i < size && it.hasNext(); i++) {
			operatorsList[i] = ((ComponentOperatorEntry) it.next()).getOperatorData();
		}
		return operatorsList;
	}

	public synchronized ComponentOperatorData getComponentOperatorData(
		String handle) throws CannotConnectException, OperatorNotFoundException
	{
		ComponentOperatorEntry entry = componentOperatorEntries_.get(handle);
		if (entry != null) {
			return entry.getOperatorData();
		}
		throw new OperatorNotFoundException(handle);
	}

    public synchronized ComponentReadyState[] getComponentReadyStateList() throws CannotConnectException
    {
        // An empty array is returned while no dependency manager exists.
        if (dependencyManager_ != null) {
        	return dependencyManager_.getComponentReadyStateList();
        } else {
            return new ComponentReadyState[0];
        }
    }

	public synchronized String getServerTime() {
		Date date = new Date();
		// SimpleDateFormat's default pattern depends on the default locale; only the time zone is
		// fixed, to GMT.
		SimpleDateFormat format = new SimpleDateFormat();
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(date);
	}
	
	/**
	 * Package-private lookup that returns null rather than throwing for an unknown handle.
	 */
	synchronized ComponentOperatorEntry getComponentOperatorEntry(String handle) {
		return componentOperatorEntries_.get(handle);
	}

	private void createDependencyManager(AppAdminConfigProvider configProvider) {
		String componentDependencyMapResource = configProvider.getComponentDependencyMapResource();
		
		try {
			// A null or empty resource name gives a manager with no configured dependencies.
			if (null != componentDependencyMapResource && 0 != componentDependencyMapResource.length()) {
				dependencyManager_ = new ComponentDependencyManager(componentDependencyMapResource);
			} else {
				dependencyManager_ = new ComponentDependencyManager();
			}
		} catch (java.text.ParseException e) {
			GlobalSystem.getLogFacility().error().write(
				"Invalid resource for component dependency manager: " + e);
			// A resource that fails to parse also falls back to an empty manager, so startup
			// continues.
			dependencyManager_ = new ComponentDependencyManager();
		}
	}
	
	private void persistState() {
		// Does nothing when no persistence resource is configured or after the uninitializer has
		// cleared it.
		if (null != statePersistenceResource_) {
			XMLData state = XMLData.valueOf("<?xml version=\"1.0\"?>\n" + "<" + CFG_APP_ADMIN_STATE + "/>");
			// The counter is saved so restored instances continue numbering instead of reusing
			// ids.
			state.setAttributeValue("numericid", numericIdCounter_);
			state.addData(dependencyManager_.toXMLData());
			Iterator it = componentOperatorEntries_.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry mapEntry = (Map.Entry)it.next();
				ComponentOperatorEntry operatorEntry = (ComponentOperatorEntry)mapEntry.getValue();
				XMLData entryState = operatorEntry.toXMLData();
				state.addData(entryState);
			}
			try {
				state.saveToDirectory(statePersistenceResource_);
			} catch (DirectoryException ex) {
				// Save failures are only logged, so registry changes proceed even if persistence
				// fails.
				GlobalSystem.getLogFacility().info().write(ex);
			}
		}
	}
	
	private synchronized void restoreState(AppAdminConfigProvider configProvider, XMLData persistedState) {
		// The counter is restored before any entry is registered again. Saved entries carry their
		// own numericid, so they keep their ids without advancing it.
		numericIdCounter_ = persistedState.getAttributeIntValue("numericid");		
		XMLData dependencyMapState = persistedState.getDocumentPart("ComponentDependencyMap", false);
		if (dependencyMapState != null) {
			try {
				dependencyManager_ = new ComponentDependencyManager(dependencyMapState);
			} catch (java.text.ParseException ex) {
				GlobalSystem.getLogFacility().warning().write(ex);
			}
		}
		// Needed before the loop, because registerComponentOperator and the failure path below
		// both call the dependency manager.
		if (dependencyManager_ == null) {
			createDependencyManager(configProvider);
		}
		ISizedIterator it = persistedState.getDocumentPartsByTagName("ComponentOperatorEntry");
		while (it.hasNext()) {
			XMLData entryData = (XMLData)it.next();
			// Entries saved without a reference are skipped without any event.
			String ref = entryData.getAttributeStringValue("reference", null);
			if (ref != null) {
				XMLData operatorData = entryData.getDocumentPart("ComponentOperator");
				String handle = operatorData.getAttributeStringValue("handle");
				try {
					String adapterClassName = entryData.getAttributeStringValue("adapterClass");
					// The adapter is built reflectively through a constructor that takes the saved
					// reference string.
					IComponentOperator componentOperator = (IComponentOperator)UtilityFunctions.instantiateObject(
						adapterClassName, new Class[] {String.class}, new Object[] { ref }
					);
					if (null != componentOperator) {
						((IMiddlewareAdapter) componentOperator).connect();
						// Registered with the saved operator data, so the saved numericid and
						// handle-forming attributes are reused.
						registerComponentOperator(componentOperator, operatorData);
						// Restored operators are treated as ready immediately after a successful
						// connect.
						setComponentOperatorIsReady(handle);
						GlobalSystem.getLogFacility().info().write(
							0, new Object[] { "AppAdmin successfully restored access to '", handle, "'"});
						
						// Skips the not-ready marking below, which only failed restores reach.
						continue;
					} else {
						GlobalSystem.getLogFacility().error().write(
							0, new Object[] { 
								"AppAdmin unable to access '", handle, "' using a '", adapterClassName, "' adapter."
							});
					}
				} catch (CannotConnectException ex) {
                    // Failed to connect to supporting component operator with a stale reference.  Skip it!
					GlobalSystem.getLogFacility().warning().write("Appadmin cannot connect to operator '" + handle + "' with a stale reference");
				}
				// A failed restore, from a null adapter or a failed connect, marks the handle not
				// ready and announces it as unavailable, using the saved initStartTime or 0.
				dependencyManager_.setComponentIsNotReady(handle);
				publish(new ComponentIsUnavailableEvent(handle, operatorData.getAttributeLongValue("initStartTime", 0)));
			}
		}
	}
	
	/**
	 * ES publishers send the event object directly, while other providers wrap it in an
	 * ObjectMessage. Without a publisher the event is dropped.
	 */
	private final void publish(ComponentOperatorEvent event) {
		if (null != appAdminPublisher_) {
			try {
                if (GlobalSystem.isTopicProviderES()) {
                    appAdminPublisher_.publish(event);
                } else {
                    appAdminPublisher_.publish(
                        GlobalSystem.getDefaultTopicSession().createObjectMessage(event));
                }
			} catch (JMSException ex) {
				GlobalSystem.getLogFacility().error().write(ex);
			}
		}
	}
	
	/**
	 * Registry of live operators, keyed by handle.
	 */
	private Map<String, ComponentOperatorEntry> componentOperatorEntries_ =
		new HashMap<String, ComponentOperatorEntry>();
	/**
	 * Maps numeric id to handle and is kept in step with componentOperatorEntries_.
	 */
	private IntToObjectHashMap componentOperatorHandleByNumericId_ = 
		new IntToObjectHashMap();
	private List scheduledCommands_ = new ArrayList();
	private ComponentOperatorWatcher watcher_;
	private TopicPublisher appAdminPublisher_;
	private TopicSubscriber appAdminSubscriber_;
	private IScheduledCommandListConfigProvider
		scheduledCommandListConfigProvider_ = null;
	private ComponentDependencyManager dependencyManager_ = null;
	private ISystemMonitoringAgent systemMonitoringAgent_;
	private String statePersistenceResource_;
	/**
	 * Static, so the counter is shared by all AppAdmin instances in the JVM.
	 */
	private static int numericIdCounter_ = 0;
	
	/**
	 * On shutdown, deletes the persisted state and clears the resource name, so later persistState
	 * calls write nothing.
	 */
	protected class UnInitializer implements IUninitializer {
		public final void uninitialize() {
			try {
				GlobalSystem.getLogFacility().warning().write("AppAdmin is uninitializing.");
				
				if (null != statePersistenceResource_) {
					SimpleDirectoryAccess.removeResource(statePersistenceResource_);
					statePersistenceResource_ = null;
				}
			} catch (Exception ex) {
				GlobalSystem.getLogFacility().warning().write(ex);
			}
		}
	}

}
