/*
 * Adapts a time series element into chart series for the chart framework. After each reset the
 * series map holds only an X series keyed by the configured coordinate field. Y series are
 * appended as incoming records reveal field identifiers that satisfy the sub-view's id list. Every
 * series reads its points from the shared element by index, while point data, labels and
 * selections are kept by record identifier. setChartInfo must run before records arrive, since it
 * fixes the X field and the id list that the other methods use.
 */
package com.zalrizo.report.timeseries.view.chart;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.timeseries.IRPTTimeSeriesFieldIdentifier;
import com.zalrizo.report.timeseries.IRPTTimeSeriesRecord;
import com.zalrizo.report.timeseries.IRPTTimeSeriesRecordContext;
import com.zalrizo.report.timeseries.RPTTimeSeriesElement;
import com.zalrizo.report.timeseries.RPTTimeSeriesFieldIdentifier;
import com.zalrizo.report.timeseries.RPTTimeSeriesUtilities;
import com.zalrizo.report.timeseries.view.IRPTTimeSeriesSubViewData;
import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.chart.model.AbstractChartDataModel;
import com.zalrizo.view.chart.model.IPointData;
import com.zalrizo.view.chart.model.ISeriesDataListener;
import com.zalrizo.view.chart.model.ISeriesDataModel;
import com.zalrizo.view.presentation.PresentationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

public class RPTTimeSeriesChartDataModel extends AbstractChartDataModel {

	/**
	 * Series keyed by field id in insertion order; after every reset index 0 is the X series, and
	 * removeRecord and removeAllRecords walk the map by index.
	 */
	protected OrderedMap fieldIdToSeries_;
	protected RPTTimeSeriesElement timeSeriesElement_;
	protected Object xAxisField_;
	/**
	 * Identifiers the sub-view asks for; together with isExcludingMode_ they decide which record
	 * fields become Y series.
	 */
	protected IRPTTimeSeriesFieldIdentifier[] timeSeriesDataIds_;
	protected boolean isExcludingMode_;
	private RPTRecordFieldValueFiller recordFieldFiller = new RPTRecordFieldValueFiller();
	/**
	 * Two reusable result holders, so getParameterValue on the event dispatch thread and on any
	 * other thread write into different objects.
	 */
	private Value eventThreadValue = new Value();
	private Value workerThreadValue = new Value();
	/**
	 * Point data cached by record identifier and shared by every series, so one record yields one
	 * IPointData object.
	 */
	protected HashMap pointDatas_ = new HashMap();
	
	public RPTTimeSeriesChartDataModel() {
		this.fieldIdToSeries_ = new OrderedMap();
	}
	
	/**
	 * Both settings parts are applied before the structure change is fired. The first record is
	 * then replayed through changeRecord, so Y series appear for data already in the element.
	 */
	public void setChartInfo(IRPTChartDataInfo chartDataInfo, IRPTTimeSeriesSubViewData timeSeriesData) {
		acquire();
		applyChartInfo(chartDataInfo);
		applySubViewData(timeSeriesData);
		release();
		fireStructureChanged();
		if (this.timeSeriesElement_ != null && this.timeSeriesElement_.getRecordCount() > 0) {
			changeRecord(this.timeSeriesElement_.getRecordAt(0));
		}
	}

	private void applyChartInfo(IRPTChartDataInfo info) {
		setLabelTemplate(info.getLabelTemplate());
		this.xAxisField_ = info.getCoordinateFieldNameAt(0);
	}

	private void applySubViewData(IRPTTimeSeriesSubViewData timeSeriesData) {
		// Relies on xAxisField_ from applyChartInfo, because resetSeries keys and names the X
		// series by it; applyChartInfo must therefore run first.
		resetSeries();
		this.timeSeriesDataIds_ = new IRPTTimeSeriesFieldIdentifier[timeSeriesData.getFieldCount()];
		for (int i = 0; i < this.timeSeriesDataIds_.length; i++) {
			this.timeSeriesDataIds_[i] =
				timeSeriesData.getFieldIdentifierAt(i);
		}
		this.isExcludingMode_ = timeSeriesData.isExcludingMode();
	}
	
	public void setSource(RPTTimeSeriesElement rptTimeSeriesElement) {
		acquire();
		// Setting the same element again fires nothing. A new non-null element keeps the current
		// series; only null drops them back to the X series alone.
		if (rptTimeSeriesElement != this.timeSeriesElement_) {
			this.timeSeriesElement_ = 	rptTimeSeriesElement;
			if (rptTimeSeriesElement == null) {
				resetSeries();
			}
			fireStructureChanged();
		}
		release();
	}

	private void resetSeries() {
		this.fieldIdToSeries_.clear();
		this.fieldIdToSeries_.put(this.xAxisField_, new XSeriesDataModel(this.xAxisField_.toString()));
	}

	/**
	 * Scratch list passed to findSatisfiedIdsInRecord to receive the ids of the record being
	 * checked.
	 */
	private ArrayList satisfiedIdentifiers = new ArrayList();
	
	/**
	 * Adds a Y series for each satisfied identifier not yet in the map and reports whether any was
	 * added. Ids already present are skipped, so replaying a record adds nothing. Example: if ids
	 * A and B are satisfied and only A is mapped, B is added and the result is true.
	 */
	protected boolean updateSeriesListIfRequired(IRPTTimeSeriesRecord timeSeriesRecord) {
		boolean updateSeries = false; 
		RPTTimeSeriesUtilities.findSatisfiedIdsInRecord(timeSeriesRecord, this.timeSeriesDataIds_,
			this.isExcludingMode_, true, this.satisfiedIdentifiers);
		final int satisfiedIdentifierCount = this.satisfiedIdentifiers.size();
		for (int i = 0; i < satisfiedIdentifierCount; i++) {
			IRPTTimeSeriesFieldIdentifier id =
				(IRPTTimeSeriesFieldIdentifier)this.satisfiedIdentifiers.get(i);
			if (!this.fieldIdToSeries_.containsKey(id)) {
				this.fieldIdToSeries_.put(id, new YSeriesDataModel(id));
				updateSeries = true;
			}
		}
		return updateSeries;
	}
	
	public void addRecord(IRPTRecord record) {
		// A new series needs a structure change. Otherwise only the last point is refreshed, which
		// assumes the element has already appended the record at its end.
		if (updateSeriesListIfRequired((IRPTTimeSeriesRecord)record)) {
			fireStructureChanged();
		} else {
			firePointChanged(this.timeSeriesElement_.getRecordCount() - 1);
		}
	}

	/**
	 * Drops the cached point data and the label and selection marks of that record in every
	 * series, then fires a data change.
	 */
	public void removeRecord(Object recordId) {
		this.pointDatas_.remove(recordId);
		for (int i = 0; i < this.fieldIdToSeries_.size(); i++) {
			SeriesDataModel sdm = (SeriesDataModel)this.fieldIdToSeries_.get(i);
			sdm.clearLabelAndSelection(recordId);
		}
		fireDataChanged();
	}

	public void changeRecord(IRPTRecord record) {
		if (updateSeriesListIfRequired((IRPTTimeSeriesRecord)record)) {
			fireStructureChanged();
		} else {
			// The point index is looked up by identifier in the element as it stands at the time
			// of the call.
			firePointChanged(this.timeSeriesElement_.indexOfRecord(record.getIdentifier()));
		}
	}

	public void removeAllRecords() {
		// Clears cached point data and every series' labels before firing a structure change.
		this.pointDatas_.clear();
		for (int i = 0; i < this.fieldIdToSeries_.size(); i++) {
			SeriesDataModel sdm = (SeriesDataModel)this.fieldIdToSeries_.get(i);
			sdm.clearAllLabels();
		}
		fireStructureChanged();
	}

	public IRPTTimeSeriesRecord[] getAllRecords() {
		// Falls back to the shared empty array when no source is set.
		return this.timeSeriesElement_ != null ? this.timeSeriesElement_
			.getAllRecords() : RPTTimeSeriesUtilities.EMPTY_RECORD_ARRAY;
	}
	
	public int getSeriesDataModelCount() {
		return this.fieldIdToSeries_.size();
	}

	public ISeriesDataModel getSeriesDataModelAt(int index) {
		return (ISeriesDataModel)this.fieldIdToSeries_.get(index);
	}
	
	public Object getLabel() {
		return "";
	}

	public int getCoordCount() {
		return 1;
	}
	
	/**
	 * Y series for one field identifier; a point whose field is not numeric in its record yields
	 * NaN.
	 */
	class YSeriesDataModel extends SeriesDataModel {
		private IRPTTimeSeriesFieldIdentifier fieldIdentifier;
		YSeriesDataModel(IRPTTimeSeriesFieldIdentifier fieldIdentifier) {
			this.fieldIdentifier = fieldIdentifier;
		}
		public double getCoordValueAt(int constraintIndex, int pointIndex) {
			final IRPTTimeSeriesRecord tsRecord =
				timeSeriesElement_.getRecordAt(pointIndex); 
			return RPTTimeSeriesUtilities.isFieldNumeric(tsRecord,
				this.fieldIdentifier) ? RPTTimeSeriesUtilities
				.getNumericFieldValue(tsRecord, this.fieldIdentifier) : 
				Double.NaN;
		}
		public Object getIdentifier() {
			return this.fieldIdentifier.toString();
		}
	}
	
	/**
	 * X series parsed from the coordinate field name into either a time series field identifier or
	 * an entity index plus field id; tsFieldId_ stays null only in the indexed case.
	 */
	class XSeriesDataModel extends SeriesDataModel {
		IRPTTimeSeriesFieldIdentifier tsFieldId_;
		int entityIndex_;
		Object fieldId_;
		XSeriesDataModel(String fieldName) {
			// A dot takes precedence over brackets: "Load.cpu" becomes entity "Load" with field
			// "cpu", and "a.b[1]" is also split at the dot.
			int dotPos = fieldName.lastIndexOf(".");
			if (dotPos >= 0) {
				String entityName = fieldName.substring(0, dotPos);
				String fieldId = fieldName.substring(dotPos + 1);
				this.tsFieldId_ = new RPTTimeSeriesFieldIdentifier(entityName, fieldId);
				return;
			} 
			int openBracketPos;
			// The bracket form needs the bracket past position 0 and a closing bracket at the end:
			// "cpu[2]" gives entity index 2 and field id "cpu". Non-digit text inside the brackets
			// makes parseInt throw NumberFormatException.
			if (((openBracketPos = fieldName.lastIndexOf("[")) > 0)
				&& fieldName.endsWith("]")) {
				this.entityIndex_ = Integer.parseInt(fieldName.substring(openBracketPos + 1, fieldName.length() - 1));
				this.fieldId_ = fieldName.substring(0, openBracketPos);
				return;
			}
			// Any other name is used whole as the identifier.
			this.tsFieldId_ = new RPTTimeSeriesFieldIdentifier(fieldName);
		}

		public double getCoordValueAt(int constraintIndex, int pointIndex) {
			final IRPTTimeSeriesRecord tsRecord =
				timeSeriesElement_.getRecordAt(pointIndex);
			IRPTTimeSeriesRecordContext timeSeriesContext = 
				(IRPTTimeSeriesRecordContext)tsRecord.getRecordContext();
			double result = Double.NaN;
			// The named field path returns the record's numeric value directly. The indexed path
			// reads entity entityIndex_ only when it is below the record's entity count and the
			// field id resolves; otherwise the result stays NaN.
			if (this.tsFieldId_ != null) {
				return RPTTimeSeriesUtilities.getNumericFieldValue(tsRecord,
					this.tsFieldId_);
			} else if (this.entityIndex_ < timeSeriesContext.getEntityCount()) {
				int fieldIndex =  timeSeriesContext.getEntityRecordContext()
					.getFieldIndex(this.fieldId_);
				if (fieldIndex >= 0) {
					return tsRecord.getEntityNumericFieldValueAt(this.entityIndex_, fieldIndex);
				}
			}
			return result;
		}		
		
		/**
		 * Returns the raw coordinate field object, not the parsed form, so getLabel presents the
		 * name as configured.
		 */
		public Object getIdentifier() {
			return xAxisField_;
		}
	}

	/**
	 * Shared base for both series kinds: point access, label text, and per-record label and
	 * selection marks, all resolved through the outer model's element.
	 */
	abstract class SeriesDataModel implements ISeriesDataModel {
		private Set labeledIdentifiers = new HashSet();
		private Set selectedIdentifiers = new HashSet();
		
		public Object getLabel() {
			return PresentationUtil.getPresentation(getIdentifier());
		}
		
		public int getCoordCount() {
			return 1;
		}
		public int getPointCount() {
			// Zero points while no source is attached; the other accessors assume a source is set.
			return timeSeriesElement_ != null ? timeSeriesElement_.getRecordCount() : 0;
		}
		/**
		 * Creates point data lazily and caches it in the outer map keyed by record identifier.
		 * Later calls from any series return the same object until removeRecord or
		 * removeAllRecords drops it.
		 */
		public IPointData getPointData(int i) {
			IRPTRecord record = timeSeriesElement_.getRecordAt(i);
			IPointData pointData = (IPointData)pointDatas_.get(record.getIdentifier());
			if (pointData == null) {
				pointData = createPointData(record);
				pointDatas_.put(record.getIdentifier(), pointData);
			}
			return pointData;
		}
		protected IPointData createPointData(IRPTRecord record) {
			return this.new RecordPointData(record);
		}
		public Object getCoordLabel(int coordIndex) {
			return null;
		}
		public Object getPointLabel(int pointIndex) {
			// Uses the model's single shared filler, pointed at the record, to fill the label
			// template.
			recordFieldFiller.setRecord(timeSeriesElement_.getRecordAt(pointIndex));
			return formatLabel(recordFieldFiller);
		}
		public boolean isLabeled(int pointIndex) {
			return this.labeledIdentifiers.contains(timeSeriesElement_.getRecordAt(pointIndex).getIdentifier());
		}
		/**
		 * Listeners are ignored; changes reach the chart through the outer model's fire methods.
		 */
		public void addListener(ISeriesDataListener listener) {
			//do nothing
		}
		public void removeListener(ISeriesDataListener listener) {
			//do nothing
		}

		/**
		 * Marks are kept by record identifier rather than by index, so they follow a record when
		 * other records are removed.
		 */
		public void setLabeled(int pointIndex, boolean isLabeled) {
			if (isLabeled) {
				this.labeledIdentifiers.add(timeSeriesElement_.getRecordAt(pointIndex).getIdentifier());
			} else {
				this.labeledIdentifiers.remove(timeSeriesElement_.getRecordAt(pointIndex).getIdentifier());
			}
		}
		
		public void clearAllLabels() {
			this.labeledIdentifiers.clear();
		}
		
		public boolean isSelected(int pointIndex) {
			return this.selectedIdentifiers.contains(timeSeriesElement_.getRecordAt(pointIndex).getIdentifier());
		}
		public void setSelected(int pointIndex, boolean isSelected) {
			if (isSelected) {
				this.selectedIdentifiers.add(timeSeriesElement_.getRecordAt(pointIndex).getIdentifier());
			} else {
				this.selectedIdentifiers.remove(timeSeriesElement_.getRecordAt(pointIndex).getIdentifier());
			}
		}
		

		public void clearSelection() {
			this.selectedIdentifiers.clear();
		}
		
		/**
		 * Called by removeRecord, so a deleted record leaves no stale mark behind.
		 */
		protected void clearLabelAndSelection(Object recordId) {
			this.selectedIdentifiers.remove(recordId);
			this.labeledIdentifiers.remove(recordId);
		}
		
		class RecordPointData implements IPointData {
			private IRPTRecord record;
			RecordPointData(IRPTRecord record) {
				this.record = record;
			}
			public Object getIdentifier() {
				return record.getIdentifier();
			}
			public int getParameterCount() {
				// Parameters cover all numeric and string fields of the record's context.
				IRPTRecordContext recordContext = this.record.getRecordContext();
				return recordContext.getNumericFieldCount() + recordContext.getStringFieldCount();
			}
			public Object getParameterIdentifierAt(int i) {
				return this.record.getRecordContext().getFieldIdentifierAt(i);
			}
			public Object getParameterValue(Object parameterIdentifier) {
				// Picks the holder for the calling thread kind. The returned Value is shared and
				// is overwritten by the next call on the same kind of thread, so callers must read
				// it first. A fresh filler per call leaves the shared recordFieldFiller untouched.
				Value resultValue = SwingUtilities.isEventDispatchThread() ? eventThreadValue : workerThreadValue;
				RPTRecordFieldValueFiller filler = new RPTRecordFieldValueFiller();
				try {
					filler.setRecord(this.record);
					boolean success = filler.fillValue(parameterIdentifier, resultValue);
					// Null when the filler cannot supply the parameter.
					return success ? resultValue : null;
				} finally {
					// Detaches the record even if filling throws.
					filler.setRecord(null);
				}
			}
			/**
			 * Also clones the record, so the copy does not share it with the original; a
			 * CloneNotSupportedException is rethrown as an Error.
			 */
			public Object clone() {
				try {
					RecordPointData r = (RecordPointData)super.clone();
					r.record = (IRPTRecord)this.record.clone();
					return r;
				} catch (CloneNotSupportedException e) {
					throw new Error(e);
				}
			}
		}
	}
}
