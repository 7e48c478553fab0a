/*
 * A tree field that updates a parent node's value from one child's change, given the event, the
 * tree element, the parent, the child and the reason code.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.RPTEvent;

/**
 * A tree field whose value at a parent node is updated from the change of one child node, without
 * going over all the children.
 */
public interface IRPTParentUpdatingField extends IRPTTreeField {
	/**
	 * @param reason why the child caused the calculation (0 added, 1 changed, 2 removed).
	 */
	public double getNumericValue(RPTEvent event, RPTTreeElement treeElement, RPTNode node, RPTNode childNode, int reason);

	/**
	 * String counterpart of the numeric variant, taking the same reason codes.
	 */
	public String getStringValue(RPTEvent event, RPTTreeElement treeElement, RPTNode node, RPTNode childNode, int reason);
}
