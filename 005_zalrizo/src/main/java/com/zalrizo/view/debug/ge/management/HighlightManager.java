package com.zalrizo.view.debug.ge.management;

import java.awt.Component;
import java.awt.Window;
import java.util.HashSet;

import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Manager to interact with user-invoked component highlights.
 */
public class HighlightManager implements IItemListener<Component>, IItemProvider<Component> {

  /** Selected component. */
  private Component selectedComponent = null;

  /** Component, whose glass pane is used to intercept clicks and draw highlights. */
  private RootPaneContainer rootContainer = null;

  /** Flag that manager is in highlighting mode. */
  private boolean active = false;

  /** Pane to intercept mouse events from source. */
  private InterceptPane interceptPane;

  /** Glass pane originally installed to a root container. */
  private Component savedGlassPane;

  /** Item listeners. */
  protected HashSet<IItemListener<Component>> itemListeners_ = new HashSet<IItemListener<Component>>();

  /**
   * Determines if the highlight mode is active or not.
   */
  public boolean isActive() {
    return active;
  }

  /**
   * Installing only happens once a root container is known. Otherwise itemChanged installs the
   * pane when a window arrives.
   */
  public void setActive(boolean active) {
    this.active = active;

    if (!this.active) {
      uninstallInterceptPane();
    } else {
      installInterceptPane();
    }
  }

  /**
   * If highlight mode active, install the intercept pane to activate the highlighting.
   */
  private void installInterceptPane() {
    if (rootContainer != null) {
      // The current glass pane is saved so uninstallInterceptPane can put it back.
      savedGlassPane = rootContainer.getGlassPane();
      interceptPane = new InterceptPane();
      rootContainer.setGlassPane(interceptPane);

      interceptPane.addItemListener(this);
      // The pane stays hidden until it has a non-null selection.
      interceptPane.setSelectedComponent(selectedComponent); // Init pane with current selection.

      rootContainer.getRootPane().revalidate();
    }
  }

  /**
   * If highlight mode inactive, uninstall glass pane that intercepts events for the highlighting.
   */
  private void uninstallInterceptPane() {
    // Nothing to restore if the intercept pane was never installed.
    if (rootContainer != null && interceptPane != null) {
      rootContainer.setGlassPane(savedGlassPane);

      rootContainer.getRootPane().revalidate();
      // Clearing the selection also hides the pane.
      interceptPane.setSelectedComponent(null);
      interceptPane = null;
      savedGlassPane = null;
    }
  }

  /** {@inheritDoc} */
  @Override
  public void itemChanged(ItemEvent<? extends Component> event) {
    // A click in the pane is re-fired with this manager as source, and the selection is updated
    // after listeners see the old value.
    if (event.getSource() == interceptPane) {
      Component newSelected = interceptPane.getSelectedComponent();
      fireItemChanged(selectedComponent, newSelected);
      selectedComponent = newSelected;
    } else if (event.getSource() != this) {
      if (event.getNewItem() != null) {
        // The item is either the window itself or the component's window ancestor.
        Window window = (event.getNewItem() instanceof Window) ? (Window) event.getNewItem()
            : SwingUtilities.getWindowAncestor(event.getNewItem());
        if (window instanceof RootPaneContainer) {
          // Moving to a different window moves the intercept pane with it. The same window keeps
          // the current installation.
          if (window != rootContainer) {
            if (rootContainer != null) {
              uninstallInterceptPane();
            }
            rootContainer = (RootPaneContainer) window;
            if (active) {
              installInterceptPane();
            }
          }
        } else {
          uninstallInterceptPane();
          rootContainer = null;
        }

        selectedComponent = event.getNewItem();
      } else {
        uninstallInterceptPane();
        rootContainer = null;
        selectedComponent = null;
      }

      // Keeps the highlight in step with selections made outside the pane.
      if (interceptPane != null) {
        interceptPane.setSelectedComponent(selectedComponent);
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
}
