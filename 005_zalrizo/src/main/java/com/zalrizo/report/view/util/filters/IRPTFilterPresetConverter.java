package com.zalrizo.report.view.util.filters;

/**
 * This is an interface which should be implemented to convert the way the presets
 * are written and read and use them in filters menu.
 *
 */
public interface IRPTFilterPresetConverter {
	/**
	 * returns preset type
	 * @return
	 */
	public Object getType();
	
	/**
	 * converts preset to string
	 * @param preset
	 * @return
	 */
	public String convert(RPTFilterPreset preset);

	/**
	 * converts string to preset
	 * @param identifierString
	 * @return
	 */
    public RPTFilterPreset convert(String identifierString);

}
