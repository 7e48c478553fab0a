/*
 * Mirrors the containment hierarchy of a window as a tree of components. An event carrying a
 * window or null rebuilds the tree through the base class, while other components are only
 * accepted as windows. For any other component, itemChanged walks its parent chain up to the
 * window and descends the existing tree, matching each ancestor by identity, then selects the
 * matching node. The custom model selects row 0 whenever a non-null root is set, so a freshly
 * built tree starts with the window selected.
 */
package com.zalrizo.view.debug.ge.management;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Component tree manager.
 */
public class ComponentTreeManager extends AbstractTreeItemManager<Component, Component> {

  private static final long serialVersionUID = 1L;

  @Override
  protected DefaultTreeModel createTreeModel(DefaultMutableTreeNode root) {
    return new DefaultTreeModel(root) {
      private static final long serialVersionUID = 1L;

      /**
       * Override to select row 0 when a non-null root is set.
       */
      @Override
      public void setRoot(TreeNode root) {
        super.setRoot(root);
        if (root != null) {
          // Selecting the row triggers the selection listener, which fires an item change with the
          // root window as the new item.
          setSelectionRow(0);
        }
      }
    };
  }

  /** {@inheritDoc} */
  @Override
  protected DefaultMutableTreeNode createItemTree(Component component) {
    // The second argument marks only containers as nodes that allow children.
    DefaultMutableTreeNode ancestor = new DefaultMutableTreeNode(component, component instanceof Container);

    if (component instanceof Container) {
      Container container = (Container) component;

      for (int i = 0; i < container.getComponentCount(); i++) {
        final Component subcomp = container.getComponent(i);
        // Intercept panes installed as glass panes are left out, so the highlighting overlay never
        // appears in the tree.
        if ((subcomp instanceof InterceptPane)) { // Avoid fake comps
          continue;
        }
        // The recursion goes as deep as the nesting of containers, and children keep their
        // container index order.
        ancestor.add(createItemTree(subcomp));
      }
    }

    return ancestor;
  }

  /** {@inheritDoc} */
  @Override
  protected boolean acceptNewSource(Component newItem) {
    // A source that is not a window is rejected, and the base class then installs a null root.
    return super.acceptNewSource(newItem) && (newItem instanceof Window);
  }

  /** {@inheritDoc} */
  @Override
  protected Component extractItem(DefaultMutableTreeNode node) {
    return (Component) node.getUserObject();
  }

  /**
   * Selects the node of a non-window component in the existing tree instead of building a new tree.
   */
  @Override
  public void itemChanged(ItemEvent<? extends Component> event) {
    if ((event.getNewItem() instanceof Window) || (event.getNewItem() == null)) {
      // Root change event; build a new tree.
      super.itemChanged(event);
      return;
    }

    Component component = event.getNewItem();
    ArrayList<Component> path = new ArrayList<Component>();
    // path[0] is the component itself and the last entry is its window. For example, a button in a
    // panel in a frame gives [button, panel, frame].
    while (!(component instanceof Window)) {
      path.add(component);
      component = component.getParent();
    }
    path.add(component);

    DefaultMutableTreeNode node = (DefaultMutableTreeNode) getModel().getRoot();
    boolean foundNode = false;
    int index;
    // The search starts at size - 2 because the last entry, the window, corresponds to the root.
    // For [button, panel, frame], i = 1 finds the panel among the root's children and i = 0 finds
    // the button among the panel's children.
    for (int i = path.size() - 2; i >= 0; i--) {
      // Find corresponding for the new item child.
      for (index = 0; index < node.getChildCount(); index++) {
        // Matching uses identity, so only the exact component instance counts as a match.
        if (((DefaultMutableTreeNode) node.getChildAt(index)).getUserObject() == path.get(i)) {
          foundNode = true;
          break;
        }
      }

      if (!foundNode) {
        // Returns without changing the selection or firing, for example when the component belongs
        // to another window or was added after the tree was built.
        return; // Failed to select component; avoid further actions and exceptions.
      }

      node = (DefaultMutableTreeNode) (node.getChildAt(index));
      // The flag is reset so the next level's search starts as not found.
      foundNode = false;
    }

    TreePath treePath = new TreePath(node.getPath());
    setSelectionPath(treePath);
    scrollPathToVisible(treePath);
    requestFocus();

    // Listeners receive the previously fired item as old and the newly selected component as new.
    fireItemChanged();
  }
}
