/*
 * Creates the node set for iteration: for each group-value path it finds the node reached from the
 * tree root and collects all of that node's children, in path order and then child order.
 */
package com.zalrizo.report.tree.query;

import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;

import java.util.ArrayList;

// Provides access to the children of the nodes found by their paths starting from the root node.
public class RPTRootNodeIteratorCreator extends RPTIndependentPathNodeIteratorCreator {

  private Object[][] groupValuePaths_;

  public RPTRootNodeIteratorCreator(Object[][] groupValuePaths) {
    super(groupValuePaths);
  }

  public RPTRootNodeIteratorCreator() {
    // Default is a single empty path.
    this(new Object[1][0]);
  }

  protected RPTNode[] createNodeSet(RPTTreeElement treeElement, Object[][] groupValuePaths) {
    RPTNode root = treeElement.getRoot();
    int count = groupValuePaths.length;
    ArrayList nodes = new ArrayList(count);
    for (int i = 0; i < count; i++) {
      Object[] nodePath = groupValuePaths[i];
      // Paths that lead to no node add nothing; e.g. paths {EU} and {US}, where EU has three
      // children and US is absent, give three nodes.
      RPTNode node = root.getNode(nodePath);
      if (node != null) {
        int childCount = node.getChildCount();
        for (int k = 0; k < childCount; k++) {
          nodes.add(node.getChildAt(k));
        }
      }
    }
    RPTNode[] nodesArray = new RPTNode[nodes.size()];
    nodes.toArray(nodesArray);
    return nodesArray;
  }
}
