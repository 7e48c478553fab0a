/*
 * Swing delegate for combo boxes that keeps the Metal combo behavior but builds its popup as a
 * MetalSortedComboPopup.
 */
package com.zalrizo.view.plaf.metal;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

public class MetalSortedComboBoxUI extends MetalComboBoxUI {
	@Override
	protected ComboPopup createPopup() {
		return new MetalSortedComboPopup(comboBox);
	}

	public static ComponentUI createUI(JComponent b) {
		return new MetalSortedComboBoxUI();
	}
}
