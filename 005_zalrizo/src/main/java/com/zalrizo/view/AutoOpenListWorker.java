/*
 * Opens a provider's list automatically when keyboard focus moves into that provider's area, and
 * keeps global state for this in static fields. Providers register their containers. A single
 * listener on the keyboard focus manager reacts to each change of focus owner, finds the provider
 * whose container holds the new owner or shares its dialog, and asks that provider to auto-open. A
 * hierarchy listener on each registered container clears the remembered focus state when that
 * container stops showing. The static initializer switches the mechanism on as soon as the class
 * loads.
 */
package com.zalrizo.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class AutoOpenListWorker {

	private static FocusWatcher focusWatcher = new FocusWatcher();
	private static HierarchyWatcher hierarchyWatcher = new HierarchyWatcher();
	/**
	 * Backed by a WeakHashMap, so registering a provider does not keep it reachable by itself.
	 */
	private static Set<IAutoOpenListProvider> providers = Collections.newSetFromMap(new WeakHashMap<IAutoOpenListProvider, Boolean>());
	private static boolean active;
	
	static {
		AutoOpenListWorker.setActive(true);
	}
	
	public static void registerProvider(IAutoOpenListProvider provider) {
		if (provider != null) {
			Container container = provider.getContainer();
			if (container != null) {
				container.addHierarchyListener(hierarchyWatcher);
				providers.add(provider);
			}
		}
	}
	
	/**
	 * Removal depends on getContainer returning a non-null container, the same one that received
	 * the hierarchy listener at registration.
	 */
	public static void unregisterProvider(IAutoOpenListProvider provider) {
		if (provider != null) {
			Container container = provider.getContainer();
			if (container != null) {
				container.removeHierarchyListener(hierarchyWatcher);
				providers.remove(provider);
			}
		}
	}
	
	
	public static boolean isActive() {
		return active;
	}

	
	public static void setActive(boolean active) {
		AutoOpenListWorker.active = active;
		// Removing before adding means repeated setActive(true) calls leave only one listener on
		// the focus manager.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(FocusWatcher.focusOwnerProperty, focusWatcher);
		if (isActive()) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(FocusWatcher.focusOwnerProperty, focusWatcher);
		}
	}
	
	private static class FocusWatcher implements PropertyChangeListener {

		private static final String focusOwnerProperty = "focusOwner";
		/**
		 * Remembers which component last had focus inside each provider container; the first focus
		 * after a container appears is only recorded and never auto-opens.
		 */
		private Map<Container, Component> lastFocusedByContainer = new HashMap<Container, Component>();
		/**
		 * The component most recently auto-opened, so focus that comes back to it does not open
		 * its list a second time.
		 */
		private Component autoOpenedComponent;
		private boolean autoOpenEnabled = true;
		
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (!AutoOpenListWorker.isActive()) {
				return;
			}
			if (evt.getPropertyName().equals(focusOwnerProperty)) {
				Object newValue = evt.getNewValue();
				if (newValue instanceof Component) {
					if (!((Component) newValue).isShowing() || !((Component) newValue).isEnabled()) {
						return;
					}
					Component newFocusOwner = (Component) newValue;
					IAutoOpenListProvider autoOpenListProvider = null;
					Container container = null;
					// Iterates over an array copy, so the weakly held set can change during the
					// loop; entries come out in no fixed order, and the first match is used.
					for (IAutoOpenListProvider current : providers.toArray(new IAutoOpenListProvider[providers.size()])) {
						if (current != null) {
							Container providerContainer = current.getContainer();
							if (providerContainer != null && providerContainer.isShowing()) {
								// A match comes either from the container holding the new focus
								// owner or from both sharing the same non-null parent dialog.
								Dialog providerDialog = VUtilityFunctions.getParentDialog(providerContainer);
								if (providerContainer.isAncestorOf(newFocusOwner)
									|| (providerDialog != null
										&& providerDialog == VUtilityFunctions.getParentDialog(newFocusOwner)))
								{
									autoOpenListProvider = current;
									container = providerContainer;
									break;
								}
							}
						}
					}
					if (container == null) {
						return;
					}
					if (lastFocusedByContainer.containsKey(container)) {
						boolean focusInPopup = false;
						// Focus resting inside an EditableToolTip.WindowPopup window blocks
						// auto-opening.
						Component permanentFocusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
						if (permanentFocusOwner != null) {
							Window ancestorWindow = VUtilityFunctions.getParentWindow(permanentFocusOwner);
							if (ancestorWindow instanceof EditableToolTip.WindowPopup) {
								focusInPopup = true;
							}
						}
						// Auto-open is skipped when focus arrives from the root pane, stays on the
						// same component, or returns to the component that was last auto-opened.
						if (!(lastFocusedByContainer.get(container) instanceof JRootPane)
							&& newFocusOwner != lastFocusedByContainer.get(container)
							&& newFocusOwner != autoOpenedComponent
							&& autoOpenEnabled
							&& !focusInPopup)
						{
							if (autoOpenListProvider.autoOpen(newFocusOwner)) {
								autoOpenedComponent = newFocusOwner;
							}
						}
						lastFocusedByContainer.put(container, newFocusOwner);
						autoOpenEnabled = newValue == null ? true : ((Component) newValue).isEnabled();
					} else {
						lastFocusedByContainer.put(container, newFocusOwner);
					}
				}
			}
		}

		/**
		 * Once a container is forgotten, the next focus change inside it counts as a first focus
		 * again.
		 */
		private void forgetContainer(Container container) {
			lastFocusedByContainer.remove(container);
			if (autoOpenedComponent != null
				&& (autoOpenedComponent == container || SwingUtilities.isDescendingFrom(autoOpenedComponent, container)))
			{
				autoOpenedComponent = null;
			}
		}
	}
	private static class HierarchyWatcher implements HierarchyListener {
		@Override
		public void hierarchyChanged(HierarchyEvent evt) {
			if (evt.getID() == HierarchyEvent.HIERARCHY_CHANGED) {
				// Only transitions in showing state matter, and only becoming hidden leads to a
				// reset.
				if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED) {
					Object source = evt.getSource();
					if (source instanceof Container) {
						Container container = (Container) source;
						if (!container.isShowing()) {
							focusWatcher.forgetContainer(container);
						}
					}
				}
			}
	    }
	}
}
