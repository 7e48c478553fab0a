/*
 * ComboBox UI for VTreeComboBox. It shows a WindowsTreeComboPopup. Its arrow-key navigation skips
 * indexes for which isAvailable(index) is false. Its Enter action works only while the combo
 * reports isAvailable().
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.VTreeComboBox;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

public class WindowsTreeComboBoxUI extends WindowsComboBoxUI {

	public static ComponentUI createUI(JComponent c) {
		return new WindowsTreeComboBoxUI();
	}

	protected ComboPopup createPopup() {
		return new WindowsTreeComboPopup(getTreeComboBox());
	}

	VTreeComboBox getTreeComboBox() {
		return (VTreeComboBox) (javax.swing.JComboBox) comboBox;
	}

	protected void selectPreviousPossibleValue() {
		int si = comboBox.getSelectedIndex();

		// The search walks up from the item above the selection. For example, with index 3
		// selected, 2 and 1 unavailable and 0 available, index 0 is selected. If none is
		// available, the selection stays as it is.
		if (si > 0) {
			boolean isEnabled = false;
			while (--si >= 0) {
				if (getTreeComboBox().isAvailable(si)) {
					isEnabled = true;
					break;
				}
			}
			if (isEnabled) {
				comboBox.setSelectedIndex(si);
				comboBox.repaint();
			}
		}
	}

	protected void selectNextPossibleValue() {
		int si = comboBox.getSelectedIndex();

		// With no selection (-1), the search starts at index 0.
		if (si < comboBox.getItemCount() - 1) {
			boolean isEnabled = false;
			while (++si < comboBox.getItemCount()) {
				if (getTreeComboBox().isAvailable(si)) {
					isEnabled = true;
					break;
				}
			}
			if (isEnabled) {
				comboBox.setSelectedIndex(si);
				comboBox.repaint();
			}
		}
	}

	/**
	 * Only "enterPressed" gets a wrapper, and this method returns null for every other key.
	 */
	protected Action createActionSubstitute(String key, final Action action) {
		Action result = null;
		if ("enterPressed".equals(key))
			result = new WindowsComboBoxUI.EnterPressedWrapper(action) {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					if (getTreeComboBox().isAvailable()) {
						super.actionPerformed(e);
					}
				}

				// The action's enabled state follows the combo's enabled state, not its
				// availability.
				public boolean isEnabled() {
					return getTreeComboBox().isEnabled();
				}
			};
		return result;
	}
}
