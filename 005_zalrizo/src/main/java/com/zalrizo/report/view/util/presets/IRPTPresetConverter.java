/*
 * Turns a preset into a string form and back, for the one preset type that getType reports.
 */
package com.zalrizo.report.view.util.presets;

public interface IRPTPresetConverter
{
	public Object getType();
	public String convert(RPTPreset preset); 
	public RPTPreset convert(String xmlString);
}
