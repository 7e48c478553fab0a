/*
 * Popup for a VTreeComboBox whose rows may be unavailable for selection. Key, mouse and hide
 * handling all consult isAvailable. A mouse release on an unavailable row clears the selection and
 * leaves the popup open, and hiding a showing popup with an unavailable choice also clears the
 * selection.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.VTreeComboBox;
import com.zalrizo.view.plaf.basic.BasicComboPopup;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;

/**
 * 由于弹出框中的树选择后仍可能不可选，因此需要做一些处理
 */
public class MetalTreeComboPopup extends BasicComboPopup {
	private static final long serialVersionUID = 1L;

	public MetalTreeComboPopup(VTreeComboBox comboBox) {
		super(comboBox);
	}

	protected KeyListener createKeyListener() {
		return new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Without Shift, or on release of Shift itself, Up or Down only opens a hidden
				// popup of an editable combo box. With Shift held, Up or Down toggles the popup,
				// closing it only when the current choice is available.
				if ((!e.isShiftDown() || e.getKeyCode() == KeyEvent.VK_SHIFT)) {
					if (!getTreeComboBox().isEditable()) {
						return;
					}

					if (isVisible()) {
						return;
					}

					int keyCode = e.getKeyCode();

					if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN) {
						show();
					}
				} else {
					if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
						if (isVisible()) {
							if (getTreeComboBox().isAvailable()) {
								hide();
							}
						} else {
							show();
						}
					}
				}
			}
		};
	}

	VTreeComboBox getTreeComboBox() {
		return (VTreeComboBox) (javax.swing.JComboBox) comboBox;
	}

	public void hide() {
		// This check runs before super.hide(), while the popup is still showing, so an unavailable
		// choice is replaced by null as the popup closes.
		if (!getTreeComboBox().isAvailable() && isShowing()) {
			comboBox.setSelectedItem(null);
		}
		super.hide();
	}

	protected MouseListener createListMouseListener() {
		return new CustomListMouseHandler() {
			/**
			 * 选择完毕后隐藏
			 * 
			 * @param anEvent
			 */
			public void mouseReleased(MouseEvent anEvent) {
				JList list = (JList) anEvent.getComponent();
				// Availability is judged by the row under the pointer, while the new selection is
				// taken from the list's own selected index.
				if (getTreeComboBox().isAvailable(list.locationToIndex(anEvent.getPoint()))) {
					getTreeComboBox().setSelectedIndex(list.getSelectedIndex());
					hide();
				} else {
					getTreeComboBox().setSelectedItem(null);
				}

			}
		};
	}
}
