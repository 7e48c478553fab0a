/*
 * Filters the table's model down to the rows the table reports as selected, and rebuilds that row
 * set whenever the selection settles. setTable points both the source model and the selection
 * listener at the table. setSelectionModel moves the listener from the old selection model to the
 * new one. The filter is always applied, so with no table no row passes. When the source is a
 * PrioritizingTableModel, the source listener is registered at Low priority.
 */
package com.zalrizo.view.record.tablesummary.spreadsheet;

import com.zalrizo.view.AbstractRowFilterTableModel;
import com.zalrizo.view.table.PrioritizingTableModel;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;

public class SpreadsheetSelectionTableModel extends AbstractRowFilterTableModel implements
		ISelectionTableModel<VSpreadsheetTable>, ListSelectionListener, TableModelListener {
	private static final long serialVersionUID = 1L;

	private VSpreadsheetTable table;

	private ListSelectionModel selectionModel;

	public SpreadsheetSelectionTableModel(VSpreadsheetTable table) {
		// The superclass gets the source model at construction; setTable then sets it again and
		// also binds the selection model.
		super(table.getModel());
		setTable(table);
	}

	protected void setSelectionModel(ListSelectionModel selectionModel) {
		// The identity check stops the same model from gaining a second listener when setTable
		// runs again.
		if (selectionModel != this.selectionModel) {
			unbindSelectionModel();
			this.selectionModel = selectionModel;
			if (this.selectionModel != null) {
				bindSelectionModel();
			}
		}
	}

	protected void unbindSelectionModel() {
		if (this.selectionModel != null) {
			selectionModel.removeListSelectionListener(this);
		}
	}

	protected void bindSelectionModel() {
		selectionModel.addListSelectionListener(this);
	}

	@Override
	public void setTable(VSpreadsheetTable table) {
		this.table = table;
		if (this.table != null) {
			setSourceModel(table.getModel());
			setSelectionModel(table.getSelectionModel());
		}
	}

	@Override
	protected void bindSourceModel() {
		if (getSourceModel() instanceof PrioritizingTableModel) {
			((PrioritizingTableModel)getSourceModel()).addTableModelListener(this, PrioritizingTableModel.Priority.Low);
		} else {
			getSourceModel().addTableModelListener(this);
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		selectionChanged(e);
	}

	protected void selectionChanged(ListSelectionEvent e) {
		// A null event lets callers force a rebuild; adjusting events, such as those during a
		// drag, are skipped until the final event arrives.
		if (e == null || !e.getValueIsAdjusting()) {
			updateRowSet();
			fireTableDataChanged();
		}
	}

	@Override
	protected boolean isRowSatisfiedToFilter(int modelRow) {
		// Selection is asked per model row, so the result does not depend on sorting.
		return table != null ? table.isModelRowSelected(modelRow) : false;
	}

	@Override
	protected boolean isFilterApplied() {
		return true;
	}

}
