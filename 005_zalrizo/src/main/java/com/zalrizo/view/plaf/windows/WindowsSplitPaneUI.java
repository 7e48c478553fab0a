/*
 * Windows split-pane UI that creates a WindowsSplitPaneDivider and adds a property listener to the
 * split pane. A "divider_is_locked" change locks or unlocks the divider. While the gradient fill
 * applies, the divider size is kept at 6 pixels or more. The size requested from outside is
 * remembered and restored when the fill is turned off.
 */
package com.zalrizo.view.plaf.windows;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

public class WindowsSplitPaneUI extends com.sun.java.swing.plaf.windows.WindowsSplitPaneUI {
	
	/** Minimum divider size used when the divider is painted with a gradient fill */
	private static final int MIN_DIVIDER_SIZE = 6;
	
	private PropertyChangeListener propertyListener;
	/**
	 * Last divider size set from outside this class; 0 means none was recorded, so nothing is
	 * restored.
	 */
	private int savedDividerSize;
	/**
	 * Set while ensureMinimumDividerSize changes the size, so the listener does not record that
	 * change as a requested size.
	 */
	private boolean updatingDividerSize;
	
	
	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicSplitPaneUI#createDefaultDivider()
	 */
	@Override
	public BasicSplitPaneDivider createDefaultDivider() {
		return new WindowsSplitPaneDivider(this);
	}

	public static ComponentUI createUI(JComponent c) {
		return new WindowsSplitPaneUI();
	}
	
	/**
	 * All three conditions must hold, including the split pane's "dividerFill" client property
	 * being exactly "gradient".
	 */
	public static boolean isGradientDividerFill(JSplitPane splitPane) {
		return
				WindowsLookAndFeel.isWindowsXPThemed() &&
				WindowsLookAndFeel.isInfoReachLAF() &&
				"gradient".equals(splitPane.getClientProperty("dividerFill"));
	}


	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicSplitPaneUI#installListeners()
	 */
	@Override
	protected void installListeners() {
		super.installListeners();
		if (propertyListener == null) {
			propertyListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					if ("divider_is_locked".equals(evt.getPropertyName())) { //$NON-NLS-1$
						// The new value is cast to Boolean and unboxed.
						lockDivider(((Boolean) evt.getNewValue()).booleanValue());
					}
					else if ("dividerSize".equals(evt.getPropertyName()) && !updatingDividerSize) { //$NON-NLS-1$
						// For example, setting size 3 with the gradient on saves 3 and raises the
						// size to 6. Later turning the fill off restores 3.
						savedDividerSize = ((Integer) evt.getNewValue()).intValue();
						if (isGradientDividerFill(getSplitPane())) {
							ensureMinimumDividerSize();
						}
					}
					else if ("dividerFill".equals(evt.getPropertyName())) { //$NON-NLS-1$
						if (isGradientDividerFill(getSplitPane())) {
							ensureMinimumDividerSize();					
						}
						else {
							if (savedDividerSize > 0) {
								getSplitPane().setDividerSize(savedDividerSize);
							}
						}
					}
				}
			};
		}
		getSplitPane().addPropertyChangeListener(propertyListener);
	}

	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicSplitPaneUI#uninstallListeners()
	 */
	@Override
	protected void uninstallListeners() {
		// The field is cleared so the next installListeners builds a fresh listener.
		getSplitPane().removePropertyChangeListener(propertyListener);
		propertyListener = null;
		super.uninstallListeners();
	}
	
	
	protected void lockDivider(boolean lock) {
		((WindowsSplitPaneDivider) getDivider()).lock(lock);
	}


	private void ensureMinimumDividerSize() {
		if (getSplitPane().getDividerSize() < MIN_DIVIDER_SIZE) {
			updatingDividerSize = true;
			getSplitPane().setDividerSize(MIN_DIVIDER_SIZE);
			updatingDividerSize = false;
		}
	}
	
}
