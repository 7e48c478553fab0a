package com.zalrizo.view.statusbar;

import java.awt.Component;

/**
 * BaseStatusViewSpecEditor returns a null component unless a subclass overrides it.
 */
public interface IStatusViewSpecEditor {

	IStatusViewSpec getSpec();

	void setSpec(IStatusViewSpec spec);

	/**
	 * gives editor dialog component that allow to modify view spec
	 */
	Component getEditorComponent(IStatusViewSpec spec);
}
