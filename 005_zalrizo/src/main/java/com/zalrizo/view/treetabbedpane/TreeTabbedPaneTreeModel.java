/*
 * Adapts DefaultTreeTabbedPaneModel to Swing's TreeModel. Structure queries read the PageNode tree
 * directly. An inner listener registered at construction forwards each pane event to the
 * registered TreeModelListeners through the matching fire method, with this adapter as the event
 * source. Access to the listener list is synchronized on the list itself, and each fire method
 * holds that lock while calling the listeners.
 */
package com.zalrizo.view.treetabbedpane;

import com.zalrizo.util.TreeNode;

import java.util.ArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeTabbedPaneTreeModel implements TreeModel {
	
	/**
	 * Re-wraps each pane event so that tree listeners see this adapter, not the pane model, as the
	 * source; path, indices and children pass through unchanged.
	 */
	protected class TreeModelUpdater implements ITreeTabbedPaneListener {

		public void processEvent(TreeTabbedPaneEvent event) {
			switch(event.getAction()) {
			case TreeTabbedPaneEvent.ACTION_TAB_NODE_ADDED:
				fireTreeNodesInserted(TreeTabbedPaneTreeModel.this, event.getPath(), event.getChildIndices(), event.getChildren());
				break;			
			case TreeTabbedPaneEvent.ACTION_TAB_NODE_CHANGED:
				fireTreeNodesChanged(TreeTabbedPaneTreeModel.this, event.getPath(), event.getChildIndices(), event.getChildren());
				break;
			case TreeTabbedPaneEvent.ACTION_TAB_NODE_REMOVED:
				fireTreeNodesRemoved(TreeTabbedPaneTreeModel.this, event.getPath(), event.getChildIndices(), event.getChildren());
				break;
			case TreeTabbedPaneEvent.ACTION_STRUCTURE_CHANGED:
				fireTreeStructureChanged(TreeTabbedPaneTreeModel.this, event.getPath(), event.getChildIndices(), event.getChildren());	
			}
		}
	}
	
	private DefaultTreeTabbedPaneModel paneModel;

	/**
	 * Holds TreeModelListener objects; addTreeModelListener refuses duplicates.
	 */
	private ArrayList listeners = new ArrayList(11);
	
	public TreeTabbedPaneTreeModel(DefaultTreeTabbedPaneModel paneModel) {
		super();
		setPaneModel(paneModel);
		prepare();
	}
	
	protected void setPaneModel(DefaultTreeTabbedPaneModel paneModel) {
		if(paneModel == null) {
			throw new IllegalArgumentException("Workspace cannot be null");
		}
		this.paneModel = paneModel;
	}

	/**
	 * Registers an updater bound to this adapter; nothing in this class unregisters it.
	 */
	protected void prepare() {		
		paneModel.addListener(new TreeModelUpdater());
	}
	
	public Object getRoot() {
		return paneModel.getRootNode();
	}

	/**
	 * Every node argument is cast to PageNode, so passing nodes from another model throws
	 * ClassCastException.
	 */
	public Object getChild(Object parent, int index) {
		return ((DefaultTreeTabbedPaneModel.PageNode) parent).getChildAt(index);
	}

	public int getChildCount(Object parent) {
		return ((DefaultTreeTabbedPaneModel.PageNode) parent).getChildCount();
	}

	public boolean isLeaf(Object node) {
		return ((DefaultTreeTabbedPaneModel.PageNode) node).isLeaf();
	}

	/**
	 * Edits made in a tree view are ignored; pages change only through the pane model.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {}

	public int getIndexOfChild(Object parent, Object child) {
		return ((DefaultTreeTabbedPaneModel.PageNode) parent).getIndex((TreeNode) child);
	}

	/**
	 * Adding a listener that is already registered does nothing; null is rejected.
	 */
	public void addTreeModelListener(TreeModelListener listener) {
		if(listener == null) {
			throw new IllegalArgumentException("Listener cannot be null");
		}
		synchronized(listeners) {
			if(!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}

	}

	public void removeTreeModelListener(TreeModelListener listener) {
		if(listener == null) {
			throw new IllegalArgumentException("Listener cannot be null");
		}
		synchronized(listeners) {
			listeners.remove(listener);
		}		
	}

	/**
	 * The event is built once and shared by all listeners, and the loop bound n is read once
	 * before iterating.
	 */
	protected void fireTreeNodesChanged(Object source, Object[] path,	int[] childIndices, Object[] children) {
		synchronized(listeners) {			
			final TreeModelEvent event = new TreeModelEvent(source, path, childIndices, children);
			for(int i = 0, n = listeners.size(); i < n; i++) {
				((TreeModelListener)listeners.get(i)).treeNodesChanged(event);
			}			
		}
	}

	protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
		synchronized(listeners) {			
			final TreeModelEvent event = new TreeModelEvent(source, path, childIndices, children);
			for(int i = 0, n = listeners.size(); i < n; i++) {
				((TreeModelListener)listeners.get(i)).treeNodesInserted(event);
			}			
		}
	}

	protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
		synchronized(listeners) {			
			final TreeModelEvent event = new TreeModelEvent(source, path, childIndices, children);
			for(int i = 0, n = listeners.size(); i < n; i++) {
				((TreeModelListener)listeners.get(i)).treeNodesRemoved(event);
			}			
		}
	}	

	protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		synchronized(listeners) {			
			final TreeModelEvent event = new TreeModelEvent(source, path, childIndices, children);
			for(int i = 0, n = listeners.size(); i < n; i++) {
				((TreeModelListener)listeners.get(i)).treeStructureChanged(event);
			}			
		}
	}

}
