package com.zalrizo.report.tree.targetedtree;

import com.zalrizo.report.tree.IRPTNodeFactory;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTRootNode;
import com.zalrizo.report.tree.RPTTreeElement;

/**
 * Implementation of the node factory for the tree that supports 
 * targeted fields
 */
public class RPTTargetedNodeFactory implements IRPTNodeFactory {

  /**
   * Creates the root node for the tree
   * @param tree tree to create root node for
   * @return the root node for the specified tree
   */
  public RPTNode createRootNode(RPTTreeElement tree) {
    // The root is a plain RPTRootNode, not a targeted node, so the builder's instanceof check
    // skips it on targeting events.
    return new RPTRootNode("Root", tree.getNextUniqueNodeId());
  }

  /**
   * Creates an empty node
   * @param tree the tree to create node for
   * @param levelIndex level index of the node in the tree
   * @param groupValue group value for the node to create
   * @return a new empty node in the specified tree
   */
  public RPTNode createNode(RPTTreeElement tree, int levelIndex, Object groupValue) {
    
    // Every non-root node is an RPTTargetedNode so that targeting events can update its fields.
    return new RPTTargetedNode(tree.getTree().getLevelDataAt(levelIndex),
    tree.getNextUniqueNodeId(), groupValue);
  }

  /**
   * Creates an empty leaf node
   * @param tree the tree to create leaf node for
   * @param groupValue group value for the leaf node to create
   * @return a new empty leaf node in the specified tree
   */
  public RPTNode createLeafNode(RPTTreeElement tree, Object groupValue) {
    // Leaf nodes always belong to the last level, levelCount-1.
    return new RPTTargetedNode(
    tree.getTree().getLevelDataAt(tree.getTreeSpec().getLevelCount()-1),
    tree.getNextUniqueNodeId(), groupValue);
  }

  /**
   * Creates a copy of the specified node and puts it at particular level in the tree
   * @param tree the tree to create node for
   * @param levelIndex level index of the node to create in the tree
   * @param sourceNode the node to copy
   * @return a new node that contains the same data as the specified source node
   */
  public RPTNode createNodeCopy(RPTTreeElement tree, int levelIndex, RPTNode sourceNode) {
    // The share flag comes from the target level's data, not from the level of sourceNode.
    return new RPTTargetedNode(
    tree.getTree().getLevelDataAt(levelIndex), sourceNode,
    tree.getNextUniqueNodeId(),
    tree.getTree().getLevelDataAt(levelIndex).isShareFieldValues());
  }
  
  /**
   * Creates a copy of the specified node and puts it at particular level in the tree
   * @param tree the tree to create node for
   * @param levelIndex level index of the node to create in the tree
   * @param sourceNode the node to copy
   * @return a new node that contains the same data as the specified source node
   */  
  public RPTNode createLeafNodeCopy(RPTTreeElement tree, int levelIndex, RPTNode sourceNode) {
    // Same as createNodeCopy; the caller chooses the level index.
    return new RPTTargetedNode(
    tree.getTree().getLevelDataAt(levelIndex), sourceNode,
    tree.getNextUniqueNodeId(),
    tree.getTree().getLevelDataAt(levelIndex).isShareFieldValues());
  }
}
