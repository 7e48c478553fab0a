/*
 * An up/down spec editor with no components panel: preparing the dual panel does nothing, and
 * getComponentsPanel returns null.
 */
package com.zalrizo.view.statusbar;

import java.awt.Container;

public class UnlimitedUpDownStatusViewSpecEditor extends UpDownStatusViewSpecEditor {

	private static final long serialVersionUID = 1L;

	protected void prepareComponentsDualPanel() {
		// do nothing
	}

	protected Container getComponentsPanel() {
		return null;
	}
}
