/*
 * Presents a records table through a column filter and a row filter, both layered over a records
 * source model, and forwards record edits, lookups and editing settings to that source. prepare
 * builds the source model first and then hands it to both filter factories, which subclasses may
 * override. Row filtering is driven by the composite filter info: setRowFilterSettings and
 * setQuickFilter store it, then updateFilterExpression rebuilds the value filler and installs the
 * composite filter on the row filter. Each candidate row is checked by the inner row filter class,
 * which wraps the record with the current value filler. Row indices from callers are filtered-view
 * indices and are converted to source indices before they reach the records model.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.util.IRPTRecordFieldValueFiller;
import com.zalrizo.report.util.RPTCompositeFieldValueFiller;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.report.view.util.edit.IRPTEditResultProcessor;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.ColumnFilterTableModel;
import com.zalrizo.view.RowFilterTableModel;
import com.zalrizo.view.table.PartialTableModelEvent;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class RPTTableModel extends RPTFilteredTableModel implements IRPTRecordsTableModel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Exposes each record as a value source for filter evaluation; it is null until
	 * updateFilterExpression first runs, which happens only through the filter setting methods.
	 */
	private IRPTRecordFieldValueFiller<IRPTRecord> recordFieldValueFiller;

	/**
	 * Current row filter settings; null until setRowFilterSettings runs, and setQuickFilter
	 * requires it to be set.
	 */
	private RPTCompositeFilterInfo compositeFilterInfo;

	// cached column names, reset on structure changes
	private String[] columnNames;

	public RPTTableModel()
	{
		// Called from the constructor, so overrides of the create methods run before any subclass
		// field initializers.
		prepare();
	}

	protected void prepare()
	{
		// The source model must exist before the filters, because both factories receive it.
		setSourceModel(createRecordsTableModel());
		setColumnFilter(createColumnFilterTableModel(getSourceModel()));
		setRowFilter(createRowFilterTableModel(getSourceModel()));
	}

	protected void updateFilterExpression()
	{
		// Metadata is taken from the composite filter only when both the info and its filter are
		// present; otherwise it stays null and the plain filler is used as is.
		IFieldsMetaData fieldsMetaData = compositeFilterInfo != null &&
		compositeFilterInfo.getCompositeFilter() != null ?
				compositeFilterInfo.getCompositeFilter().getFieldsMetaData() : null;
		// A fresh filler is built on every call, so any earlier filler is dropped even when the
		// settings did not change.
		recordFieldValueFiller = new RPTRecordFieldValueFiller();
		if (fieldsMetaData != null)
		{
			// With metadata present, the plain filler is wrapped in a composite filler together
			// with that metadata.
			recordFieldValueFiller = new RPTCompositeFieldValueFiller(
					recordFieldValueFiller, fieldsMetaData);
		}
		// A null info installs a null row filter.
		if (compositeFilterInfo != null)
		{
			getRowFilter().setRowFilter(compositeFilterInfo.getCompositeFilter());
		}
		else
		{
			getRowFilter().setRowFilter(null);
		}
	}

	protected ColumnFilterTableModel createColumnFilterTableModel(TableModel tableModel)
	{
		return new ColumnFilterTableModel(tableModel);
	}

	protected RowFilterTableModel createRowFilterTableModel(TableModel tableModel)
	{
		// Returns the inner row filter, which tests each source row with this model's current
		// value filler.
		return new RPTTableRowFilterTableModel(tableModel);
	}

	public void setEditingInfo(IRPTTableEditingInfo editingInfo)
	{
		getRecordsTableModel().setEditingInfo(editingInfo);
	}

	public IRPTTableEditingInfo getEditingInfo()
	{
		return getRecordsTableModel().getEditingInfo();
	}

	public void setFieldIdsToShow(Object[] fieldIds)
	{
		getRecordsTableModel().setFieldIdsToShow(fieldIds);
	}

	public Object[] getFieldIdsToShow()
	{
		return getRecordsTableModel().getFieldIdsToShow();
	}

	public void addRecord(IRPTRecord record)
	{
		getRecordsTableModel().addRecord(record);
	}

	public void addRecords(IRPTRecord[] records)
	{
		getRecordsTableModel().addRecords(records);
	}

	public void removeRecord(Object recordId)
	{
		getRecordsTableModel().removeRecord(recordId);
	}

	public void removeRecords(Object[] recordIds)
	{
		getRecordsTableModel().removeRecords(recordIds);
	}

	public void changeRecord(IRPTRecord record)
	{
		getRecordsTableModel().changeRecord(record);
	}

	public void changeRecords(IRPTRecord[] records)
	{
		getRecordsTableModel().changeRecords(records);
	}

	public void removeAllRecords()
	{
		getRecordsTableModel().removeAllRecords();
	}

	public IRPTRecord[] getAllRecords()
	{
		return getRecordsTableModel().getAllRecords();
	}

	public int getRecordCount()
	{
		return getRecordsTableModel().getRecordCount();
	}

	public void addRecordsTableModelListener(IRPTRecordsTableModelListener listener)
	{
		// Listener registration applies only when the source is the concrete records model; for
		// any other source model the call does nothing.
		if (getRecordsTableModel() instanceof RPTRecordsTableModel)
		{
			((RPTRecordsTableModel)getRecordsTableModel()).addRecordsTableModelListener
			(listener);
		}
	}

	public void removeRecordsTableModelListener(IRPTRecordsTableModelListener listener)
	{
		if (getRecordsTableModel() instanceof RPTRecordsTableModel)
		{
			((RPTRecordsTableModel)getRecordsTableModel()).removeRecordsTableModelListener
			(listener);
		}
	}

	public IRPTRecord getRecordByRow(int rowIndex)
	{
		IRPTRecord result = null;
		// A negative row, such as -1, returns null without any conversion.
		if (rowIndex >= 0)
		{
			// Maps a filtered row to its source row; for example, if source row 0 is filtered out,
			// filtered row 0 maps to source row 1.
			int sourceIndex = getRowFilter() != null ? getRowFilter().convertFilteredRowToSource(
					rowIndex) : rowIndex;
			result = getRecordsTableModel().getRecordByRow(sourceIndex);
		}
		return result;
	}

	public int getRowByRecordId(Object recordId)
	{
		int rowIndex = getRecordsTableModel().getRowByRecordId(recordId);
		// need to convert source index to filtered index
		return getRowFilter() != null ? getRowFilter().convertSourceRowToFiltered(rowIndex) : rowIndex;
	}

	public void setEditResultProcessor(IRPTEditResultProcessor editResultProcessor)
	{
		getRecordsTableModel().setEditResultProcessor(editResultProcessor);
	}

	public void setColumnOrder(String[] columnOrder)
	{
		getColumnFilter().setColumnOrder(columnOrder);
	}

	public String[] getColumnOrder()
	{
		return getColumnFilter().getColumnOrder();
	}

	public void setColumnOrder(IRPTColumnOrderInfo orderInfo)
	{
		// A null order info passes null through to the column filter; otherwise its column order
		// is converted to strings.
		getColumnFilter().setColumnOrder(orderInfo != null ? UtilityFunctions.toStringArray(
				orderInfo.getColumnOrder()) : null);
	}

	public void setRowFilterSettings(IRPTCompositeFilterInfo compositeFilterInfo)
	{
		// Settings of any other type, including null, are wrapped in a new RPTCompositeFilterInfo,
		// so the field is non-null afterwards.
		if (compositeFilterInfo instanceof RPTCompositeFilterInfo)
		{
			this.compositeFilterInfo = (RPTCompositeFilterInfo)compositeFilterInfo;
		}
	    else
		{
			this.compositeFilterInfo = new RPTCompositeFilterInfo(compositeFilterInfo);
		}
		updateFilterExpression();
		// When the new settings have no quick filter, or one that differs from the current one,
		// the column auto-filter results are cleared without restoring quick filters, and
		// listeners are notified. An equal quick filter keeps the auto filter.
		if (this.compositeFilterInfo.getQuickFilter() == null || !this.compositeFilterInfo.getQuickFilter().
				equals(quickFilter))
		{
			removeAutoFilter(false);
			fireAutoFilterRemoved();
		}
	}

	public IRPTCompositeFilterInfo getRowFilterSettings()
	{
		return getRowFilterSettings(true);
	}

	/**
	 * With original false and column filtering results present, returns settings derived with the
	 * current quick filter; otherwise returns the stored settings, which may be null.
	 */
	public IRPTCompositeFilterInfo getRowFilterSettings(boolean original)
	{
		if (original)
		{
			return compositeFilterInfo;
		}
		else if (columnFilteringResultsMap_ == null || columnFilteringResultsMap_.size() <= 0 ||
				compositeFilterInfo == null)
		{
			return compositeFilterInfo;
		}
		else
		{
			return compositeFilterInfo.derive(quickFilter);
		}
	}

	protected void setQuickFilter(IRowFilter rowFilter, boolean setAutoFilter)
	{
		// Stores the filter in the settings and rebuilds the filter expression before it decides
		// what to do with the auto filter.
		compositeFilterInfo.setQuickFilter(rowFilter);
		updateFilterExpression();
		if (setAutoFilter)
		{
			// When the settings keep the auto filter, the quickFilter field takes the new quick
			// filter and the auto filter is refreshed; otherwise the auto-filter results are
			// dropped.
			if (compositeFilterInfo.getKeepAutoFilter())
			{
				quickFilter = getRowFilterSettings().getQuickFilter();
				updateQuickFilter();
			}
			else
			{
				removeAutoFilter(false);
				fireAutoFilterRemoved();
			}
		}
	}

	public void setQuickFilter(IRowFilter filter)
	{
		// The public path always applies the auto-filter handling.
		setQuickFilter(filter, true);
	}

	public IRPTRecord getRecord(Object recordId)
	{
		// Requires the source to be an RPTRecordsTableModel; the cast here has no instanceof
		// check, unlike the listener methods.
		return ((RPTRecordsTableModel)getSourceModel()).getRecord(recordId);
	}

	public String getColumnName(int column)
	{
		// The cache is sized from the column count at first use and filled one column at a time
		// from the working model; it is reset to null whenever the column set can change, so the
		// size follows it.
		if (columnNames == null)
		{
			columnNames = new String[getColumnCount()];
		}
		if (columnNames[column] == null)
		{
			columnNames[column] = workingModel_.getColumnName(column);
		}
		return columnNames[column];
	}

	protected void setFilters(ColumnFilterTableModel column, RowFilterTableModel row)
	{
		// Clearing the cache before the filters are replaced stops old names from outliving the
		// old column set.
		columnNames = null;
		super.setFilters(column, row);
	}

	public void tableChanged(TableModelEvent event)
	{
		// A header row, or a last row of Integer.MAX_VALUE, marks a structure or whole-table
		// change, so the name cache is dropped.
		if (event.getFirstRow() == TableModelEvent.HEADER_ROW || event.getLastRow() ==
				Integer.MAX_VALUE)
		{
			//There was a structure changes so we also should recache column names
			columnNames = null;
		}
		// Re-fires the event with this model as its source; advanced and partial events are
		// rebuilt by their own deriveWithSource, and any other event is copied field by field.
		fireTableChanged(event instanceof AdvancedTableModelEvent ? ((AdvancedTableModelEvent)event).
				deriveWithSource(this) :
					event instanceof PartialTableModelEvent ? ((PartialTableModelEvent)event).deriveWithSource(
							this) :
								new TableModelEvent(this, event.getFirstRow(), event.getLastRow(), event.getColumn(),
										event.getType()));
	}

	protected IRPTRecordsTableModel getRecordsTableModel()
	{
		return (IRPTRecordsTableModel)getSourceModel();
	}

	protected IRPTRecordsTableModel createRecordsTableModel()
	{
		return new RPTRecordsTableModel();
	}

	public IRPTRecord[] getFilteredRecords()
	{
		// Loops over the filtered rows; each one is mapped to its source record, so the array
		// follows the filtered order.
		IRPTRecord[] filteredRecords = new IRPTRecord[getRowCount()];
		for (int i = 0; i < filteredRecords.length; i++)
		{
			filteredRecords[i] = getRecordByRow(i);
		}
		return filteredRecords;
	}

	/**
	 * Quick filter in effect for the auto filter; it is resynced from the settings when the auto
	 * filter is removed.
	 */
	private IRowFilter quickFilter = null;

	protected IRowFilter getQuickFilter()
	{
		return quickFilter;
	}

	protected IRowFilter getPrimaryFilter()
	{
		return getRowFilterSettings().getPrimaryFilter();
	}

	protected IValueFiller getValueFillerForRow(int row)
	{
		// Takes a source row index, unlike getRecordByRow, because it reads the source model
		// directly.
		return recordFieldValueFiller.getInstance(((IRPTRecordsTableModel)getSourceModel()).getRecordByRow(
				row));
	}

	protected IFieldsMetaData getFieldsMetaData()
	{
		return getRowFilterSettings().getFieldsMetaData();
	}

	protected IRowFilter getCompoundFilter()
	{
		return getRowFilterSettings().getCompositeFilter();
	}

	protected void removeAutoFilter(boolean restoreQuickFilters)
	{
		// With restoreQuickFilters true, setQuickFilter(quickFilter, false) puts the saved quick
		// filter back into the settings without repeating the auto-filter handling, and
		// quickFilter is then resynced from the settings.
		columnFilteringResultsMap_.clear();
		if (restoreQuickFilters)
		{
			setQuickFilter(quickFilter, false);
		}
		quickFilter = getRowFilterSettings().getQuickFilter();
	}

	/**
	 * Row filter for grid main model
	 *
	 * @see com.zalrizo.view.RowFilterTableModel
	 */
	protected class RPTTableRowFilterTableModel extends RowFilterTableModel
	{
		private static final long serialVersionUID = -5659943712452300560L;

		public RPTTableRowFilterTableModel(TableModel tableModel)
		{
			super(tableModel);
		}

		protected boolean isRowSatisfiedToFilter(int row)
		{
			try
			{
				// The row is an index into the source model that this filter wraps.
				IRPTRecord rptRecord = RPTTableModel.this.getRecordsTableModel().getRecordByRow(row);

				return getRowFilter().checkWithErrorReporting(recordFieldValueFiller.getInstance(
						rptRecord));
			}
			finally
			{
				// purge runs in finally, so it happens even when the filter check throws.
				recordFieldValueFiller.purge();
			}
		}
	}
}
