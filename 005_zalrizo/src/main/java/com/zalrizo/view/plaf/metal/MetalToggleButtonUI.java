/*
 * Gives every toggle button one shared, stateless Metal toggle delegate, which differs from the
 * stock one only in using MetalButtonListener as its button listener.
 */
package com.zalrizo.view.plaf.metal;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;

public class MetalToggleButtonUI extends javax.swing.plaf.metal.MetalToggleButtonUI {
	private static final MetalToggleButtonUI sharedInstance = new MetalToggleButtonUI();

	public static ComponentUI createUI(JComponent b) {
		return sharedInstance;
	}

	protected BasicButtonListener createButtonListener(AbstractButton b) {
		return new MetalButtonListener(b);
	}
}
