/*
 * Swing TreeModelEvent that carries one of four action codes; the tree model adapter switches on
 * the code to pick the matching TreeModelListener callback.
 */
package com.zalrizo.view.treetabbedpane;

import javax.swing.event.TreeModelEvent;

public class TreeTabbedPaneEvent extends TreeModelEvent {
	
	final private static long serialVersionUID = 1L;
	
	final public static int ACTION_TAB_NODE_ADDED = 0;
	final public static int ACTION_TAB_NODE_CHANGED = 1;
	final public static int ACTION_TAB_NODE_REMOVED = 2;
	final public static int ACTION_STRUCTURE_CHANGED = 3;	

    private int action;
	
	public TreeTabbedPaneEvent(Object source, final int action, final Object[] path, final int[] childIndices, final Object[] children) {
		super(source, path, childIndices, children);
		setAction(action);
	}

	public TreeTabbedPaneEvent(Object source, final int action, final Object[] path) {
		super(source, path);
		setAction(action);
	}
	
	/**
	 * Rejects any code outside 0 to 3 with IllegalArgumentException, so getAction only returns one
	 * of the four constants.
	 */
	protected void setAction(final int action) {
		switch(action) {
		case ACTION_TAB_NODE_ADDED:
		case ACTION_TAB_NODE_CHANGED:
		case ACTION_TAB_NODE_REMOVED:
		case ACTION_STRUCTURE_CHANGED:
			this.action = action;
			break;
		default:
			throw new IllegalArgumentException("Illegal actio value " + action);			
		}
	}
	
	public int getAction() {
		return action;
	}

}
