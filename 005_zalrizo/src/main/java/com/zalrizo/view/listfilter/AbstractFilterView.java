/*
 * Base for a filter view bound to a list model. The constructor creates one data listener that
 * sends every model event to the abstract dataChanged. It also records that listener in an
 * EventListenerList, so uninstallListeners can later detach it from the model. Subclasses supply
 * the view component, the active state and the reaction to data changes, and they reach the model
 * and the pattern updater through protected getters.
 */
package com.zalrizo.view.listfilter;

import java.awt.Component;

import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public abstract class AbstractFilterView {
	
	private ListModel dataModel;
	
	private IPatternUpdater patternUpdater;
	
	private EventListenerList listenerList;
	
	protected AbstractFilterView(ListModel model, IPatternUpdater patternUpdater) {
		this.dataModel = model;
		this.patternUpdater = patternUpdater;
		listenerList = new EventListenerList();
		// From this point on, model events reach the subclass's dataChanged, even while the
		// subclass constructor is still running.
		installListener();
	}
	
	// Public interface
	
	public abstract Component getViewComponent();
	public abstract void setActive(boolean active);
	public abstract boolean isActive();
	public abstract void uninstall();
	
	// Protected methods 
	
	protected ListModel getDataModel() {
		return dataModel;
	}
	
	protected IPatternUpdater getPatternUpdater() {
		return patternUpdater;
	}
	
	protected EventListenerList getListenersList() {
		return listenerList;
	}
	
	protected void uninstallListeners() {
		ListDataListener[] listeners = getListenersList().getListeners(ListDataListener.class);
		for (int i=0; i<listeners.length; i++) {
			// Each listener is removed both from the list and from the model, which keeps the two
			// in step. A second call finds nothing left to remove.
			getListenersList().remove(ListDataListener.class, listeners[i]);    
			getDataModel().removeListDataListener(listeners[i]);
		}
	}
	
	protected abstract void dataChanged(ListDataEvent e);

	// Private methods
	
	private ListDataListener createDataListener() {
		return new ListDataListener() {

			public void intervalRemoved(ListDataEvent e) {
				dataChanged(e);
			}

			public void intervalAdded(ListDataEvent e) {
				dataChanged(e);
			}

			public void contentsChanged(ListDataEvent e) {
				dataChanged(e);
			}
			
		};
	}
	
	private void installListener() {
		ListDataListener dataListener = createDataListener();
		listenerList.add(ListDataListener.class, dataListener);
		getDataModel().addListDataListener(dataListener);
	}
}
