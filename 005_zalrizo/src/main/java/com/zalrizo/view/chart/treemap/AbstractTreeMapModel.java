/*
 * Base TreeMap model that keeps the root node and a listener list. It turns root changes and child
 * insert, remove and update notifications into TreeChangeEvent objects and delivers them to every
 * registered ITreeChangeListener. Subclasses supply tree navigation and node values, and call the
 * fire methods after changing their data.
 */
package com.zalrizo.view.chart.treemap;

import javax.swing.event.EventListenerList;

public abstract class AbstractTreeMapModel<E> implements ITreeMapModel<E> {
	private E root;
	private EventListenerList listenerList;

	public AbstractTreeMapModel() {
		super();
		listenerList = new EventListenerList();
	}

	@Override
	public E getRoot() {
	    return root;
	}

	public void setRoot(E root) {
		// Roots are compared by identity, so setting the same root object again fires nothing.
		if (this.root != root) {
		    this.root = root;
		    fireTreeChanged(new TreeChangeEvent(this, this.root));
		}
	}

	@Override
	public void addTreeChangeListener(ITreeChangeListener l) {
		listenerList.add(ITreeChangeListener.class, l);
	}

	@Override
	public void removeTreeChangeListener(ITreeChangeListener l) {
		listenerList.remove(ITreeChangeListener.class, l);
	}

	public void fireTreeNodesInserted(Object parent, Object[] children) {
		fireTreeChanged(new TreeChangeEvent(this, TreeChangeEvent.CHILDREN_ADDED, 
				parent, children));
	}

	public void fireTreeNodesRemoved(Object parent, Object[] children) {
		fireTreeChanged(new TreeChangeEvent(this, TreeChangeEvent.CHILDREN_REMOVED, 
				parent, children));
	}

	public void fireTreeNodesChanged(Object parent, Object[] children) {
		fireTreeChanged(new TreeChangeEvent(this, TreeChangeEvent.CHILDREN_UPDATED, 
				parent, children));
	}

	protected void fireTreeChanged(TreeChangeEvent e) {
		Object[] listeners = listenerList.getListenerList();
		ITreeChangeListener l;
		
		// EventListenerList stores class and listener in alternating slots, so the loop steps by
		// two from the end and notifies listeners in reverse order of registration.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ITreeChangeListener.class) {
				l = (ITreeChangeListener)listeners[i + 1];
				l.treeChanged(e);
			}
		}
	}

	
}
