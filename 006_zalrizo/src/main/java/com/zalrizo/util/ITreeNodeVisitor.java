package com.zalrizo.util;

/**
 * An interface for visiting TreeNode objects. The visitNode method will be
 * called individually on each node.
 */
public interface ITreeNodeVisitor
{
	/**
	 * Visit a TreeNode in a tree.
	 */
	public Object visitNode(TreeNode treeNode, Object infoObj);
}
