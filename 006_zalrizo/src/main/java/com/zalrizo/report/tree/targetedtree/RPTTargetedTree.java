package com.zalrizo.report.tree.targetedtree;

import com.zalrizo.report.tree.RPTTree;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeLevelData;
import com.zalrizo.util.TreeNode;

/**
 * Tree that supports targeted fields
 */
public class RPTTargetedTree extends RPTTree {
  
  /**
   * Creates a new tree for the template and with the specified root node
   * @param treeSpec the tree specification this tree is based on
   * @param root the root node of the tree
   */
  public RPTTargetedTree(RPTTreeElementSpec treeSpec, TreeNode root) {
    super(treeSpec, root);
  }

  /**
   * Creates a new level data at specified level index for the specified
   * tree template
   * @param templ the tree specification for the tree to create
   * @param levelIndex level index for the level data to create
   * @return a new level data for the tree template at specified level
   */
  @Override
  protected RPTTreeLevelData createLevelData(RPTTreeElementSpec templ, int levelIndex) {
    // Each level gets the data of the level below it, and the last level gets null. The deeper
    // level's data therefore has to be available when this level is created.
    return new RPTTargetedTreeLevelData(templ, levelIndex,
    levelIndex < templ.getLevelCount()-1 ? getLevelDataAt(levelIndex+1) : null);
  }
}
