package com.zalrizo.eltrader.oms.event;

import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.Tree;
import com.zalrizo.util.Event;

/**
 * The event source is the Tree that changed.
 */
public class TreeChangedEvent extends Event {
	
	public TreeChangedEvent(Tree tree) {
		super(tree);
	}
	
		
	/**
	 * Returns the tree that changed.
	 */
	public Tree getTree() {
		// The only constructor takes a Tree, so this cast holds for events built through it.
		return (Tree) getSource();
	}
	
	/**
	 * @return Node - the node that changed, if it can be described simply.
	 */
	public Node getNodeChanged() {
		return nodeChanged_;
	}
	
	/**
	 * @return Node - the node that has had child nodes added or removed.
	 */
	public Node getNodeParent() {
		return nodeParent_;
	}
	
	/**
	 * @return Node - the child node that was added to nodeParent.
	 */
	
	public Node getNodeAdded() {
		return nodeAdded_;
	}
	
	/**
	 * @return Node - the child node that was removed from nodeParent.
	 */
	public Node getNodeRemoved() {
		return nodeRemoved_;
	}
	
	/**
	 * Returns true if the event doesn't describe changes well
	 * @return boolean 
	 */
	public boolean unspecifiedChanges() {
		return unspecifiedChanges_;
	}
	
	protected Node nodeChanged_;
	protected Node nodeParent_;
	protected Node nodeAdded_;
	protected Node nodeRemoved_;
	/**
	 * Defaults to true and nothing here sets the node fields. An event built here reports
	 * unspecified changes, and its node getters return null unless a subclass assigns them.
	 */
	protected boolean unspecifiedChanges_ = true;
	

}
