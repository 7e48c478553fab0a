package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.IRPTEventSource;

import javax.swing.tree.TreeModel;

/**
 * The model representing the tree view, that consists of a single root node and the child nodes with corresponding data
 * objects representing table fields.
 */
public interface IRPTTreePanelModel {

  /**
   * Swing model whose nodes carry the field data objects.
   */
  public TreeModel getTreeModel();

  /**
   * The source is only stored here; getSource returns it.
   */
  public void setSource(IRPTEventSource eventSource);

  public IRPTEventSource getSource();


}
