/*
 * Builds tree nodes, taking each node's identifier from the tree element's unique node id counter
 * and its level data from the tree by level index.
 */
package com.zalrizo.report.tree;

public class RPTNodeFactory implements IRPTNodeFactory
{
  /**
  * @see IRPTNodeFactory#createRootNode(RPTTreeElement)
  */
  public RPTNode createRootNode(RPTTreeElement tree)
  {
    // The root gets the fixed group value "Root" and no level data from this factory.
    return new RPTRootNode("Root", tree.getNextUniqueNodeId());
  }
  
  /**
  * @see IRPTNodeFactory#createNode(RPTTreeElement, int, Object)
  */
  public RPTNode createNode(RPTTreeElement tree, int levelIndex, Object groupValue)
  {
    return(new RPTNode(tree.getTree().getLevelDataAt(levelIndex), tree.getNextUniqueNodeId(), groupValue));
  }
  
  /**
  * @see IRPTNodeFactory#createLeafNode(RPTTreeElement, Object)
  */
  public RPTNode createLeafNode(RPTTreeElement tree, Object groupValue)
  {
    // Leaf nodes always take the deepest level's data: with four levels, that is index 3.
    return(new RPTNode(tree.getTree().getLevelDataAt(tree.getTreeSpec().getLevelCount() - 1),
                       tree.getNextUniqueNodeId(), groupValue));
  }
  
  /**
  * @see IRPTNodeFactory#createNodeCopy
  */
  public RPTNode createNodeCopy(RPTTreeElement tree, int levelIndex, RPTNode sourceNode)
  {
    // Whether the copy shares or clones the source node's field values follows the target level's
    // isShareFieldValues setting.
    return(new RPTNode(tree.getTree().getLevelDataAt(levelIndex), sourceNode, tree.getNextUniqueNodeId(),
                       tree.getTree().getLevelDataAt(levelIndex).isShareFieldValues()));
  }
  
  /**
  * @see IRPTNodeFactory#createLeafNodeCopy
  */
  public RPTNode createLeafNodeCopy(RPTTreeElement tree, int levelIndex, RPTNode sourceNode)
  {
    // Builds the copy exactly as createNodeCopy does, at the level index the caller gives.
    return(new RPTNode(tree.getTree().getLevelDataAt(levelIndex), sourceNode, tree.getNextUniqueNodeId(),
                       tree.getTree().getLevelDataAt(levelIndex).isShareFieldValues()));
  }

}
