/*
 * Adapts an ITreeTableModel to a JTable by taking the rows from a JTree, so the JTree decides
 * which nodes exist as rows and the tree table model supplies the columns and cell values. Row
 * lookups go through nodeForRow, which asks the tree for the path shown in that row. The tree's
 * expansion events and every kind of tree model event end in a full fireTableDataChanged, never a
 * finer row insert or delete event. The same JTree instance must stay attached, because the row
 * count and the row-to-node mapping are read from it on every call.
 */
package com.zalrizo.view.treetable;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Table model of a VTreeTable: row i is the node shown in row i of the tree, so the rows follow the
 * expanded state of the tree. Expanding or collapsing a node and any change of the tree model
 * notify the table.
 */
public class TreeTableModelAdapter extends AbstractTableModel {

  private static final long serialVersionUID = 1L;

  /**
   * Source of the row count and of the row-to-node mapping; shared with the table that shows the
   * hierarchical column.
   */
  protected JTree tree;

  /**
   * Source of the column metadata and the cell values; the adapter registers itself as a listener
   * on it in the constructor.
   */
  protected ITreeTableModel treeTableModel;

  /** Whether tree model changes reach the table later on the event dispatch thread */
  protected boolean delayedFiring;

  /**
   * @param treeTableModel the model of the nodes
   * @param tree the tree that shows the nodes
   * @param delayedFiring true to tell the table of tree model changes through invokeLater, after
   *        the tree has processed them; false to tell it at once
   */
  public TreeTableModelAdapter(ITreeTableModel treeTableModel, JTree tree, boolean delayedFiring) {
    this.tree = tree;
    this.treeTableModel = treeTableModel;
    this.delayedFiring = delayedFiring;

    // Expanding or collapsing changes which nodes are rows. For example, with the root in row 0
    // and children A, B and C in rows 1 to 3, expanding A with two children moves B and C to rows
    // 4 and 5, and row 2 becomes A's first child, so the whole table must be refreshed.
    tree.addTreeExpansionListener(new TreeExpansionListener() {
      public void treeExpanded(TreeExpansionEvent event) {
        fireTableDataChanged();
      }

      public void treeCollapsed(TreeExpansionEvent event) {
        fireTableDataChanged();
      }
    });

    treeTableModel.addTreeModelListener(new TreeModelListener() {
      public void treeNodesChanged(TreeModelEvent e) {
        treeChanged();
      }

      public void treeNodesInserted(TreeModelEvent e) {
        treeChanged();
      }

      public void treeNodesRemoved(TreeModelEvent e) {
        treeChanged();
      }

      public void treeStructureChanged(TreeModelEvent e) {
        treeChanged();
      }
    });
  }

  /**
   * Tells the table that its rows changed.
   */
  protected void treeChanged() {
    // Deferring lets the JTree, which also listens to the model, update its rows before the table
    // asks for the new row count and values; firing at once risks the table reading rows the tree
    // has not yet recomputed.
    if (delayedFiring) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          fireTableDataChanged();
        }
      });
    } else {
      fireTableDataChanged();
    }
  }

  /**
   * Returns the tree table model.
   */
  public ITreeTableModel getTreeTableModel() {
    return treeTableModel;
  }

  /**
   * Columns depend only on the tree table model and never on which nodes are expanded.
   */
  public int getColumnCount() {
    return treeTableModel.getColumnCount();
  }

  public String getColumnName(int column) {
    return treeTableModel.getColumnName(column);
  }

  public Class getColumnClass(int column) {
    return treeTableModel.getColumnClass(column);
  }

  /**
   * Counts only visible rows, so nodes under collapsed parents have no row.
   */
  public int getRowCount() {
    return tree.getRowCount();
  }

  /**
   * Returns the node shown in the row, or null if there is no such row.
   */
  public Object nodeForRow(int row) {
    // JTree returns null for a row outside 0 to getRowCount()-1, so an out-of-range row yields a
    // null node instead of an exception.
    TreePath treePath = tree.getPathForRow(row);
    return treePath != null ? treePath.getLastPathComponent() : null;
  }

  /**
   * A row with no node reads as an empty cell (null) rather than failing.
   */
  public Object getValueAt(int row, int column) {
    Object node = nodeForRow(row);
    return node != null ? treeTableModel.getValueAt(node, column) : null;
  }

  /**
   * Rows with no node are never editable.
   */
  public boolean isCellEditable(int row, int column) {
    Object node = nodeForRow(row);
    return node != null && treeTableModel.isCellEditable(node, column);
  }

  /**
   * A write to a row with no node is silently dropped.
   */
  public void setValueAt(Object value, int row, int column) {
    Object node = nodeForRow(row);
    if (node != null) {
      treeTableModel.setValueAt(value, node, column);
    }
  }
}
