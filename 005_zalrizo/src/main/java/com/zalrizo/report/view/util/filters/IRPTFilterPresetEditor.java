/*
 * Supplies an AWT component for editing a filter preset value, which is set and read back through
 * the accessors, with edits reported to a listener.
 */
package com.zalrizo.report.view.util.filters;

import com.zalrizo.util.IObjectChangeListener;

import java.awt.Component;

public interface IRPTFilterPresetEditor {
	public void setFilterPresetValue(IRPTFilterPresetValue presetValue);
	public IRPTFilterPresetValue getFilterPresetValue();
	
	public Component getEditorComponent();
	
	public void setChangeListener(IObjectChangeListener listener);
}
