package com.zalrizo.report.tree;

import com.zalrizo.report.RPTEvent;

/**
 * Empty tree interceptor; serves as base class for interceptors
 * that handle only some of the notifications.
 */
public class RPTDefaultTreeInterceptor implements IRPTTreeInterceptor {

	/** Hosting data tree. */
	protected RPTTreeElement tree_;


	/**
	 * {@inheritDoc}
	 * <p>
	 * Assigns tree element to internal variable.
	 */
	public void setTreeElement(RPTTreeElement tree) {
		// Kept for subclasses; it stays null until the tree calls this method.
		tree_ = tree;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Does nothing.
	 */
	public void onSubtreeAdded(RPTNode parent, RPTNode subtreeRoot,
		RPTEvent event) {
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Does nothing.
	 */
	public void onSubtreeRemoved(RPTNode parent, RPTNode node,
		int indexInParent, RPTEvent event) {
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Does nothing.
	 */
	public void onNodeChanged(RPTNode node, RPTEvent event) {
	}
}
