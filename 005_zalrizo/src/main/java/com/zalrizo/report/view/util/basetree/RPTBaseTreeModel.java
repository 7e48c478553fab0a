package com.zalrizo.report.view.util.basetree;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.util.TreeBase;
import com.zalrizo.util.TreeNode;

import java.util.ArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Base <em>tree model</em> implementation.
 *
 * Implements common tree model tasks:
 * <ul>
 * <li><tt>IRPTEventListener</tt> interface implementation (the <tt>processEvent</tt> method remains abstract)</li>
 * <li><tt>TreeModel</tt> interface implementation</li>
 * </ul>
 * <p>
 * Also provides the possibility to set data source to it.
 *
 */
public abstract class RPTBaseTreeModel implements IRPTEventListener, TreeModel {
	/**
	 * Source for <tt>TreeModel</tt> which is used as source for result data tree.
	 */
	private TreeBase source;

	/**
	 * <tt>TreeModelListener</tt>s, registered for this <tt>TreeModel</tt>. 
	 */
	private ArrayList listeners = new ArrayList(10);

	/**
	 * Constructor for the class <tt>RPTBaseTreeModel</tt>.
	 */
	protected RPTBaseTreeModel() {
		// Runs inside the constructor, before any subclass field initializers and before a source
		// is set, so an override must not depend on either.
		prepare();
	}
	
	/**
	 * The source is set after prepare(). The structure-changed event fired by setSource reaches no
	 * one here, since no listener can be registered yet.
	 */
	protected RPTBaseTreeModel(TreeBase source) {
		this();
		setSource(source);
	}

	/**
	 * Called, when an instance of the class <tt>RPTBaseTreeModel</tt> has been created.
	 */
	protected void prepare() {
	}
	
	/**
	 * Returns data source (virtual tree) of the <tt>RPTBaseTreeModel</tt>.
	 * 
	 * @return the data source.
	 */
	public TreeBase getSource() {
		return source;
	}

	/**
	 * Sets data source for the <tt>RPTBaseTreeModel</tt>.
	 * 
	 * @param source Data source to set.
	 */
	public void setSource(TreeBase source) {
		// A null source is rejected, so once set the source never goes back to null and getRoot
		// stops returning the no-data root.
		if (source == null) {
			throw new IllegalArgumentException("Source cannot be null");
		}
		this.source = source;
		fireTreeStructureChanged(new TreeModelEvent(this, new Object[] {getRoot()}));
	}

	/**
	 * Notify this tree model about event (each event may result in some changes in tree).
	 * 
	 * @param event Event to process.
	 */
	@Override
	public abstract void processEvent(RPTEvent event);

	/**
	 * Returns count of listeners.
	 * @return count of listeners
	 */
	protected int getListenerCount() {
		return listeners.size();
	}

	@Override
	public void addTreeModelListener(TreeModelListener listener) {
		// Duplicates are ignored, so each listener gets a given event once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);	
		}
	}

	@Override
	public void removeTreeModelListener(TreeModelListener listener) {
		listeners.remove(listener);
	}
		
	/**
	 * Notifies all registered listeners that tree nodes have changed.
	 */
	protected void fireTreeNodesChanged(TreeModelEvent e) {
		// The size is read once, so a listener added during notification does not receive the
		// current event.
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			((TreeModelListener)listeners.get(i)).treeNodesChanged(e);
        }
	}
	
	/**
	 * Notifies all registered listeners that tree nodes have been inserted.
	 */
	protected void fireTreeNodesInserted(TreeModelEvent e) {
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			((TreeModelListener)listeners.get(i)).treeNodesInserted(e);
        }
	}
	
	/**
	 * Notifies all registered listeners that tree nodes have been removed.
	 */
	protected void fireTreeNodesRemoved(TreeModelEvent e) {
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			((TreeModelListener)listeners.get(i)).treeNodesRemoved(e);
        }
	}

	/**
	 * Notifies all registered listeners that the tree structure has changed.
	 */
	protected void fireTreeStructureChanged(TreeModelEvent e) {
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			((TreeModelListener)listeners.get(i)).treeStructureChanged(e);
        }
	}

	/**
	 * Message from the <tt>TreeModel</tt>.
	 * If our source hasn't been set yet, we'll return
	 * the <em>no data</em> root node.
	 */
	@Override
	public Object getRoot() {
	    return source != null ? source.getRoot() : noDataRoot;
	}

	/**
	 * Every node handed to this model must be a TreeNode, or the cast throws ClassCastException.
	 */
	@Override
	public Object getChild(Object parent, int index) {
		return ((TreeNode)parent).getChildAt(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((TreeNode)parent).getChildCount();
	}

	@Override
	public boolean isLeaf(Object node) {
		return ((TreeNode)node).isLeaf();
	}
		
	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return ((TreeNode)parent).getIndex((TreeNode)child);
	}

	/**
	 * Message from the <tt>TreeModel</tt>, which shows, that entries,
	 * identified by <tt>path</tt> parameter, have changed in the <tt>TreeModel</tt>.
	 * 
	 * @param path The path of changed tree entry.
	 * @param newValue New value of entry, represented by the <tt>path</tt> parameter.
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}
	
	/**
	 * Returns tree node from data source, that representing path in tree.
	 * @param pathInTree  path to convert into tree node.
	 * @return            tree node.
	 */
	public TreeNode getNode(int[] pathInTree) {
		 // Requires a source. Unlike getRoot, this has no no-data fallback.
		 return source.getRoot().getNode(pathInTree);
	}
	
	/**
	 * Shared by all instances. It has no children, and its text comes from toString.
	 */
	private static TreeNode noDataRoot = new TreeNode() {
		private static final long serialVersionUID = 1L;

		@Override
		public String toString() {
					return "There is no data";
					}
		};
}
