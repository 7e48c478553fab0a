/*
 * Describes a tree panel model: it holds the selected tree nodes and a table model built from
 * them. setSelectedNodes and setChildrenView both change which nodes become table rows.
 */
package com.zalrizo.report.view.util.tree;

import com.zalrizo.report.view.util.table.IRPTRowHeaderTableModel;
import com.zalrizo.util.TreeNode;

/**
 * The model of a tree panel: the tree of the source element and the table
 * showing the nodes selected in the tree (or their children).
 */
public interface IRPTTreePanelModel extends com.zalrizo.report.view.util.mditree.IRPTTreePanelModel {

  /**
   * Table model whose rows are the nodes selected in the tree, or their children
   * while the children view is on.
   */
  public IRPTRowHeaderTableModel getTableModel();

  /**
   * Sets the nodes selected in the tree and the fields the table shows for them.
   */
  public void setSelectedNodes(TreeNode[] nodes, Object[] fieldIds);

  /**
   * The base model never returns null; it substitutes an empty array.
   */
  public TreeNode[] getSelectedNodes();

  /**
   * When true, the table shows the children of the selected nodes instead of the nodes.
   */
  public void setChildrenView(boolean childrenView);

  /**
   * Reports the flag set by setChildrenView.
   */
  public boolean isChildrenView();

  /**
   * Forgets the selection and empties the table.
   */
  public void clearState();
}
