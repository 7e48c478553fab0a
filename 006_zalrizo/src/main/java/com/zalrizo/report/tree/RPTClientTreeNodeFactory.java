/*
 * Builds the nodes of a client tree: one root node and client tree nodes bound to the level data
 * of the given tree, each taking the next unique node id from that tree. Leaf nodes bind to the
 * bottom level's data, and copies take their field values from a source node, sharing its storage
 * when the target level's data reports shared field values.
 */
package com.zalrizo.report.tree;

/**
 * Factory that creates {@link RPTClientTreeNode} and 
 * {@link RPTRootNode} instances for {@link RPTClientTreeElement}.
 */
public class RPTClientTreeNodeFactory extends RPTNodeFactory {

	/** {@inheritDoc} */
	public RPTNode createRootNode(RPTTreeElement tree) {
		return new RPTRootNode("Root", tree.getNextUniqueNodeId());
	}

	/** {@inheritDoc} */
	public RPTNode createNode(RPTTreeElement tree, int levelIndex, Object groupValue) {
		return new RPTClientTreeNode(
			tree.getTree().getLevelDataAt(levelIndex),
			tree.getNextUniqueNodeId(),
			groupValue);
	}

	/** {@inheritDoc} */
	public RPTNode createLeafNode(RPTTreeElement tree, Object groupValue) {
		// The bottom level index is the level count minus one; for a tree of three levels, leaves
		// bind to the level data at index 2.
		return new RPTClientTreeNode(
			tree.getTree().getLevelDataAt(tree.getTreeSpec().getLevelCount() - 1),
			tree.getNextUniqueNodeId(),
			groupValue);
	}

	/** {@inheritDoc} */
	public RPTNode createNodeCopy(RPTTreeElement tree, int levelIndex, RPTNode sourceNode) {
		return new RPTClientTreeNode(
			tree.getTree().getLevelDataAt(levelIndex),
			sourceNode,
			tree.getNextUniqueNodeId(),
			tree.getTree().getLevelDataAt(levelIndex).isShareFieldValues());
	}

	/** {@inheritDoc} */
	public RPTNode createLeafNodeCopy(
		RPTTreeElement tree, int levelIndex, RPTNode sourceNode) {
		// Built exactly as in createNodeCopy; the caller's level index, not the bottom level,
		// selects the level data.
		return new RPTClientTreeNode(
			tree.getTree().getLevelDataAt(levelIndex),
			sourceNode,
			tree.getNextUniqueNodeId(),
			tree.getTree().getLevelDataAt(levelIndex).isShareFieldValues());
	}
}
