/*
 * Value stored in a preset; equals decides whether an editor's current value matches a saved
 * preset.
 */
package com.zalrizo.report.view.util.presets;

public interface IRPTPresetValue
{
	public boolean equals(Object o);
	public boolean shouldShowInContextMenu();
}
