package com.zalrizo.eltrader.oms;

/**
 * Pairs source nodes with copies. needDuplication tests a source, duplicateNode makes a copy,
 * getDuplicatedNode finds it, and updateNode refreshes it.
 */
public interface IOMSTreeDuplicator {

	/**
	 * duplicateNode
	 * 
	 * @param sourceNode
	 * @return Node
	 */
	public abstract Node duplicateNode(Node sourceNode);

	/**
	 * getDuplicatedNode
	 * 
	 * @param sourceNode
	 * @return Node
	 */
	public abstract Node getDuplicatedNode(Node sourceNode);

	/**
	 * needDuplication
	 * 
	 * @param sourceNode
	 * @return boolean
	 */
	public abstract boolean needDuplication(Node sourceNode);

	/**
	 * updateNode
	 * 
	 * @param sourceNode
	 * @param duplicateNode
	 */
	public abstract void updateNode(Node sourceNode, Node duplicateNode);

}
