/*
 * Level data for the trees of the multi grouping element; it adds nothing to the targeted tree
 * level data and only passes its three arguments up.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.tree.targetedtree.RPTTargetedTreeLevelData;

/**
 * Level data of the trees of RPTMultiGroupingTreeElement.
 */
public class RPTMultiTreeLevelData extends RPTTargetedTreeLevelData
{
  public RPTMultiTreeLevelData(RPTTreeElementSpec elementSpec, int levelIndex, RPTTreeLevelData lowerLevelData)
  {
    super(elementSpec, levelIndex, lowerLevelData);
  }
}
