package com.zalrizo.view.debug.ge.management;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Glass pane that has no children and is non-opaque; selects components on mouse presses and paints the
 * bounding rectangle for the {@link #setSelectedComponent(Component) fed object}.
 */
public class InterceptPane extends JComponent implements IItemProvider<Component> {

  private static final long serialVersionUID = 1L;

  /**
   * Default c'tor.
   */
  public InterceptPane() {
    super();

    // Enables mouse events so processMouseEvent runs without a listener. While the pane is
    // visible, it receives presses instead of the components below it.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK); // To process clicks
    // Calls super to bypass this class's setVisible and setOpaque overrides.
    super.setVisible(false);
    super.setOpaque(false);
  }

  /** {@inheritDoc} */
  @Override
  public void setOpaque(boolean isOpaque) {
    // Always stays non-opaque, so ignore.
  }

  /** {@inheritDoc} */
  @Override
  public void processMouseEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_PRESSED) {
      // Converts the point to the parent's coordinates, which findComponentAt expects.
      Point point = SwingUtilities.convertPoint(this, e.getPoint(), getParent());

      // Assumes the pane is installed as a glass pane, so its parent is a JRootPane; any other
      // parent throws ClassCastException.
      JRootPane grandParent = (JRootPane) getParent();
      Component prevSelected = selectedComponent;
      selectedComponent = findComponentAt(grandParent, point.x, point.y); // Use parent's coordinates
      fireItemChanged(prevSelected, selectedComponent);

      // Opening a JMenu lets its popup items be picked with the next press.
      if (selectedComponent instanceof JMenu) {
        ((JMenu) selectedComponent).doClick();
      }

      repaint();
    }
  }

  /**
   * Locate descendant
   * 
   * @param container Call container.findComponentAt(x,y) on this container, or this container's descendant
   *          calls child.findComponentAt(rx, ry)
   * @param x x pos in container's coordinates
   * @param y y pos in container's coordinates
   */
  private Component findComponentAt(Component container, int x, int y) {
    // contains uses the container's own coordinates, so the caller must translate x and y first.
    if (!container.contains(x, y)) {
      return null;
    }

    Component res = container;

    Component cont = container;
    if (cont instanceof Container) {
      Component[] children = ((Container) cont).getComponents();
      // Children are checked in index order and the first visible hit wins. This pane is a child
      // of the root pane and is skipped by the identity checks below.
      for (int i = 0; i < children.length; i++) {
        Component ch = children[i];
        if (ch != null && ch.isVisible()) {
          Point chLoc = ch.getLocation();
          if (ch instanceof Container) {
            Component deeper = findComponentAt(ch, x - chLoc.x, y - chLoc.y);
            if (deeper != null && deeper != this && deeper.isVisible()) // prevent "this" (pane)
                                                                        // from participate
              return deeper;
          } else {
            // Non-containers are probed with getComponentAt in the child's coordinates.
            Component deeper = ch.getComponentAt(x - chLoc.x, y - chLoc.y);
            if (deeper != null && deeper != this && deeper.isVisible()) // prevent "this" (pane)
                                                                        // from participate
              return deeper;
          }
        }
      }
    }

    // If no child is hit, the container itself is the result.
    return res;
  }

  /** Holder for selected component. */
  private Component selectedComponent;

  /** Item listeners. */
  protected HashSet<IItemListener<Component>> itemListeners_ = new HashSet<IItemListener<Component>>();

  /**
   * Selected component.
   */
  public Component getSelectedComponent() {
    return selectedComponent;
  }

  /**
   * Set selected component; the pane is visible only while a component is selected.
   */
  public void setSelectedComponent(Component selectedComponent) {
    // The pane is visible only while a component is selected, and it calls super to get past
    // setVisible's guard.
    boolean visible = (selectedComponent != null);
    if (isVisible() != visible) {
      super.setVisible(visible);
    }

    this.selectedComponent = selectedComponent;
    repaint();
  }

  /** {@inheritDoc} */
  @Override
  protected void paintComponent(Graphics g) {
    if (selectedComponent != null) {
      g.setColor(Color.red);
      Rectangle bounds = selectedComponent.getBounds();
      // A window's bounds are in screen coordinates, so its root pane size at the origin is drawn
      // instead. Internal frames are excluded and use their parent-relative bounds.
      if (selectedComponent instanceof RootPaneContainer && !(selectedComponent instanceof JInternalFrame)) {
        bounds.setLocation(0, 0);
        bounds.setSize(((RootPaneContainer) selectedComponent).getRootPane().getSize());
      } else {
        // A component without a parent has no position to convert, so nothing is drawn.
        if (selectedComponent.getParent() == null)
          return;
        bounds.setLocation(//
            SwingUtilities.convertPoint(selectedComponent.getParent(), new Point(bounds.x, bounds.y), this));
      }
      final int strokes = 3;
      final int offset = 1;
      // Draws three nested rectangles. For bounds (10,10,50,20) they are (9,9,52,22),
      // (10,10,50,20) and (11,11,48,18).
      for (int i = 0; i < strokes; i++) {
        g.drawRect(bounds.x - offset + i, bounds.y - offset + i, bounds.width + 2 * (offset - i), bounds.height
                   + 2 * (offset - i));
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  public void addItemListener(IItemListener<Component> listener) {
    itemListeners_.add(listener);
  }

  /** {@inheritDoc} */
  @Override
  public void removeItemListener(IItemListener<Component> listener) {
    itemListeners_.remove(listener);
  }

  /** {@inheritDoc} */
  @Override
  public void fireItemChanged(Component oldItem, Component newItem) {
    for (IItemListener<Component> listener : itemListeners_) {
      listener.itemChanged(new ItemEvent<Component>(this, oldItem, newItem));
    }
  }

  /**
   * Ignored while a component is selected, so that only {@link #setSelectedComponent(Component)} changes
   * visibility then.
   */
  @Override
  public void setVisible(boolean vis) {
    // While a selection exists, outside calls to setVisible are ignored, so the highlight cannot
    // be hidden by them.
    if (getSelectedComponent() == null) {
      super.setVisible(vis);
    }
  }
}
