/*
 * A targeted node used by multi grouping trees, built on RPTMultiTreeLevelData, either new for a
 * group value or copied from another light node.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.tree.targetedtree.RPTTargetedNode;

/**
 * Node of the trees of RPTMultiGroupingTreeElement.
 */
public class RPTLightNode extends RPTTargetedNode
{
  public RPTLightNode(RPTMultiTreeLevelData levelData, long nodeId, Object groupValue)
  {
    super(levelData, nodeId, groupValue);
  }

  /**
   * Copies the group value and field values of the node.
   */
  public RPTLightNode(RPTMultiTreeLevelData levelData, RPTLightNode node, long nodeId)
  {
    super(levelData, node, nodeId, false);
  }
}
