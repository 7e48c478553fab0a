/*
 * Creates the root, inner and leaf nodes of a tree element, either fresh for a group value or as
 * copies of an existing node.
 */
package com.zalrizo.report.tree;

/**
 * Creates the nodes of a tree element.
 */
public interface IRPTNodeFactory {
	public RPTNode createRootNode(RPTTreeElement tree);

	public RPTNode createNode(RPTTreeElement tree, int levelIndex, Object groupValue);

	public RPTNode createLeafNode(RPTTreeElement tree, Object groupValue);

	/**
	 * The level index gives the level the copy is placed at.
	 */
	public RPTNode createNodeCopy(RPTTreeElement tree, int levelIndex, RPTNode sourceNode);

	public RPTNode createLeafNodeCopy(RPTTreeElement tree, int levelIndex, RPTNode sourceNode);
}
