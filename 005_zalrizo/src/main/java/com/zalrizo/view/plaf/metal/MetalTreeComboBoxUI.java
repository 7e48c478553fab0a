/*
 * Metal combo box delegate for a VTreeComboBox, in which some rows cannot be chosen. It supplies
 * MetalTreeComboPopup as the popup, and arrow-key stepping skips rows whose isAvailable(index) is
 * false. It also binds Enter to close the popup only while the current choice is available.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.VTreeComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

public class MetalTreeComboBoxUI extends MetalComboBoxUI {
	public static ComponentUI createUI(JComponent c) {
		return new MetalTreeComboBoxUI();
	}

	protected ComboPopup createPopup() {
		return new MetalTreeComboPopup(getTreeComboBox());
	}

	VTreeComboBox getTreeComboBox() {
		return (VTreeComboBox) (javax.swing.JComboBox) comboBox;
	}

	protected void selectPreviousPossibleValue() {
		// Scans from the row above the selection down to index 1 and selects the first available
		// row. With no available row found, or with the selection at 0 or -1, nothing changes.
		int si = comboBox.getSelectedIndex();

		if (si > 0) {
			boolean find = false;
			int i = si - 1;
			for (; i > 0; i--) {
				if (getTreeComboBox().isAvailable(i)) {
					find = true;
					break;
				}
			}

			if (find) {
				comboBox.setSelectedIndex(i);
				comboBox.repaint();
			}

		}
	}

	protected void selectNextPossibleValue() {
		// Scans forward from the row after the selection to the last row. With no selection (-1)
		// the scan starts at 0, and if no row is available the selection stays as it is.
		int si = comboBox.getSelectedIndex();

		if (si < comboBox.getItemCount() - 1) {
			boolean find = false;
			int i = si + 1;
			for (; i < comboBox.getItemCount(); i++) {
				if (getTreeComboBox().isAvailable(i)) {
					find = true;
					break;
				}
			}

			if (find) {
				comboBox.setSelectedIndex(i);
				comboBox.repaint();
			}
		}

	}

	protected void installKeyboardActions() {
		super.installKeyboardActions();
		// Enter closes the popup only while isAvailable() is true, so the popup stays open on an
		// unavailable choice; the action is enabled exactly when the combo box is.
		AbstractAction a = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if (getTreeComboBox().isAvailable()) {
					setPopupVisible(getTreeComboBox(), false);
				}
			}

			public boolean isEnabled() {
				return getTreeComboBox().isEnabled();
			}
		};
		comboBox.registerKeyboardAction(a, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
}
