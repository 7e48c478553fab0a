/*
 * Publishes live records from an IRDRecordFacilityProxy as report events. The constructor fixes an
 * optional key field and an optional boolean filter. The inner RDReportEventSource serves every
 * IRDQuery and complete-state query: it subscribes names on the proxy when their first listener
 * arrives and unsubscribes them when the last one leaves. Proxy updates enter through onUpdate,
 * which admits a record name into validRecordNames_ once the name has a key value and passes the
 * filter, or adds it to ignoreRecordNames_ when the filter rejects it. requestState answers
 * snapshots from the proxy's cached records for admitted names only, and getNameListForQuery
 * strips ignored names from every query's list.
 */
package com.zalrizo.recorddata.report;

import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.recorddata.IRDRecordFacilityAdminListener;
import com.zalrizo.recorddata.IRDRecordFacilityListener;
import com.zalrizo.recorddata.IRDRecordFacilityProxy;
import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractReport;
import com.zalrizo.report.RPTAbstractStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTDefaultElementStats;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.RPTEmptyStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTSimpleEventSource;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class reports live records from the specific
 * IRDRecordFacilityProxy implementation.
 */

public class RDRecordFacilityReport extends RPTAbstractReport
{
// PUBLIC SECTION //////////////////////////////////////////////////////////////

// CREATION ///////////////////////////////////////////////////////////////////

	public RDRecordFacilityReport(
			String name
			, IRDRecordFacilityProxy facilityProxy
			, String keyFieldName
			, String filter)
	{
		// Registers the spec class under a type name built from the report name, so each report
		// instance adds its own entry to the registry.
		RPTElementTypeRegistry.getInstance().registerElementType(
			"Record Facility Report Element " + name
			, RDRecordFacilityReportElementSpec.class);

		name_ = name;
		proxy_ = facilityProxy;
		spec_ = createElementSpec(name);
		// The cast needs the inherited statistics_ to be an RDElementStats, which
		// createElementStatistics below returns; the inner source keeps that reference to count
		// root records and record processing time.
		eventSource_ = new RDReportEventSource(facilityProxy, (RDElementStats)statistics_);
		keyFieldName_ = keyFieldName;
		if (keyFieldName_ != null)
		{
			IRPTRecordContext ctx = proxy_.getRecordContext();
			keyFieldIndex_ = ctx.getFieldIndex(keyFieldName_);
			if (keyFieldIndex_ >= 0)
			{
				// Decides whether onUpdate treats a missing key as a NaN numeric value or as a
				// null string value.
				isKeyFieldNumeric_ =
					ctx.isFieldNumericAt(keyFieldIndex_);
			}
			else
			{
				// After this log entry keyFieldIndex_ stays -1, which turns off the key check in
				// onUpdate.
				GlobalSystem.getLogFacility().error().write(
					"Key field \"" + keyFieldName_
					+ "\" is not found in record facility report \"" + name_
					+ "\".");
			}
		}
		// A null or empty filter leaves filter_ and recordFiller_ null, so onUpdate admits records
		// on the key check alone.
		if (filter != null && filter.length() > 0)
		{
			try
			{
				// The filler is created only once the expression parses; on ExprException both
				// fields stay null and the report runs unfiltered after logging the error.
				filter_ = new BoolExpr(filter);
				recordFiller_ = new RPTRecordFieldValueFiller();
			}
			catch (ExprException ex)
			{
				GlobalSystem.getLogFacility().error().write(
					"Invalid filter expression \"" + filter
					+ "\" is specified for record facility report \"" + name_
					+ "\".", ex);
			}
		}
	}

// IMPLEMENTATION //////////////////////////////////////////////////////////////
	
	public static IRPTElementCreator getDefaultElementCreator()
	{
		// Lazily builds one shared creator on the first call; later calls return that same
		// instance.
		if (defaultElementCreator_ == null)
		{
			// This creator only answers which queries a facility report accepts;
			// createReportElement always throws.
			defaultElementCreator_ = new IRPTElementCreator(){
				public Class getElementSpecClass()
				{
					return RDRecordFacilityReportElementSpec.class;
				}
				public IRPTElement createReportElement(IRPTElementSpec spec)
					throws RPTReportCreationException
				{
					throw new UnsupportedOperationException("This creator used should be used only for query acceptance");
				}
				public boolean isQueryClassAcceptable(
					Class queryClass
					, IRPTElementSpec elementSpec)
				{
					// Empty and complete queries must match the class exactly, so their subclasses
					// are rejected, while any class implementing or extending IRDQuery is
					// accepted.
					return (RPTEmptyStateQuery.class == queryClass
							|| RPTCompleteStateQuery.class == queryClass
							|| IRDQuery.class.isAssignableFrom(queryClass));
				}
			};
		}
		return defaultElementCreator_;
	}
	
	public String getName()
	{
		return name_;
	}
	
	public IRPTElementSpec getSpec() throws RPTAccessException
	{
		return spec_;
	}
	
	public boolean setSpec(IRPTElementSpec spec)
			throws RPTAccessException, RPTElementStructureException
	{
		// It can't be set up, so return false
		return false;
	}

	public String toString()
	{
		StringBuffer strBuf = new StringBuffer();

		strBuf.append("RDRecordFacilityReport - [");
		strBuf.append("name_: " + name_ + ", ");
		strBuf.append("eventSource_: " + eventSource_);
		strBuf.append("]");

		return strBuf.toString();
	}


	/**
	 * Builds the debug line that onUpdate writes when event diagnostics are on; record must be
	 * non-null because its names are read directly.
	 */
	public String getDiagnosticMessageAboutRecordProcessing(IRDRecord record)
	{
		StringBuffer result = new StringBuffer("==== [ ");
		result.append(getClass().getName());

		result.append(" ]");
		result.append(" with name \"");
		result.append(getName());
		result.append("\"");
		result.append(" is processing record [ ");
		result.append("name: ");
		result.append(record.getName());
		result.append(", rootRecordName: ");
		result.append(record.getRootRecordName());
		result.append(", parentRecordName: ");
		result.append(record.getParentRecordName());
		result.append(" ]");

		return result.toString();
	}


	/**
	 * Sends a snapshot to one listener. Only names already admitted by onUpdate yield events, each
	 * built from the proxy's cached record; names not yet seen or lacking a key value are skipped.
	 * For example, names {A, B, C} with only A and C admitted give a state event holding two
	 * record events. A null or empty name list gives a state event with no event array.
	 */
	public synchronized void requestState(
			IRPTEventListener listener
			, IRPTStateQuery stateQuery)
				throws RPTIllegalListenerException, RPTAccessException
	{
		String[] nameList = getNameListForQuery(stateQuery);

		if(nameList != null && nameList.length > 0)
		{
			for(int i = 0; i < nameList.length; i++)
			{
				if (eventSource_.validRecordNames_.contains(nameList[i]))
				{
					events_.add(new RPTRecordEvent(
						this
						, 2
						, proxy_.getCachedRecord(nameList[i])
						, false));
				}
			}
			// events_ is a shared scratch list: it is copied out and cleared before the listener
			// runs, and synchronized keeps concurrent requests from mixing their entries.
			RPTEvent[] events = events_.toArray(new RPTEvent[events_.size()]);
			events_.clear();
			listener.processEvent(new RPTStateEvent(this, events, stateQuery, false));
		}
		else
		{
			listener.processEvent(new RPTStateEvent(this, stateQuery));
		}
	}
	
	protected RPTDefaultElementStats createElementStatistics()
	{
		return new RDElementStats();
	}

	protected void processCustomEvent(RPTEvent event)
	{}

	/**
	 * Every IRDQuery, whatever its name list, yields the single RD_STATE_QUERY_KEY object; other
	 * queries get the base class's key.
	 */
	protected IRPTStateQuery getQueryKey(IRPTStateQuery stateQuery)
	{
		return stateQuery instanceof IRDQuery? RD_STATE_QUERY_KEY
										  : super.getQueryKey(stateQuery);
	}

	/**
	 * Both IRDQuery and complete-state queries are served by the one eventSource_, which tracks
	 * listeners per name itself; other queries fall back to the base class.
	 */
	protected RPTSimpleEventSource createQuerySource(IRPTStateQuery stateQuery)
						throws RPTIllegalListenerException, RPTAccessException
	{
		return (stateQuery instanceof IRDQuery
				|| stateQuery instanceof RPTCompleteStateQuery?
					eventSource_:
					super.createQuerySource(stateQuery));
	}

// PRIVATE /////////////////////////////////////////////////////////////////////
	
	private String name_;
	private RDReportEventSource eventSource_;
	private RDRecordFacilityReportElementSpec spec_;
	private IRDRecordFacilityProxy proxy_;
	/**
	 * Scratch buffer for requestState; it is empty between calls.
	 */
	private ArrayList<RPTEvent> events_ = new ArrayList<RPTEvent>();
	private String keyFieldName_ = null;
	/**
	 * -1 means no key check, either because no key field was given or because it was not found.
	 */
	private int keyFieldIndex_ = -1;
	private boolean isKeyFieldNumeric_ = false;
	private BoolExpr filter_;
	private RPTRecordFieldValueFiller recordFiller_;
	
	/**
	 * Shared key returned by getQueryKey for all IRDQuery instances.
	 */
	private static final IRPTStateQuery RD_STATE_QUERY_KEY
		= new RPTAbstractStateQuery(true){}; 
	private static IRPTElementCreator defaultElementCreator_ = null;

	protected RDRecordFacilityReportElementSpec createElementSpec(String name)
	{
		return new RDRecordFacilityReportElementSpec(name);
	}

	/**
	 * Resolves the names a query covers. An IRDQuery supplies its own list, a complete query takes
	 * every name the proxy holds on the facility, and any other query gives null. Names the filter
	 * has rejected are then removed, so neither snapshots nor subscriptions include them.
	 */
	protected String[] getNameListForQuery(IRPTStateQuery stateQuery)
	{
		String nameList[] = null;
		if(stateQuery instanceof IRDQuery)
		{
			nameList = ((IRDQuery)stateQuery).getRecordNameList();
		}
		else if(stateQuery instanceof RPTCompleteStateQuery)
		{
			Set<String> names = proxy_.getAllRecordNamesOnFacility();
			nameList = names.toArray(new String[names.size()]);
		}
		// Remove the names rejected by the filter
		if (eventSource_.ignoreRecordNames_ != null)
		{
			String[] ignoreNames = eventSource_.ignoreRecordNames_.toArray(
				new String[eventSource_.ignoreRecordNames_.size()]);
			nameList = UtilityFunctions.excludeFromArray(nameList, ignoreNames);
		}
		return nameList;
	}

	/**
	 * This class processes all records from a facility.
	 */
	protected class RDReportEventSource extends RPTSimpleEventSource
			implements IRDRecordFacilityListener, IRDRecordFacilityAdminListener
	{
		/**
		 * Same statistics object as the outer report; it counts a root record when a name gains
		 * its first listener and uncounts it when the last listener leaves.
		 */
		private RDElementStats statistics_;
		/**
		 * Shadows the outer proxy_ and holds the same proxy object.
		 */
		private IRDRecordFacilityProxy proxy_;
		/**
		 * Contains array of listeners for the root record name of record
		 * tree that listeners to that record name.
		 */
		private Map<String, IRPTEventListener[]> listenersMap_ =
				new HashMap<String, IRPTEventListener []>();
		/**
		 * Contains listeners that served under
		 * RPTCompleteStateQuery.
		 */
		private Set<IRPTEventListener> completeStateListeners_;
		/**
		 * Array representation of completeStateListeners_.
		 * Used for optimizing new root record name
		 * notification for complete state listeners only.
		 */
		private IRPTEventListener[] completeStateListenersArray_;
		/**
		 * All root record names that come from
		 * proxy and do not fail filtering by key and filter.
		 */
		private Set<String> validRecordNames_ = new HashSet<String>();
		/**
		 * Names rejected by the filter. The set is created on the first rejection and read by
		 * getNameListForQuery; names are only ever added to it.
		 */
		private Set<String> ignoreRecordNames_;

		public RDReportEventSource(
			IRDRecordFacilityProxy facilityProxy
			, RDElementStats statistics)
		{
			proxy_ = facilityProxy;
			statistics_ = statistics;
		}

		/**
		 * Delegates to the outer report's requestState, locking this source first and then the
		 * report.
		 */
		public synchronized void requestState(
				IRPTEventListener listener
				, IRPTStateQuery stateQuery)
					throws RPTIllegalListenerException, RPTAccessException
		{
			RDRecordFacilityReport.this.requestState(listener, stateQuery);
		}

		/**
		 * This method is overridden to subscribe for the record the listener
		 * subscribes for.
		 *
		 * @param listener   the event listener to add
		 * @param stateQuery the query used for listener to subscribe to 
		 */
		public synchronized void addListener(
				IRPTEventListener listener
				, IRPTStateQuery stateQuery)
					throws RPTIllegalListenerException, RPTAccessException
		{
			// This source registers itself as a proxy listener only when the first complete-state
			// listener arrives; later ones just join the set.
			if (stateQuery instanceof RPTCompleteStateQuery)
			{
				if (completeStateListeners_ == null)
				{
					completeStateListeners_ = new HashSet<IRPTEventListener>();
				}
				if (completeStateListeners_.size() == 0)
				{
					proxy_.addListener(this);
				}
				completeStateListeners_.add(listener);
				// We have listener that cares for every root record name
				// lets invalidate the array it's recreated lazily.
				completeStateListenersArray_ = null;
			}

			// Each name gets the listener. addListener(listener, name) returns true only when the
			// name had no entry, and only those new names are subscribed on the proxy, in one
			// call. Example: names {A, B} with A already listened to subscribes just B.
			String[] nameList = RDRecordFacilityReport.this.getNameListForQuery(stateQuery);

			if(nameList != null && nameList.length > 0)
			{
				Set<String> names = null;
				for(int i = 0; i < nameList.length; i++)
				{
					if(addListener(listener, nameList[i]))
					{
						if(names == null)
						{
							names = new HashSet<String>();
						}
						names.add(nameList[i]);
					}
				}
				if(names != null)
				{
					proxy_.subscribe(this
							, names.toArray(new String[names.size()]));
				}
			}
			super.addListener(listener, stateQuery);
		}

		/**
		 * Overridden to unsubscribe the listener from subscription.
		 *
		 * @param listener
		 */
		public synchronized void removeListener(IRPTEventListener listener)
				throws RPTAccessException
		{
			// When no complete-state listener remains after the removal, this source is removed as
			// a proxy listener; the cached array is dropped so that onNameAdded rebuilds it from
			// the set.
			if(completeStateListeners_ != null)
			{
				completeStateListenersArray_ = null;
				completeStateListeners_.remove(listener);
				if(completeStateListeners_.size() == 0)
				{
					proxy_.removeListener(this);
				}
			}
			Set<String> names = null;
			// Emptied entries are removed through the iterator,
			// other entries get their listener arrays replaced
			Iterator<Map.Entry<String, IRPTEventListener[]>> it = listenersMap_.entrySet().iterator();
			while(it.hasNext())
			{
				Map.Entry<String, IRPTEventListener[]> entry = it.next();
				String name = entry.getKey();
				IRPTEventListener[] oldListeners = entry.getValue();
				int index = UtilityFunctions.indexOfInArray(listener, oldListeners);
				if(index >= 0)
				{
					int newLength = oldListeners.length - 1;
					if(newLength == 0)
					{
						// The name's last listener is gone: the entry is dropped, the root record
						// count is decremented and the name is queued for one batch unsubscribe.
						// The name stays in validRecordNames_.
						it.remove();
						if(names == null)
						{
							names = new HashSet<String>();
						}
						names.add(name);
						statistics_.removeRootRecord(name);
						continue;
					}
					// Example: removing L2 from [L1, L2, L3] gives index 1 and newLength 2; the
					// two copies take L1 from before the index and L3 from after it, giving [L1,
					// L3].
					IRPTEventListener[] newListeners
							= new IRPTEventListener[newLength];
					System.arraycopy(oldListeners, 0, newListeners, 0, index);
					System.arraycopy(
							oldListeners
							, index+1
							, newListeners
							, index
							, newLength - index);
					// A put on an existing key is not a structural change to a HashMap, so the
					// entry iterator stays valid. Arrays are replaced rather than edited, so any
					// other holder of the old array, such as the shared complete-state array, sees
					// it unchanged.
					listenersMap_.put(name, newListeners);
				}
			}
			if(names != null)
			{
				proxy_.unsubscribe(this
						, names.toArray(new String[names.size()]));
			}
			super.removeListener(listener);
		}

		public synchronized void onUpdate(IRDRecord record)
		{
			if (GlobalSystem.getDiagnosticsCenter().
					isEventDiagnosticsEnabled(this))
			{
				GlobalSystem.getLogFacility().debug().write(
						getDiagnosticMessageAboutRecordProcessing(record),
						GlobalSystem.getDiagnosticsCenter().
						getEventDiagnosticsToStandartOutput());
			}

			String name = record.getName();
			// Checks run only the first time a name is seen; once a name is in validRecordNames_
			// it is never checked again, even if its key or filtered fields change.
			if (!validRecordNames_.contains(name))
			{
				// && binds tighter than ||, so this reads: key field known, and either numeric and
				// NaN or non-numeric and null. Such records return without being recorded
				// anywhere, so the name is checked again on its next update.
				if (keyFieldIndex_ >= 0
					&& (isKeyFieldNumeric_
						&& Double.isNaN(record.getNumericFieldValueAt(keyFieldIndex_))
						|| !isKeyFieldNumeric_
						&& record.getStringFieldValueAt(keyFieldIndex_) == null))
				{
					// If key field value is null
					// record will not appear in report
					return;
				}
				if (filter_ != null)
				{
					try
					{
						// The filler exposes this record's fields to the expression; the finally
						// block detaches the record on every exit.
						recordFiller_.setRecord(record);
						if (!filter_.evaluate(recordFiller_))
						{
							// If filter returned false record will not appear in report
							if (ignoreRecordNames_ == null)
							{
								ignoreRecordNames_ = new HashSet<String>();
							}
							// A rejected name is remembered and unsubscribed so that the proxy
							// stops sending it, and getNameListForQuery strips it from later
							// queries.
							ignoreRecordNames_.add(name);
							proxy_.unsubscribe(
									// this listener used
									// to filter root records only
									this
									, name);
							return;
						}
					}
					catch (ExprException ex)
					{
						GlobalSystem.getLogFacility().error().write(
							"Unable to evaluate filter \"" + filter_.toSQLString()
							+ "\" for record: " + record.toString()
							+ " in record facility report \""
							+ RDRecordFacilityReport.this.name_ + "\".", ex);
						// An evaluation error drops this update only; the name is not admitted and
						// is evaluated again on its next update.
						return;
					}
					finally
					{
						recordFiller_.setRecord(null);
					}
				}
				validRecordNames_.add(name);
			}
			boolean timeStatisticsEnabled = statistics_.isTimeStatisticsEnabled();
			// -1 marks timing as off; the value is read only when time statistics are enabled.
			long timeBefore = timeStatisticsEnabled? System.currentTimeMillis(): -1;
			// Reset before the listeners run; whatever value it holds afterwards is passed to
			// statistics along with the processing time.
			RDRecordFacilityReport.this.firingEventTime_ = 0;
			int sentEventCount = 0;
			// Short-circuit: listeners of the parent name hear the record only when the record's
			// own name has no map entry. sentEventCount becomes 1 if either entry exists, however
			// many listeners receive the event.
			if (notifyListeners(name, record)
					|| notifyListeners(record.getParentRecordName(), record))
			{
				sentEventCount = 1;
			}
			if (timeStatisticsEnabled)
			{
				long timeAfter = System.currentTimeMillis();
				statistics_.addEventProcessingTime(
						timeBefore, timeAfter,
						RDRecordFacilityReport.this.firingEventTime_, sentEventCount);
			}
		}

		/**
		 * Feed status callbacks are ignored; this source reacts only to record updates and added
		 * names.
		 */
		public void onDataFeedConnecting(String providerName)
		{}

		public void onDataFeedConnected(String providerName)
		{}

		public void onDataFeedDisconnecting(String providerName)
		{}

		public void onDataFeedDisconnected(
				String providerName
				, String status
				, Object reason)
		{}

		public void onDataFeedError(
				String providerName
				, String status
				, Object reason)
		{}

		public void onDataFeedCustomStatusUpdate(
				String providerName
				, String statusText)
		{}

		public synchronized void onNameAdded(String recordName)
		{
			// completeStateListeners_ is created in addListener before this source first registers
			// with the proxy; its array form is cached until the set changes.
			if(completeStateListenersArray_ == null)
			{
				completeStateListenersArray_
						= completeStateListeners_.toArray(
								new IRPTEventListener[completeStateListeners_.size()]);
			}
			IRPTEventListener[] listeners = listenersMap_.get(recordName);
			// A name without listeners takes the cached array object itself and is subscribed;
			// later changes build new arrays, so sharing the array does not tie map entries
			// together.
			if(listeners == null || listeners.length == 0)
			{
				listenersMap_.put(recordName, completeStateListenersArray_);
				proxy_.subscribe(this, recordName);
			}
			else
			{
				// Here optimizations are posssible: complete query listeners
				// may be put to the end of the array.
				listeners = UtilityFunctions.excludeFromArray(
					listeners, completeStateListenersArray_);
				listeners = UtilityFunctions.uniteArrays(
									listeners
									, completeStateListenersArray_);
				listenersMap_.put(recordName, listeners);
			}
		}

		/**
		 * Nothing is done here: the name's map entry, subscription and valid-name entry all
		 * remain.
		 */
		public void onNameRemoved(String recordName)
		{
		}

		public String toString()
		{
			StringBuffer strBuf = new StringBuffer();

			strBuf.append("RDRecordFacilityReport.RDReportEventSource - [");
			strBuf.append("listenersMap_: ");
			// Each entry prints as name - [, l1, l2], with a comma before the first listener as
			// well.
			Iterator it = listenersMap_.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry<String, IRPTEventListener []> entry = (Map.Entry<String, IRPTEventListener []>)it.next();
				strBuf.append(entry.getKey() + " - [");
				IRPTEventListener[] listeners = entry.getValue();
				for (int j = 0; j < listeners.length; j++)
				{
					strBuf.append(", " + listeners[j]);
				}
				strBuf.append("], ");
			}
			strBuf.append("]");

			return strBuf.toString();
		}

		protected boolean addListener(
				IRPTEventListener listener
				, String name)
		{
			// Returns true only when the name had no entry, and the caller subscribes exactly
			// those names. A listener already present leaves the array untouched.
			IRPTEventListener[] oldListeners = listenersMap_.get(name);
			if(oldListeners == null)
			{
				listenersMap_.put(name, new IRPTEventListener[]{listener});
				statistics_.addRootRecord(name);
				return true;
			}
			if (UtilityFunctions.indexOfInArray(listener, oldListeners) < 0)
			{
				int oldListenersLength = oldListeners.length;
				IRPTEventListener[] newListeners
							= new IRPTEventListener[oldListenersLength + 1];
				// Copies into an array one element longer and appends, so insertion order is also
				// notification order.
				System.arraycopy(oldListeners, 0, newListeners, 0, oldListenersLength);
				newListeners[oldListenersLength] = listener;
				listenersMap_.put(name, newListeners);
			}
			return false;
		}

		protected boolean notifyListeners(String name, IRDRecord record)
		{
			IRPTEventListener[] listeners
				= listenersMap_.get(name);
			if(listeners != null)
			{
				// One event object is built and passed to every listener of the name; the method
				// returns true whenever the name has an entry, even an empty array.
				RPTEvent event = new RPTRecordEvent(
					RDRecordFacilityReport.this
					, 2
					, record, false);
				for(int i = 0; i < listeners.length; i++)
				{
					listeners[i].processEvent(event);
				}
				return true;
			}
			return false;
		}
	}
	
}
