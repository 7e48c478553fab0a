package com.zalrizo.report.distribution;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTElementStats;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTListenerInfoProvider;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportRuntimeInfo;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTElementStatusEvent;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportAccessException;
import com.zalrizo.report.RPTReportManagerEvent;
import com.zalrizo.report.RPTReportRuntimeInfo;
import com.zalrizo.report.RPTReportSourceStatusEvent;
import com.zalrizo.report.RPTReportStatusEvent;
import com.zalrizo.report.distribution.adapters.IRPTOutwardReportAdapter;
import com.zalrizo.report.distribution.adapters.RPTAccessInfoXMLData;
import com.zalrizo.report.distribution.adapters.eventservice.RPTESInwardEventListenerAdapterConfigProvider;
import com.zalrizo.report.distribution.config.IRPTReportProxyConfigProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IDebugStringProvider;
import com.zalrizo.util.INamed;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.OutwardAdapterConfigProvider;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Represents a report on a remote host, accessed through an outward report adapter.
 * All operations on the proxy are performed on the remote report specified when the proxy was created.
 */
public class RPTReportProxy implements IRPTReport, IRPTListenerInfoProvider  {
	/**
	 * Shared key that stands in for a null query in queryListenerMap_. clone returns the same
	 * instance, and every NullStateQuery is equal to every other, so all null-query requests land
	 * on one map entry.
	 */
	static final IRPTStateQuery nullQuery_ = new NullStateQuery();
	
	private IRPTOutwardReportAdapter remoteReportAdapter_;
	private String domainManagerName_;
	private IInwardAdapterConfigProvider inwardEventListenerAdapterConfig_;
	private boolean registeredOnManager_ = true;
	private Date timeCreated_;
	private String reportLocation_;
	private Set managerNames_;
	private Set sourceReportReferences_;
	private IRPTElementSpec reportSpec_;
	private Object cacheLock_ = new Object();
	
	private static class NullStateQuery extends RPTAbstractStateQuery {
		public NullStateQuery() {
			super(false);
		}
		
		public Object clone() {
			return this;
		}
		
		public boolean equals(Object o) {
			return o instanceof NullStateQuery; 
		}
		
		public int hashCode() {
			return getClass().hashCode();
		}
		public String toString() {
			return "(none)";
		}
	}
	
	/**
	 * Small map: requested capacity 3 with load factor 1. HashMap rounds the capacity to 4 buckets
	 * and does not resize until a fifth entry is added.
	 */
	private Map<IRPTStateQuery,RPTReportQueryListener> queryListenerMap_ = new HashMap<IRPTStateQuery,RPTReportQueryListener>(3, 1);
	private IRPTReportProxyConfigProvider config_;
	
	/**
	 * 
	 * @param reportName the name of the report.
	 * @param accessInfo XML access information used to configure the outward adapter.
	 * @param managerName the name of the domain manager this proxy is created on.
	 * @param config the configuration information provider.
	 * @throws RPTCannotConnectException 
	 */
	public RPTReportProxy(String reportName, String accessInfo, String managerName, 
			IRPTReportProxyConfigProvider config) throws RPTCannotConnectException {
		// config_ must be set before getInwardAdapterConfig runs, because that method reads
		// getConfig().
		this(managerName, config);
		inwardEventListenerAdapterConfig_ = getInwardAdapterConfig(accessInfo);
		IOutwardAdapterConfigProvider ods = getOutwardAdapterConfig(accessInfo);
		
		remoteReportAdapter_ = RPTAdaptersFactory.createOutwardReportAdapter(ods, reportName);
		// getName reads from remoteReportAdapter_, so this log line must come after the adapter is
		// created.
		GlobalSystem.getLogFacility().debug().write(new Object[]{"Report proxy \"", getName(), "\" was created on domain manager \"", getManagerName(), "\""});
	}
	
	/**
	 * Leaves the outward adapter and the inward adapter configuration unset.
	 */
	protected RPTReportProxy(String managerName, IRPTReportProxyConfigProvider config) throws RPTCannotConnectException {
		domainManagerName_ = managerName;
		config_ = config;
	}
	
	/**
	 * Lists each query followed by its listeners, one per tab-indented line. Named listeners are
	 * shown by their name.
	 */
	public synchronized String getListenersInfo() {
		StringBuilder buffer = new StringBuilder(); 
		for (Map.Entry<IRPTStateQuery,RPTReportQueryListener> entry : queryListenerMap_.entrySet()) {
			IRPTStateQuery query = entry.getKey();
			buffer.append("Query: ");
			String queryStr;
			if (query instanceof IDebugStringProvider) {
				queryStr = ((IDebugStringProvider)query).toString(IDebugStringProvider.MAX_DETAILS_LEVEL);
			}
			else {
				queryStr = String.valueOf(query);
			}
			buffer.append(queryStr);
			buffer.append('\n');
			RPTReportQueryListener reportQueryListener = entry.getValue();
			IRPTEventListener[] listeners = reportQueryListener.getListeners();
			buffer.append("Listeners:\n");
			for (IRPTEventListener listener : listeners) {
				buffer.append('\t');
				buffer.append(((listener instanceof INamed) ? (Object)((INamed)listener).getName() : (Object)listener));
				buffer.append('\n');
			}
		}
		return buffer.toString();
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.IRPTReport#requestState(com.zalrizo.report.IRPTEventListener, com.zalrizo.report.IRPTStateQuery)
	 */
	public synchronized void requestState(IRPTEventListener listener, IRPTStateQuery query) throws RPTAccessException, RPTIllegalListenerException  {
		try {
			// Must match the key that getReportQueryListener uses, or the removal below would miss
			// the entry.
			Object queryKey = (query == null) ? nullQuery_ : query;
			RPTReportQueryListener queryListener = getReportQueryListener(query);
			queryListener.requestState(listener);
			// A one-off state request may have created the query listener just now. If nobody is
			// listening on it afterwards, it is dropped so that the request leaves no entry
			// behind.
			if (queryListener.nobodyListensMe()) {
				synchronized (queryListenerMap_) {
					queryListenerMap_.remove(queryKey);
				}
			}
		}
		catch (RPTCannotConnectException ex) {
			throw new RPTReportAccessException(getName(), ex);
		}
	}

	/**
	 * @return the name of the report.
	 */
	public String getName() {
		return remoteReportAdapter_.getName();
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.IRPTReport#getRuntimeInfo()
	 */
	public IRPTReportRuntimeInfo getRuntimeInfo() throws RPTAccessException  {
		boolean shouldUseCachedValues = shouldUseCachedValues();
		// Without listeners the cache is invalidated, which forces a remote fetch whose result is
		// not stored.
		if (!shouldUseCachedValues) {
			timeCreated_ = null;
		}
		synchronized (cacheLock_) {
			try {
				// A non-null timeCreated_ marks the cache as filled. It is set together with the
				// location, manager and reference fields below. The sets are returned as new
				// arrays.
				if (timeCreated_ != null) {
					return new RPTReportRuntimeInfo(
						timeCreated_, reportLocation_, 
						(String[])managerNames_.toArray(new String[managerNames_.size()]), 
						(IRPTReportReference[])sourceReportReferences_.toArray(new IRPTReportReference[sourceReportReferences_.size()])
					);
				}
				IRPTReportRuntimeInfo runtimeInfo = remoteReportAdapter_.getRuntimeInfo();
				if (shouldUseCachedValues) {
					timeCreated_ = runtimeInfo.getTimeCreated();
					reportLocation_ = runtimeInfo.getReportLocation();
					String[] managers = runtimeInfo.getManagersReportIsRegisteredWith();
					// The sets are created once and then cleared and refilled, so they stay
					// non-null from the first cached fetch on. The status-event handlers rely on
					// that to know the cache exists.
					if (managerNames_ == null) {
						managerNames_ = new HashSet(managers.length);
					}
					else {
						managerNames_.clear();
					}
					UtilityFunctions.addAll(managerNames_, managers);
					IRPTReportReference[] refs = runtimeInfo.getSourceReportReferences();
					if (sourceReportReferences_ == null) {
						sourceReportReferences_ = new HashSet(refs.length);
					}
					else {
						sourceReportReferences_.clear();
					}
					UtilityFunctions.addAll(sourceReportReferences_, refs);
				}
				return runtimeInfo;
			}
			catch (RPTAccessException ex) {
				GlobalSystem.getLogFacility().error().write(ex);
				throw ex;
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.IRPTElement#getStatistics()
	 */
	public IRPTElementStats getStatistics() throws RPTAccessException  {
		return remoteReportAdapter_.getStatistics();
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.IRPTElement#getSpec()
	 */
	public synchronized IRPTElementSpec getSpec() throws RPTAccessException {
		synchronized (cacheLock_) {
			boolean shouldUseCachedValues = shouldUseCachedValues();
			// The stale spec is dropped so that a later cached call fetches it again instead of
			// returning it.
			if (!shouldUseCachedValues) {
				reportSpec_ = null;
				return remoteReportAdapter_.getSpec();
			}
			if (reportSpec_ == null) {
				reportSpec_ = remoteReportAdapter_.getSpec();
			}
			return reportSpec_;
		}
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.IRPTElement#setSpec(com.zalrizo.report.IRPTElementSpec)
	 */
	public boolean setSpec(IRPTElementSpec spec) throws RPTAccessException, RPTElementStructureException  {
		return remoteReportAdapter_.setSpec(spec);
	}

	/**
	 * Returns the <i>null</i> context.
	 * @return always returns <code>null</code>.
	 */
	public IRPTEventContext getEventContext() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.IRPTEventListener#processEvent(com.zalrizo.report.RPTEvent)
	 */
	public void processEvent(RPTEvent event) {
		if (event instanceof RPTReportManagerEvent) {
			processManagerEvent((RPTReportManagerEvent)event);
		}
		else if (event instanceof RPTReportSourceStatusEvent) {
			processReportSourceStatusEvent((RPTReportSourceStatusEvent)event);
		}
		else if (event instanceof RPTReportStatusEvent) {
			processReportStatusEvent((RPTReportStatusEvent)event);
		}
		else if (event instanceof RPTElementStatusEvent) {
			processElementStatusEvent((RPTElementStatusEvent)event);
		}
	}
	
	protected void processManagerEvent(RPTReportManagerEvent event) {
		// Only add and remove are handled.
		int action = -1;
		// Action 0 marks the report as added to a manager, and 1 as removed. Other actions neither
		// change registeredOnManager_ nor produce an event.
		switch (event.getAction()) {
		case RPTReportManagerEvent.ACTION_REPORT_REGISTERED:
			action = RPTReportStatusEvent.ACTION_WAS_REGISTERED_ON_MANAGER;
			registeredOnManager_ = true;
			break;
		case RPTReportManagerEvent.ACTION_REPORT_UNREGISTERED:
			action = RPTReportStatusEvent.ACTION_WAS_UNREGISTERED_ON_MANAGER;
			registeredOnManager_ = false;
			break;
		} 
		if (action == -1) {
			// manager status wasn't changed
			return;
		}
		// The event is re-issued with this proxy as the report and the manager's name attached. It
		// is sent to every query listener.
		RPTEvent eventToSend = new RPTReportStatusEvent(this, 
				((IRPTReportManager)event.getSource()).getName(), action);
		RPTReportQueryListener[] listeners;
		synchronized (queryListenerMap_) {
			listeners = queryListenerMap_.values().
					toArray(new RPTReportQueryListener[queryListenerMap_.size()]);
			for (int i = 0; i < listeners.length; i++) {
				listeners[i].processEvent(eventToSend);
			}
		}
	}
	
	protected void processReportSourceStatusEvent(RPTReportSourceStatusEvent event) {
		synchronized (cacheLock_) {
			// The references are only kept current once the cache has been filled. Action 1 adds a
			// reference and 2 removes one.
			if (sourceReportReferences_ != null) {
				if (event.getAction() == RPTReportSourceStatusEvent.REPORT_SOURCE_ADDED) {
					sourceReportReferences_.add(event.getSourceReportReference());
				}
				else if (event.getAction() == RPTReportSourceStatusEvent.REPORT_SOURCE_REMOVED) {
					sourceReportReferences_.remove(event.getSourceReportReference());
				}
			}
		}
		synchronized (queryListenerMap_) {
			// The proxy becomes the event source for the query listeners.
			event.setSource(this);
			RPTReportQueryListener[] listeners = queryListenerMap_.values().
					toArray(new RPTReportQueryListener[queryListenerMap_.size()]);
			for (int i = 0; i < listeners.length; i++) {
				listeners[i].processRegularEvent(event);
			}
		}
	}
	
	protected void processReportStatusEvent(RPTReportStatusEvent event) {
		// keep track of domain managers this report is contained in. 
		synchronized (cacheLock_) {
			// Action 0 adds the manager name and 1 removes it. Nothing is tracked until the cache
			// has been filled.
			if (managerNames_ != null) {
				if (event.getAction() == RPTReportStatusEvent.ACTION_WAS_REGISTERED_ON_MANAGER) {
					managerNames_.add(event.getManagerName());
				}
				else if (event.getAction() == RPTReportStatusEvent.ACTION_WAS_UNREGISTERED_ON_MANAGER) {
					managerNames_.remove(event.getManagerName());
				}
			}
		}
	}
	
	protected void processElementStatusEvent(RPTElementStatusEvent event) {
		// if the report spec has been changed then drop cache, it will be reloaded on demand.
		synchronized (cacheLock_) {
			// Only action 0 invalidates the cached spec. The next getSpec call reloads it while
			// caching is active.
			if (event.getAction() == RPTElementStatusEvent.ACTION_STRUCTURE_CHANGED) {
				reportSpec_ = null;
			}
		}
	}
	
	/**
	 * Can be overridden in subclasses; this implementation returns an event service adapter configuration.
	 * @param accessInfo contains report access information.
	 */
	protected IInwardAdapterConfigProvider getInwardAdapterConfig(String accessInfo) {
		// The access information is ignored here. The event service kind is always used.
		IInwardAdapterConfigProvider config = new RPTESInwardEventListenerAdapterConfigProvider(getConfig());
		config.setAdapterKind("EVENTSERVICE");
		return config;
	}

	/**
	 * Can be overridden in subclasses; this implementation reads the adapter kind and reference from the access information.
	 * @param accessInfo contains report access information.
	 */
	protected IOutwardAdapterConfigProvider getOutwardAdapterConfig(String accessInfo) {
		RPTAccessInfoXMLData xmlData = new RPTAccessInfoXMLData(accessInfo);
		IOutwardAdapterConfigProvider configProvider = new OutwardAdapterConfigProvider();
		configProvider.setAdapterKind(xmlData.getAdapterKind());
	    configProvider.setRemoteReference(xmlData.getAdapterReference());
		return configProvider;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.IRPTReport#removeListener(com.zalrizo.report.IRPTEventListener)
	 */
	public synchronized void removeListener(IRPTEventListener listener) throws RPTAccessException  {
		// A listener that is a proxy is never stored locally. Removing it disconnects that proxy's
		// remote report from this report instead.
		if (listener == null) {
			throw new IllegalArgumentException("Listener cannot be null");
		}
		// a regular listener is removed from the query listeners
		if (!(listener instanceof RPTReportProxy)) {
			// Remove locally first.
			Map.Entry[] listenerEntries;
			// The entries are copied under the map lock, and each query listener is asked to drop
			// the listener outside it. The map is then locked again to prune query listeners left
			// with no listeners.
			synchronized (queryListenerMap_) {
				Collection entries = queryListenerMap_.entrySet();
				listenerEntries = new Map.Entry[entries.size()];
				entries.toArray(listenerEntries);
			}
			for (int i = 0; i < listenerEntries.length; i++) {
				RPTReportQueryListener queryListener = (RPTReportQueryListener)listenerEntries[i].getValue();
				queryListener.removeListener(listener);
			}
			synchronized (queryListenerMap_) {
				for (int j = 0; j < listenerEntries.length; j++) {
					RPTReportQueryListener queryListener = (RPTReportQueryListener)listenerEntries[j].getValue();
					if (queryListener.nobodyListensMe()) {
						queryListenerMap_.remove(listenerEntries[j].getKey());
					}
				}
				// The remote connection is released only when no query listeners remain and the
				// report is still registered on a manager.
				if (queryListenerMap_.isEmpty() && registeredOnManager_) {
					// No listeners left: release the remote connection.
					remoteReportAdapter_.uninitConnection(null);
				}
			}
		}
		else {
			// A proxy listener disconnects itself from this report.
			RPTReportProxy proxy = (RPTReportProxy)listener;
			String thisReportDomainManagerName = getManagerName();
			proxy.disconnectFromReport(thisReportDomainManagerName, getName());
		}
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.report.IRPTReport#addListener(com.zalrizo.report.IRPTEventListener, com.zalrizo.report.IRPTStateQuery)
	 */
	public synchronized void addListener(IRPTEventListener listener, IRPTStateQuery query) throws RPTAccessException, RPTIllegalListenerException {
		if (listener == null) {
			throw new IllegalArgumentException("Listener cannot be null");
		}
		// Regular listeners are attached to the query listener for their query, which is created
		// on first use. Proxy listeners are connected remote-to-remote, so they add no local map
		// entry.
		if (!(listener instanceof RPTReportProxy)) {
			try {
				RPTReportQueryListener queryListener = getReportQueryListener(query);
				queryListener.addListener(listener);
			}
			catch (RPTCannotConnectException ex) {
				throw new RPTReportAccessException(getName(), ex);
			}
		}
		else {
			addListener((RPTReportProxy)listener, query);
		}
	}
	
	/**
	 * The listening proxy's remote report subscribes directly to this report, identified by this
	 * proxy's manager name and report name.
	 */
	protected void addListener(RPTReportProxy listenerProxy, IRPTStateQuery query) 
	throws RPTAccessException, RPTIllegalListenerException {
		// register the proxy as listener of the specified query on the remote host
		String thisReportDomainManagerName = getManagerName();
		listenerProxy.connectToReport(thisReportDomainManagerName, getName(), query);
	}

	/**
	 * Connects this proxy's remote report to the specified report as a listener.
	 * @param managerName the name of the domain manager the report is located on.
	 * @param reportName the name of the report to connect to.
	 * @param query the query filter for the listener, could be <code>null</code>.
	 */
	public void connectToReport(final String managerName, final String reportName, 
		final IRPTStateQuery query) throws RPTAccessException, RPTIllegalListenerException	{
		remoteReportAdapter_.connectToReport(managerName, reportName, query);
	}
	
	/**
	 * Disconnects this proxy's remote report from the specified report.
	 * @param managerName the name of the domain manager the report is located on.
	 * @param reportName the name of the report to disconnect from.
	 * @throws RPTAccessException
	 */
	public void disconnectFromReport(final String managerName, final String reportName) throws RPTAccessException {
		remoteReportAdapter_.disconnectFromReport(managerName, reportName);
	}
	
	/**
	 * @param managerName the name of the domain manager the report is located on.
	 * @param reportName the name of the report to request the state from.
	 * @param query the query for the state to be requested. Can be `null`.
	 * @throws RPTAccessException
	 */
	public void requestStateFromReport(final String managerName, final String reportName, 
		final IRPTStateQuery query) throws RPTAccessException, RPTIllegalListenerException {
		remoteReportAdapter_.requestStateFromReport(managerName, reportName, query);
	}
	
	public String getManagerName() {
		return domainManagerName_;
	}
	
	private RPTReportQueryListener getReportQueryListener(IRPTStateQuery query) throws RPTCannotConnectException {		
		// A null query is stored under nullQuery_, but createReportQueryListener still receives
		// the original null.
		IRPTStateQuery mapKey = (query == null) ? nullQuery_ : query;
		synchronized (queryListenerMap_) {
			RPTReportQueryListener queryListener = queryListenerMap_.get(mapKey);
			if (queryListener == null) {
				queryListener = createReportQueryListener(query);
				queryListenerMap_.put(mapKey, queryListener);
			}
			return queryListener;
		}
	}
	
	/**
	 * Overridable factory. Every query listener shares this proxy's outward adapter and inward
	 * adapter configuration.
	 */
	protected RPTReportQueryListener createReportQueryListener(IRPTStateQuery query) throws RPTCannotConnectException {
		return new RPTReportQueryListener(this, query, remoteReportAdapter_, inwardEventListenerAdapterConfig_);
	}
	
	protected IRPTReportProxyConfigProvider getConfig() {
		return config_;
	}

	/**
	 * A non-empty queryListenerMap_ is what switches the runtime-info and spec caches on. Callers
	 * hold cacheLock_ while calling this, so the lock order is cacheLock_ then queryListenerMap_.
	 * Taking them in the other order elsewhere risks deadlock.
	 */
	private boolean shouldUseCachedValues() {
		// Only cache info and specs for remote reports if there are any listeners on them.
		synchronized (queryListenerMap_) {
			return !queryListenerMap_.isEmpty();
		}
	}
}
