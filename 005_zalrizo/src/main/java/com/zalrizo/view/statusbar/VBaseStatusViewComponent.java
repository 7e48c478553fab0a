/*
 * Base Swing panel for status view pieces: it stores a popup-menu mouse listener for callers to
 * set and read, and gives subclasses a helper that installs a menu on a child component.
 */
package com.zalrizo.view.statusbar;

import com.zalrizo.report.view.util.RPTVUtilityFunctions;

import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class VBaseStatusViewComponent extends JPanel {

	public void setPopupMenuActivator(MouseListener popupMenuActivator) {
		popupMenuActivator_ = popupMenuActivator;
	}

	public MouseListener getPopupMenuActivator() {
		return popupMenuActivator_;
	}

	/**
	 * Passes the given listener, not the stored popup activator, with null for both remaining
	 * arguments.
	 */
	protected void tuneMenu(JComponent component, MouseListener mouseListener) {
		RPTVUtilityFunctions.installMenuAndActions(component, mouseListener,
				null, null);
	}

	private MouseListener popupMenuActivator_;

	private static final long serialVersionUID = 1L;
}
