package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.VTreeComboBox;
import com.zalrizo.view.plaf.basic.BasicComboPopup;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;

/**
 * Tree combobox custom popup menu
 */
public class WindowsTreeComboPopup extends WindowsComboPopup {
	private static final long serialVersionUID = 1L;

	public WindowsTreeComboPopup(VTreeComboBox cb) {
		super(cb);
	}

	VTreeComboBox getTreeComboBox() {
		return (VTreeComboBox) (javax.swing.JComboBox) comboBox;
	}

	public void hide() {
		// reset combo selection if it's in non available state
		if (!getTreeComboBox().isAvailable() && isShowing())
			comboBox.setSelectedItem(null);
		super.hide();
	}

	protected MouseListener createListMouseListener() {
		return new BasicComboPopup.CustomListMouseHandler() {
			public void mouseReleased(MouseEvent e) {
				JList<?> list = (JList<?>) e.getComponent();
				// Availability is tested for the row under the pointer, but the selection comes
				// from the list's selected index. Releasing on an unavailable row keeps the popup
				// open.
				if (getTreeComboBox().isAvailable(list.locationToIndex(e.getPoint()))) {
					// set selection if it's in available state
					getTreeComboBox().setSelectedIndex(list.getSelectedIndex());
					hide();
				} else if (!getTreeComboBox().isCollapseSupportEnabled())
					// reset combo selection if it's in non available state
					getTreeComboBox().setSelectedItem(null);
			}
		};
	}
}
