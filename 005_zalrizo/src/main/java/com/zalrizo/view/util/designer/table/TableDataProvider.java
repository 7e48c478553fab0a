/*
 * Reads field values from one chosen row of a modifiable table model. Field IDs go through the
 * optional name mapping to column names, and a column index map is built once when the provider is
 * made. setCurrentRow chooses the row that getValue reads. Both calls check that the row is inside
 * the model's row range and throw IllegalStateException when it is not.
 */
package com.zalrizo.view.util.designer.table;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.tabledata.INameMapping;
import com.zalrizo.util.tabledata.TableDataModelUtils;
import com.zalrizo.view.util.tabledataeditor.IModifiableTableDataModel;

import java.util.Iterator;

public class TableDataProvider implements ITableDataProvider<Object, Object> {
	private IFieldsMetaData fieldsMetaData;
	private IModifiableTableDataModel tableModel;
	private INameMapping nameMapping;
	private int[] selectedRows;
	private int currentRow;
	/**
	 * Column name to column index; a negative result means the name has no column.
	 */
	private ObjectToIntHashMap<String> columnNameToIndex;

	public TableDataProvider(IModifiableTableDataModel tableModel, IFieldsMetaData fieldsMetaData,
			INameMapping nameMapping) {
		this.tableModel = tableModel;
		this.fieldsMetaData = fieldsMetaData;
		this.nameMapping = nameMapping;

		// Built once, so columns added to the model later are not found by name.
		this.columnNameToIndex = TableDataModelUtils.getColumnNameToIndexMap(this.tableModel);
	}

	@Override
	public IModifiableTableDataModel getTableModel() {
		return tableModel;
	}

	@Override
	public INameMapping getNameMapping() {
		return nameMapping;
	}

	@Override
	public int[] getSelectedRows() {
		return selectedRows;
	}

	@Override
	public IFieldsMetaData getFieldsMetaData() {
		return fieldsMetaData;
	}

	@Override
	public void setCurrentRow(int row) {
		currentRow = row;
		// Checked right away, so a bad row fails here rather than on a later read.
		checkCurrentRow();
	}

	@Override
	public Object getValue(Object fieldName) {
		// Checked again because the row count may have changed since setCurrentRow. currentRow
		// starts at 0, so reading before setCurrentRow works only on a non-empty model.
		checkCurrentRow();
		int columnIndex = getColumnIndex(fieldName);
		if (columnIndex < 0) {
			// Logs with a new Exception so that the stack of the caller is recorded, then returns
			// null rather than throwing.
			GlobalSystem.getLogFacility().error().write(" No column for field: '" + fieldName + "'", new Exception("Stack trace"));
			return null;
		}
		return tableModel.getValueAt(currentRow, columnIndex);
	}

	public void setSelectedRows(int[] selectedRows) {
		this.selectedRows = selectedRows;
	}

	public int getColumnIndex(Object fieldID) {
		String columnName = getColumnName(fieldID);
		return columnNameToIndex.get(columnName);
	}

	public Object[] getAllFieldIds() {
		Object[] result = new Object[columnNameToIndex.size()];

		int index = 0;
		for (Iterator<String> iter = columnNameToIndex.keySet().iterator(); iter.hasNext();) {
			// IDs come in the iteration order of the map's key set, with each column name mapped
			// back through the name mapping when one is set.
			result[index] = toFieldId(iter.next());
			index++;
		}

		return result;
	}

	public String getColumnName(Object fieldId) {
		// With no name mapping the field ID must already be a String column name, or the cast
		// throws.
		return nameMapping != null ? nameMapping.getColumnName(fieldId) : (String) fieldId;
	}

	private Object toFieldId(String columnName) {
		return nameMapping != null ? nameMapping.getFieldName(columnName) : columnName;
	}

	private void checkCurrentRow() {
		// The valid range is 0 up to, but not including, the current row count; an empty model
		// rejects every row.
		if (currentRow >= 0 && currentRow < tableModel.getRowCount()) {
			return;
		}

		throw new IllegalStateException("Wrong current row index");
	}
}
