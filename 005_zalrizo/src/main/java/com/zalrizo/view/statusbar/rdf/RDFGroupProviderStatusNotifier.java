/*
 * Tells status views whether each record-data provider, named by its alias within a facility
 * group, is connected. A listener subscribes on the singleton with some aliases or with
 * ALL_PROVIDER_ALIASES. The listeners manager then records which facility groups and aliases that
 * listener wants and makes sure one admin listener exists per group. The new listener is also sent
 * its current statuses at once. Admin callbacks post status events to one shared
 * AggregatingEventQueue, which holds dispatching back while events keep arriving or just after a
 * server-switch notice, and folds queued events for the same alias together. dispatchEvent
 * forwards an event to dispatchToListeners, which picks the listeners by alias.
 */
package com.zalrizo.view.statusbar.rdf;

import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.recorddata.IRDRecordFacilityProxy;
import com.zalrizo.recorddata.RDAbstractRecordFacilityAdminListener;
import com.zalrizo.recorddata.RDException;
import com.zalrizo.recorddata.RDProxyException;
import com.zalrizo.recorddata.RDUtilityFunctions;
import com.zalrizo.recorddata.backup.RDBackupService;
import com.zalrizo.recorddata.event.RDServerSwitchEvent;
import com.zalrizo.util.ArrayQueue;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.Pair;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

public class RDFGroupProviderStatusNotifier {

	// Denotes all the record facility group aliases. 
	public static String[] ALL_PROVIDER_ALIASES = null;

	private RDFacilityGroupListenersManager listenersManager;

	private static RDFGroupProviderStatusNotifier instance = new RDFGroupProviderStatusNotifier();

	public static RDFGroupProviderStatusNotifier getInstance() {
		return instance;
	}

	private RDFGroupProviderStatusNotifier() {
		listenersManager = new RDFacilityGroupListenersManager();
	}

	/**
	 * The subscription is recorded before the initial statuses are sent, so the admin listeners
	 * for the groups are registered first. The initial events go straight to this listener on the
	 * calling thread, not through the queue. An RDException is logged and rethrown unchecked.
	 */
	public synchronized void addListener(IEventListener<RDFacilityGroupProviderStatusEvent> listener, 
			String... providerAliases){
		try {
			listenersManager.subscribe(listener, providerAliases);
			sendInitialStatuses(listener, providerAliases);
		} catch (RDException e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * A listener that was never added is ignored; once no listener needs a facility group, that
	 * group's admin listener is unregistered.
	 */
	public synchronized void removeListener(IEventListener<RDFacilityGroupProviderStatusEvent> listener){
		try {
			listenersManager.remove(listener);
		} catch (RDException e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new RuntimeException(e);
		}
	}

	private void sendInitialStatuses(IEventListener<RDFacilityGroupProviderStatusEvent> listener, 
			String... providerAliases) throws RDException{
		// This compares references, not contents, so it matches the array held in
		// ALL_PROVIDER_ALIASES (null unless reassigned). Each group in the proxy set is walked,
		// and every alias of that group gets one event.
		if (providerAliases == ALL_PROVIDER_ALIASES){
			// In this case every record facility group is interested
			for (Iterator iterator = GlobalSystem.getRecordFacilityProxySet().iterator(); iterator.hasNext();)
			{
				String facilityGroupName = (String) iterator.next();

				String[] providerAliasesForFacilityGroup = RDUtilityFunctions.getProviderAliasesForFacilityGroup(facilityGroupName);
				for (String providerAlias : providerAliasesForFacilityGroup)
					sendStatusEvent(listener, facilityGroupName, providerAlias);
			}
		} else {
			for (String providerAlias : providerAliases){
				String facilityGroupName = RDUtilityFunctions.getFacilityGroupByProviderAlias(providerAlias);
				sendStatusEvent(listener, facilityGroupName, providerAlias);
			}
		}
	}

	/**
	 * A disconnected proxy and a null status both become "disconnected", so the result is never
	 * null.
	 */
	private String fetchProviderStatus(IRDRecordFacilityProxy proxy, String providerName) throws RDProxyException {
		String status = proxy.isConnected() ? 
				proxy.getProviderStatus(providerName) : "disconnected";
		if (status == null)
			status = "disconnected";

		return status;    
	}

	/**
	 * The live status is used only when the group's proxy is connected and the alias resolves to a
	 * provider name in the active facility. Otherwise, or when RDProxyException is thrown (logged
	 * as a warning), it falls back to "disconnected" events flagged as facility-unavailable.
	 */
	private void sendStatusEvent(IEventListener<RDFacilityGroupProviderStatusEvent> listener, 
			String facilityGroupName, String providerAlias) throws RDException {
		RDFacilityGroupProviderStatusEvent event = null;
		if (GlobalSystem.getRecordFacilityProxy(facilityGroupName).isConnected()){
			IRDRecordFacilityProxy recordFacilityProxy = GlobalSystem.getRecordFacilityProxy(facilityGroupName);
			String facilityName = RDStatusNotifier.getActiveFacilityName(facilityGroupName);
			String providerName = RDUtilityFunctions.getProviderNameForFacility(facilityName, providerAlias);
			if (providerName != null)
				try {
					String status = fetchProviderStatus(recordFacilityProxy, providerName);
					event = new RDFacilityGroupProviderStatusEvent(
							this, status, facilityGroupName, providerName, providerAlias);
				} catch (RDProxyException e) {
					GlobalSystem.getLogFacility().warning().write(e.getMessage());
				}
		}
		if (event == null){
			// event is reassigned for each provider name, so the one built for the last name
			// iterated is delivered. Its false availability makes RDFAssistant.shouldItBeUp keep
			// the alias shown as up.
			Set<String> providerNames = RDUtilityFunctions.getProviderNames(providerAlias);
			for (String providerName : providerNames) {
				event = new RDFacilityGroupProviderStatusEvent(this,
						"disconnected", facilityGroupName, providerName, providerAlias);
				event.setFacilityAvailability(false);
			}
		}
		listener.onEvent(event);
	}

	/**
	 * Synchronized on the singleton like addListener and removeListener, so the subscription maps
	 * cannot change during the lookup.
	 */
	private synchronized void dispatchToListeners(RDFacilityGroupProviderStatusEvent event)
	{
		// 1. find listeners interested in this event;
		// 2. send event to them
		for (IEventListener<RDFacilityGroupProviderStatusEvent> listener : listenersManager.getInterestedListeners(event.getFacilityGroupName(), event.getProviderAlias())){
			listener.onEvent(event);
		}
	}

	/**
	 * One admin listener per facility group, kept in the static instances set and reached only
	 * through getInstance and removeInstance. It turns the proxy's data-feed callbacks into events
	 * on the shared queue. While at least one instance exists, one RDServerEventListener watches
	 * for server switches.
	 */
	@SuppressWarnings("unchecked")
	private static class CustomRDFacilityGroupListener extends  RDAbstractRecordFacilityAdminListener implements IEventDispatcher<RDFacilityGroupProviderStatusEvent>{

		private static Set<CustomRDFacilityGroupListener> instances = new HashSet<CustomRDFacilityGroupListener>();
		private static AggregatingEventQueue eventQueue = new AggregatingEventQueue();
		private static RDServerEventListener serverEventListener;
		private final String facilityName;

		private CustomRDFacilityGroupListener(String facilityGroupName) throws RDException {
			this.facilityName = facilityGroupName;
			registerListener();
		}

		/**
		 * Returns the group's existing instance, or creates one, which registers with the proxy in
		 * its constructor. Repeated subscriptions therefore share one admin listener. When the set
		 * is empty on entry, a fresh RDServerEventListener is created first.
		 */
		public static CustomRDFacilityGroupListener getInstance(String facilityGroupName) throws RDException{
			if (instances.size() == 0){
				serverEventListener = new RDServerEventListener();
			}
			CustomRDFacilityGroupListener result = null;
			for (CustomRDFacilityGroupListener listener : instances) {
				if (listener.getRecordDataFacilityName().equals(facilityGroupName)){
					result = listener;
					break;
				}
			}
			if (result == null){
				result = new CustomRDFacilityGroupListener(facilityGroupName);
				instances.add(result);
			}
			return result;
		}

		// needed to support facility group removal
		public static CustomRDFacilityGroupListener removeInstance(String facilityGroupName) throws RDException{
			CustomRDFacilityGroupListener result = null;
			for (CustomRDFacilityGroupListener listener : instances) {
				if (listener.getRecordDataFacilityName().equals(facilityGroupName)){
					result = listener;
					break;
				}
			}
			// The group must have an instance here. Removing the last one closes the JMS
			// subscriber and clears the reference, so the next getInstance opens a new
			// subscription.
			result.unregisterListener();
			instances.remove(result);

			if (instances.size() == 0){
				serverEventListener.closeSubscriber();
				serverEventListener = null;
			}

			return result;
		}		

		public String getRecordDataFacilityName(){
			return facilityName;
		}

		/**
		 * A named provider yields one "disconnected" event with its alias in this group. A null or
		 * empty name yields one event per provider of the group, where each Pair holds the
		 * provider name first and the alias second.
		 */
		public void onDataFeedDisconnected(String providerName, String facilityThatLostProvider,
				Object localServerListener) {

			if (providerName != null && !providerName.isEmpty()){
				String providerAlias = RDUtilityFunctions.getProviderAliasForAFacilityGroup(facilityName, providerName);
				RDFacilityGroupProviderStatusEvent event
				= new RDFacilityGroupProviderStatusEvent(this,
						"disconnected", facilityName, providerName, providerAlias);
				eventQueue.postEvent(event);
			} else {
				Iterator iterator = RDUtilityFunctions.getProvidersForTheFacilityGroup(facilityName).iterator();

				while (iterator.hasNext()){
					Pair names = (Pair) iterator.next();
					String providerNameToUse = (String) names.getSecond();
					String providerName1 = (String) names.getFirst();
					RDFacilityGroupProviderStatusEvent event
					= new RDFacilityGroupProviderStatusEvent(this,
							"disconnected", facilityName, providerName1, providerNameToUse);
					eventQueue.postEvent(event);
				}
			}
		}

		@Override
		public void dispatchEvent(RDFacilityGroupProviderStatusEvent event) {
			RDFGroupProviderStatusNotifier.getInstance().dispatchToListeners(event);
		}

		public void onDataFeedConnected(String providerName) {
			if (providerName != null && !providerName.isEmpty()){
				String providerAlias = RDUtilityFunctions.getProviderAliasForAFacilityGroup(facilityName, providerName);
				RDFacilityGroupProviderStatusEvent event
				= new RDFacilityGroupProviderStatusEvent(this,
						"connected", facilityName, providerName, providerAlias);
				eventQueue.postEvent(event);
			}
		}

		private void registerListener() throws RDException {
			GlobalSystem.getRecordFacilityProxy(facilityName).addListener(this);
		}

		private void unregisterListener() throws RDException {
			GlobalSystem.getRecordFacilityProxy(facilityName).removeListener(this);
		}

		/**
		 * Subscribes to the backup-service notification topic on the default topic session. A
		 * server switch in a group that has an admin listener makes the shared queue hold
		 * dispatching.
		 */
		protected static class RDServerEventListener implements MessageListener {

			private TopicSubscriber subscriber;
			private boolean essSession;
			
			private void closeSubscriber(){
				try {
					subscriber.close();
				} catch (JMSException e) {
					GlobalSystem.getLogFacility().error().write(e);
				}
			}

			/**
			 * A JMSException here is only logged; the subscriber may then stay null and no message
			 * listener is set.
			 */
			protected RDServerEventListener(){
				try {
					essSession = GlobalSystem.getDefaultTopicSession() instanceof ESSession;
					Topic top = GlobalSystem.getDefaultTopicSession().createTopic("RDBackupService::Notification");
					subscriber = GlobalSystem.getDefaultTopicSession().createSubscriber(top);
				} catch (JMSException e) {
					GlobalSystem.getLogFacility().error().write(e);
				}
				if (subscriber != null)
					try {
						subscriber.setMessageListener(this);
					} catch (JMSException e) {
						GlobalSystem.getLogFacility().error().write(e);
					}
			}

			@Override
			public void onMessage(Message message) {
				Object eventObj = RDBackupService.unpackMessage(message, essSession);
				if (eventObj instanceof RDServerSwitchEvent){
					RDServerSwitchEvent event = (RDServerSwitchEvent)eventObj;
					for (CustomRDFacilityGroupListener listener : instances)
						if (listener.getRecordDataFacilityName().equals(event.getFacilityGroupName())){
							if (event.getServerName().length() != 0)
								eventQueue.onServerSwitchEvent();
							break;
						}
				}
			}

		};

	}

	static class AggregatingEventQueue extends EventQueue<RDFacilityGroupProviderStatusEvent> {

		/**
		 * Milliseconds to stay paused after a server switch, read once from the
		 * RDServerSwitchDuration system property (default 1000).
		 */
		private static int serverSwitchDuration = Integer.getInteger("RDServerSwitchDuration", 1000);
		private static int aggregationDelay = 100;

		private ResumeDispatchingTimerTask resumeTask;
		private long lastServerSwitchTime;
		private long lastPostTime;

		private AggregatingEventQueue() {
			super("RD Facility Group event queue");
			setNotificationQueue(new RDFEventQueueImpl());
			setDaemon(true);
			startDispatching();
		}

		/**
		 * Pauses before enqueueing, so nothing is dispatched until the posts go quiet. An already
		 * scheduled resume task is reused, because it rechecks both times when it fires.
		 */
		@Override
		public synchronized void postEvent(RDFacilityGroupProviderStatusEvent event){
			pauseDispatching();
			lastPostTime = System.currentTimeMillis();
			super.postEvent(event);
			if (resumeTask == null){
				resumeTask = new ResumeDispatchingTimerTask();
				GlobalSystem.getTimer().schedule(resumeTask, aggregationDelay);
			}
		}

		/**
		 * Pauses without enqueueing. If a resume task is already scheduled, it is kept and
		 * reschedules itself until the switch period has passed.
		 */
		public synchronized void onServerSwitchEvent(){
			pauseDispatching();
			lastServerSwitchTime = System.currentTimeMillis();
			if (resumeTask == null){
				resumeTask = new ResumeDispatchingTimerTask();
				GlobalSystem.getTimer().schedule(resumeTask, serverSwitchDuration);
			}
		}

		private class ResumeDispatchingTimerTask extends TimerTask {

			/**
			 * Resumes only after both quiet periods; otherwise it polls again after
			 * min(serverSwitchDuration, aggregationDelay), which is 100 ms with the defaults.
			 * Example: posts at t=0 and t=80 with no switch; at t=100 only 20 ms have passed, so
			 * it reschedules, and at t=200 it resumes. lastServerSwitchTime starts at 0, so that
			 * check passes before any switch.
			 */
			protected void onTimerEvent() {
				synchronized(AggregatingEventQueue.this){
					resumeTask.cancel();
					resumeTask = null;
					if (isPaused()
							&& System.currentTimeMillis() - lastServerSwitchTime > serverSwitchDuration
							&& System.currentTimeMillis() - lastPostTime > aggregationDelay){
						resumeDispatching();
					} else {
						resumeTask = new ResumeDispatchingTimerTask();
						GlobalSystem.getTimer().schedule(resumeTask,
								Math.min(serverSwitchDuration, aggregationDelay));

					}
				}
			}
		}

		private static class RDFEventQueueImpl extends ArrayQueue<RDFacilityGroupProviderStatusEvent> {

			private Set<RDFacilityGroupProviderStatusEvent> pendingEvents = new HashSet<RDFacilityGroupProviderStatusEvent>();
			@Override
			public synchronized RDFacilityGroupProviderStatusEvent pop(){
				RDFacilityGroupProviderStatusEvent result = super.pop();
				if (!pendingEvents.contains(result) && size() > 0){
					pendingEvents.add(result);
					push(result);
					while(true){
						RDFacilityGroupProviderStatusEvent internal = super.pop();
						if (internal.equals(result))
							break;
						if (pendingEvents.contains(internal))
							continue;
						if (!mergeIntoPending(internal)){
							pendingEvents.add(internal);
							push(internal);
						}
					}
				}
				pendingEvents.remove(result);
				return result;
			}

			/**
			 * A match is merged rather than added, so pending events keep distinct aliases and at
			 * most one can match. Only the status is copied.
			 */
			private boolean mergeIntoPending(RDFacilityGroupProviderStatusEvent event){
				for (RDFacilityGroupProviderStatusEvent internal : pendingEvents) {
					if (UtilityFunctions.eq(event.getProviderAlias(), internal.getProviderAlias())){
						internal.setStatus(event.getStatus());
						return true;
					}
				}
				return false;
			}

		}

	}

	private static class RDFacilityGroupListenersManager {

		private Map<IEventListener<RDFacilityGroupProviderStatusEvent>, Set<String>> facilityGroupsByListener
		= new HashMap<IEventListener<RDFacilityGroupProviderStatusEvent>, Set<String>>();

		private Map<IEventListener<RDFacilityGroupProviderStatusEvent>, Set<String>> providerAliasesByListener
		= new HashMap<IEventListener<RDFacilityGroupProviderStatusEvent>, Set<String>>();

		/**
		 * With the sentinel, it subscribes to every group in the proxy set at this moment, with
		 * all their aliases. Otherwise the groups are derived from the aliases, so several aliases
		 * in one group add that group once. Subscribing again adds to the existing sets.
		 */
		public void subscribe(IEventListener<RDFacilityGroupProviderStatusEvent> listener, String... providerAliases) throws RDException{
			if (providerAliases == ALL_PROVIDER_ALIASES){
				Set facilityGroupNames = GlobalSystem.getRecordFacilityProxySet();
				subscribeToFacilityGroups(listener, (String[])facilityGroupNames.toArray(new String[facilityGroupNames.size()]));
			} else {
				Set<String> facilityGroupNames = new HashSet<String>();
				for (String providerAlias : providerAliases) {
					facilityGroupNames.add(RDUtilityFunctions.getFacilityGroupByProviderAlias(providerAlias));
				}
				addFacilityGroups(listener, facilityGroupNames.toArray(new String[facilityGroupNames.size()]));
				addProviderAliases(listener, providerAliases);
			}
		}

		/**
		 * Matches on alias, and on facility group only when the event's alias is null. A completed
		 * subscribe always gives the listener an alias set.
		 */
		public List<IEventListener<RDFacilityGroupProviderStatusEvent>> getInterestedListeners(
				String facilityGroupName, String providerAlias){
			List<IEventListener<RDFacilityGroupProviderStatusEvent>> listener =
				new ArrayList<IEventListener<RDFacilityGroupProviderStatusEvent>>();
			for (IEventListener<RDFacilityGroupProviderStatusEvent> aListener :
				facilityGroupsByListener.keySet()){
				if (providerAlias != null ?
						providerAliasesByListener.get(aListener).contains(providerAlias) :
							facilityGroupsByListener.get(aListener).contains(facilityGroupName))
					listener.add(aListener);
			}
			return listener;
		}

		/**
		 * The listener's entries are removed before the unused check; otherwise its own group set
		 * would keep every group counted as in use.
		 */
		public void remove(IEventListener<RDFacilityGroupProviderStatusEvent> listener) throws RDException{
			Set<String> facilityGroups = facilityGroupsByListener.get(listener);
			if (facilityGroups == null)
				return;
			facilityGroupsByListener.remove(listener);
			providerAliasesByListener.remove(listener);
			for (String facilityGroupName : facilityGroups) {
				if (isFacilityGroupUnused(facilityGroupName))
					CustomRDFacilityGroupListener.removeInstance(facilityGroupName);
			}
		}

		private boolean isFacilityGroupUnused(String facilityGroupName){
			boolean result = true;
			for (Set<String> facilityGroups : facilityGroupsByListener.values()){
				if (facilityGroups.contains(facilityGroupName)){
					result = false;
					break;
				}
			}
			return result;
		}

		private void addProviderAliases(
				IEventListener<RDFacilityGroupProviderStatusEvent> listener,String... providerAliases){
			Set<String> providerAliasSet = providerAliasesByListener.get(listener);
			if (providerAliasSet == null){
				providerAliasSet = new HashSet<String>();
				providerAliasesByListener.put(listener, providerAliasSet);
			}
			UtilityFunctions.addAll(providerAliasSet, providerAliases);
		}

		private void addFacilityGroups(
				IEventListener<RDFacilityGroupProviderStatusEvent> listener, String... facilityGroupNames) throws RDException{
			for (String facilityGroupName : facilityGroupNames) {
				Set<String> facilityGroupSet = facilityGroupsByListener.get(listener);
				if (facilityGroupSet == null){
					facilityGroupSet = new HashSet<String>();
					facilityGroupsByListener.put(listener, facilityGroupSet);
				}
				facilityGroupSet.add(facilityGroupName);
				CustomRDFacilityGroupListener.getInstance(facilityGroupName);
			}
		}

		/**
		 * Aliases from all the groups are gathered into one set, so an alias shared by groups is
		 * added once. Groups, which creates their admin listeners, are recorded before aliases.
		 */
		private void subscribeToFacilityGroups(IEventListener<RDFacilityGroupProviderStatusEvent> listener, String... facilityGroupNames) throws RDException {
			assert (facilityGroupNames != null && facilityGroupNames.length != 0);

			Set<String> providerAliases = new HashSet<String>();
			for (String facilityGroupName : facilityGroupNames) {
				UtilityFunctions.addAll(providerAliases, RDUtilityFunctions.getProviderAliasesForFacilityGroup(facilityGroupName));
			}
			addFacilityGroups(listener, facilityGroupNames);
			addProviderAliases(listener, providerAliases.toArray(new String[providerAliases.size()]));
		}

	}

}
