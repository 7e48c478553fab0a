/*
 * Base for column summaries that can also update incrementally. It finds the column named by the
 * metadata field name, or by the identifier as text, and caches the found index for the current
 * and old models between calls. The three-argument process makes a full pass, handing each overall
 * row's cell to processCell. The four-argument process starts from the previous result and feeds
 * each changed row's new and old cells to the subclass, so it can remove the old contribution and
 * add the new one. An action of 1 reads only the new model, and -1 only the old one.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.DataChangesInfo;
import com.zalrizo.view.record.tablesummary.IFieldCalculationContext;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;
import com.zalrizo.view.record.tablesummary.metadata.SummaryFieldMetaData;

import javax.swing.table.TableModel;

/**
 *
 * Filter for table-like data model. This class provides table column search for specifing
 * its column name to process
 */
public abstract class ColumnOldDataOrientedSummaryField extends OldDataOrientedSummaryFieldBase {
	/**
	 * Index found on the last call for the current model, or -1. findColumn reuses it while it
	 * still names the same column.
	 */
	protected int lastFoundColumnIndex_ = -1;
	/**
	 * The same cache, kept for the old model of a change.
	 */
	protected int lastFoundOldColumnIndex_ = -1;
	/**
	 * Column to read; never null after construction.
	 */
	private String fieldName;
	
	public ColumnOldDataOrientedSummaryField(final ISummaryFieldMetaData info) {
		super(info);
		if (info instanceof SummaryFieldMetaData) {
			fieldName = ((SummaryFieldMetaData)info).getFieldName();
		}
		if (fieldName == null) {
			fieldName = String.valueOf(info.getIdentifier());
		}
	}

	public String[] getDependencies() {
		return !getIdentifier().equals(fieldName) ? new String[]{fieldName} : super.getDependencies();
	}

	protected void process(final IFieldCalculationContext context, final DataChangesInfo changes, final Value calculatedValue) {
		final TableModel dataSource = changes.getDataSource();
		this.lastFoundColumnIndex_ = findColumn(dataSource, fieldName, this.lastFoundColumnIndex_);
		// A missing column is logged and the calculated value is left as the caller passed it.
		if (lastFoundColumnIndex_ < 0) {
			GlobalSystem.getLogFacility().error().write("Column " + fieldName + " is not found in model");
			return;
		}
		// A change limited to a different single column leaves the summary untouched. A column of
		// -1 means all columns.
		if (dataSource.getColumnCount() > 0 && (changes.getColumn() == -1 ||
				changes.getColumn() == lastFoundColumnIndex_)) {
			processColumn(context, dataSource, changes.getOverallRowIterator(), lastFoundColumnIndex_, calculatedValue);
		}
	}
	
	protected void processColumn(final IFieldCalculationContext context, final TableModel dataSource, final IIntIterator rows,
								 final int columnIndex, final Value calculatedValue) {
		while (rows.hasNext()) {
			int index = rows.next();
			processCell(context, dataSource, dataSource.getValueAt(index, columnIndex), calculatedValue);
		}
	}
	
	protected abstract void processCell(final IFieldCalculationContext context, final TableModel dataSource, final Object value,
										final Value calculatedValue);

	protected void process(final IFieldCalculationContext context, final DataChangesInfo changes, final Value calculatedValue, final Value oldCalculatedValue) {
		final TableModel dataSource = changes.getDataSource();
		this.lastFoundColumnIndex_ = findColumn(dataSource, fieldName, this.lastFoundColumnIndex_);
		if (dataSource.getColumnCount() > 0 && (changes.getColumn() == -1 ||
				changes.getColumn() == lastFoundColumnIndex_)) {
			// The old model is searched only when the change concerns this column.
			this.lastFoundOldColumnIndex_ = findColumn(changes.getOldDataSource(), fieldName, this.lastFoundOldColumnIndex_);
			// A missing new column matters unless the action is -1, and a missing old column
			// matters unless the action is 1. For example, action 1 still proceeds when only the
			// old model lacks the column.
			if ((lastFoundColumnIndex_ < 0 && changes.getAction() != -1) ||
					(lastFoundOldColumnIndex_ < 0 && changes.getAction() != 1)) {
				GlobalSystem.getLogFacility().error().write("Column " + fieldName + " is not found in model");
				return;
			}
			processColumn(context, dataSource, changes.getOldDataSource(), lastFoundColumnIndex_, lastFoundOldColumnIndex_, changes.getRowIterator(), changes.getAction(), oldCalculatedValue, calculatedValue);
		}
	}
	
	protected void processColumn(final IFieldCalculationContext context, final TableModel dataSource, final TableModel oldDataSource, final int columnIndex,
								 final int oldColumnIndex, final IIntIterator rows, int action, final Value oldCalculatedValue, final Value calculatedValue) {
		// The result is seeded with the previous summary so each row applies a delta; without this
		// step the deltas would start from a cleared value.
		calculatedValue.setValue(oldCalculatedValue);
		while (rows.hasNext()) {
			int index = rows.next();
			// Action 1 passes no old cell and action -1 passes no new cell, so the subclass sees
			// null on that side.
			Object oldValue = action != 1 ? oldDataSource.getValueAt(index, oldColumnIndex) : null;
			Object value = action != -1 ? dataSource.getValueAt(index, columnIndex) : null;
			processCell(context, dataSource, oldDataSource, value, oldValue, oldCalculatedValue, calculatedValue);
		}
	}
	
	protected abstract void processCell(final IFieldCalculationContext context, final TableModel dataSource,
										final TableModel oldDataSource, final Object value, final Object oldValue,
										final Value oldCalculatedValue, final Value newCalculatedValue);
}
