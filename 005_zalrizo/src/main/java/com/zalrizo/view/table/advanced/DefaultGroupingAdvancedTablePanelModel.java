/*
 * Serves as both the grouping model and the panel model in one object: it extends
 * DefaultGroupingModel, returns itself from getGroupingModel, and keeps its own listener list for
 * table model changes. setTableModel fires only when the reference actually changes.
 */
package com.zalrizo.view.table.advanced;

import com.zalrizo.view.table.advanced.event.IAdvancedTablePanelEventListener;
import com.zalrizo.view.table.advanced.pipes.DefaultGroupingModel;
import com.zalrizo.view.table.advanced.pipes.IGroupingModel;

import java.util.ArrayList;

import javax.swing.table.TableModel;

public class DefaultGroupingAdvancedTablePanelModel extends DefaultGroupingModel implements IAdvancedTablePanelModel {

	protected TableModel model_;
	protected ArrayList listenerList_ = new ArrayList();

	public DefaultGroupingAdvancedTablePanelModel(TableModel model) {
		setTableModel(model);
	}

	public void addTablePanelModelEventListener(IAdvancedTablePanelEventListener listener) {
		if (!listenerList_.contains(listener)) {
			listenerList_.add(listener);
		}
	}

	public void removeTablePanelModelEventListener(IAdvancedTablePanelEventListener listener) {
		listenerList_.remove(listener);
	}

	public TableModel getTableModel() {
		return model_;
	}
	
	public void setTableModel(TableModel model) {
		// A null model is refused, so constructing this class with null throws instead of leaving
		// the table model empty.
		if (model == null) {
			throw new IllegalArgumentException("TableModel cannot be null.");
		}
		if (model_ == model) {
			return;
		}
		model_ = model;
		fireTableModelChanged();
	}

	/**
	 * Always this object, so for this class the grouping model is never null and a panel showing
	 * it always takes the grouping path.
	 */
	public IGroupingModel getGroupingModel() {
		return this;
	}
	
	protected void fireTableModelChanged() {
		// The size is read once, so a listener added during notification is not called until the
		// next change.
		int size = listenerList_.size();
		for (int i = 0; i < size; i++) {
			((IAdvancedTablePanelEventListener) listenerList_.get(i)).tableModelChanged();
		}
	}
}
