/*
 * Keeps a copy-on-write array of model listeners and delivers model events to them; subclasses
 * call fireEvent after changing their data. Adding and removing are synchronized and install a
 * fresh array instead of editing the old one. Because of that, fireEvent and containsListener can
 * read one array snapshot without locking, and a listener added or removed during delivery only
 * affects later events.
 */
package com.zalrizo.view.treetabbedpane;

public abstract class AbstractTreeTabbedPaneModel implements ITreeTabbedPaneModel {
	
	/**
	 * Linear search by equals that returns the first matching index, or -1. The element must be
	 * non-null because equals is called on it; null entries in the array are fine.
	 */
	protected static int getIndexOfElementInArray(Object element, Object[] array) {
		int result = -1;
		
		for(int i = 0; i < array.length; i++) {
			if(element.equals(array[i])) {
				result = i;
				break;
			}
		}
		return result;
	}
	
	private ITreeTabbedPaneListener[] listeners = new ITreeTabbedPaneListener[0];

	public synchronized void addListener(ITreeTabbedPaneListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("Listener cannot be null");
		}

		final ITreeTabbedPaneListener[] current = listeners;
		// A listener that is already present (by equals) is not added again, so each listener gets
		// each event once.
		if (getIndexOfElementInArray(listener, current) < 0) {
			final int length = current.length;
			final ITreeTabbedPaneListener[] listeners = new ITreeTabbedPaneListener[length + 1];
			System.arraycopy(current, 0, listeners, 0, length);
			listeners[length] = listener;
			this.listeners = listeners;
		}
	}

	public synchronized void removeListener(ITreeTabbedPaneListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("Listener cannot be null");
		}

		final ITreeTabbedPaneListener[] current = listeners;
		final int i = getIndexOfElementInArray(listener, current);
		if (i >= 0) {
			final int length = current.length;
			final ITreeTabbedPaneListener[] listeners = new ITreeTabbedPaneListener[length - 1];
			System.arraycopy(current, 0, listeners, 0, i);
			System.arraycopy(current, i + 1, listeners, i, length - i - 1);
			this.listeners = listeners;
		}
	}
	
	public boolean containsListener(ITreeTabbedPaneListener listener) {
		return getIndexOfElementInArray(listener, listeners) >= 0;
	}

	protected void fireEvent(TreeTabbedPaneEvent event) {
		final ITreeTabbedPaneListener[] current = listeners;
		for(ITreeTabbedPaneListener l : current) {
			l.processEvent(event);
		}
	}	

}
