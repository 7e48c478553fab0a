/*
 * Swing panel base for spec editors that remembers the last spec's type and runs the subclass
 * initialize once, on the first getEditorComponent call, which returns null unless overridden.
 */
package com.zalrizo.view.statusbar;

import java.awt.Component;

import javax.swing.JPanel;

public abstract class BaseStatusViewSpecEditor extends JPanel implements
		IStatusViewSpecEditor {

	private static final long serialVersionUID = 1L;

	private String specType;

	private boolean initialized;

	public void setSpec(IStatusViewSpec spec) {
		specType = spec.getType();
	}

	public Component getEditorComponent(IStatusViewSpec spec) {
		if (!initialized) {
			initialize();
			initialized = true;
		}
		// do nothing by default
		return null;
	}

	protected String getSpecType() {
		return specType;
	}

	protected abstract void initialize();

}
