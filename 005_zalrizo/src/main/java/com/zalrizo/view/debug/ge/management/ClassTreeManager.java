/*
 * Shows every supertype of a component's runtime class as a tree. createItemTree expands classes
 * breadth-first into their superclass and directly declared interfaces. extractItem returns the
 * Class stored in a selected node, and the renderer colors interfaces and non-enum classes
 * differently. A type reached along two paths gets a node under each parent, so one interface can
 * appear more than once.
 */
package com.zalrizo.view.debug.ge.management;

import com.zalrizo.view.debug.ge.presentation.EntitledClassNameTreeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Inheritance tree manager.
 */
public class ClassTreeManager extends AbstractTreeItemManager<Component, Class> {

  private static final long serialVersionUID = 1L;

  /**
   * Foreground for nodes holding non-enum classes; enums keep the color set by the base renderer.
   */
  private static final Color classColor = new Color(3, 128, 72);

  private static final Color interfaceColor = new Color(93, 74, 161);

  /** {@inheritDoc} */
  @Override
  protected DefaultMutableTreeNode createItemTree(Component component) {
    // The root holds the runtime class of the component, not its declared type.
    DefaultMutableTreeNode ancestor = new DefaultMutableTreeNode(component.getClass());

    // Used as a FIFO queue: nodes are taken from the front and their new children are appended at
    // the back.
    LinkedList<DefaultMutableTreeNode> tree = new LinkedList<DefaultMutableTreeNode>();
    tree.add(ancestor);
    while (tree.size() > 0) {
      DefaultMutableTreeNode current = tree.getFirst();

      // getSuperclass returns null for Object and for interfaces, so interface nodes only get
      // children for the interfaces they extend.
      Class superclass = ((Class) current.getUserObject()).getSuperclass();
      ArrayList<Class> supertypes = new ArrayList<Class>();
      if (superclass != null) {
        supertypes.add(superclass);
      }

      Class[] classes = ((Class) current.getUserObject()).getInterfaces();
      supertypes.addAll(Arrays.asList(classes));

      // The superclass child comes first, then interfaces in declaration order. Each child is
      // queued so its own supertypes are expanded later. The loop ends because every chain stops
      // at Object or at an interface that extends nothing.
      for (Class superclazz : supertypes) {
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(superclazz);
        current.add(newNode);
        tree.addLast(newNode);
      }

      // The node is removed only after its children are queued, so the size check above stays
      // nonzero until the last leaf is processed.
      tree.removeFirst();
    }
    return ancestor;
  }

  /** {@inheritDoc} */
  @Override
  protected Class extractItem(DefaultMutableTreeNode node) {
    return (Class) node.getUserObject();
  }

  /** {@inheritDoc} */
  @Override
  protected TreeCellRenderer createTreeCellRenderer() {
    return new EntitledClassNameTreeCellRenderer() {
      private static final long serialVersionUID = 1L;

      /**
       * Override original method to <br>
       * have foreground of a node depending on a node object type (class or interface).
       */
      @Override
      public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                    boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The color is set after the base renderer has run, so it overrides the base foreground,
        // including the foreground for selected rows.
        Component c = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (value instanceof DefaultMutableTreeNode) {
          Object object = ((DefaultMutableTreeNode) value).getUserObject();
          if (object instanceof Class) {
            Class classObj = (Class) object;
            if (classObj.isInterface()) {
              setForeground(interfaceColor);
            } else {
              if (!classObj.isEnum()) {
                setForeground(classColor);
              }
            }
          }
        }

        return c;
      }
    };
  }
}
