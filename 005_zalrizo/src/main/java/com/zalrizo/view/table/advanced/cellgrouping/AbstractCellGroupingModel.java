/*
 * Base for cell grouping models that keeps a duplicate-free list of change listeners and, when a
 * subclass calls the fire method, notifies them in the order they were added.
 */
package com.zalrizo.view.table.advanced.cellgrouping;

import com.zalrizo.view.table.advanced.event.ICellGroupingModelChangesListener;

import java.util.ArrayList;

public abstract class AbstractCellGroupingModel implements ICellGroupingModel {

	protected ArrayList listenerList_ = new ArrayList();

	public void addCellGroupingModelEventListener(ICellGroupingModelChangesListener listener) {
		// contains compares with equals, so a listener equal to one already registered is not
		// added a second time.
		if (!listenerList_.contains(listener)) {
			listenerList_.add(listener);
		}
	}

	public void removeCellGroupingModelEventListener(ICellGroupingModelChangesListener listener) {
		listenerList_.remove(listener);
	}
	
	/**
	 * The list is copied before the loop, so listeners added during notification are not called
	 * this time.
	 */
	protected void fireCellGroupingModelChanged() {
		Object[] listeners = listenerList_.toArray();
		for (int i = 0; i < listeners.length; i++) {
			((ICellGroupingModelChangesListener) listeners[i]).cellGroupingModelChanged();
		}
	}
}
