/*
 * Keeps a table of records gathered from one or more event sources and turns incoming record
 * events into table events for listeners further down. Records are stored per source, keyed by the
 * identity hash of the source object, and within each source by the record's own identifier in an
 * OrderedMap. Single and buffered insert, change, remove and update events pass through addRecord,
 * changeRecord, removeRecord and updateRecord, which run the matching on-record hooks, and the
 * results are fired again with this element as source. After each add, and whenever a spec is
 * applied, rows beyond the spec's maximum row count are dropped from the end, each with its own
 * removal event. Flush, clear and full-state requests are served from the same holder.
 */
package com.zalrizo.report.table;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordHolder;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IteratorUtils;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.map.OrderedMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RPTTableElement extends RPTAbstractTableElement implements
		IRPTElement {
	/**
	 * Built lazily on the first call to getDefaultElementCreator and shared by every later caller.
	 */
	private static IRPTElementCreator defaultElementCreator_ = null;

	/**
	 * Holds every table record of this element; all reads and writes of records go through it.
	 */
	private ITableRecordHolder recordsHolder_;

	/**
	 * Next identifier given to a default table record when the spec asks for generated
	 * identifiers; it starts at zero for each element and clearState does not reset it.
	 */
	private long uniqueIdGenerator_;

	public RPTTableElement(final RPTTableElementSpec spec)
			throws RPTElementStructureException {
		super(spec);
		// Assigned only after super(spec) returns; applySpec checks for null so that it can run
		// before this point without touching the holder.
		this.recordsHolder_ = new DefaultRecordHolder();
	}

	public RPTTableElement(final Object[] fieldIds,
			final String metaDataIdentifier)
			throws RPTElementStructureException {
		this(createSpec(fieldIds, metaDataIdentifier));
	}

	protected static RPTTableElementSpec createSpec(final Object[] fieldIds,
			final String metaDataIdentifier) {
		return new RPTTableElementSpec(fieldIds, metaDataIdentifier, null);
	}

	@Override
	protected void applySpec(final IRPTElementSpec spec) {
		super.applySpec(spec);
		// Applying a spec with a smaller maximum row count trims the existing rows at once, firing
		// a removal event for each dropped row.
		if (recordsHolder_ != null) {
			adjustRowCountIfNeeded();
		}
	}

	public static IRPTElementCreator getDefaultElementCreator() {
		if (defaultElementCreator_ == null) {
			defaultElementCreator_ = new RPTAbstractElementCreator() {
				public Class getElementClass() {
					return RPTTableElement.class;
				}

				public Class getElementSpecClass() {
					return RPTTableElementSpec.class;
				}

				public IRPTElement createReportElement(final IRPTElementSpec spec)
						throws RPTReportCreationException {
					// Structure errors from the constructor are rewrapped, so callers of the
					// creator see only report creation failures.
					try {
						return new RPTTableElement((RPTTableElementSpec) spec);
					} catch (RPTElementStructureException ex) {
						throw new RPTReportCreationException(ex);
					}
				}
			};
		}
		return defaultElementCreator_;
	}

	@Override
	public void processSingleEvent(final RPTEvent event) {
		// Buffered record events are handled here as one batch; every other event type goes to the
		// superclass dispatch.
		if (event instanceof RPTBufferedRecordsEvent) {
			processBufferedRecordsEvent((RPTBufferedRecordsEvent) event);
		} else {
			super.processSingleEvent(event);
		}

	}

	@Override
	protected void processFlushEvent(RPTFlushEvent event) {
		// A flush from an IRPTEventSource that does not ask to clear every source removes only
		// that source's records; any other flush goes to the superclass.
		if (event.getSource() instanceof IRPTEventSource
				&& !event.clearDataFromAllSources()) {
			clearDataFromSource(event.getSource());
		} else {
			super.processFlushEvent(event);
		}
	}

	/**
	 * Table elements don't maintain any states but table records data so state
	 * events can be simply processed as group events. As table elements
	 * generally behavior doesn't depend on exact events flow but only on
	 * current elements state, the arrival order of group and record events
	 * isn't important
	 */
	@Override
	protected void processStateEvent(final RPTStateEvent event) {
		processGroupEvent(event);
	}

	/**
	 * Clears all records associated with specified source
	 * 
	 * @param source -
	 *            event source
	 */
	protected void clearDataFromSource(final Object source) {
		// The source's whole group is taken out at once, so the loop works on a detached array;
		// each record gets the remove hook and a removal event, and the source's field index
		// mapping is cleared last.
		IRPTTableRecord[] records = recordsHolder_.removeRecords(source);
		RPTEvent e;
		IRPTEventContext eventContext = getEventContext();
		for (int i = 0; i < records.length; i++) {
			onRecordRemoved(records[i]);
			e = new RPTTableEvent(this, eventContext,
					RPTRecordEvent.EVENT_RECORD_REMOVED, records[i], true, false);
			fireRPTEvent(e);
		}
		getTableData().clearSourceFieldIndicesMappingForSource(source);
	}

	@Override
	protected synchronized void clearState() {
		// Unlike clearDataFromSource, no removal events are fired here; only the onRecordRemoved
		// hook runs for each record.
		super.clearState();
		IRPTTableRecord[] records = recordsHolder_.removeAllRecords();
		for (int i = 0; i < records.length; i++) {
			onRecordRemoved(records[i]);
		}
	}

	@Override
	protected RPTStateEvent[] createFullStateEventFlow(
			final RPTCompleteStateQuery stateQuery) {
		// Replays the current contents as one insert event per record, in holder iteration order,
		// and converts them into state events.
		List<RPTEvent> events = new ArrayList<RPTEvent>(recordsHolder_
				.getRecordCount());

		for (IRPTTableRecord tableRecord : recordsHolder_) {
			events.add(new RPTTableEvent(this, getEventContext(),
					RPTRecordEvent.EVENT_RECORD_INSERTED, tableRecord, true));
		}
		return RPTUtilityFunctions.convertEventsToStateEvents(this, stateQuery,
				events, true);
	}

	@Override
	protected void processRecordEvent(final RPTRecordEvent event) {
		IRPTTableRecord record = null;
		IRPTRecordUpdate update = null;
		IRPTRecord newRecord = event.getNewRecord();
		// The action is read once and reused for the fired event, so a CHANGED event whose record
		// was missing is added and still reported with the CHANGED action.
		int action = event.getAction();
		switch (event.getAction()) {
		case RPTRecordEvent.EVENT_RECORD_INSERTED:
		case RPTRecordEvent.EVENT_RECORD_CHANGED:
			// An insert or change of an existing record fires an update event instead of a record event.
			if (containsRecord(event.getSource(), newRecord)) {
				update = updateRecord(newRecord, event);
			} else {
				record = addRecord(newRecord, event);
			}
			break;
		// An unknown source or identifier makes removeRecord return null, and then no event is
		// fired.
		case RPTRecordEvent.EVENT_RECORD_REMOVED:
			record = removeRecord(event.getSource(), newRecord.getIdentifier());
			break;
		// An update naming a record that is not in the table makes updateRecord return null, so
		// nothing is fired.
		case RPTRecordEvent.EVENT_RECORD_UPDATED:
			update = updateRecord(event.getRecordUpdate(), event);
			break;
		}
		// When addRecord trimmed the new row it returns null, so neither branch fires and only the
		// trim's own removal events reach listeners.
		if (record != null) {
			fireRPTEvent(new RPTTableEvent(this, getEventContext(), action,
					record, true));
		} else if (update != null) {
			fireRPTEvent(new RPTTableEvent(this, getEventContext(), update,
					true));
		}
		// Summary-dependent fields are processed after every record event, whichever branch ran.
		processSummaryDependentFields(event);
	}

	/**
	 * Returns the number of records in this table element.
	 * 
	 * @return the number of records in this table element.
	 */
	public synchronized int getTableRecordCount() {
		return recordsHolder_.getRecordCount();
	}

	/**
	 * Returns a table record at specified index
	 * 
	 * @param position
	 * @return a table record at specified index
	 */
	public synchronized IRPTTableRecord getTableRecordAt(final int position) {
		// The position counts across all source groups in the holder's order;
		// DefaultRecordHolder.getRecord shows how it is mapped to a group.
		return (IRPTTableRecord) recordsHolder_.getRecord(position);
	}

	public synchronized IRPTTableRecord getTableRecord(final Object source,
			final Object recordId) {
		return recordsHolder_.getTableRecord(source, recordId);
	}

	public synchronized IRPTTableRecord addRecord(final IRPTRecord record,
			final RPTEvent event) {
		IRPTTableRecord tableRecord = createTableRecord(record, event);
		// Generated identifiers go up by one per added record, so the first three adds get 0, 1
		// and 2; the holder key stays the source record's identifier either way.
		if (tableRecord instanceof RPTDefaultTableRecord
				&& getTableSpec().shouldGenerateRecordIdentifiers()) {
			((RPTDefaultTableRecord) tableRecord)
					.setIdentifier(new Long(uniqueIdGenerator_++));
		}
		recordsHolder_.addRecord(tableRecord, record.getIdentifier(), event);
		onRecordAdded(tableRecord);
		// Trimming runs after every add, so a full table may fire removal events from inside this
		// call. The added record is the last one, so when rows are trimmed it is among them and
		// null is returned.
		return adjustRowCountIfNeeded() ? null : tableRecord;
	}

	/**
	 * Drops the last rows beyond the row limit.
	 *
	 * @return true if rows were dropped.
	 */
	private boolean adjustRowCountIfNeeded() {
		// Starting from the empty array makes the result false when no limit is set or the table
		// is within it.
		IRPTTableRecord[] records = RPTDefaultTableRecord.EMPTY_ARRAY;
		int maxRowCount = getTableSpec().getMaxRowCount();
		// A limit of zero or below means the table has no row limit.
		if (maxRowCount > 0) {
			// With a limit of 100 and 101 rows the surplus is 1, so one row is removed from the
			// end of the holder.
			int superfluousCount = recordsHolder_.getRecordCount()
					- maxRowCount;
			if (superfluousCount > 0) {
				records = recordsHolder_
						.removeLastRecords(superfluousCount);
				RPTEvent e;
				IRPTEventContext eventContext = getEventContext();
				for (int i = 0; i < records.length; i++) {
					onRecordRemoved(records[i]);
					e = new RPTTableEvent(this, eventContext,
							RPTRecordEvent.EVENT_RECORD_REMOVED, records[i], true,
							false);
					fireRPTEvent(e);
				}
			}
		}
		return records.length > 0;
	}

	public synchronized IRPTTableRecord removeRecord(final Object source,
			final Object recordId) {
		// Returns null and skips the hook when the holder is not yet set or no record matches; no
		// event is fired here, the callers do that.
		IRPTTableRecord removedRecord = null;
		if (recordsHolder_ != null) {
			if ((removedRecord = recordsHolder_.removeRecord(source, recordId)) != null) {
				onRecordRemoved(removedRecord);
			}
		}
		return removedRecord;
	}

	public synchronized IRPTTableRecord changeRecord(final IRPTRecord newValue,
			final RPTEvent event) {
		// Looks up by the event's source and the new value's identifier; a missing record is added
		// instead, so the result is null only when that add was trimmed by the row limit.
		IRPTTableRecord tableRecord = getTableRecord(event.getSource(),
				newValue.getIdentifier());
		if (tableRecord != null) {
			changeRecordImpl(newValue, tableRecord, event);
		} else {
			tableRecord = addRecord(newValue, event);
		}
		return tableRecord;
	}

	/**
	 * Updates table record by it's identifier.
	 * 
	 * @param record
	 * @return updated record or null if it was not found by identifier
	 */
	protected synchronized IRPTRecordUpdate updateRecord(
			final IRPTRecord record, final RPTEvent event) {
		IRPTTableRecord tableRecord = getTableRecord(event.getSource(), record
				.getIdentifier());
		if (tableRecord != null) {
			// Change marks are reset before recalculating, and the source record is attached only
			// while calculateFieldValues runs and detached right after.
			getTableData().markAllFieldsNonChanged();
			tableRecord.setSourceRecord(record);
			tableRecord.calculateFieldValues(this, event,
					RPTCalculationReason.REGULAR);
			tableRecord.setSourceRecord(null);
			onRecordUpdated(tableRecord);
		}
		return (IRPTRecordUpdate) tableRecord;
	}

	protected synchronized IRPTRecordUpdate updateRecord(
			final IRPTRecordUpdate update, final RPTEvent event) {
		IRPTTableRecord tableRecord = getTableRecord(event.getSource(), update
				.getIdentifier());
		if (tableRecord != null) {
			getTableData().markAllFieldsNonChanged();
			tableRecord.setSourceRecordUpdate(update);
			tableRecord.calculateFieldValues(this, event,
					RPTCalculationReason.REGULAR);
			tableRecord.setSourceRecordUpdate(null);
			onRecordUpdated(tableRecord);
		}
		return (IRPTRecordUpdate) tableRecord;
	}

	protected synchronized boolean containsRecord(final Object source,
			final IRPTRecord record) {
		// A record counts as present only under the given source; the same identifier from another
		// source is a different row.
		return recordsHolder_.getTableRecord(source, record.getIdentifier()) != null;
	}

	/**
	 * Iterates over the table records of this element.
	 */
	public Iterator<IRPTTableRecord> iterator() {
		// Walks each source's records in turn, in the holder's source order.
		return recordsHolder_.iterator();
	}

	/**
	 * Record-holder view of the same data, delegating to the synchronized table accessors.
	 */
	public int getRecordCount() {
		return getTableRecordCount();
	}

	public IRPTRecord getRecord(final int recordNumber) {
		return getTableRecordAt(recordNumber);
	}

	/**
	 * Same recalculation sequence as updateRecord with a source record, applied to a record the
	 * caller has already found.
	 */
	protected synchronized void changeRecordImpl(final IRPTRecord newValue,
			final IRPTTableRecord record, final RPTEvent event) {
		getTableData().markAllFieldsNonChanged();
		record.setSourceRecord(newValue);
		record.calculateFieldValues(this, event,
				RPTCalculationReason.REGULAR);
		record.setSourceRecord(null);
		onRecordUpdated(record);
	}

	protected void processBufferedRecordsEvent(
			final RPTBufferedRecordsEvent event) {
		// The records and actions arrays run in parallel, entry i of one belonging to entry i of
		// the other; record updates travel separately and are applied after the batch is fired.
		IRPTRecord[] newRecords = event.getRecords();
		int[] sourceActions = event.getActions();
		IRPTRecordUpdate[] sourceUpdates = event.getRecordUpdates();
		Object source = event.getSource();
		IRPTTableRecord[] records = null;
		int[] actions = null;
		int nullRecordCount = 0;
		if (newRecords.length > 0) {
			// The output arrays mirror the input, so each result keeps the position of its input
			// entry until null results are filtered out.
			records = new IRPTTableRecord[newRecords.length];
			actions = new int[newRecords.length];
			for (int i = 0; i < newRecords.length; i++) {
				actions[i] = sourceActions[i];
				switch (sourceActions[i]) {
				case RPTRecordEvent.EVENT_RECORD_INSERTED:
					if (containsRecord(source, newRecords[i])) {
						records[i] = changeRecord(newRecords[i], event);
						// An insert entry that hits an existing record is reported downstream as
						// a change.
						actions[i] = RPTRecordEvent.EVENT_RECORD_CHANGED;
					} else {
						records[i] = addRecord(newRecords[i], event);
					}
					break;
				case RPTRecordEvent.EVENT_RECORD_REMOVED:
					// An unknown identifier yields null here, and that entry is left out of the
					// fired batch.
					records[i] = removeRecord(source, newRecords[i]
							.getIdentifier());
					break;
				case RPTRecordEvent.EVENT_RECORD_CHANGED:
				case RPTRecordEvent.EVENT_RECORD_MOVED:
					// changeRecord adds the record when it is missing; it yields null only when
					// the row limit trims the added record at once.
					records[i] = changeRecord(newRecords[i], event);
					break;
				// Any other action code aborts the whole batch with an exception; the entries
				// before it have already been applied to the table.
				default:
					throw new IllegalStateException("Illegal action "
							+ sourceActions[i]);
				}
				if (records[i] == null) {
					nullRecordCount++;
				}
			}
		}
		// For example, results [a, null, c] with actions [INSERTED, REMOVED, CHANGED] become [a,
		// c] with [INSERTED, CHANGED], keeping each record paired with its action.
		if (nullRecordCount > 0) { // filter out null values
			IRPTTableRecord[] notNullRecords = new IRPTTableRecord[records.length
					- nullRecordCount];
			int[] notNullActions = new int[notNullRecords.length];
			for (int i = 0, j = 0; i < records.length; i++) {
				if (records[i] != null) {
					notNullRecords[j] = records[i];
					notNullActions[j] = actions[i];
					j++;
				}
			}
			records = notNullRecords;
			actions = notNullActions;
		}
		// records stays null for an empty input batch, and a batch whose entries all came back
		// null is not fired at all.
		if (records != null && records.length > 0) {
			fireRPTEvent(new RPTBufferedRecordsEvent(this, getEventContext(),
					records, actions, true));
		}

		// Each update fires its own table event after the batch event, and summary-dependent
		// fields are processed once at the end.
		processRecordUpdates(event, sourceUpdates);
		processSummaryDependentFields(event);
	}

	/**
	 * Applies the record updates of the source event, firing a table event for each updated
	 * record.
	 */
	protected void processRecordUpdates(final RPTEvent sourceEvent,
			final IRPTRecordUpdate[] updates) {
		// Updates naming no current record are skipped without an event.
		for (int i = 0; i < updates.length; i++) {
			IRPTRecordUpdate update = updateRecord(updates[i], sourceEvent);
			if (update != null) {
				fireRPTEvent(new RPTTableEvent(this, getEventContext(), update,
						true));
			}
		}
	}

	static class DefaultRecordHolder implements ITableRecordHolder {
		/**
		 * Maps the identity hash of each event source to an OrderedMap of that source's table
		 * records, keyed by source record identifier.
		 */
		private IntToObjectHashMap recordsBySourceId_;

		public DefaultRecordHolder() {
			recordsBySourceId_ = new IntToObjectHashMap();
		}

		public IRPTTableRecord[] removeRecords(final Object source) {
			// Sources are looked up by System.identityHashCode, so equals on the source object
			// plays no part.
			int sourceHash = System.identityHashCode(source);
			Map recordsMap = (Map) recordsBySourceId_.remove(sourceHash);
			return recordsMap != null ? (IRPTTableRecord[]) recordsMap
					.values().toArray(new IRPTTableRecord[recordsMap.size()])
					: RPTDefaultTableRecord.EMPTY_ARRAY;
		}

		public IRPTTableRecord[] removeAllRecords() {
			// The array is sized from the current total and filled group by group before the whole
			// map is cleared.
			IRPTTableRecord[] records = new IRPTTableRecord[getRecordCount()];
			int index = 0;
			IntToObjectHashMap.Entry entry = (IntToObjectHashMap.Entry) recordsBySourceId_
					.getFirstEntry();
			for (; entry != null; entry = (IntToObjectHashMap.Entry) recordsBySourceId_
					.getNextEntry()) {
				Map<Object, IRPTTableRecord> recordsMap = (Map) entry
						.getValue();
				for (IRPTTableRecord record : recordsMap.values()) {
					records[index++] = record;
				}
			}
			recordsBySourceId_.clear();
			return records;
		}

		public Iterator<IRPTTableRecord> iterator() {
			return new TableRecordHolderIterator(recordsBySourceId_.values()
					.iterator());
		}

		public IRPTTableRecord getTableRecord(final Object source,
				final Object sourceRecordId) {
			Map recordsMap = null;
			if (source != null) {
				int sourceHash = System.identityHashCode(source);
				recordsMap = (Map) recordsBySourceId_.get(sourceHash);
			} else { // if event source wasn't specified than we search for
				// table record by specified record source id in all
				// available sources. It doesn't conform to the general
				// principle but works fine in most cases when only
				// one source is presented and failed in other cases...
				// This if-else branch should be removed after
				// all clients will specify sources for all report events
				if (recordsBySourceId_.size() == 1) {
					recordsMap = (Map) recordsBySourceId_.getAnyValue();
				}
			}
			return recordsMap != null ? (IRPTTableRecord) recordsMap
					.get(sourceRecordId) : null;
		}

		public IRPTTableRecord addRecord(final IRPTTableRecord record,
				final Object sourceRecordId, final RPTEvent event) {
			int sourceHash = System.identityHashCode(event.getSource());
			Map records = (Map) recordsBySourceId_.get(sourceHash);
			// A source's group is created with its first record, so a source that has never added
			// a record has no entry.
			if (records == null) {
				records = new OrderedMap();
				recordsBySourceId_.put(sourceHash, records);
			}
			records.put(sourceRecordId, record);
			return record;
		}

		public IRPTTableRecord removeRecord(final Object source,
				final Object sourceRecordId) {
			int sourceHash = System.identityHashCode(source);
			Map records = (Map) recordsBySourceId_.get(sourceHash);
			// A group stays in the map after its last record is removed from it.
			return records != null ? (IRPTTableRecord) records
					.remove(sourceRecordId) : null;
		}

		public int getRecordCount() {
			// Counts by walking every source group, so the cost grows with the number of sources.
			int count = 0;
			IntToObjectHashMap.Entry entry = (IntToObjectHashMap.Entry) recordsBySourceId_
					.getFirstEntry();
			while (entry != null) {
				count += ((Map) entry.getValue()).size();
				entry = (IntToObjectHashMap.Entry) recordsBySourceId_
						.getNextEntry();
			}
			return count;
		}

		public IRPTRecord getRecord(final int index) {
			// The index is reduced by each group's size until it falls inside one: with groups of
			// 3 and 5 records, index 4 skips the first group (4 - 3 = 1) and returns position 1 of
			// the second.
			int count = 0;
			int currentIndex = index;
			IRPTRecord record = null;
			IntToObjectHashMap.Entry entry = (IntToObjectHashMap.Entry) recordsBySourceId_
					.getFirstEntry();
			while (entry != null) {
				OrderedMap records = (OrderedMap) entry.getValue();
				int size = records.size();
				count += size;
				if (size > currentIndex) {
					record = (IRPTRecord) records.get(currentIndex);
					break;
				} else {
					currentIndex -= size;
				}
				entry = (IntToObjectHashMap.Entry) recordsBySourceId_
						.getNextEntry();
			}
			if (record == null) {
				// Reached when the index is at or past the total; by then count holds the full
				// record count.
				throw new IndexOutOfBoundsException("Index: " + index
						+ ", Size: " + count);
			}
			return record;
		}

		/**
		 * With a single source group, removes count records from its end one at a time, so
		 * records[0] is the last record of the group.
		 */
		public IRPTTableRecord[] removeLastRecords(final int count) {
			IRPTTableRecord[] records = RPTDefaultTableRecord.EMPTY_ARRAY;
			if (recordsBySourceId_.size() == 1) {
				records = new IRPTTableRecord[count];
				OrderedMap recordsMap = (OrderedMap) recordsBySourceId_
						.getAnyValue();
				for (int i = 0; i < records.length; i++) {
					records[i] = (IRPTTableRecord) recordsMap.remove(recordsMap
							.size() - 1);
				}
			} else { // NYI - need to work out this case - maxRowCount shoud be
				// applied independently for each source or for whole table?
				GlobalSystem
						.getLogFacility()
						.error()
						.write(
								"Max row count with mulitiple sources hasn't been implemented yet");
			}
			return records;
		}

		@Override
		public String toString() {
			return recordsBySourceId_.toString();
		}

		static class TableRecordHolderIterator implements
				Iterator<IRPTTableRecord> {
			/**
			 * Walks the per-source maps of the holder.
			 */
			Iterator<Map<Object, IRPTTableRecord>> first_;

			/**
			 * Walks the records of the current source group.
			 */
			Iterator<IRPTTableRecord> second_;

			public TableRecordHolderIterator(
					Iterator<Map<Object, IRPTTableRecord>> mapIterator) {
				first_ = mapIterator;
				// Called up front so that second_ is not null once the constructor returns.
				reinitSecond();
			}

			public boolean hasNext() {
				reinitSecond();
				return second_.hasNext();
			}

			public IRPTTableRecord next() {
				reinitSecond();
				return second_.next();
			}

			public void remove() {
				// Removal is refused; records leave the table only through the holder's own
				// methods.
				throw new UnsupportedOperationException();
			}

			/**
			 * When the current group is used up, moves on to the next group that has records;
			 * when there are no groups at all, an empty iterator is used.
			 */
			private void reinitSecond() {
				// For groups of sizes 0, 2 and 0, the first call skips the empty group and stops
				// on the second; after its two records the last empty group is taken and hasNext
				// reports false.
				while ((second_ == null || !second_.hasNext()) && first_.hasNext()) {
					second_ = first_.next().values().iterator();
				}
				if (second_ == null) {
					second_ = IteratorUtils.EMPTY_ITERATOR;
				}
			}
		}
	}

	/**
	 * Adds to the record holder contract the per-source lookup, insert and removal operations the
	 * element needs; each removing method returns the removed records so that the caller can run
	 * hooks and fire events.
	 */
	static interface ITableRecordHolder extends IRPTRecordHolder,
			Iterable<IRPTTableRecord> {

		Iterator<IRPTTableRecord> iterator();

		IRPTTableRecord getTableRecord(Object source, Object sourceRecordId);

		IRPTTableRecord addRecord(IRPTTableRecord record,
				Object sourceRecordId, RPTEvent event);

		IRPTTableRecord removeRecord(Object source, Object sourceRecordId);

		IRPTTableRecord[] removeRecords(Object source);

		IRPTTableRecord[] removeAllRecords();

		/**
		 * @param count
		 * @return last records or empty array if element is empty
		 */
		IRPTTableRecord[] removeLastRecords(int count);

	}
}
