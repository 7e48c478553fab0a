/*
 * Base for panel models that keeps a duplicate-free, ordered list of panel event listeners and
 * gives subclasses two fire methods. getGroupingModel returns null here, so a subclass that does
 * not override it reports no grouping.
 */
package com.zalrizo.view.table.advanced;

import com.zalrizo.view.table.advanced.event.IAdvancedTablePanelEventListener;
import com.zalrizo.view.table.advanced.pipes.IGroupingModel;

import java.util.ArrayList;

public abstract class AbstractAdvancedTablePanelModel implements IAdvancedTablePanelModel {

	protected ArrayList listenerList_ = new ArrayList();
	
	public void addTablePanelModelEventListener(IAdvancedTablePanelEventListener listener) {
		if (!listenerList_.contains(listener)) {
			listenerList_.add(listener);
		}
	}

	public void removeTablePanelModelEventListener(IAdvancedTablePanelEventListener listener) {
		listenerList_.remove(listener);
	}
	
	public IGroupingModel getGroupingModel() {
		return null;
	}
	
	protected void fireTableModelChanged() {
		// The size is read once before the loop, so a listener added during notification is not
		// called this round.
		int size = listenerList_.size();
		for (int i = 0; i < size; i++) {
			((IAdvancedTablePanelEventListener) listenerList_.get(i)).tableModelChanged();
		}
	}

	protected void fireGroupingModelChanged() {
		int size = listenerList_.size();
		for (int i = 0; i < size; i++) {
			((IAdvancedTablePanelEventListener) listenerList_.get(i)).groupingModelChanged();
		}
	}
}
