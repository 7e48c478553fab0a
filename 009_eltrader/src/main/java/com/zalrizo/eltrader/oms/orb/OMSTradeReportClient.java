/*
 * Keeps a client-side tree copy of a server trade report and keeps it up to date. Most
 * constructors obtain or create a report on an OMS component, record it as the single source
 * through setSource, and build the tree from its spec through initialize, which also creates a
 * SourcesObserver. The constructor that takes only field sets builds the tree from those sets and
 * records no source. downloadReport fills the tree in one of two ways: it pulls structure and data
 * from each source directly, or, when the event broker flag is set, it asks per-source adapters to
 * download their state. The nested SourcesObserver applies structure, data, field and status
 * updates to tradeReportTree_. When the spec or the fields change, it replaces the tree and fires
 * events to the listeners of the old tree. A separate owner count, with its own listeners, tracks
 * how many users share the client.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.event.StatusChangedEvent;
import com.zalrizo.eltrader.oms.event.TreeChangedEvent;
import com.zalrizo.eltrader.oms.field.OMSBusinessFieldsMetaData;
import com.zalrizo.eltrader.oms.field.OMSFieldMetaData;
import com.zalrizo.eltrader.oms.orb.esevent.OMSESTradeReportInitialEvent;
import com.zalrizo.eltrader.oms.orb.esevent.OMSESTradeReportStatusEvent;
import com.zalrizo.orb.IOrbObservable;
import com.zalrizo.orb.IOrbObserver;
import com.zalrizo.orb.OrbEvent;
import com.zalrizo.orb.OrbException;
import com.zalrizo.orb.Severity;
import com.zalrizo.util.IEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class OMSTradeReportClient {
	
	private static final boolean DEBUG = false;

	/**
	 * Event whose source is the client and which carries the owner count read at the moment the
	 * event was built.
	 */
	public static class OwnerCountChangeEvent extends EventObject {
		
		private int count_;
		
		public OwnerCountChangeEvent(OMSTradeReportClient report, int newCount) {
			super(report);
			count_ = newCount;
		}

		public int getOwnerCount() {
			return count_;
		}
	}
	
	/**
	 * Changed only by addOwner and removeOwner while they hold the client's lock; each change
	 * fires an OwnerCountChangeEvent.
	 */
	private int ownerCount_ = 0;

	/**
	 * Listeners are stored untyped and cast to IEventListener when fired; Vector makes add and
	 * remove synchronized.
	 */
	private Vector ownerCountChangeListeners_ = new Vector(2);

	/**
	 * Unique name of the trade report identifying the trade report 
	 * within the trade report tree loaded for one or more OMS servers. 
	 */
	protected String	name_;

	/**
	 *	List of gateways for all data sources to be used by 
	 *	this trade report.
	 */
	protected ArrayList	sources_;

	/**
	 *	List of names for all data sources to be used by 
	 *	this trade report. It parallels with sources_ list.
	 */
	protected ArrayList sourceNames_;

	/**
	 *	The subscriber to report data sources' updates. 
	 */
	protected SourcesObserver sourcesObserver_;

	/**
	 *	The trade report maintained by this object.
	 */
	protected OMSTradeReportClientTree	tradeReportTree_;

	/**
	 * Builds a client with no server source: sources_ stays null, so getSourceCount returns 0 and
	 * getSpec answers from the tree. The tree comes from a minimal spec with no portfolios and no
	 * grouping. name_ must be set before initializeEventListener, because the observer is given
	 * the name.
	 */
	public OMSTradeReportClient(
		String name, 
		OMSDFieldSet[] remoteFields, 
		OMSDFieldSet[] localFields) throws OrbException {

		name_ = name;
		
		// create the tree of the trade report
		createTradeReportTree(null, remoteFields, localFields);
		initializeEventListener();
	}

	/**
	 * Attaches to an existing named report on the component and throws OrbException when the
	 * component returns null. The server spec's local fields are replaced with the caller's before
	 * the tree is built, so the tree uses the caller's local fields.
	 */
	public OMSTradeReportClient(
		IOMSComponent oms, 
		String name, 
		OMSDFieldSet[] localFields) throws OrbException {

		name_ = name;
		IOMSTradeReport report = oms.getTradeReport(name);
		if (null == report) {
			throw new OrbException(
				Severity.SEVERITY_SERIOUS,
				"Report with name " + name + " does not exist",
				"OMSTradeReportClient");
		}
		
		OMSDTradeReportSpecHolder specHolder = new OMSDTradeReportSpecHolder();
		report.getSpec(specHolder);

		// override local fields with the set passed to the constructor
		specHolder.value.localFields = localFields;

		setSource(report);

		initialize(specHolder.value);
	}

	/**
	 * Same as the named-lookup constructor, except the proxy is already in hand and the client
	 * name is taken from the server spec.
	 */
	public OMSTradeReportClient(
		IOMSTradeReport tradeReportServerProxy, 
		OMSDFieldSet[] localFields) throws OrbException {

		OMSDTradeReportSpecHolder specHolder = new OMSDTradeReportSpecHolder();
		tradeReportServerProxy.getSpec(specHolder);

		// override local fields with the set passed to the constructor
		specHolder.value.localFields = localFields;

		name_ = specHolder.value.name;

		setSource(tradeReportServerProxy);

		initialize(specHolder.value);
	}

	public OMSTradeReportClient(
		IOMSComponent oms, 
		String name, 
		int[] portfolioIds,
		boolean useSubportfolios,
		OMSDGroupBy[] grouping,
		OMSDFieldSet[] remoteFields,
		OMSDFieldSet[] localFields) throws OrbException {
			
		// Delegates with an empty filter expression.
		this(oms, name, portfolioIds, useSubportfolios, grouping, remoteFields, localFields, "");
	}

	public OMSTradeReportClient(
		IOMSComponent oms, 
		String name, 
		int[] portfolioIds,
		boolean useSubportfolios,
		OMSDGroupBy[] grouping,
		OMSDFieldSet[] remoteFields,
		OMSDFieldSet[] localFields,
		String reportFilterExpression)  throws OrbException {

			name_ = name;

			// check field specification
			checkFieldSpecification(remoteFields, localFields);

			OMSDTradeReportSpec spec = 
				new OMSDTradeReportSpec(
					name, 
					portfolioIds, 
					useSubportfolios, 
					grouping, 
					remoteFields, 
					localFields,
					reportFilterExpression);

			IOMSTradeReport report = oms.createTradeReport(spec);

			setSource(report);
			initialize(spec);
	}
	
	public OMSTradeReportClient(
		IOMSComponent oms, 
		String name, 
		String tradeTreeName,
		OMSDFieldSet[] remoteFields,
		OMSDFieldSet[] localFields) throws OrbException {

		name_ = name;

		// check field specification
		checkFieldSpecification(remoteFields, localFields);

		// Only the remote fields go to the server; the caller's local fields are applied
		// afterwards on the fetched spec.
		IOMSTradeReport report = 
			oms.addTradeReportToTree(name, tradeTreeName, remoteFields);

		OMSDTradeReportSpecHolder specHolder = 
			new OMSDTradeReportSpecHolder();

		report.getSpec(specHolder);

		// override local fields with the set passed to the constructor
		specHolder.value.localFields = localFields;

		setSource(report);

		initialize(specHolder.value);
	}
	
	/**
	 * Creates only the observer; subclasses are left to set the name, the sources and the tree.
	 */
	protected OMSTradeReportClient() { 
		initializeEventListener();
	}

	public void addOwnerCountChangeListener(IEventListener listener) {
		ownerCountChangeListeners_.add(listener);
	}
	
	public void removeOwnerCountChangeListener(IEventListener listener) {
		ownerCountChangeListeners_.remove(listener);
	}
	
	/**
	 * One event object is built and shared by all listeners. count is read before the loop, so
	 * listeners added during dispatch are not called in this round. When no listener is
	 * registered, no event is built.
	 */
	protected void fireOwnerCountChangeListener() {
		int count = ownerCountChangeListeners_.size();
		EventObject event = null; 
		if (count > 0) {
			event = new OwnerCountChangeEvent(this, getOwnerCount());
		}
		for (int i = 0; i < count; i++) {
			((IEventListener) ownerCountChangeListeners_.get(i)).onEvent(event);
		}
	}
	
	/**
	 * Listeners run while the client's monitor is held. Example: addOwner, addOwner, removeOwner
	 * fire events carrying counts 1, 2 and 1.
	 */
	public synchronized void addOwner() { 
		++ownerCount_; 
		fireOwnerCountChangeListener();
	}

	public synchronized void removeOwner() { 
		--ownerCount_; 
		fireOwnerCountChangeListener();
	}

	public int getOwnerCount() { 
		return ownerCount_; 
	}
	
	/**
	 * stopListeningForUpdates needs sourcesObserver_, so it runs before that field is cleared. A
	 * null tradeReportTree_ then marks the client as uninitialized, which finalize checks.
	 */
	public void uninitialize() throws OrbException {
		stopListeningForUpdates();
		sourcesObserver_ = null;

		tradeReportTree_.dismiss();
		tradeReportTree_ = null;
	}

	/**
	 * Runs at garbage collection and acts only while the tree is still set, logging the client
	 * name before tearing it down.
	 */
	protected void finalize() throws Throwable {
		if (tradeReportTree_ != null) {
			// double check
			OMSystem.getLogFacility().info().write(
				2, 
				new Object[] { "--- info: finalizing trade report client ", getName() });
			uninitialize();
		}
	}

	/**
	 * Replaces any earlier sources with exactly this one report. sources_ and sourceNames_ stay
	 * index-parallel, and index 0 is what getPrimarySource returns.
	 */
	private void setSource(IOMSTradeReport report) {
		sources_ = new ArrayList(1);
		sources_.add(report);

		sourceNames_ = new ArrayList(1);
		sourceNames_.add(report.getName());
	}

	/**
	 * Any exception from building the tree or the observer, runtime ones included, is logged and
	 * replaced by a single serious OrbException that does not chain the cause.
	 */
	protected void initialize(OMSDTradeReportSpec spec) throws OrbException {
		try {
			name_ = spec.name;
			createTradeReportTree(null, spec);
			initializeEventListener();
		} catch ( Exception e ) {
			OMSystem.getLogFacility().error().write(0, e);
			throw new OrbException(				
				Severity.SEVERITY_SERIOUS,
				"Could not create a report with name " + getName(),
				"OMSTradeReportClient.initialize()");
		}
	}

	/**
	 * Re-reads use_event_broker_for_report_updates, default true, on every call. The observer is
	 * created only while sourcesObserver_ is null, so later calls update useEventBroker_ but not
	 * the flag the existing observer was built with.
	 */
	public final void initializeEventListener() {
		useEventBroker_ = OMSystem.getConfigProperties().
			getPropertyBooleanValue("use_event_broker_for_report_updates", true);

		if ( sourcesObserver_ == null ) {
			sourcesObserver_ = new SourcesObserver(this, name_, useEventBroker_);
		}
	}

	/**
	 * Wraps the field sets in a minimal spec named after the client, with no portfolios, no
	 * subportfolios, no grouping and an empty filter.
	 */
	protected final void createTradeReportTree(
		OMSDTradeReportNode[] treeStructure,
		OMSDFieldSet[] remoteFields, 
		OMSDFieldSet[] localFields) {

		OMSDTradeReportSpec spec = new OMSDTradeReportSpec(
				getName(), 
				new int[0], 
				false, 
				new OMSDGroupBy[0], 
				remoteFields, 
				localFields,
				"");

		createTradeReportTree(treeStructure, spec);
	}

	/**
	 * Replaces tradeReportTree_ outright and does not move the previous tree's listeners. For that
	 * reason, the SourcesObserver callers copy properties and fire events on the old tree
	 * themselves. The debug message is written only when debug output level is 2.
	 */
	protected final void createTradeReportTree(
		OMSDTradeReportNode[] treeStructure, 
		OMSDTradeReportSpec spec) {

		tradeReportTree_ = new OMSTradeReportClientTree(treeStructure, spec);
		tradeReportTree_.setName(name_);
		
		if (OMSystem.getLogFacility().debug().getOutputLevel() == 2) {
			OMSystem.getLogFacility().debug().write(new Object[] {
				"Report tree for report '", name_, "' has been created."});
		}
	}
	
	protected boolean isDownloadingThroughES() {
		return useEventBroker_;
	}
	
	public void downloadReport() throws OrbException {
		// Loads both structure and data.
		downloadReport(true);
	}

	/**
	 * On the direct path, the method returns at once when there are no sources. Otherwise each
	 * source is asked for data with one request built from an empty string and 1. When
	 * withStructure is set, the subtree is added before the data so the values have nodes to land
	 * on. Node ids are offset by getReportNodeIdBase, which is 0 here. The holders are reused for
	 * every source. On the broker path, the whole download is handed to the observer's adapters.
	 */
	void downloadReport(boolean withStructure) throws OrbException {
		if (!isDownloadingThroughES()) {
			if ( 0 == getSourceCount()) 
				return;

			OMSDTradeReportDataRequest reportDataRequest[] = {
				new OMSDTradeReportDataRequest("", (short) 1)
			};
	
			OMSDTradeReportDataHolder reportData = new OMSDTradeReportDataHolder();
			OMSDTradeReportTreeHolder treeStructureHolder = new OMSDTradeReportTreeHolder();
			IOMSTradeReport server;
			String reportName;
			int reportNodeIdBase;
	
			for (Iterator it = getSources(); it.hasNext();) {
				server = (IOMSTradeReport) it.next();
				reportName = server.getName();
				OMSystem.getLogFacility().debug().write(
					2, 
					new Object[] { " Downloading report: ", reportName});
				reportNodeIdBase = getReportNodeIdBase(reportName);
				
				if (withStructure) {
					server.getStructure(treeStructureHolder);
					tradeReportTree_.addSubtree(treeStructureHolder.value, reportNodeIdBase);
					server.getData(reportDataRequest, reportData);
					tradeReportTree_.updateFieldValues(reportData.value, reportNodeIdBase);
				}
				else {
					server.getData(reportDataRequest, reportData);
					tradeReportTree_.updateFieldValues(reportData.value, reportNodeIdBase);
				}
			}
			
			if (OMSystem.getLogFacility().debug().getOutputLevel() == 2) {
				OMSystem.getLogFacility().debug().write("Report data has been loaded.");
			}
		}
		else {
			sourcesObserver_.downloadStates(withStructure);
		}
	}

	/**
	 * Fetches data only when addSubtree returns a node. It then recalculates the new subtree and
	 * afterwards its parent and ancestors, so the totals above it include the new values. When
	 * addSubtree returns null, the tree is left unchanged apart from the structure call.
	 */
	void downloadFromSource(IOMSTradeReport source, boolean withStructure) 
		throws OrbException {
		
		String reportName = source.getName();
		OMSystem.getLogFacility().debug().write(
			2, 
			new Object[] { "Downloading from source: ", reportName});
		
		int reportNodeIdBase = getReportNodeIdBase(reportName);

		OMSDTradeReportTreeHolder treeStructureHolder = new OMSDTradeReportTreeHolder();
		source.getStructure(treeStructureHolder);
		OMSTradeReportClientNode newSubtree = tradeReportTree_.addSubtree(
			treeStructureHolder.value, reportNodeIdBase);
		if (newSubtree != null) {
			OMSDTradeReportDataRequest reportDataRequest[] = {
				new OMSDTradeReportDataRequest("", (short) 1)
			};
	
			OMSDTradeReportDataHolder reportData = new OMSDTradeReportDataHolder();
			source.getData(reportDataRequest, reportData);
			tradeReportTree_.updateFieldValues(reportData.value, reportNodeIdBase);
			
			tradeReportTree_.calculateSubtree(newSubtree);
			tradeReportTree_.calculateNodeAndAncestors((OMSTradeReportClientNode) newSubtree.parent());
		}
		
		OMSystem.getLogFacility().debug().write(2, "Report data has been loaded.");
	}

	public void startListeningForUpdates() throws OrbException {
		// Throws NullPointerException after uninitialize, since the observer is cleared there.
		sourcesObserver_.startListening();
	}

	public void stopListeningForUpdates() throws OrbException {
		sourcesObserver_.stopListening();
	}

	/**
	 * There are two cases. If remote fields are given and differ from the tree's, the tree
	 * receives the local fields with false and every source is told the new remote fields. If
	 * remote fields are null or unchanged, only differing local fields are applied, with true.
	 * Either case fires STATUS_REPORT_SPEC_CHANGED; when nothing differs, nothing happens.
	 */
	public void setReportFields(OMSDFieldSet[] remoteFields, OMSDFieldSet[] localFields) {
		if ( null != remoteFields && 
			 !compareFieldSpecs(remoteFields, tradeReportTree_.getRemoteFields()) ) {
			
			// update fields for the underlying tree
			tradeReportTree_.setLocalFields(localFields, false);

			// if fields are different then tell data server to change fields
			// trade report tree will be rebuilt when changes are acknowledged
			for (Iterator it = getSources(); it.hasNext();) {
				((IOMSTradeReport) it.next()).setFields(remoteFields);
			}

			tradeReportTree_.fireEvent( new StatusChangedEvent(tradeReportTree_, StatusChangedEvent.STATUS_REPORT_SPEC_CHANGED));
		}
		else
		if ( !compareFieldSpecs(localFields, tradeReportTree_.getLocalFields()) ) {
			// fields are the same on a server, so just change fields for the tree
			tradeReportTree_.setLocalFields(localFields, true);
			tradeReportTree_.fireEvent( new StatusChangedEvent(tradeReportTree_, StatusChangedEvent.STATUS_REPORT_SPEC_CHANGED));
		}
	}
	
	public final void setQuoteUpdatesAlwaysEnabled(boolean flag) {
		// Only stored here; it is read back through isQuoteUpdatesAlwaysEnabled.
		quoteUpdatesAlwaysEnabled_ = flag;
	}
	
	// Public methods //////////////////////////////////////////////////////

	public final OMSTradeReportClientTree getTradeReportTree() {
		return tradeReportTree_;
	}

	public final boolean isListeningForUpdates() {
		return sourcesObserver_.isListening();
	}

	public final IOrbObserver getEventListener() {
		return sourcesObserver_;
	}

	public final String getName() {
		return name_;
	}

	public final Iterator getSources() {
		return sources_.iterator();
	}

	final Iterator getSourceNames() {
		return sourceNames_.iterator();
	}

	public final IOMSTradeReport getPrimarySource() {
		// Throws when there are no sources; getSpec checks getSourceCount first.
		return (IOMSTradeReport) sources_.get(0);
	}

	public final int getSourceCount() {
		// A null list counts as zero, which covers the field-sets-only constructor.
		return sources_ == null ? 0 : sources_.size();
	}

	/**
	 * Uses the server spec only when a primary source exists and its CORBA object still exists.
	 * Even then, the local fields are taken from the tree. In every other case the tree's own spec
	 * is returned.
	 */
	public final OMSDTradeReportSpec getSpec() throws OrbException {
		if (0 == getSourceCount()) {
			// report was not created on any server yet
			return tradeReportTree_.getSpec();
		}
		OMSDTradeReportSpecHolder spec = new OMSDTradeReportSpecHolder();
		if (!((org.omg.CORBA.Object) getPrimarySource())._non_existent()) {
			getPrimarySource().getSpec(spec);
			spec.value.localFields = tradeReportTree_.getLocalFields();
			return spec.value;
		}
		return tradeReportTree_.getSpec();
	}
	
	// Package-protected methods //////////////////////////////////////////////////

	void checkFieldSpecification(
		OMSDFieldSet[] remoteFields, 
		OMSDFieldSet[] localFields) throws OrbException {
	
		// Remote fields must be non-null, and every remote field must have registered metadata.
		// Local fields may be null, but each one must have metadata and must not be internal. The
		// loops run from the last element to the first, so the error names the last offending
		// field in array order.
		if (null == remoteFields) 
			throw new OrbException(				
				Severity.SEVERITY_SERIOUS,
				"Could not create a report with name " + getName()
				+ ". Remote fields have to be specified.",
				"OMSTradeReportClient");
		
		OMSFieldMetaData fieldMetaData;
	
		for (int i = remoteFields.length - 1; i >= 0; --i) {
			for (int j = remoteFields[i].fields.length - 1; j >= 0; --j) {
				fieldMetaData = OMSBusinessFieldsMetaData.getFieldMetaData(remoteFields[i].fields[j]);
				if (null == fieldMetaData)
					throw new OrbException(				
						Severity.SEVERITY_SERIOUS,
						"Could not create a report with name " + getName()
						+ ". Illegal set of remote fields was specified. Field "
						+ remoteFields[i].fields[j]
						+ " does not have registered metadata.",
						"OMSTradeReportClient");
			}
		}
	
		if (null != localFields) {
			for (int i = localFields.length - 1; i >= 0; --i) {
				for (int j = localFields[i].fields.length - 1; j >= 0; --j) {
					fieldMetaData = OMSBusinessFieldsMetaData.getFieldMetaData(localFields[i].fields[j]);
					if (null == fieldMetaData || fieldMetaData.isInternal())
						throw new OrbException(				
							Severity.SEVERITY_SERIOUS,
							"Could not create a report with name " + getName()
							+ ". Illegal set of local fields was specified. Field "
							+ localFields[i].fields[j]
							+ (null == fieldMetaData ? " does not have registered metadata." : " is not local."),
							"OMSTradeReportClient");
				}
			}
		}
	}
	
	/**
	 * Arrays that are the same reference, including both null, are equal. The comparison is
	 * order-sensitive: sets are matched by position on levelId and on Arrays.equals of their
	 * fields. Example: one set at level 1 with fields [a, b] differs from the same set with [b,
	 * a].
	 */
	boolean compareFieldSpecs(OMSDFieldSet[] f1, OMSDFieldSet[] f2) {
		if (f1 == f2)
			return true;
		if (null == f1 || null == f2 || f1.length != f2.length)
			return false;
			
		for (int i = f1.length - 1; i >= 0; --i) {
			if (f1[i].levelId != f2[i].levelId ||
			    !Arrays.equals(f1[i].fields, f2[i].fields))
			    return false;
		}
		
		return true;
	}

	/**
	 * Returns base for report node's id. This is used in consolidated reports
	 * to map node ids from sources to consolidated report node ids.
	 * 
	 * @param reportName Source report/server name 
	 * @return Base value for index in node id.
	 */
	public int getReportNodeIdBase(String reportName) {
		// No source indexes here, so always 0
		return 0;
	}

	public final boolean isQuoteUpdatesAlwaysEnabled() {
		return quoteUpdatesAlwaysEnabled_;
	}

	public String toString() {
		return "Trade Report Client " + getName() + '[' + hashCode() + ']';
	}

	/**
	 * Keeps the client flag and the observer's copy in step. SourcesObserver reads
	 * client.useEventBroker_ to choose between adapters and direct observer registration.
	 */
	public final void setUseEventBroker(boolean value) {
		useEventBroker_ = value;
		sourcesObserver_.setUseEventBroker(value);
	}
	
	
	// Inner Classes //////////////////////////////////////////////////////////////

	static class SourcesObserver extends OMSTradeReportServerObserverAdapter {

		/**
		 * Set only after every source has started without OBJECT_NOT_EXIST. If that exception is
		 * caught it stays false, so a later startListening tries again, even though event
		 * dispatching was already started.
		 */
		boolean	active_;
		/**
		 * Adapters are keyed by source report name, created on first need and shared between
		 * listening and state downloads.
		 */
		Map adapters_;

		private final OMSTradeReportClient client;
		
		SourcesObserver(OMSTradeReportClient client, String name, boolean useEventBroker) {
			super(name, useEventBroker);
			this.client = client;
			active_ = false;
			adapters_ = new HashMap(11, 1.0F);
		}

		/**
		 * Dispatching starts before registration so events from the sources have a consumer.
		 */
		final void startListening() throws OrbException {
			if (!isListening()) {
				super.startEventDispatching();

				Iterator it = client.getSources();
				try {
					while ( it.hasNext() ) {
						startListening( (IOMSTradeReport) it.next() );
					}
					
					active_ = true;
				}
				catch (org.omg.CORBA.OBJECT_NOT_EXIST e) {
					OMSystem.getLogFacility().warning()
						.write(2, new Object[] { 
							"*** warning: report '", client.getName(), "' cannot start listening"});
				}				
			}
		}

		/**
		 * On the broker path, an adapter is found or created for the report name and started.
		 * Otherwise this observer registers directly on the source, which must implement
		 * IOrbObservable.
		 */
		final void startListening(IOMSTradeReport source) throws OrbException {
			if ( client.useEventBroker_ ) {
				String reportName = source.getName();
				OMSTradeReportSourceAdapter adapter = (OMSTradeReportSourceAdapter) adapters_.get(reportName);
				if ( adapter == null) {
					adapter = new OMSTradeReportSourceAdapter(client.getName(), source, this, client.isDownloadingThroughES());
					adapters_.put(reportName, adapter);
				}
				adapter.startListening();
			}
			else ((IOrbObservable)source).addObserver(this);
		}
		
		/**
		 * active_ is cleared first. The broker path looks adapters up by the names in
		 * sourceNames_. The direct path unregisters from each source and skips sources that no
		 * longer exist or lack the operation. Dispatching stops last.
		 */
		final void stopListening() throws OrbException {
			if (isListening()) {
				active_ = false;
				
				if ( client.useEventBroker_ ) {
					for (Iterator nameIt = client.getSourceNames(); nameIt.hasNext(); ) {
						String name = nameIt.next().toString();
						OMSTradeReportSourceAdapter adapter = (OMSTradeReportSourceAdapter) adapters_.get(name);
						if (null != adapter)
							adapter.stopListening();
					}
				}
				else {
					for (Iterator it = client.getSources(); it.hasNext();) {
						try {
							((IOMSTradeReport) it.next()).removeObserver(this);
						}
						catch (org.omg.CORBA.OBJECT_NOT_EXIST e) {
							// Gateway doesn't exist, ignore
						}
						catch (org.omg.CORBA.NO_IMPLEMENT e) {
							// ignore
						}
					}
				}
				
				super.stopEventDispatching();
			}
		}

		/**
		 * Each source gets an adapter, created if absent in the same map that listening uses, and
		 * that adapter is asked to download its state.
		 */
		public void downloadStates(boolean withStructure) throws OrbException {
			for (Iterator it = client.getSources(); it.hasNext();) {
				IOMSTradeReport source = (IOMSTradeReport) it.next();
				String reportName = source.getName();

				OMSTradeReportSourceAdapter adapter = (OMSTradeReportSourceAdapter) adapters_.get(reportName);
				if ( adapter == null) {
					adapter = new OMSTradeReportSourceAdapter(client.getName(), source, this, client.isDownloadingThroughES());
					adapters_.put(reportName, adapter);
				}
				adapter.downloadState(withStructure);
			}
		}

		final boolean isListening() {
			return active_;
		}

		public final void dispatchEvent(Object event) {
			super.dispatchEvent(event);
		}

		public void onTradeReportInitialEvent(OMSESTradeReportInitialEvent event) {
			// Do nothing - this event is not handled here
		}

		public void onTradeReportStructureAndDataUpdate(
			int eventId, 
			String reportName, 
			OMSDTradeReportNode[] reportStructure,
			OMSDTradeReportNodeData[] reportData) {

			// Structure is applied before data so the values find their nodes.
			onTradeReportStructureUpdate(eventId, reportName, reportStructure);
			onTradeReportDataUpdate(eventId, reportName, reportData);
		}
		
		public void onTradeReportDataUpdate(
			int eventId, 
			String reportName, 
			OMSDTradeReportNodeData[] reportData) {

			int reportNodeIdBase = client.getReportNodeIdBase(reportName);
			// Node ids are offset by the source's base, which lets several sources share one tree.
			client.tradeReportTree_.updateFieldValues(reportData, reportNodeIdBase);			
		}

		public void onTradeReportStructureUpdate(
			int eventId, 
			String reportName, 
			OMSDTradeReportNode[] reportStructure) {
			
			// Event ids 1 and 7 add a subtree, 2 removes one and 3 rebuilds the whole tree; other
			// ids change nothing. Any OrbException is logged, not passed on.
			try {
				int reportNodeIdBase = client.getReportNodeIdBase(reportName);

				switch (eventId) {
					case 1:
					case 7:
						client.tradeReportTree_.addSubtree(reportStructure, reportNodeIdBase);
						break;
					case 2:
						client.tradeReportTree_.removeSubtree(reportStructure, reportNodeIdBase);
						break;
					case 3:
						// The old tree is kept so its properties can be copied to the new one and
						// its listeners told of the change.
						OMSTradeReportClientTree oldTree = client.tradeReportTree_;
						// With more than one source, only the primary source's event rebuilds the
						// tree, so the rebuild happens once rather than once per source.
						if ( client.getSourceCount() > 1 ) {
							String primaryReportName = client.getPrimarySource().getName();
							if (!reportName.equals(primaryReportName)) {
								// update initiated by one of secondary servers
								return;
							}
	
							// for consolidated reports do the creation
							// of the tree in 3 steps:
							// 1. create empty tree so that all listeners
							//    disconnect from the old tree.
							// 2. create proper tree structure
							// 3. download field values from the sources
							client.createTradeReportTree(
								null, 
								client.tradeReportTree_.getRemoteFields(), 
								client.tradeReportTree_.getLocalFields());
	
							oldTree.copyProperties(client.tradeReportTree_);
	
							client.downloadReport(true);
						}
						else {
							// With a single source, the event's own structure becomes the new
							// tree; no data is downloaded here.
							client.createTradeReportTree(
								reportStructure, 
								client.tradeReportTree_.getRemoteFields(), 
								client.tradeReportTree_.getLocalFields());
	
							oldTree.copyProperties(client.tradeReportTree_);
						}
						
						// Both events are fired on the old tree, whose listeners are the ones
						// still attached, and they carry the new tree as their source.
						oldTree.fireEvent(
							new StatusChangedEvent(
								client.tradeReportTree_, 
								StatusChangedEvent.STATUS_REPORT_SPEC_CHANGED) );
		
						// fire tree structure change event once the new tree
						// has its data downloaded from the servers.
						oldTree.fireEvent(
							new TreeChangedEvent(
								client.tradeReportTree_));
						break;
				}
			}
			catch (OrbException e) {
				OMSystem.getLogFacility().error().write(0, e);
			}
		}
	
		/**
		 * Receives the server's answer after setReportFields. It builds a tree with the new remote
		 * fields while keeping the current local fields, then downloads structure and data from
		 * all sources. With more than one source, only the primary source triggers the rebuild.
		 */
		public void onTradeReportFieldsUpdate(
			int eventId, 
			String reportName, 
			OMSDFieldSet[] fields) {
			
			try {
				if ( client.getSourceCount() > 1 ) {
					// for consolidated reports only the primary source triggers the update
					String primaryReportName = client.getPrimarySource().getName();
					if (!reportName.equals(primaryReportName)) {
						// update initiated by one of secondary servers
						return;
					}
				}
				
				// create tree with the new fields
				OMSTradeReportClientTree oldTree = client.tradeReportTree_;
				client.createTradeReportTree(null, fields, client.tradeReportTree_.getLocalFields());
				oldTree.copyProperties(client.tradeReportTree_);
	
				// download the report into the new tree
				client.downloadReport(true); 
				
				oldTree.fireEvent(
					new StatusChangedEvent(
						client.tradeReportTree_, 
						StatusChangedEvent.STATUS_REPORT_SPEC_CHANGED) );
	
				oldTree.fireEvent(
					new TreeChangedEvent(
						client.tradeReportTree_));
			}
			catch (OrbException e) {
				OMSystem.getLogFacility().error().write(0, e);
			}
		}

		/**
		 * Passes generic ORB events on to the listeners of whichever tree is current, holding the
		 * observer's lock.
		 */
		public synchronized void onOrbEvent(OrbEvent event) {
			// fire tree event
			client.tradeReportTree_.fireEvent(event);
		}

		/**
		 * Checks created, then removed, then spec changed; the first match decides the status.
		 * When none matches, status stays -1 and no event is fired.
		 */
		public void onTradeReportStatusChanged(OMSESTradeReportStatusEvent event) {
			int	status = -1;

			if (event.isReportCreated())
				status = StatusChangedEvent.STATUS_REPORT_CREATED;
			else if (event.isReportRemoved())
				status = StatusChangedEvent.STATUS_REPORT_REMOVED;
			else if (event.isReportSpecChanged())
				status = StatusChangedEvent.STATUS_REPORT_SPEC_CHANGED;

			if (status != -1) {
				client.tradeReportTree_.fireEvent(new StatusChangedEvent(client.tradeReportTree_, status));
			}
		}
	}
	
		
	// Attributes /////////////////////////////////////////////////////////

	protected boolean	quoteUpdatesAlwaysEnabled_ = false;
	/**
	 * Holds true until initializeEventListener reads the configuration or setUseEventBroker sets
	 * it.
	 */
	protected boolean useEventBroker_ = true;
}
