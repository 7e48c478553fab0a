package com.zalrizo.report.view.util.filters;

/**
 * This class is basically a pair (identifier, value) where identifier is a simple string: e.g "name",
 * "size", etc; value is a IRPTFilterPresetValue
 *
 */
public class RPTFilterPreset {
	/**
	 * equals is not overridden, so RPTFilterPresetManager.removePreset removes only this exact
	 * instance.
	 */
	private String identifier_;
	private IRPTFilterPresetValue presetValue_;
	
	/**
	 * Creates a preset
	 * @param identifier
	 * @param presetValue
	 */
	public RPTFilterPreset(String identifier, IRPTFilterPresetValue presetValue) {
		identifier_ = identifier;
		presetValue_ = presetValue;
	}
	
	/**
	 * Gets identifier
	 * @return
	 */
	public String getIdentifier() {
		return identifier_;
	}
	
	/**
	 * Gets preset value
	 * @return
	 */
	public IRPTFilterPresetValue getPresetValue() {
		return presetValue_;
	}
}
