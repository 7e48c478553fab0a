/*
 * Contract for a component that loads, edits and returns one preset value and reports each edit to
 * a single change listener.
 */
package com.zalrizo.report.view.util.presets;

import com.zalrizo.util.IObjectChangeListener;

import java.awt.Component;

public interface IRPTPresetEditor
{
	public void setPresetValue(IRPTPresetValue value);
	public IRPTPresetValue getPresetValue();
	public Component getEditorComponent();
	
	public void setChangeListener(IObjectChangeListener listener);
}
