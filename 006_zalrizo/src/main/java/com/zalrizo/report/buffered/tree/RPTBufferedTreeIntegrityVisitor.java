/*
 * Visits the nodes of a buffered tree and throws IllegalStateException at the first node below the
 * root that breaks an invariant. A node breaks one if its identifier is not mapped, if it is
 * mapped to another node, or if its parent is marked removed while it is not. Each message starts
 * with the caller's label, so a failure shows which operation left the tree broken.
 */
package com.zalrizo.report.buffered.tree;

import com.zalrizo.util.ITreeNodeVisitor;
import com.zalrizo.util.TreeNode;

final class RPTBufferedTreeIntegrityVisitor implements ITreeNodeVisitor {
  final String message;
  final RPTBufferedTree tree;
  
  RPTBufferedTreeIntegrityVisitor(RPTBufferedTree tree, String message) {
    this.tree = tree;
    this.message = message;  
  }
  
  public Object visitNode(TreeNode treeNode, Object param) {
    // The root is skipped because it is never put in the identifier mapping.
    if (treeNode != tree.root_) {
      RPTBufferedNode node = (RPTBufferedNode)treeNode;
      RPTBufferedNode node1 = tree.getNodeForId(node.getIdentifier());
      if (node1 == null) {
        throw new IllegalStateException(message + "::Node "+ node.getIdentifier() + " is absent in mapping!");
      } else if (node1 != node) {
        throw new IllegalStateException(message + "::Mapping is incorrect! NodeId=" + node.getIdentifier());
      } else if ((node.getAction() != RPTBufferedNode.ACTION_SUBTREE_REMOVED) 
          && (node.getParent() != null) && (((RPTBufferedNode)node.getParent()).getAction() == RPTBufferedNode.ACTION_SUBTREE_REMOVED))  {
        throw new IllegalStateException(message + "::wrong actions" + "\n" + node.getParent());
      }
    }
    return treeNode;
  }

};
