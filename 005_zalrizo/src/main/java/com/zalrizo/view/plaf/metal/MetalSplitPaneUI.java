/*
 * Metal split-pane delegate that lets a VSplitPane lock its divider. For a VSplitPane the
 * constructor attaches a listener for the "divider_is_locked" property, and each new value is
 * passed to the MetalSplitPaneDivider this UI creates. installUI and uninstallUI add and remove
 * that same listener, so it is registered only while the UI is installed.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.VSplitPane;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

public class MetalSplitPaneUI extends javax.swing.plaf.metal.MetalSplitPaneUI {
	private PropertyChangeListener lockListener;

	public MetalSplitPaneUI(JComponent component) {
		if (component instanceof VSplitPane)
			component.addPropertyChangeListener(lockListener =
					new PropertyChangeListener() {
						public void propertyChange(PropertyChangeEvent evt) {
							if ("divider_is_locked".equals(evt
									.getPropertyName()))
								lockDivider((Boolean) evt.getNewValue());
						}
					});
	}

	public static ComponentUI createUI(JComponent c) {
		return new MetalSplitPaneUI(c);
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		// Removing first keeps the listener from being registered twice, since the constructor has
		// already added it and the UI may be installed again.
		if (lockListener != null) {
			c.removePropertyChangeListener(lockListener);
			c.addPropertyChangeListener(lockListener);
		}
	}

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		if (lockListener != null)
			c.removePropertyChangeListener(lockListener);
	}

	@Override
	public BasicSplitPaneDivider createDefaultDivider() {
		return new MetalSplitPaneDivider(this);
	}

	/**
	 * The cast relies on the divider having come from createDefaultDivider above.
	 */
	protected void lockDivider(boolean value) {
		((MetalSplitPaneDivider) getDivider()).lock(value);
	}
}
