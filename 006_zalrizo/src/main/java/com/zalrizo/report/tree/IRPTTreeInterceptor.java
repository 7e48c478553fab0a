/*
 * Is given its tree element and told of subtrees added to or removed from it and of nodes that
 * changed.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.RPTEvent;

/**
 * Told of the changes of a tree element's nodes.
 */
public interface IRPTTreeInterceptor {
	public void setTreeElement(RPTTreeElement tree);

	public void onSubtreeAdded(RPTNode parent, RPTNode subtreeRoot, RPTEvent event);

	/**
	 * indexInParent is the position the removed node had under its parent.
	 */
	public void onSubtreeRemoved(RPTNode parent, RPTNode node, int indexInParent, RPTEvent event);

	public void onNodeChanged(RPTNode node, RPTEvent event);
}
