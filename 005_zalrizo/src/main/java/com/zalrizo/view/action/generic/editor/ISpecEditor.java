/*
 * Contract for an editor that reads and writes an ISpec and supplies the AWT component that shows
 * it.
 */
package com.zalrizo.view.action.generic.editor;

import com.zalrizo.view.action.generic.spec.ISpec;

import java.awt.Component;

public interface ISpecEditor {
	ISpec getSpec();

	void setSpec(ISpec spec);

	Component getEditorComponent();
}
