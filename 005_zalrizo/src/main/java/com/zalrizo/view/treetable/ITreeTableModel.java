package com.zalrizo.view.treetable;

import javax.swing.tree.TreeModel;

/**
 * Model of a VTreeTable: a tree model whose nodes have a value in each column. The hierarchical
 * column reports ITreeTableModel.class as its class; the tree is drawn there.
 */
public interface ITreeTableModel extends TreeModel {

  /**
   * Returns the number of columns.
   */
  public int getColumnCount();

  /**
   * Returns the name of the column.
   */
  public String getColumnName(int column);

  /**
   * Returns the type of the column.
   */
  public Class getColumnClass(int column);

  /**
   * Returns the value of the node in the column.
   */
  public Object getValueAt(Object node, int column);

  /**
   * Tells whether the value of the node in the column is editable.
   */
  public boolean isCellEditable(Object node, int column);

  /**
   * Sets the value of the node in the column.
   */
  public void setValueAt(Object value, Object node, int column);

  /**
   * Returns the model index of the column that holds the tree, or -1 if there is none.
   */
  public int getHierarchicalColumn();
}
