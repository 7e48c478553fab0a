/*
 * Pull-style iteration over the nodes a query selects, one node per getNextNode call while
 * hasMoreNodes is true.
 */
package com.zalrizo.report.tree.query;

import com.zalrizo.report.tree.RPTNode;

/**
 * Iterates over the tree nodes a query selects.
 */
public interface IRPTNodeIterator {
	public boolean hasMoreNodes();

	public RPTNode getNextNode();
}
