/*
 * Spinner delegate that treats a VSpinEdit specially: it skips the basic spinner's listeners and
 * key bindings and sends arrow-button presses and releases to the VSpinEdit's own handlers. Any
 * other spinner gets the standard BasicSpinnerUI behavior.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.VSpinEdit;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSpinnerUI;

public class MetalSpinnerUI extends BasicSpinnerUI {
	/**
	 * A VSpinEdit gets none of the base class's listeners; its arrow buttons are handled by the
	 * hooks below instead.
	 */
	protected void installListeners() {
		if (!(spinner instanceof VSpinEdit))
			super.installListeners();
	}

	/**
	 * Likewise, a VSpinEdit gets no base keyboard bindings.
	 */
	protected void installKeyboardActions() {
		if (!(spinner instanceof VSpinEdit))
			super.installKeyboardActions();
	}

	@Override
	protected void installNextButtonListeners(Component c) {
		// Presses and releases are passed on only while the arrow button itself is enabled, so a
		// disabled button triggers no handler.
		if (spinner instanceof VSpinEdit)
			c.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					if (isSourceEnabled(e))
						((VSpinEdit) spinner).upButton__mousePressed(e);
				}

				public void mouseReleased(MouseEvent e) {
					if (isSourceEnabled(e))
						((VSpinEdit) spinner).upButton__mouseReleased(e);
				}
			});
		else
			super.installNextButtonListeners(c);
	}

	@Override
	protected void installPreviousButtonListeners(Component c) {
		if (spinner instanceof VSpinEdit)
			c.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					if (isSourceEnabled(e))
						((VSpinEdit) spinner).downButton__mousePressed(e);
				}

				public void mouseReleased(MouseEvent e) {
					if (isSourceEnabled(e))
						((VSpinEdit) spinner).downButton__mouseReleased(e);
				}
			});
		else
			super.installPreviousButtonListeners(c);
	}

	/**
	 * Tests the button that fired the event, not the spinner.
	 */
	private boolean isSourceEnabled(MouseEvent e) {
		return ((Component) e.getSource()).isEnabled();
	}

	public static ComponentUI createUI(JComponent b) {
		return new MetalSpinnerUI();
	}
}
