/*
 * Serializable yes-or-no test on a single tree node, by which a query picks its nodes.
 */
package com.zalrizo.report.tree.query;

import com.zalrizo.report.tree.RPTNode;

/**
 * Tells whether a node is accepted by a query.
 */
public interface IRPTNodeAcceptor extends java.io.Serializable {
	public boolean acceptNode(RPTNode node);
}
