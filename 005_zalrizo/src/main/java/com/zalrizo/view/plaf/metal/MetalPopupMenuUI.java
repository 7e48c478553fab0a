/*
 * Adds focus and visibility handling to popup menus that are not combo popups, by listening to
 * accessible-state changes. When a popup becomes visible it may raise its window. For popups not
 * invoked by a JMenu, it also records in lastFocused_ the focus owner of the window holding the
 * invoker root. It reports visibility as a "visible" property change, and on hiding it returns
 * focus to the current non-popup focus owner or to the recorded one.
 */
package com.zalrizo.view.plaf.metal;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleState;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPopupMenuUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Metal implementation of the <code>PopupMenuUI</code>.
 */
public class MetalPopupMenuUI extends BasicPopupMenuUI {
  private PropertyChangeListener accessibleStateListener;

  public static ComponentUI createUI(JComponent c) {
    return new MetalPopupMenuUI();
  }

  @Override
  protected void installListeners() {
    super.installListeners();
    // Created once per UI instance; combo popups get no listener at all.
    if (accessibleStateListener == null && !(popupMenu instanceof ComboPopup)) {
      accessibleStateListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent e) {

          if (!AccessibleContext.ACCESSIBLE_STATE_PROPERTY.equals(e.getPropertyName())) {
            return;
          }

          boolean isVisible = e.getOldValue() == AccessibleState.VISIBLE;
          boolean isNowVisible = e.getNewValue() == AccessibleState.VISIBLE;

          if (isNowVisible) {
            Window window = SwingUtilities.getWindowAncestor(popupMenu);
            // Only a window carrying this exact name is brought to the front.
            if (window != null && "###overrideRedirect###".equals(window.getName())) {
              window.toFront();
            }
          }

          // Submenu popups skip the focus bookkeeping and the "visible" event.
          if (popupMenu.getInvoker() instanceof JMenu) {
            return;
          }

          if (isNowVisible) {
            Component invokerRoot = findInvokerRoot(popupMenu);
            lastFocused_ = invokerRoot != null ? findWindowFocusOwner(invokerRoot) : null;
          }

          if (isNowVisible || isVisible) {
            popupMenu.firePropertyChange("visible", isVisible, isNowVisible);
          }

          // On hiding, a fresh non-popup focus owner takes precedence over the recorded one; focus
          // goes to that component and the record is cleared.
          if (isVisible && lastFocused_ != null) {
            Component invokerRoot = findInvokerRoot(popupMenu);
            Component newFocusOwner = invokerRoot != null ? findWindowFocusOwner(invokerRoot) : null;
            if (newFocusOwner != null && !(newFocusOwner instanceof JPopupMenu)) {
              lastFocused_ = newFocusOwner;
            }
            lastFocused_.requestFocus();
            lastFocused_ = null;
          }
        }
      };
    }
    if (accessibleStateListener != null) {
      popupMenu.getAccessibleContext().addPropertyChangeListener(accessibleStateListener);
    }
  }

  @Override
  protected void uninstallListeners() {
    super.uninstallListeners();
    if (accessibleStateListener != null) {
      popupMenu.getAccessibleContext().removePropertyChangeListener(accessibleStateListener);
    }
  }

  private Component findInvokerRoot(JComponent component) {
    Component root = component;
    // Climbs out of the menu structure: a popup jumps to its invoker, and a menu or menu item goes
    // to its parent, until a component of another type or null is reached. For example, a popup
    // invoked by a button yields that button.
    while (root instanceof JMenu || root instanceof JMenuItem || root instanceof JPopupMenu) {
      if (root instanceof JPopupMenu) {
        root = ((JPopupMenu) root).getInvoker();
      } else {
        root = root.getParent();
      }
    }
    return root;
  }

  private Component findWindowFocusOwner(Component component) {
    Component parent = component.getParent();
    while (parent != null) {
      if (parent instanceof Window) {
        return ((Window)parent).getFocusOwner();
      }
      parent = parent.getParent();
    }
    return null;
  }

  Component lastFocused_ = null;
}
