/*
 * Keeps report records in insertion order and shows them to a chart as one series per numeric
 * field, with each record as the point at the same index in every series. Every add, change,
 * remove, remove-all and select request is wrapped in an action object and handed to
 * eventProcessor. The actions' run methods are what edit the records, drop cached point data and
 * labels, adjust selection and fire the chart events. setChartDataInfo rebuilds the series under
 * the model lock and fires a structure change. Point data and labels are cached by record
 * identifier in maps shared by all series.
 */
package com.zalrizo.report.view.util.mditable.chart;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.report.view.util.chart.IRPTRecordPointData;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.chart.model.AbstractChartDataModel;
import com.zalrizo.view.chart.model.AbstractSeriesDataModel;
import com.zalrizo.view.chart.model.DelayedChartEventProcessor;
import com.zalrizo.view.chart.model.IPointData;
import com.zalrizo.view.chart.model.ISeriesDataModel;
import com.zalrizo.view.presentation.PresentationUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

final public class RPTRecordChartDataModel extends AbstractChartDataModel implements IRPTRecordChartDataModel {

	/**
	 * Every record action is offered here, and the records map is modified only from the actions'
	 * run methods.
	 */
	private DelayedChartEventProcessor eventProcessor = new DelayedChartEventProcessor(this);
	
	/**
	 * Keyed by record identifier; a record's position in this ordered map is its point index in
	 * every series.
	 */
	private OrderedMap<Object, IRPTRecord> records = new OrderedMap<Object, IRPTRecord>();
	private SeriesDataModel[] seriesModels_;

	/**
	 * Set as a side effect of AddRecordsAction.executeImmediately, which sets it to true when the
	 * model is empty. SelectRecordsAction reads it and clears it after running, so a selection
	 * that follows the first add into an empty model also asks for immediate execution.
	 */
	private boolean immediateExecution = false;
	
	/**
	 * Both caches are keyed by record identifier and shared by all series, so the first series
	 * that asks for a point creates the entry and the others reuse it. The change, remove and
	 * remove-all actions drop entries.
	 */
	private Map<Object, IPointData> pointDataCache = new HashMap<Object, IPointData>();
	private Map<Object, Object> pointLabelCache = new HashMap<Object, Object>();
	
	private RPTRecordFieldValueFiller fieldValueFiller_ = new RPTRecordFieldValueFiller();
	/**
	 * Separate scratch values are kept for the event dispatch thread and for any other thread; see
	 * getParameterValue.
	 */
	private Value eventDispatchValue_ = new Value();
	private Value backgroundValue_ = new Value();

	public RPTRecordChartDataModel() {
		seriesModels_ = new SeriesDataModel[0];
	}

	@Override
	public int getSeriesDataModelCount() {
		return seriesModels_ != null ? seriesModels_.length : 0;
	}

	@Override
	public ISeriesDataModel getSeriesDataModelAt(int index) {
		return seriesModels_[index];
	}

	@Override
	public Object getLabel() {
		return "";
	}

	@Override
	public int getCoordCount() {
		return 1;
	}

	@Override
	public void addRecord(IRPTRecord record) {
		// Single-record requests skip the null and empty guard used by the array variants; the
		// action wraps the record in a one-element array.
		eventProcessor.offer(new AddRecordsAction(record));
	}

	@Override
	public void addRecords(IRPTRecord[] records) {
		// A null or empty array queues nothing, so no event is fired.
		if (records != null && records.length > 0) {
			eventProcessor.offer(new AddRecordsAction(records));
		}
	}
	
	@Override
	public void changeRecord(IRPTRecord record) {
		eventProcessor.offer(new ChangeRecordsAction(record));
	}
	
	@Override
	public void changeRecords(IRPTRecord[] records) {
		if (records != null && records.length > 0) {
			eventProcessor.offer(new ChangeRecordsAction(records));
		}
	}

	@Override
	public void removeRecord(Object id) {
		eventProcessor.offer(new RemoveRecordsAction(id));
	}

	@Override
	public void removeRecords(Object[] ids) {
		if (ids != null && ids.length > 0) {
			eventProcessor.offer(new RemoveRecordsAction(ids));
		}
	}

	@Override
	public void removeAllRecords() {
		eventProcessor.offer(new RemoveAllRecordsAction());
	}

	/**
	 * Null or empty ids mean deselect every point; see SelectRecordsAction.
	 */
	public void setSelectedRecords(Object[] ids) {
		eventProcessor.offer(new SelectRecordsAction(ids));
	}
	
	@Override
	public void setChartDataInfo(IRPTChartDataInfo chartDataInfo) {
		// The lock is held while the series array is replaced and the label template is set, and
		// it is released in finally even when a step throws.
		acquire();
		try {
			createSeriesModels(chartDataInfo.getFieldsMetaData().getAllFieldIds());
			setLabelTemplate(chartDataInfo.getLabelTemplate(), chartDataInfo.getOriginalFieldsMetaData());
			fireStructureChanged();
		} finally {
			release();
		}
	}
	
	@Override
	public IRPTRecord[] getAllRecords() {
		return records.valueArray(new IRPTRecord[records.size()]);
	}
	
	private void createSeriesModels(Object[] numericFieldIds) {
		assert checkLockAcquired() : "Lock should be acquired here.";
		
		// Sorts the caller's id array in place, so series order follows the ids' natural order.
		// The ids must be mutually comparable, or Arrays.sort throws ClassCastException.
		Arrays.sort(numericFieldIds);
		seriesModels_ = new SeriesDataModel[numericFieldIds.length];
		for (int i = 0; i < seriesModels_.length; ++i) {
			seriesModels_[i] = new SeriesDataModel(numericFieldIds[i]);
		}
	}
	
	private class SeriesDataModel extends AbstractSeriesDataModel { 

		private final Object identifier_;

		public SeriesDataModel(Object numericFieldId) {
			identifier_ = numericFieldId;
		}

		@Override
		public Object getLabel() {
			return PresentationUtil.getPresentation(getIdentifier());
		};

		@Override
		public double getCoordValueAt(int coordIndex, int pointIndex) {
			// coordIndex is ignored because each point has a single coordinate: the value of this
			// series' numeric field in the record at pointIndex.
			return RPTUtilityFunctions.getNumericFieldValueFromRecord(records.getByIndex(pointIndex),
					identifier_);
		};

		@Override
		public int getCoordCount() {
			return 1;
		};

		@Override
		public int getPointCount() {
			return records.size();
		}

		@Override
		public Object getIdentifier() {
			return identifier_;
		};

		@Override
		public IPointData getPointData(int pointIndex) {
			final IRPTRecord record = records.getByIndex(pointIndex);
			// The lookup goes by the record's identifier, not by pointIndex, so a cached entry
			// stays with its record when removals shift indices.
			IPointData pd = pointDataCache.get(record.getIdentifier());
			if (pd == null) {
				pd = createPointData(record);
				pointDataCache.put(record.getIdentifier(), pd);
			}
			
			return pd;
		}

		@Override
		public Object getPointLabel(int pointIndex) {
			final IRPTRecord record = records.getByIndex(pointIndex);
			Object label = pointLabelCache.get(record.getIdentifier());
			if (label == null) {
				label = createPointLabel(record);
				pointLabelCache.put(record.getIdentifier(), label);
			}
			
			return label;
		};

		protected IPointData createPointData(IRPTRecord record) {
			return new RecordPointData(record);
		}

		protected Object createPointLabel(IRPTRecord record) {
			// Fills the label template set through setChartDataInfo with this record's field
			// values.
			return formatLabel(fieldValueFiller_.getInstance(record));
		}

		class RecordPointData implements IRPTRecordPointData {

			private IRPTRecord record_;

			RecordPointData(IRPTRecord rec) {
				record_ = rec;
			}

			@Override
			public Object getIdentifier() {
				return record_.getIdentifier();
			}

			@Override
			public int getParameterCount() {
				final IRPTRecordContext recordContext = record_.getRecordContext();
				// Counts every numeric and string field of the record's context.
				return recordContext.getNumericFieldCount() + recordContext.getStringFieldCount();
			}
			
			@Override
			public Object getParameterIdentifierAt(int i) {
				return record_.getRecordContext().getFieldIdentifierAt(i);
			}

			@Override
			public Object getParameterValue(Object parameterId) {
				// The filled Value is reused per thread kind, so a result read on the event
				// dispatch thread is valid only until the next call on that thread, and the same
				// holds for background calls. Copy it before calling again.
				final Value value = SwingUtilities.isEventDispatchThread() ?
					eventDispatchValue_ : backgroundValue_;
				
				// Returns null when the filler cannot supply the parameter.
				return fieldValueFiller_.getInstance(record_).fillValue(parameterId, value) ? value : null;
			}

			@Override
			public Object clone() {
				try {
					RecordPointData cloned = (RecordPointData)super.clone();
					// Also clones the record instead of sharing the stored instance.
					cloned.record_ = (IRPTRecord)record_.clone();
					return cloned;
				} catch (CloneNotSupportedException e) {
					throw new Error(e);
				}
			}

			@Override
			public IRPTRecord getRecord() {
				return record_;
			}
		}//-- RecordPointData ---------------------//
	}

	//--- *EventAction's ---//
	
	abstract private class RecordsEventAction extends DelayedChartEventProcessor.AbstractEventAction {

		/**
		 * Holds the records as the caller passed them; each one is cloned only when run stores it.
		 */
		protected final IRPTRecord[] recordsArray_;
		
		RecordsEventAction(IRPTRecord record) {
			this(new IRPTRecord[]{record});
		}
		
		RecordsEventAction(IRPTRecord[] records) {
			if (records == null) {
				throw new NullPointerException("Records array is null");
			}
			
			recordsArray_ = records;
		}
		
		void safelyPutRecord(IRPTRecord record) {
			// Stores a clone under the record's identifier, not the caller's instance.
			records.put(record.getIdentifier(), (IRPTRecord)record.clone());
		}
		
		@Override
		protected String getMessage() {
			return recordsArray_.length + " record(s)";
		}
		
	}//--- RecordsEventAction ---//
	
	private class AddRecordsAction extends RecordsEventAction {

		AddRecordsAction(IRPTRecord record) {
			super(record);
		}
		
		AddRecordsAction(IRPTRecord[] records) {
			super(records);
		}
		
		@Override
		protected boolean executeImmediately() {
			// This is an assignment, not a comparison: besides giving the result, it records
			// whether the model was empty, which a following SelectRecordsAction reads.
			return immediateExecution = records.isEmpty();
		}
		
		@Override
		public void run() {
			for (IRPTRecord record : recordsArray_) { 
				safelyPutRecord(record);
			}
			
			// The event range assumes the records were appended at the end. For example, with 5
			// stored records and 3 added, size is 8 and n is 7, so points 5 through 7 are
			// reported.
			if (recordsArray_.length == 1) {
				firePointAdded(records.size() - 1);
			} else if (recordsArray_.length> 1) {
				int n = records.size() - 1;
				firePointsAdded(n - (recordsArray_.length - 1), n);
			}
		}
	}//--- AddRecordsAction ---//
	
	private class ChangeRecordsAction extends RecordsEventAction {

		ChangeRecordsAction(IRPTRecord record) {
			super(record);
		}
		
		ChangeRecordsAction(IRPTRecord[] records) {
			super(records);
		}
		
		@Override
		public void run() {
			final IntArrayList changedPointIndices = new IntArrayList(recordsArray_.length);
			for (int i = 0; i < recordsArray_.length; ++i) {
				final Object identifier = recordsArray_[i].getIdentifier();
				// Identifiers that are not stored are skipped, so a change never adds a point. The
				// index is read before the record is replaced, and dropping the cache entries
				// makes getPointData and getPointLabel rebuild them from the new record.
				if (records.containsKey(identifier)) {
					changedPointIndices.add(records.indexOfKey(identifier));
					safelyPutRecord(recordsArray_[i]);
					
					// Reset caches again!
					pointDataCache.remove(identifier);
					pointLabelCache.remove(identifier);
				}
			}
			
			// One index fires the single-point event and several fire the batch event; if nothing
			// matched, no event is fired.
			if (changedPointIndices.size() == 1) {
				firePointChanged(changedPointIndices.get(0));
			} else if (changedPointIndices.size() > 1) {
				firePointsChanged(changedPointIndices.toArray());
			}
		}
	}//--- ChangeRecordsAction ---//
	
	private class RemoveRecordsAction extends DelayedChartEventProcessor.AbstractEventAction {
		
		private final Object[] recordIds_;
		
		RemoveRecordsAction(Object recordId) {
			this(new Object[]{recordId});
		}
		
		RemoveRecordsAction(Object[] recordIds) {
			if (recordIds == null) {
				throw new NullPointerException("Record ids array is null");
			}
			
			recordIds_ = recordIds;
		}
		
		@Override
		public void run() {
			// Preserve selection;
			final int[] oldSelectedIndices = seriesModels_.length > 0 ?
				seriesModels_[0].getSelectedPointIndices() : new int[0];
			// Selection is read from the first series only and turned into record ids, because
			// removal shifts indices. Stale indices at or past the record count are ignored.
			Set<Object> oldSelectedRecordIds = new HashSet<Object>();
			for (int i = 0; i < oldSelectedIndices.length; ++i) {
				if (oldSelectedIndices[i] < records.size()) {
					// Record for the selected position exists;
					oldSelectedRecordIds.add(records.getByIndex(oldSelectedIndices[i]).getIdentifier());
				}
			}
			
			int removedCount = 0;
			int rebuildRangeBeginIndex = Integer.MAX_VALUE;
			final IntArrayList removedPointIndices = new IntArrayList(recordIds_.length);
			for (Object id : recordIds_) {
				// indexOfKey reports a missing id as Integer.MIN_VALUE, and such ids are skipped.
				// Each index is taken before its own removal, so with several ids the later
				// indices refer to the already shrunk map.
				final int pointIndex = records.indexOfKey(id);
				if (pointIndex != Integer.MIN_VALUE) {
					// The lowest removed index is where shifting starts; positions before it keep
					// their records and their selection.
					rebuildRangeBeginIndex = Math.min(rebuildRangeBeginIndex, pointIndex);
					removedPointIndices.add(pointIndex);
					records.remove(id);
					// Reset caches;
					pointDataCache.remove(id);
					pointLabelCache.remove(id);
					++removedCount;
				}
			}
			
			if (rebuildRangeBeginIndex < Integer.MAX_VALUE) { // Check if the range is not empty;
				// Walks from the first shifted position to the old end, which is the current size
				// plus the removed count. For example, with 5 records, index 3 selected and the id
				// at index 1 removed, 4 records remain. Positions 1 to 4 are reset: position 2 now
				// holds the old index-3 record and is selected, and position 4, now past the end,
				// is deselected.
				for (int pointIndex = rebuildRangeBeginIndex; pointIndex < records.size() + removedCount; ++pointIndex) {
					final boolean select = pointIndex < records.size() ?
						oldSelectedRecordIds.contains(records.getByIndex(pointIndex).getIdentifier()) : false;
					for (int seriesIndex = 0; seriesIndex < seriesModels_.length; ++seriesIndex) {
						// Selection is written to every series, so all series end up with the same
						// selection.
						seriesModels_[seriesIndex].setSelected(pointIndex, select);
					}
				}
			}

			if (removedPointIndices.size() == 1) {
				firePointRemoved(removedPointIndices.get(0));
			} else if (removedPointIndices.size() > 1) {
				firePointsRemoved(removedPointIndices.toArray());
			}
		}
		
		@Override
		protected String getMessage() {
			return recordIds_.length + " record id(s)";
		}
	}//--- RemoveRecordsAction ---//
	
	private class SelectRecordsAction extends DelayedChartEventProcessor.AbstractEventAction {
		
		private final Object[] recordIds_;
		
		SelectRecordsAction(Object[] recordIds) {
			recordIds_ = recordIds;
		}
		
		@Override
		protected boolean executeImmediately() {
			return immediateExecution;
		}
		
		@Override
		public void run() {
			// A null or empty id array deselects everything.
			final boolean deselectAll = recordIds_ == null || recordIds_.length == 0; 
			final IntArrayList indicesToSelect = new IntArrayList();
			final IntArrayList deselectedIndices = new IntArrayList();
			
			if (!deselectAll) {
				for (Object id : recordIds_) {
					// Unknown ids are ignored.
					if (records.containsKey(id)) {
						indicesToSelect.add(records.indexOfKey(id));
					}
				}
			}
			
			for (int j = 0, count = getSeriesDataModelCount(); j < count; ++j) {
				final ISeriesDataModel seriesModel = getSeriesDataModelAt(j);
				for (int i = 0, pointCount = seriesModel.getPointCount(); i < pointCount; ++i) {
					if (seriesModel.isSelected(i)) {
						// Points that are selected but not requested are deselected and remembered
						// for the change event; requested points that are already selected are
						// left alone.
						if (deselectAll || !indicesToSelect.contains(i)) {
							seriesModel.setSelected(i, false);
							deselectedIndices.add(i);
						}
					} else if (!deselectAll && indicesToSelect.contains(i)) {
						seriesModel.setSelected(i, true);
					}
				}
			}
			
			if (deselectedIndices.size() > 0) {
				// The change event covers both the requested and the deselected indices. A
				// deselected index is added once per series, so it can repeat.
				indicesToSelect.addAll(deselectedIndices);
			}
			if (indicesToSelect.size() == 1) {
				firePointChanged(indicesToSelect.get(0));
			} else if (indicesToSelect.size() > 1) {
				firePointsChanged(indicesToSelect.toArray());
			}
			
			// Clears the flag set by AddRecordsAction, so later selections no longer ask for
			// immediate execution.
			immediateExecution = false;
		}
	}//--- SelectRecordsAction ---//
	
	private class RemoveAllRecordsAction extends DelayedChartEventProcessor.AbstractEventAction {
		@Override
		protected boolean executeImmediately() {
			return true;
		}
		
		@Override
		public void run() {
			// Clears the records, both caches and every series' selection, then fires one
			// data-changed event in place of per-point removals.
			records.clear();
			pointDataCache.clear();
			pointLabelCache.clear();
			
			for (SeriesDataModel sm : seriesModels_) {
				sm.clearSelection();
			}
			
			fireDataChanged();
		}
	}//--- RemoveAllRecordsAction ---//

}
