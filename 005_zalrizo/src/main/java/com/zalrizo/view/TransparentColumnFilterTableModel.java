/*
 * Passes the wrapped model's columns through unchanged. It always reports the unfiltered column
 * order, its reorder and hide methods do nothing, and it re-fires each change event from the
 * wrapped model as is.
 */
package com.zalrizo.view;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class TransparentColumnFilterTableModel extends ColumnFilterTableModel {

	private static final long serialVersionUID = 1L;

	public TransparentColumnFilterTableModel(TableModel tableModel) {
		super(tableModel);
	}

	@Override
	public String[] getColumnOrder() {
		return getUnfilteredColumnOrder();
	}

	@Override
	public void setColumnOrder(String[] columnOrder) {
	}

	@Override
	public void setHiddenColumns(String[] hiddenColumns) {
	}

	@Override
	protected void updateColumnOrder(String[] curOrder) {
	}

	@Override
	protected void buildColumnOrder(String[] curOrder) {
	}

	@Override
	public void tableChanged(TableModelEvent event) {
		fireTableChanged(event);
	}
}
