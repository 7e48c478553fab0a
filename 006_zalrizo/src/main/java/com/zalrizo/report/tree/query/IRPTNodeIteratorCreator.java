/*
 * Serializable factory that builds a query's node iterator for whatever tree element it is given,
 * so the query can carry it as data.
 */
package com.zalrizo.report.tree.query;

import com.zalrizo.report.tree.RPTTreeElement;

/**
 * Creates the node iterator of a query for a tree element.
 */
public interface IRPTNodeIteratorCreator extends java.io.Serializable {
	public IRPTNodeIterator createIterator(RPTTreeElement treeElement);
}
