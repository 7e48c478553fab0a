/*
 * Provides the shared parts of a tree table model on top of the abstract accessors. Leaf tests,
 * child index lookup and the hierarchical column search are all derived from getChildCount,
 * getChild, getColumnCount and getColumnClass. Listeners are kept in an EventListenerList, and the
 * four fire methods walk it from the end. They create one TreeModelEvent on the first listener
 * found and pass it to all of them. Edits are ignored by default.
 */
package com.zalrizo.view.treetable;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Base of tree table models: keeps the root and the tree model listeners. The hierarchical column
 * is the first column whose class is ITreeTableModel.class, and only that column is editable, so
 * that the tree in it receives the mouse events.
 */
public abstract class AbstractTreeTableModel implements ITreeTableModel {

  /** The root node */
  protected Object root_;

  /** The tree model listeners */
  protected EventListenerList listenerList_ = new EventListenerList();

  /**
   * Creates the model with the given root node.
   */
  public AbstractTreeTableModel(Object root) {
    root_ = root;
  }

  // TreeModel

  public Object getRoot() {
    return root_;
  }

  public boolean isLeaf(Object node) {
    // A node counts as a leaf by its child count, so a node that has no children yet is shown as a
    // leaf.
    return getChildCount(node) == 0;
  }

  /**
   * Edits made through the tree are ignored here, and the model keeps its values.
   */
  public void valueForPathChanged(TreePath path, Object newValue) {
  }

  public int getIndexOfChild(Object parent, Object child) {
    // Linear search that calls getChildCount on every pass and compares with equals, so getChild
    // must not return null below the count. A child that is not found, including null, gives -1.
    for (int i = 0; i < getChildCount(parent); i++) {
      if (getChild(parent, i).equals(child)) {
        return i;
      }
    }
    return -1;
  }

  public void addTreeModelListener(TreeModelListener l) {
    listenerList_.add(TreeModelListener.class, l);
  }

  public void removeTreeModelListener(TreeModelListener l) {
    listenerList_.remove(TreeModelListener.class, l);
  }

  // ITreeTableModel

  public Class getColumnClass(int column) {
    // Every column is Object by default. Unless a subclass returns ITreeTableModel.class for one
    // column, there is no hierarchical column and no editable cell.
    return Object.class;
  }

  public String getColumnName(int column) {
    // By default no column has a name.
    return null;
  }

  public boolean isCellEditable(Object node, int column) {
    // The check is by identity of the Class object, so a subclass of ITreeTableModel does not
    // count.
    return getColumnClass(column) == ITreeTableModel.class;
  }

  /**
   * Does nothing; subclasses that store cell values have to override it.
   */
  public void setValueAt(Object value, Object node, int column) {
  }

  public int getHierarchicalColumn() {
    // The first matching column wins. -1 means that no column uses ITreeTableModel.class.
    for (int i = 0; i < getColumnCount(); i++) {
      if (getColumnClass(i) == ITreeTableModel.class) {
        return i;
      }
    }
    return -1;
  }

  // Notification of the tree model listeners, last added first.

  protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
    // Stays null when there are no listeners, so no event is built. Otherwise one event is shared
    // by all listeners.
    TreeModelEvent e = null;
    Object[] listeners = listenerList_.getListenerList();
    // EventListenerList stores class and listener pairs in one array, so the loop steps back two
    // at a time from the last pair. Listeners added later are therefore notified first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == TreeModelListener.class) {
        if (e == null) {
          e = new TreeModelEvent(source, path, childIndices, children);
        }
        ((TreeModelListener) listeners[i + 1]).treeNodesChanged(e);
      }
    }
  }

  protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
    // Works the same way as fireTreeNodesChanged, but calls treeNodesInserted.
    TreeModelEvent e = null;
    Object[] listeners = listenerList_.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == TreeModelListener.class) {
        if (e == null) {
          e = new TreeModelEvent(source, path, childIndices, children);
        }
        ((TreeModelListener) listeners[i + 1]).treeNodesInserted(e);
      }
    }
  }

  protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
    // Works the same way as fireTreeNodesChanged, but calls treeNodesRemoved.
    TreeModelEvent e = null;
    Object[] listeners = listenerList_.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == TreeModelListener.class) {
        if (e == null) {
          e = new TreeModelEvent(source, path, childIndices, children);
        }
        ((TreeModelListener) listeners[i + 1]).treeNodesRemoved(e);
      }
    }
  }

  protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
    // Works the same way as fireTreeNodesChanged, but calls treeStructureChanged.
    TreeModelEvent e = null;
    Object[] listeners = listenerList_.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == TreeModelListener.class) {
        if (e == null) {
          e = new TreeModelEvent(source, path, childIndices, children);
        }
        ((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
      }
    }
  }
}
