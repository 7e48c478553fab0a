/*
 * Wraps a source TableModel as a row-header model whose row and column counts, values, editing and
 * column metadata all pass straight to the source, so its row indexes match the source one to one.
 * The constructor rejects a null source and registers a listener that re-fires each source change
 * as this model's own event, so views of this model refresh whenever the source changes.
 */
package com.zalrizo.view;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class StableRowHeaderTableModel extends AbstractRowHeaderTableModel {

	private static final long serialVersionUID = 1L;

	private TableModel sourceModel;
	/**
	 * Number of leading columns treated as row header; stored as given, not checked against the
	 * column count.
	 */
	private int rowHeaderColumns;

	public StableRowHeaderTableModel(TableModel sourceModel, int rowHeaderColumns) {
		if (sourceModel == null) {
			throw new IllegalArgumentException("Source TableModel cannot be null");
		}
		this.sourceModel = sourceModel;
		this.rowHeaderColumns = rowHeaderColumns;
		prepare();
	}

	protected void prepare() {
		sourceModel.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				fireTableChanged(e);
			}
		});
	}

	@Override
	public int getRowHeaderColumnCount() {
		return rowHeaderColumns;
	}

	@Override
	public int getRowCount() {
		return sourceModel.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return sourceModel.getColumnCount();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return sourceModel.getValueAt(rowIndex, columnIndex);
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		sourceModel.setValueAt(aValue, rowIndex, columnIndex);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return sourceModel.isCellEditable(rowIndex, columnIndex);
	}

	@Override
	public String getColumnName(int index) {
		return sourceModel.getColumnName(index);
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		return sourceModel.getColumnClass(columnIndex);
	}
	
	public TableModel getSourceModel() {
		return sourceModel;
	}

	/**
	 * Rows are never reordered here, so each data row maps to the same source row.
	 */
	public int getSourceRow(int dataRow) {
		return dataRow;
	}
}
