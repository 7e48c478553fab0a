package com.zalrizo.report.buffered.record;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.buffered.RPTBufferedElement;
import com.zalrizo.report.buffered.RPTBufferedElementSpec;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTDefaultRecordUpdate;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RPTBufferedRecordsElement extends RPTBufferedElement {


	private static IRPTElementCreator defaultElementCreator_ = null;

	/**
	 * One data container for every event source. Containers are kept in a weak map.
	 */
	private Map sourceToEventFlowDataContainerMap_;

	/**
	 * Total number of buffered records for all sources.
	 */
	private int totalRecords_ = 0;
	
	/**
	 * For diagnostic purposes
	 */
	private boolean wasDiagnosticEnabled_ = false;

	/**
	 * Field indices associated with field names in the element's spec.
	 */
	private int[] significantFieldIndices_;

	/**
	 * Constructor.
	 * @param spec element specification
	 * @throws RPTElementStructureException
	 */
	public RPTBufferedRecordsElement(RPTBufferedElementSpec spec) throws RPTElementStructureException {
		super(spec);
	}
	
	/**
	 * Overridden to initialize the data containers map.
	 */
	@Override
	protected void prepare(){
		super.prepare();
		// Containers are keyed weakly by event source, so a source's pending data can be dropped
		// once nothing else holds that source. The map exists only after prepare().
		sourceToEventFlowDataContainerMap_ = new WeakHashMap();
	}

	/**
	 * Overridden to return true if there is any pending record/update for any source.
	 * @see com.zalrizo.report.buffered.RPTBufferedElement#isFilled()
	 */
	@Override
	public synchronized boolean isFilled() {
		boolean filled = false;
		// Stops at the first non-empty container, because one is enough for the answer.
		for(Iterator iter = sourceToEventFlowDataContainerMap_.values().iterator(); !filled && iter.hasNext();){
			filled = !((SingleSourceEventFlowDataContainer)iter.next()).isEmpty();
		}
		return filled;
	}

	/**
	 * Returns current data of the element as an array of record events.
	 * @return array of record events representing current state
	 */
	public synchronized RPTRecordEvent[] asRecordEvents() {
		List eventList = new ArrayList();
		Iterator iter = sourceToEventFlowDataContainerMap_.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry entry = (Map.Entry)iter.next();
			((SingleSourceEventFlowDataContainer)entry.getValue()).asRecordEvents(eventList, entry.getKey());
		}
		return (RPTRecordEvent[])eventList.toArray(new RPTRecordEvent[eventList.size()]);
	}

	/**
	 * Flushes buffered units up to howManyUnitsToFlush; when nothing remains buffered afterwards,
	 * stops buffering.
	 * @param howManyUnitsToFlush number of units to flush
	 */
	public synchronized void flushAndStopBuffering(int howManyUnitsToFlush){
		// A container whose whole size fits in the remaining count is flushed as one event and
		// cleared. For example, with sizes 3 and 5 and a count of 6, the first is flushed whole
		// and 3 remain for the second.
		int leaveToBeFlushed = howManyUnitsToFlush;
		Iterator iter = sourceToEventFlowDataContainerMap_.entrySet().iterator();
		while(iter.hasNext() && (leaveToBeFlushed > 0)){
			Map.Entry entry = (Map.Entry)iter.next();
			SingleSourceEventFlowDataContainer dataContainer = (SingleSourceEventFlowDataContainer)entry.getValue();
			int size = dataContainer.size();
			if(size <= leaveToBeFlushed){
				fireRPTEvent(dataContainer.createBufferedEvent(entry.getKey()));
				dataContainer.clear();
				leaveToBeFlushed -= size;
			}else{
				// Only a container larger than the remaining count gets a partial event. The
				// remaining count then drops to 0, so later containers are untouched.
				fireRPTEvent(dataContainer.createBufferedEventWithRemoving(leaveToBeFlushed, entry.getKey()));
				leaveToBeFlushed = 0;
			}
		}
		// Buffering stops only when every container is empty. Otherwise the rest stays buffered
		// and buffering continues.
		if(!isFilled()) {
			flushAndStopBuffering();
		}
	}
	
	/**
	 * Overridden to flush buffered data of all sources, each non-empty source as one buffered event.
	 * @see com.zalrizo.report.buffered.RPTBufferedElement#flushBuffer()
	 */
	@Override
	public synchronized void flushBuffer() {
		// Each non-empty source gets its own event, fired in map iteration order. The state is
		// cleared only after all events are fired.
		if(isFilled()){ 
			Iterator i = sourceToEventFlowDataContainerMap_.entrySet().iterator();
			while(i.hasNext()){
				Map.Entry entry = (Map.Entry)i.next();
				SingleSourceEventFlowDataContainer dataContainer = (SingleSourceEventFlowDataContainer)entry.getValue();
				if(!dataContainer.isEmpty()){
					RPTBufferedRecordsEvent event = dataContainer.createBufferedEvent(entry.getKey());
					fireRPTEvent(event);
				}
			}
			clearState();
		}
	}
	
	/**
	 * Clears all buffered data for all event sources.
	 * @see com.zalrizo.report.buffered.RPTBufferedElement#clearState()
	 */
	@Override
	protected void clearState(){
		super.clearState();
		// Every container is emptied and kept rather than removed, so a source keeps its
		// container.
		Iterator iter = sourceToEventFlowDataContainerMap_.values().iterator();
		while(iter.hasNext()){
			((SingleSourceEventFlowDataContainer)iter.next()).clear();
		}
		totalRecords_ = 0;
	}
	
	/**
	 * Overridden to discard possible significant field indices associated with field names provided by element spec
	 * to make sure that they can be reacquired after field definition is changed.
	 */
	@Override
	protected void processStateEvent(RPTStateEvent stateEvent) {
		super.processStateEvent(stateEvent);
		// Indices are resolved lazily from the first update's record context. Resetting them
		// forces a new lookup after a state event.
		significantFieldIndices_ = null;
	}
	
	/**
	 * Processes a known type of event. If there is significant update for a source, buffered data is flushed.
	 * @param event event to process
	 * @return whether event is of known type
	 */
	@Override
	protected boolean processKnownEvent(RPTEvent event) {
		if(!(event instanceof RPTRecordEvent)){
			if (event instanceof RPTBufferedRecordsEvent){
				// the same thing as for a single record event, but for all records and updates of a buffered event
				SingleSourceEventFlowDataContainer dataContainer = getDataContainerForSource(event.getSource());
				// The significance check runs against data buffered before this event. So a flush
				// sends the old data, and this event's records start the new buffer. At most one
				// flush happens per event.
				RPTBufferedRecordsEvent e = (RPTBufferedRecordsEvent) event;
				IRPTRecordUpdate[] updates = e.getRecordUpdates();
				for (IRPTRecordUpdate update : updates) {
					if(dataContainer.areSignificantFieldsUpdated(update)){
						flushBuffer();
						break;
					}
				}
				IRPTRecord[] records = e.getRecords();
				int[] actions = e.getActions();
				// records and actions are read by the same index and must have equal length.
				for (int i=0; i<records.length; i++) {
					dataContainer.processRecord(records[i], actions[i], e.isRecordFilteredOutAt(i));
				}
				for (int i=0; i<updates.length; i++) {
					dataContainer.processRecordUpdate(updates[i], event.isEventDataVolatile());
				}
			}else return false;
		}else{
			SingleSourceEventFlowDataContainer dataContainer = getDataContainerForSource(event.getSource());
			RPTRecordEvent recordEvent = (RPTRecordEvent)event;
			if(recordEvent.getAction() == RPTRecordEvent.EVENT_RECORD_UPDATED){
				// a significant update flushes the buffer before the update is buffered
				if(dataContainer.areSignificantFieldsUpdated(recordEvent.getRecordUpdate())){
					flushBuffer();
				}
				dataContainer.processRecordUpdate(recordEvent.getRecordUpdate(), event.isEventDataVolatile());
			}else{
				dataContainer.processRecord(recordEvent.getNewRecord(), recordEvent.getAction(), recordEvent.isFilteredOut());
			}
		}
		// The context of the last processed event is kept and used for events created later.
		eventContext_ = (RPTRecordEventContext) event.getEventContext();
		return true;
	}
	
	/**
	 * Returns data container for an event source.
	 * @param source source
	 * @return data container for the source
	 */
	protected SingleSourceEventFlowDataContainer getDataContainerForSource(Object source){
		// A container is created on the first event from a source.
		SingleSourceEventFlowDataContainer dataContainer = (SingleSourceEventFlowDataContainer)sourceToEventFlowDataContainerMap_.get(source);
		if(dataContainer == null){
			dataContainer = new SingleSourceEventFlowDataContainer(source);
			sourceToEventFlowDataContainerMap_.put(source, dataContainer);
		}
		return dataContainer;
	}

	/**
	 * Returns additional flush diagnostic string.
	 * @return flush diagnostic
	 */
	@Override
	protected String getAdditionalFlushDiagnostic(){
		return null;
	}
	
	/**
	 * Container of pending data for one event source. Data consists of records and record updates.
	 */
	class SingleSourceEventFlowDataContainer {
		/**
		 * Container of records put into data containers. When a record is put twice (based on identifier),
		 * the previously stored record is replaced.
		 */
		private OrderedMap<Object, IRPTRecord> records_ = new OrderedMap<>();
		
		/**
		 * Contains actions corresponding to records. Indexes of actions and records align.
		 */
		private IntArrayList actions_ = new IntArrayList();

		/**
		 * Container of updates put into data containers, but only from updates which identifier
		 * doesn't exist in records_ at the moment when update is put in.
		 */
		private Map<Object, IRPTRecordUpdate> recordUpdates_ = new HashMap<>();
		
		/**
		 * <code>filteredOutFlags_</code> contains flags indicating whether corresponding element in <code>records_</code>
		 * was filtered out. The flags align with the elements of <code>records_</code> and <code>actions_</code>.
		 */
		private BitSet filteredOutFlags_ = new BitSet();


		/**
		 * Constructor. 
		 * @param source source contained by data container
		 */
		public SingleSourceEventFlowDataContainer(Object source) {
		}
		
		/**
		 * Tests whether fields of significance are updated.
		 * @param update update to test
		 */
		public boolean areSignificantFieldsUpdated(IRPTRecordUpdate update){
			// Without significant field names no update is ever significant, so no early flush
			// happens.
			String[] significantFieldNames = getBufferedSpec().getSignificantFieldNames();
			if(significantFieldNames == null){
				return false;
			}
			if(significantFieldIndices_ == null){
				IRPTRecordContext ctx = update.getRecordContext();
				// The indices are shared by all sources' containers, although they come from one
				// update's context.
				significantFieldIndices_ = new int[significantFieldNames.length];
				for(int i = 0; i < significantFieldNames.length; i++){
					significantFieldIndices_[i] = ctx.getFieldIndex(significantFieldNames[i]);
				}
			}
			boolean updated = false;
			IRPTRecord record = records_.get(update.getIdentifier());
			// A record with this identifier is buffered: any updated significant field counts.
			if(record != null){
				// The field positions span numeric and string fields together, so both counts are
				// added.
				int count = update.getUpdatedNumericFieldCount() + update.getUpdatedStringFieldCount();
				for(int i = 0; !updated && (i < count); i++){
					updated = UtilityFunctions
						.indexOfInArray(update.getUpdatedFieldIndexInRecord(i), significantFieldIndices_) >= 0;
				}
			}else{
				// With no buffered record, an update counts only if a significant field it changes
				// is also changed by the pending update for the same identifier. With neither a
				// record nor a pending update, the result is false.
				IRPTRecordUpdate oldUpdate = recordUpdates_.get(update.getIdentifier());
				if(oldUpdate != null){
					int count = update.getUpdatedNumericFieldCount() + update.getUpdatedStringFieldCount();
					for(int i = 0; !updated && (i < count); i++){
						int indexInRecord = update.getUpdatedFieldIndexInRecord(i);
						if(UtilityFunctions.indexOfInArray(indexInRecord, significantFieldIndices_) >= 0){
							// Searching old update whether it contains this field at all.
							int countInOldUpdate = oldUpdate.getUpdatedNumericFieldCount() + oldUpdate.getUpdatedStringFieldCount();
							for(int j = 0; !updated && (j < countInOldUpdate); j++){
								updated = oldUpdate.getUpdatedFieldIndexInRecord(j) == indexInRecord;
							}
						}
					}
				}
			}
			return updated;
		}

		/**
		 * Processes a new update for this container.
		 * @param update update to process
		 * @param isUpdateVolatile whether update should be cloned
		 */
		public void processRecordUpdate(IRPTRecordUpdate update, boolean isUpdateVolatile) {
			IRPTRecord record = records_.get(update.getIdentifier());
			if(record != null){
				IRPTRecord sourceRecord = update.getUpdatedRecord();
				if(sourceRecord != null){
					// An update that carries the whole record replaces the buffered one.
					records_.put(update.getIdentifier(), sourceRecord);
				}else{
					if(!(record instanceof RPTDefaultRecord)){
						// Field values are applied only to an RPTDefaultRecord, so another record
						// type is converted first and stored under the same identifier.
						record = new RPTDefaultRecord(record);
						records_.put(record.getIdentifier(), record);
					}
					((RPTDefaultRecord)record).updateFieldValues(update);
				}
			}else{
				IRPTRecordUpdate oldUpdate = recordUpdates_.get(update.getIdentifier());
				if(oldUpdate != null){
					if(!(oldUpdate instanceof RPTDefaultRecordUpdate)){
						// A merge needs an RPTDefaultRecordUpdate, so a stored update of another
						// type is converted first.
						oldUpdate = new RPTDefaultRecordUpdate(oldUpdate);
							recordUpdates_.put(oldUpdate.getIdentifier(), oldUpdate);
					}
					((RPTDefaultRecordUpdate)oldUpdate).merge(update);
				}else{
					if(isUpdateVolatile){
						// Volatile event data is copied before it is kept past the event.
						update = new RPTDefaultRecordUpdate(update);
					}
					recordUpdates_.put(update.getIdentifier(), update);
				}
			}
		}
		
		/**
		 * Processes a new record for this container.
		 * @param record record to process
		 * @param action action of the record event
		 * @param isFilteredOut whether the record was filtered out
		 */
		public void processRecord(IRPTRecord record, int action, boolean isFilteredOut) {
			// This only tracks whether event diagnostics were on at the last record.
			if (GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this)){
				if(!wasDiagnosticEnabled_){
					wasDiagnosticEnabled_ = true;
				}
			}else{
				wasDiagnosticEnabled_ = false;
			}
			int index = records_.indexOfKey(record.getIdentifier());
			if(index < 0){
				// A new identifier is appended. Its action and filter flag are added at the same
				// position, keeping the three aligned.
				records_.put(record.getIdentifier(), record);
				actions_.add(action);
				if (isFilteredOut){
					filteredOutFlags_.set(records_.indexOfKey(record.getIdentifier()));
				}
				// If a record was put into a updates-only buffer, then it must be adjusted.
				totalRecords_++;
				// A buffered record takes precedence over an earlier pending update for its
				// identifier, so that update is dropped.
				recordUpdates_.remove(record.getIdentifier());
			}else{
				switch(action){
				case RPTRecordEvent.EVENT_RECORD_INSERTED:
				case RPTRecordEvent.EVENT_RECORD_REMOVED:
				case RPTRecordEvent.EVENT_RECORD_CHANGED:
				case RPTRecordEvent.EVENT_RECORD_MOVED:
					// The action and flag are rewritten at the existing index. This assumes put
					// keeps an existing key's position. Any other action throws.
					records_.put(record.getIdentifier(), record);
					actions_.set(index, action);
					if (isFilteredOut){
						filteredOutFlags_.set(index);
					}
					else{
						filteredOutFlags_.clear(index);
					}
					break;
				default:
					throw new IllegalStateException(
						"RPTRecordEvent.EVENT_RECORD_UPDATED should be processed in other place.");
				}
			}
		}
		
		/**
		 * Creates buffered event for all contained data.
		 * @param source source of created buffered event
		 * @return buffered event for all data
		 */
		public RPTBufferedRecordsEvent createBufferedEvent(Object source){
			return new RPTBufferedRecordsEvent(
				source,
				getEventContext(),
				records_.values().toArray(new IRPTRecord[records_.size()]),
				actions_.toArray(),
				recordUpdates_.values().toArray(new IRPTRecordUpdate[recordUpdates_.size()]),
				(BitSet) filteredOutFlags_.clone(),
				false);
		}
		
		/**
		 * Creates buffered event for itemCount pending items and removes them from container.
		 * Records are taken from the end first, then record updates.
		 * @param itemCount number of items to flush
		 * @param source source of created event
		 * @return a buffered event with extracted items
		 */
		public RPTBufferedRecordsEvent createBufferedEventWithRemoving(int itemCount, Object source){
			int recordsCount = records_.size();
			int size = Math.min(itemCount, recordsCount);
			IRPTRecord[] records = new IRPTRecord[size];
			int[] actions = new int[size];
			for(int i = 0; i < records.length; i++){
				// Records are taken from the end, so the event lists them newest first. Actions
				// are removed at the same index to stay aligned.
				records[i] = records_.remove(--recordsCount);
				actions[i] = actions_.remove(recordsCount);
				filteredOutFlags_.clear(recordsCount);
				totalRecords_--;
			}

			IRPTRecordUpdate[] recordUpdates = null;
			// Updates are taken only after all records. For example, 3 records, 4 updates and an
			// itemCount of 5 yield 3 records and 2 updates in hash order. If no updates are taken,
			// recordUpdates stays null.
			if(itemCount > size){
				recordUpdates = new IRPTRecordUpdate[Math.min(itemCount - size, recordUpdates_.size())];
				Iterator<IRPTRecordUpdate> updatesIterator = recordUpdates_.values().iterator();
				for(int i = 0; i < recordUpdates.length; i++){
					recordUpdates[i] = updatesIterator.next();
					updatesIterator.remove();
				}
			}
			return new RPTBufferedRecordsEvent(
				source,
				getEventContext(), 
				records,
				actions,
				recordUpdates,
				false);
		}
		
		/**
		 * Returns current data stored in the container as record events.
		 * @param eventList list to fill in with record events
		 * @param source source of the generated events
		 */
		public void asRecordEvents(List<RPTRecordEvent> eventList, Object source){
			if(records_.size() + recordUpdates_.size() > 0){
				IRPTEventContext eventContext = getEventContext();
				int count = records_.size();
				for(int i = 0; i < count; i++){
					// Records are read by position, in insertion order, before all pending
					// updates.
					eventList.add(new RPTRecordEvent(source, eventContext, actions_.get(i), records_.get(i), false));
				}
				Iterator<IRPTRecordUpdate> updates = recordUpdates_.values().iterator();
				while(updates.hasNext()){
					eventList.add(new RPTRecordEvent(source, eventContext, updates.next(), false));
				}
			}
		}

		/**
		 * Tests whether container is empty. 
		 * @return true of empty, false otherwise
		 */
		public boolean isEmpty(){
			return (records_.size() == 0) && (recordUpdates_.size() == 0);
		}

		/**
		 * Returns total number of pending events.
		 * @return total count of pending events
		 */
		public int size(){
			return records_.size() + recordUpdates_.size();
		}

		/**
		 * Clears all buffered data.
		 */
		public void clear(){
			records_.clear();
			actions_.clear();
			recordUpdates_.clear();			
			// A fresh BitSet is used. Events already fired hold their own clone. totalRecords_ is
			// not changed here.
			filteredOutFlags_ = new BitSet();
		}

	}
	
	/**
	 * Returns default element creator for this class.
	 * @return default element creator.
	 */
	public static IRPTElementCreator getDefaultElementCreator(){
		// The creator is created on the first call and reused after that.
		if(defaultElementCreator_ == null){
			defaultElementCreator_ = new RPTAbstractElementCreator() {

				@Override
				public Class getElementClass() {
					return RPTBufferedRecordsElement.class;
				}

				public Class getElementSpecClass() {
					return RPTBufferedRecordsElementSpec.class;
				}

				public IRPTElement createReportElement(IRPTElementSpec spec) throws RPTReportCreationException {
					IRPTElement element;
					try {
						element = new RPTBufferedRecordsElement((RPTBufferedElementSpec)spec);
					} catch (RPTElementStructureException ex) {
						throw new RPTReportCreationException(ex);
					}
					return element;
				}

			};
		}
		return defaultElementCreator_;
	}
	
}
