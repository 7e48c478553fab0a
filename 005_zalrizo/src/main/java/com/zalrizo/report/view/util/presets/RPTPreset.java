/*
 * Named preset pairing an identifier with a value; presets sort by case-sensitive String order of
 * identifier, so "Zeta" comes before "alpha" because 'Z' (90) is less than 'a' (97), and a null
 * identifier makes compareTo throw.
 */
package com.zalrizo.report.view.util.presets;

public class RPTPreset implements Comparable<RPTPreset>
{
	private String identifier;
	private IRPTPresetValue presetValue;
	
	
	public RPTPreset(String identifier, IRPTPresetValue presetValue)
	{
		this.identifier = identifier;
		this.presetValue = presetValue;
	}
	
	public String getIdentifier()
	{
		return identifier;
	}

	public IRPTPresetValue getPresetValue()
	{
		return presetValue;
	}
	
	public int compareTo(RPTPreset e)
	{
		return identifier.compareTo(e.identifier);
	}
	
	
}
